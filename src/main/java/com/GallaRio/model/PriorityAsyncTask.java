package com.GallaRio.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An AsyncTask whose background work runs at normal thread priority instead of AsyncTask's
 * background priority, for short requests the user waits on (e.g. a like tap).
 * doInBackground runs on a worker thread, onPostExecute with its result on the main thread.
 */
public abstract class PriorityAsyncTask<Params, Progress, Result> {
	private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();
	private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	/**
	 * Runs the task after the ones started before it with execute.
	 */
	public final PriorityAsyncTask<Params, Progress, Result> execute(Params... params) {
		return executeOnExecutor(SERIAL_EXECUTOR, params);
	}

	public final PriorityAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
		exec.execute(new Runnable() {
			@Override
			public void run() {
				Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
				final Result result = doInBackground(params);
				MAIN_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		});
		return this;
	}
}
