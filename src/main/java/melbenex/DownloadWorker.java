/*
 * Downloads operating data over FTP on a SwingWorker thread and saves CSV files under
 * folder/number/OperationalData/ChargeParameters or EnergyManagement/date/. doInBackground creates
 * that folder and connects through frame.downloader. It then either tries every address and core
 * pair, one CSV each, or fetches all energy records into one work file that downloadEnergy
 * rewrites. Counts go through publish and process to the WaitDlg. done sets resFlg, disposes the
 * dialog and shows the warning named by errMsg unless the run was cancelled.
 */
package melbenex;

import melbenex.apl.EnergyCsvRecord;
import melbenex.apl.SystemData;
import melbenex.database.Account;
import melbenex.database.AccountM;
import melbenex.database.AccountUtil;
import melbenex.database.EnergyManager;
import melbenex.logger.Logout;
import melbenex.newif.csv.CSVUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * CSV download of the old logic (FTP).
 * Runs beside the modal WaitDlg, which it updates and closes at the end.
 */
public class DownloadWorker extends SwingWorker<Boolean, Integer> {

    /** Sub folder of every download. */
    private static final String SUB_FOLDER = "OperationalData";
    /** Sub folder of account and power. */
    private static final String SUB_FOLDER_ACC = "ChargeParameters";
    /** Sub folder of energy management. */
    private static final String SUB_FOLDER_ENERGY = "EnergyManagement";
    /** Header lines of the energy management CSV. */
    private static final int ENERGY_HEADER_LINES = 4;
    /** Span names of the energy management CSV (index is the refine type). */
    private static final String[] ENERGY_SPAN = { "5MIN", "30MIN", "1DAY", "1MONTH", "1YEAR" };

    /** Parent frame. */
    private MainFrame frame;
    /** Wait dialog. */
    private WaitDlg wDlg;
    /** Save folder. */
    private String folder;
    /** System data. */
    private String[] systemData;
    /** Download type (action command). */
    private String downloadType;
    /** Energy management files. */
    private EnergyCsvRecord[] ecRecs;
    /** Refine type of energy management. */
    private int energyFlg;

    /** Cancelled by the user. */
    private volatile boolean cancel = false;
    /** Message shown when the download failed. */
    private String errMsg = null;

    /** The download finished and a CSV was written. */
    public boolean resFlg = false;

    /** *************************************************************
     * <pre>
     * Constructor.
     * </pre>
     * @param frame Parent frame.
     * @param wDlg Wait dialog.
     * @param folder Save folder.
     * @param systemData System data.
     * @param downloadType Download type (action command).
     * @param ecRecs Energy management files.
     * @param energyFlg Refine type of energy management.
     ************************************************************* */
    public DownloadWorker(MainFrame frame, WaitDlg wDlg, String folder, String[] systemData,
            String downloadType, EnergyCsvRecord[] ecRecs, int energyFlg) {
        // Only stores the arguments. doInBackground reads systemData[0] to systemData[6], so the
        // array needs seven entries, and an energy download indexes ENERGY_SPAN with energyFlg, so
        // it must be 0 to 4.
        this.frame = frame;
        this.wDlg = wDlg;
        this.folder = folder;
        this.systemData = systemData;
        this.downloadType = downloadType;
        this.ecRecs = ecRecs;
        this.energyFlg = energyFlg;
    }

    /** *************************************************************
     * <pre>
     * Stop the download at the next step.
     * </pre>
     ************************************************************* */
    public void setCancel() {
        // Volatile so the worker thread sees the change; it acts only at the next isCancel check
        // and does not stop a file already in progress.
        cancel = true;
    }

    private boolean isCancel() {
        return cancel || wDlg.isCancel;
    }

