/*
 * Exports 30-minute chiller data for a date range in two passes, system data ("CHT30MinSys") and
 * then unit data ("CHT30MinUnit"). Each pass downloads the listed files into a shared "_tmp_"
 * folder, builds intermediate files there, and writes outputs for minor numbers 1 to 50 into
 * today's EnergyManagementChiller folder. The system pass fills progress 0–50 and the unit pass
 * 50–100, each split into download, convert and write phases. The temporary folder is deleted on
 * every exit, and the two pass results are merged into one RESULT.
 */
package melbenex.newif.download;

import melbenex.newif.cht.CHTDownloader;
import melbenex.newif.cht.CHTFileInfo;
import melbenex.newif.csv.CSVCht30MinSys;
import melbenex.newif.csv.CSVCht30MinUnit;

import java.io.IOException;
import java.util.ArrayList;

public class DownloadWorkCht30Min extends DownloadWork {

    /**
     * One downloader for the address serves both passes, the file lists and the file downloads.
     */
    private CHTDownloader Downloader;
    /**
     * Root for both the temporary folder and the dated output tree.
     */
    private String Folder;

    private String Number;
    /**
     * TempUnit is given to both converters, while PressUnit is used only by the unit converter.
     */
    private String TempUnit;
    private String PressUnit;
    private String DateFormat;
    private String DecimalPoint;
    private String CSVSeparator;

    /**
     * The date range is passed unchanged to downloadFileInfo for both passes; it does not affect
     * the output folder date.
     */
    private int StartYear;
    private int StartMonth;
    private int StartDay;
    private int EndYear;
    private int EndMonth;
    private int EndDay;

    private DownloadWorkCht30Min(String address, String folder) {
        Downloader = new CHTDownloader(address);
        Folder = folder;
    }

    /**
     * With a private constructor, this factory is the only path, so system data and the date range
     * are always set together.
     */
    public static DownloadWorkCht30Min makeCSVDownloadWork(String address, String folder,
            String serial,
            String tempUnit, String pressUnit,
            String dateFormat, String decimalPoint, String csvSeparator,
            int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay
    ) {
        DownloadWorkCht30Min downloadWork = new DownloadWorkCht30Min(address, folder);
        downloadWork.setSystemData(serial, tempUnit, pressUnit, dateFormat, decimalPoint, csvSeparator);
        downloadWork.setExecuteParam(startYear, startMonth, startDay, endYear, endMonth, endDay);
        return downloadWork;
    }

    private void setSystemData(String serial,
            String tempUnit, String pressUnit,
            String dateFormat, String decimalPoint, String csvSeparator) {
        Number = serial;
        TempUnit = tempUnit;
        PressUnit = pressUnit;
        DateFormat = dateFormat;
        DecimalPoint = decimalPoint;
        CSVSeparator = csvSeparator;
    }

    private void setExecuteParam(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        StartYear = startYear;
        StartMonth = startMonth;
        StartDay = startDay;
        EndYear = endYear;
        EndMonth = endMonth;
        EndDay = endDay;
    }

    @Override
    protected RESULT download(CSVDownloadWorkerIf csvdwi) {
        return downloadCHT30Min(csvdwi, StartYear, StartMonth, StartDay, EndYear, EndMonth, EndDay);
    }

