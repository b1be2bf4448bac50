/*
 * Builds a monthly energy-management CSV from per-month records read through ERUtil and per-month
 * EM data read through EMUtil. createSkipNoSet picks the sequence numbers to drop: records with a
 * bad date, and all but the highest number for each year-month. makeTmpFile filters records by the
 * configured number range and that skip set, sorts them by number and writes one formatted line
 * each to a temp file. Along the way it records the earliest and latest month in Start/End and
 * keeps the last record for the unit row. write then emits the header (type, period, item names,
 * units) and appends the temp file, so makeTmpFile must run first or the name, period and units
 * come out empty.
 */
package melbenex.newif.csv;

import melbenex.apl.EnergyCsvRecord;
import melbenex.newif.em.EMFileInfo;
import melbenex.newif.em.EMMcpData;
import melbenex.newif.em.EMUtil;
import melbenex.newif.er.ER1MonthData;
import melbenex.newif.er.ERCate;
import melbenex.newif.er.ERData;
import melbenex.newif.er.ERInfo;
import melbenex.newif.er.ERUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * 月間データ（1カ月データ）
 *
 */
public class CSVEMMonth {

	/**
	 * Written alone as the first header line.
	 */
	private static final String FILE_TYPE = "504";
	/**
	 * The file name is prefix, period and suffix; with no accepted records makeStartEnd adds
	 * nothing, giving "EnergyManagement_1MONTH_.csv".
	 */
	private static final String FILE_NAME_PREFIX = "EnergyManagement_1MONTH_";
	private static final String FILE_NAME_SUFFIX = ".csv";
	private static final String TMP_FILE_NAME = "EnergyManagement_1MONTH.tmp";

	/**
	 * Stays null until makeTmpFile runs, and existRecord treats null as no data.
	 */
	private File TempFile = null;
	
	/* モデル */
	private String Model;

	/* 温度単位(℃or℉) */
	private String TempUnit;

	/* 日付記述フォーマット */
	private String DateFormat;

	/* 小数点(.or,) */
	private String DecimalPoint;

	/* 区切り文字(,orTAB) */
	private String CSVSeparator;
	
	/* 単位用取得データ */
	private EMMcpData EMMcpDataLast;
	/**
	 * After makeTmpFile this is the highest-numbered accepted record, since the loop walks numbers
	 * in ascending order; makeUnits reads the unit codes from it.
	 */
	private ER1MonthData ERDataLast;

	/* 開始日時、終了日時 */
	private Calendar Start;
	/**
	 * Earliest and latest year-month among accepted records; both null until setStartEnd first
	 * runs.
	 */
	private Calendar End;
	
	/**
	 * Only stores the formatting options; the separator string is converted to a char each time a
	 * line is built.
	 */
	public CSVEMMonth(String model, String tempUnit, String dateFormat, String decimalPoint, String csvSeparator) {
		Model = model;
		TempUnit = tempUnit;
		DateFormat = dateFormat;
		DecimalPoint = decimalPoint;
		CSVSeparator = csvSeparator;
	}
			
	
	/**
	 * スキップするシーケンスNoのsetを作成する。
	 * 
	 * 年月が同じでシーケンスNoが異なる場合は最新のレコード以外をスキップする
	 * 日付が異常な場合は問答無用でスキップする
	 * 
	 * @param mwPath
	 * @param conf
	 * @return
	 */
	public static HashSet<Integer> createSkipNoSet(String mwPath, EnergyCsvRecord conf) {
		HashSet<Integer> skipSet = new HashSet<Integer>();

		// Maps each year-month key from CSVUtilEM.changeCalendar to the highest sequence number
		// seen so far for it.
		Hashtable<Calendar, Integer> hash = new Hashtable<Calendar, Integer>();

		// Category 3 is the same category makeTmpFile reads, so the numbers in the skip set match
		// its records.
		ERInfo info = ERCate.getInfo(3);

		// 同じ年月の場合は最新のレコード以外を除外する
		ERData[] erAry = ERUtil.resumeERIndex(mwPath, conf.getValue(0), info, ERCate.getDataLen(3));
		// Example: numbers 5 then 9 for the same year-month; 5 is stored, then 9 replaces it and 5
		// is skipped; a later 3 for that month is skipped itself.
		for (ERData data : erAry) {
			// 再開のための準備（１カ月データ）
			if (null == data) {
				continue;
			}

			int no = data.getNo();
			// A record with a bad date never enters the map, so it cannot displace a valid record
			// of the same month.
			if (!CSVUtilEM.checkDate(data)) {
				skipSet.add(new Integer(no));
				continue;
			}

			Calendar key = CSVUtilEM.changeCalendar(data);
			Integer oldNo = hash.get(key);
			if (null != oldNo) {
				// A larger number counts as newer; an equal number takes the else branch and is
				// added to the skip set.
				if (oldNo.intValue() < no) {
					skipSet.add(oldNo);
					hash.put(key, new Integer(no));
				} else {
					skipSet.add(new Integer(no));
				}
			} else {
				hash.put(key, new Integer(no));
			}
		}

		return skipSet;
	}

