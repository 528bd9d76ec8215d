/*
 * Checks that running ShutDownHook deregisters a driver that was registered with DriverManager.
 */
package com.melrator.util.thread.hooks;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Driver;
import java.sql.DriverManager;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class ShutDownHookTest {

	@Test
	void shutdownActionsDeregisterEveryDriver() throws Exception {
		// The dynamic proxy acts as a Driver whose equals is identity and whose other methods
		// return null, which is enough for registration and the contains checks.
		Driver driver = (Driver) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Driver.class },
				(proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0] : null);
		DriverManager.registerDriver(driver);
		assertTrue(Collections.list(DriverManager.getDrivers()).contains(driver));
		new ShutDownHook().run();
		assertFalse(Collections.list(DriverManager.getDrivers()).contains(driver));
	}
}
