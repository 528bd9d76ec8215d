package com.melrator.util.thread;

import com.melrator.framework.annotations.Copyright;
import com.melrator.util.log.LogFactory;

import java.util.logging.Logger;

/**
 *  
 * 
 * Abstract worker implementation<br>
 * This doesnt provide thread safety for the resource held<br>
 * The notion being the Worker should posses a resource and do the work with that
 * alone it can be used by a <b>single</b> thread only<br>
 * if multiple threads are to be used on the same instance then appropriate synchronisation should be used
 * 
 */
@Copyright(value = "Aug 05 2007 Nimbus Labs")
public abstract class AbstractWorker implements Worker {

    protected Logger log = LogFactory.getLogger("SPARC-FRAMEWORK");
    
    protected Object[] obj;

    /**
     * The given objects are the worker's resource; the varargs array is stored as passed, not
     * copied.
     */
    public AbstractWorker(Object... objects) {
        this.obj = objects;
    }

    public abstract void doWork();

    /**
     * Final, so subclasses put their work in doWork and cannot change what the thread runs.
     */
    public final void run() {
        doWork();
    }

}
