/*
 * Runnable that prints a shutdown notice to standard output, then calls
 * ConnectionFactory.shutDown.
 */
package com.melrator.util.thread.hooks;

import com.melrator.framework.annotations.Copyright;
import com.melrator.framework.persistence.connection.ConnectionFactory;

@Copyright(value = "Oct 12 2007 SparC")
public class ShutDownHook implements Runnable {

	public void run() {
		System.out
				.println("<SPARC-FRAMEWORK> <INFO> <generated> :Performing Shutdown Actions ....");
		// Any exception from shutDown is caught and its stack trace printed, so run returns
		// normally.
		try {
			ConnectionFactory.shutDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
