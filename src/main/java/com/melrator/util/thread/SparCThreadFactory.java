/*
 * Creates threads whose daemon flag, priority and name come from three settable fields, so an
 * ExecutorService given this factory controls how its threads are built. Each created thread is
 * logged at FINEST.
 */
package com.melrator.util.thread;

import com.melrator.framework.annotations.Copyright;
import com.melrator.util.log.LogFactory;

import java.util.concurrent.ThreadFactory;
import java.util.logging.Level;
import java.util.logging.Logger;

/**<br>
 * <b>Thread Factory for all the SPARC applications</b><br>
 * Should be used to control the threading<br>
 * Should be used with {@link java.util.concurrent.ExecutorService} for control over threading<br>
 */
@Copyright(value = "Oct 11 2007 Nimbus")
public class SparCThreadFactory implements ThreadFactory {

    private Logger                  log            = LogFactory.getLogger("SPARC-FRAMEWORK");

    private String                  name;

    private int                     threadPriority;

    private boolean                 isDeamon;

    private int                     count;

    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setDaemon(isDeamon);
        // A priority of 0, the field default, means unset and maps to NORM_PRIORITY (5); any other
        // value goes to setPriority, which throws IllegalArgumentException outside MIN_PRIORITY to
        // MAX_PRIORITY.
        if (threadPriority == 0) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        else {
            thread.setPriority(threadPriority);
        }
        // Without a name the threads are numbered from zero: "<Nimbus worker[0]>", then "<Nimbus
        // worker[1]>"; once a name is set, every later thread gets that same name.
        if (name == null) {
            thread.setName("<Nimbus worker[" + count + "]>");
        }
        else {
            thread.setName(name);
        }
        count++;
        // FINEST still prints, since LogFactory sets its loggers and handlers to ALL.
        log.log(Level.FINEST, "Thread Created--->" + thread);
        return thread;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getThreadPriority() {
        return threadPriority;
    }

    public void setThreadPriority(int threadPriority) {
        this.threadPriority = threadPriority;
    }

    /**
     * @see Thread#isDaemon()
     */
    public boolean isDeamon() {
        return isDeamon;
    }

    /**
     * @see Thread#setDaemon(boolean)
     */
    public void setDeamon(boolean isDeamon) {
        this.isDeamon = isDeamon;
    }
}
