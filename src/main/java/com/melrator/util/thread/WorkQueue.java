package com.melrator.util.thread;

import com.melrator.util.log.LogFactory;

import java.util.LinkedList;
import java.util.logging.Logger;

/**
 * Useful to maintain multiple (Thread) pools (Puddles :)
 *  
 * This just keeps a thread animated do work/ keeps a moving pool
 *  
 */
class WorkQueue {

    // Safe time for the active thread to complete the work
    private static final long SAFE_PEEK_TIME = 200;

    // Number of waits granted to an active thread before it is killed
    private static final int MERCY_CHANCE = 10;

    private static Logger       log       = LogFactory.getLogger("THREAD");

    /**
     * Slots are set to null as their threads are destroyed.
     */
    private final PoolableWorker[] threads;

    /**
     * Pending work, guarded by its own monitor; workers wait on it and execute notifies one of
     * them.
     */
    private final LinkedList<Runnable> queue     = new LinkedList<Runnable>();

    private String              qName;

    /**
     * Starts nThreads workers at once; zero gives a queue with no workers and a negative count
     * throws NegativeArraySizeException.
     */
    public WorkQueue(String qName, int nThreads) {
        threads = new PoolableWorker[nThreads];

        this.qName = qName;

        for (int i = 0; i < nThreads; i++) {
            threads[i] = new PoolableWorker();
            threads[i].setName("<Nimbus> " + qName + " Worker :" + i);
            threads[i].start();
        }
        log.info("Work Queue initialized , Thread Pool size --->" + nThreads);
    }

    public WorkQueue(String qName) {
        this(qName, 5); // default size is only 5
    }

    public void execute(Runnable r) {
        synchronized (queue) {
            queue.addLast(r);
            // wake one idle worker to take the work
            queue.notify();
        }
    }

    // forcefully kills all the threads

    public void destroy() {
        // Holding the queue lock, including while sleeping, blocks execute and keeps workers from
        // taking new work during shutdown.
        synchronized (queue) {
            for (int i = 0; i < threads.length; i++) {
                if (threads[i] != null) {
                    if(!threads[i].isActive) {
                        destroy(i);
                        continue;
                    }
                    else {
                        // if the thread is active give it SAFE_PEEK_TIME msecs for each trial to return.
                        // Total time out is SAFE_PEEK_TIME*MERCY_CHANCE msecs
                        try {
                            // Up to MERCY_CHANCE sleeps of SAFE_PEEK_TIME, so a busy thread gets
                            // at most 10 x 200 = 2000 ms.
                            for(int j = 0; j < MERCY_CHANCE;j++) {
                                if(threads[i].isActive) {
                                    Thread.sleep(SAFE_PEEK_TIME);
                                }
                            }
                        }
                        catch (InterruptedException e) {
                        }
                        finally {
                            // kill it whether or not it finished its work
                            destroy(i);
                        }
                    }
                }
            }
        }

    }
    /**
     * Interrupts the worker and clears its slot; the interrupt does not stop a running task, and
     * a worker waiting for work logs it and ends.
     */
    private void destroy(int index) {
        if (threads[index].isActive) {
            log.warning("Thread " + threads[index].getName() + " killed while in action");
        }
        try {
            threads[index].interrupt();
        }
        catch (Exception e) {            
            return;
        }
        finally {
            // The slot is cleared even when interrupt throws.
            threads[index] = null;
        }
    }

    public class PoolableWorker extends Thread {

        /**
         * Set around each task so destroy can tell busy threads from idle ones.
         */
        private volatile boolean isActive;

        public void run() {

            while (true) {
                Runnable r;
                synchronized (queue) {
                    // A loop, not an if: wakeups can be spurious and another worker may already
                    // have taken the item.
                    while (queue.isEmpty()) {
                        try {
                            queue.wait();
                        }
                        catch (InterruptedException ignored) {
                            log.info("Thread Interrupted :"+this.getName());
                            return;
                        }
                    }
                    r = queue.removeFirst();
                }

                // An exception from a task is logged and the worker moves on to the next one;
                // Errors are not caught.
                try {
                    isActive = true;
                    log.info("Thread " + this.getName() + " executing tasks from Queue " + qName);
                    r.run();
                }
                catch (Exception e) {
                    log.severe("Thread :" + this.getName() + " had thrown an Exception : " + e);
                }
                finally {
                    isActive = false;
                }
            }
        }
    }
}
