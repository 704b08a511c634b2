/*
 * Reads session statistics from a digest JSON held in one static field, which subclasses assign
 * and the other three interface methods rely on. Every getter follows a fixed key path and casts
 * the value to int. When a key is missing, it logs through ExerciseController's logger by way of
 * JsonKeyErrorException and returns Integer.MIN_VALUE, or false for isMethodConstructed.
 */
package gr.elvabex.dds.exercise.exercises;

import gr.elvabex.dds.exercise.ExerciseController;
import gr.elvabex.dds.exercise.JsonKeyErrorException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Digest implements DataExport {
    /**
     * Shared by all instances, so a subclass must set it before any getter is called. An uncaught
     * ClassCastException follows if a value read here is not an Integer.
     */
    protected static JSONObject json;

    @Override
    public int getEditDuration() {
        try {
            return (int) json.getJSONObject("timeBasedDigestData").getJSONObject("timeBasedStats").get("editTime");
        } catch (JSONException e) {
            setJsonException("Json Key Error", e);
            return Integer.MIN_VALUE;
        }
    }

    @Override
    public int getTotalEvents() {
        try {
            return (int) json.getJSONObject("eventBasedDigestData").getJSONObject("eventBasedStats").get("totalEventCount");
        } catch (JSONException e) {
            setJsonException("Json Key Error", e);
            return Integer.MIN_VALUE;
        }
    }

    @Override
    public int getEditEvents() {
        try {
            return (int) json.getJSONObject("eventBasedDigestData").getJSONObject("eventBasedStats").get("editEventCount");
        } catch (JSONException e) {
            setJsonException("Json Key Error", e);
            return Integer.MIN_VALUE;
        }
    }

    @Override
    public int getMethodEdits() {
        int methodEdits;
        try {
            methodEdits = (int) json.getJSONObject("eventBasedDigestData").getJSONObject("changes").getJSONObject("edits").get("methodChangesCount");
        } catch (JSONException e) {
            setJsonException("Json Key Error", e);
            return Integer.MIN_VALUE;
        }
        return methodEdits;
    }

    @Override
    public int getMethodDeletions() {
        int methodDeletions;
        try {
            methodDeletions = (int) json.getJSONObject("eventBasedDigestData").getJSONObject("changes").getJSONObject("deletions").get("methodChangesCount");
        } catch (JSONException e) {
            setJsonException("Json Key Error", e);
            return Integer.MIN_VALUE;
        }
        return methodDeletions;
    }

    @Override
    public int getMethodAdditions() {
        int methodAdds;
        try {
            methodAdds = (int) json.getJSONObject("eventBasedDigestData").getJSONObject("changes").getJSONObject("additions").get("methodChangesCount");
        } catch (JSONException e) {
            setJsonException("Json Key Error", e);
            return Integer.MIN_VALUE;
        }
        return methodAdds;
    }

    @Override
    public int getFileEditEvents(String fileName, String fileExt) {
        try {
            for (Object item : json.getJSONArray("hottestDocuments")) {
                if (((JSONObject) item).get("label").toString().equals(fileName + fileExt)) {
                    return (int) ((JSONObject) item).getJSONObject("detailedEventCount").get("editEventCount");
                }
            }
        } catch (JSONException e) {
            setJsonException("Json Key Error", e);
            return Integer.MIN_VALUE;
        }
        return 0;
    }

    @Override
    public boolean isMethodConstructed(String methodName, int rigorCriteria) {
        int times;
        try {
            times = 0;

            JSONArray methodArray = json.getJSONObject("eventBasedDigestData").getJSONArray("hotChangesTree");
            for (Object object : methodArray) {
                // The whole label must be methodName, "(", any characters, and ")". So "add"
                // counts "add(int,int)" but not "addAll(int)". Regex metacharacters in methodName
                // are not escaped.
                if (((JSONObject) object).get("label").toString().matches(methodName + "['('][\\w[\\W\\w\\W]*',']*[')']")) {
                    times++;
                }
            }
        } catch (JSONException e) {
            setJsonException("Json Key Error", e);
            return false;
        }
        // With rigorCriteria 2, at least two matching labels are required. A value of 0 or less
        // yields true after any successful read.
        return times >= rigorCriteria;
    }

    protected void setJsonException(String title, JSONException e) {
        try {
            // The exception is thrown and caught here only so its full message can be logged. The
            // caller never sees it and picks its own fallback value.
            throw new JsonKeyErrorException(title, e.getMessage());
        } catch (JsonKeyErrorException x) {
            ExerciseController.getInstance().getLogger().Error(x.getFullMessage());
        }
    }
}