    /**
     * Returns true only when a CSV was written; every failure sets errMsg and returns false, while
     * a cancel returns false with errMsg left null.
     */
    @Override
    protected Boolean doInBackground() {
        // Data from the system data.
        String number = systemData[0];
        boolean noAhc = SystemData.isJapanese(systemData[2]);
        String tempUnit = systemData[3];
        // Comma and semicolon are chosen only on an exact match with the AccountUtil constants;
        // any other value, null included, gives '.' and ','.
        char decimalPoint = AccountUtil.DECIMAL_POINT_COMMA.equals(systemData[4]) ? ',' : '.';
        char separator = AccountUtil.CSV_SEPARATOR_SEMICOLON.equals(systemData[5]) ? ';' : ',';
        String dateFormat = systemData[6];

        String subFolder = MainFrame.ACTION_COMMAND_ENERGY.equals(downloadType) ? SUB_FOLDER_ENERGY : SUB_FOLDER_ACC;
        Calendar now = Calendar.getInstance();
        String date = CSVUtil.changeDate(now, "-", dateFormat);
        // Ends with a separator because file names are appended to it directly, as in localPath +
        // workName.
        String localPath = folder + File.separator + number + File.separator + SUB_FOLDER
                + File.separator + subFolder + File.separator + date + File.separator;
        if (!CommonFunc.isDirPath(localPath, true)) {
            Logout.err("Failed to make the folder[" + localPath + "].");
            errMsg = "Resource_MsgDlg_DLFail";
            return false;
        }

        FTPDownloader downloader = frame.downloader;
        int ret = downloader.connectcsv();
        // Any result but 1 ends the run here, before the try, so disConnect is not called on this
        // path.
        if (ret != 1) {
            Logout.err("FTP connection error[" + ret + "].");
            errMsg = "Resource_MsgDlg_DLFail";
            return false;
        }

        boolean written = false;
        int step = 0;
        // true only on the first downloadCsv call of the run; the energy path passes (i == 0) in
        // the same way.
        boolean server = true;
        try {
            if (MainFrame.ACTION_COMMAND_ENERGY.equals(downloadType)) {
                return downloadEnergy(downloader, localPath, separator, decimalPoint, dateFormat, tempUnit, noAhc);
            }

            // Account from address 1, power from address 0.
            boolean account = MainFrame.ACTION_COMMAND_ACCOUNT.equals(downloadType);
            int addressMin = account ? Account.ADDRESS_MIN : AccountM.ADDRESS_ZERO;
            for (int address = addressMin; address <= Account.ADDRESS_MAX; address++) {
                for (int core = Account.CORE_INDEX_MIN; core <= Account.CORE_INDEX_MAX; core++) {
                    if (isCancel()) {
                        return false;
                    }
                    // For example account, address 3, core 2 requests Acc_AL_3_2, and power,
                    // address 7, core 4 requests AccM_AML_7_4.
                    String fileName = (account ? "Acc_AL_" : "AccM_AML_") + address + "_" + core;
                    // Address 0 (power only) has no address in the file name.
                    String addr = (address == AccountM.ADDRESS_ZERO) ? "" : "A" + AccountUtil.numbToStr(address, 2);
                    // For power at address 0, core 1 this gives ChargeParameter_<date>MCP-1.csv;
                    // account names carry no MCP part.
                    String savePath = "ChargeParameter_" + date + (account ? "" : "MCP") + addr + "-" + core + ".csv";
                    ret = downloader.downloadCsv(fileName, localPath, savePath, downloadType, address, core,
                            server, separator, decimalPoint, dateFormat, tempUnit, noAhc, energyFlg, 0, 0, wDlg);
                    server = false;
                    // Result codes: 1 marks a CSV written, 2 lets the loop go on without marking
                    // one, 3 ends with the no-file message, and any other value ends with the
                    // download-failure message.
                    if (ret == 1) {
                        written = true;
                    } else if (ret == 3) {
                        errMsg = "Resource_MsgDlg_NoFile";
                        return false;
                    } else if (ret != 2) {
                        errMsg = "Resource_MsgDlg_DLFail";
                        return false;
                    }
                    // Published for codes 1 and 2 alike, so the progress bar rises once per pair.
                    publish(++step);
                }
            }
            // When every pair returned 2, nothing was written and the result is false with the
            // no-file message.
            if (!written) {
                errMsg = "Resource_MsgDlg_NoFile";
            }
            return written;

        } finally {
            downloader.disConnect();
        }
    }

