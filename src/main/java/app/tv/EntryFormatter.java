package app.tv;

import android.net.Uri;

import java.util.Map;

import kotlin.jvm.functions.Function1;

/**
 * Formats one query pair as "key=value", both URL-encoded (ApiUrls.buildApiUrl).
 */
public final class EntryFormatter {
    public static final Function1<Object, CharSequence> QUERY_PARAM = entry ->
            Uri.encode(String.valueOf(((Map.Entry) entry).getKey())) + "=" + Uri.encode(String.valueOf(((Map.Entry) entry).getValue()));

    private EntryFormatter() {
    }
}
