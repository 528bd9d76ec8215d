/*
 * Runs ProxyServer.main on daemon threads between real loopback sockets. Each relay test picks
 * free ports, starts a proxy toward an upstream port and drives one client through it, while the
 * command-line checks run the class in a child JVM and match its exit code and output. connect
 * retries until the proxy listens, because main starts on another thread that gives no sign when
 * it is ready.
 */
package com.melrator.util.proxy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

@Timeout(20)
class ProxyServerTest {

	@Test
	void relaysBothWaysAndPassesTheUpstreamClose() throws Exception {
		try (ServerSocket upstream = new ServerSocket(0)) {
			int proxyPort = startProxy(upstream.getLocalPort());
			assertRelayed(proxyPort, upstream);
		}
	}

	@Test
	void refusedUpstreamClosesThatClientOnly() throws Exception {
		// Nothing listens on this port yet, so the proxy's upstream connect is refused and the
		// first client reads end of stream (-1); then an upstream binds the same port and a second
		// client relays normally, so the proxy is still accepting.
		int upstreamPort = freePort();
		int proxyPort = startProxy(upstreamPort);
		try (Socket first = connect(proxyPort)) {
			assertEquals(-1, first.getInputStream().read());
		}
		try (ServerSocket upstream = new ServerSocket(upstreamPort)) {
			assertRelayed(proxyPort, upstream);
		}
	}

	@Test
	void commandLine() throws Exception {
		assertTrue(run(0, "-?").contains("usage: java -jar proxyd.jar <options>"));
		// An unknown option exits with 255; each of the next three calls leaves out one of -l, -h
		// or -p and expects exit code 1.
		assertTrue(run(255, "-x").contains("Invalid option"));
		run(1, "-h", "127.0.0.1", "-p", "1");
		run(1, "-l", "1", "-p", "1");
		run(1, "-l", "1", "-h", "127.0.0.1");
	}

	/** One client through the proxy: its line reaches the upstream, which answers and closes. */
	private static void assertRelayed(int proxyPort, ServerSocket upstream) throws Exception {
		// The upstream reads one line, answers it and closes, and that close is what makes the
		// client's second readLine return null.
		Thread server = new Thread(() -> {
			try (Socket s = upstream.accept()) {
				String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				new PrintWriter(s.getOutputStream(), true).println("upstream got " + line);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		server.setDaemon(true);
		server.start();
		try (Socket client = connect(proxyPort)) {
			new PrintWriter(client.getOutputStream(), true).println("hello");
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
			assertEquals("upstream got hello", in.readLine());
			assertNull(in.readLine());
		}
	}

	private static int startProxy(int upstreamPort) throws Exception {
		int port = freePort();
		Thread proxy = new Thread(() -> {
			try {
				// main blocks while serving, so it runs on a daemon thread that dies with the test
				// JVM; the IOException is rethrown unchecked because Runnable cannot throw it.
				ProxyServer.main(new String[] { "-l", "" + port, "-h", "127.0.0.1", "-p", "" + upstreamPort });
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		});
		proxy.setDaemon(true);
		proxy.start();
		return port;
	}

	/** Connects once the proxy listens. */
	private static Socket connect(int port) throws Exception {
		while (true) {
			try {
				Socket s = new Socket("127.0.0.1", port);
				// The 5 s read timeout stops a stalled relay from hanging a read; a
				// ConnectException means nothing listens yet and is retried every 50 ms, within
				// the class's 20 s limit.
				s.setSoTimeout(5000);
				return s;
			} catch (ConnectException e) {
				Thread.sleep(50);
			}
		}
	}

	private static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Runs the proxy in a child JVM, since main calls System.exit, and returns what it printed. */
	private static String run(int exitCode, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), ProxyServer.class.getName()));
		command.addAll(List.of(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes());
		assertEquals(exitCode, p.waitFor());
		return output;
	}
}
