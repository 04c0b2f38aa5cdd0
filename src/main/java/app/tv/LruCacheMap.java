/*
 * LinkedHashMap with String keys whose size cap and value type depend on variant. Variant 0 holds
 * EpgNowCache values up to 140 entries, variant 1 holds CacheEntry up to 180, and any other value
 * holds CategorySnapshot up to 2. Lookups and removals with a non-String key, or with a value of
 * another type, return false, null or the default without reaching the map. With accessOrder true
 * the eldest entry is the least recently accessed one, otherwise the first inserted.
 */
package app.tv;

import java.util.LinkedHashMap;
import java.util.Map;

// Size-bounded map; the variant selects the value type and the capacity.
public final class LruCacheMap extends LinkedHashMap {

    /**
     * Fixed at construction; each override switches on it, and every value other than 0 or 1
     * behaves as the CategorySnapshot variant.
     */
    public final int variant;

    public LruCacheMap(int initialCapacity, float loadFactor, boolean accessOrder, int variant) {
        // accessOrder is passed straight to LinkedHashMap and decides whether get moves an entry
        // to the young end, which in turn decides which entry is evicted.
        super(initialCapacity, loadFactor, accessOrder);
        this.variant = variant;
    }

    @Override
    public final boolean containsKey(Object key) {
        int variant = this.variant;
        boolean contains = false;

        switch (variant) {
            case 0:
                if (!(key instanceof String)) {
                    return contains;
                }
                break;
            case 1:
                if (!(key instanceof String)) {
                    return contains;
                }
                break;
            default:
                if (!(key instanceof String)) {
                    return contains;
                }
        }

        String stringKey = (String) key;
        contains = super.containsKey(stringKey);
        return contains;
    }

    @Override
    public final boolean containsValue(Object value) {
        switch (this.variant) {
            case 0:
                return !(value instanceof EpgNowCache) ? false : super.containsValue((EpgNowCache) value);
            case 1:
                return !(value instanceof CacheEntry) ? false : super.containsValue((CacheEntry) value);
            default:
                return !(value instanceof CategorySnapshot) ? false : super.containsValue((CategorySnapshot) value);
        }
    }

    @Override
    public final Object get(Object key) {
        switch (this.variant) {
            case 0:
                return !(key instanceof String) ? null : (EpgNowCache) super.get((String) key);
            case 1:
                return !(key instanceof String) ? null : (CacheEntry) super.get((String) key);
            default:
                return !(key instanceof String) ? null : (CategorySnapshot) super.get((String) key);
        }
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        // A non-String key returns defaultValue untouched. For a String key, defaultValue is cast
        // to the variant's value type, so it must be null or of that type or the cast throws
        // ClassCastException.
        switch (this.variant) {
            case 0:
                return key instanceof String
                        ? (EpgNowCache) super.getOrDefault((String) key, (EpgNowCache) defaultValue) : defaultValue;
            case 1:
                return key instanceof String
                        ? (CacheEntry) super.getOrDefault((String) key, (CacheEntry) defaultValue) : defaultValue;
            default:
                return key instanceof String
                        ? (CategorySnapshot) super.getOrDefault((String) key, (CategorySnapshot) defaultValue)
                        : defaultValue;
        }
    }

    @Override
    public final Object remove(Object key) {
        switch (this.variant) {
            case 0:
                return !(key instanceof String) ? null : (EpgNowCache) super.remove((String) key);
            case 1:
                return !(key instanceof String) ? null : (CacheEntry) super.remove((String) key);
            default:
                return !(key instanceof String) ? null : (CategorySnapshot) super.remove((String) key);
        }
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry eldest) {
        int variant = this.variant;
        boolean evict;
        if (variant != 0) {
            if (variant == 1) {
                evict = super.size() > 180;
            } else {
                evict = super.size() > 2;
            }
        } else {
            evict = super.size() > 140;
        }

        return evict;
    }

    @Override
    public final boolean remove(Object key, Object value) {
        switch (this.variant) {
            case 0:
                return key instanceof String && value instanceof EpgNowCache
                        ? super.remove((String) key, (EpgNowCache) value) : false;
            case 1:
                return key instanceof String && value instanceof CacheEntry
                        ? super.remove((String) key, (CacheEntry) value) : false;
            default:
                return key instanceof String && value instanceof CategorySnapshot
                        ? super.remove((String) key, (CategorySnapshot) value) : false;
        }
    }
}
