/*
 * Runnable that carries one of four screen actions, selected by kind and fixed by the constructor
 * used, with the same nine fields holding different values for each kind. Kind 0 moves the splash
 * screen to the login screen with prefilled data. Kind 1 fills the login form and saves the
 * session. Kind 2 fetches the top item for a home-screen row and posts kind 3 to the main handler,
 * and kind 3 caches and binds that item or shows a fallback title. Because run casts the fields
 * back by kind, each constructor's layout must match the branch that reads it.
 */
package app.tv;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellenix.tv.InitialSplashActivity;
import com.vellenix.tv.LoginActivity;
import com.vellenix.tv.Premium4UnifiedActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class UiActionTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final String primary;
    public final String secondary;
    /**
     * Holds the DNS list for kinds 0 and 1 and the callback for kinds 2 and 3; the cast to Lambda
     * lets the callback fit this Serializable-typed field, since Kotlin's Lambda class implements
     * Serializable.
     */
    public final Serializable list;
    public final Object tertiary;
    public final Object quaternary;
    public final Object quinary;
    public final Object senary;

    /**
     * Kind 3, built by kind 2: owner is the fetched item, which may be null; primary is the
     * section name and secondary is the row key.
     */
    public UiActionTask(TmdbShelfItem owner, TextView titleView, String primary, View card, Premium4UnifiedActivity activity, String secondary, ImageView image, kotlin.jvm.functions.Function1 action) {
        this.kind = 3;
        this.owner = owner;
        this.tertiary = titleView;
        this.primary = primary;
        this.quaternary = card;
        this.quinary = activity;
        this.secondary = secondary;
        this.senary = image;
        this.list = (kotlin.jvm.internal.Lambda) action;
    }

    /**
     * Kind 0: run reads the six strings back as dns, user, pass, nome, whatsapp and vencimento, in
     * constructor order, followed by the list.
     */
    public UiActionTask(InitialSplashActivity owner, String primary, String secondary, String tertiary, String quaternary, String quinary, String senary, ArrayList list) {
        this.kind = 0;
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.quinary = quinary;
        this.senary = senary;
        this.list = list;
    }

    /**
     * Kind 1: primary and secondary are the user and password, and tertiary is the chosen DNS,
     * which may be blank.
     */
    public UiActionTask(LoginActivity owner, String primary, String secondary, String tertiary, ArrayList list, String quaternary, String quinary, String senary) {
        this.kind = 1;
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.list = list;
        this.quaternary = quaternary;
        this.quinary = quinary;
        this.senary = senary;
    }

    /**
     * This is kind 2. The row key goes into `tertiary` and the title view into `quaternary`,
     * the reverse of the kind 3 layout.
     */
    public UiActionTask(Premium4UnifiedActivity owner, String primary, String secondary, TextView titleView, View card, String key, ImageView image, kotlin.jvm.functions.Function1 action) {
        this.kind = 2;
        this.owner = owner;
        this.primary = primary;
        this.secondary = secondary;
        this.quaternary = titleView;
        this.quinary = card;
        this.tertiary = key;
        this.senary = image;
        this.list = (kotlin.jvm.internal.Lambda) action;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Kind 0 reads the fields back in constructor order and checks each one for null
                // before use.
                InitialSplashActivity this$0 = (InitialSplashActivity)this.owner;
                String $dns = this.primary;
                String $user = this.secondary;
                String $pass = (String)this.tertiary;
                String $nome = (String)this.quaternary;
                String $whatsapp = (String)this.quinary;
                String $vencimento = (String)this.senary;
                // Unchecked cast: list must be an ArrayList of strings, as putStringArrayListExtra
                // expects.
                ArrayList $dnsList = (ArrayList)this.list;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                Intrinsics.checkNotNullParameter($dns, "$dns");
                Intrinsics.checkNotNullParameter($user, "$user");
                Intrinsics.checkNotNullParameter($pass, "$pass");
                Intrinsics.checkNotNullParameter($nome, "$nome");
                Intrinsics.checkNotNullParameter($whatsapp, "$whatsapp");
                Intrinsics.checkNotNullParameter($vencimento, "$vencimento");
                Intrinsics.checkNotNullParameter($dnsList, "$dnsList");
                // The handoff happens only while the splash is still running and alive; a task
                // that arrives after the activity is finishing or destroyed does nothing.
                if (this$0.running && !this$0.isFinishing() && !this$0.isDestroyed()) {
                    Intent intent = new Intent(this$0, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Each value travels as its own extra under a prefill key, with the DNS list
                    // sent as a string array list.
                    intent.putExtra("auto_login", true);
                    intent.putExtra("prefill_dns", $dns);
                    intent.putExtra("prefill_user", $user);
                    intent.putExtra("prefill_pass", $pass);
                    intent.putExtra("prefill_nome", $nome);
                    intent.putExtra("prefill_whatsapp", $whatsapp);
                    intent.putExtra("prefill_vencimento", $vencimento);
                    intent.putStringArrayListExtra("prefill_dns_list", $dnsList);
                    this$0.startActivity(intent);
                    // Finishing after startActivity removes the splash screen, so Back from the
                    // login screen does not return to it.
                    this$0.finish();
                    return;
                }
                return;
            case 1:
                LoginActivity this$02 = (LoginActivity)this.owner;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                String $user2 = this.primary;
                Intrinsics.checkNotNullParameter($user2, "$user");
                String $pass2 = this.secondary;
                Intrinsics.checkNotNullParameter($pass2, "$pass");
                String $dnsFinal = (String)this.tertiary;
                Intrinsics.checkNotNullParameter($dnsFinal, "$dnsFinal");
                ArrayList $dnsList2 = (ArrayList)this.list;
                String $nomeApi = (String)this.quaternary;
                Intrinsics.checkNotNullParameter($nomeApi, "$nomeApi");
                String $whatsappApi = (String)this.quinary;
                Intrinsics.checkNotNullParameter($whatsappApi, "$whatsappApi");
                String $venc = (String)this.senary;
                Intrinsics.checkNotNullParameter($venc, "$venc");
                // Each view must be set up before this runs; an unassigned one raises the
                // uninitialized-property error named after it.
                TextView textView = this$02.inputUser;
                if (textView != null) {
                    textView.setText($user2);
                    TextView textView2 = this$02.inputPass;
                    if (textView2 != null) {
                        textView2.setText($pass2);
                        TextView textView3 = this$02.textStatus;
                        if (textView3 != null) {
                            // The status line is set before saving starts, so it is visible while
                            // the session is stored.
                            textView3.setText("Teste gerado. Entrando...");
                            String $macAddress = this$02.macAddress;
                            // Fall back to the first DNS of the list when none was chosen
                            String s = (String)(StringsKt.isBlank($dnsFinal) ? CollectionsKt.firstOrNull($dnsList2) : $dnsFinal);
                            // An empty list combined with a blank choice leaves no DNS, so an
                            // empty string is passed on.
                            if (s == null) {
                                s = "";
                            }
                            // Saving and navigation are left to the activity, with the activity's
                            // macAddress passed through.
                            LoginActivity.saveSessionAndOpen(this$02, $macAddress, $user2, $pass2, s, $dnsList2, $nomeApi, $whatsappApi, $venc);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("textStatus");
                        throw null;
                    }
                    Intrinsics.throwUninitializedPropertyAccessException("inputPass");
                    throw null;
                }
                Intrinsics.throwUninitializedPropertyAccessException("inputUser");
                throw null;
            case 2:
                int n = Premium4UnifiedActivity.startPosition;
                Premium4UnifiedActivity this$03 = (Premium4UnifiedActivity)this.owner;
                Intrinsics.checkNotNullParameter(this$03, "this$0");
                // The handler is captured once, so both the result and the fallback go to the same
                // handler.
                Handler mainHandler = this$03.mainHandler;
                String $url = this.primary;
                String $targetSection = this.secondary;
                TextView $titleView2 = (TextView)this.quaternary;
                Intrinsics.checkNotNullParameter($titleView2, "$titleView");
                View $card = (View)this.quinary;
                Intrinsics.checkNotNullParameter($card, "$card");
                String $key = (String)this.tertiary;
                ImageView $image = (ImageView)this.senary;
                Intrinsics.checkNotNullParameter($image, "$image");
                // The callback is carried through untouched and is only used in kind 3.
                kotlin.jvm.internal.Lambda $onEpgUpdated = (kotlin.jvm.internal.Lambda)this.list;
                try {
                    // fetchTopItem runs on whatever thread executes this task, while every view
                    // change is posted to mainHandler.
                    TmdbShelfItem top = this$03.fetchTopItem($url, $targetSection);
                    // The section name becomes kind 3's primary and the row key its secondary,
                    // matching that constructor's order; a null item is passed on and handled
                    // there.
                    UiActionTask uiActionTask = new UiActionTask(top, $titleView2, $targetSection, $card, this$03, $key, $image, (kotlin.jvm.functions.Function1)$onEpgUpdated);
                    mainHandler.post(uiActionTask);
                    return;
                }
                catch (Exception exception) {
                    // On any fetch failure, the fallback updater for this title and card is posted
                    // instead.
                    FallbackTitleUpdater fallbackTask = new FallbackTitleUpdater($titleView2, $targetSection, $card, 1);
                    mainHandler.post(fallbackTask);
                    return;
                }
            default:
                n = Premium4UnifiedActivity.startPosition;
                TextView $titleView3 = (TextView)this.tertiary;
                Intrinsics.checkNotNullParameter($titleView3, "$titleView");
                String $targetSection2 = this.primary;
                View $card2 = (View)this.quaternary;
                Intrinsics.checkNotNullParameter($card2, "$card");
                Premium4UnifiedActivity this$04 = (Premium4UnifiedActivity)this.quinary;
                Intrinsics.checkNotNullParameter(this$04, "this$0");
                String $key2 = this.secondary;
                ImageView $image2 = (ImageView)this.senary;
                Intrinsics.checkNotNullParameter($image2, "$image");
                kotlin.jvm.internal.Lambda $onEpgUpdated2 = (kotlin.jvm.internal.Lambda)this.list;
                TmdbShelfItem $top2 = (TmdbShelfItem)this.owner;
                // With no item, the title is replaced only when it is empty, blank or still shows
                // the loading text; any other text is kept.
                if ($top2 == null) {
                    CharSequence hintText = $titleView3.getText();
                    if (hintText == null || StringsKt.isBlank(hintText) || Intrinsics.areEqual($titleView3.getText(), "Carregando...")) {
                        // Show the name with its first letter capitalized
                        if ($targetSection2.length() > 0) {
                            StringBuilder stringBuilder = new StringBuilder();
                            char first = $targetSection2.charAt(0);
                            String string;
                            // Only a lowercase first character is title-cased with the default
                            // locale; "movies" becomes "Movies", while "3D" or "Top" stay as they
                            // are.
                            if (Character.isLowerCase(first)) {
                                Locale locale = Locale.getDefault();
                                Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                                string = kotlin.text.CharsKt.titlecase(first, locale);
                            } else {
                                string = String.valueOf(first);
                            }
                            StringBuilder string2 = stringBuilder.append(string);
                            String string3 = $targetSection2.substring(1);
                            Intrinsics.checkNotNullExpressionValue(string3, "substring(...)");
                            $targetSection2 = string2.append(string3).toString();
                        }
                        // An empty section name leaves the title empty; either way, the card is
                        // dimmed to 55 percent opacity.
                        $titleView3.setText($targetSection2);
                        $card2.setAlpha(0.55f);
                    }
                    return;
                }
                // The item is cached under its row key before the card is bound. save() receives
                // a one-entry map.
                HomeCache homeCache = HomeCache.instance;
                Map map = Collections.singletonMap($key2, $top2);
                Intrinsics.checkNotNullExpressionValue(map, "singletonMap(...)");
                homeCache.save(this$04, map);
                // The card, image and title view are bound with the fetched item and the same
                // callback that came from kind 2.
                this$04.bindCard($card2, $image2, $titleView3, $top2, (kotlin.jvm.functions.Function1)$onEpgUpdated2);
                return;
        }
    }
}