	/**
	 * テンポラリファイル（csvと異なる点は一切のメッセージを含まないこと）を作成する。
	 * 
	 * @param mwPath
	 * @param conf
	 * @param skipSet
	 * @throws IOException 
	 */
	public void makeTmpFile(String mwPath, EnergyCsvRecord conf, ArrayList<EMFileInfo> indexList, HashSet<Integer> skipSet) throws IOException {
		File tmpFile = new File(mwPath, TMP_FILE_NAME);

		// Values 1 and 2 of conf are the inclusive number range; a non-numeric value throws
		// NumberFormatException.
		int startNo = Integer.parseInt(conf.getValue(1));
		int endNo = Integer.parseInt(conf.getValue(2));

		String mwInfoName =  conf.getValue(0);
		ERInfo info = ERCate.getInfo(3);
		
		// 番号でソーティングしてからレコード書き込みを行う
		Vector<ERData> erAry = ERUtil.resumeERData(mwPath, mwInfoName, info, 12 + ERCate.getDataLen(3));
		// TreeMap keeps ascending number order so lines come out sorted; a repeated number
		// replaces the earlier record.
		Map<Integer, ERData> sortMap = new TreeMap<Integer, ERData>();
		for (ERData data : erAry) {
			// Rejected records are dropped before setStartEnd, so they never widen the reported
			// period.
			if (!CSVUtilEM.checkNo(data, startNo, endNo, info.getAllFrameNum(), skipSet)) {
				continue;
			}

			setStartEnd(data);
			sortMap.put(new Integer(data.getNo()), data);
		}

		// All lines are gathered into one builder and written once.
		StringBuilder line = new StringBuilder();
		for (ERData data : sortMap.values()) {
			ER1MonthData monthData = (ER1MonthData)data;

			// EM data is looked up by the record's year and month; a null result still yields four
			// empty-data EM columns in makeRecord.
			EMMcpData emData1month = EMUtil.resumeMcpData(mwPath, indexList, 0, data.getYear(), data.getMonth());

			makeRecord(line, monthData, emData1month);
			line.append("\r\n");

			// 単位用に使うので取っておく
			ERDataLast = monthData;
			// Keeping the last non-null EM data lets the unit row show EM units even if the final
			// month had none.
			if (null != emData1month) {
				EMMcpDataLast = emData1month;
			}
		}


		// With no accepted records nothing is written; File.length then returns 0 for a missing
		// file, so existRecord reports false.
		if (line.length() > 0) {
			CSVUtil.write(tmpFile, line.toString(), true);
		}
		
		// Set even when nothing was written, so write can still test the file's length.
		TempFile = tmpFile;
	}
	
	/**
	 * 開始日時・終了日時を設定する。
	 * 
	 * @param data
	 */
	private void setStartEnd(ERData data) {
		// Calendar.compareTo compares the instants, so earlier keys lower Start and later keys
		// raise End.
		Calendar key = CSVUtilEM.changeCalendar(data);
		if (null == Start) {
			Start = key;
		} else {
			if (Start.compareTo(key) > 0) {
				Start = key;
			}
		}

		if (null == End) {
			End = key;
		} else {
			if (End.compareTo(key) < 0) {
				End = key;
			}
		}
	}

	
	/**
	 * レコードを作成する。
	 * 
	 * @param line
	 * @param er
	 * @param emData
	 */
	private void makeRecord(StringBuilder line, ER1MonthData er, EMMcpData emData) {
		// Every value is preceded by the separator, so a line starts with the month and has no
		// trailing separator.
		char sep = CSVUtil.changeCsvSeparator(CSVSeparator);
		
		// First column is the year-month joined by "/" in the order DateFormat selects.
		line.append(CSVUtil.changeYearMonth(er.getYear(), er.getMonth(), "/", DateFormat));

		// Data1(51)〜(100)
		for (int i = 51; i <= 100; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeElectricEnergy(er.getOcElectricEnergy(i), DecimalPoint));
		}

