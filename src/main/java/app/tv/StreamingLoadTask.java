/*
 * Two-stage loader for StreamingBrowseActivity. The constructor that takes a BrowseState builds a
 * mode-0 task meant for a background thread. That task collects results, may collect a second
 * batch into the state as a prefetch, and then posts a mode-1 task carrying the first results to
 * mainHandler. The mode-1 task shows those results only if its requestId still matches
 * requestCounter, so results from older requests are dropped.
 */
package app.tv;

import com.vellenix.tv.StreamingBrowseActivity;

import java.util.Collections;

import java.util.List;

public final class StreamingLoadTask implements java.lang.Runnable {
    public final StreamingBrowseActivity activity;
    public final Object payload;
    public final int requestId;
    public final boolean refresh;
    public final int mode;

    /**
     * Mode-1 constructor; its payload is the list of results to show. The two constructors differ
     * in parameter order, which is how the overloads are told apart.
     */
    public StreamingLoadTask(int requestId , StreamingBrowseActivity activity, List payload, boolean refresh) {
        this.mode = 1;
        this.requestId = requestId;
        this.activity = activity;
        this.payload = payload;
        this.refresh = refresh;
    }

    /**
     * Mode-0 constructor; its payload is the BrowseState to load from.
     */
    public StreamingLoadTask(StreamingBrowseActivity activity, BrowseState browseState, int requestId , boolean refresh) {
        this.mode = 0 ;
        this.activity = activity;
        this.payload = browseState;
        this.requestId = requestId;
        this.refresh = refresh;
    }

    @Override
    public final void run() {
        boolean refresh = this.refresh ;
        int requestId = this.requestId ;
        Object payload = this.payload;
        StreamingBrowseActivity activity = this.activity;

        switch (mode){

            case 0:
                // background: collect results, then hand them to the main thread
                int zeroValue = StreamingBrowseActivity.zeroValue;
                BrowseState currentState = (BrowseState) payload;
                List results = activity.collectResults(currentState);
                // endReached is read after the first collectResults call has finished. A non-empty
                // second result is stored as the prefetch, while an empty one leaves any earlier
                // prefetched value as it was.
                List prefetchResults = !currentState.endReached ? activity.collectResults(currentState) : Collections.emptyList();
                if (!prefetchResults.isEmpty()) {
                    currentState.prefetched = prefetchResults;
                }

                // Only the first batch is sent to the main thread; the prefetch stays in the
                // state.
                activity.mainHandler.post(new StreamingLoadTask(requestId , activity, results, refresh));
                break;

            default:
            case 1:
                // main thread: show results only if no newer request was started
                int zeroValue2 = StreamingBrowseActivity.zeroValue;
                List results2 = (List) payload;
                // If request 3 posts its results after request 4 has moved the counter to 4,
                // request 3's list is discarded and the loading flag is not touched.
                if (requestId == activity.requestCounter.get()) {
                    activity.loading = false;
                    activity.showResults(results2, true, refresh);
                }
                break;
        }
    }

}
