package cn.calvato.android.support.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask's contract: doInBackground on an executor, the other callbacks on the main looper.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

	public enum Status {
		PENDING, RUNNING, FINISHED
	}

	private static final ThreadFactory DAEMON = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "MyAsyncTask");
			thread.setDaemon(true);
			return thread;
		}
	};

	public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool(DAEMON);
	public static final Executor SERIAL_EXECUTOR = Executors.newSingleThreadExecutor(DAEMON);

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final AtomicBoolean cancelled = new AtomicBoolean();
	private final AtomicBoolean invoked = new AtomicBoolean();
	private volatile Status status = Status.PENDING;
	private Params[] params;

	private final FutureTask<Result> future = new FutureTask<Result>(new Callable<Result>() {
		@Override
		public Result call() {
			invoked.set(true);
			return postResult(doInBackground(params));
		}
	}) {
		@Override
		protected void done() {
			// cancelled before doInBackground started: onCancelled(null) still comes
			if (!invoked.get()) {
				postResult(null);
			}
		}
	};

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled(Result result) {
	}

	public final Status getStatus() {
		return status;
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled.set(true);
		return future.cancel(mayInterruptIfRunning);
	}

	public final MyAsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(SERIAL_EXECUTOR, params);
	}

	public final MyAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, Params... params) {
		if (status != Status.PENDING) {
			throw new IllegalStateException("Cannot execute task: the task is " + status);
		}
		status = Status.RUNNING;
		onPreExecute();
		this.params = params;
		exec.execute(future);
		return this;
	}

	protected final void publishProgress(final Progress... values) {
		if (!isCancelled()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onProgressUpdate(values);
				}
			});
		}
	}

	private Result postResult(final Result result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (isCancelled()) {
					onCancelled(result);
				} else {
					onPostExecute(result);
				}
				status = Status.FINISHED;
			}
		});
		return result;
	}
}
