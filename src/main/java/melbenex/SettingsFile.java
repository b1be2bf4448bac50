package melbenex;

import melbenex.logger.Logout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Class that load & save the settings file.
 */
public class SettingsFile {
    /** Save path of the settings file */
    protected String savePath = System.getenv("APPDATA");
    /** Return code */
    protected String returnCode;

    /** Name of the settings file */
    private static final String SETTINGS_NAME = "AEcsvdl_settings";
    /** Default IP */
    public static final String DEFAULT_IP = "192.168.1.1";

    /** Server's IP address */
    private String server;
    /** Path of a directory which downloaded a file will be saved */
    private String downloadPath;

    /**
     * Constructor
     */
    public SettingsFile() {
        // When APPDATA is not set, fall back to the user's home directory so savePath is never
        // null before concat.
        if (savePath == null) {
            savePath = System.getProperty("user.home");
        }
        // Settings go in an AE subdirectory. The trailing separator lets SETTINGS_NAME be appended
        // directly.
        savePath = savePath.concat(File.separator + "AE" + File.separator);
        CommonFunc.isDirPath(savePath, true);

        // This is the platform line separator. BufferedReader.readLine accepts \n, \r\n or \r, so
        // loadSettings reads the file back whichever was written.
        returnCode = System.getProperty("line.separator");
    }

    /**
     * Save the settings file.
     */
    public void saveSettings(String server, String downloadPath) {
        File file = new File(savePath + SETTINGS_NAME);
        try (FileWriter fw = new FileWriter(file)) {
            // write the settings
            fw.write(server);
            fw.write(returnCode);
            fw.write(downloadPath);

            Logout.debug("Wrote the settings file.");
        } catch (IOException e) {
            Logout.err("Failed to write the settings file.");
        }
    }

    /**
     * Load the settings file.
     */
    public void loadSettings() {
        FileReader fr = null;
        BufferedReader br = null;
        String str;
        int strNo = 0;

        try {
            File file = new File(savePath + SETTINGS_NAME);
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            // Lines after the second are ignored. An empty file calls no setter, so server and
            // downloadPath keep their current values.
            while ((str = br.readLine()) != null) {
                switch (strNo) {
                    // Server's IP address
                    case 0:
                        this.setServer(str);
                        break;
                    // Download directory
                    case 1:
                        this.setDownloadPath(str);
                        break;
                    default:
                        break;
                }
                strNo++;
            }
        } catch (IOException e) {
            // A missing file on first start also lands here and resets to DEFAULT_IP with no
            // download path. Values read before a mid-file failure are overwritten.
            Logout.info("Failed to read the settings file or there is no settings file due to the first running.");
            this.setServer(DEFAULT_IP);
            this.setDownloadPath(null);
        } finally {
            // Closing br also closes fr, and closing an already closed Reader has no effect.
            // Failures on close are ignored.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Getter of "server".
     *
     * @return value of "server"
     */
    public String getServer() {
        return server;
    }

    /**
     * Setter of "server".
     *
     * @param server value to set
     */
    public void setServer(String server) {
        this.server = server;
    }

    /**
     * Getter of "downloadPath".
     *
     * @return value of "downloadPath"
     */
    public String getDownloadPath() {
        return downloadPath;
    }

    /**
     * Setter of "downloadPath".
     *
     * @param downloadPath value to set
     */
    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

}
