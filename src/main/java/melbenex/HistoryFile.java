package melbenex;

import melbenex.logger.Logout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/* ******************************************************************
 * <pre>
 * Read/write history file for setting history management.
 * </pre>
 ****************************************************************** */

public class HistoryFile {

    /** AppData directory name. */
    protected String savePath    = System.getenv("APPDATA");

    /** Line feed code. */
    protected String returnCode;

    /** History file name. */
    private static final String HISTORY_NAME    = "AEcsvdl_history";

    /** Maximum number of history. */
    private static final int MAX_HISTORY_COUNT  = 20;

    /** Writing buffer. */
    private ArrayList<String> HistStr;

    /** Number of history. */
    private int HistoryCnt;

    /** *************************************************************
     * <pre>
     * Constructor.
     * Generate folders and LF code corresponding to each OS.
     * </pre>
     ************************************************************* */
    public HistoryFile() {
        // Fall back to the user's home directory when the environment variable is not set.
        if (savePath == null) {
            // user.home is used only when APPDATA is unset, so on systems without that variable
            // the history lives under the home directory instead.
            savePath = System.getProperty("user.home");
        }
        // Add folder.
        savePath = savePath.concat(File.separator + "AE" + File.separator);
        // The folder is created here, so later reads and writes only have to open the file; every
        // path below is built by appending the file name directly to savePath.
        CommonFunc.isDirPath(savePath, true);
        // Store Line feed code for each OS.
        returnCode = System.getProperty("line.separator");
        // Generate buffer to keep the history.
        HistStr = new ArrayList<String>(MAX_HISTORY_COUNT);
    }

    /** *************************************************************
     * <pre>
     * Store url setting.
     * Identical history will be deleted and the setting is moved to the head.
     * </pre>
     * @param setting : Save data
     ************************************************************* */
    public void saveSettings(String setting) {
        // Opened inside the try so the finally block can close it even when construction of the
        // writer throws.
        FileWriter fw = null;
        // Create as needed.
        if (HistStr == null) {
            // Guards against the buffer being replaced with null; the constructor already
            // allocates it, so normally this branch is skipped.
            HistStr = new ArrayList<String>(MAX_HISTORY_COUNT);
        }
        // Delete line feed character and white space.
        if (setting != null) {
            setting = setting.trim();
        }
        // History buffer update
        if (setting != null && setting.length() > 0) {
            // Identical check.
            int idx = HistStr.indexOf(setting);
            // Removing an existing copy first keeps each setting at most once, e.g. history [B, A,
            // C] plus A becomes [A, B, C].
            if (idx > -1) {
                // If there is overlap, it supersedes and is put in the head.
                HistStr.remove(idx);
            }
            // Store Headline.
            HistStr.add(0, setting);
        }

        // The buffer itself is never trimmed to MAX_HISTORY_COUNT; only the first 20 entries reach
        // the file, so older ones survive in memory until the next load.
        try {
            // The file is rewritten in full on every save rather than appended to.
            fw = new FileWriter(new File(savePath + HISTORY_NAME ));
            // Number of history to store.
            HistoryCnt = 0;
            // Write the file.
            for (int i = 0; i < MAX_HISTORY_COUNT; i++) {
                // When there is less data than the maximum number of histories, a blank line is written.
                if (HistStr.size( ) > i) {
                    // Entries beyond the buffer size are written as blank lines, so the file
                    // always holds exactly MAX_HISTORY_COUNT lines.
                    fw.write(HistStr.get(i));
                    // Number of data.
                    if (HistStr.get(i).length() > 0) {
                        // Only non-empty lines are counted, since blank padding lines come back as
                        // empty strings on load.
                        HistoryCnt++;
                    }
                } else {
                    fw.write("");
                }
                fw.write(returnCode);
            }
            // Closed here so the success log follows a flushed file; the second close in finally
            // is then harmless.
            fw.close();
            Logout.debug("Wrote the history file.");
        } catch (IOException e) {
            // Do nothing.
            Logout.err("Failed to write the history file.");
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                // Do nothing.
            }
        }
    }

    /** *************************************************************
     * <pre>
     * Read history settings.
     * </pre>
     ************************************************************* */
    public void loadSettings() {
        // Both readers are declared outside the try so each can be closed separately in finally.
        FileReader filereader   = null;
        BufferedReader reader   = null;

        try {
            File file = new File(savePath + HISTORY_NAME);
            // A missing file on first run throws FileNotFoundException, an IOException, and is
            // logged as info rather than error.
            filereader = new FileReader(file);
            reader = new BufferedReader(filereader);
            String temp;
            // Number of history to store.
            HistoryCnt = 0;
            // Read contents.
            while ((temp = reader.readLine()) != null) {
                //  Save to history buffer.
                HistStr.add(temp);
                // Number of data.
                if (temp.length() > 0) {
                    HistoryCnt++;
                }
            }
        } catch (IOException ex) {
            // Do nothing.
            Logout.info("Failed to read the settings file or there is no settings file due to the first running.");
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                // Do nothing.
            }
            try {
                if (filereader != null) {
                    filereader.close();
                }
            } catch (IOException e) {
                // Do nothing.
            }
        }

    }

    /** *************************************************************
     * <pre>
     * Delete history file.
     * </pre>
     ************************************************************* */
    public void deleteHistory() {
        FileWriter fw = null;
        try {
            // Overwrites the file with blank padding lines rather than removing it, so
            // loadSettings still finds a file afterwards.
            fw = new FileWriter(new File(savePath + HISTORY_NAME ));
            // Write the file.
            for (int i = 0; i < MAX_HISTORY_COUNT; i++) {
                // Write blank line.
                fw.write("");
                fw.write(returnCode);
            }
            fw.close();
            // Memory is cleared only after the file write succeeds; on failure the in-memory
            // history stays as it was.
            HistoryCnt  = 0;
            HistStr.clear();
            Logout.debug("Deleted to the history file.");
        } catch (IOException e) {
            // Do nothing.
            Logout.err("Failed to delete the history file.");
        } finally {
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                // Do nothing.
            }
        }
    }

    /** *************************************************************
     * <pre>
     * Get History.
     * </pre>
     * @return setting:History data.
     ************************************************************* */
    public ArrayList<String> getHistStr() {
        // Returns the live buffer, so callers that change the list change the history that the
        // next save writes.
        return HistStr;
    }

    /** *************************************************************
     * <pre>
     * Get History Count.
     * </pre>
     * @return Number of history
     ************************************************************* */
    public int getHistoryCnt() {
        // Counts non-empty entries only, so it can be smaller than getHistStr().size() after a
        // load.
        return HistoryCnt;
    }
}
