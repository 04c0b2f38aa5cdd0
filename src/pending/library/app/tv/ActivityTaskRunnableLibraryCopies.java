package app.tv;

import androidx.leanback.widget.SearchBar;

/**
 * Library code that R8 merged into ActivityTaskRunnable: leanback's SearchBar sound runnable (mode
 * 2, the switch's default). No screen builds that mode, and the fields it touches are internal to
 * leanback, so it waits here, out of the build.
 */
final class ActivityTaskRunnableLibraryCopies {
    final void run(Object target, int value) {
        switch (2) {
            default:
                SearchBar searchBar = (SearchBar) target;
                // Plays at full volume on both channels, priority 1, with no loop and normal rate.
                int soundId = searchBar.mSoundMap.get(value);
                searchBar.mSoundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f);
                return;
        }
    }
}
