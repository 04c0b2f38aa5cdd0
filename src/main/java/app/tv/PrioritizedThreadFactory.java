/*
 * Creates named threads for executors, with kind choosing the name and priority. Kinds 3 and 8 get
 * priority 1 (Thread.MIN_PRIORITY), and every other kind gets 5 (Thread.NORM_PRIORITY). Any kind
 * outside 0 to 8 falls to the default name "streaming-browse-io".
 */
package app.tv;

import java.util.concurrent.ThreadFactory;

public final class PrioritizedThreadFactory implements ThreadFactory {
    public final int kind;

    public PrioritizedThreadFactory(int kind) {
        this.kind = kind;
    }

    /**
     * Each call returns a new thread that has not been started; the executor starts it. Daemon
     * status is inherited from the calling thread, and all threads from one factory share one
     * name, so thread dumps show the pool but not which worker it is.
     */
    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 0: {
                Thread thread = new Thread(runnable, "kids-io");
                thread.setPriority(5);
                return thread;
            }
            case 1: {
                Thread thread = new Thread(runnable, "movie-poster-tmdb");
                thread.setPriority(5);
                return thread;
            }
            case 2: {
                Thread thread = new Thread(runnable, "movie-poster-db");
                thread.setPriority(5);
                return thread;
            }
            case 3: {
                Thread thread = new Thread(runnable, "movie-poster-preload");
                thread.setPriority(1);
                return thread;
            }
            case 4: {
                Thread thread = new Thread(runnable, "movies-io");
                thread.setPriority(5);
                return thread;
            }
            case 5: {
                Thread thread = new Thread(runnable, "poster-cache-io");
                thread.setPriority(5);
                return thread;
            }
            case 6: {
                Thread thread = new Thread(runnable, "series-io");
                thread.setPriority(5);
                return thread;
            }
            case 7: {
                Thread thread = new Thread(runnable, "series-poster-io");
                thread.setPriority(5);
                return thread;
            }
            case 8: {
                Thread thread = new Thread(runnable, "series-poster-preload");
                thread.setPriority(1);
                return thread;
            }
            default: {
                Thread thread = new Thread(runnable, "streaming-browse-io");
                thread.setPriority(5);
                return thread;
            }
        }
    }
}
