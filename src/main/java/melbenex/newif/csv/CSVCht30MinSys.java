/*
 * Builds per-group CSV files from per-day CHT 30-minute system records. makeTmpFile is called once
 * per day's input. It sorts that day's accepted records by group number and adds each group's rows
 * to that group's temporary file. It also widens the group's start/end dates and records whether
 * the group has a not-supported unit. write is called later for one group. It outputs a header
 * built from that date range and flag, then the temporary file's rows, then any held-back 24:00
 * row. The per-group arrays carry this state across calls, so every makeTmpFile call should come
 * before write.
 */
package melbenex.newif.csv;

import melbenex.newif.cht.CHT30MinSysData;
import melbenex.newif.cht.CHTData;
import melbenex.newif.cht.CHTFileInfo;
import melbenex.newif.cht.CHTUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 新方式のCSVファイルを作成する(CHT30分データ)
 *
 */
public class CSVCht30MinSys {
	/** ファイルタイプ */
	private static final String FILE_TYPE = "573";
	/** ファイル名プレフィクス */
	private static final String FILE_NAME_PREFIX = "DT-R_Group_30MIN_";
	/** ファイル名サフィックス */
	private static final String FILE_NAME_SUFFIX = ".csv";
	/** 一時ファイル名サフィックス */
	private static final String TMP_FILE_NAME_SUFFIX = ".tmp";
	/** 温度単位 */
	private String TempUnit;
	/** 日付フォーマット */
	private String DateFormat;
	/** 小数点記号 */
	private String DecimalPoint;
	/** CSV出力文字 */
	private String CSVSeparator;
	/** グループごとの情報を出力するための一時ファイル */
	private File[] TempFile;
	/** 開始年月日 */
	private Calendar[] Start;
	/** 終了年月日 */
	private Calendar[] End;
	/** グループごとに機能未対応ユニット(ミエルカSWが0)があるか */
	private boolean[] NotSupportedUnit;
	/** 日をまたがるレコード(24:00のデータ)があれば保存 */
	private String[] Last24Line;

	/*-----------------------------------------------------*/
	/**
	 * コンストラクタ (CHT30分データ)<br>
	 * @param TType 温度単位
	 * @param DFormat 日付フォーマット
	 * @param DPoint 小数点記号
	 * @param CSVSepa CSV出力文字
	 */
	public CSVCht30MinSys(String TType, String DFormat, String DPoint, String CSVSepa) {
		// The separator, decimal point, temperature unit and date format stored here shape both
		// the data rows and the header and file name.
		TempUnit = TType;
		DateFormat = DFormat;
		DecimalPoint = DPoint;
		CSVSeparator = CSVSepa;
		// Each array has 51 slots so a group number can index it directly, and every slot starts
		// as null or false, meaning the group has no data yet.
		TempFile = new File[51];
		Start = new Calendar[51];
		End = new Calendar[51];
		NotSupportedUnit = new boolean[51];
		Last24Line = new String[51];
	}

	/*-----------------------------------------------------*/
	/**
	 * 1日分のバイナリデータからCSV出力用の一時ファイルを作成
	 * @param sFolder 入力元フォルダ
	 * @param cInf ファイル情報
	 * @throws IOException ファイルI/Oエラー
	 */
	public void makeTmpFile(String sFolder, CHTFileInfo cInf)
			throws IOException {

		//入力元フォルダからCHT30分データを抽出する
		ArrayList<CHT30MinSysData> cLst = CHTUtil.resumeCHT30MinSysData(sFolder, cInf);
		// A null list leaves all per-group state untouched.
		if (cLst == null)
			return;

		//入力元ファイルから抜き取ったデータは同じグループのもの同士でまとめておく
		int Y = cInf.getYear();
		int M = cInf.getMonth();
		int D = cInf.getDay();
		// These builders are local to one call and collect each group's rows for this day only,
		// before they go to the group's temporary file.
		StringBuilder[] cDts = new StringBuilder[51];
		for (CHT30MinSysData data : cLst) {
			// Records dated other than this file's year, month and day are dropped, so only one
			// day's rows are added per call.
			if (! data.isDate(Y, M, D))
				continue;
			//指定のグループ以外なら省略
			int Gr = data.getGroup();
			if (! CHTUtil.checkGroup(Gr))
				continue;

			// A 24:00 row is not put in the builder but held in Last24Line, replacing any earlier
			// one, so write can place it after all other rows.
			if (data.getHour() == 24) {
				//24:00のデータは一時的にとっておいてCSVファイルの最後に出力する
				StringBuilder sb = new StringBuilder();
				makeRecord(sb, data);
				sb.append("\r\n");
				Last24Line[Gr] = sb.toString();
			} else {
				StringBuilder sb = cDts[Gr];
				if (sb == null) {
					sb = new StringBuilder();
					cDts[Gr] = sb;
				}
				// Adding a normal row clears the group's held 24:00 row, so a 24:00 record
				// survives only if no later non-24:00 record of that group follows it, in this
				// call or a later one. Only non-24:00 rows update the not-supported flag.
				makeRecord(sb, data);
				sb.append("\r\n");
				//24:00のレコード以外
				Last24Line[Gr] = null;
				//グループごとに機能未対応ユニットがあるかチェック
				setNotSupportedUnit(Gr, data.getMierukaSW());
			}
		}
		//グループごとに一時ファイルに出力　グループ1-50までのループ
		for (int i = 1; i <= 50; i++) {
			// Groups with no rows this call get no file write and no date-range update.
			StringBuilder sb = cDts[i];
			if (sb == null)
				continue;
			//ファイル作成
			File file = createTempFile(i, sFolder);
			//出力
			CSVUtil.write(file, cDts[i].toString(), true);
			// Keeping the file lets createTempFile return it on later days and lets existRecord
			// and write find it. setStartEnd then widens the group's date range by this day.
			TempFile[i] = file;
			//年月日を設定
			setStartEnd(i, Y, M, D);
		}
	}

