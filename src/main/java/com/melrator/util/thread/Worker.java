/*
 * Declares a Runnable whose work is done in doWork.
 */
package com.melrator.util.thread;

import com.melrator.framework.annotations.Copyright;

@Copyright(value = "Aug 05 2007 Nimbus Labs")
public interface Worker extends Runnable {
        
        public void doWork();
}
