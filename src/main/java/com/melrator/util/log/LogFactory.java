/*
 * Hands out java.util.logging loggers by name, each printing formatted lines straight to standard
 * output. getLogger builds a logger with no resource bundle, attaches a console handler that
 * flushes after every record, opens all levels and caches the result. SimpleFormatter builds each
 * line, and both it and the static initializer take their timestamp from getCurentTimeInstance,
 * which reuses one shared Date and DateFormat under the class lock.
 */
package com.melrator.util.log;

import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

public final class LogFactory {

	private LogFactory() {
	}

	private static volatile Date dateIns = new Date();

	private static final DateFormat DEFAULT_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.LONG);

	/**
	 * A WeakHashMap entry can be dropped once its key string is no longer strongly reachable
	 * elsewhere; the next getLogger call for that name then builds a new logger.
	 */
	private static Map<String, Logger> loggerCache;
	static {
		System.out.println(getCurentTimeInstance() + " Initializing " + LogFactory.class.getName());
		loggerCache = new WeakHashMap<String, Logger>();
	}

	/**
	 * Function to provide the reference to the Logger object from the factory
	 * 
	 * @param logEntity
	 *            The name of the Logger entity
	 * @return Reference to the Logger object
	 */
	public static Logger getLogger(final String logEntity) {
		if (loggerCache.get(logEntity) != null) {
			return loggerCache.get(logEntity);
		}
		Logger logger = new TrivialLogger(logEntity);
		ConsoleHandler handler = new ConsoleHandler(new SimpleFormatter());
		// Both the handler and the logger are set to ALL, so even FINEST records reach the
		// console.
		handler.setLevel(Level.ALL);
		logger.addHandler(handler);
		logger.setLevel(Level.ALL);
		loggerCache.put(logEntity, logger);
		return logger;
	}

	private static class TrivialLogger extends Logger {

		public TrivialLogger(String name) {
			super(name, null);
		}
	}

	private static class ConsoleHandler extends StreamHandler {

		public ConsoleHandler(Formatter formatter) {
			super(System.out, formatter);
		}

		@Override
		public synchronized void close() throws SecurityException {
			flush();
			super.close();
		}

		@Override
		public synchronized void publish(LogRecord record) {
			super.publish(record);
			// Flushing after each record makes the line appear at once instead of waiting in the
			// StreamHandler buffer.
			flush();
		}
	}

	private static class SimpleFormatter extends Formatter {

		public String format(LogRecord rec) {
			StringBuilder sbul = new StringBuilder();
			String simpleclass = rec.getSourceClassName();
			if (simpleclass != null && simpleclass.contains(".")) {
				// Keeps only the simple class name, so "a.b.Proxy" becomes "Proxy".
				simpleclass = rec.getSourceClassName().substring(rec.getSourceClassName().lastIndexOf(".") + 1);
			}
			sbul.append(getCurentTimeInstance());
			sbul.append(" [").append(rec.getLoggerName()).append("] ").append("[").append(rec.getLevel().getName()).append("] ");
			if (rec.getSourceClassName() != null) {
				// A full line reads like "[time] [PROXY] [INFO] Proxy main() : message".
				sbul.append(simpleclass).append(" ").append(rec.getSourceMethodName()).append("() ");
			}
			sbul.append(": ").append(rec.getMessage());
			sbul.append("\n");
			return sbul.toString();
		}
	}

	/**
	 * Synchronized, as the Date and the DateFormat are shared and not thread safe.
	 * 
	 * @return The current time formatted as a bracketed string
	 */
	public static synchronized String getCurentTimeInstance() {
		// The one shared Date is reset to now before formatting, which is why this method must
		// hold the lock.
		dateIns.setTime(System.currentTimeMillis());
		return new StringBuilder("[").append(DEFAULT_FORMAT.format(dateIns)).append("]").toString();
	}
	

}
