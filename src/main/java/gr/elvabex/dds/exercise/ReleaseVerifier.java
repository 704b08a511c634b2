/*
 * Fetches a remote list of exercise revisions for a course and compares one exercise's entry
 * against the locally loaded exercise. The constructor does all the input and output: it downloads
 * the list, then loads the local exercises numbered 1 up to the count of remote entries, using
 * student id 0. check only reads the two maps, so any network or loading failure surfaces from the
 * constructor as an Exception wrapping a translated message.
 */
package gr.elvabex.dds.exercise;

import gr.elvabex.dds.exercise.exercises.Exercise;
import gr.elvabex.dds.exercise.exercises.ExerciseIntf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ReleaseVerifier {

	private String courseName;

	public ReleaseVerifier(String courseName) throws Exception {
		URL url;
		BufferedReader br;
		String line;
		String[] versions;

		this.courseName = courseName;

		// Obtain remote file with current versions
		webVersions = new HashMap<Integer, String>();
		try {
			// The VERSIONS_URL environment variable, when set, replaces the default address.
			String userUrl = System.getenv("VERSIONS_URL");
			url = new URL(userUrl != null ? userUrl
					: "https://exercises.example/versions/course-ver.txt");
			br = new BufferedReader(new InputStreamReader(url.openStream()));
			while ((line = br.readLine()) != null) {
				line = line.trim();
				// Each kept line needs exactly two space-separated fields, with a numeric first
				// field. For example, "3 r12" stores 3 → "r12", while other lines are skipped.
				versions = line.split("[ ]+");
				if (versions.length == 2)
					webVersions.put(Integer.valueOf(versions[0].trim()),
							versions[1].trim());
			}
			br.close();
		} catch (Exception e) {
			throw new Exception(Messages.getMessage("internalError",
					Messages.getMessage("webError")), e);
		}

		// Obtain the revisions of the locally available exercises
		localVersions = new HashMap<Integer, String>();
		for (int i = 1; i <= webVersions.size(); i++) {
			try {
				ExerciseIntf ex = Exercise.loadExercise(courseName, i, 0);
				localVersions.put(Integer.valueOf(i), ex.getRevision());
			} catch (Exception e) {
				throw new Exception(Messages.getMessage("internalError",
						Messages.getMessage("exerciseLoadingError", "" + i)), e);
			}
		}

	}

	public boolean check(int exerciseNo) throws Exception {
		String wv;
		String cv;
		wv = webVersions.get(exerciseNo);
		if (wv == null)
			throw new Exception(Messages.getMessage("internalError",
					Messages.getMessage("exerciseWebVersionNotAvailable", ""
							+ exerciseNo)));
		else {
			cv = localVersions.get(exerciseNo);
			if (cv == null)
				throw new Exception(Messages.getMessage(
						"internalError",
						Messages.getMessage("exerciseIntVersionNotAvailable",
								"" + exerciseNo)));
			else {
				// The comparison is an exact string match, so "r12" and "r12 " differ, although
				// loaded values were trimmed.
				return wv.compareTo(cv) == 0;
			}

		}

	}

	private Map<Integer, String> localVersions;

	private Map<Integer, String> webVersions;
}
