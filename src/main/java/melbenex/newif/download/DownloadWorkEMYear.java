/*
 * Builds the yearly energy-data CSV output for one unit. download(work) prepares a temporary
 * folder and the output folder, runs the Mcp yearly pass and then, for CSV tool version 400 or
 * above, the Oc yearly pass, and combines both results into one RESULT. Each pass reads the file
 * listing, downloads the files with downloadEM, turns them into temporary files through a CSV
 * builder and writes them out, reporting progress and honouring work.isCancelled() between steps.
 * The factory sets the settings fields once, before download, and the temporary folder is deleted
 * whatever the outcome.
 */
package melbenex.newif.download;

import melbenex.apl.EnergyCsvRecord;
import melbenex.newif.csv.CSVEMOcYear;
import melbenex.newif.csv.CSVEMYear;
import melbenex.newif.em.EMFileInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * CSV情報の取得ワーカー 年EMデータ
 *
 */
public class DownloadWorkEMYear extends DownloadWorkEM {

	/**
	 * Combined with DateFormat in getFolder to name the output folder.
	 */
	private String Number;		// 号機

	/**
	 * Values of 400 or more enable the Oc yearly pass.
	 */
	private int CsvToolVersion;	// CSV Tool バージョン

	private String TempUnit;	// 温度単位

	/**
	 * Used only for the output folder; neither yearly builder receives it.
	 */
	private String DateFormat;	// 日付フォーマット

	private String DecimalPoint;// 小数点

	private String CSVSeparator;// セパレータ

	/**
	 * Read only by the Mcp pass.
	 */
	EnergyCsvRecord EnergyCsv;	// EnergyCsvレコード

	/**
	 * コンストラクタ
	 * @param host String 接続先ホスト
	 * @param folder String 保存先フォルダ
	 */
	private DownloadWorkEMYear(String host, String folder) {
		super(host, folder);
	}

	/**
	 * factory:
	 * コンストラクタ
	 * @param host 接続先ホスト
	 * @param folder 保存先フォルダ
	 * @param number 号機
	 * @param csvtoolversion CSV Toolバージョン
	 * @param tempunit 温度単位
	 * @param dateformat 日付フォーマット
	 * @param decimalpoint 小数点
	 * @param csvseparator セパレータ
	 * @param energycsvrecord EnergyCsvレコード
	 * @return DownloadWorkEMYear
	 */
	public static DownloadWorkEMYear makeCSVDownloadWork(String host,
			String folder,
			String number,
			int csvtoolversion,
			String tempunit,
			String dateformat,
			String decimalpoint,
			String csvseparator,
			EnergyCsvRecord energycsvrecord) {

		// The only way to build the worker, since the constructor is private; all fields are
		// filled before it is returned.
		DownloadWorkEMYear ret = new DownloadWorkEMYear(host, folder);
		ret.setSystemData(number, csvtoolversion, tempunit, dateformat, decimalpoint, csvseparator);
		ret.setExecuteParam(energycsvrecord);
		return ret;
	}

