/*
 * Keeps a static registry from queue names to WorkQueue pools. addToWorkQueue creates a default
 * five-thread queue the first time a name is used, then hands it the task; initWorkQueue lets a
 * caller create a queue of a chosen size in advance. A JVM shutdown hook calls destroyAll, which
 * destroys every registered queue. getWorker hands out standalone threads from WorkerFactory.
 */
package com.melrator.util.thread;

import com.melrator.util.log.LogFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.logging.Logger;

/**
 * Keeps named work queues, each backed by its own pool of worker threads<br>
 */
public class ThreadManager {

    private static final Logger         log     = LogFactory.getLogger("THREAD");

    private static Map<String, WorkQueue> queues;

    private static int    count;

    private static final WorkerFactory factory;
    static final String CLS = ThreadManager.class.getName();
    static {
        factory = new WorkerFactory();
        queues = new ConcurrentHashMap<String, WorkQueue>();
        // shutdown hook for destruction
        Runtime.getRuntime().addShutdownHook(new Thread() {

            public void run() {
                destroyAll();
            }
        });
        log.info(CLS+" initialized ");
    }

    public static final Thread getWorker(Runnable r) {
        return factory.newThread(r);
    }

    /**
     * Synchronized, so that concurrent first uses of one name through this method create only one
     * queue.
     */
    public static synchronized void addToWorkQueue(String queueName, Runnable r) {
        log.entering(CLS,"addToWorkQueue");
        if(queues.get(queueName)==null) {
            initWorkQueue(queueName);
        }
        queues.get(queueName).execute(r);
        log.exiting(CLS,"addToWorkQueue");
    }

    public static void initWorkQueue(String qName) {  
        log.entering(CLS,"initWorkQueue");
        WorkQueue queue = new WorkQueue(qName);
        // put overwrites any queue already registered under this name; the old queue is not
        // destroyed here.
        queues.put(qName, queue);
        log.exiting(CLS,"initWorkQueue");
    }

    public static void initWorkQueue(String qName, int nThreads) {
        log.entering(CLS,"initWorkQueue");
        WorkQueue queue = new WorkQueue(qName, nThreads);
        queues.put(qName, queue);
        log.exiting(CLS,"initWorkQueue");
    }

    public static void destroyAll() {
        log.entering(CLS,"destroyAll");
        for(Map.Entry<String, WorkQueue> e : queues.entrySet()) {
            WorkQueue q = e.getValue();
            q.destroy();
        }
        log.exiting(CLS,"destroyAll");
    }
    
    // creates named worker threads on demand, numbered by a running count
    private static class WorkerFactory implements ThreadFactory {

        /**
         * Synchronized because count is a shared static; the first thread is named "<Nimbus>
         * worker :1".
         */
        public synchronized Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            count++;
            t.setName("<Nimbus> worker :" + count);
            log.info("Created Thread : " + t.getName());
            return t;

        }
    }

}
