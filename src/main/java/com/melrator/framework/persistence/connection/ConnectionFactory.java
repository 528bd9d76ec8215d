package com.melrator.framework.persistence.connection;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collections;

/**
 * The framework's JDBC connection factory.
 */
public final class ConnectionFactory {

	private ConnectionFactory() {
	}

	/**
	 * Releases what JDBC holds in this JVM: every driver registered with the DriverManager is
	 * deregistered, so no connection can be made once the shutdown actions ran.
	 */
	public static void shutDown() throws SQLException {
		for (Driver driver : Collections.list(DriverManager.getDrivers())) {
			DriverManager.deregisterDriver(driver);
		}
	}
}
