/*
 * Builds the monthly energy-data CSV output for one unit. download(work) prepares a temporary
 * folder and the output folder, runs the Mcp monthly pass and then, when the CSV tool version is
 * at least 400, the Oc monthly pass, and folds both outcomes into one RESULT. Each pass fetches
 * the file listing, pulls the files with downloadEM, turns them into temporary files through a CSV
 * builder and writes the output, reporting progress to work and checking work.isCancelled()
 * between steps. The factory fills the settings fields once, before download runs, and the
 * temporary folder is deleted on every exit.
 */
package melbenex.newif.download;

import melbenex.apl.EnergyCsvRecord;
import melbenex.newif.csv.CSVEMMonth;
import melbenex.newif.csv.CSVEMOcMonth;
import melbenex.newif.em.EMFileInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * CSV情報の取得ワーカー 月EMデータ
 *
 */
public class DownloadWorkEMMonth extends DownloadWorkEM {

	/**
	 * Passed only to the CSVEMMonth builder; the Oc pass does not use it.
	 */
	private String Model;		// 機種

	/**
	 * Combined with DateFormat in getFolder to choose the output folder.
	 */
	private String Number;		// 号機

	/**
	 * Compared with 400 to decide whether the Oc monthly pass runs at all.
	 */
	private int CsvToolVersion;	// CSV Tool バージョン

	private String	TempUnit;	// 温度単位

	/**
	 * Used for the output folder name as well as by both CSV builders.
	 */
	private String	DateFormat;	// 日付フォーマット

	private String DecimalPoint;// 小数点

	private String CSVSeparator;// セパレータ

	/**
	 * Read by the Mcp pass only; the Oc pass never uses it.
	 */
	EnergyCsvRecord EnergyCsv;	// EnergyCsvレコード

	/**
	 * コンストラクタ
	 * @param host String 接続先ホスト
	 * @param folder String 保存先フォルダ
	 */
	private DownloadWorkEMMonth(String host, String folder) {
		super(host, folder);
	}

	/**
	 * factory:
	 * コンストラクタ
	 * @param host 接続先ホスト
	 * @param folder 保存先フォルダ
	 * @param model 機種
	 * @param number 号機
	 * @param csvtoolversion CSV Tool バージョン
	 * @param tempunit 温度単位
	 * @param dateformat 日付フォーマット
	 * @param decimalpoint 小数点
	 * @param csvseparator セパレータ
	 * @param energycsvrecord EnergyCsvレコード
	 * @return DownloadWorkEMMonth
	 */
	public static DownloadWorkEMMonth makeCSVDownloadWork(String host,
			String folder,
			String model,
			String number,
			int csvtoolversion,
			String tempunit,
			String dateformat,
			String decimalpoint,
			String csvseparator,
			EnergyCsvRecord energycsvrecord) {

		// The constructor is private, so this factory is the only way to create the worker, and
		// every field is set before the object is returned.
		DownloadWorkEMMonth ret = new DownloadWorkEMMonth(host, folder);
		ret.setSystemData(model, number, csvtoolversion, tempunit, dateformat, decimalpoint, csvseparator);
		ret.setExecuteParam(energycsvrecord);
		return ret;
	}


	private void setSystemData(String model,
			String number,
			int csvtoolversion,
			String tempunit,
			String dateformat,
			String decimalpoint,
			String csvseparator) {
		this.Model = model;
		this.Number = number;
		this.CsvToolVersion = csvtoolversion;
		this.TempUnit = tempunit;
		this.DateFormat = dateformat;
		this.DecimalPoint = decimalpoint;
		this.CSVSeparator = csvseparator;
	}

	private void setExecuteParam(EnergyCsvRecord energycsvrecord) {
		this.EnergyCsv = energycsvrecord;
	}

	/**
	 * Delegates to the one-argument downloadEMMonth, which owns the temporary folder for the whole
	 * run.
	 */
	@Override
	protected RESULT download(CSVDownloadWorkerIf work) {
		return this.downloadEMMonth(work);
	}