    /** *************************************************************
     * <pre>
     * Download the energy management files into one CSV.
     * </pre>
     ************************************************************* */
    private boolean downloadEnergy(FTPDownloader downloader, String localPath, char separator, char decimalPoint,
            String dateFormat, String tempUnit, boolean noAhc) {
        // For example, energyFlg 2 gives 1DAY and EnergyManagement_1DAY.tmp. A value outside 0 to
        // 4 throws, and done reports that as a download failure.
        String span = ENERGY_SPAN[energyFlg];
        String workName = "EnergyManagement_" + span + ".tmp";
        File workFile = new File(localPath + workName);

        for (int i = 0; i < ecRecs.length; i++) {
            if (isCancel()) {
                return false;
            }
            // A non-numeric index throws NumberFormatException, which done reports as a download
            // failure after the finally in doInBackground has disconnected.
            int mapStart = Integer.parseInt(ecRecs[i].getValue(EnergyCsvRecord.START_INDEX_I));
            int mapEnd = Integer.parseInt(ecRecs[i].getValue(EnergyCsvRecord.END_INDEX_I));
            int ret = downloader.downloadCsv(ecRecs[i].getValue(EnergyCsvRecord.FILE_NAME_I), localPath, workName,
                    downloadType, 0, 0, (i == 0), separator, decimalPoint, dateFormat, tempUnit, noAhc, energyFlg,
                    mapStart, mapEnd, wDlg);
            // Here code 2 counts as success like 1; whether any data arrived is judged after the
            // loop from the work file and the line count.
            if (ret == 3) {
                errMsg = "Resource_MsgDlg_NoFile";
                return false;
            } else if (ret != 1 && ret != 2) {
                errMsg = "Resource_MsgDlg_DLFail";
                return false;
            }
            publish(i + 1);
        }
        if (isCancel()) {
            return false;
        }

        // CSV change: period and unit lines, duplicated lines dropped.
        final int lineNum = EnergyManager.getLineNum();
        // A count of four or fewer means only the header lines remain; the work file is deleted
        // and the run ends with the no-file message.
        if (!workFile.exists() || lineNum <= ENERGY_HEADER_LINES) {
            workFile.delete();
            errMsg = "Resource_MsgDlg_NoFile";
            return false;
        }
        // Posted to the event thread because this method runs on the worker thread; the cancel
        // button stays disabled while the CSV is rewritten.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                wDlg.setCSVchange(lineNum);
                wDlg.setCancelBtnEnabled(false);
            }
        });

        // Dates with '-' go into the file name and dates with '/' into the period line, giving
        // EnergyManagement_1DAY_<start>_<end>.csv for span 1DAY.
        String start = EnergyManager.getStartDate(dateFormat, energyFlg, false, '-');
        String end = EnergyManager.getEndDate(dateFormat, energyFlg, false, '-');
        String period = EnergyManager.getStartDate(dateFormat, energyFlg, false, '/') + "-"
                + EnergyManager.getEndDate(dateFormat, energyFlg, false, '/');
        TreeSet<Integer> deleteList = EnergyManager.getDeleteList();
        File csvFile = new File(localPath + "EnergyManagement_" + span + "_" + start + "_" + end + ".csv");

        try (BufferedReader br = new BufferedReader(new FileReader(workFile));
                FileWriter fw = new FileWriter(csvFile)) {
            String line;
            // n is zero-based, so the second line becomes the period and the fourth the unit line,
            // even when deleteList holds them. Other listed lines are dropped and publish nothing.
            for (int n = 0; (line = br.readLine()) != null; n++) {
                if (n == 1) {
                    line = period;
                } else if (n == 3) {
                    line = EnergyManager.getDataUnit(energyFlg, separator, tempUnit, noAhc);
                } else if (deleteList.contains(n)) {
                    continue;
                }
                fw.write(line + "\r\n");
                publish(n + 1);
            }
        } catch (IOException e) {
            Logout.err("Failed to change the CSV:" + e.getMessage());
            errMsg = "Resource_MsgDlg_DLFail";
            return false;
        } finally {
            workFile.delete();
        }
        return true;
    }

    @Override
    protected void process(List<Integer> chunks) {
        // Several publish calls may arrive as one chunk list, so only the latest count is shown.
        wDlg.setProgVal(chunks.get(chunks.size() - 1));
    }

    @Override
    protected void done() {
        try {
            // get throws if doInBackground threw or the worker was cancelled through
            // SwingWorker.cancel; either way resFlg is false and the download-failure message is
            // set.
            resFlg = get();
        } catch (Exception e) {
            Logout.err("Failed to download data:" + e.getMessage());
            errMsg = "Resource_MsgDlg_DLFail";
            resFlg = false;
        }
        wDlg.dispose();

        // A cancel shows no message.
        if (!isCancel() && errMsg != null) {
            MsgDlg.showWarningMsg(frame, errMsg);
        }
    }
}
