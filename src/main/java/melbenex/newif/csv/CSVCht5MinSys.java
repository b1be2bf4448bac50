/*
 * Turns per-day, per-group 5-minute readings into one CSV per group number, merging several days
 * into one output file. makeTmpFile is called once per source day. It loads that day's records,
 * keeps those dated on that day, appends formatted rows to a temp file per group, and widens that
 * group's Start/End range. write is then called per group: it emits a header built from the
 * collected range and unsupported-unit flag, then the temp rows, then any held-back 24:00 row. All
 * per-group state sits in arrays shared across calls, so every makeTmpFile call must come before
 * write.
 */
package melbenex.newif.csv;

import melbenex.newif.cht.CHT5MinSysData;
import melbenex.newif.cht.CHTData;
import melbenex.newif.cht.CHTFileInfo;
import melbenex.newif.cht.CHTUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * システム別5MIN　日別相当のCSVを1ファイルにまとめたものを扱う
 * 50ユニット分のデータを管理する際には配列になる
 */
public class CSVCht5MinSys {
	private static final String FILE_TYPE = "571";
	private static final String FILE_NAME_PREFIX = "DT-R_Group_5MIN_";
	private static final String FILE_NAME_SUFFIX = ".csv";
	private static final String TMP_FILE_NAME_SUFFIX = ".tmp";
	private String TempUnit;
	private String DateFormat;
	private String DecimalPoint;
	private String CSVSeparator;
	/**
	 * Per-group temp file, set on the first day that yields regular rows and reused later by
	 * createTempFile; null means no rows so far.
	 */
	private File[] TempFile;
	/**
	 * Earliest and latest source days that produced regular rows for each group; both stay null
	 * until then.
	 */
	private Calendar[] Start, End;
	private boolean[] NotSupportedUnit;		// 未対応ユニットが存在したか
	/**
	 * Held back from the temp file so that write can place it after all regular rows.
	 */
	private String[] Last24Line;				// 24:00のデータ文字列

	// コンストラクタ
	public CSVCht5MinSys(String tempUnit, String dateFormat, String decimalPoint,
			String separator) {
		TempUnit = tempUnit;
		DateFormat = dateFormat;
		DecimalPoint = decimalPoint;
		CSVSeparator = separator;

		// 1-50のため、サイズは51にしておく
		TempFile = new File[51];
		Start = new Calendar[51];
		End = new Calendar[51];
		NotSupportedUnit = new boolean[51];
		Last24Line = new String[51];
	}

	// 指定された機器、年、月、日付のデータをTMPファイルとして作成
	public void makeTmpFile(String madeByDlDataDir, CHTFileInfo info) throws IOException {
		ArrayList<CHT5MinSysData> all = CHTUtil.resumeCHT5MinSysData(
				madeByDlDataDir, info);
		if (all == null) {
			return;
		}
		int fileYear = info.getYear();
		int fileMonth = info.getMonth();
		int day = info.getDay();
		// The buffers are local to this call, so each day's rows reach the temp file in a single
		// write per group, indexed by group number.
		StringBuilder[] sbs = new StringBuilder[51];
		for (CHT5MinSysData data : all) {
			// ファイルに記録された日付と、実際のデータの日付が合わない場合があるため
			// そのような場合は当該データはCSVに書き出さない
			if (!data.isDate(fileYear, fileMonth, day)) {
				continue;
			}

			// 24:00だったら、TMP用ではなくファイル用バッファを準備して処理を完了させる
			int unitNo = data.getGroup();
			// Groups rejected by CHTUtil.checkGroup are dropped before their number is used as an
			// array index.
			if (!CHTUtil.checkGroup(unitNo)) {
				continue;
			}
			// A 24:00 row replaces any earlier one for the group. It does not enter the regular
			// buffer, the unsupported flag or the date range.
			if (data.getHour() == 24) {
				StringBuilder sb = new StringBuilder();
				makeRecord(sb, data);
				sb.append("\r\n");
				
				Last24Line[unitNo] = sb.toString();
				continue;
			}
						
			// 当該ユニットのStringBuilderを準備
			StringBuilder sb = sbs[unitNo];
			if (sb == null) {
				sb = new StringBuilder();
				sbs[unitNo] = sb;
			}
						
			// データを記録
			makeRecord(sb, data);
			sb.append("\r\n");
			
			// 以前に24:00のデータを記録していたら、24:00を記録しているバッファはクリアしておく
			Last24Line[unitNo] = null;

			// 対応ユニットが異なる場合はその旨をフラグに記録
			setNotSupportedUnit(unitNo, data.getMierukaSW());
		}

		// TMPに出力
		for (int unitNo = 1; unitNo <= 50; unitNo++) {
			// Only groups with at least one regular row this call touch the temp file and date
			// range; a day holding only a 24:00 row for a group leaves its range unchanged.
			if (sbs[unitNo] != null) {
				File tmp = createTempFile(unitNo, madeByDlDataDir);
				CSVUtil.write(tmp, sbs[unitNo].toString(), true);
				TempFile[unitNo] = tmp;

				// スタートとエンドは後でファイル名を作るのに必要
				setStartEnd(unitNo, fileYear, fileMonth, day);
			}
		}
	}