	/**
	 * EMデータのダウンロード
	 * @param work 通知先
	 * @return 取得成否
	 */
	private RESULT downloadEMMonth(CSVDownloadWorkerIf work) {

		// Declared outside the try so that the finally block can delete the folder on every return
		// path, including cancel, error and exceptions.
		String tmpDir= null;
		try {
			work.setProgressVal(0);
			tmpDir = this.getTmpDir();
			// Nothing can be downloaded without a temporary folder, so this is an error, and the
			// finally block has nothing to delete.
			if( tmpDir == null ) {
				return RESULT.ERROR;
			}
			// ダウンロード先を用意
			String folder = this.getFolder(this.Number, this.DateFormat);

			// An ERROR here does not stop the run: the Oc pass is still attempted, and the error
			// is only reported after both passes.
			RESULT retMonth = this.downloadEMMonth(work, tmpDir, folder);
			if( RESULT.CANCEL == retMonth ) {
				return RESULT.CANCEL;
			}

			work.setProgressVal(70);

			// Starts as NO_DATA so that when the Oc pass is skipped (version below 400), the final
			// result follows the Mcp pass alone.
			RESULT retOcMonth = RESULT.NO_DATA;
			// {CSV Toolバージョン}が400以上であること
			if( 400 <= this.CsvToolVersion ) {
				// OCデータのダウンロード
				retOcMonth = this.downloadEMOcMonth(work, tmpDir, folder);
				// A cancel in either pass returns at once, so the result checks below never run.
				if( RESULT.CANCEL == retOcMonth ) {
					return RESULT.CANCEL;
				}
			}

			work.setProgressVal(100);
			// Pauses 200 ms with the bar at 100 before returning; an interrupt only ends the pause
			// early and is not passed on.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {}

			// 結果確認
			if( RESULT.ERROR == retMonth ||
					RESULT.ERROR == retOcMonth) {
				return RESULT.ERROR;
			}
			// ERROR from either pass has already won above. The result is NO_DATA only when both
			// passes found nothing, and DONE for any other mix. For example, Mcp NO_DATA with Oc
			// DONE gives DONE, while version 350 with Mcp NO_DATA gives NO_DATA.
			if( RESULT.NO_DATA == retMonth &&
					RESULT.NO_DATA == retOcMonth) {
				return RESULT.NO_DATA;
			}

			return RESULT.DONE;

		} finally {
			if( tmpDir != null ) {
				this.deleteDir(tmpDir);
			}
		}
	}

