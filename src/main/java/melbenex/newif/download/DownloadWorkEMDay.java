/*
 * Builds the daily CSV export for one system in the same way as the 5-minute export. The factory
 * stores settings; download fills a temporary directory, makes temporary files and writes the
 * output folder. The McpDay pass reports progress 0 to 70, and when CsvToolVersion is at least
 * 400, an OcDay pass reports 70 to 100. Each stage can return CANCEL, caught errors go to
 * worker.setMessage, and a finally block deletes the temporary directory on every path.
 */
package melbenex.newif.download;

import melbenex.apl.EnergyCsvRecord;
import melbenex.newif.csv.CSVEMDay;
import melbenex.newif.csv.CSVEMOcDay;
import melbenex.newif.em.EMFileInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class DownloadWorkEMDay extends DownloadWorkEM {

	private String Model;
	private String Number;
	private int CsvToolVersion;

	private String TempUnit;
	private String DateFormat;
	private String DecimalPoint;
	private String CSVSeparator;

	/**
	 * Held by reference from the factory; each record drives one makeTmpFile call in the McpDay
	 * pass.
	 */
	EnergyCsvRecord[] EnergyCsvList;
	private int StartYear, StartMonth, StartDay;
	private int EndYear, EndMonth, EndDay;

	/**
	 * Private, so instances in this class come only from makeCSVDownloadWork, which sets every
	 * field before returning the object.
	 */
	private DownloadWorkEMDay(String host, String folder) {
		super(host, folder);
	}

	public static DownloadWorkEMDay makeCSVDownloadWork(String host, String folder,
														String model, String number,
														int csvToolVersion, String tempUnit, String dateFormat,
														String decimalPoint, String CSVSeparator,
														int startYear, int startMonth, int startDay,
														int endYear, int endMonth, int endDay,
														EnergyCsvRecord[] energyCsvlist) {
		DownloadWorkEMDay work = new DownloadWorkEMDay(host, folder);

		work.setSystemData(model, number, csvToolVersion, tempUnit, dateFormat,
						   decimalPoint, CSVSeparator);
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
		return downloadEMDay(worker);
	}

	/**
	 * Merges both passes. CANCEL from either returns immediately, ERROR from either comes next,
	 * NO_DATA requires both, and any other mix is DONE. When CsvToolVersion is below 400,
	 * oc5Result keeps NO_DATA, so for example a McpDay result of NO_DATA gives NO_DATA and DONE
	 * gives DONE.
	 */
	private RESULT downloadEMDay(CSVDownloadWorkerIf worker) {

		String tmpDir = null;
		try {
			worker.setProgressVal(0);

			tmpDir = getTmpDir();
			// Without a temporary directory nothing is downloaded, and the finally block skips
			// deletion.
			if (tmpDir == null) {
				return RESULT.ERROR;
			}
			String folder = getFolder(Number, DateFormat);

			RESULT result = downloadEMDay(worker, tmpDir, folder);
			if (RESULT.CANCEL == result) {
				return RESULT.CANCEL;
			}
			worker.setProgressVal(70);

			RESULT oc5Result = RESULT.NO_DATA;
			if (400 <= CsvToolVersion) {
				oc5Result = downloadEMOcDay(worker, tmpDir, folder);
				if (RESULT.CANCEL == oc5Result) {
					return RESULT.CANCEL;
				}
			}
			worker.setProgressVal(100);
			// Keeps progress at 100 for 200 ms before returning; an interrupt is swallowed.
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
			// Executes on cancel, error and success alike, so no path returns with the temporary
			// directory still in place.
			if (tmpDir != null) {
				deleteDir(tmpDir);
			}
		}
	}

	private RESULT downloadEMDay(CSVDownloadWorkerIf worker,
									 String tmpDir, String folder) {
		try {
			worker.setProgressVal(0);
			// The range is copied once into locals, so the listing and createSkipNoSet use
			// identical dates.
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

			// ユニットごとの日値を取り込む
			ArrayList<EMFileInfo> emFileInfos = downloadFileInfo(
					                                 "McpDay",
													 startYear, startMonth, startDay,
													 endYear, endMonth, endDay);
			// Null signals a failed listing. An empty list still proceeds, and the NO_DATA
			// decision waits for csv.existRecord.
			if (emFileInfos == null) {
				return RESULT.ERROR;
			}
			result = downloadEM(emFileInfos, tmpDir, worker, 35, 50);
			if (result != RESULT.DONE) {
				return result;
			}

			// no取り込み不要日セットを作成する
			HashSet<Integer> noSkipNoSet = CSVEMDay.createSkipNoSet(tmpDir,
					energyCsvlist, startYear, startMonth, startDay, endYear, endMonth, endDay);

			// 一時ファイルを作成する
			worker.setProgressVal(55);
			CSVEMDay csv = new CSVEMDay(
					Model, TempUnit, DateFormat, DecimalPoint, CSVSeparator);

			// Progress band 55 to 65; every record's makeTmpFile receives the same skip set.
			result = makeTmpFile(csv, tmpDir, energyCsvlist, emFileInfos, noSkipNoSet, worker, 55, 65);
			if (result != RESULT.DONE) {
				return result;
			}

			// When no unit produced a record, NO_DATA is returned and the output folder is not
			// written.
			if (csv.existRecord() == false) {
				return RESULT.NO_DATA;
			}
			// Final cancel check; after csv.write begins, only DONE or ERROR can follow.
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
		// Reached only after an exception has been caught; its message may be null.
		return RESULT.ERROR;
	}

	/**
	 * Produces temporary files record by record, testing for cancel before each. An empty array
	 * gives DONE with no calls; a null array throws inside the try and becomes ERROR. Partial
	 * files stay in tmpDir until the caller's finally block removes it.
	 */
	private static RESULT makeTmpFile(CSVEMDay csv,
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
				// doneCnt is incremented before this call, so the final record passes the full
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
	// EMOcDay

	private RESULT downloadEMOcDay(CSVDownloadWorkerIf worker,
			String tmpDir, String folder) {

		// Only RuntimeException is caught, because the helpers used here deal with IOException
		// themselves.
		try {
			worker.setProgressVal(70);
			int startYear =  StartYear;
			int startMonth = StartMonth;
			int startDay = StartDay;
			int endYear = EndYear;
			int endMonth = EndMonth;
			int endDay = EndDay;

			// OcDayのファイルリストを取り込む
			if (worker.isCancelled()) {
				return RESULT.CANCEL;
			}
			ArrayList<EMFileInfo> emFileInfos = downloadFileInfo(
														 "OcDay",
				                                          startYear, startMonth, startDay,
														  endYear, endMonth, endDay);
			if (emFileInfos == null) {
				return RESULT.ERROR;
			}
			// An empty OcDay listing yields NO_DATA with nothing downloaded or written.
			if (emFileInfos.isEmpty()) {
				return RESULT.NO_DATA;
			}

			RESULT result = downloadEM(emFileInfos, tmpDir, worker, 70, 85);
			if (result != RESULT.DONE) {
				return result;
			}

			// OcDay一時ファイルを作成する
			CSVEMOcDay csv = new CSVEMOcDay(TempUnit, DateFormat, DecimalPoint, CSVSeparator);

			// Continues after the 70 to 85 download with bands 85 to 95 and 95 to 100, sharing one
			// csv object between makeTmpFile and writeFile.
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

	// OcDay1
	private static RESULT makeTmpFile(CSVEMOcDay csv, String tmpDir,
			ArrayList<EMFileInfo> emFileInfos, CSVDownloadWorkerIf worker,
			int startVal, int endVal) {

		// Calls makeTmpFile once per listed file with a cancel check before each; the last
		// progress call passes the list size.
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

	// OcDay2
	private static RESULT writeFile(CSVEMOcDay csv,
			                 String folder, CSVDownloadWorkerIf worker,
							 int startVal, int endVal) {

		// Writes once for each par value from 51 to 100 inclusive, 50 calls, checking for cancel
		// before each.
		try {
			int doneCnt = 0;
			for (int par = 51; par <= 100; par++) {
				if (worker.isCancelled()) {
					return RESULT.CANCEL;
				}
				csv.write(par, folder);
				// doneCnt is incremented after this call, so the counts passed go from 0 to 49 out
				// of 50.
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
