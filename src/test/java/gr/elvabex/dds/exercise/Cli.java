package gr.elvabex.dds.exercise;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs the program's start, ExerciseBase.main, as a user does from a shell, in its own JVM with the
 * given working folder, a home folder of its own (for the preferences file), standard input and environment.
 */
public final class Cli {

	public final File dir;
	public final List<String> jvmOptions = new ArrayList<>();
	public final Map<String, String> env = new java.util.HashMap<>();

	public Cli(File dir) {
		this.dir = dir;
		new File(dir, "home").mkdirs();
	}

	public String run(String... args) throws IOException, InterruptedException {
		return runWithInput("", args);
	}

	/** Runs the program and returns what it printed, standard error after standard output. */
	public String runWithInput(String input, String... args) throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java",
				"-cp", System.getProperty("java.class.path"), "-Duser.language=en",
				"-Duser.home=" + new File(dir, "home").getAbsolutePath()));
		cmd.addAll(jvmOptions);
		cmd.add(ExerciseBase.class.getName());
		cmd.addAll(Arrays.asList(args));
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
		pb.environment().remove("LC_CTYPE");
		pb.environment().putAll(env);
		Process p = pb.start();
		try (OutputStream in = p.getOutputStream()) {
			in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		byte[] out = p.getInputStream().readAllBytes();
		if (!p.waitFor(120, TimeUnit.SECONDS)) {
			p.destroyForcibly();
		}
		return new String(out, StandardCharsets.UTF_8);
	}
}
