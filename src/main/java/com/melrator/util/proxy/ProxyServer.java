/*
 * Runs a TCP forwarder. main reads options built by constructOptions, requires a listen port, a
 * tunnel host and a tunnel port, and otherwise prints usage through showHelp and exits. It then
 * accepts clients forever, opens a matching upstream socket for each, and starts two Relay tasks
 * on a cached pool, one per direction, echoing the traffic to standard output when -v is given.
 */
package com.melrator.util.proxy;

import com.melrator.util.log.LogFactory;
import com.melrator.util.thread.SparCThreadFactory;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;

/**
 * 
 *
 * TCP Proxy for exposing internal servers to the world 
 * configurable traffic inspection and logging. 
 * 
 */
public class ProxyServer {
	
	private final static Logger log = LogFactory.getLogger("PROXY");
	
	private static boolean isVerbose = false;

	public static void main(String[] args) throws IOException {

		final CommandLineParser parser = new PosixParser();
		final Options ops = constructOptions();
		CommandLine cl = null;
		try {
			cl = parser.parse(ops, args);
		} catch (ParseException e) {
			System.err.println("Invalid option : " + e.getMessage());
			showHelp(ops);
			// Exit codes are -1 for unparseable options, 0 for help and 1 for a missing required
			// option; because System.exit does not return, cl is non-null past this point.
			System.exit(-1);
		}
		if (cl.hasOption('?')) {
			showHelp(ops);
			System.exit(0);
		}
		if (cl.hasOption('v')) {
			isVerbose = true;
		}
		int listenport = 0;
		String tunnelhost = null;
		int tunnelport = 0;
		if (cl.hasOption('l') && cl.getOptionValue('l') != null) {
			// A non-numeric port throws NumberFormatException out of main before anything is
			// bound.
			listenport = Integer.parseInt(cl.getOptionValue('l'));
		} else {
			showHelp(ops);
			System.exit(1);
		}
		if (cl.hasOption('h') && cl.getOptionValue('h') != null) {
			tunnelhost = cl.getOptionValue('h');
		} else {
			showHelp(ops);
			System.exit(1);
		}
		if (cl.hasOption('p') && cl.getOptionValue('p') != null) {
			tunnelport = Integer.parseInt(cl.getOptionValue('p'));
		} else {
			showHelp(ops);
			System.exit(1);
		}
		// A listen port of 0 makes ServerSocket bind to any free port the system picks.
		ServerSocket ss = new ServerSocket(listenport);
		// thread factory on demand :)
		ExecutorService threadPool = Executors.newCachedThreadPool(new SparCThreadFactory());
		log.info("ProxyServer : ready to rock and roll on port " + listenport);
		while (true) {
			Socket sc = ss.accept();
			// The upstream connect runs on the accepting thread before the relays start; when it
			// fails, the client is closed and the proxy goes on accepting.
			Socket st;
			try {
				st = new Socket(tunnelhost, tunnelport);
			} catch (IOException e) {
				log.warning("Connection to port " + tunnelport + " on host " + tunnelhost + " failed : " + e);
				sc.close();
				continue;
			}
			log.info("Connection from " + sc.getRemoteSocketAddress() + " tunnelling port " + listenport + " to port " + tunnelport + " on host "
					+ tunnelhost);
			// one relay per direction; verbose mode copies the traffic to stdout
			Relay out = new Relay(sc.getInputStream(), st.getOutputStream(), isVerbose ? System.out : null);
			Relay in = new Relay(st.getInputStream(), sc.getOutputStream(), isVerbose ? System.out : null);
			// Each connection takes two pool threads, and the cached pool creates new ones
			// whenever none are idle.
			threadPool.execute(out);
			threadPool.execute(in);
		}
	}

	/**
	 * Builds the command line options of the proxy
	 * 
	 * @return the supported options
	 */
	private static Options constructOptions() {
		final Options options = new Options();
		options.addOption("?", "help", false, "Prints the usage help info(ie this)");
		options.addOption("l", "lp", true, "Listen port");
		options.addOption("h", "th", true, "Tunnel Host");
		options.addOption("p", "tp", true, "Tunnel Port");
		options.addOption("v", "verbose", false, "Verbose Operations (Prints the traffic data)");
		return options;
	}

	private static void showHelp(Options options) {
		HelpFormatter formatter = new HelpFormatter();
		String line = "-----------------------------------------------------";
		// The dashed line frames the option list as both header and footer.
		formatter.printHelp("java -jar proxyd.jar <options>", line, options, line + "\n" + "</Nimbus>");
	}
}