	/*-----------------------------------------------------*/
	/**
	 * 一時ファイルに記録するデータを作成する。
	 *
	 * @param sb 記録データ
	 * @param data 30分データ(CHT)
	 */
	private void makeRecord(StringBuilder sb, CHT30MinSysData data) {
		//CSV出力文字(char)
		char ch = CSVUtil.changeCsvSeparator(CSVSeparator);

		//日付時分
		sb.append(CSVUtil.changeDateTime(data.getYear(), data.getMonth(), data.getDay(),
				data.getHour(), data.getMinute(), "/", "_", DateFormat));
		// The field order and count (17 fields, with no trailing separator) must match the columns
		// built by makeItems and makeUnits.
		sb.append(ch);
		//運転/停止
		sb.append(CSVUtilCHT.changeDegital(data.getDrive()));
		sb.append(ch);
		//冷房/暖房
		sb.append(CSVUtilCHT.changeMode(data.getMode()));
		sb.append(ch);
		//ファンモード
		sb.append(CSVUtilCHT.changeDegital(data.getSnowFanMode()));
		sb.append(ch);
		//設定水温（冷房）
		sb.append(CSVUtilCHT.changeSetTemp(data.getCoolingSetTemp(), DecimalPoint, TempUnit));
		sb.append(ch);
		//設定水温（暖房）
		sb.append(CSVUtilCHT.changeSetTemp(data.getHeatingSetTemp(), DecimalPoint, TempUnit));
		sb.append(ch);
		//入口代表水温
		sb.append(CSVUtilCHT.changeWaterTemp(data.getInletTemp(), DecimalPoint, TempUnit));
		sb.append(ch);
		//出口代表水温
		sb.append(CSVUtilCHT.changeWaterTemp(data.getOutletTemp(), DecimalPoint, TempUnit));
		sb.append(ch);
		//ユニット運転台数
		sb.append(CSVUtilCHT.changeSysUnitCount(data.getDrivingUnitCount()));
		sb.append(ch);
		//ユニット台数
		sb.append(CSVUtilCHT.changeSysUnitCount(data.getUnitCount()));
		sb.append(ch);
		//デマンド状態
		sb.append(CSVUtilCHT.changePercentageRate(data.getDemandState()));
		sb.append(ch);
		//システム能力
		sb.append(CSVUtilCHT.changeEnergyData(data.getCapacity(), DecimalPoint));
		sb.append(ch);
		//システム電力
		sb.append(CSVUtilCHT.changeEnergyData(data.getElectricEnergy(), DecimalPoint));
		sb.append(ch);
		//システムCOP
		sb.append(CSVUtilCHT.changeCop(data.getCop(), DecimalPoint));
		sb.append(ch);
		//一括異常
		sb.append(CSVUtilCHT.changeDegital(data.getAlarm()));
		sb.append(ch);
		//重故障
		sb.append(CSVUtilCHT.changeDegital(data.getCriticalAlarm()));
		sb.append(ch);
		//システム流量
		sb.append(CSVUtilCHT.changeFlowRate(data.getFlowRate(), DecimalPoint));
	}
	/*-----------------------------------------------------*/
	/**
	 * グループごとの一時ファイル(グループ1-50)を作成
	 *
	 * @param Group 作成するグループ
	 * @param sFolder 作成先folder
	 * @return 一時ファイル
	 */
	private File createTempFile(int Group, String sFolder) {
		// Returning the stored file makes rows from several days build up in one file. A new name
		// has no zero padding, for example group 7 gives "DT-R_Group_30MIN_7.tmp".
		File file = TempFile[Group];
		if (file != null)
			return file;

		StringBuilder sb = new StringBuilder();
		sb.append(FILE_NAME_PREFIX);
		sb.append(Group);
		sb.append(TMP_FILE_NAME_SUFFIX);
		file = new File(sFolder, sb.toString());
		return file;
	}
	/*-----------------------------------------------------*/
	/**
	 * 年月日を保存する
	 *
	 * @param Group 作成するグループ
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 */
	private void setStartEnd(int Group, int year, int month, int day) {
		// clear() zeroes the time fields so compareTo compares dates only, and month - 1 is needed
		// because Calendar months start at zero.
		Calendar nd = Calendar.getInstance();
		nd.clear();
		nd.set(year, month - 1, day);

		// Start keeps the earliest date and End the latest, so days may be processed in any order.
		// For example, days 5 then 3 give Start 3 and End 5.
		Calendar start = Start[Group];
		if (start == null) {
			Start[Group] = nd;
		} else {
			int r = start.compareTo(nd);
			if (r > 0)
				Start[Group] = nd;
		}

		Calendar end = End[Group];
		if (end == null) {
			End[Group] = nd;
		} else {
			int r = end.compareTo(nd);
			if (r < 0)
				End[Group] = nd;
		}
	}

