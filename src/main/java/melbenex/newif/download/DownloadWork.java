/*
 * Base for download jobs. Each subclass implements download, reports through a
 * CSVDownloadWorkerIf, and returns one RESULT. The static helpers here build dated output paths,
 * create and remove "_tmp_" working folders, and scale sub-step counts into a progress range. The
 * file helpers swallow RuntimeException, so callers see a failure only as a null return or not at
 * all.
 */
package melbenex.newif.download;

import melbenex.newif.csv.CSVUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class DownloadWork {

    private static final String TMP_DIR_PREFIX = "_tmp_";

    /**
     * Each output path nests the serial, then this folder, then a per-kind sub folder, then a date
     * folder.
     */
    private static final String SUB_FOLDER = "OperationalData";
    private static final String SUB_FOLDER_ACC = "ChargeParameters";
    private static final String SUB_FOLDER_CHT = "EnergyManagementChiller";

    public static enum RESULT {
        DONE, CANCEL, NO_DATA, ERROR
    };

    protected abstract RESULT download(CSVDownloadWorkerIf csvdwi);

    protected static Calendar getNow() {
        return Calendar.getInstance();
    }

    protected static String changeFolderAcc(String folder, Calendar now, String serial, String dateFormat) {
        return changeFolder(folder, SUB_FOLDER_ACC, now, serial, dateFormat);
    }

    /**
     * Unlike changeFolderAcc, the date folder here always comes from the time of this call.
     */
    protected static String changeFolderCHT(String folder, String serial, String dateFormat) {
        return changeFolder(folder, SUB_FOLDER_CHT, getNow(), serial, dateFormat);
    }

    /**
     * Builds a path that ends in a separator and adds one after folder only when it is missing.
     * For example, folder "out" and serial "S1" give out/S1/OperationalData/<subFolder>/<date>/,
     * where the date text comes from CSVUtil.changeDate. No directory is created here.
     */
    protected static String changeFolder(String folder, String subFolder, Calendar now, String serial, String dateFormat) {
        StringBuilder sb = new StringBuilder();
        sb.append(folder);
        if (!folder.endsWith(File.separator)) {
            sb.append(File.separator);
        }
        sb.append(serial);
        sb.append(File.separator);
        sb.append(SUB_FOLDER);
        sb.append(File.separator);
        sb.append(subFolder);
        sb.append(File.separator);
        sb.append(CSVUtil.changeDate(now, "-", dateFormat));
        sb.append(File.separator);
        return sb.toString();
    }

    /**
     * Returns the new folder's path, or null when mkdirs reports false (which includes the folder
     * already existing) or when a RuntimeException occurs.
     */
    protected static String createTmpDir(String folder) {
        String output = null;
        try {
            String tmpDirName = createTmpDirName();
            String tmpPath = folder + File.separatorChar + tmpDirName;
            File tmpDir = new File(tmpPath);
            if (tmpDir.mkdirs() == false) {
                return output;
            }
            output = tmpPath;
        } catch (RuntimeException re) {

        }
        return output;
    }

    private static String createTmpDirName() {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return TMP_DIR_PREFIX + dateFormat.format(now);
    }

    /**
     * Removes only direct subfolders whose names start with "_tmp_", together with their contents.
     * Plain files and other folders stay, and a path that is not a directory is ignored.
     */
    public static void cleanTmpDir(String folder) {
        try {
            File outDir = new File(folder);
            if (outDir.isDirectory() == false) {
                return;
            }
            for (File child : outDir.listFiles()) {
                if (child.isDirectory() == false) {
                    continue;
                }
                if (isTmpDirName(child.getName()) == false) {
                    continue;
                }
                deleteDir(child);
            }

        } catch (RuntimeException re) {

        }
    }

    private static boolean isTmpDirName(String name) {
        if (name != null) {
            return name.startsWith(TMP_DIR_PREFIX);
        } else {
            return false;
        }
    }

    protected static void deleteDir(String path) {
        try {
            File dir = new File(path);
            if (dir.isDirectory()) {
                deleteDir(dir);
            }

        } catch (RuntimeException re) {

        }
    }

    /**
     * Deletes depth-first: children go before their directory, because File.delete cannot remove a
     * non-empty directory.
     */
    private static void deleteDir(File now) {
        try {
            if (now.exists() == false) {
                return;
            }
            if (now.isFile()) {
                now.delete();
            }
            if (now.isDirectory()) {
                File[] children = now.listFiles();
                for (File child : children) {
                    deleteDir(child);
                }
                now.delete();
            }

        } catch (RuntimeException re) {

        }
    }

    /**
     * Maps progress out of progressMax onto progressStart..progressEnd and truncates the result.
     * For example, (0, 25, 3, 4) gives 0 + (int)(25 * 0.75) = 18. A progressMax of zero returns
     * progressEnd and avoids a division by zero.
     */
    protected static int calcProgress(int progressStart, int progressEnd, int progress, int progressMax) {
        if (progressMax == 0) {
            return progressEnd;
        }
        return progressStart + (int) ((progressEnd - progressStart) * ((double) progress / (double) progressMax));
    }
}
