/*
 * Checks that LogFactory hands back one Logger per name and that each record carries the name,
 * level, calling class, calling method and message.
 */
package com.melrator.util.log;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

class LogFactoryTest {

	@Test
	void oneLoggerPerNameWritingNameLevelClassMethodAndMessage() {
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Output goes into buf only around the first getLogger call, yet the later warning is
		// expected in buf, so the logger keeps writing to the stream that was System.out when it
		// was made.
		System.setOut(new PrintStream(buf, true));
		Logger log;
		try {
			log = LogFactory.getLogger("LOGTEST");
		} finally {
			System.setOut(stdout);
		}
		assertSame(log, LogFactory.getLogger("LOGTEST"));
		log.warning("hello");
		assertTrue(buf.toString().contains("] [LOGTEST] [WARNING] LogFactoryTest oneLoggerPerNameWritingNameLevelClassMethodAndMessage() : hello\n"),
				buf.toString());
	}
}
