/*
 * Turns a click into one of three flows chosen by action: 0 downloads an update APK from the URL
 * in payload, 1 installs the APK File in payload, and any other value handles a click on a shelf
 * item. Flows 0 and 1 need activity to be a HomeActivity and target a Dialog, which they dismiss
 * first. The last flow needs a Premium4UnifiedActivity and a View target, whose id picks the step.
 * A wrong type for activity, target or payload fails with a ClassCastException at its cast.
 */
package app.tv

import android.app.Activity
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import com.vellenix.tv.HomeActivity
import com.vellenix.tv.KidsContentActivity
import com.vellenix.tv.LiveActivity
import com.vellenix.tv.MoviesActivity
import com.vellenix.tv.Premium4UnifiedActivity
import com.vellenix.tv.R
import com.vellenix.tv.SeriesActivity
import java.io.File
import java.util.Locale
import java.util.concurrent.Executor

class ActionClickListener(
    val target: KeyEvent.Callback,
    val activity: Activity,
    val payload: Any?,
    val action: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {

        when(action){
            0->{
                val activity = this.activity as HomeActivity
                val url = payload as String
                (target as Dialog).dismiss()
                activity.isRetrying = false
                try {
                    // The old update.apk is deleted first because the request below writes to this
                    // same name in the app's external files directory.
                    val file = File(activity.getExternalFilesDir(null), "update.apk")
                    if (file.exists()) file.delete()
                    activity.showDownloadDialog()
                    val request = DownloadManager.Request(Uri.parse(url))
                        .setTitle("Atualização").setDescription("Baixando nova versão").setNotificationVisibility(
                            DownloadManager.Request.VISIBILITY_VISIBLE)
                        .setDestinationInExternalFilesDir(activity, null, "update.apk")
                    val id = (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
                    activity.trackApkDownload(id)

                    // Only one completion receiver is kept on the activity. Any earlier one is
                    // unregistered, with errors ignored if it was no longer registered, before the
                    // new one replaces it.
                    activity.updateReceiver?.let {
                        try { activity.unregisterReceiver(it) } catch (e: Exception) {}
                    }
                    activity.updateReceiver = UpdateDownloadReceiver(id, activity, file)

                    val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    // From Android 13 a receiver registered at runtime must state whether it is
                    // exported. The completion broadcast comes from DownloadManager rather than
                    // this app, so the exported flag is passed there.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        activity.registerReceiver(activity.updateReceiver, filter, Context.RECEIVER_EXPORTED)
                    } else {
                        activity.registerReceiver(activity.updateReceiver, filter)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Any failure while setting up the download closes the loading dialog and
                    // shows the exception message in a long toast.
                    activity.dismissLoadingDialog()
                    Toast.makeText(activity, "Falha ao baixar atualização: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }
            1->{
                val activity = this.activity as HomeActivity
                val file = payload as File
                (target as Dialog).dismiss()
                // The file is stored before the permission check, so it is already on the activity
                // when the settings screen opens instead of an install.
                activity.downloadedApk = file
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android 8 the app needs permission to install unknown apps. Without it,
                    // this package's settings screen opens with installRequestCode as the request
                    // code. Before Android 8 the install runs directly.
                    if (!activity.packageManager.canRequestPackageInstalls()) {
                        val nIntent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${activity.packageName}"))
                        try { activity.startActivityForResult(nIntent, activity.installRequestCode) } catch (ex: Exception) {
                            ex.printStackTrace()
                            Toast.makeText(activity, "Não foi possível abrir as configurações de instalação: ${ex.message}", Toast.LENGTH_LONG).show()
                        }
                    } else activity.installApk(file)
                } else activity.installApk(file)
            }
            else->{
                val clickedId = (target as View).id
                val activity = this.activity as Premium4UnifiedActivity
                val item = payload as TmdbShelfItem
                val executor: Executor = activity.executor

                // Play and poster clicks run PremiumItemTask with mode 0 on the activity's
                // executor, and favourite clicks run it with mode 1.
                if (clickedId == R.id.btnPlay || clickedId == R.id.imgPoster) {
                    executor.execute(PremiumItemTask(activity, item, 0))
                } else if (clickedId == R.id.btnFav || clickedId == R.id.imgFav) {
                    executor.execute(PremiumItemTask(activity, item, 1))
                } else if (clickedId == R.id.btnTrailer) {
                    // No action for this button.
                } else {
                    // Any other view opens the section named by targetSection, matched after
                    // lowercasing, so "Movies" opens MoviesActivity. Unknown names fall back to
                    // showHome.
                    when (item.targetSection.lowercase(Locale.getDefault())) {
                        "channels" -> activity.startActivity(Intent(activity, LiveActivity::class.java))
                        "movies" -> activity.startActivity(Intent(activity, MoviesActivity::class.java))
                        "series" -> activity.startActivity(Intent(activity, SeriesActivity::class.java))
                        "kids" -> activity.startActivity(Intent(activity, KidsContentActivity::class.java))
                        else -> activity.showHome()
                    }
                }
            }
        }
    }
}
