/*
 * Turns per-day 5-minute readings keyed by unit address into one CSV per address, merging several
 * days into one output. Each makeTmpFile call handles one source day: records dated on that day
 * become rows appended to a per-address temp file, and the address's Start/End range grows to
 * include the day. A 24:00 row is held separately and written last by write, after a header built
 * from the collected range and the unsupported-unit flag and after the temp rows. Because the
 * per-address arrays persist across calls, every day must be processed before write is called.
 */
package melbenex.newif.csv;

import melbenex.newif.cht.CHT5MinUnitData;
import melbenex.newif.cht.CHTData;
import melbenex.newif.cht.CHTFileInfo;
import melbenex.newif.cht.CHTUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * ユニット別5MIN　日別相当のCSVを1ファイルにまとめたものを扱う
 * 50ユニット分のデータを管理する際には配列になる
 */
public class CSVCht5MinUnit {
	private static final String FILE_TYPE = "572";
	private static final String FILE_NAME_PREFIX = "DT-R_Unit_5MIN_";
	private static final String FILE_NAME_SUFFIX = ".csv";
	private static final String TMP_FILE_NAME_SUFFIX = ".tmp";
	private String TempUnit;
	private String DateFormat;
	private String DecimalPoint;
	private String CSVSeparator;
	/**
	 * Temp file per address, created on the first day with regular rows and reused afterwards;
	 * null until then.
	 */
	private File[] TempFile;
	/**
	 * Earliest and latest source days that gave regular rows for each address, null until the
	 * first.
	 */
	private Calendar[] Start, End;
	private boolean[] NotSupportedUnit;		// 未対応ユニットが存在したか
	private String[] Last24Line;				// 24:00のデータ文字列

	// コンストラクタ
	public CSVCht5MinUnit(String tempUnit, String dateFormat, String decimalPoint,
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
		ArrayList<CHT5MinUnitData> all = CHTUtil.resumeCHT5MinUnitData(
				madeByDlDataDir, info);
		if (all == null) {
			return;
		}
		int fileYear = info.getYear();
		int fileMonth = info.getMonth();
		int day = info.getDay();
		// Local to this call, so one day's rows for an address are written to its temp file in one
		// go.
		StringBuilder[] sbs = new StringBuilder[51];
		for (CHT5MinUnitData data : all) {
			// ファイルに記録された日付と、実際のデータの日付が合わない場合があるため
			// そのような場合は当該データはCSVに書き出さない
			if (!data.isDate(fileYear, fileMonth, day)) {
				continue;
			}

			// 24:00だったら、TMP用ではなくファイル用バッファを準備して処理を完了させる
			int address = data.getAddress();
			// Addresses rejected by CHTUtil.checkAddress are skipped before being used as an array
			// index.
			if (!CHTUtil.checkAddress(address)) {
				continue;
			}
			// A 24:00 row overwrites any earlier one for the address and bypasses the regular
			// buffer, the flag and the date range.
			if (data.getHour() == 24) {
				StringBuilder sb = new StringBuilder();
				makeRecord(sb, data);
				sb.append("\r\n");
				Last24Line[address] = sb.toString();
				continue;
			}
						
			// 当該ユニットのStringBuilderを準備
			StringBuilder sb = sbs[address];
			if (sb == null) {
				sb = new StringBuilder();
				sbs[address] = sb;
			}
						
			// データを記録
			makeRecord(sb, data);
			sb.append("\r\n");
			// 以前に24:00のデータを記録していたら、24:00を記録しているバッファはクリアしておく
			Last24Line[address] = null;

			// 対応ユニットが異なる場合はその旨をフラグに記録
			setNotSupportedUnit(address, data.getMierukaSW());
		}

		// TMPに出力
		for (int address = 1; address <= 50; address++) {
			// Addresses with only a 24:00 row this call get no temp write and no range update for
			// this day.
			if (sbs[address] != null) {
				File tmp = createTempFile(address, madeByDlDataDir);
				CSVUtil.write(tmp, sbs[address].toString(), true);
				TempFile[address] = tmp;

				// スタートとエンドは後でファイル名を作るのに必要
				setStartEnd(address, fileYear, fileMonth, day);
			}
		}
	}

	// 1つのデータ（1行）を作成する
	private void makeRecord(StringBuilder sb, CHT5MinUnitData data) {
		// CSVのデータレコード　まずは日時
		char separator = CSVUtil.changeCsvSeparator(CSVSeparator);
		// Ten columns in all, date-time then nine values, matching makeItems and makeUnits in
		// order.
		sb.append(
				CSVUtil.changeDateTime(
						data.getYear(), data.getMonth(), data.getDay(),
						data.getHour(), data.getMinute(),
						"/", "_",
								DateFormat))
				.append(separator);

		// データ
		sb.append(CSVUtilCHT.changeOutdoorTemp(data.getOutdoorTemp(), DecimalPoint, TempUnit))
		  .append(separator)
		  .append(CSVUtilCHT.changeWaterTemp(data.getInletTemp(), DecimalPoint, TempUnit))
		  .append(separator)
		  .append(CSVUtilCHT.changeWaterTemp(data.getOutletTemp(), DecimalPoint, TempUnit))
		  .append(separator)
		  .append(CSVUtilCHT.changeFrequency(data.getPumpFrequency()))
		  .append(separator)
		  .append(CSVUtilCHT.changePercentageRate(data.getDriveCapacity()))
		  .append(separator)
		  .append(CSVUtilCHT.changeDegital(data.getDrive()))
		  .append(separator)
		  .append(CSVUtilCHT.changeDegital(data.getDefrost()))
		  .append(separator)
		  .append(CSVUtilCHT.changeDegital(data.getSprinkle()))
		  .append(separator)
		  .append(CSVUtilCHT.changeDegital(data.getAlarm()));
	}

