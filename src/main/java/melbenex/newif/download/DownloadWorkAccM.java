/*
 * Exports the AccM variant of charge parameter data from one device address. It lists the files,
 * downloads each entry's data, and writes each through CSVAccM into the same dated
 * ChargeParameters folder that changeFolderAcc builds for the serial. Each CSV also gets the
 * decimal point setting. Progress climbs evenly per entry, and cancellation is checked after the
 * list, after each download and before each write. A null list or null data, an IOException or a
 * RuntimeException yields ERROR, with the exception text passed to the worker.
 */
package melbenex.newif.download;

import melbenex.newif.acc.AccAccMDownloader;
import melbenex.newif.acc.AccMFileInfo;
import melbenex.newif.csv.CSVAccM;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class DownloadWorkAccM extends DownloadWork {

    /**
     * Bound to one address at construction and used for the list and every entry's data.
     */
    private AccAccMDownloader Downloader;
    private String Folder;

    private String Number;
    private String DateFormat;
    /**
     * Setting this variant adds; it is handed to each CSVAccM along with the date format and
     * separator.
     */
    private String DecimalPoint;
    private String CSVSeparator;

    private DownloadWorkAccM(String address, String folder) {
        Downloader = new AccAccMDownloader(address);
        Folder = folder;
    }

    /**
     * The constructor is private, so this factory is the only way to get an instance with its
     * system data set.
     */
    public static DownloadWorkAccM makeCSVDownloadWork(String address, String folder,
            String serial,
            String dateFormat, String decimalPoint, String csvSeparator
    ) {
        DownloadWorkAccM downloadWork = new DownloadWorkAccM(address, folder);
        downloadWork.setSystemData(serial, dateFormat, decimalPoint, csvSeparator);
        return downloadWork;
    }

    private void setSystemData(
            String serial,
            String dateFormat, String decimalPoint, String csvSeparator
    ) {
        Number = serial;
        DateFormat = dateFormat;
        DecimalPoint = decimalPoint;
        CSVSeparator = csvSeparator;
    }

    @Override
    protected RESULT download(CSVDownloadWorkerIf csvdwi) {
        return downloadAccM(csvdwi);
    }

    private RESULT downloadAccM(CSVDownloadWorkerIf csvdwi) {
        try {
            csvdwi.setProgressVal(0);

            ArrayList<AccMFileInfo> fileInfoList = Downloader.downloadAccMFileInfo();
            // Null signals a failed request and gives ERROR; an empty list instead gives NO_DATA
            // after the cancel check.
            if (fileInfoList == null) {
                return RESULT.ERROR;
            }
            if (csvdwi.isCancelled()) {
                return RESULT.CANCEL;
            }
            if (fileInfoList.size() == 0) {
                return RESULT.NO_DATA;
            }

            // Taken once, so the folder name and every CSVAccM share the same time even on a long
            // run.
            Calendar now = getNow();
            String outputDir = changeFolderAcc(Folder, now, Number, DateFormat);

            // AccMFileInfoにある読み込み対象について
            int fileNo = 0;
            for (AccMFileInfo fileInfo : fileInfoList) {
                // ファイル（あるチャンネルの）読み込み
                ArrayList dataList = Downloader.downloadAccMData(fileInfo);
                // The first failed entry ends the run; files written for earlier entries are kept.
                if (dataList == null) {
                    return RESULT.ERROR;
                }
                if (csvdwi.isCancelled()) {
                    return RESULT.CANCEL;
                }
                // ファイル書き込み
                CSVAccM csvAccM = new CSVAccM(fileInfo.getAddress(), fileInfo.getCore(), dataList,
                        now, DateFormat, DecimalPoint, CSVSeparator);
                // Checking again before the write means a cancel during CSV construction writes
                // nothing for this entry.
                if (csvdwi.isCancelled()) {
                    return RESULT.CANCEL;
                }
                csvAccM.write(outputDir);
                fileNo++;
                // For example, with 3 entries the progress reads 33, 66 and then 100.
                int progress = calcProgress(0, 100, fileNo, fileInfoList.size());
                csvdwi.setProgressVal(progress);
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException ie) {

            }
            return RESULT.DONE;
        } catch (IOException ie) {
            // The exception text reaches the worker, and the fall-through below returns ERROR.
            ie.printStackTrace();
            csvdwi.setMessage(ie.getMessage());
        } catch (RuntimeException re) {
            re.printStackTrace();
            csvdwi.setMessage(re.getMessage());
        }
        return RESULT.ERROR;
    }

}
