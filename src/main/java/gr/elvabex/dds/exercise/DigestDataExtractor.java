package gr.elvabex.dds.exercise;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the statistics of one session digest at a time; see Digest for the queries.
 */
public class DigestDataExtractor extends Digest {

	/**
	 * Makes the object the current digest. An object without the digest's sections is refused and
	 * leaves the current one in place.
	 */
	public boolean setJson(JSONObject digest) {
		if (digest == null || !digest.has("timeBasedDigestData") || !digest.has("eventBasedDigestData")
				|| !digest.has("hottestDocuments")) {
			return false;
		}
		json = digest;
		return true;
	}

	public JSONObject readJson() {
		return json;
	}

	/**
	 * True when every name is the label of one of the current digest's hottest documents.
	 */
	public boolean matchedDataFile(String... fileNames) {
		JSONArray documents = json.optJSONArray("hottestDocuments");
		if (documents == null) {
			return false;
		}
		for (String fileName : fileNames) {
			boolean found = false;
			for (int i = 0; i < documents.length() && !found; i++) {
				found = fileName.equals(documents.getJSONObject(i).optString("label"));
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean matchedSessionDigestFile() {
		return json != null;
	}

	@Override
	public boolean summarizeSessionDigests(JSONArray digests) {
		for (Object digest : digests) {
			if (!(digest instanceof JSONObject) || !setJson((JSONObject) digest)) {
				return false;
			}
		}
		return digests.length() > 0;
	}

	@Override
	public void resetStats() {
		json = null;
	}
}
