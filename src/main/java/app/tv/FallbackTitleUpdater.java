/*
 * Writes a fallback section name into a card's title and dims the card to 55% opacity, in one of
 * two ways picked by variant. Variant 0 always overwrites the title with the name, first letter
 * capitalized. Any other variant writes the raw name only when the title still looks unset, and
 * otherwise leaves both the title and the card alone.
 */
package app.tv;

import android.view.View;
import android.widget.TextView;

import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.Premium4UnifiedActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Locale;

public final class FallbackTitleUpdater implements Runnable {
    public final int variant;
    public final TextView titleView;
    public final String fallbackSection;
    public final View card;

    public FallbackTitleUpdater(TextView textView, String str, View view, int i6) {
        this.variant = i6;
        this.titleView = textView;
        this.fallbackSection = str;
        this.card = view;
    }

    @Override
    public final void run() {
        int i6 = this.variant;
        View view = this.card;
        String str = this.fallbackSection;
        TextView textView = this.titleView;
        switch (i6) {
            case 0:
                int i7 = HomeActivity.zeroValue;
                // A null name throws NullPointerException here, before anything is written.
                Intrinsics.checkNotNullParameter(str, "$fallbackSection");
                // An empty name skips capitalization but still sets an empty title and dims the
                // card.
                if (str.length() > 0) {
                    // Capitalize the first character of the section name
                    StringBuilder sb = new StringBuilder();
                    char charAt = str.charAt(0);
                    String first;
                    if (Character.isLowerCase(charAt)) {
                        Locale locale = Locale.getDefault();
                        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
                        // titlecase returns a String because some characters titlecase to more
                        // than one char. Only a lowercase first character changes: "filmes"
                        // becomes "Filmes", while "24h" stays as it is.
                        first = kotlin.text.CharsKt.titlecase(charAt, locale);
                    } else {
                        first = String.valueOf(charAt);
                    }
                    sb.append((Object) first);
                    String substring = str.substring(1);
                    Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                    sb.append(substring);
                    str = sb.toString();
                }
                textView.setText(str);
                view.setAlpha(0.55f);
                return;
            default:
                int i8 = Premium4UnifiedActivity.startPosition;
                Intrinsics.checkNotNullParameter(textView, "$titleView");
                Intrinsics.checkNotNullParameter(str, "$fallbackSection");
                Intrinsics.checkNotNullParameter(view, "$card");
                CharSequence text = textView.getText();
                // Only a null, blank or exactly "Carregando..." title is replaced, so a real title
                // set earlier is kept and the card stays undimmed. This branch writes the name as
                // given, without capitalizing it.
                if (text == null || (text == null || StringsKt.isBlank(text)) || Intrinsics.areEqual(textView.getText(), "Carregando...")) {
                    textView.setText(str);
                    view.setAlpha(0.55f);
                    return;
                }
                return;
        }
    }
}