    /**
     * This method has no catch of its own: each pass handles IOException and RuntimeException and
     * turns them into ERROR.
     */
    private RESULT downloadCHT30Min(CSVDownloadWorkerIf csvdwi, int startYear, int startMonth, int startDay,
            int endYear, int endMonth, int endDay) {
        String tmpDir = null;
        try {
            csvdwi.setProgressVal(0);

            // テンポラリフォルダ生成
            tmpDir = createTmpDir(Folder);
            // A null temporary folder ends the run before anything is downloaded or written.
            if (tmpDir == null) {
                return RESULT.ERROR;
            }

            // Noと今日の日付から出力先ディレクトリを設定
            String outputDir = changeFolderCHT(Folder, Number, DateFormat);

            // システムデータのダウンロードと変換
            RESULT resultSys = downloadCHT30MinSys(csvdwi, startYear, startMonth, startDay, endYear, endMonth, endDay, tmpDir, outputDir);
            // Only CANCEL stops the run here; an ERROR or NO_DATA from the system pass still lets
            // the unit pass run.
            if (RESULT.CANCEL == resultSys) {
                return RESULT.CANCEL;
            }
            // Forces 50 even when the system pass returned early without advancing that far.
            csvdwi.setProgressVal(50);

            // ユニットデータのダウンロードと変換
            RESULT resultUnit = downloadCHT30MinUnit(csvdwi, startYear, startMonth, startDay, endYear, endMonth, endDay, tmpDir, outputDir);
            if (RESULT.CANCEL == resultUnit) {
                return RESULT.CANCEL;
            }
            csvdwi.setProgressVal(100);

            try {
                Thread.sleep(200);
            } catch (InterruptedException ie) {

            }

            // ERRORを優先、なければ両方NO_DATAならNO_DATA、残りDONE（どちらかがDONEの場合を含む）
            if (RESULT.ERROR == resultSys || RESULT.ERROR == resultUnit) {
                return RESULT.ERROR;
            }
            if (RESULT.NO_DATA == resultSys && RESULT.NO_DATA == resultUnit) {
                return RESULT.NO_DATA;
            }
            return RESULT.DONE;
        } finally {
            // Also runs on the early CANCEL returns, so the temporary folder is removed however
            // the run ends.
            if (tmpDir != null) {
                // テンポラリフォルダ削除
                deleteDir(tmpDir);
            }
        }
    }

