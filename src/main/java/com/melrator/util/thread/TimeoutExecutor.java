/*
 * Runs a CancellableTask with a time limit, reusing single-thread services kept in a pool of at
 * most ten. execute borrows or creates a service, and submit runs the task on that service's
 * thread and waits on a one-slot mailbox. The worker posts isSuccess, the waiter posts false on
 * timeout, and whichever offer lands first decides the result.
 */
package com.melrator.util.thread;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TimeoutExecutor {
	
	private static BlockingQueue<TimedExecutorService> POOL = new LinkedBlockingQueue<TimedExecutorService>(10);
	
	public interface CancellableTask extends Runnable {
		boolean isSuccess();
		void cancel();
	}

	public TimeoutExecutor() {
	}
	
	/**
	 * Borrows or creates a service, waits up to the timeout for the task, then hands the service
	 * back to the pool; a service whose task did not report completion is disposed of instead.
	 */
	public static void execute(CancellableTask task, long timeout, TimeUnit timeUnit) throws InterruptedException {
		TimedExecutorService service = POOL.poll();
		if (null == service) 
			service = new TimedExecutorService();
		
		boolean isCompleted = false;
		try {
			isCompleted = service.submit(task,timeout,timeUnit);
		} finally {
			// A service goes back to the pool only when its task reported success and the pool has
			// room; otherwise its executor is shut down.
			if ( !isCompleted || !POOL.offer(service)) {
				service.dispose();
			}
		}
	}
	
	private static final class TimedExecutorService implements Runnable {
		
		
		private final ExecutorService executor = Executors.newSingleThreadExecutor();
		
		private final BlockingQueue<Boolean> mailbox = new ArrayBlockingQueue<Boolean>(1);
		
		private CancellableTask task;
		
		public void run() {
			try {
				task.run();
			} finally {
				// The offer fails only if the waiter already timed out and filled the slot with
				// false, so a late task is cancelled.
				if (!mailbox.offer(task.isSuccess())) {
					task.cancel();
				}
			}
		}

		public boolean submit(CancellableTask task, long timeout, TimeUnit timeUnit) throws InterruptedException {
			this.task = task;
			executor.submit(this);
			Boolean isCompleted = mailbox.poll(timeout,timeUnit);
			if (null == isCompleted) {
				// A failed offer here means the worker posted its result between the timeout and
				// this line, so that result is taken instead.
				if ( !mailbox.offer(false) ) {
					isCompleted = mailbox.take();
				} else {
					isCompleted = false;
				}
			}
			return isCompleted;
		}

		public void dispose() {
			executor.shutdown();
		}
		
	}
	
}
