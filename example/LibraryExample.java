/*
 * Walks through the thread utilities from a caller's side. A named work queue takes three printing
 * tasks and one task that throws, a lone worker thread and a factory-made thread each run and are
 * joined, and TimeoutExecutor runs one Sleeper inside its limit and one past it. Main ends with
 * System.exit, which also runs the ShutDownHook registered at the start.
 */
import com.melrator.util.thread.AbstractWorker;
import com.melrator.util.thread.SparCThreadFactory;
import com.melrator.util.thread.ThreadManager;
import com.melrator.util.thread.TimeoutExecutor;
import com.melrator.util.thread.hooks.ShutDownHook;

import java.util.concurrent.TimeUnit;

/**
 * Uses the thread utilities as a caller of the library does; run after the build from the
 * project's root as: java -cp target/proxyd.jar example/LibraryExample.java
 */
public class LibraryExample {

    public static void main(String[] args) throws Exception {
        Runtime.getRuntime().addShutdownHook(new Thread(new ShutDownHook()));

        ThreadManager.initWorkQueue("EXAMPLE", 2);
        for (int i = 1; i <= 3; i++) {
            // Each task gets its loop index through the constructor, and doWork reads it back as
            // obj[0], so the printed lines tell the tasks apart across the queue's workers.
            ThreadManager.addToWorkQueue("EXAMPLE", new AbstractWorker(i) {
                public void doWork() {
                    System.out.println("task " + obj[0] + " ran on " + Thread.currentThread().getName());
                }
            });
        }
        // Its exception is thrown on a queue worker, not in main; ThreadUtilitiesTest shows a
        // one-worker queue still running the next task after such a failure.
        ThreadManager.addToWorkQueue("EXAMPLE", new AbstractWorker() {
            public void doWork() {
                throw new IllegalStateException("a failing task");
            }
        });

        Thread worker = ThreadManager.getWorker(() -> System.out.println("getWorker ran on " + Thread.currentThread().getName()));
        worker.start();
        worker.join();

        SparCThreadFactory factory = new SparCThreadFactory();
        factory.setName("example-thread");
        Thread named = factory.newThread(() -> System.out.println("factory thread is " + Thread.currentThread().getName()));
        named.start();
        named.join();

        Sleeper inTime = new Sleeper(50);
        // Sleeps 50 ms against a 500 ms limit, so isSuccess reads true; the late Sleeper below
        // sleeps 1000 ms against 200 ms and reads false.
        TimeoutExecutor.execute(inTime, 500, TimeUnit.MILLISECONDS);
        System.out.println("task of 50 ms with a 500 ms timeout succeeded: " + inTime.isSuccess());
        Sleeper late = new Sleeper(1000);
        TimeoutExecutor.execute(late, 200, TimeUnit.MILLISECONDS);
        System.out.println("task of 1000 ms with a 200 ms timeout succeeded: " + late.isSuccess());
        // The late Sleeper's sleep is not cut short; cancel comes after its run ends, as
        // ThreadUtilitiesTest shows, so main waits out about its 1000 ms before reading the flag.
        Thread.sleep(1000);
        System.out.println("late task cancelled: " + late.cancelled);

        System.exit(0);
    }

    /** A task that sleeps for a while, and is cancelled when it ends after its timeout. */
    static class Sleeper implements TimeoutExecutor.CancellableTask {
        private final long millis;
        /**
         * Written by run after a full sleep and read from main, hence volatile; an interrupted
         * sleep leaves it false.
         */
        private volatile boolean done;
        volatile boolean cancelled;

        Sleeper(long millis) {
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
            cancelled = true;
        }
    }
}