		// Data3(51)〜(100)
		for (int i = 51; i <= 100; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeEfficiency(er.getOcCop(i), DecimalPoint));
		}

		// OutdoorTemp(51)〜(100)
		for (int i = 51; i <= 100; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeTemp(er.getOcOutTemp(i), DecimalPoint, TempUnit));
		}

		// CoolSetTemp(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeSetTemp(er.getIcSetTempCool(i), DecimalPoint, TempUnit));
		}

		// HeatSetTemp(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeSetTemp(er.getIcSetTempHeat(i), DecimalPoint, TempUnit));
		}

		// RoomTemp(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeSetTemp(er.getIcRoomTemp(i), DecimalPoint, TempUnit));
		}

		// FanTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeUInt(er.getIcFanTime(i)));
		}

		// CoolTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeUInt(er.getIcFanTimeCool(i)));
		}

		// HeatTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeUInt(er.getIcFanTimeHeat(i)));
		}

		// ThermoTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeUInt(er.getIcThermoTime(i)));
		}

		// CoolThermoTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeUInt(er.getIcThermoTimeCool(i)));
		}

		// HeatThermoTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeUInt(er.getIcThermoTimeHeat(i)));
		}

		// SaveValue(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeSaveValue(er.getIcSaveValue(i), DecimalPoint));
		}

		// CoolSaveValue(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeSaveValue(er.getIcSaveValueCool(i), DecimalPoint));
		}

		// HeatSaveValue(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeSaveValue(er.getIcSaveValueHeat(i), DecimalPoint));
		}

		// ApportionedElectricEnergy(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeApportionedElectricEnergy(er.getIcElectricEnergy(i), DecimalPoint));
		}

		// TargetElectricEnergy(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeTargetElectricEnergy(er.getIcTargetEnergy(i), DecimalPoint));
		}

		// MCP1(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeMCP(er.getMcpData1(i), DecimalPoint));
		}

		// MCP2(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeMCP(er.getMcpData2(i), DecimalPoint));
		}

		// MCP3(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeMCP(er.getMcpData3(i), DecimalPoint));
		}

		// MCP4(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeMCP(er.getMcpData4(i), DecimalPoint));
		}

		// MCT1(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeMCT(er.getMctDataUnit1(i), er.getMctData1(i), DecimalPoint, TempUnit));
		}

		// MCT2(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(
				CSVUtilEM.changeMCT(er.getMctDataUnit2(i), er.getMctData2(i), DecimalPoint, TempUnit));
		}

		// AHC1(201)〜(250)
		if (!CSVUtil.isJapanese(Model)) {
			for (int i = 201; i <= 250; i++) {
				line.append(sep);
				line.append(
					CSVUtilEM.changeAHC(er.getAhcDataUnit1(i), er.getAhcData1(i), DecimalPoint, TempUnit));
			}

			// AHC2(201)〜(250)
			for (int i = 201; i <= 250; i++) {
				line.append(sep);
				line.append(
					CSVUtilEM.changeAHC(er.getAhcDataUnit2(i), er.getAhcData2(i), DecimalPoint, TempUnit));
			}
		}
		
		// EMデータ
		for (int i = 1; i <= 4; i++) {
			line.append(sep);
			Integer data = null;
			if (null != emData) {
				data = emData.getData(i);
			}
			line.append(
				CSVUtilEM.changeMCP(data, DecimalPoint));
		}
	}
	
	/**
	 * 生成されるファイルにデータが存在するか判断する。
	 * heaer部のみの場合はfalseを返す。
	 * 
	 * @return
	 */
	public boolean existRecord() {
		if (null == TempFile) {
			return false;
		}

		// Only temp-file content counts; the header alone is never in TempFile.
		return (TempFile.length() > 0);
	}

	/**
	 * ファイルを出力する。
	 * 
	 * @param outPath
	 * @throws IOException 
	 */
	public void write(String outPath) throws IOException {
		// The name depends on Start/End, so makeTmpFile must have run for it to carry the period.
		String fname = getFileName();

		// ヘッダのみのファイルを作成
		CSVUtil.write(outPath, fname, getHeader(), false);

		if (existRecord()) {
			// テンポラリファイルをマージする
			File csvFile = new File(outPath, fname);
			// Copies the temp lines after the header in the output file.
			CSVUtil.appendTo(TempFile, csvFile);
		}
	}

	/** ファイル名 */
	private String getFileName() {
		StringBuilder fname = new StringBuilder();
		fname.append(FILE_NAME_PREFIX);
		makeStartEnd(fname, "_", "-");
		fname.append(FILE_NAME_SUFFIX);

		return fname.toString();
	}

	/** ヘッダ */
	private String getHeader() {
		// The header has four lines: file type, period, item names and units.
		StringBuilder header = new StringBuilder();

		// ファイル種別
		header.append(FILE_TYPE);
		header.append("\r\n");

		// 開始日時
		makeStartEnd(header, "-", "/");
		header.append("\r\n");

		// 項目
		makeItems(header);
		header.append("\r\n");

		// 単位
		makeUnits(header, ERDataLast, EMMcpDataLast);
		header.append("\r\n");

		return header.toString();
	}
	
	/**
	 * 開始日時、終了日時を作成する。
	 * 
	 * @param line
	 * @param rangeSep
	 * @param dateSep
	 */
	private void makeStartEnd(StringBuilder line, String rangeSep, String dateSep) {
		// With no accepted record both are null and nothing is appended, leaving the period blank.
		if (null == Start || null == End) {
			return;
		}

		// Calendar.MONTH is zero-based, hence +1; the file name uses "_" between dates and "-"
		// inside, the header "-" and "/".
		line.append(CSVUtil.changeYearMonth(Start.get(Calendar.YEAR), Start.get(Calendar.MONTH) + 1, dateSep, DateFormat));
		line.append(rangeSep);
		line.append(CSVUtil.changeYearMonth(End.get(Calendar.YEAR), End.get(Calendar.MONTH) + 1, dateSep, DateFormat));
	}

	/**
	 * 項目を作成する。
	 * 
	 * @param line
	 */
	private void makeItems(StringBuilder line) {
		// Column names are the block name with its index, e.g. "Data1(51)" to "Data1(100)".
		char sep = CSVUtil.changeCsvSeparator(CSVSeparator);
		
		line.append("Month");

		// Data1(51)〜(100)
		for (int i = 51; i <= 100; i++) {
			line.append(sep);
			line.append("Data1(" + i + ")");
		}

		// Data3(51)〜(100)
		for (int i = 51; i <= 100; i++) {
			line.append(sep);
			line.append("Data3(" + i + ")");
		}

		// OutdoorTemp(51)〜(100)
		for (int i = 51; i <= 100; i++) {
			line.append(sep);
			line.append("OutdoorTemp(" + i + ")");
		}

		// CoolSetTemp(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("CoolSetTemp(" + i + ")");
		}

		// HeatSetTemp(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("HeatSetTemp(" + i + ")");
		}

		// RoomTemp(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("RoomTemp(" + i + ")");
		}

		// FanTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("FanTime(" + i + ")");
		}

		// CoolTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("CoolTime(" + i + ")");
		}

		// HeatTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("HeatTime(" + i + ")");
		}

		// ThermoTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("ThermoTime(" + i + ")");
		}

		// CoolThermoTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("CoolThermoTime(" + i + ")");
		}

		// HeatThermoTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("HeatThermoTime(" + i + ")");
		}

		// SaveValue(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("SaveValue(" + i + ")");
		}

		// CoolSaveValue(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("CoolSaveValue(" + i + ")");
		}

		// HeatSaveValue(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("HeatSaveValue(" + i + ")");
		}

		// ApportionedElectricEnergy(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("ApportionedElectricEnergy(" + i + ")");
		}

		// TargetElectricEnergy(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("TargetElectricEnergy(" + i + ")");
		}

		// MCP1(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("MCP1(" + i + ")");
		}

		// MCP2(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("MCP2(" + i + ")");
		}

		// MCP3(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("MCP3(" + i + ")");
		}

		// MCP4(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("MCP4(" + i + ")");
		}

		// MCT1(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("MCT1(" + i + ")");
		}

		// MCT2(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("MCT2(" + i + ")");
		}

		// AHC1(201)〜(250)
		if (!CSVUtil.isJapanese(Model)) {
			for (int i = 201; i <= 250; i++) {
				line.append(sep);
				line.append("AHC1(" + i + ")");
			}

			// AHC2(201)〜(250)
			for (int i = 201; i <= 250; i++) {
				line.append(sep);
				line.append("AHC2(" + i + ")");
			}
		}
		
		// EM
		line.append(sep);
		line.append("MCP1");
		line.append(sep);
		line.append("MCP2");
		line.append(sep);
		line.append("MCP3");
		line.append(sep);
		line.append("MCP4");
	}

	/**
	 * 単位を作成する。
	 * 
	 * @param line
	 */
	private void makeUnits(StringBuilder line, ER1MonthData er, EMMcpData emData) {
		// There is no leading cell for Month, so the line starts with a separator and the Month
		// column has an empty unit.
		char sep = CSVUtil.changeCsvSeparator(CSVSeparator);

		// Data1(51)〜(100)
		for (int i = 51; i <= 100; i++) {
			line.append(sep);
		}

		// Data3(51)〜(100)
		for (int i = 51; i <= 100; i++) {
			line.append(sep);
		}

		// OutdoorTemp(51)〜(100)
		for (int i = 51; i <= 100; i++) {
			line.append(sep);
			line.append(CSVUtil.changeTempUnit(TempUnit));
		}

		// CoolSetTemp(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(CSVUtil.changeTempUnit(TempUnit));
		}

		// HeatSetTemp(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(CSVUtil.changeTempUnit(TempUnit));
		}

		// RoomTemp(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append(CSVUtil.changeTempUnit(TempUnit));
		}

		// FanTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("Minute");
		}

		// CoolTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("Minute");
		}

		// HeatTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("Minute");
		}

		// ThermoTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("Minute");
		}

		// CoolThermoTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("Minute");
		}

		// HeatThermoTime(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("Minute");
		}

		// SaveValue(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("Minute");
		}

		// CoolSaveValue(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("Minute");
		}

		// HeatSaveValue(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("Minute");
		}

		// ApportionedElectricEnergy(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("kWh");
		}

		// TargetElectricEnergy(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			line.append("kWh");
		}

		// MCP1(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			// Without a record the separators are still written so the row keeps the same column
			// count.
			if (null != er) {
				line.append(CSVUtil.changeUnit(er.getMcpDataUnit1(i), TempUnit));
			}
		}

		// MCP2(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			if (null != er) {
				line.append(CSVUtil.changeUnit(er.getMcpDataUnit2(i), TempUnit));
			}
		}

		// MCP3(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			if (null != er) {
				line.append(CSVUtil.changeUnit(er.getMcpDataUnit3(i), TempUnit));
			}
		}

		// MCP4(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			if (null != er) {
				line.append(CSVUtil.changeUnit(er.getMcpDataUnit4(i), TempUnit));
			}
		}

		// MCT1(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			if (null != er) {
				line.append(CSVUtil.changeUnit(er.getMctDataUnit1(i), TempUnit));
			}
		}

		// MCT2(1)〜(50)
		for (int i = 1; i <= 50; i++) {
			line.append(sep);
			if (null != er) {
				line.append(CSVUtil.changeUnit(er.getMctDataUnit2(i), TempUnit));
			}
		}

		// AHC1(201)〜(250)
		if (!CSVUtil.isJapanese(Model)) {
			for (int i = 201; i <= 250; i++) {
				line.append(sep);
				if (null != er) {
					line.append(CSVUtil.changeUnit(er.getAhcDataUnit1(i), TempUnit));
				}
			}

			// AHC2(201)〜(250)
			for (int i = 201; i <= 250; i++) {
				line.append(sep);
				if (null != er) {
					line.append(CSVUtil.changeUnit(er.getAhcDataUnit2(i), TempUnit));
				}
			}
		}

		// EM
		for (int i = 1; i <= 4; i++) {
			line.append(sep);
			if (null != emData) {
				// The EM unit code is narrowed to byte to fit changeUnit's parameter.
				line.append(CSVUtil.changeUnit((byte) emData.getDataUnit(i), TempUnit));
			}
		}

	}
}