	// 1つのデータ（1行）を作成する
	private void makeRecord(StringBuilder sb, CHT5MinSysData data) {
		// CSVのデータレコード　まずは日時
		char separator = CSVUtil.changeCsvSeparator(CSVSeparator);
		// The record is the date-time followed by twelve values, thirteen columns in the order of
		// makeItems; any change must be mirrored there and in makeUnits.
		sb.append(
				CSVUtil.changeDateTime(
						data.getYear(), data.getMonth(), data.getDay(),
						data.getHour(), data.getMinute(),
						"/", "_",
								DateFormat))
				.append(separator);

		// データ
		sb.append(CSVUtilCHT.changeDegital(data.getDrive()))
		  .append(separator)
		  .append(CSVUtilCHT.changeMode(data.getMode()))
		  .append(separator)
		  .append(CSVUtilCHT.changeDegital(data.getSnowFanMode()))
		  .append(separator)

		  .append(CSVUtilCHT.changeSetTemp(
				  data.getCoolingSetTemp(), DecimalPoint, TempUnit))
		  .append(separator)
		  .append(CSVUtilCHT.changeSetTemp(
				  data.getHeatingSetTemp(), DecimalPoint, TempUnit))
		  .append(separator)
		  .append(CSVUtilCHT.changeWaterTemp(
				  data.getInletTemp(), DecimalPoint, TempUnit))
		  .append(separator)
		  .append(CSVUtilCHT.changeWaterTemp(
				  data.getOutletTemp(), DecimalPoint, TempUnit))
		  .append(separator)

		  .append(CSVUtilCHT.changeSysUnitCount(data.getDrivingUnitCount()))
		  .append(separator)
		  .append(CSVUtilCHT.changeSysUnitCount(data.getUnitCount()))
		  .append(separator)

		  .append(CSVUtilCHT.changePercentageRate(data.getDemandState()))
		  .append(separator)
		  .append(CSVUtilCHT.changeDegital(data.getAlarm()))
		  .append(separator)
		  .append(CSVUtilCHT.changeDegital(data.getCriticalAlarm()));
	}

	// 一時ファイルを作成
	private File createTempFile(int unitNo, String dir) {
		File tmp = TempFile[unitNo];
		if (tmp == null) {
			// The name is the prefix plus the unpadded number, e.g. group 7 gives
			// DT-R_Group_5MIN_7.tmp in dir.
			tmp = new File(dir, FILE_NAME_PREFIX + unitNo + TMP_FILE_NAME_SUFFIX);
		}
		return tmp;
	}

	// スタートとエンドの設定
	private void setStartEnd(int unitNo, int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		// clear() zeroes the time fields set by getInstance, so compareTo compares dates only.
		// Calendar months are zero-based, so month 4 is passed as 3 (April).
		date.clear();
		date.set(year, (month - 1), day);

		// This keeps the minimum and maximum seen, e.g. days 3, 1, 5 leave Start at day 1 and End
		// at day 5.
		if (Start[unitNo] == null) {
			Start[unitNo] = date;
		} else if (Start[unitNo].compareTo(date) > 0) {
			Start[unitNo] = date;
		}
		if (End[unitNo] == null) {
			End[unitNo] = date;
		} else if (End[unitNo].compareTo(date) < 0) {
			End[unitNo] = date;
		}
	}

	// 未対応ユニットのフラグ設定
	private void setNotSupportedUnit(int unitNo, CHTData data) {
		// The flag is only ever set, never reset, so one reading of 0 on any day marks the group;
		// a RuntimeException from getData leaves it unchanged.
		try {
			if (data.getData() == 0) {
				NotSupportedUnit[unitNo] = true;
			}
		} catch (RuntimeException e) {
		}
	}

	// 当該ユニットのレコードが存在しているか
	public boolean existRecord(int unitNo) {
		File tmp = TempFile[unitNo];
		// File.length returns 0 for a file that does not exist, so a missing temp file counts as
		// no records.
		return (tmp != null && tmp.length() > 0);
	}

