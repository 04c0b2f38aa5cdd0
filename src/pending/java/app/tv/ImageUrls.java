package app.tv;

import kt.Intrinsics;
import text.StringUtils;
import text.StringUtils2;

public abstract class ImageUrls {
    public static final int defaultCode = 0;
    // Appended to image URLs so each app start bypasses stale caches
    public static volatile long startTime = System.currentTimeMillis();

    /**
     * ".." is removed before backslashes become slashes. The cleaned path is joined under api/img
     * on ContentCache.apiBase.
     */
    public static String buildImageUrl(String path) {
        String apiBase = ContentCache.apiBase;
        String[] parts = new String[3];
        parts[0] = "api";
        parts[1] = "img";
        String cleanedPath = StringUtils2.replace(StringUtils.trim(path).toString(), "..", "").replace('\\', '/');
        Intrinsics.checkNotNullExpressionValue("replace(...)", cleanedPath);
        parts[2] = StringUtils.stripChar(cleanedPath, '/');
        String joinedPath = ContentCache.joinPath(apiBase, parts);
        long time = startTime;
        // The cache-busting parameter is joined with "&" if the path already has a query,
        // otherwise with "?", e.g. ".../api/img/a.jpg?t=<startTime>".
        boolean hasQuery = StringUtils.contains(joinedPath, "?", false);
        StringBuilder sb = new StringBuilder();
        sb.append(joinedPath);
        sb.append(hasQuery ? "&" : "?");
        sb.append("t=");
        sb.append(time);
        return sb.toString();
    }
}
