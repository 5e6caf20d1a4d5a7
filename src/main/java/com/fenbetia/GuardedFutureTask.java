/*
 * A FutureTask whose get variants, when called on the background worker thread before the task is
 * done, first run the task on that thread. A worker-thread caller therefore computes the result
 * itself rather than waiting for another thread to run it. Callers on other threads block as with
 * a plain FutureTask.
 */
package com.fenbetia;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class GuardedFutureTask<T> extends FutureTask<T>
{
	GuardedFutureTask(Callable<T> callable)
	{
		super(callable);
	}

	@Override
	public T get() throws ExecutionException, InterruptedException
	{
		if (!isDone() && BackgroundWorker.isOnWorkerThread())
		{
			// FutureTask.run does nothing if the task has already started, so a task running on
			// another thread is still awaited by super.get.
			run();
		}
		return super.get();
	}

	@Override
	public T get(long l, TimeUnit timeunit)
			throws ExecutionException,
			InterruptedException,
			TimeoutException
	{
		if (!isDone() && BackgroundWorker.isOnWorkerThread())
		{
			// The inline run is not bound by the timeout; only the following wait is.
			run();
		}
		return super.get(l, timeunit);
	}
}
