/*
 * Builds the 5-minute CSV export for one system. The factory stores every setting, then download
 * fetches per-unit data into a temporary directory, turns it into temporary files and writes the
 * output folder. The Mcp5Min pass runs first and reports progress 0 to 70; when CsvToolVersion is
 * at least 400, an Oc5Min pass follows and reports 70 to 100. Each stage checks worker.isCancelled
 * and returns CANCEL, errors are caught, printed and passed to worker.setMessage, and a finally
 * block removes the temporary directory whatever the outcome.
 */
package melbenex.newif.download;

import melbenex.apl.EnergyCsvRecord;
import melbenex.newif.csv.CSVEM5Min;
import melbenex.newif.csv.CSVEMOc5Min;
import melbenex.newif.em.EMFileInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class DownloadWorkEM5Min extends DownloadWorkEM {

	private String Model;
	private String Number;
	private int CsvToolVersion;

	private String TempUnit;
	private String DateFormat;
	private String DecimalPoint;
	private String CSVSeparator;
	/**
	 * Passed unchanged to the CSVEM5Min constructor; nothing else in this class reads these two
	 * fields.
	 */
	private HashMap<String, String>[] MeasureDataA;
	private HashMap<String, String> MeasureSelfData;

	/**
	 * Stored by reference from the factory argument; each entry becomes one makeTmpFile call in
	 * the Mcp5Min pass.
	 */
	EnergyCsvRecord[] EnergyCsvList;
	private int StartYear, StartMonth, StartDay;
	private int EndYear, EndMonth, EndDay;

	/**
	 * Private, so instances in this class come only from makeCSVDownloadWork, which fills every
	 * field before returning the object.
	 */
	private DownloadWorkEM5Min(String host, String folder) {
		super(host, folder);
	}

	public static DownloadWorkEM5Min makeCSVDownloadWork(String host, String folder,
														 String model, String number, int csvToolVersion,
														 String tempUnit, String dateFormat, String decimalPoint,
														 String CSVSeparator,
														 int startYear, int startMonth, int startDay,
														 int endYear, int endMonth, int endDay,
														 EnergyCsvRecord[] energyCsvlist, HashMap<String, String>[] measureDataA, HashMap<String, String> measureSelfData)
	{
		DownloadWorkEM5Min work = new DownloadWorkEM5Min(host, folder);

		work.setSystemData(model, number, csvToolVersion, tempUnit, dateFormat,
						   decimalPoint, CSVSeparator);
		work.setMeasureData(measureDataA, measureSelfData);
		work.setExecuteParam(energyCsvlist, startYear, startMonth, startDay,
							 endYear, endMonth, endDay);
		return work;
	}

	private void setSystemData(String model, String number, int csvToolVersion,
							   String tempUnit, String dateFormat, String decimalPoint,
							   String CSVSeparator)
	{
		Model = model;
		Number = number;
		CsvToolVersion = csvToolVersion;
		TempUnit = tempUnit;
		DateFormat = dateFormat;
		DecimalPoint = decimalPoint;
		this.CSVSeparator = CSVSeparator;
	}

	private void setMeasureData(HashMap<String, String>[] measureDataA, HashMap<String, String> measureSelfData) {
		MeasureDataA = measureDataA;
		MeasureSelfData = measureSelfData;
	}

	private void setExecuteParam(EnergyCsvRecord[] energyCsvlist,
			                     int startYear, int startMonth, int startDay,
								 int endYear, int endMonth, int endDay) {
		EnergyCsvList = energyCsvlist;
		StartYear =  startYear;
		StartMonth = startMonth;
		StartDay = startDay;
		EndYear = endYear;
		EndMonth = endMonth;
		EndDay = endDay;
	}

	@Override
	protected RESULT download(CSVDownloadWorkerIf worker) {
		return downloadEM5Min(worker);
	}

	/**
	 * Combines the two passes. CANCEL from either returns at once, then ERROR from either wins,
	 * NO_DATA needs both, and anything else is DONE. With CsvToolVersion below 400 the Oc5Min
	 * result stays NO_DATA, so the Mcp5Min result alone decides; for example DONE and NO_DATA give
	 * DONE.
	 */
	private RESULT downloadEM5Min(CSVDownloadWorkerIf worker) {

		String tmpDir = null;
		try {
			worker.setProgressVal(0);

			// A null directory ends the run before any download, and the finally block then has
			// nothing to delete.
			tmpDir = getTmpDir();
			if (tmpDir == null) {
				return RESULT.ERROR;
			}
			String folder = getFolder(Number, DateFormat);

			RESULT result = downloadEM5Min(worker, tmpDir, folder);
			if (RESULT.CANCEL == result) {
				return RESULT.CANCEL;
			}
			worker.setProgressVal(70);

			RESULT oc5Result = RESULT.NO_DATA;
			if (400 <= CsvToolVersion) {
				oc5Result = downloadEMOc5Min(worker, tmpDir, folder);
				if (RESULT.CANCEL == oc5Result) {
					return RESULT.CANCEL;
				}
			}
			// Holds progress at 100 for 200 ms before returning; an interrupt is caught and
			// dropped.
			worker.setProgressVal(100);
			try {
				Thread.sleep(200);
			} catch (InterruptedException ignore) {}

			if (RESULT.ERROR == result || RESULT.ERROR == oc5Result) {
				return RESULT.ERROR;
			}
			if (RESULT.NO_DATA == result && RESULT.NO_DATA == oc5Result) {
				return RESULT.NO_DATA;
			}
			return RESULT.DONE;

		} finally {
			// Runs on every return, so the temporary directory is removed on the cancel and error
			// paths as well.
			if (tmpDir != null) {
				deleteDir(tmpDir);
			}
		}
	}

	private RESULT downloadEM5Min(CSVDownloadWorkerIf worker,
								  String tmpDir, String folder) {
		try {
			worker.setProgressVal(0);
			// Copies the range fields into locals; the same values reach downloadFileInfo and
			// createSkipNoSet, so both work on one date range.
			EnergyCsvRecord[] energyCsvlist = EnergyCsvList;
			int startYear =  StartYear;
			int startMonth = StartMonth;
			int startDay = StartDay;
			int endYear = EndYear;
			int endMonth = EndMonth;
			int endDay = EndDay;

			// ユニットごとのMC情報を取り込む
			RESULT result = downloadER(energyCsvlist, tmpDir, worker, 0, 35);
			if (result != RESULT.DONE) {
				return result;
			}
			if (worker.isCancelled()) {
				return RESULT.CANCEL;
			}

			// ユニットごとの5分値を取り込む
			ArrayList<EMFileInfo> emFileInfos = downloadFileInfo(
					                                "Mcp5Min",
													startYear, startMonth, startDay,
													endYear, endMonth, endDay);
			// A null list means the listing failed. An empty list is not treated as NO_DATA here;
			// that case is decided later by csv.existRecord.
			if (emFileInfos == null) {
				return RESULT.ERROR;
			}

			result = downloadEM(emFileInfos, tmpDir, worker, 35, 50);
			if (result != RESULT.DONE) {
				return result;
			}

			// no取り込み不要日セットを作成する
			HashSet<Integer> noSkipNoSet = CSVEM5Min.createSkipNoSet(tmpDir,
					energyCsvlist, startYear, startMonth, startDay, endYear, endMonth, endDay);

			// 一時ファイルを作成する
			worker.setProgressVal(55);
			CSVEM5Min csv = new CSVEM5Min(
					Model, TempUnit, DateFormat, DecimalPoint, CSVSeparator,
					MeasureDataA, MeasureSelfData);

			// Progress band 55 to 65; the skip set built above is handed to every record's
			// makeTmpFile call.
			result = makeTmpFile(csv, tmpDir, energyCsvlist, emFileInfos, noSkipNoSet, worker, 55, 65);
			if (result != RESULT.DONE) {
				return result;
			}

			// If no unit produced a record, this returns NO_DATA without writing anything to the
			// output folder.
			if (csv.existRecord() == false) {
				return RESULT.NO_DATA;
			}
			// Last cancel point: once csv.write starts, the pass ends in DONE or ERROR.
			if (worker.isCancelled()) {
				return RESULT.CANCEL;
			}

			// データを書き込む
			csv.write(folder);
			worker.setProgressVal(70);
			return RESULT.DONE;

		} catch (IOException e) {
			e.printStackTrace();
			worker.setMessage(e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			worker.setMessage(e.getMessage());
		}
		// Reached only after a caught exception; its message, which may be null, goes to the
		// worker.
		return RESULT.ERROR;
	}

	/**
	 * Creates temporary files per energy record, checking for cancel before each. An empty array
	 * returns DONE with no calls; a null array throws inside the try and returns ERROR. Files made
	 * before a cancel or failure stay in tmpDir until the caller's finally block deletes it.
	 */
	private static RESULT makeTmpFile(CSVEM5Min csv,
			String tmpDir, EnergyCsvRecord[] energyCsvlist,
			ArrayList<EMFileInfo> emFileInfos, HashSet<Integer> noSkipNoSet,
			CSVDownloadWorkerIf worker,
			int startVal, int endVal) {

		try {
			int doneCnt = 0;
			for (EnergyCsvRecord eCsv : energyCsvlist) {
				if (worker.isCancelled()) {
					return RESULT.CANCEL;
				}
				csv.makeTmpFile(tmpDir, eCsv, emFileInfos, noSkipNoSet);

				doneCnt++;
				// doneCnt counts finished records, so the last call passes doneCnt equal to the
				// array length.
				int workProgressVal = calcProgress(startVal, endVal, doneCnt, energyCsvlist.length);
				worker.setProgressVal(workProgressVal);
			}

			return RESULT.DONE;

		} catch (IOException e) {
			e.printStackTrace();
			worker.setMessage(e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			worker.setMessage(e.getMessage());
		}
		return RESULT.ERROR;
	}

	//------------------------------------------
	// EMOc5Min

	private RESULT downloadEMOc5Min(CSVDownloadWorkerIf worker,
			                   String tmpDir, String folder) {

		// Only RuntimeException is caught here, because the helpers called below handle
		// IOException themselves.
		try {
			worker.setProgressVal(70);
			int startYear =  StartYear;
			int startMonth = StartMonth;
			int startDay = StartDay;
			int endYear = EndYear;
			int endMonth = EndMonth;
			int endDay = EndDay;

			// Oc5Minのファイルリストを取り込む
			if (worker.isCancelled()) {
				return RESULT.CANCEL;
			}
			ArrayList<EMFileInfo> emFileInfos = downloadFileInfo(
														 "Oc5Min",
				                                          startYear, startMonth, startDay,
														  endYear, endMonth, endDay);
			if (emFileInfos == null) {
				return RESULT.ERROR;
			}
			// An empty Oc5Min listing returns NO_DATA before anything is downloaded or written.
			if (emFileInfos.isEmpty()) {
				return RESULT.NO_DATA;
			}

			RESULT result = downloadEM(emFileInfos, tmpDir, worker, 70, 85);
			if (result != RESULT.DONE) {
				return result;
			}

			// Oc5Min一時ファイルを作成する
			CSVEMOc5Min csv = new CSVEMOc5Min(TempUnit, DateFormat, DecimalPoint, CSVSeparator);

			// Bands 85 to 95 and 95 to 100 follow the 70 to 85 download, and the same csv object
			// is used by both makeTmpFile and writeFile.
			result = makeTmpFile(csv, tmpDir, emFileInfos, worker, 85, 95);
			if (result != RESULT.DONE) {
				return result;
			}

			result = writeFile(csv, folder, worker, 95, 100);
			if (result != RESULT.DONE) {
				return result;
			}

			worker.setProgressVal(100);
			return RESULT.DONE;

		} catch (RuntimeException e) {
			e.printStackTrace();
			worker.setMessage(e.getMessage());
		}
		return RESULT.ERROR;
	}

	// Oc5Min1
	private static RESULT makeTmpFile(CSVEMOc5Min csv, String tmpDir,
			ArrayList<EMFileInfo> emFileInfos, CSVDownloadWorkerIf worker,
			int startVal, int endVal) {

		// One makeTmpFile call per listed file, checking cancel before each; doneCnt rises before
		// calcProgress, so the last call passes the list size.
		try {
			int doneCnt = 0;
			for (EMFileInfo fileInfo : emFileInfos) {
				if (worker.isCancelled()) {
					return RESULT.CANCEL;
				}
				csv.makeTmpFile(tmpDir, fileInfo);
				doneCnt++;
				int workProgressVal = calcProgress(startVal, endVal, doneCnt, emFileInfos.size());
				worker.setProgressVal(workProgressVal);
			}
			return RESULT.DONE;

		} catch (IOException e) {
			e.printStackTrace();
			worker.setMessage(e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			worker.setMessage(e.getMessage());
		}
		return RESULT.ERROR;
	}

	// Oc5Min2
	private static RESULT writeFile(CSVEMOc5Min csv,
			                 String folder, CSVDownloadWorkerIf worker,
							 int startVal, int endVal) {

		// Calls csv.write once for each par value from 51 to 100 inclusive, 50 calls, checking
		// cancel before each.
		try {
			int doneCnt = 0;
			for (int par = 51; par <= 100; par++) {
				if (worker.isCancelled()) {
					return RESULT.CANCEL;
				}
				csv.write(par, folder);
				// doneCnt is raised after this call, so the values passed run from 0 to 49 against
				// a total of 50.
				int workProgressVal = calcProgress(startVal, endVal, doneCnt, 50);
				worker.setProgressVal(workProgressVal);
				doneCnt++;
			}
			return RESULT.DONE;

		} catch (IOException e) {
			e.printStackTrace();
			worker.setMessage(e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			worker.setMessage(e.getMessage());
		}
		return RESULT.ERROR;
	}
}
