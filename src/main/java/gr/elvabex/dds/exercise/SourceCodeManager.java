package gr.elvabex.dds.exercise;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

import org.xml.sax.InputSource;

import com.puppycrawl.tools.checkstyle.AbstractAutomaticBean.OutputStreamOptions;
import com.puppycrawl.tools.checkstyle.Checker;
import com.puppycrawl.tools.checkstyle.ConfigurationLoader;
import com.puppycrawl.tools.checkstyle.ConfigurationLoader.IgnoredModulesOptions;
import com.puppycrawl.tools.checkstyle.DefaultLogger;
import com.puppycrawl.tools.checkstyle.PropertiesExpander;
import com.puppycrawl.tools.checkstyle.api.CheckstyleException;

/**
 * Compiles a task's answer and given classes in the exercise folder and checks the formatting of the answers.
 * A name is a class whose file is {@code <sourcePath>/<name>.java}; a name that already has an extension
 * (e.g. {@code "answer.xml"}) is a file name as given. Only the .java files are compiled and checked.
 */
public final class SourceCodeManager {

	/** The Checkstyle configuration beside this class. */
	private static final String FORMATTING_CHECKS = "formatting_checks.xml";

	private final List<File> answerFiles = new ArrayList<File>();
	private final List<File> givenFiles = new ArrayList<File>();

	public SourceCodeManager(List<String> answerClasses, List<String> givenClasses, String sourcePath) {
		for (String name : answerClasses) {
			answerFiles.add(toFile(name, sourcePath));
		}
		for (String name : givenClasses) {
			givenFiles.add(toFile(name, sourcePath));
		}
	}

	private static File toFile(String name, String sourcePath) {
		return new File(sourcePath, name.contains(".") ? name : name + ".java");
	}

	private static List<File> javaFiles(List<File> files) {
		List<File> result = new ArrayList<File>();
		for (File file : files) {
			if (file.getName().endsWith(".java")) {
				result.add(file);
			}
		}
		return result;
	}

	/** True when the JDK's compiler is available (not on a plain JRE). */
	public boolean hasCompiler() {
		return ToolProvider.getSystemJavaCompiler() != null;
	}

	/** The answer files, then the given files. */
	public List<File> getFiles() {
		List<File> files = new ArrayList<File>(answerFiles);
		files.addAll(givenFiles);
		return files;
	}

	/**
	 * Compiles the .java files into outDir with the program's own classpath (nothing when there are none).
	 * @return the compile errors only (warnings and notes are left out)
	 */
	public DiagnosticCollector<JavaFileObject> compile(String outDir) {
		DiagnosticCollector<JavaFileObject> errors = new DiagnosticCollector<JavaFileObject>();
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		List<File> files = javaFiles(getFiles());
		if (files.isEmpty()) {
			return errors;
		}
		List<String> options = Arrays.asList("-d", outDir, "-classpath", System.getProperty("java.class.path"),
				"-encoding", "UTF-8", "-proc:none", "-nowarn", "-Xlint:none");
		try (StandardJavaFileManager fileManager = compiler.getStandardFileManager(null, null, null)) {
			Iterable<? extends JavaFileObject> units = fileManager.getJavaFileObjectsFromFiles(files);
			compiler.getTask(null, fileManager, diagnostic -> {
				if (diagnostic.getKind() == Diagnostic.Kind.ERROR) {
					errors.report(diagnostic);
				}
			}, options, null, units).call();
		} catch (IOException e) {
			// only closing the file manager throws; the errors are already collected
		}
		return errors;
	}

	/**
	 * Checks the answer .java files with the formatting checks and writes each violation (file:line:column) to
	 * report. Metric: 1 - numErrs / (10 * numUnits), not below 0, i.e. each violation costs a tenth of a file
	 * (1 when no .java file is checked).
	 */
	public QualitySummary checkCodeFormattingQuality(File report) throws IOException, CheckstyleException {
		List<File> files = javaFiles(answerFiles);
		String config = SourceCodeManager.class.getResource(FORMATTING_CHECKS).toString();
		Checker checker = new Checker();
		checker.setModuleClassLoader(Checker.class.getClassLoader());
		checker.configure(ConfigurationLoader.loadConfiguration(new InputSource(config),
				new PropertiesExpander(System.getProperties()), IgnoredModulesOptions.OMIT));
		checker.addListener(new DefaultLogger(new FileOutputStream(report), OutputStreamOptions.CLOSE));
		int numErrs;
		try {
			numErrs = checker.process(files);
		} finally {
			checker.destroy();
		}
		int numUnits = files.size();
		double metric = numUnits == 0 ? 1.0 : Math.max(0.0, 1.0 - numErrs / (10.0 * numUnits));
		return new QualitySummary(numUnits, numErrs, metric, report);
	}

}
