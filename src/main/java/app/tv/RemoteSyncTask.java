/*
 * Sends one fire-and-forget form POST per run, chosen by mode. Mode 0 removes a continue-watching
 * entry for a mac, type and url. Any other value acknowledges a remote message for a mac with its
 * id and token. execute blocks, so run belongs on a background thread, and request failures are
 * swallowed without a retry.
 */
package app.tv;

import kotlin.jvm.internal.Intrinsics;
public final class RemoteSyncTask implements Runnable {
    public final int mode;
    public final String mac;
    /**
     * In modes other than 0 this field carries the message id rather than a type.
     */
    public final String type;
    public final String urlOrMessage;

    public RemoteSyncTask(String mac, String type, String urlOrMessage, int mode) {
        super();
        this.mode = mode;
        this.mac = mac;
        this.type = type;
        this.urlOrMessage = urlOrMessage;
    }

    @Override
    public final void run() {
        switch(this.mode) {
            case 0: {
                String mac = this.mac;
                String type = this.type;
                // This null check sits outside the try, so a null url still throws out of run,
                // while request errors do not.
                Intrinsics.checkNotNullParameter(this.urlOrMessage, "$urlOrName");
                try {
                    okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
                    form.add("action", "remove");
                    form.add("mac", mac);
                    form.add("tipo", type);
                    form.add("url", this.urlOrMessage);
                    okhttp3.FormBody body = form.build();
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    builder.url(ApiUrls.buildStreamUrl("continue_watching_sync.php"));
                    builder.method("POST", body);
                    okhttp3.Request request = builder.build();
                    okhttp3.OkHttpClient client = EventSender.client;
                    // getClass only forces a NullPointerException if the shared client field is
                    // null, and the catch below swallows it.
                    client.getClass();
                    // Closing the response at once releases the connection; its status and body
                    // are ignored.
                    client.newCall(request).execute().close();
                }
                catch(Exception ignored) {
                }
                return;
            }
            default: {
                String mac = this.mac;
                Intrinsics.checkNotNullParameter(this.type, "$messageId");
                String messageToken = this.urlOrMessage;
                Intrinsics.checkNotNullParameter(messageToken, "$messageToken");
                try {
                    okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
                    form.add("mac", mac);
                    form.add("message_id", this.type);
                    form.add("message_token", messageToken);
                    form.add("device_type", "tv");
                    okhttp3.FormBody body = form.build();
                    okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
                    builder.url(ApiUrls.buildStreamUrl("ack_mac_message.php"));
                    builder.method("POST", body);
                    okhttp3.Request request = builder.build();
                    // Uses a different shared client from the one in mode 0.
                    okhttp3.OkHttpClient client = RemoteMessageChecker.httpClient;
                    client.getClass();
                    client.newCall(request).execute().close();
                }
                catch(Exception ignored) {
                }
            }
        }
    }
}