	/*-----------------------------------------------------*/
	/**
	 * グループごとに機能未対応ユニット(ミエルカSWが0)があるかチェックする
	 *
	 * @param Group グループ
	 * @param data ミエルカSW(CHTData)
	 */
	private void setNotSupportedUnit(int Group, CHTData data) {
		// A value of 0 sets the flag, and nothing here ever resets it to false. A RuntimeException
		// from getData is ignored, leaving the flag as it was.
		try {
			int dt = data.getData();
			if (dt == 0)
				NotSupportedUnit[Group] = true;
		} catch (RuntimeException e) {
			//対象外
		}
	}

	/*-----------------------------------------------------*/
	/**
	 * 指定のグループの一時ファイルが存在して長さが0でないことをチェック
	 * @param Group グループ
	 * @return true ファイルがあり、長さが0より大きい
	 */
	public boolean existRecord(int Group) {
		File file = TempFile[Group];
		if (file == null)
			return false;

		// A zero-length file counts as having no record, so write produces no CSV for it.
		if (file.length() > 0)
			return true;

		return false;
	}

	/*-----------------------------------------------------*/
	/**
	 * 一時ファイルの内容をCSVファイルとして出力する
	 * @param Group グループ
	 * @param sFolder  出力先フォルダ
	 * @throws IOException ファイルI/Oエラー
	 */
	public void write(int Group, String sFolder) throws IOException {
		// The header is written first without append, then the temporary rows, then the 24:00 row,
		// so the 24:00 row always ends the file.
		if (!existRecord(Group))
			return;

		String fname = getFileName(Group);
		//最初にヘッダを出力
		CSVUtil.write(sFolder, fname, getHeader(Group), false);
		//次に、CSVファイルに一時ファイルをコピー
		File file = new File(sFolder, fname);
		CSVUtil.appendTo(TempFile[Group], file);

		String b24 = Last24Line[Group];
		if (b24 != null) {
			//24:00のデータ行
			CSVUtil.write(sFolder, fname, Last24Line[Group], true);
		}
	}

	/*-----------------------------------------------------*/
	/**
	 * 出力するCSVのファイル名を作成する<br>
	 * @param Group グループ
	 * @return CSVファイル名
	 */
	private String getFileName(int Group) {
		// The result is the prefix, then the start and end dates joined by "_" with "-" inside
		// each date, then "_G" and the zero-padded group, as in "..._G07.csv". With no date range,
		// the date part is left out, giving "DT-R_Group_30MIN__G07.csv".
		StringBuilder sb = new StringBuilder();
		sb.append(FILE_NAME_PREFIX);
		makeStartEnd(sb, Group, "_", "-");
		sb.append("_");
		sb.append("G");
		sb.append(CSVUtil.paddingZero(Group, 2));
		sb.append(FILE_NAME_SUFFIX);
		return sb.toString();
	}

