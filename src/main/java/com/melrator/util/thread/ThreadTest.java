/*
 * Starts one thread named "MY THREAD" that runs an anonymous AbstractWorker whose doWork prints an
 * empty string.
 */
package com.melrator.util.thread;

public class ThreadTest {
    
    public void execute() {
        final Worker work = new AbstractWorker("") {

            public void doWork() {
                System.out.print("");
            }

        };
        
        Thread thread = new Thread(work,"MY THREAD");
        thread.start();
    }
}