	// 一時ファイルを作成
	private File createTempFile(int address, String dir) {
		File tmp = TempFile[address];
		if (tmp == null) {
			// No zero padding here, e.g. address 3 gives DT-R_Unit_5MIN_3.tmp.
			tmp = new File(dir, FILE_NAME_PREFIX + address + TMP_FILE_NAME_SUFFIX);
		}
		return tmp;
	}

	// スタートとエンドの設定
	private void setStartEnd(int address, int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		// Clearing drops the current time, so dates compare by day alone; month - 1 converts to
		// Calendar's zero-based month.
		date.clear();
		date.set(year, (month - 1), day);
		
		// Widens the range, e.g. days 10 then 8 give Start 8 and End 10.
		if (Start[address] == null) {
			Start[address] = date;
		} else if (Start[address].compareTo(date) > 0) {
			Start[address] = date;
		}
		if (End[address] == null) {
			End[address] = date;
		} else if (End[address].compareTo(date) < 0) {
			End[address] = date;
		}
	}

	// 未対応ユニットのフラグ設定
	private void setNotSupportedUnit(int address, CHTData data) {
		// Once true, the flag stays true for later days; a RuntimeException from getData is
		// swallowed and leaves it as is.
		try {
			if (data.getData() == 0) {
				NotSupportedUnit[address] = true;
			}
		} catch (RuntimeException e) {
		}
	}

	// 当該ユニットのレコードが存在しているか
	public boolean existRecord(int address) {
		File tmp = TempFile[address];
		// An empty or absent temp file counts as no records, since File.length gives 0 for both.
		return (tmp != null && tmp.length() > 0);
	}

	// 保存
	public void write(int address, String dir) throws IOException {
		// Header, then temp rows, then the 24:00 row, so that the 24:00 row is the last line.
		if (existRecord(address)) {
			String fileName = getFileName(address);
			CSVUtil.write(dir, fileName, getHeader(address), false);
			File outputFile = new File(dir, fileName);
			CSVUtil.appendTo(TempFile[address], outputFile);
			// 24:00のデータをファイルに出力しておく
			if (Last24Line[address] != null) {
				CSVUtil.write(dir, fileName, Last24Line[address], true);
			}
		}
	}

	// ファイル名　「DT-R_Unit_5MIN_開始日_終了日_A01.csv」
	private String getFileName(int address) {
		StringBuilder sb = new StringBuilder();
		sb.append(FILE_NAME_PREFIX);
		// The result looks like DT-R_Unit_5MIN_start_end_A03.csv, with dates joined by -.
		makeStartEnd(sb, address,
				"_",
				"-");
		sb.append("_")
		.append("A").append(CSVUtil.paddingZero(address, 2))
		.append(FILE_NAME_SUFFIX);

		return sb.toString();
	}

	//　スタートとエンドを作成
	private void makeStartEnd(StringBuilder sb, int address, String timeSeparator,
			String dateSeparator) {
		Calendar start = Start[address];
		Calendar end = End[address];
		// On the write path both are set, because setStartEnd runs whenever a temp file is
		// created.
		if (start != null && end != null) {
			sb.append(CSVUtil.changeDate(start, dateSeparator, DateFormat));
			sb.append(timeSeparator);
			sb.append(CSVUtil.changeDate(end, dateSeparator, DateFormat));
		}
	}

	// ヘッダを作成
	private String getHeader(int address) {
		char separator = CSVUtil.changeCsvSeparator(CSVSeparator);
		StringBuilder data = new StringBuilder();
		data.append(FILE_TYPE).append("\r\n");
		makeStartEnd(data, address,
				"-",
				"/");
		data.append("\r\n")
		.append("Address").append(CSVUtil.paddingZero(address, 2));

		// Either branch yields three columns on the Address line, keeping it the same width.
		if (NotSupportedUnit[address]) {
			data.append(separator).append("機能未対応")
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
		  .append("外気温度")
		  .append(separator)
		  .append("入口水温")
		  .append(separator)
		  .append("出口水温")
		  .append(separator)
		  .append("ポンプ周波数")
		  .append(separator)
		  .append("運転容量")
		  .append(separator)
		  .append("運転状態")
		  .append(separator)
		  .append("除霜")
		  .append(separator)
		  .append("散水")
		  .append(separator)
		  .append("異常状態");
	}

	// 単位を作成する
	private void makeUnits(StringBuilder sb) {
		char separator = CSVUtil.changeCsvSeparator(CSVSeparator);
		// Starts with a separator so the date-time column stays blank and the units line up under
		// the item names.
		sb.append(separator)
		  .append(CSVUtil.changeTempUnit(TempUnit))
		  .append(separator)
		  .append(CSVUtil.changeTempUnit(TempUnit))
		  .append(separator)
		  .append(CSVUtil.changeTempUnit(TempUnit))
		  .append(separator)
		  .append("Hz")
		  .append(separator)
		  .append("%")
		  .append(separator)
		  .append("停止中(0)/運転中(1)")
		  .append(separator)
		  .append("通常(0)/除霜中(1)")
		  .append(separator)
		  .append("通常(0)/散水中(1)")
		  .append(separator)
		  .append("通常(0)/異常中(1)");
	}
}
