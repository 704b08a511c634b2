/*
 * Reads session statistics from a digest JSON held in one static field, which subclasses must
 * assign before any getter runs. Each getter walks a fixed key path and casts the value it finds
 * to int. If a key is missing, the getter logs through setJsonException and returns
 * Integer.MIN_VALUE, or false for isMethodConstructed. Subclasses supply the other three interface
 * methods. A static helper strips four entries from a digest.
 */
package gr.elvabex.dds.exercise;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Digest implements DataExport {
    /**
     * Static, so every instance and subclass reads the same digest. The value at each key path
     * must be an Integer, because the int cast throws ClassCastException, which is not caught.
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
                // String.matches needs the whole label to fit: methodName, an opening parenthesis,
                // any characters, then a closing parenthesis. So "add" matches "add(int,int)" but
                // not "addAll(int)". methodName is inserted as regex, so any metacharacters in it
                // act as pattern syntax.
                if (((JSONObject) object).get("label").toString().matches(methodName + "['('][\\w[\\W\\w\\W]*',']*[')']")) {
                    times++;
                }
            }
        } catch (JSONException e) {
            setJsonException("Json Key Error", e);
            return false;
        }
        // With rigorCriteria 2, two matching labels, such as two overloads, are needed. A value of
        // 0 or less returns true whenever the array was read.
        return times >= rigorCriteria;
    }

    protected void setJsonException(String title, JSONException e) {
        try {
            // The exception is thrown and caught at once only to build its full message for the
            // controller's logger. Nothing propagates, and each caller returns its own fallback.
            throw new JsonKeyErrorException(title, e.getMessage());
        } catch (JsonKeyErrorException x) {
            ExerciseController.getInstance().getLogger().Error(x.getFullMessage());
        }
    }

    /*********************************************************************
     * Removes unneeded parts from the exported JSON file.
    **********************************************************************/

    public static boolean rmUnneededData(JSONObject json) {
        // Each removal is stored before the OR, so all four run. Returns true if at least one key
        // was present. If timeBasedDigestData is absent, getJSONObject throws an uncaught
        // JSONException.
        boolean rmedValue1 = json.remove("sessionStats") != null;
        boolean rmedValue2 = json.getJSONObject("timeBasedDigestData").remove("diagnosticsLineChart") != null;
        boolean rmedValue3 = json.getJSONObject("timeBasedDigestData").remove("activitiesTimeline") != null;
        boolean rmedValue4 = json.remove("type") != null;

        return (rmedValue1 || rmedValue2 || rmedValue3 || rmedValue4);
    }

}
