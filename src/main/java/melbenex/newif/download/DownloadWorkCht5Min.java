/*
 * Builds CSV output from 5-minute CHT logs for a date range. A factory fills the connection,
 * output format and range fields, and download then runs two phases against one temporary
 * directory. The system-log phase fills progress 0–50 and the unit-log phase fills 50–100. Each
 * phase fetches a file list from the downloader, downloads every listed file into the temporary
 * directory, turns each file into a temporary CSV, then writes numbered outputs into the output
 * folder. The two phase results are merged into one RESULT, and once the temporary directory is
 * created it is deleted on every exit path.
 */
package melbenex.newif.download;

import melbenex.newif.cht.CHTDownloader;
import melbenex.newif.cht.CHTFileInfo;
import melbenex.newif.csv.CSVCht5MinSys;
import melbenex.newif.csv.CSVCht5MinUnit;

import java.io.IOException;
import java.util.ArrayList;

public class DownloadWorkCht5Min extends DownloadWork {

	/**
	 * Private so that instances come only from makeCSVDownloadWork, which sets the remaining
	 * fields before download reads them.
	 */
	private DownloadWorkCht5Min(String host, String folder) {
		Downloader = new CHTDownloader(host);
		Folder = folder;
	}

	/**
	 * Bound to the host given at construction and shared by both phases, both for listing files
	 * and for fetching them.
	 */
	private CHTDownloader Downloader;
	/**
	 * Base folder: the temporary directory is created from it, and the output folder is derived
	 * from it with Number and DateFormat.
	 */
	private String Folder;
	private String Number;
	private String TempUnit;
	private String DateFormat;
	private String DecimalPoint;
	private String CSVSeparator;
	/**
	 * The start and end dates are passed unchanged to each file-list query; they are not checked
	 * here.
	 */
	private int StartYear;
	private int StartMonth;
	private int StartDay;
	private int EndYear;
	private int EndMonth;
	private int EndDay;

	public static DownloadWorkCht5Min makeCSVDownloadWork(
			String host, 
			String folder, 
			String number,
			String tempUnit, 
			String dateFormat, 
			String decimalPoint,
			String csvSeparator,
			int startYear, 
			int startMonth, 
			int startDay, 
			int endYear, 
			int endMonth, 
			int endDay) {
		DownloadWorkCht5Min downloadWorkCht5Min = new DownloadWorkCht5Min(host, folder);
		downloadWorkCht5Min.setSystemData(number, tempUnit, dateFormat, decimalPoint, csvSeparator);
		downloadWorkCht5Min.setExecuteParam(startYear, startMonth, startDay, endYear, endMonth, endDay);
		return downloadWorkCht5Min;
	}

	private void setSystemData(String number, String tempUnit, String dateFormat, String decimalPoint, String csvSeparator) {
		Number = number;
		TempUnit = tempUnit;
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
		RESULT result = RESULT.ERROR;
		result = downloadCHT5Min(csvdwi,
				StartYear, StartMonth, StartDay,
				EndYear, EndMonth, EndDay);
		return result;
	}

	private RESULT downloadCHT5Min(
			CSVDownloadWorkerIf csvdwi,
			int startYear, int startMonth, int startDay,
			int endYear, int endMonth, int endDay) {
		// Declared outside the try so the finally block can reach it; it stays null if creation
		// fails, and then nothing is deleted.
		String tmpDir = null;
		
		try {
			// 進捗
			csvdwi.setProgressVal(0);
	
			// テンポラリディレクトリ
			tmpDir = createTmpDir(Folder);
			if (tmpDir == null) {
				return RESULT.ERROR;
			}
			
			// 出力先ディレクトリ
			String folder = changeFolderCHT(Folder, Number, DateFormat);
			
			// システムログ(進捗:0～50%)
			RESULT sysResult = downloadCHT5MinSys(
					csvdwi,
					startYear, startMonth, startDay,
					endYear, endMonth, endDay,
					tmpDir,
					folder);
			// Only CANCEL stops here; an ERROR or NO_DATA from the system phase still lets the
			// unit phase run.
			if (RESULT.CANCEL == sysResult){
				return RESULT.CANCEL;
			}
			
			// 進捗(ここまで50%)
			csvdwi.setProgressVal(50);
	
			// ユニットログ(進捗:50～100%)
			RESULT unitResult = downloadCHT5MinUnit(
					csvdwi,
					startYear, startMonth, startDay,
					endYear, endMonth, endDay,
					tmpDir,
					folder);
			if (RESULT.CANCEL == unitResult){
				return RESULT.CANCEL;
			}
	
			// 進捗(ここまで100%))
			csvdwi.setProgressVal(100);
	
			// Pauses 200 ms with progress at 100 before returning; an interrupt during the pause
			// is ignored.
			try { Thread.sleep(200); } catch (InterruptedException ex) {}
			
			// An ERROR from either phase wins, and NO_DATA needs both phases to be empty. For
			// example, system NO_DATA with unit DONE gives DONE, and system ERROR with unit DONE
			// gives ERROR.
			if (RESULT.ERROR == sysResult || RESULT.ERROR == unitResult) {
				return RESULT.ERROR;
			}
			else if (RESULT.NO_DATA == sysResult && RESULT.NO_DATA == unitResult) {
				return RESULT.NO_DATA;
			}
			return RESULT.DONE;
		}
		finally {
			// Runs on every return, including CANCEL and exceptions leaving the phases, so the
			// temporary directory is passed to deleteDir whenever it was created.
			if (tmpDir != null) {
				deleteDir(tmpDir);
			}
		}
	}

