package app.tv;

import android.app.Activity;
import android.view.View;

/**
 * The section tab bar shared by the screens that show one (Premium4UnifiedActivity's premiumTab*
 * buttons). select marks the current section's tab and makes every tab open its section's screen
 * (ClickHandler mode 8). A screen whose layout has no tab bar is left as it is.
 */
public final class ContentSections {

    // Tab view ids in HomeSection order: explore, channels, movies, series, kids, sports, renew.
    private static final int[] TAB_IDS = {2131427939, 2131427938, 2131427941, 2131427943, 2131427940, 2131427944, 2131427942};

    private ContentSections() {
    }

    public static void select(Activity activity, HomeSection current) {
        HomeSection[] sections = HomeSection.values();
        for (int i = 0; i < sections.length; i++) {
            View tab = activity.findViewById(TAB_IDS[i]);
            if (tab == null) {
                continue;
            }
            tab.setSelected(sections[i] == current);
            tab.setOnClickListener(new ClickHandler(activity, 8, sections[i]));
        }
    }
}
