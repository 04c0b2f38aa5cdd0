/*
 * Immutable snapshot of a saved block state: whether it is active, its message, code, host and the
 * time it was saved. isRecentlyBlocked decides from the active flag and the save time whether the
 * block still counts. equals, hashCode and toString cover active, message, code, savedAt and host.
 */
package app.tv;


import java.util.Objects;

public final class BlockedStateSnapshot {
    public final boolean active;
    public final String message;
    public final String code;
    public final long savedAt;
    public final String host;
    /** The block code, shown as the detail line of the blocked screen (SplashMessageTask). */
    public final String detail;

    /**
     * savedAt is compared against System.currentTimeMillis, so it is expected in epoch
     * milliseconds; 0 or less means no usable time.
     */
    public BlockedStateSnapshot(boolean ativo, String mensagem, String codigo, long salvoEm, String host) {
        this.active = ativo;
        this.message = mensagem;
        this.code = codigo;
        this.savedAt = salvoEm;
        this.host = host;
        // detail always gets the same reference as code, so the two fields never differ.
        this.detail = codigo;
    }

    // active and saved within the last 48 hours
    public static final boolean isRecentlyBlocked(BlockedStateSnapshot estadoBloqueado) {

        long now = System.currentTimeMillis();
        if (estadoBloqueado.active) {
            long savedAt = estadoBloqueado.savedAt;
            // 172800000 ms is 48 * 3,600,000. A block saved 47 hours ago returns true and one
            // saved 49 hours ago returns false. savedAt of 0 or less always gives false. A savedAt
            // later than now makes the difference negative, so it also returns true.
            if (savedAt > 0L && now - savedAt <= 172800000L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof BlockedStateSnapshot)) {
                return false;
            } else {
                BlockedStateSnapshot that = (BlockedStateSnapshot)other;
                if (this.active != that.active) {
                    return false;
                } else if (!Objects.equals(this.message, that.message)) {
                    return false;
                } else if (!Objects.equals(this.code, that.code)) {
                    return false;
                } else if (this.savedAt != that.savedAt) {
                    return false;
                } else {
                    return Objects.equals(this.host, that.host);
                }
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // message, code and host have hashCode called on them directly, so they must be non-null
        // before hashing.
        int result = (((this.active ? 1231 : 1237) * 31 + this.message.hashCode()) * 31 + this.code.hashCode()) * 31;
        long savedAt = this.savedAt;
        // Folds the 64-bit savedAt into an int by XOR-ing its high and low halves, the same way
        // Long.hashCode does.
        return this.host.hashCode() + (result + (int) (savedAt ^ savedAt >>> 32)) * 31;
    }

    @Override
    public final String toString() {
        return "BlockedStateSnapshot(active=" + this.active + ", message=" + this.message + ", code=" + this.code + ", savedAt=" + this.savedAt + ", host=" + this.host + ")";
    }
}
