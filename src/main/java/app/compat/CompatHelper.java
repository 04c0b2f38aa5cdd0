/*
 * Wraps single Android framework calls in static methods: permission checks, a permission request,
 * an exact alarm, a media URI on a description builder, a mute query and an audio device list.
 * Each method passes its arguments straight through and fixes any other argument, such as the
 * request code, alarm type, stream or device flag, so callers cannot choose them.
 */
package app.compat;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaDescription;
import android.net.Uri;

public abstract class CompatHelper {
    /**
     * Returns the checkSelfPermission result unchanged, so callers compare it with
     * PackageManager.PERMISSION_GRANTED.
     */
    public static int checkMediaImagesPermission(Activity activity) {
        return activity.checkSelfPermission("android.permission.READ_MEDIA_IMAGES");
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // The request code is fixed at 0, so the permission result callback gets 0 for every
        // request made through here.
        activity.requestPermissions(permissions, 0);
    }

    public static void setExactAlarm(AlarmManager alarmManager, long triggerAtMillis, PendingIntent pendingIntent) {
        alarmManager.setExactAndAllowWhileIdle(0, triggerAtMillis, pendingIntent);
    }

    public static void setMediaUri(MediaDescription.Builder builder, Uri uri) {
        builder.setMediaUri(uri);
    }

    public static boolean isStreamMuted(AudioManager audioManager) {
        return audioManager.isStreamMute(3);
    }

    public static AudioDeviceInfo[] getAudioDevices(AudioManager audioManager) {
        return audioManager.getDevices(2);
    }

    public static int checkExternalStoragePermission(Activity activity) {
        return activity.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
    }

    public static int checkMediaAudioPermission(Activity activity) {
        return activity.checkSelfPermission("android.permission.READ_MEDIA_AUDIO");
    }

    public static int checkMediaVideoPermission(Activity activity) {
        return activity.checkSelfPermission("android.permission.READ_MEDIA_VIDEO");
    }
}