	private RESULT downloadCHT5MinSys(
			CSVDownloadWorkerIf csvdwi,
			int startYear, int startMonth, int startDay,
			int endYear, int endMonth, int endDay,
			String tmpDir,
			String folder) {
		// ダウンロード,全体(進捗:0～50%)
		try {
			// ファイル一覧
			ArrayList<CHTFileInfo> list = Downloader.downloadFileInfo(
					"CHT5MinSys",
					startYear, startMonth, startDay,
					endYear, endMonth, endDay);
			// A null list means the listing failed; it is tested before cancellation, so a failed
			// listing reports ERROR even when the worker is cancelled.
			if (list == null) {
				return RESULT.ERROR;
			}
			// Cancellation is tested before the empty check, so a cancelled run with no files
			// returns CANCEL rather than NO_DATA.
			if (csvdwi.isCancelled()){
				return RESULT.CANCEL;
			}
			if (list.size() == 0) {
				return RESULT.NO_DATA;
			}
			
			// ダウンロード(進捗:0～25%)
			int count = 0;
			for (CHTFileInfo fi : list) {
				// One failed file aborts the phase with ERROR; files already fetched stay in the
				// temporary directory until the caller's cleanup.
				if (!Downloader.downloadCHTFile(fi, tmpDir)){
					return RESULT.ERROR;
				}
				// Cancellation is checked after each fetch, so the file being fetched completes
				// first.
				if (csvdwi.isCancelled()){
					return RESULT.CANCEL;
				}
				count++;
				csvdwi.setProgressVal(calcProgress(0, 25, count, list.size()));
			}
			csvdwi.setProgressVal(25);
	
			// CSV作成(一時ファイル)(進捗:25～45%)
			CSVCht5MinSys csv = new CSVCht5MinSys(TempUnit, DateFormat, DecimalPoint, CSVSeparator);
			count = 0;
			for (CHTFileInfo fi : list) {
				csv.makeTmpFile(tmpDir, fi);
				if (csvdwi.isCancelled()){
					return RESULT.CANCEL;
				}
				count++;
				csvdwi.setProgressVal(calcProgress(25, 45, count, list.size()));
			}
			csvdwi.setProgressVal(45);
	
			// CSV書き込み(進捗:45～50%)
			count = 0;
			int total = 50;
			// Calls write for indexes 1 to 50 whatever the number of listed files; this loop has
			// no cancellation check, so once reached it runs to the end.
			for (int no = 1; no <= total; no++) {
				csv.write(no, folder);
				count++;
				csvdwi.setProgressVal(calcProgress(45, 50, count, total));
			}
			csvdwi.setProgressVal(50);
			return RESULT.DONE;
		} catch (IOException ex) {
			ex.printStackTrace();
			csvdwi.setMessage(ex.getMessage());
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			csvdwi.setMessage(ex.getMessage());
		}

		return RESULT.ERROR;
	}

	private RESULT downloadCHT5MinUnit(
			CSVDownloadWorkerIf csvdwi,
			int startYear, int startMonth, int startDay,
			int endYear, int endMonth, int endDay,
			String tmpDir,
			String folder){

		// ダウンロード,全体(進捗:50～100%)
		try {
			// ファイル一覧
			ArrayList<CHTFileInfo> list = Downloader.downloadFileInfo(
					"CHT5MinUnit",
					startYear, startMonth, startDay,
					endYear, endMonth, endDay);
			if (list == null) {
				return RESULT.ERROR;
			}
			if (csvdwi.isCancelled()){
				return RESULT.CANCEL;
			}
			if (list.size() == 0) {
				return RESULT.NO_DATA;
			}

			// ダウンロード(進捗:50～75%)
			int count = 0;
			for (CHTFileInfo fi : list) {
				// Same flow as the system phase, using the CHT5MinUnit list, CSVCht5MinUnit and
				// the 50–100 band; a failure here does not undo outputs the system phase already
				// wrote.
				if (!Downloader.downloadCHTFile(fi, tmpDir)){
					return RESULT.ERROR;
				}
				if (csvdwi.isCancelled()){
					return RESULT.CANCEL;
				}
				count++;
				csvdwi.setProgressVal(calcProgress(50, 75, count, list.size()));
			}
			csvdwi.setProgressVal(75);

			// CSV作成(一時ファイル)(進捗:75～95%)
			CSVCht5MinUnit csv = new CSVCht5MinUnit(TempUnit, DateFormat, DecimalPoint, CSVSeparator);
			count = 0;
			for (CHTFileInfo fi : list) {
				csv.makeTmpFile(tmpDir, fi);
				if (csvdwi.isCancelled()){
					return RESULT.CANCEL;
				}
				count++;
				csvdwi.setProgressVal(calcProgress(75, 95, count, list.size()));
			}
			csvdwi.setProgressVal(95);

			// CSV書き込み(進捗:95～100%)
			count = 0;
			int total = 50;
			for (int no = 1; no <= total; no++) {
				csv.write(no, folder);
				count++;
				csvdwi.setProgressVal(calcProgress(95, 100, count, total));
			}
			csvdwi.setProgressVal(100);
			return RESULT.DONE;
		} catch (IOException ex) {
			ex.printStackTrace();
			csvdwi.setMessage(ex.getMessage());
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			csvdwi.setMessage(ex.getMessage());
		}

		return RESULT.ERROR;
	}
}
