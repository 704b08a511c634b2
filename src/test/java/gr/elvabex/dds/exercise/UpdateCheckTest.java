/*
 * Checks the version check that runs before a command unless -n is given. A hosts file passed to
 * the child JVM decides what the local host name resolves to. VERSIONS_URL points the check at a
 * small HTTP server on the loopback address that serves a list of exercise versions. Each outcome
 * is matched by its warning or error text, and the command must still go on to print the exercise.
 */
package gr.elvabex.dds.exercise;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

/**
 * The update check that the commands run without -n, against a version list served on this machine.
 */
class UpdateCheckTest {

	@TempDir
	File dir;

	@Test
	void checkOutcomes() throws Exception {
		Cli cli = new Cli(dir);
		String host = InetAddress.getLocalHost().getHostName();
		File hosts = new File(dir, "hosts");
		// The child JVM resolves names from this file rather than from the system.
		cli.jvmOptions.add("-Djdk.net.hosts.file=" + hosts.getAbsolutePath());

		// A loopback host address: no network, the command goes on
		Files.writeString(hosts.toPath(), "127.0.0.1 " + host + "\n");
		String out = cli.run("-v", "ISDI", "1", "80134");
		assertTrue(out.contains("Warning: The network is not available.") && out.contains("Έκδοση άσκησης"), out);

		// The host name now gets a non-loopback address, so the check goes on to fetch the list,
		// while localhost still resolves.
		Files.writeString(hosts.toPath(), "192.0.2.1 " + host + "\n127.0.0.1 localhost\n");
		// Each line gives an exercise number and its version: exercise 1 matches, exercise 2
		// differs and exercise 3 is missing, which gives the three outcomes checked below.
		byte[] list = "1 1.0\n2 0.9\n".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system choose a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, list.length);
			ex.getResponseBody().write(list);
			ex.close();
		});
		server.start();
		cli.env.put("VERSIONS_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/course-ver.txt");
		try {
			out = cli.run("-p", "ISDI", "1", "80134");
			assertTrue(out.contains("You have the latest version") && out.contains("Task 1"), out);
			assertTrue(cli.run("-v", "ISDI", "2", "80134").contains("Warning: A newer version"));
			assertTrue(cli.run("-v", "ISDI", "3", "80134").contains("Error: Error checking the exercise version"));
			assertFalse(cli.run("-n", "-v", "ISDI", "1", "80134").contains("Checking for a new version"));
		} finally {
			server.stop(0);
		}
		// With the server stopped the list cannot load, yet the exercise version is still printed.
		out = cli.run("-v", "ISDI", "1", "80134");
		assertTrue(out.contains("Error: Error loading the version data.") && out.contains("Έκδοση άσκησης"), out);
	}
}
