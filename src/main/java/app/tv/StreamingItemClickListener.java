package app.tv;

import android.view.View;
import android.widget.AdapterView;

import com.vellenix.tv.StreamingBrowseActivity;

/**
 * Item-click handler for StreamingBrowseActivity. Mode 0 calls selectCategory with the position
 * and true; any other mode calls openSeries with the position.
 */
public final class StreamingItemClickListener implements AdapterView.OnItemClickListener {
    public final StreamingBrowseActivity activity;

    public final int mode;

    public StreamingItemClickListener(StreamingBrowseActivity streamingBrowseActivity, int mode) {
        this.mode = mode;
        this.activity = streamingBrowseActivity;
    }

    @Override
    public final void onItemClick(AdapterView view, View view1, int position, long id) {

        switch (mode){


            case 0:

                int zeroValueb = StreamingBrowseActivity.zeroValue;
                activity.selectCategory(position , true);
                break;


            default:

                int zeroValue = StreamingBrowseActivity.zeroValue;
                activity.openSeries(position);
                break;

        }


    }



}