	/**
	 * McpMonthの取得
	 * @param work 通知先
	 * @param tmpDir ダウンロード一時フォルダ
	 * @param folder 出力フォルダ
	 * @return 取得成否
	 */
	private RESULT downloadEMMonth(CSVDownloadWorkerIf work,
			String tmpDir,
			String folder ) {

		try {
			// Resets the bar to 0 even though the caller already did; this pass then moves it
			// through 35, 50, 55, 65 and 70.
			work.setProgressVal(0);
			EnergyCsvRecord energycsv = this.EnergyCsv;

			// ファイル情報のダウンロード
			RESULT retFileInfo = this.downloadER(energycsv, tmpDir, work, 35);
			// Any result other than DONE, including NO_DATA or CANCEL, ends the Mcp pass and is
			// returned unchanged.
			if( retFileInfo != RESULT.DONE ) {
				return retFileInfo;
			}

			if( work.isCancelled() ) {
				return RESULT.CANCEL;
			}

			// ファイル情報の取得
			ArrayList<EMFileInfo> fileinfos = this.downloadFileInfo("McpMonth");
			// Null means the listing could not be obtained. An empty list is not checked here;
			// NO_DATA comes instead from existRecord below.
			if( fileinfos == null ) {
				return RESULT.ERROR;
			}

			// EMデータ(McpMonth)を取得
			RESULT retDownloadEM = this.downloadEM(fileinfos, tmpDir, work, 35, 50);
			if( retDownloadEM != RESULT.DONE ) {
				return retDownloadEM;
			}

			// スキップするRECNOのセットを作成
			HashSet<Integer> skip = CSVEMMonth.createSkipNoSet(tmpDir, energycsv);

			// The skip set above is built from tmpDir, so it must follow downloadEM. It is passed
			// to makeTmpFile to leave out those record numbers.
			work.setProgressVal(55);

			// CsvDataに生成
			CSVEMMonth csvdata = new CSVEMMonth(this.Model,
					this.TempUnit,
					this.DateFormat,
					this.DecimalPoint,
					this.CSVSeparator);
			// Fills csvdata in place; existRecord and write below read what this call stored.
			RESULT retMake = makeTmpFile(csvdata, tmpDir, energycsv, fileinfos, skip, work, 65);
			if( retMake != RESULT.DONE ) {
				return retMake;
			}

			// 出力対象のデータが存在しない場合は出力せずに終了
			if( csvdata.existRecord() == false ) {
				return RESULT.NO_DATA;
			}

			if( work.isCancelled() ) {
				return RESULT.CANCEL;
			}

			// ファイルに書き込み
			csvdata.write(folder);

			// Reached only after the write succeeds, so 70 marks the end of the Mcp share of the
			// bar.
			work.setProgressVal(70);
			return RESULT.DONE;

		} catch (IOException e) {
			// Both IOException and runtime failures are reported through work.setMessage and end
			// as ERROR rather than propagating.
			e.printStackTrace();
			work.setMessage(e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			work.setMessage(e.getMessage());
		}
		return RESULT.ERROR;
	}

	/**
	 * McpMonthから一時ファイルを作成
	 * @param csvdata CSVデータ
	 * @param tmpDir ダウンロード一時フォルダ
	 * @param energycsvrecord EnergyCsvレコード
	 * @param fileinfos EMDataファイル情報
	 * @param skip Contentを排除したいRECNO
	 * @param work 通知先
	 * @param progressval 進捗バー
	 * @return 取得成否
	 */
	private static RESULT makeTmpFile(CSVEMMonth csvdata,
			String tmpDir,
			EnergyCsvRecord energycsvrecord,
			ArrayList<EMFileInfo> fileinfos,
			HashSet<Integer> skip,
			CSVDownloadWorkerIf work, int progressval) {
		// Wraps one makeTmpFile call so that a cancel check comes first and any failure becomes
		// ERROR with a message; progressval (65 from the caller) is set only on success.
		try {

			if( work.isCancelled() ) {
				return RESULT.CANCEL;
			}

			// 一時ファイルを作成
			csvdata.makeTmpFile(tmpDir, energycsvrecord, fileinfos, skip);

			work.setProgressVal(progressval);
			return RESULT.DONE;

		} catch (IOException e) {
			e.printStackTrace();
			work.setMessage(e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			work.setMessage(e.getMessage());
		}
		return RESULT.ERROR;
	}

	/**
	 * OcMonthの取得
	 * @param work 通知先
	 * @param tmpDir ダウンロード一時フォルダ
	 * @param folder 出力フォルダ
	 * @return 取得成否
	 */
	private RESULT downloadEMOcMonth(CSVDownloadWorkerIf work, String tmpDir, String folder ) {

		// Only RuntimeException is caught because the helpers called here handle IOException
		// themselves.
		try {

			work.setProgressVal(70);

			if( work.isCancelled() ) {
				return RESULT.CANCEL;
			}

			// ファイル情報の取得
			ArrayList<EMFileInfo> fileinfos = this.downloadFileInfo("OcMonth");
			if( fileinfos == null ) {
				return RESULT.ERROR;
			}
			// An empty listing means there is no Oc data, so nothing is downloaded or written and
			// the pass reports NO_DATA.
			if( fileinfos.isEmpty() ) {
				return RESULT.NO_DATA;
			}

			// EMデータ(OcMonth)を取得
			RESULT retDownloadEM = this.downloadEM(fileinfos, tmpDir, work, 70, 85);
			// Covers the 70 to 85 part of the bar; a non-DONE result is returned as is.
			if( retDownloadEM != RESULT.DONE ) {
				return retDownloadEM;
			}

			// CsvDataに生成
			CSVEMOcMonth csvdata = new CSVEMOcMonth(
					this.TempUnit,
					this.DateFormat,
					this.DecimalPoint,
					this.CSVSeparator);
			// Moves the bar from 85 to 95 across the listed files.
			RESULT retMake = makeTmpFile(csvdata, tmpDir, fileinfos, work, 85, 95);
			if( retMake != RESULT.DONE ) {
				return retMake;
			}

			// ファイルに書き込み
			RESULT retWrite = writeFile(csvdata, folder, work, 95, 100);
			// writeFile makes 50 write calls between 95 and 100; a CANCEL or ERROR from it is
			// passed straight back.
			if( retWrite != RESULT.DONE ) {
				return retWrite;
			}

			work.setProgressVal(100);
			return RESULT.DONE;

		} catch (RuntimeException e) {
			e.printStackTrace();
			work.setMessage(e.getMessage());
		}

		return RESULT.ERROR;
	}

	/**
	 * OcMonthから一時ファイルを作成
	 * @param csvdata CSVデータ
	 * @param tmpDir ダウンロード一時フォルダ
	 * @param fileinfos EMDataファイル情報
	 * @param work 通知先
	 * @return 取得成否
	 */
	private static RESULT makeTmpFile(CSVEMOcMonth csvdata,
			String tmpDir,
			ArrayList<EMFileInfo> fileinfos,
			CSVDownloadWorkerIf work,
			int progressstart,
			int progressend) {
		// count is raised before the progress call, so the last file reports count equal to the
		// list size. For example, with 4 files and the range 85 to 95, the counts passed are 1, 2,
		// 3 and 4 of 4. Cancel is checked before each file.
		try {
			int count = 0;
			for( EMFileInfo fileinfo : fileinfos ) {
				if( work.isCancelled() ) {
					return RESULT.CANCEL;
				}

				// 一時ファイルを作成
				csvdata.makeTmpFile(tmpDir, fileinfo);

				// Progress更新
				count++;
				int progressval = calcProgress( progressstart, progressend, count, fileinfos.size() );
				work.setProgressVal(progressval);

			}
			return RESULT.DONE;

		} catch (IOException e) {
			e.printStackTrace();
			work.setMessage(e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			work.setMessage(e.getMessage());
		}
		return RESULT.ERROR;
	}

	/**
	 * 出力
	 * @param csvdata CSVデータ
	 * @param folder 出力フォルダ
	 * @param work 通知先
	 * @return 取得成否
	 */
	private static RESULT writeFile(CSVEMOcMonth csvdata, String folder, CSVDownloadWorkerIf work, int progressstart, int progressend) {
		try {
			// 各種別毎の出力上限回数
			int limit = 50;
			// 出力日
			int day = 50;

			// 50回出力
			int count = 0;
			// With day 50 and limit 50, write is called with the numbers 51 through 100, 50 calls
			// in all, checking for cancel before each call.
			for( int i = day + 1; i <= (day + limit); i++ ) {
				if( work.isCancelled() ) {
					return RESULT.CANCEL;
				}
				// 出力
				csvdata.write(i, folder);

				// Progress更新
				int progressval = calcProgress( progressstart, progressend, count, limit );
				work.setProgressVal(progressval);
				count++;
			}

			return RESULT.DONE;

		} catch (IOException e) {
			e.printStackTrace();
			work.setMessage(e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			work.setMessage(e.getMessage());
		}
		return RESULT.ERROR;
	}
}
