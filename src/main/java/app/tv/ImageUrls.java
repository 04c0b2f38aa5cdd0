package app.tv;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class ImageUrls {
    public static final int defaultCode = 0;
    // Appended to image URLs so each app start bypasses stale caches
    public static volatile long startTime = System.currentTimeMillis();
    // Set by ApiUrls.loadSeed when the backend base is (re)read.
    public static int mode;
    public static volatile long loadedAt;

    /**
     * ".." is removed before backslashes become slashes. The cleaned path is joined under api/img
     * on ApiUrls.apiBase.
     */
    /** The image URL under the name LoginActivity uses. */
    public static String imageUrl(String path) {
        return buildImageUrl(path);
    }

    public static String buildImageUrl(String path) {
        String apiBase = ApiUrls.apiBase;
        String[] parts = new String[3];
        parts[0] = "api";
        parts[1] = "img";
        String cleanedPath = StringsKt.replace(StringsKt.trim((CharSequence) path).toString(), "..", "", false).replace('\\', '/');
        Intrinsics.checkNotNullExpressionValue(cleanedPath, "replace(...)");
        parts[2] = StringsKt.trim(cleanedPath, new char[]{'/'});
        String joinedPath = ApiUrls.joinPath(apiBase, parts);
        long time = startTime;
        // The cache-busting parameter is joined with "&" if the path already has a query,
        // otherwise with "?", e.g. ".../api/img/a.jpg?t=<startTime>".
        boolean hasQuery = StringsKt.contains(joinedPath, "?", false);
        StringBuilder sb = new StringBuilder();
        sb.append(joinedPath);
        sb.append(hasQuery ? "&" : "?");
        sb.append("t=");
        sb.append(time);
        return sb.toString();
    }
}
