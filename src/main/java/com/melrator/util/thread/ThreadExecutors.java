/*
 * Holds a logger under the SPARC-FRAMEWORK name and a private method that builds a cached thread
 * pool into a local variable.
 */
package com.melrator.util.thread;

import com.melrator.framework.annotations.Copyright;
import com.melrator.util.log.LogFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * Class to control the threading model for the application framework
 */
@Copyright(value = "Oct 11 Nimbus")
public class ThreadExecutors {

    private Logger log = LogFactory.getLogger("SPARC-FRAMEWORK");

    private void execute() {
        ExecutorService exs = Executors.newCachedThreadPool();
    }
}
