/*
 * Exports 30-minute energy records as one CSV file. The static createSkipNoSet runs first over all
 * records and collects record numbers to drop. makeTmpFile is then called per record: it appends
 * one CSV row for each accepted data entry to a temp file in pomDir, widens the Start/End range
 * and remembers the last ER and MCP data seen. write runs last and builds a header from that state
 * (file type, date range, column names, units), then appends the temp file. makeRecord, makeItems
 * and makeUnits must emit the same columns in the same order.
 */
package melbenex.newif.csv;

import melbenex.apl.EnergyCsvRecord;
import melbenex.newif.em.EMFileInfo;
import melbenex.newif.em.EMMcpData;
import melbenex.newif.em.EMUtil;
import melbenex.newif.er.ER30MinData;
import melbenex.newif.er.ERCate;
import melbenex.newif.er.ERData;
import melbenex.newif.er.ERInfo;
import melbenex.newif.er.ERUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class CSVEM30Min {
	
	/**
	 * First line of the header built by getHeader.
	 */
	private static final String FILE_TYPE = "502";
	
	private static final String FILE_NAME_PREFIX = "EnergyManagement_30MIN_";
	
	private static final String FILE_NAME_SUFFIX = ".csv";
	
	private static final String TMP_FILE_NAME = "EnergyManagement_30MIN.tmp";
	
	/**
	 * Assigned at the end of every makeTmpFile call, even when no row was written, so existRecord
	 * checks the file length rather than null alone.
	 */
	private File TempFile = null;
	
	private String Model = null;
	
	private String TempUnit = null;
	
	private String DateFormat = null;

	private String DecimalPoint = null;

	private String CSVSeparator = null;
	
	/**
	 * Indexed directly by indoor-unit number, which makeRecord passes as 1 to 50, so a non-null
	 * array needs more than 50 entries; a null entry means no offsets for that unit.
	 */
	private HashMap<String, String>[] EC = null;
	
	/**
	 * Offsets for the four trailing per-system MCP columns, keyed "MeterOffset1" to
	 * "MeterOffset4".
	 */
	private HashMap<String, String> SC = null;
	
	/**
	 * Updated only when a non-null MCP lookup occurs, so the units row uses the last MCP data
	 * actually found; stays null if none was found, leaving those unit cells empty.
	 */
	private EMMcpData EMMcpDataLast = null;
	
	/**
	 * Supplies the MCP, MCT and AHC units for the header; null when no row was produced, which
	 * leaves those unit cells blank.
	 */
	private ER30MinData ERDataLast = null;

	/**
	 * Earliest and latest row timestamps across all makeTmpFile calls on this instance; both stay
	 * null until a row is accepted.
	 */
	private Calendar Start = null;

	private Calendar End = null;

	public CSVEM30Min(String model, String tempUnit, String dateFormat,
			String decimalPoint, String csvSeparator, HashMap<String, String>[] ec, HashMap<String, String> sc) {
		Model = model;
		TempUnit = tempUnit;
		DateFormat = dateFormat;
		DecimalPoint = decimalPoint;
		CSVSeparator = csvSeparator;
		EC = ec;
		SC = sc;
	}
	
	/**
	 * Value 0 of each record is the serial string, value 1 the start year and value 2 the GMT
	 * offset. Entries outside the date range go into the skip set. Entries failing checkNo are
	 * ignored and are not skipped. Among entries that share one timestamp, only the highest number
	 * survives, and dateMap is shared by all records, so duplicates across records collide as
	 * well.
	 */
	public static HashSet<Integer> createSkipNoSet(String pomDir,
			EnergyCsvRecord[] ecrs, int startYear, int startMon, int startDay,
			int endYear, int endMon, int endDay) {
		HashSet<Integer> skipSet = new HashSet<Integer>();
		Hashtable<Calendar, Integer> dateMap = new Hashtable<Calendar, Integer>();
		
		for (EnergyCsvRecord ecr : ecrs) {
			String snstr = ecr.getValue(0);
			int syear = Integer.parseInt(ecr.getValue(1));
			int gmtoffset = Integer.parseInt(ecr.getValue(2));
			ERInfo info = ERCate.getInfo(1);
			for (ERData d : ERUtil.resumeERIndex(pomDir, snstr, info, ERCate.getDataLen(1))) {
				// Null index slots carry no record number and are passed over.
				if (d == null) continue;
				int no = d.getNo();
				if (!(CSVUtilEM.checkDate(d, startYear, startMon, startDay,
						endYear, endMon, endDay))) {
					skipSet.add(new Integer(no));
					continue;
				}
				// Such entries are dropped from both the skip set and the duplicate check.
				if (!(CSVUtilEM.checkNo(d, syear, gmtoffset, info.getAllFrameNum()))) continue;
				Calendar cal = CSVUtilEM.changeCalendar(d);
				// The lookup relies on Calendar equality. For example, if number 5 is stored and
				// number 9 arrives with the same timestamp, 5 goes into the skip set and 9
				// replaces it; if 3 arrives later, 3 itself is skipped.
				Integer oNo = dateMap.get(cal);
				if (oNo == null)
					dateMap.put(cal, new Integer(no));
				else if (oNo.intValue() < no) {
					skipSet.add(oNo);
					dateMap.put(cal, new Integer(no));
				} else
					skipSet.add(new Integer(no));
			}
		}
		return skipSet;
	}
	
	/**
	 * Reads the entries for one record, filters them with checkNo against the skip set, and looks
	 * up MCP data from efis at the same year, month, day, hour and minute. It then writes one
	 * CRLF-terminated row per entry. Every call targets the same temp file name, so rows from
	 * several records accumulate there. The entries are cast to ER30MinData, so category 1 data
	 * must be of that type.
	 */
	public void makeTmpFile(String pomDir, EnergyCsvRecord record, ArrayList<EMFileInfo> efis, HashSet<Integer> skipNo) throws IOException {
		File tempFile = new File(pomDir, TMP_FILE_NAME);
		
		int syear = Integer.parseInt(record.getValue(1));
		int gmtoffset = Integer.parseInt(record.getValue(2));
		String snstr = record.getValue(0);

		ERInfo info = ERCate.getInfo(1);
		// The read length is 12 plus the category data length, while createSkipNoSet reads the
		// index with the data length alone.
		Vector<ERData> datas = ERUtil.resumeERData(pomDir, snstr, info, 12 + ERCate.getDataLen(1));
		StringBuilder ret = new StringBuilder(1024);
		for (ERData d : datas) {
			if (!(CSVUtilEM.checkNo(d, syear, gmtoffset, info.getAllFrameNum(), skipNo))) continue;
			setStartEnd(d);
			// A null result is allowed; makeRecord then passes null to calcMeterValue for the last
			// four MCP columns.
			EMMcpData mcpData = EMUtil.resumeMcpData(pomDir, efis, 0, d.getYear(), d.getMonth(), d.getDay(), d.getHour(), d.getMinute());
			makeRecord(ret, (ER30MinData) d, mcpData);
			ret.append("\r\n");
			ERDataLast = (ER30MinData) d;
			if (mcpData != null) {
				EMMcpDataLast = mcpData;
			}
		}

		// Nothing is written when every entry was filtered out, which leaves existRecord false
		// unless earlier calls wrote rows.
		if (ret.length() > 0) {
			String record_str = ret.toString();
			CSVUtil.write(tempFile, record_str, true);
		}
		TempFile = tempFile;
	}
	
	/**
	 * Keeps the minimum and maximum timestamp. For rows at 10:00, 09:30 and 10:30, Start becomes
	 * 09:30 and End becomes 10:30.
	 */
	private void setStartEnd(ERData erData) {
		Calendar cal = CSVUtilEM.changeCalendar(erData);
		if (Start == null) {
			Start = cal;
		} else {
			if (Start.compareTo(cal) > 0) {
				Start = cal;
			}
		}
		if (End == null) {
			End = cal;
		} else {
			if (End.compareTo(cal) < 0) {
				End = cal;
			}
		}
	}
	
	/**
	 * Each row starts with the date and time, and every later cell is preceded by the separator,
	 * so no separator trails. The row has 1 + 4×50 outdoor cells + 20×50 indoor cells + 4 cells =
	 * 1205 cells, or 1305 when the AHC blocks are included.
	 */
	private void makeRecord(StringBuilder ret, ER30MinData d, EMMcpData m) {
		final char csvSep = CSVUtil.changeCsvSeparator(CSVSeparator);
		
		//1. DateTime
		String date = CSVUtil.changeDateTime(CSVUtilEM.changeCalendar(d), "/", "_", DateFormat);
		ret.append(date);

		//2. Data1(51)-Data1(100) 
		for (int i = 51; i <= 100; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeElectricEnergy(d.getOcElectricEnergy(i), DecimalPoint));
		}
		
		//3. Data2(51)-Data2(100)
		for (int i = 51; i <= 100; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeElectricPower(d.getOcElectricPower(i), DecimalPoint));
		}

		//4. Data3(51)-Data3(100)
		for (int i = 51; i <= 100; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeEfficiency(d.getOcCop(i), DecimalPoint));
		}

		//5. OutdoorTemp(51)-OutdoorTemp(100)
		for (int i = 51; i <= 100; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeTemp(d.getOcOutTemp(i), DecimalPoint, TempUnit));
		}

		//6. CoolSetTemp(1)-CoolSetTemp(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeSetTemp(d.getIcSetTempCool(i), DecimalPoint, TempUnit));
		}

		//7. HeatSetTemp(1)-HeatSetTemp(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeSetTemp(d.getIcSetTempHeat(i), DecimalPoint, TempUnit));
		}

		//8. RoomTemp(1)-RoomTemp(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeSetTemp(d.getIcRoomTemp(i), DecimalPoint, TempUnit));
		}

		//9. FanTime(1)-FanTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeUInt(d.getIcFanTime(i)));
		}

		//10. CoolTime(1)-CoolTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeUInt(d.getIcFanTimeCool(i)));
		}

		//11. HeatTime(1)-HeatTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeUInt(d.getIcFanTimeHeat(i)));
		}

		//12. ThermoTime(1)-ThermoTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeUInt(d.getIcThermoTime(i)));
		}
		
		//13. CoolThermoTime(1)-CoolThermoTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeUInt(d.getIcThermoTimeCool(i)));
		}

		//14. HeatThermoTime(1)-HeatThermoTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeUInt(d.getIcThermoTimeHeat(i)));
		}

		//15. ThermoCount(1)-ThermoCount(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeUInt(d.getIcThermoStartStopCnt(i)));
		}

		//16. SaveValue(1)-SaveValue(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeSaveValue(d.getIcSaveValue(i), DecimalPoint));
		}

		//17. CoolSaveValue(1)-CoolSaveValue(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeSaveValue(d.getIcSaveValueCool(i), DecimalPoint));
		}

		//18. HeatSaveValue(1)-HeatSaveValue(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeSaveValue(d.getIcSaveValueHeat(i), DecimalPoint));
		}

		//19. ApportionedElectricEnergy(1)-ApportionedElectricEnergy(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeApportionedElectricEnergy(d.getIcElectricEnergy(i), DecimalPoint));
		}

		//20. MCP1(1)-MCP1(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			// Each indoor unit i applies its own offset from EC[i] for the meter number of this
			// block.
			ret.append(CSVUtilEM.changeMCP(
					CSVUtilEM.calcMeterValue(d.getMcpData1(i), getMeterOffset(i, 1)), DecimalPoint));
		}

		//21. MCP2(1)-MCP2(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeMCP(
					CSVUtilEM.calcMeterValue(d.getMcpData2(i), getMeterOffset(i, 2)), DecimalPoint));
		}

		//22. MCP3(1)-MCP3(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeMCP(
					CSVUtilEM.calcMeterValue(d.getMcpData3(i), getMeterOffset(i, 3)), DecimalPoint));
		}

		//23. MCP4(1)-MCP4(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeMCP(
					CSVUtilEM.calcMeterValue(d.getMcpData4(i), getMeterOffset(i, 4)), DecimalPoint));
		}

		//24. MCT1(1)-MCT1(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeMCT(d.getMctDataUnit1(i), d.getMctData1(i), DecimalPoint, TempUnit));
		}

		//25. MCT2(1)-MCT2(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtilEM.changeMCT(d.getMctDataUnit2(i), d.getMctData2(i), DecimalPoint, TempUnit));
		}
		
		// The same model test guards the AHC blocks in makeItems and makeUnits, which keeps the
		// header, unit and data column counts equal.
		if (!CSVUtil.isJapanese(Model)) {
			//xx. AHC1(201)-AHC1(250)
			for (int i = 201; i <= 250; i++) {
				ret.append(csvSep);
				ret.append(CSVUtilEM.changeAHC(d.getAhcDataUnit1(i), d.getAhcData1(i), DecimalPoint, TempUnit));
			}
	
			//xx. AHC2(201)-AHC2(250)
			for (int i = 201; i <= 250; i++) {
				ret.append(csvSep);
				ret.append(CSVUtilEM.changeAHC(d.getAhcDataUnit2(i), d.getAhcData2(i), DecimalPoint, TempUnit));
			}
		}
		
		//26. MCP1-MCP4
		for (int no = 1; no <= 4; no++) {
			ret.append(csvSep);
			// Stays null when no MCP data was found for this timestamp.
			Integer data = null;
			if (m != null) {
				data = m.getData(no);
			}
			ret.append(CSVUtilEM.changeMCP(
					CSVUtilEM.calcMeterValue(data, getMeterOffset(no)), DecimalPoint));
		}
	}
	
	/**
	 * Maps meter numbers 1 to 4 to the "MeterOffsetN" key of indoor unit icNo. Any other meter
	 * number, a null EC or a null entry for that unit gives null. Otherwise the stored text goes
	 * through checkMeterOffset.
	 */
	private Integer getMeterOffset(int icNo, int meterNo) {
		String ecKey = null;
		if (meterNo == 1) {
			ecKey = "MeterOffset1";
		} else if (meterNo == 2) {
			ecKey = "MeterOffset2";
		} else if (meterNo == 3) {
			ecKey = "MeterOffset3";
		} else if (meterNo == 4) {
			ecKey = "MeterOffset4";
		} else {
			return null;
		}
		if (EC == null) {
			return null;
		}
		if (EC[icNo] == null) {
			return null;
		}
		return CSVUtilEM.checkMeterOffset(EC[icNo].get(ecKey));
	}
	
	/**
	 * Same key mapping as the indoor-unit variant, but it reads the single per-system map SC for
	 * the trailing MCP1 to MCP4 columns.
	 */
	private Integer getMeterOffset(int meterNo) {
		String scKey = null;
		if (meterNo == 1) {
			scKey = "MeterOffset1";
		} else if (meterNo == 2) {
			scKey = "MeterOffset2";
		} else if (meterNo == 3) {
			scKey = "MeterOffset3";
		} else if (meterNo == 4) {
			scKey = "MeterOffset4";
		} else {
			return null;
		}
		if (SC == null) {
			return null;
		}
		return CSVUtilEM.checkMeterOffset(SC.get(scKey));
	}
	
	/**
	 * True only after makeTmpFile has run and some call actually wrote rows.
	 */
	public boolean existRecord() {
		return TempFile != null && TempFile.length() > 0;
	}
	
	/**
	 * The header file is written even when there are no rows, and the temp file content is
	 * appended only afterwards. write therefore depends on all makeTmpFile calls having finished,
	 * because the name and header come from Start, End and the last data.
	 */
	public void write(String outputPath) throws IOException {
		String fname = getFileName();
		String header = getHeader();
		CSVUtil.write(outputPath, fname, header, false);
		if (existRecord()) {
			File outputFile = new File(outputPath, fname);
			CSVUtil.appendTo(TempFile, outputFile);
		}
	}

	/**
	 * With the prefix, a "_" between the two dates and "-" inside each date, this gives something
	 * like prefix + start + "_" + end + ".csv". If no row was accepted, it gives
	 * "EnergyManagement_30MIN_.csv".
	 */
	private String getFileName() {
		StringBuilder ret = new StringBuilder(128);
		ret.append(FILE_NAME_PREFIX);
		makeStartEnd(ret, "_", "-");
		ret.append(FILE_NAME_SUFFIX);
		return ret.toString();
	}

	/**
	 * Builds four CRLF-terminated lines: the file type, the date range (dates joined by "-" with
	 * "/" inside), the column names, and the units.
	 */
	private String getHeader() {
		StringBuilder ret = new StringBuilder(4096);
		ret.append(FILE_TYPE);
		ret.append("\r\n");
		makeStartEnd(ret, "-", "/");
		ret.append("\r\n");
		makeItems(ret);
		ret.append("\r\n");
		makeUnits(ret, ERDataLast, EMMcpDataLast);
		ret.append("\r\n");
		return ret.toString();
	}
	
	/**
	 * sep1 joins the two dates and sep2 is passed to changeDate for use inside each one. Nothing
	 * is appended unless both bounds are set.
	 */
	private void makeStartEnd(StringBuilder ret, String sep1, String sep2) {
		if ((Start != null) && (End != null)) {
			String start = CSVUtil.changeDate(Start, sep2, DateFormat);
			ret.append(start);
			ret.append(sep1);
			String end = CSVUtil.changeDate(End, sep2, DateFormat);
			ret.append(end);
		}
	}

	/**
	 * Names must stay in step with makeRecord. The DateTime name has no leading separator, and
	 * each later name is preceded by one.
	 */
	private void makeItems(StringBuilder ret) {
		final char csvSep = CSVUtil.changeCsvSeparator(CSVSeparator);
		//1. DateTime 
		ret.append("DateTime");
		//2. Data1(51)-Data1(100)
		for (int i = 51; i <= 100; i++) {
			ret.append(csvSep);
			ret.append("Data1(" + i + ")");
		}
		//3. Data2(51)-Data2(100)
		for (int i = 51; i <= 100; i++) {
			ret.append(csvSep);
			ret.append("Data2(" + i + ")");
		}
		//4. Data3(51)-Data3(100)
		for (int i = 51; i <= 100; i++) {
			ret.append(csvSep);
			ret.append("Data3(" + i + ")");
		}
		//5. OutdoorTemp(51)-OutdoorTemp(100)
		for (int i = 51; i <= 100; i++) {
			ret.append(csvSep);
			ret.append("OutdoorTemp(" + i + ")");
		}
		//6. CoolSetTemp(1)-CoolSetTemp(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("CoolSetTemp(" + i + ")");
		}
		//7. HeatSetTemp(1)-HeatSetTemp(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("HeatSetTemp(" + i + ")");
		}
		//8. RoomTemp(1)-RoomTemp(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("RoomTemp(" + i + ")");
		}
		//9. FanTime(1)-FanTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("FanTime(" + i + ")");
		}
		//10. CoolTime(1)-CoolTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("CoolTime(" + i + ")");
		}
		//11. HeatTime(1)-HeatTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("HeatTime(" + i + ")");
		}
		//12. ThermoTime(1)-ThermoTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("ThermoTime(" + i + ")");
		}
		//13. CoolThermoTime(1)-CoolThermoTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("CoolThermoTime(" + i + ")");
		}
		//14. HeatThermoTime(1)-HeatThermoTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("HeatThermoTime(" + i + ")");
		}
		//15. ThermoCount(1)-ThermoCount(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("ThermoCount(" + i + ")");
		}
		//16. SaveValue(1)-SaveValue(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("SaveValue(" + i + ")");
		}
		//17. CoolSaveValue(1)-CoolSaveValue(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("CoolSaveValue(" + i + ")");
		}
		//18. HeatSaveValue(1)-HeatSaveValue(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("HeatSaveValue(" + i + ")");
		}
		//19. ApportionedElectricEnergy(1)-ApportionedElectricEnergy(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("ApportionedElectricEnergy(" + i + ")");
		}
		//20. MCP1(1)-MCP1(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("MCP1(" + i + ")");
		}
		//21. MCP2(1)-MCP2(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("MCP2(" + i + ")");
		}
		//22. MCP3(1)-MCP3(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("MCP3(" + i + ")");
		}
		//23. MCP4(1)-MCP4(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("MCP4(" + i + ")");
		}
		//24. MCT1(1)-MCT1(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("MCT1(" + i + ")");
		}
		//25. MCT2(1)-MCT2(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("MCT2(" + i + ")");
		}
		if (!CSVUtil.isJapanese(Model)) {
			//xx. AHC1(201)-AHC1(250)
			for (int i = 201; i <= 250; i++) {
				ret.append(csvSep);
				ret.append("AHC1(" + i + ")");
			}
			//xx. AHC2(201)-AHC2(250)
			for (int i = 201; i <= 250; i++) {
				ret.append(csvSep);
				ret.append("AHC2(" + i + ")");
			}
		}
		//26. MCP1-MCP4
		ret.append(csvSep);
		ret.append("MCP1");
		ret.append(csvSep);
		ret.append("MCP2");
		ret.append(csvSep);
		ret.append("MCP3");
		ret.append(csvSep);
		ret.append("MCP4");
	}

	/**
	 * DateTime has no unit cell of its own, so the row begins with the separator for the first
	 * data column. Blocks without a unit still emit their separators to keep the cells aligned.
	 * MCP, MCT and AHC units come from d (the last row's data), so they are empty when d is null.
	 */
	private void makeUnits(StringBuilder ret, ER30MinData d, EMMcpData m) {
		final char csvSep = CSVUtil.changeCsvSeparator(CSVSeparator);
		//1. DateTime
		
		//2. Data1(51)-Data1(100) 
		for (int i = 51; i <= 100; i++) {
			ret.append(csvSep);
		}
		//3. Data2(51)-Data2(100)
		for (int i = 51; i <= 100; i++) {
			ret.append(csvSep);
		}
		//4. Data3(51)-Data3(100)
		for (int i = 51; i <= 100; i++) {
			ret.append(csvSep);
		}
		//5. OutdoorTemp(51)-OutdoorTemp(100)
		for (int i = 51; i <= 100; i++) {
			ret.append(csvSep);
			ret.append(CSVUtil.changeTempUnit(TempUnit));
		}
		//6. CoolSetTemp(1)-CoolSetTemp(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtil.changeTempUnit(TempUnit));
		}
		//7. HeatSetTemp(1)-HeatSetTemp(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtil.changeTempUnit(TempUnit));
		}
		//8. RoomTemp(1)-RoomTemp(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append(CSVUtil.changeTempUnit(TempUnit));
		}
		//9. FanTime(1)-FanTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("Minute");
		}
		//10. CoolTime(1)-CoolTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("Minute");
		}
		//11. HeatTime(1)-HeatTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("Minute");
		}
		//12. ThermoTime(1)-ThermoTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("Minute");
		}
		//13. CoolThermoTime(1)-CoolThermoTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("Minute");
		}
		//14. HeatThermoTime(1)-HeatThermoTime(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("Minute");
		}
		//15. ThermoCount(1)-ThermoCount(50)
		for (int i = 1; i <= 50; i++) {
			// ThermoCount cells carry no unit, only separators.
			ret.append(csvSep);
		}
		//16. SaveValue(1)-SaveValue(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("Minute");
		}
		//17. CoolSaveValue(1)-CoolSaveValue(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("Minute");
		}
		//18. HeatSaveValue(1)-HeatSaveValue(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("Minute");
		}
		//19. ApportionedElectricEnergy(1)-ApportionedElectricEnergy(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			ret.append("kWh");
		}
		//20. MCP1(1)-MCP1(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			if (d != null) {
				ret.append(CSVUtil.changeUnit(d.getMcpDataUnit1(i), TempUnit));
			}
		}
		//21. MCP2(1)-MCP2(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			if (d != null) {
				ret.append(CSVUtil.changeUnit(d.getMcpDataUnit2(i), TempUnit));
			}
		}
		//22. MCP3(1)-MCP3(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			if (d != null) {
				ret.append(CSVUtil.changeUnit(d.getMcpDataUnit3(i), TempUnit));
			}
		}
		//23. MCP4(1)-MCP4(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			if (d != null) {
				ret.append(CSVUtil.changeUnit(d.getMcpDataUnit4(i), TempUnit));
			}
		}
		//24. MCT1(1)-MCT1(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			if (d != null) {
				ret.append(CSVUtil.changeUnit(d.getMctDataUnit1(i), TempUnit));
			}
		}
		//25. MCT2(1)-MCT2(50)
		for (int i = 1; i <= 50; i++) {
			ret.append(csvSep);
			if (d != null) {
				ret.append(CSVUtil.changeUnit(d.getMctDataUnit2(i), TempUnit));
			}
		}
		if (!CSVUtil.isJapanese(Model)) {
			//xx. AHC1(201)-AHC1(250)
			for (int i = 201; i <= 250; i++) {
				ret.append(csvSep);
				if (d != null) {
					ret.append(CSVUtil.changeUnit(d.getAhcDataUnit1(i), TempUnit));
				}
			}
			//xx. AHC2(201)-AHC2(250)
			for (int i = 201; i <= 250; i++) {
				ret.append(csvSep);
				if (d != null) {
					ret.append(CSVUtil.changeUnit(d.getAhcDataUnit2(i), TempUnit));
				}
			}
		}
		//26. MCP1-MCP4
		for (int no = 1; no <= 4; no++) {
			ret.append(csvSep);
			if (m != null) {
				// Uses the unit of the last MCP data found, which may come from an earlier row
				// than d.
				ret.append(CSVUtil.changeUnit((byte) m.getDataUnit(no), TempUnit));
			}
		}
	}
}
