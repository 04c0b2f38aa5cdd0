/*
 * Home-screen click listener whose kind, fixed at construction, picks one action. The actions are:
 * open the browse screen in dorama mode, open the classification, payment or settings screens,
 * start a database update, ask to confirm logout, or open one of four named sections. The activity
 * serves both as the Intent context and as the receiver of the section and update calls.
 */
package app.tv;

import android.content.Intent;
import android.view.View;

import com.vellenix.tv.ClassificacaoActivity;
import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.PaymentActivity;
import com.vellenix.tv.R;
import com.vellenix.tv.StreamingBrowseActivity;

import java.util.ArrayList;
import kotlin.jvm.internal.Intrinsics;

public final class HomeClickListener implements View.OnClickListener {
    public final int kind;
    public final HomeActivity activity;

    /**
     * Kinds 1 and 8 open the same screen. Any kind outside 0 to 9 falls through to default, so an
     * unexpected kind opens ConfigActivity rather than failing.
     */
    public HomeClickListener(HomeActivity homeActivity, int kind) {
        this.kind = kind;
        this.activity = homeActivity;
    }

    @Override
    public final void onClick(View view) {
        HomeActivity homeActivity = this.activity;
        switch (this.kind) {
            case 0: {
                int zeroValue = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // The browse screen receives the provider name Doramas, a logo resource, dorama
                // mode on, anime mode off, and thirteen alias names. The aliases are wrapped in an
                // ArrayList because putStringArrayListExtra takes one.
                Intent intent = new Intent(homeActivity, StreamingBrowseActivity.class);
                intent.putExtra("provider", "Doramas");
                intent.putExtra("provider_logo_res", R.drawable.dorama);
                intent.putExtra("is_dorama_mode", true);
                intent.putExtra("is_anime_mode", false);
                intent.putStringArrayListExtra("provider_aliases", new ArrayList<>(java.util.Arrays.asList(new String[]{"Doramas", "Dorama", "K-Drama", "KDrama", "KDramas", "Coreano", "Coreanos", "Asi\u00e1ticos", "Asiatico", "Asian Drama", "C-Drama", "J-Drama", "Romance Coreano"})));
                homeActivity.startActivity(intent);
                return;
            }
            case 1: {
                int zeroValue = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                homeActivity.startActivity(new Intent(homeActivity, ClassificacaoActivity.class));
                return;
            }
            case 2: {
                int zeroValue = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // The listener does no work of its own here; the database update is started by the
                // activity.
                homeActivity.startDatabaseUpdate();
                return;
            }
            case 3: {
                int zeroValue = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // Logout is not done directly: the activity is asked to show its confirmation
                // first.
                homeActivity.showLogoutConfirm();
                return;
            }
            case 4: {
                int zeroValue = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                // Cases 4 to 7 differ only in the section key passed to openSection: channels,
                // movies, series and kids.
                homeActivity.openSection("channels");
                return;
            }
            case 5: {
                int zeroValue = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                homeActivity.openSection("movies");
                return;
            }
            case 6: {
                int zeroValue = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                homeActivity.openSection("series");
                return;
            }
            case 7: {
                int zeroValue = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                homeActivity.openSection("kids");
                return;
            }
            case 8: {
                int zeroValue = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                homeActivity.startActivity(new Intent(homeActivity, ClassificacaoActivity.class));
                return;
            }
            case 9: {
                int zeroValue = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                homeActivity.startActivity(new Intent(homeActivity, PaymentActivity.class));
                return;
            }
            default: {
                int zeroValue = HomeActivity.zeroValue;
                Intrinsics.checkNotNullParameter(homeActivity, "this$0");
                homeActivity.startActivity(new Intent(homeActivity, ConfigActivity.class));
                return;
            }
        }
    }
}
