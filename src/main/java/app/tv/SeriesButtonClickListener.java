/*
 * One click listener shared by several buttons, with the mode picking the action. Mode 0 goes back
 * to HomeActivity and finishes this screen. Mode 1 starts M3UCacheService and shows a toast. Modes
 * 2 to 6 open Home, Config, Series, Movies and Live respectively. Any other value opens Live.
 * Every branch except mode 0 wraps its launch in a try that discards exceptions, so a failed
 * launch does nothing visible.
 */
package app.tv;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.vellenix.tv.ConfigActivity;
import com.vellenix.tv.HomeActivity;
import com.vellenix.tv.LiveActivity;
import com.vellenix.tv.MoviesActivity;
import com.vellenix.tv.SeriesActivity;

public final class SeriesButtonClickListener implements View.OnClickListener {
    public final SeriesActivity activity;

    public final int mode;

    public SeriesButtonClickListener(SeriesActivity seriesActivity, int mode) {
        this.mode = mode;
        this.activity = seriesActivity;
    }

    @Override
    public final void onClick(View view) {

        switch (mode){
            case 0:

                int sentinelValue = SeriesActivity.sentinelValue;

            {

                SeriesActivity seriesActivity = this.activity;
                // With FLAG_ACTIVITY_CLEAR_TOP, if a HomeActivity is already in the task, the
                // activities above it are closed and it comes to the front. finish() then removes
                // this screen even when no HomeActivity was in the task.
                seriesActivity.startActivity(new Intent(seriesActivity, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                seriesActivity.finish();
            }
            break;



            case 1:


                int sentinelValuea = SeriesActivity.sentinelValue;


            {

                SeriesActivity seriesActivity = this.activity;

                try {
                    // startService can throw, for example an IllegalStateException when background
                    // service starts are not allowed. Because the toast is in the same try block,
                    // it appears only after the service start returns normally.
                    seriesActivity.startService(new Intent(seriesActivity, com.vellenix.tv.M3UCacheService.class));
                    Toast.makeText(seriesActivity, "Atualizando lista...", Toast.LENGTH_SHORT).show();
                }
                catch (Exception ignored) { }

            }

            break;


            case 2:


                int sentinelValueb = SeriesActivity.sentinelValue;


            {

                SeriesActivity seriesActivity = this.activity;

                try {
                    // Unlike mode 0, this opens Home without CLEAR_TOP and without finishing, so
                    // this screen stays on the back stack underneath it.
                    seriesActivity.startActivity(new Intent(seriesActivity, HomeActivity.class));
                }
                catch (
                        Exception ignored ){

                }

            }

            break;


            case 3:


                int sentinelValuec = SeriesActivity.sentinelValue;


            {

                SeriesActivity seriesActivity = this.activity;

                try {
                    seriesActivity.startActivity(new Intent(seriesActivity, ConfigActivity.class));
                }
                catch (
                        Exception ignored ){

                }

            }

            break;


            case 4:


                int sentinelValuey = SeriesActivity.sentinelValue;


            {

                SeriesActivity seriesActivity = this.activity;

                try {
                    // Starts SeriesActivity from itself with no intent flags added here.
                    seriesActivity.startActivity(new Intent(seriesActivity, SeriesActivity.class));
                }
                catch (Exception ignored ){

                }

            }

            break;


            case 5:


                int sentinelValuex = SeriesActivity.sentinelValue;


            {

                SeriesActivity seriesActivity = this.activity;
                try {
                    // Opens MoviesActivity and leaves this screen on the back stack.
                    seriesActivity.startActivity(new Intent(seriesActivity, MoviesActivity.class));
                }
                catch (Exception ignored ){

                }
            }

            break;

            case 6:

                int sentinelValuez = SeriesActivity.sentinelValue;


            {

                SeriesActivity seriesActivity = this.activity;
                try {
                    seriesActivity.startActivity(new Intent(seriesActivity, LiveActivity.class));
                }
                catch (Exception ignored ){

                }
            }

            break;


            // Any mode outside 0 to 6 behaves exactly like mode 6 and opens LiveActivity.
            default:

                int sentinelValuei = SeriesActivity.sentinelValue;


            {

                SeriesActivity seriesActivity = this.activity;
                try {
                    seriesActivity.startActivity(new Intent(seriesActivity, LiveActivity.class));
                }
                catch (Exception ignored ){

                }
            }

            break;

        }

    }


}
