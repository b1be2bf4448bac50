/*
 * Exports charge parameter data from one device address. It fetches the file list, downloads each
 * entry's data, and writes each entry as a CSV into one dated ChargeParameters folder under the
 * serial. Progress rises evenly per entry up to 100, and cancellation is checked after the list,
 * after each download and before each write. A null list or null data, an IOException or a
 * RuntimeException ends the run with ERROR.
 */
package melbenex.newif.download;

import melbenex.newif.acc.AccAccMDownloader;
import melbenex.newif.acc.AccFileInfo;
import melbenex.newif.csv.CSVAcc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class DownloadWorkAcc extends DownloadWork {

    /**
     * Bound to one address at construction and reused for the list and for every data download.
     */
    private AccAccMDownloader Downloader;
    private String Folder;

    private String Number;
    private String DateFormat;
    private String CSVSeparator;

    private DownloadWorkAcc(String address, String folder) {
        Downloader = new AccAccMDownloader(address);
        Folder = folder;
    }

    /**
     * The constructor is private, so this factory is the only way in, and the system data is
     * always set before download can run.
     */
    public static DownloadWorkAcc makeCSVDownloadWork(String address, String folder,
            String serial,
            String dateFormat, String csvSeparator
    ) {
        DownloadWorkAcc downloadWork = new DownloadWorkAcc(address, folder);
        downloadWork.setSystemData(serial, dateFormat, csvSeparator);
        return downloadWork;
    }

    private void setSystemData(
            String serial,
            String dateFormat, String csvSeparator
    ) {
        Number = serial;
        DateFormat = dateFormat;
        CSVSeparator = csvSeparator;
    }

    @Override
    protected RESULT download(CSVDownloadWorkerIf csvdwi) {
        return downloadAcc(csvdwi);
    }

    private RESULT downloadAcc(CSVDownloadWorkerIf csvdwi) {
        try {
            csvdwi.setProgressVal(0);

            ArrayList<AccFileInfo> fileInfoList = Downloader.downloadAccFileInfo();
            // A null list means the request failed, while an empty list is reported separately as
            // NO_DATA.
            if (fileInfoList == null) {
                return RESULT.ERROR;
            }
            if (csvdwi.isCancelled()) {
                return RESULT.CANCEL;
            }
            if (fileInfoList.size() == 0) {
                return RESULT.NO_DATA;
            }

            // One timestamp feeds both the folder name and every CSVAcc, so all files of a run
            // land in the same date folder.
            Calendar now = getNow();
            String outputDir = changeFolderAcc(Folder, now, Number, DateFormat);

            // AccFileInfoにある読み込み対象について
            int fileNo = 0;
            for (AccFileInfo fileInfo : fileInfoList) {
                // ファイル（あるチャンネルの）読み込み
                ArrayList dataList = Downloader.downloadAccData(fileInfo);
                // Stops at the first failed entry; CSV files already written for earlier entries
                // stay on disk.
                if (dataList == null) {
                    return RESULT.ERROR;
                }
                if (csvdwi.isCancelled()) {
                    return RESULT.CANCEL;
                }
                // ファイル書き込み
                CSVAcc csvAcc = new CSVAcc(fileInfo.getAddress(), fileInfo.getCore(), dataList,
                        now, DateFormat, CSVSeparator);
                // Checked again before the write, so a cancel requested while the CSV was being
                // built writes nothing for this entry.
                if (csvdwi.isCancelled()) {
                    return RESULT.CANCEL;
                }
                csvAcc.write(outputDir);
                fileNo++;
                // For example, with 4 entries the progress reads 25, 50, 75 and finally 100.
                int progress = calcProgress(0, 100, fileNo, fileInfoList.size());
                csvdwi.setProgressVal(progress);
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException ie) {

            }
            return RESULT.DONE;
        } catch (IOException ie) {
            ie.printStackTrace();
            csvdwi.setMessage(ie.getMessage());
        } catch (RuntimeException re) {
            re.printStackTrace();
            csvdwi.setMessage(re.getMessage());
        }
        return RESULT.ERROR;
    }

}
