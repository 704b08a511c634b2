/*
 * Stand-in for the two servers that the program talks to and no machine here reaches:
 * - the versions server, whose list "course-ver.txt" (lines "<number> <revision>") ReleaseVerifier reads;
 * - the grading server, to which the submit dialog (gui/SubmitDialog) posts a grade as JSON.
 * It is NOT the real server: it only serves a file the operator writes and keeps what is posted to it.
 *
 * Start (JDK alone, from the repository root):
 *   java stubs/StandInServer.java <port> <data-folder>
 * GET of any path ending in "course-ver.txt" answers <data-folder>/course-ver.txt (404 when it is absent).
 * POST of a JSON object answers 200 and stores it as <data-folder>/submission-<n>.json with the fields
 * "ip" and "timestamp" added, ready for a teacher's `java -jar Exercise.jar -v <file> --lsp`;
 * a body that is not a JSON object answers 400.
 * Point the program at it with the environment variables
 *   VERSIONS_URL=http://127.0.0.1:<port>/course-ver.txt
 *   SUBMIT_URL=http://127.0.0.1:<port>/submit
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class StandInServer {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static Path data;

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java stubs/StandInServer.java <port> <data-folder>");
			System.exit(2);
		}
		data = Files.createDirectories(Path.of(args[1]));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", StandInServer::handle);
		server.start();
		System.out.println("Stand-in server on http://127.0.0.1:" + args[0] + "/ serving " + data.toAbsolutePath());
	}

	private static void handle(HttpExchange ex) throws IOException {
		String ip = ex.getRemoteAddress().getAddress().getHostAddress();
		String now = LocalDateTime.now().format(TIME);
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		int status;
		byte[] body;
		if ("GET".equals(method) && path.endsWith("course-ver.txt")) {
			Path list = data.resolve("course-ver.txt");
			status = Files.isRegularFile(list) ? 200 : 404;
			body = status == 200 ? Files.readAllBytes(list) : "no course-ver.txt\n".getBytes(StandardCharsets.UTF_8);
		} else if ("POST".equals(method)) {
			String json = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
			if (json.startsWith("{")) {
				String rest = json.substring(1).trim();
				String fields = "\"ip\":\"" + ip + "\",\"timestamp\":\"" + now + "\"" + (rest.startsWith("}") ? "" : ",");
				Path file = store("{" + fields + rest);
				status = 200;
				body = ("OK " + file.getFileName() + "\n").getBytes(StandardCharsets.UTF_8);
			} else {
				status = 400;
				body = "body is not a JSON object\n".getBytes(StandardCharsets.UTF_8);
			}
		} else {
			status = 404;
			body = "not found\n".getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		System.out.println(now + " " + ip + " " + method + " " + path + " " + status);
	}

	/** Writes the submission to the first free submission-<n>.json, so a restart overwrites none. */
	private static synchronized Path store(String json) throws IOException {
		int n = 1;
		while (Files.exists(data.resolve("submission-" + n + ".json")))
			n++;
		return Files.writeString(data.resolve("submission-" + n + ".json"), json, StandardCharsets.UTF_8);
	}
}