	/*-----------------------------------------------------*/
	/**
	 * 開始日と終了日を区切り文字でつないでStringBuilderに追加する
	 *
	 * @param sb 追加先
	 * @param Group グループ
	 * @param sep 開始日と終了日の区切り文字
	 * @param mid 年月日の区切り文字
	 */
	private void makeStartEnd(StringBuilder sb, int Group, String sep, String mid) {
		Calendar start = Start[Group];
		Calendar end = End[Group];
		// If either date is missing, nothing is appended, and the caller's remaining text is kept
		// unchanged.
		if (start == null || end == null)
			return;

		sb.append(CSVUtil.changeDate(start, mid, DateFormat));
		sb.append(sep);
		sb.append(CSVUtil.changeDate(end, mid, DateFormat));
	}

	/*-----------------------------------------------------*/
	/**
	 * CSVファイルのヘッダ部分を作成する<br>
	 * @param Group グループ
	 * @return ヘッダ部分の文字列
	 */
	private String getHeader(int Group) {
		//文字(char)
		char ch = CSVUtil.changeCsvSeparator(CSVSeparator);
		StringBuilder sb = new StringBuilder();
		// The header is five CRLF-ended lines: file type, date range (with "/" in dates and "-"
		// between them), group, item names, and units.
		sb.append(FILE_TYPE);
		sb.append("\r\n");
		makeStartEnd(sb, Group, "-", "/");
		sb.append("\r\n");//グループ番号をセット
		sb.append("Group");
		sb.append(CSVUtil.paddingZero(Group, 2));
		// The group line always has three columns: the group and either the not-supported label
		// with "1" or two empty cells.
		if (NotSupportedUnit[Group] == true) {
			sb.append(ch);
			sb.append("機能未対応ユニットあり");
			sb.append(ch);
			sb.append("1");
		} else {
			sb.append(ch);
			sb.append(ch);
		}
		sb.append("\r\n");
		makeItems(sb);
		sb.append("\r\n");
		makeUnits(sb);
		sb.append("\r\n");
		return sb.toString();
	}

	/*-----------------------------------------------------*/
	/**
	 * 項目行を作成する
	 * @param sb 項目行
	 */
	private void makeItems(StringBuilder sb) {
		//CSV出力文字(char)
		char ch = CSVUtil.changeCsvSeparator(CSVSeparator);

		sb.append("日時");
		sb.append(ch);
		sb.append("運転/停止");
		sb.append(ch);
		sb.append("冷房/暖房");
		sb.append(ch);
		sb.append("ファンモード");
		sb.append(ch);
		sb.append("設定水温(冷房)");
		sb.append(ch);
		sb.append("設定水温(暖房)");
		sb.append(ch);
		sb.append("入口代表水温");
		sb.append(ch);
		sb.append("出口代表水温");
		sb.append(ch);
		sb.append("ユニット運転台数");
		sb.append(ch);
		sb.append("ユニット台数");
		sb.append(ch);
		sb.append("デマンド状態");
		sb.append(ch);
		sb.append("システム能力");
		sb.append(ch);
		sb.append("システム電力");
		sb.append(ch);
		sb.append("システムCOP");
		sb.append(ch);
		sb.append("一括異常");
		sb.append(ch);
		sb.append("重故障");
		sb.append(ch);
		sb.append("システム流量");
	}

	/*-----------------------------------------------------*/
	/**
	 * ユニット行を作成する
	 * @param sb ユニット行
	 */
	private void makeUnits(StringBuilder sb) {
		//CSV出力文字(char)
		char ch = CSVUtil.changeCsvSeparator(CSVSeparator);

		// The leading separator leaves the date column's unit empty. The doubled separator before
		// the alarm unit leaves the COP column empty, keeping 17 unit cells aligned under the 17
		// item names.
		sb.append(ch);
		sb.append("停止(0)/運転(1)");
		sb.append(ch);
		sb.append("暖房(0)/冷房(1)");
		sb.append(ch);
		sb.append("常時(0)/降雪(1)");
		sb.append(ch);
		sb.append(CSVUtil.changeTempUnit(TempUnit));
		sb.append(ch);
		sb.append(CSVUtil.changeTempUnit(TempUnit));
		sb.append(ch);
		sb.append(CSVUtil.changeTempUnit(TempUnit));
		sb.append(ch);
		sb.append(CSVUtil.changeTempUnit(TempUnit));
		sb.append(ch);
		sb.append("台");
		sb.append(ch);
		sb.append("台");
		sb.append(ch);
		sb.append("%");
		sb.append(ch);
		sb.append("kW");
		sb.append(ch);
		sb.append("kW");
		sb.append(ch);
		sb.append(ch);
		sb.append("通常(0)/異常中(1)");
		sb.append(ch);
		sb.append("通常(0)/重故障(1)");
		sb.append(ch);
		sb.append("m3/h");
	}
}
