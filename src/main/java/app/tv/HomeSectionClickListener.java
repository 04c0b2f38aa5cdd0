/*
 * Click listener for HomeActivity buttons, where the constructor's argument order picks the mode:
 * (activity, section) gives mode 1, which opens the named section, and (section, activity) gives
 * mode 0, the theme handling below.
 */
package app.tv;

import android.view.View;

import com.vellenix.tv.HomeActivity;

public final class HomeSectionClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeActivity activity;
    public final String section;

    public HomeSectionClickListener(HomeActivity homeActivity, String section) {
        this.mode = 1;
        this.activity = homeActivity;
        this.section = section;
    }

    public HomeSectionClickListener(String section, HomeActivity homeActivity) {
        this.mode = 0;
        this.section = section;
        this.activity = homeActivity;
    }

    public final void onClick(View view) {
        String section = this.section;
        HomeActivity homeActivity = this.activity;
        switch (this.mode) {
            case 0: {
                // For mode 0 the string is the theme; "premium_4" goes straight to the channels
                if (section.equals("premium_4")) {
                    homeActivity.openSection("channels");
                } else {
                    // With no premiumPanel the click does nothing; otherwise a PremiumPanelTask
                    // runs on the activity's executor instead of inside the click callback, and
                    // the theme string is not passed to it.
                    PremiumPanel panel = homeActivity.premiumPanel;
                    if (panel != null) {
                        PremiumPanelTask task = new PremiumPanelTask(panel, homeActivity);
                        homeActivity.executor.execute(task);
                    }
                }
                return;
            }
            default:
                homeActivity.openSection(section);
                return;
        }
    }
}
