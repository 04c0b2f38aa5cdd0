/*
 * Handles dialog clicks in one of two ways, picked by which constructor was used. With a callback,
 * it dismisses the dialog and passes the callback whether the first item was chosen. With a splash
 * activity, it closes that activity's task, falling back to finishing the activity alone. The
 * shared target field holds either object and is cast back according to mode.
 */
package app.tv;

import android.content.DialogInterface;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.InitialSplashActivity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class DialogClickListener
implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    public DialogClickListener(Function1 callback) {
        this.mode = 0;
        this.target = (Lambda)callback;
    }

    public DialogClickListener(InitialSplashActivity initialSplashActivity) {
        this.mode = 1;
        this.target = initialSplashActivity;
    }

    /**
     * finishAffinity is tried first. If it throws, finish() is tried, and a second failure is
     * ignored.
     */
    private final void onClick$0(DialogInterface dialogInterface, int n2) {
        int n3 = InitialSplashActivity.defaultFlag;
        InitialSplashActivity initialSplashActivity = (InitialSplashActivity)this.target;
        Intrinsics.checkNotNullParameter(initialSplashActivity, "this$0");
        try {
            initialSplashActivity.finishAffinity();
            return;
        }
        catch (Exception exception) {
            try {
                initialSplashActivity.finish();
                return;
            }
            catch (Exception exception2) {
                return;
            }
        }
    }

    private final void onClick$1(DialogInterface dialogInterface, int n2) {
        int n3 = ConfigActivity.defaultMode;
        Lambda callback = (Lambda)this.target;
        // The dialog is dismissed before the callback runs. Example: which 0 passes true, and
        // which 1 or a button code such as -1 passes false.
        dialogInterface.dismiss();
        ((Function1)callback).invoke(n2 == 0);
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n2) {
        // Mode 0 falls out of the switch to onClick$1, and every other mode goes to onClick$0.
        switch (this.mode) {
            default: {
                this.onClick$0(dialogInterface, n2);
                return;
            }
            case 0: 
        }
        this.onClick$1(dialogInterface, n2);
    }
}