	private void setSystemData(String number,
			int csvtoolversion,
			String tempunit,
			String dateformat,
			String decimalpoint,
			String csvseparator) {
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
	 * Hands off to the one-argument downloadEMYear, which creates and removes the temporary
	 * folder.
	 */
	@Override
	protected RESULT download(CSVDownloadWorkerIf work) {
		return this.downloadEMYear(work);
	}

	/**
	 * EMデータのダウンロード
	 * @param work 通知先
	 * @return 取得成否
	 */
	private RESULT downloadEMYear(CSVDownloadWorkerIf work) {

		// Kept outside the try so the finally block sees it on every exit path.
		String tmpDir= null;
		try {
			work.setProgressVal(0);
			tmpDir = this.getTmpDir();
			// A missing temporary folder ends the run as ERROR before anything is downloaded.
			if( tmpDir == null ) {
				return RESULT.ERROR;
			}
			// ダウンロード先を用意
			String folder = this.getFolder(this.Number, this.DateFormat);

			// An ERROR here still lets the Oc pass run; only CANCEL stops the run at this point.
			RESULT retYear = this.downloadEMYear(work, tmpDir, folder);
			if( RESULT.CANCEL == retYear ) {
				return RESULT.CANCEL;
			}

			work.setProgressVal(70);

			// Defaults to NO_DATA so that a skipped Oc pass leaves the outcome to the Mcp pass
			// alone.
			RESULT retOcYear = RESULT.NO_DATA;
			// {CSV Toolバージョン}が400以上であること
			if( 400 <= this.CsvToolVersion ) {
				// OCデータのダウンロード
				retOcYear = this.downloadEMOcYear(work, tmpDir, folder);
				if( RESULT.CANCEL == retOcYear ) {
					return RESULT.CANCEL;
				}
			}

			work.setProgressVal(100);
			// Holds the bar at 100 for 200 ms; an interrupt only cuts the pause short and is
			// swallowed.
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {}

			// 結果確認
			if( RESULT.ERROR == retYear ||
					RESULT.ERROR == retOcYear) {
				return RESULT.ERROR;
			}
			// Either pass returning ERROR gives ERROR; both returning NO_DATA gives NO_DATA;
			// otherwise DONE. For example, Mcp DONE with Oc NO_DATA gives DONE.
			if( RESULT.NO_DATA == retYear &&
					RESULT.NO_DATA == retOcYear) {
				return RESULT.NO_DATA;
			}

			return RESULT.DONE;

		} finally {
			// Deletes the temporary folder after success, cancel, error or an exception.
			if( tmpDir != null ) {
				this.deleteDir(tmpDir);
			}
		}
	}

	/**
	 * McpYearの取得
	 * @param work 通知先
	 * @param tmpDir ダウンロード一時フォルダ
	 * @param folder 出力フォルダ
	 * @return 取得成否
	 */
	private RESULT downloadEMYear(CSVDownloadWorkerIf work,
			String tmpDir,
			String folder ) {

		try {
			// Starts this pass from 0 again; it then reaches 35, 50, 55, 65 and finally 70.
			work.setProgressVal(0);
			EnergyCsvRecord energycsv = this.EnergyCsv;

			// ファイル情報のダウンロード
			RESULT retFileInfo = this.downloadER(energycsv, tmpDir, work, 35);
			// Any result other than DONE from downloadER ends the pass and is returned unchanged.
			if( retFileInfo != RESULT.DONE ) {
				return retFileInfo;
			}

			if( work.isCancelled() ) {
				return RESULT.CANCEL;
			}

			// ファイル情報の取得
			ArrayList<EMFileInfo> fileinfos = this.downloadFileInfo("McpYear");
			// A null listing is an error. An empty list continues, and any lack of records later
			// shows up as NO_DATA through existRecord.
			if( fileinfos == null ) {
				return RESULT.ERROR;
			}

			// EMデータ(McpYear)を取得
			RESULT retDownloadEM = this.downloadEM(fileinfos, tmpDir, work, 35, 50);
			// Covers the 35 to 50 part of the bar.
			if( retDownloadEM != RESULT.DONE ) {
				return retDownloadEM;
			}

			// スキップするRECNOのセットを作成
			HashSet<Integer> skip = CSVEMYear.createSkipNoSet(tmpDir, energycsv);

			// The skip set built above reads tmpDir, so it must come after the download. It names
			// the record numbers that makeTmpFile leaves out.
			work.setProgressVal(55);

			// CsvDataに生成
			CSVEMYear csvdata = new CSVEMYear(this.TempUnit,
					this.DecimalPoint,
					this.CSVSeparator);
			// CSVEMYear, unlike the monthly builder, takes no model or date format.
			RESULT retMake = makeTmpFile(csvdata, tmpDir, energycsv, fileinfos, skip, work, 65);
			if( retMake != RESULT.DONE ) {
				return retMake;
			}

			// 出力対象のデータが存在しない場合は出力せずに終了
			if( csvdata.existRecord() == false ) {
				// Nothing is written when no record survives, and the pass reports NO_DATA.
				return RESULT.NO_DATA;
			}

			if( work.isCancelled() ) {
				return RESULT.CANCEL;
			}

			// ファイルに書き込み
			csvdata.write(folder);

			// Set only after the write succeeds.
			work.setProgressVal(70);
			return RESULT.DONE;

		} catch (IOException e) {
			// IOException and runtime failures are both turned into a message on work and an ERROR
			// result.
			e.printStackTrace();
			work.setMessage(e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			work.setMessage(e.getMessage());
		}
		return RESULT.ERROR;
	}

	/**
	 * McpYearから一時ファイルを作成
	 * @param csvdata CSVデータ
	 * @param tmpDir ダウンロード一時フォルダ
	 * @param energycsvrecord EnergyCsvレコード
	 * @param fileinfos EMDataファイル情報
	 * @param skip Contentを排除したいRECNO
	 * @param work 通知先
	 * @param progressval 進捗バー
	 * @return 取得成否
	 */
	private static RESULT makeTmpFile(CSVEMYear csvdata,
			String tmpDir,
			EnergyCsvRecord energycsvrecord,
			ArrayList<EMFileInfo> fileinfos,
			HashSet<Integer> skip,
			CSVDownloadWorkerIf work, int progressval) {
		// Checks for cancel, runs the builder's single makeTmpFile call, and sets the fixed
		// progress value only if it succeeds; a failure becomes ERROR with its message.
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
	 * OcYearの取得
	 * @param work 通知先
	 * @param tmpDir ダウンロード一時フォルダ
	 * @param folder 出力フォルダ
	 * @return 取得成否
	 */
	private RESULT downloadEMOcYear(CSVDownloadWorkerIf work, String tmpDir, String folder ) {

		// Only RuntimeException is caught because the helpers called here handle IOException
		// themselves.
		try {
			work.setProgressVal(70);

			if( work.isCancelled() ) {
				return RESULT.CANCEL;
			}

			// ファイル情報の取得
			ArrayList<EMFileInfo> fileinfos = this.downloadFileInfo("OcYear");
			if( fileinfos == null ) {
				return RESULT.ERROR;
			}
			// No Oc files means there is no Oc data, so the pass returns NO_DATA without
			// downloading or writing anything.
			if( fileinfos.isEmpty() ) {
				return RESULT.NO_DATA;
			}

			// EMデータ(OcYear)を取得
			RESULT retDownloadEM = this.downloadEM(fileinfos, tmpDir, work, 70, 85);
			// Covers the 70 to 85 part of the bar.
			if( retDownloadEM != RESULT.DONE ) {
				return retDownloadEM;
			}

			// CsvDataに生成
			CSVEMOcYear csvdata = new CSVEMOcYear(
					this.DecimalPoint,
					this.CSVSeparator);
			// CSVEMOcYear receives only the decimal point and separator; temperature unit and date
			// format are not used here.
			RESULT retMake = makeTmpFile(csvdata, tmpDir, fileinfos, work, 85, 95);
			if( retMake != RESULT.DONE ) {
				return retMake;
			}

			// ファイルに書き込み
			RESULT retWrite = writeFile(csvdata, folder, work, 95, 100);
			// A cancel or error from writing is returned directly, skipping the final 100.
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
	 * OcYearから一時ファイルを作成
	 * @param csvdata CSVデータ
	 * @param tmpDir ダウンロード一時フォルダ
	 * @param fileinfos EMDataファイル情報
	 * @param work 通知先
	 * @return 取得成否
	 */
	private static RESULT makeTmpFile(CSVEMOcYear csvdata,
			String tmpDir,
			ArrayList<EMFileInfo> fileinfos,
			CSVDownloadWorkerIf work,
			int progressstart,
			int progressend) {
		try {
			int count = 0;
			// Cancel is checked before each file. count is raised before progress is computed, so
			// with 2 files and the range 85 to 95, the counts passed are 1 and 2 of 2.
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
	private static RESULT writeFile(CSVEMOcYear csvdata, String folder, CSVDownloadWorkerIf work, int progressstart, int progressend) {
		try {
			// 各種別毎の出力上限回数
			int limit = 50;
			// 出力月
			int month = 50;

			// 50回出力
			int count = 0;
			// With month 50 and limit 50, write is called with 51 through 100, 50 calls in all.
			for( int i = month + 1; i <= (month + limit); i++ ) {
				if( work.isCancelled() ) {
					return RESULT.CANCEL;
				}
				// 出力
				csvdata.write(i, folder);

				// Progress更新
				int progressval = calcProgress( progressstart, progressend, count, limit );
				// count is still 0 on the first call and only reaches 49 on the last, so the value
				// set here stays within the first 49 of 50 steps.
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
