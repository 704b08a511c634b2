package gr.elvabex.dds.exercise;

import org.json.JSONArray;

/**
 * Read-only queries over one exported session digest, plus hooks to find and summarise digest
 * files. In Digest, the int queries return Integer.MIN_VALUE when a JSON key is missing and
 * isMethodConstructed returns false, so callers must tell that apart from a real count.
 * getFileEditEvents uses 0 for a file that is not listed.
 */
public interface DataExport {

    /** Gets the total time that the student spent editing during this session.
     * @return the duration of the edit
     **/
    int getEditDuration();

    /** Gets the Total Event Count of the session.
     * @return the total event count
     **/
    int getTotalEvents();

    /** Gets the Edit Event Count of the session.
     * @return the edit event count
     **/
    int getEditEvents();

    /** Gets the File Edit Event Count (for a specific file) of the session.
     * @param className the name of the file
     * @param fileExtension the file extension 
     * @return the the edit event count of the file
     **/
    int getFileEditEvents(String className, String fileExtension);

    /** Shows if a method was constructed or not.
     * @param methodName the name of the method
     * @param rigorCriterion the accuracy that you want to check
     * @return  the result as a bool value
     **/
    boolean isMethodConstructed(String methodName, int rigorCriterion);

    /** Gets number of edits from each method of the session.
     *
     * @return the total method edits
     **/
    int getMethodEdits();

    /** Gets number of deletions from each method of the session.
     *
     * @return the total method deletions
     **/
    int getMethodDeletions();

    /** Gets number of additions from each method of the session.
     *
     * @return the total method additions.
     **/
    int getMethodAdditions();

    /** To check if JSON file of the exporter was detected.
     *
     * @return boolean
     **/
    boolean matchedSessionDigestFile();

    /** To gather information about the digest files.
     *
     * @param fileNameArray Array that holds the filenames
     * @return the resulting boolean
     **/
    boolean summarizeSessionDigests(JSONArray fileNameArray);

    /**
     * Resets all responses to default values.
     **/
    void resetStats();
}
