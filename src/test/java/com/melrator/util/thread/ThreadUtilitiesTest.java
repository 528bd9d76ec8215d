/*
 * Tests the thread utilities: a named one-worker queue that outlives a failing task and stops on
 * destroyAll, TimeoutExecutor cancelling a late task only after it ends while the next call runs
 * its own task, and SparCThreadFactory's naming, numbering and settings.
 */
package com.melrator.util.thread;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ThreadUtilitiesTest {

	@Test
	void workQueueRunsTasksOnItsWorkersUntilDestroyAll() throws Exception {
		ThreadManager.initWorkQueue("TESTQ", 1);
		String[] ranOn = new String[1];
		CountDownLatch ran = new CountDownLatch(1);
		// The queue has a single worker, so the second task runs only if that worker goes on after
		// the exception from the first.
		ThreadManager.addToWorkQueue("TESTQ", () -> {
			throw new IllegalStateException("task failed");
		});
		ThreadManager.addToWorkQueue("TESTQ", () -> {
			ranOn[0] = Thread.currentThread().getName();
			ran.countDown();
		});
		assertTrue(ran.await(5, TimeUnit.SECONDS));
		assertEquals("<Nimbus> TESTQ Worker :0", ranOn[0]);
		// Workers are found by name prefix among all live threads; count 1 must give exactly one,
		// and after destroyAll it must end within 5 s.
		List<Thread> workers = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("<Nimbus> TESTQ ")).collect(Collectors.toList());
		assertEquals(1, workers.size());
		ThreadManager.destroyAll();
		workers.get(0).join(5000);
		assertFalse(workers.get(0).isAlive());
	}

	@Test
	void lateTaskIsCancelledAndTheNextCallRunsItsOwnTask() throws Exception {
		SleepingTask late = new SleepingTask(600);
		// Late sleeps 600 ms against 200 ms, so execute returns with it unfinished; next sleeps 50
		// ms and succeeds; late's cancel arrives afterwards with its done flag already set, and
		// next's latch stays at 1 because it is never cancelled.
		TimeoutExecutor.execute(late, 200, TimeUnit.MILLISECONDS);
		assertFalse(late.isSuccess());
		SleepingTask next = new SleepingTask(50);
		TimeoutExecutor.execute(next, 200, TimeUnit.MILLISECONDS);
		assertTrue(next.isSuccess());
		assertTrue(late.cancelled.await(5, TimeUnit.SECONDS));
		assertTrue(late.isSuccess());
		assertEquals(1, next.cancelled.getCount());
	}

	@Test
	void threadFactoryNumbersUnnamedThreadsAndAppliesSettings() {
		SparCThreadFactory factory = new SparCThreadFactory();
		Runnable r = () -> {
		};
		Thread first = factory.newThread(r);
		// Unnamed threads are numbered from 0 by a counter that carries over between calls on the
		// same factory.
		assertEquals("<Nimbus worker[0]>", first.getName());
		assertEquals("<Nimbus worker[1]>", factory.newThread(r).getName());
		assertEquals(Thread.NORM_PRIORITY, first.getPriority());
		factory.setName("named");
		factory.setThreadPriority(Thread.MAX_PRIORITY);
		factory.setDeamon(true);
		Thread named = factory.newThread(r);
		assertEquals("named", named.getName());
		assertEquals(Thread.MAX_PRIORITY, named.getPriority());
		assertTrue(named.isDaemon());
	}

	private static final class SleepingTask implements TimeoutExecutor.CancellableTask {
		private final long millis;
		private volatile boolean done;
		final CountDownLatch cancelled = new CountDownLatch(1);

		SleepingTask(long millis) {
			this.millis = millis;
		}

		public void run() {
			try {
				Thread.sleep(millis);
				done = true;
			} catch (InterruptedException e) {
			}
		}

		public boolean isSuccess() {
			return done;
		}

		public void cancel() {
			cancelled.countDown();
		}
	}
}