    /**
     * Covers progress 0–50: downloading takes 0–25, intermediate files 25–45 and the final writes
     * 45–50.
     */
    private RESULT downloadCHT30MinSys(CSVDownloadWorkerIf csvdwi, int startYear, int startMonth, int startDay,
            int endYear, int endMonth, int endDay, String tmpDir, String outputDir) {

        try {
            // 対象ファイルのリスト取得
            ArrayList<CHTFileInfo> fileInfoList = Downloader.downloadFileInfo("CHT30MinSys",
                    startYear, startMonth, startDay, endYear, endMonth, endDay);
            if (fileInfoList == null) {
                return RESULT.ERROR;
            }
            if (csvdwi.isCancelled()) {
                return RESULT.CANCEL;
            }
            if (fileInfoList.size() == 0) {
                return RESULT.NO_DATA;
            }
            // 取得したダウンロードファイルをテンポラリフォルダにダウンロード
            int fileNo = 0;
            for (CHTFileInfo fileInfo : fileInfoList) {
                // On failure, files already fetched stay in tmpDir until the caller's finally
                // removes the folder.
                if (Downloader.downloadCHTFile(fileInfo, tmpDir) == false) {
                    return RESULT.ERROR;
                }
                if (csvdwi.isCancelled()) {
                    return RESULT.CANCEL;
                }
                fileNo++;
                // For example, with 4 files the progress reads 6, 12, 18 and 25.
                int progress = calcProgress(0, 25, fileNo, fileInfoList.size());
                csvdwi.setProgressVal(progress);
            }
            csvdwi.setProgressVal(25);

            // テンポラリフォルダに中間ファイルを生成する
            CSVCht30MinSys csv = new CSVCht30MinSys(TempUnit, DateFormat, DecimalPoint, CSVSeparator);
            fileNo = 0;
            for (CHTFileInfo fileInfo : fileInfoList) {
                csv.makeTmpFile(tmpDir, fileInfo);
                if (csvdwi.isCancelled()) {
                    return RESULT.CANCEL;
                }
                fileNo++;
                int progress = calcProgress(25, 45, fileNo, fileInfoList.size());
                csvdwi.setProgressVal(progress);
            }
            csvdwi.setProgressVal(45);

            // 出力先に書き込み
            int count = 0;
            int max = 50;
            // Always writes minor numbers 1 to 50, whatever the file count, and checks for cancel
            // nowhere in this loop. For example, after 10 writes the progress is 45 + (int)(5 *
            // 0.2) = 46.
            for (int minorNo = 1; minorNo <= 50; minorNo++) {
                csv.write(minorNo, outputDir);
                count++;
                int progress = calcProgress(45, 50, count, max);
                csvdwi.setProgressVal(progress);
            }
            csvdwi.setProgressVal(50);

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

    /**
     * Mirrors the system pass over progress 50–100 for "CHT30MinUnit" and also passes PressUnit to
     * the converter.
     */
    private RESULT downloadCHT30MinUnit(CSVDownloadWorkerIf csvdwi, int startYear, int startMonth, int startDay,
            int endYear, int endMonth, int endDay, String tmpDir, String outputDir) {
        try {
            // 対象ファイルのリスト取得
            ArrayList<CHTFileInfo> fileInfoList = Downloader.downloadFileInfo("CHT30MinUnit",
                    startYear, startMonth, startDay, endYear, endMonth, endDay);
            if (fileInfoList == null) {
                return RESULT.ERROR;
            }
            if (csvdwi.isCancelled()) {
                return RESULT.CANCEL;
            }
            if (fileInfoList.size() == 0) {
                return RESULT.NO_DATA;
            }
            // 取得したダウンロードファイルをテンポラリフォルダにダウンロード
            int fileNo = 0;
            for (CHTFileInfo fileInfo : fileInfoList) {
                // A failed file download ends this pass with ERROR, which the caller's merge then
                // reports for the whole run.
                if (Downloader.downloadCHTFile(fileInfo, tmpDir) == false) {
                    return RESULT.ERROR;
                }
                if (csvdwi.isCancelled()) {
                    return RESULT.CANCEL;
                }
                fileNo++;
                // For example, with 5 files the progress reads 55, 60, 65, 70 and 75.
                int progress = calcProgress(50, 75, fileNo, fileInfoList.size());
                csvdwi.setProgressVal(progress);
            }
            csvdwi.setProgressVal(75);

            // テンポラリフォルダに中間ファイルを生成する
            CSVCht30MinUnit csv = new CSVCht30MinUnit(TempUnit, PressUnit, DateFormat, DecimalPoint, CSVSeparator);
            fileNo = 0;
            for (CHTFileInfo fileInfo : fileInfoList) {
                csv.makeTmpFile(tmpDir, fileInfo);
                if (csvdwi.isCancelled()) {
                    return RESULT.CANCEL;
                }
                fileNo++;
                // For example, with 2 files the progress reads 85 and then 95.
                int progress = calcProgress(75, 95, fileNo, fileInfoList.size());
                csvdwi.setProgressVal(progress);
            }
            csvdwi.setProgressVal(95);

            // 出力先に書き込み
            int count = 0;
            int max = 50;
            // Writes all 50 minor numbers with no cancel check. After 25 writes the progress is 95
            // + (int)(5 * 0.5) = 97.
            for (int minorNo = 1; minorNo <= 50; minorNo++) {
                csv.write(minorNo, outputDir);
                count++;
                int progress = calcProgress(95, 100, count, max);
                csvdwi.setProgressVal(progress);
            }
            csvdwi.setProgressVal(100);

            return RESULT.DONE;
        } catch (IOException ie) {
            // The exception text reaches the worker, and the fall-through below returns ERROR,
            // which the merge in downloadCHT30Min ranks above NO_DATA and DONE.
            ie.printStackTrace();
            csvdwi.setMessage(ie.getMessage());
        } catch (RuntimeException re) {
            re.printStackTrace();
            csvdwi.setMessage(re.getMessage());
        }
        return RESULT.ERROR;
    }

}
