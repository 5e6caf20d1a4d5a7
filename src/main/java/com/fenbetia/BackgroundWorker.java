/*
 * Runs library work on one dedicated background thread. A static initializer starts a
 * HandlerThread and binds a Handler to its looper. Every method then posts to, removes from or
 * inspects that single queue, so the tasks run one at a time on that thread.
 */
package com.fenbetia;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * A class controlling the execution of library tasks.
 * A new thread is created and used for all task executions
 */
public class BackgroundWorker
{
    private static final String threadName = "".intern();

	private static Handler handler;

    private BackgroundWorker()
    {        
    }

    static
    {
		final HandlerThread thread = new HandlerThread(threadName, -1);
		thread.start();
		handler = new Handler( thread.getLooper() );
    }

    /**
     * Wraps the task so the caller can wait on its result. Returns null instead of the future when
     * the handler refuses the post, so callers must check for null.
     */
    public static <T> Future<T> submit(final Callable<T> task)
    {		 
		final GuardedFutureTask<T> futureTask = new GuardedFutureTask<T>(task);

    	return handler.post(futureTask) ? futureTask : null;
    }

    static boolean isOnWorkerThread()
    {
    	return Thread.currentThread().getId() == BackgroundWorker.getLooper().getThread().getId();
    }

    public static boolean post( Runnable r )
    {
        return handler.post( r );
    }

    public static boolean postDelayed( Runnable r, long delayMillis )
    {
        return handler.postDelayed( r, delayMillis );
    }

    public static Looper getLooper()
    {
    	return handler.getLooper();
    }

    public static void cancel( Runnable ci )
    {
        handler.removeCallbacks( ci );
    }
}
