/*
 * Adapts a ScheduledExecutorService so that each scheduled task is wrapped before it reaches the
 * delegate. The returned future is a ScheduledFutureWrapper that pairs the task wrapper with the
 * delegate's own future. One-shot tasks go through CallableWrapper and periodic ones through
 * RunnableWrapper. The same service is passed to the CategorySection constructor and also kept in
 * delegate for the scheduling methods here.
 */
package app.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledExecutorWrapper extends CategorySection implements ScheduledExecutorService {
    public final ScheduledExecutorService delegate;

    public ScheduledExecutorWrapper(ScheduledExecutorService scheduledExecutorService) {
        super(scheduledExecutorService);
        this.delegate = scheduledExecutorService;
    }

    @Override
    public final ScheduledFuture schedule(Callable callable, long delay, TimeUnit timeUnit) {
        // The wrapper, not the raw callable, is handed to the delegate and then paired with the
        // delegate's future.
        CallableWrapper callableWrapper = new CallableWrapper(callable);
        ScheduledFuture<?> schedule = this.delegate.schedule(callableWrapper, delay, timeUnit);
        return new ScheduledFutureWrapper(callableWrapper, schedule);
    }

    @Override
    public final ScheduledFuture scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit timeUnit) {
        RunnableWrapper runnableWrapper = new RunnableWrapper(runnable);
        // At a fixed rate, the period is measured from the start of each run.
        // scheduleWithFixedDelay below measures its delay from the end of each run instead.
        ScheduledFuture<?> scheduleAtFixedRate = this.delegate.scheduleAtFixedRate(runnableWrapper, initialDelay, period, timeUnit);
        return new ScheduledFutureWrapper(runnableWrapper, scheduleAtFixedRate);
    }

    @Override
    public final ScheduledFuture scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit timeUnit) {
        RunnableWrapper runnableWrapper = new RunnableWrapper(runnable);
        ScheduledFuture<?> scheduleWithFixedDelay = this.delegate.scheduleWithFixedDelay(runnableWrapper, initialDelay, delay, timeUnit);
        return new ScheduledFutureWrapper(runnableWrapper, scheduleWithFixedDelay);
    }

    @Override
    public final ScheduledFuture schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        // The Runnable is adapted with Executors.callable(runnable, null), so both schedule
        // overloads share the CallableWrapper path, and the adapted callable returns null when it
        // completes.
        CallableWrapper callableWrapper = new CallableWrapper(Executors.callable(runnable, null));
        ScheduledFuture<?> schedule = this.delegate.schedule(callableWrapper, delay, timeUnit);
        return new ScheduledFutureWrapper(callableWrapper, schedule);
    }
}
