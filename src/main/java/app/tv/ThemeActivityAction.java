/*
 * Holds four actions tied to an Activity, chosen by kind. Kind 0 fetches the remote theme JSON
 * with OkHttp's blocking execute call, so it has to run off the main thread. When parsing
 * succeeds, it sets ThemeHelper.currentTheme, saves the palette fields to the "app_theme_remote"
 * preferences and posts a MainThreadTask2 to the main looper. Kind 1 recreates the activity, kind
 * 2 opens ConfigActivity, and every other kind clears the task's activities and opens
 * LoginActivity.
 */
package app.tv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.LoginActivity;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ThemeActivityAction extends Lambda implements Function0 {
    public final int kind;
    public final Activity activity;

    public ThemeActivityAction(Activity activity, int kind) {
        super(0);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                ThemeHelper manager = ThemeHelper.INSTANCE;
                Palette theme = null;
                // theme stays null if the URL is blank, the status is not 2xx, the body is
                // missing, or anything throws.
                fetch: {
                    try {
                        String url = ApiUrls.buildStreamUrl("app_theme.php");
                        // A blank URL skips the request entirely.
                        if (!StringsKt.isBlank(url)) {
                            Request.Builder builder = new Request.Builder();
                            builder.url(url);
                            builder.get();
                            builder.header("User-Agent", "ACMESTREAM/Accent");
                            Request request = builder.build();
                            OkHttpClient client = (OkHttpClient) ThemeHelper.defaultsLazy.getValue();
                            // A synchronous call; it blocks until the response headers arrive or
                            // it throws.
                            Response response = client.newCall(request).execute();
                            read: {
                                Palette parsed;
                                try {
                                    // isSuccessful covers status codes 200 to 299. Both breaks
                                    // jump past this block to the close below.
                                    if (!response.isSuccessful()) {
                                        break read;
                                    }
                                    ResponseBody body = response.body();
                                    if (body == null) {
                                        break read;
                                    }
                                    // string() reads the whole body into memory before parsing.
                                    parsed = ThemeHelper.parseThemeJson(body.string());
                                } catch (Throwable e) {
                                    // Closes the response with the error attached, then rethrows.
                                    // The outer catch swallows it, so theme stays null.
                                    try {
                                        throw e;
                                    } finally {
                                        CloseableKt.closeFinally(response, e);
                                    }
                                }
                                CloseableKt.closeFinally(response, null);
                                // Holds whatever parseThemeJson returned.
                                theme = parsed;
                                break fetch;
                            }
                            // Only reached through break read, so a failed response is still
                            // closed.
                            CloseableKt.closeFinally(response, null);
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Nothing changes unless a theme was obtained, so a failed fetch keeps the current
                // theme.
                if (theme != null) {
                    ThemeHelper currentManager = ThemeHelper.INSTANCE;
                    Context context = this.activity;
                    ThemeHelper.currentTheme = theme;
                    // Mode 0 is MODE_PRIVATE. apply() writes to disk asynchronously, while
                    // currentTheme above takes effect at once.
                    context.getApplicationContext().getSharedPreferences("app_theme_remote", 0).edit()
                            .putString("accent_color", theme.accentColor).putString("border_color", theme.borderColor)
                            .putString("button_color", theme.buttonColor).putString("focus_color", theme.focusHex)
                            .putString("text_on_accent", theme.textOnAccent).putInt("button_opacity", theme.buttonOpacity)
                            .putInt("button_pressed_opacity", theme.buttonPressedOpacity).putInt("button_pill_opacity", theme.buttonPillOpacity)
                            .putString("button_transparency_mode", theme.buttonTransparencyMode).apply();
                    Looper mainLooper = Looper.getMainLooper();
                    // The handler is bound to the main looper because this code runs on a
                    // background thread.
                    Handler handler = new Handler(mainLooper);
                    Activity target = this.activity;
                    handler.post(new MainThreadTask2(target, 0, theme));
                }
                return Unit.INSTANCE;
            case 1:
                Activity recreated = this.activity;
                try {
                    recreated.recreate();
                } catch (Exception ignored) {
                    // Fall back to restarting the activity when recreate() fails.
                    Intent intent = recreated.getIntent();
                    // The activity restarts with the Intent it was first launched with, so its
                    // extras carry over.
                    recreated.finish();
                    recreated.startActivity(intent);
                }
                return Unit.INSTANCE;
            case 2:
                Activity source = this.activity;
                source.startActivity(new Intent(source, ConfigActivity.class));
                return Unit.INSTANCE;
            default:
                Activity current = this.activity;
                // finishAffinity closes this activity and those below it with the same affinity,
                // so LoginActivity opens without them in the back stack.
                current.finishAffinity();
                current.startActivity(new Intent(current, LoginActivity.class));
                return Unit.INSTANCE;
        }
    }
}
