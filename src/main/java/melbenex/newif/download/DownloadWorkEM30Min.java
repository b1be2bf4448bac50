/*
 * Produces 30-minute energy CSV output and, for CSV tool versions of 400 and above, an
 * alternate-log CSV. A factory sets the system, measurement and range fields. download creates a
 * temporary directory, derives the output folder, and runs the energy phase at progress 0–70: it
 * fetches energy records and date-filtered Mcp30Min files, builds a skip set, builds temporary
 * files per record and writes once. It then runs the alternate phase at 70–100, which fetches
 * Oc30Min files, builds temporary files and writes indexes 51 to 100. The phase results are merged
 * into one RESULT, and the temporary directory is deleted whenever it was created.
 */
package melbenex.newif.download;

import melbenex.apl.EnergyCsvRecord;
import melbenex.newif.csv.CSVEM30Min;
import melbenex.newif.csv.CSVEMOc30Min;
import melbenex.newif.em.EMFileInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class DownloadWorkEM30Min extends DownloadWorkEM {

	/**
	 * Private so that instances come only from makeCSVDownloadWork, which fills every field before
	 * download reads them.
	 */
	private DownloadWorkEM30Min(String host, String folder) {
		super(host, folder);
	}

	private String Model;
	private String Number;
	/**
	 * Compared with 400 to decide whether the alternate-log phase runs.
	 */
	private int CsvToolVersion;
	private String TempUnit;
	private String DateFormat;
	private String DecimalPoint;
	private String CSVSeparator;
	/**
	 * Passed unchanged, together with MeasureSelfData, to the CSVEM30Min writer.
	 */
	private HashMap<String, String> []MeasureDataA;
	private HashMap<String, String> MeasureSelfData;
	/**
	 * Energy records to fetch and convert; their order sets the order of the per-record
	 * makeTmpFile calls.
	 */
	EnergyCsvRecord [] EnergyCsvList;
	private int StartYear;
	private int StartMonth;
	private int StartDay;
	private int EndYear;
	private int EndMonth;
	private int EndDay;

	public static DownloadWorkEM30Min makeCSVDownloadWork(
				String host, 
				String folder,
				String model,
				String number,
				int csvToolVersion, 
				String tempUnit, 
				String dateFormat, 
				String decimalPoint,
				String csvSeparator, 
				int startYear, 
				int startMonth, 
				int startDay, 
				int endYear,
				int endMonth,
				int endDay,
				EnergyCsvRecord []energyCsvList,
				HashMap<String, String> []aMeasureDatas,
				HashMap<String, String> aMeasureSelfData) {
		DownloadWorkEM30Min downloadWorkEM30Min = new DownloadWorkEM30Min(host, folder);
		downloadWorkEM30Min.setSystemData(model, number, csvToolVersion, tempUnit, dateFormat, decimalPoint, csvSeparator);
		downloadWorkEM30Min.setMeasureData(aMeasureDatas, aMeasureSelfData);
		downloadWorkEM30Min.setExecuteParam(energyCsvList, startYear, startMonth, startDay, endYear, endMonth, endDay);
		return downloadWorkEM30Min;
	}

	private void setSystemData(String model, String number, int csvToolVersion, String tempUnit, String dateFormat, String decimalPoint, String csvSeparator) {
		Model = model;
		Number = number;
		CsvToolVersion = csvToolVersion;
		TempUnit = tempUnit;
		DateFormat = dateFormat;
		DecimalPoint = decimalPoint;
		CSVSeparator = csvSeparator;
	}

	private void setMeasureData(HashMap<String, String> []aMeasureDatas, HashMap<String, String> aMeasureSelfData) {
		MeasureDataA = aMeasureDatas;
		MeasureSelfData = aMeasureSelfData;
	}

	private void setExecuteParam(EnergyCsvRecord [] energyCsvList, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
		EnergyCsvList = energyCsvList;
		StartYear = startYear;
		StartMonth = startMonth;
		StartDay = startDay;
		EndYear = endYear;
		EndMonth = endMonth;
		EndDay = endDay;
	}

	@Override
	protected RESULT download(CSVDownloadWorkerIf csvdwi) {
		RESULT result = downloadEM30Min(csvdwi);
		return result;
	}

	private RESULT downloadEM30Min(CSVDownloadWorkerIf csvdwi) {
		String tmpDir = null;
		
		try {
			// 進捗
			csvdwi.setProgressVal(0);

			// テンポラリディレクトリ
			tmpDir = getTmpDir();
			if (tmpDir == null) {
				return RESULT.ERROR;
			}
			
			// 出力先ディレクトリ
			String folder = getFolder(Number, DateFormat);

			// エネルギー集計(進捗:0～70%)
			RESULT emResult = downloadEM30Min(csvdwi, tmpDir, folder);
			if (RESULT.CANCEL == emResult){
				return RESULT.CANCEL;
			}

			// 進捗(以降は70%～)
			csvdwi.setProgressVal(70);

			// オルタネートログ(進捗:70%～100%)
			// Ver.4.00以降、CSVで作成
			RESULT ocResult = RESULT.NO_DATA;
			// Below version 400, ocResult stays NO_DATA, so the final result follows emResult
			// alone: DONE gives DONE and NO_DATA gives NO_DATA.
			if (400 <= CsvToolVersion) {
				ocResult = downloadEMOc30Min(csvdwi, tmpDir, folder);
				if (RESULT.CANCEL == ocResult){
					return RESULT.CANCEL;
				}
			}

			// 進捗
			csvdwi.setProgressVal(100);

			// Short pause with progress at 100; an interrupt during it is ignored.
			try { Thread.sleep(200); } catch (InterruptedException ex) {}

			// Example with version 400: emResult NO_DATA with ocResult DONE gives DONE, and an
			// ERROR from either phase gives ERROR.
			if (RESULT.ERROR == emResult || RESULT.ERROR == ocResult) {
				return RESULT.ERROR;
			}
			else if (RESULT.NO_DATA == emResult && RESULT.NO_DATA == ocResult) {
				return RESULT.NO_DATA;
			}
			return RESULT.DONE;
		}
		finally {
			// Runs on every exit, including CANCEL, so the temporary directory is always handed to
			// deleteDir once it exists.
			if (tmpDir != null) {
				deleteDir(tmpDir);
			}
		}
	}

	private RESULT downloadEM30Min(CSVDownloadWorkerIf csvdwi, String tmpDir, String folder) {
		try {
			// 進捗
			csvdwi.setProgressVal(0);
	
			EnergyCsvRecord energyCsvList [] = EnergyCsvList;
			int startYear = StartYear;
			int startMonth = StartMonth;
			int startDay = StartDay;
			int endYear = EndYear;
			int endMonth = EndMonth;
			int endDay = EndDay;

			// EnergyRecord ダウンロード(進捗:0～35%)
			RESULT erResult;
			// Record files already in the temporary directory are skipped by downloadER; a null
			// record array raises NullPointerException inside its try and comes back as ERROR.
			erResult = downloadER(energyCsvList, tmpDir, csvdwi, 0, 35);
			if (erResult != RESULT.DONE){
				// キャンセルまたはエラー
				return erResult;
			}

			// 途中キャンセルをチェック
			if (csvdwi.isCancelled()){
				return RESULT.CANCEL;
			}

			// Mcp30Minファイル情報
			ArrayList<EMFileInfo> mcp30MinFileInfos = downloadFileInfo("Mcp30Min", startYear, startMonth, startDay, endYear, endMonth, endDay);
			// Only a failed listing is an error; an empty Mcp30Min list carries on, because
			// downloadEM returns DONE for it, and the lack of data is caught later by existRecord.
			if (mcp30MinFileInfos == null) {
				return RESULT.ERROR;
			}
	
			// Mcp30Min ダウンロード(進捗:35～50%)
			RESULT emResult = downloadEM(mcp30MinFileInfos, tmpDir, csvdwi, 35, 50);
			if (emResult != RESULT.DONE){
				// キャンセルまたはエラー
				return emResult;
			}
	
			// 変化情報を取得
			HashSet<Integer> skipNoSet = CSVEM30Min.createSkipNoSet(
					tmpDir,
					energyCsvList,
					startYear, startMonth, startDay,
					endYear, endMonth, endDay);
	
			// 進捗
			csvdwi.setProgressVal(55);

			// CSV作成(進捗:55～65%)
			CSVEM30Min csv30 = new CSVEM30Min(Model, TempUnit, DateFormat, DecimalPoint, CSVSeparator, MeasureDataA, MeasureSelfData);
			RESULT tmpResult = makeTmpFile(csv30,
					tmpDir, energyCsvList, mcp30MinFileInfos, skipNoSet, csvdwi,
					55, 65);
			if (tmpResult != RESULT.DONE){
				// キャンセルまたはエラー
				return tmpResult;
			}

			// エネルギーのログ出力(1件以上なら)
			if (!csv30.existRecord()) {
				return RESULT.NO_DATA;
			}

			// 途中キャンセルをチェック
			if (csvdwi.isCancelled()){
				return RESULT.CANCEL;
			}

			// CSV書き込み(進捗:65～70%)
			csv30.write(folder);
	
			// 進捗
			csvdwi.setProgressVal(70);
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

	private static RESULT makeTmpFile(
			CSVEM30Min csv30,
			String tmpDir,
			EnergyCsvRecord []energyCsvList,
			ArrayList<EMFileInfo> mcp30MinFileInfos,
			HashSet<Integer> skipNoSet,
			CSVDownloadWorkerIf csvdwi,
			int startProgress, int endProgress) {

		// ログ作成
		try {
			int count = 0;
			int total = energyCsvList.length;
			// Cancellation is checked before each record, so a cancel stops before the next
			// temporary file is built; progress is counted over the length of the record array.
			for(EnergyCsvRecord energyCsv : energyCsvList) {
				// 途中キャンセルをチェック
				if (csvdwi.isCancelled()){
					return RESULT.CANCEL;
				}
				csv30.makeTmpFile(tmpDir, energyCsv, mcp30MinFileInfos, skipNoSet);
				count++;
				csvdwi.setProgressVal(calcProgress(startProgress, endProgress, count, total));
			}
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

	private RESULT downloadEMOc30Min(CSVDownloadWorkerIf csvdwi, String tmpDir, String folder) {
		try {
			// 進捗・・・70～100
			csvdwi.setProgressVal(70);
	
			int year = StartYear;
			int month = StartMonth;
			int day = StartDay;
			int endYear = EndYear;
			int endMonth = EndMonth;
			int endDay = EndDay;

			// Oc30Minファイル情報(進捗:70～85%)
			// 途中キャンセルをチェック
			if (csvdwi.isCancelled()){
				return RESULT.CANCEL;
			}

			ArrayList<EMFileInfo> oc30MinFileInfos = downloadFileInfo("Oc30Min", year, month, day, endYear, endMonth, endDay);
			if (oc30MinFileInfos == null) {
				return RESULT.ERROR;
			}

			// Unlike the Mcp30Min listing, an empty Oc30Min list ends this phase with NO_DATA
			// before anything is downloaded.
			if (oc30MinFileInfos.isEmpty()) {
				return RESULT.NO_DATA;
			}

			RESULT emResult = downloadEM(oc30MinFileInfos, tmpDir, csvdwi, 70, 85);
			if (emResult != RESULT.DONE){
				// キャンセルまたはエラー
				return emResult;
			}

			// CSV作成(進捗:85～100%)
			CSVEMOc30Min oc30 = new CSVEMOc30Min(TempUnit, DateFormat, DecimalPoint, CSVSeparator);
			// Builds one temporary file per listed Oc30Min file in the 85–95 band, then writes in
			// the 95–100 band.
			RESULT tmpResult = makeTmpFile(oc30,
								tmpDir, oc30MinFileInfos, csvdwi,
								85, 95);
			if (tmpResult != RESULT.DONE){
				// キャンセルまたはエラー
				return tmpResult;
			}

			RESULT writeResult = writeFile(oc30,
								folder, csvdwi,
								95, 100);
			if (writeResult != RESULT.DONE){
				// キャンセルまたはエラー
				return writeResult;
			}
	
			// 進捗
			csvdwi.setProgressVal(100);
	
			return RESULT.DONE;
		} catch (RuntimeException ex) {
			ex.printStackTrace();
			csvdwi.setMessage(ex.getMessage());
		}
		return RESULT.ERROR;
	}

	private static RESULT makeTmpFile(
			CSVEMOc30Min csv,
			String tmpDir,
			ArrayList<EMFileInfo> oc30MinFileInfos,
			CSVDownloadWorkerIf csvdwi,
			int startProgress, int endProgress) {
		try {
			int count = 0;
			for(EMFileInfo fi : oc30MinFileInfos) {
				// 途中キャンセルをチェック
				if (csvdwi.isCancelled()){
					return RESULT.CANCEL;
				}
				csv.makeTmpFile(tmpDir, fi);
				count++;
				csvdwi.setProgressVal(calcProgress(startProgress, endProgress, count, oc30MinFileInfos.size()));
			}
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

	private static RESULT writeFile(
			CSVEMOc30Min csv,
			String folder,
			CSVDownloadWorkerIf csvdwi,
			int startProgress, int endProgress) {
		try {
			int count = 0;
			int total = 50;
			// Writes indexes 51 to 100 and checks cancellation before each one. count is
			// incremented after the progress call, so the counts passed run from 0 to 49 of 50,
			// and the caller sets 100 afterwards.
			for (int no = 51; no <= 100; no++) {
				// 途中キャンセルをチェック
				if (csvdwi.isCancelled()){
					return RESULT.CANCEL;
				}
				csv.write(no, folder);
				csvdwi.setProgressVal(calcProgress(startProgress, endProgress, count, total));
				count++;
			}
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