	// 保存
	public void write(int unitNo, String dir) throws IOException {
		// Order matters: the header comes first, then the temp rows, then the 24:00 row so that it
		// ends the file.
		if (existRecord(unitNo)) {
			String fileName = getFileName(unitNo);
			CSVUtil.write(dir, fileName, getHeader(unitNo), false);
			File outputFile = new File(dir, fileName);
			CSVUtil.appendTo(TempFile[unitNo], outputFile);
			// 24:00のデータをファイルに出力しておく
			if (Last24Line[unitNo] != null) {
				CSVUtil.write(dir, fileName, Last24Line[unitNo], true);						
			}
		}
	}

	// ファイル名　「DT-R_Group_5MIN_開始日_終了日_G01.csv」
	private String getFileName(int unitNo) {
		StringBuilder sb = new StringBuilder();
		sb.append(FILE_NAME_PREFIX);
		// Builds e.g. DT-R_Group_5MIN_start_end_G07.csv, where each date is formatted by
		// DateFormat with - between its fields.
		makeStartEnd(sb, unitNo,
				"_",
				"-");
		sb.append("_")
		.append("G").append(CSVUtil.paddingZero(unitNo, 2))
		.append(FILE_NAME_SUFFIX);

		return sb.toString();
	}

	//　スタートとエンドを作成
	private void makeStartEnd(StringBuilder sb, int unitNo, String timeSeparator,
			String dateSeparator) {
		Calendar start = Start[unitNo];
		Calendar end = End[unitNo];
		// setStartEnd sets both together, and write only gets here once a temp file exists, so the
		// range is present on that path.
		if (start != null && end != null) {
			sb.append(CSVUtil.changeDate(start, dateSeparator, DateFormat));
			sb.append(timeSeparator);
			sb.append(CSVUtil.changeDate(end, dateSeparator, DateFormat));
		}
	}


	// ヘッダを作成
	private String getHeader(int unitNo) {
		char separator = CSVUtil.changeCsvSeparator(CSVSeparator);
		StringBuilder data = new StringBuilder();
		// The header lines are the file type, the date range joined by -, the group label with
		// flag columns, the item names, and the units.
		data.append(FILE_TYPE).append("\r\n");
		makeStartEnd(data, unitNo,
				"-",
				"/");
		data.append("\r\n")
		.append("Group").append(CSVUtil.paddingZero(unitNo, 2));
		// Both branches add two separators, so the label line always has three columns.
		if (NotSupportedUnit[unitNo]) {
			data.append(separator).append("機能未対応ユニットあり")
					.append(separator).append("1");
		} else {
			data.append(separator).append(separator);
		}
		data.append("\r\n");
		makeItems(data);
		data.append("\r\n");
		makeUnits(data);
		data.append("\r\n");

		return data.toString();
	}

	// 項目のヘッダ行を作成
	private void makeItems(StringBuilder sb) {
		char separator = CSVUtil.changeCsvSeparator(CSVSeparator);
		sb.append("日時")
		  .append(separator)
		  .append("運転/停止")
		  .append(separator)
		  .append("冷房/暖房")
		  .append(separator)
		  .append("ファンモード")
		  .append(separator)
		  .append("設定水温(冷房)")
		  .append(separator)
		  .append("設定水温(暖房)")
		  .append(separator)
		  .append("入口代表水温")
		  .append(separator)
		  .append("出口代表水温")
		  .append(separator)
		  .append("ユニット運転台数")
		  .append(separator)
		  .append("ユニット台数")
		  .append(separator)
		  .append("デマンド状態")
		  .append(separator)
		  .append("一括異常")
		  .append(separator)
		  .append("重故障");
	}

	// 単位を作成する
	private void makeUnits(StringBuilder sb) {
		char separator = CSVUtil.changeCsvSeparator(CSVSeparator);
		// The leading separator leaves the date-time column empty, so each unit sits under its
		// item name.
		sb.append(separator)
		  .append("停止(0)/運転(1)")
		  .append(separator)
		  .append("暖房(0)/冷房(1)")
		  .append(separator)
		  .append("常時(0)/降雪(1)")
		  .append(separator)
		  .append(CSVUtil.changeTempUnit(TempUnit))
		  .append(separator)
		  .append(CSVUtil.changeTempUnit(TempUnit))
		  .append(separator)
		  .append(CSVUtil.changeTempUnit(TempUnit))
		  .append(separator)
		  .append(CSVUtil.changeTempUnit(TempUnit))
		  .append(separator)
		  .append("台")
		  .append(separator)
		  .append("台")
		  .append(separator)
		  .append("%")
		  .append(separator)
		  .append("通常(0)/異常中(1)")
		  .append(separator)
		  .append("通常(0)/重故障(1)");
	}
}
