/*
 * Converts energy-manager binary buffers in five record layouts (type 0 to 4, tagged "501" to
 * "505") into CSV text, one row per fixed-length record. makeEnergyCSV checks the byte length and,
 * on the first call of a run, resets the shared state and writes a four-line header. It orders
 * monthly and yearly records by their leading key and filters each record by unit number and by
 * MainFrame's date range. It then has binToData decode the record into the static per-address
 * arrays and formats them with fixedDPStr and the temperature converters. All state is static and
 * carries across calls: lineNum, chk_hash and delete_list track output line numbers and which
 * earlier rows share a date text, and minDate and maxDate hold the range of emitted stamps.
 * getDataUnit takes its MC and AHC unit labels from the arrays left by the last decoded record, so
 * it depends on a prior call that emitted a row.
 */
package melbenex.database;

import melbenex.MainFrame;
import melbenex.logger.Logout;
import melbenex.part.TempConverter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * <b>EnergyManagerデータ作成クラス</b>
 * <br><br>
 */
// CSV出力機能
public class EnergyManager {
	/**
	 * Every per-address array below holds exactly this many slots, and all loops here run over
	 * them; changing it alone would not resize the record offsets or headings.
	 */
	public static final int ADDRESS_CNT = 50; // マルチアドレスファイルの最大アドレス数
	/**
	 * Leading four-byte value of the last decoded record; binToData stores it for every type.
	 */
	private static int number;
	/**
	 * Eight-byte stamp at offset 4 of the last decoded record, whose decimal digits createDateStr
	 * splits into year, month, day, hour and minute.
	 */
	private static long dateTime; // 年月日時
	/**
	 * binToData overwrites each per-address array below in place, one record at a time; a layout
	 * lacking a field leaves that array holding an earlier record's values, and makeEnergyCSV
	 * never prints that field for that layout.
	 */
	private static int[ ] oc_energy = new int[ADDRESS_CNT]; // OCの電力量合計
	private static int[ ] oc_power = new int[ADDRESS_CNT]; // OCの電力値合計
	private static short[ ] oc_efficient = new short[ADDRESS_CNT]; // OCの消費効率合計
	private static short[ ] oc_temp = new short[ADDRESS_CNT]; // 外気温度
	private static short[ ] ic_coolTemp = new short[ADDRESS_CNT]; // 冷設定温度
	private static short[ ] ic_warmTemp = new short[ADDRESS_CNT]; // 暖設定温度
	private static short[ ] ic_temp = new short[ADDRESS_CNT]; // 室温度
	private static int[ ] ic_fanOn = new int[ADDRESS_CNT]; // 送風時間
	private static int[ ] ic_coolDrive = new int[ADDRESS_CNT]; // 冷房時間
	private static int[ ] ic_warmDrive = new int[ADDRESS_CNT]; // 暖房時間
	private static int[ ] ic_thermo = new int[ADDRESS_CNT]; // サーモ時間
	private static int[ ] ic_coolThermo = new int[ADDRESS_CNT]; // 冷房サーモ時間
	private static int[ ] ic_warmThermo = new int[ADDRESS_CNT]; // 暖房サーモ時間
	private static int[ ] ic_thermoStop = new int[ADDRESS_CNT]; // サーモ回数
	private static int[ ] ic_save = new int[ADDRESS_CNT]; // 削減値
	private static int[ ] ic_coolSave = new int[ADDRESS_CNT]; // 冷房削減値
	private static int[ ] ic_warmSave = new int[ADDRESS_CNT]; // 暖房削減値
	/**
	 * Eight-byte values printed with four decimals, and only when within 0..9999999999.
	 */
	private static long[ ] ic_divPower = new long[ADDRESS_CNT]; // 按分電力量
	private static long[ ] ic_targetPower = new long[ADDRESS_CNT]; // 目標電力量
	private static int[ ] mc_power1 = new int[ADDRESS_CNT]; // MCの電力量1
	private static int[ ] mc_power2 = new int[ADDRESS_CNT]; // MCの電力量2
	private static int[ ] mc_power3 = new int[ADDRESS_CNT]; // MCの電力量3
	private static int[ ] mc_power4 = new int[ADDRESS_CNT]; // MCの電力量4
	private static short[ ] mc_temp1 = new short[ADDRESS_CNT]; // MCの温度1
	private static short[ ] mc_temp2 = new short[ADDRESS_CNT]; // MCの温度2
	private static short[ ] ahc_temp1 = new short[ADDRESS_CNT]; // AHCの温度1
	private static short[ ] ahc_temp2 = new short[ADDRESS_CNT]; // AHCの温度2
	/**
	 * Unit-code bytes: the mcp codes only label the unit row in getDataUnit, while the mct and ahc
	 * codes also decide in makeEnergyCSV whether a temperature cell is printed and converted.
	 */
	private static byte[ ] mcp_unit1 = new byte[ADDRESS_CNT]; // MCP種類コード1
	private static byte[ ] mcp_unit2 = new byte[ADDRESS_CNT]; // MCP種類コード2
	private static byte[ ] mcp_unit3 = new byte[ADDRESS_CNT]; // MCP種類コード3
	private static byte[ ] mcp_unit4 = new byte[ADDRESS_CNT]; // MCP種類コード4
	private static byte[ ] mct_unit1 = new byte[ADDRESS_CNT]; // MCT種類コード1
	private static byte[ ] mct_unit2 = new byte[ADDRESS_CNT]; // MCT種類コード2
	private static byte[ ] ahc_unit1 = new byte[ADDRESS_CNT]; // AHC種類コード1
	private static byte[ ] ahc_unit2 = new byte[ADDRESS_CNT]; // AHC種類コード2
	private static Hashtable<Integer, String> chk_hash = new Hashtable<>(); // 重複チェック用Hash
	/**
	 * Sorted line numbers marked by makeEnergyCSV, either because a later row has the same date
	 * text or because the stamp failed the second range check.
	 */
	private static TreeSet<Integer> delete_list = new TreeSet<>(); // 重複削除行用Set
	/**
	 * Zero-based index of the next line to be written, counting header and data lines across every
	 * call since the last first=true call.
	 */
	private static int lineNum; // 編集後ファイルの行数
	/**
	 * Raw stamps of emitted rows; reset to Long.MAX_VALUE and 0 so the first emitted row replaces
	 * both.
	 */
	private static long minDate; // ファイル内の最小の日付
	private static long maxDate; // ファイル内の最大の日付

	/** Energy manegerファイル変換項目の見出しフォーマットを返す<br>
	 * @param type 編集するファイルの種類
	 * @param noAhc 外気負荷吸収データの有無
	 * @return 出力項目名
	 */
	private static String[ ] headingEnergyManager(int type, boolean noAhc) {
		// Builds the column-name row as one DateTime, Date, Month or Year cell followed by blocks
		// of ADDRESS_CNT names, block b filling indices 1+50b to 50+50b, so the size is 1 plus 50
		// times the block count: type 0 has 13 blocks giving 651, plus two AHC blocks giving 751.
		// Block order must match the cells makeEnergyCSV writes and the units getDataUnit writes.
		// Unknown types return null.
		String[ ] headings = null;
		switch (type) {
		case 0:
			if (noAhc)
				headings = new String[651];
			else
				headings =
					new String[751];
			headings[0] = "DateTime";
			for (int i = 0; i < ADDRESS_CNT; i++) {
				// Outdoor-side blocks number their columns 51 to 100, indoor and MC blocks 1 to
				// 50, and AHC blocks 201 to 250.
				headings[1 + i] = "Data1(" + (i + 51) + ")";
				headings[51 + i] = "Data2(" + (i + 51) + ")";
				headings[101 + i] = "Data3(" + (i + 51) + ")";
				headings[151 + i] = "OutdoorTemp(" + (i + 51) + ")";
				headings[201 + i] = "CoolSetTemp(" + (i + 1) + ")";
				headings[251 + i] = "HeatSetTemp(" + (i + 1) + ")";
				headings[301 + i] = "RoomTemp(" + (i + 1) + ")";
				headings[351 + i] = "MCP1(" + (i + 1) + ")";
				headings[401 + i] = "MCP2(" + (i + 1) + ")";
				headings[451 + i] = "MCP3(" + (i + 1) + ")";
				headings[501 + i] = "MCP4(" + (i + 1) + ")";
				headings[551 + i] = "MCT1(" + (i + 1) + ")";
				headings[601 + i] = "MCT2(" + (i + 1) + ")";
				// AHC blocks sit last, so leaving them out with noAhc only shortens the array
				// without moving other columns.
				if (!noAhc) {
					headings[651 + i] = "AHC1(" + (i + 201) + ")";
					headings[701 + i] = "AHC2(" + (i + 201) + ")";
				}
			}
			break;
		case 1:
			if (noAhc)
				headings =
					new String[1201];
			else
				headings =
					new String[1301];
			headings[0] = "DateTime";
			for (int i = 0; i < ADDRESS_CNT; i++) {
				headings[1 + i] = "Data1(" + (i + 51) + ")";
				headings[51 + i] = "Data2(" + (i + 51) + ")";
				headings[101 + i] = "Data3(" + (i + 51) + ")";
				headings[151 + i] = "OutdoorTemp(" + (i + 51) + ")";
				headings[201 + i] = "CoolSetTemp(" + (i + 1) + ")";
				headings[251 + i] = "HeatSetTemp(" + (i + 1) + ")";
				headings[301 + i] = "RoomTemp(" + (i + 1) + ")";
				headings[351 + i] = "FanTime(" + (i + 1) + ")";
				headings[401 + i] = "CoolTime(" + (i + 1) + ")";
				headings[451 + i] = "HeatTime(" + (i + 1) + ")";
				headings[501 + i] = "ThermoTime(" + (i + 1) + ")";
				headings[551 + i] = "CoolThermoTime(" + (i + 1) + ")";
				headings[601 + i] = "HeatThermoTime(" + (i + 1) + ")";
				headings[651 + i] = "ThermoCount(" + (i + 1) + ")";
				headings[701 + i] = "SaveValue(" + (i + 1) + ")";
				headings[751 + i] = "CoolSaveValue(" + (i + 1) + ")";
				headings[801 + i] = "HeatSaveValue(" + (i + 1) + ")";
				headings[851 + i] = "ApportionedElectricEnergy(" + (i + 1) + ")";
				headings[901 + i] = "MCP1(" + (i + 1) + ")";
				headings[951 + i] = "MCP2(" + (i + 1) + ")";
				headings[1001 + i] = "MCP3(" + (i + 1) + ")";
				headings[1051 + i] = "MCP4(" + (i + 1) + ")";
				headings[1101 + i] = "MCT1(" + (i + 1) + ")";
				headings[1151 + i] = "MCT2(" + (i + 1) + ")";
				if (!noAhc) {
					headings[1201 + i] = "AHC1(" + (i + 201) + ")";
					headings[1251 + i] = "AHC2(" + (i + 201) + ")";
				}
			}
			break;
		case 2:
			if (noAhc)
				headings =
					new String[1151];
			else
				headings =
					new String[1251];
			headings[0] = "Date";
			for (int i = 0; i < ADDRESS_CNT; i++) {
				headings[1 + i] = "Data1(" + (i + 51) + ")";
				headings[51 + i] = "Data3(" + (i + 51) + ")";
				headings[101 + i] = "OutdoorTemp(" + (i + 51) + ")";
				headings[151 + i] = "CoolSetTemp(" + (i + 1) + ")";
				headings[201 + i] = "HeatSetTemp(" + (i + 1) + ")";
				headings[251 + i] = "RoomTemp(" + (i + 1) + ")";
				headings[301 + i] = "FanTime(" + (i + 1) + ")";
				headings[351 + i] = "CoolTime(" + (i + 1) + ")";
				headings[401 + i] = "HeatTime(" + (i + 1) + ")";
				headings[451 + i] = "ThermoTime(" + (i + 1) + ")";
				headings[501 + i] = "CoolThermoTime(" + (i + 1) + ")";
				headings[551 + i] = "HeatThermoTime(" + (i + 1) + ")";
				headings[601 + i] = "SaveValue(" + (i + 1) + ")";
				headings[651 + i] = "CoolSaveValue(" + (i + 1) + ")";
				headings[701 + i] = "HeatSaveValue(" + (i + 1) + ")";
				headings[751 + i] = "ApportionedElectricEnergy(" + (i + 1) + ")";
				headings[801 + i] = "TargetElectricEnergy(" + (i + 1) + ")";
				headings[851 + i] = "MCP1(" + (i + 1) + ")";
				headings[901 + i] = "MCP2(" + (i + 1) + ")";
				headings[951 + i] = "MCP3(" + (i + 1) + ")";
				headings[1001 + i] = "MCP4(" + (i + 1) + ")";
				headings[1051 + i] = "MCT1(" + (i + 1) + ")";
				headings[1101 + i] = "MCT2(" + (i + 1) + ")";
				if (!noAhc) {
					headings[1151 + i] = "AHC1(" + (i + 201) + ")";
					headings[1201 + i] = "AHC2(" + (i + 201) + ")";
				}
			}
			break;
		case 3: // Energy_manager_monthly
			if (noAhc)
				headings =
					new String[1151];
			else
				headings =
					new String[1251];
			headings[0] = "Month";
			for (int i = 0; i < ADDRESS_CNT; i++) {
				headings[1 + i] = "Data1(" + (i + 51) + ")";
				headings[51 + i] = "Data3(" + (i + 51) + ")";
				headings[101 + i] = "OutdoorTemp(" + (i + 51) + ")";
				headings[151 + i] = "CoolSetTemp(" + (i + 1) + ")";
				headings[201 + i] = "HeatSetTemp(" + (i + 1) + ")";
				headings[251 + i] = "RoomTemp(" + (i + 1) + ")";
				headings[301 + i] = "FanTime(" + (i + 1) + ")";
				headings[351 + i] = "CoolTime(" + (i + 1) + ")";
				headings[401 + i] = "HeatTime(" + (i + 1) + ")";
				headings[451 + i] = "ThermoTime(" + (i + 1) + ")";
				headings[501 + i] = "CoolThermoTime(" + (i + 1) + ")";
				headings[551 + i] = "HeatThermoTime(" + (i + 1) + ")";
				headings[601 + i] = "SaveValue(" + (i + 1) + ")";
				headings[651 + i] = "CoolSaveValue(" + (i + 1) + ")";
				headings[701 + i] = "HeatSaveValue(" + (i + 1) + ")";
				headings[751 + i] = "ApportionedElectricEnergy(" + (i + 1) + ")";
				headings[801 + i] = "TargetElectricEnergy(" + (i + 1) + ")";
				headings[851 + i] = "MCP1(" + (i + 1) + ")";
				headings[901 + i] = "MCP2(" + (i + 1) + ")";
				headings[951 + i] = "MCP3(" + (i + 1) + ")";
				headings[1001 + i] = "MCP4(" + (i + 1) + ")";
				headings[1051 + i] = "MCT1(" + (i + 1) + ")";
				headings[1101 + i] = "MCT2(" + (i + 1) + ")";
				if (!noAhc) {
					headings[1151 + i] = "AHC1(" + (i + 201) + ")";
					headings[1201 + i] = "AHC2(" + (i + 201) + ")";
				}
			}
			break;
		case 4:
			// The yearly layout has no temperature or AHC columns, so noAhc has no effect and the
			// size stays fixed at 17 blocks.
			headings = new String[851];
			headings[0] = "Year";
			for (int i = 0; i < ADDRESS_CNT; i++) {
				headings[1 + i] = "Data1(" + (i + 51) + ")";
				headings[51 + i] = "Data3(" + (i + 51) + ")";
				headings[101 + i] = "FanTime(" + (i + 1) + ")";
				headings[151 + i] = "CoolTime(" + (i + 1) + ")";
				headings[201 + i] = "HeatTime(" + (i + 1) + ")";
				headings[251 + i] = "ThermoTime(" + (i + 1) + ")";
				headings[301 + i] = "CoolThermoTime(" + (i + 1) + ")";
				headings[351 + i] = "HeatThermoTime(" + (i + 1) + ")";
				headings[401 + i] = "SaveValue(" + (i + 1) + ")";
				headings[451 + i] = "CoolSaveValue(" + (i + 1) + ")";
				headings[501 + i] = "HeatSaveValue(" + (i + 1) + ")";
				headings[551 + i] = "ApportionedElectricEnergy(" + (i + 1) + ")";
				headings[601 + i] = "TargetElectricEnergy(" + (i + 1) + ")";
				headings[651 + i] = "MCP1(" + (i + 1) + ")";
				headings[701 + i] = "MCP2(" + (i + 1) + ")";
				headings[751 + i] = "MCP3(" + (i + 1) + ")";
				headings[801 + i] = "MCP4(" + (i + 1) + ")";
			}
			break;
		default:
			break;
		}
		return headings;
	}

	/**
	 * Formats a calendar day with the pattern from getDateFormat; month is 1-based here and
	 * shifted to Calendar's 0-based month, and clear() zeroes the time fields first.
	 */
	private static String makeDate
		( int year, int month, int day, String dateFormat, char separator )
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		SimpleDateFormat sdf =
			new SimpleDateFormat(getDateFormat(dateFormat, separator));
		return sdf.format(c.getTime());
	}

	/**
	 * Maps a dateFormat name to a SimpleDateFormat pattern joined by separator, e.g. DDMMYYYY with
	 * '/' gives dd/MM/yyyy; YYYYMMDD and any unrecognised name both give year, month, day.
	 */
	private static String getDateFormat(String dateFormat, char separator) {
		String df = Character.toString(separator);
		if (dateFormat.equals("DDMMYYYY"))
			df = "dd" + df + "MM" + df + "yyyy";
		else if (dateFormat.equals("MMDDYYYY"))
			df = "MM" + df + "dd" + df + "yyyy";
		else if (dateFormat.equals("YYYYMMDD"))
			df = "yyyy" + df + "MM" + df + "dd";
		else
			df = "yyyy" + df + "MM" + df + "dd";
		return df;
	}

	/**
	 * Renders num as a decimal with pointPos digits after separator. Digits are appended least
	 * significant first and the buffer is reversed at the end, so the separator and minus sign are
	 * appended at the point where they must appear after reversal. Traces with pointPos 2: 1234
	 * gives 12.34 and 5 gives 0.05; with pointPos 1, -5 gives -0.5.
	 */
	static private String fixedDPStr
		( int num, int pointPos, char separator )
	{
		StringBuffer buf = new StringBuffer(10); // 小数点を加えた10桁分
		int isMinus = 1;
		int digit = 0;
		if (num < 0) {
			num = -num;
			isMinus = -1;
		}
		do {
			buf.append((char) (0x30 + num % 10));
			num /= 10;
			digit++;
			if (digit == pointPos) buf.append(separator);
		} while (num > 0);
		// With fewer digits than pointPos, zeros pad up to the point before the separator and a
		// leading 0 are added (5 becomes 0.05). When the digits exactly fill the fraction, the
		// separator is already in place and only the leading 0 is added, so 25 with pointPos 2
		// gives 0.25.
		if (digit < pointPos) {
			while (digit < pointPos) {
				buf.append('0');
				digit++;
			}
			buf.append(separator);
			buf.append('0');
		} else if (digit == pointPos) buf.append('0');
		// The sign is appended last because the reversal puts it first.
		if (isMinus < 0) buf.append('-');
		return buf.reverse().toString();
	}

	/**
	 * Same algorithm as the int overload, used for the eight-byte values printed with four
	 * decimals; for example, 123456 with pointPos 4 gives 12.3456.
	 */
	static private String fixedDPStr
		( long num, int pointPos, char separator )
	{
		StringBuffer buf = new StringBuffer(19); // 小数点を加えた19桁分
		int isMinus = 1;
		int digit = 0;
		if (num < 0) {
			num = -num;
			isMinus = -1;
		}
		do {
			buf.append((char) (0x30 + num % 10));
			num /= 10;
			digit++;
			if (digit == pointPos) buf.append(separator);
		} while (num > 0);
		if (digit < pointPos) {
			while (digit < pointPos) {
				buf.append('0');
				digit++;
			}
			buf.append(separator);
			buf.append('0');
		} else if (digit == pointPos) buf.append('0');
		if (isMinus < 0) buf.append('-');
		return buf.reverse().toString();
	}

	/**
	 * 数値を桁数維持で文字列化
	 */
	public static String numbToStr(int n, int len) {
		// Writes exactly len low-order decimal digits, zero-padded, dropping higher digits: 7 with
		// len 2 gives 07, and 123 with len 2 gives 23.
		StringBuffer sb = new StringBuffer(len);
		while (len > 0) {
			sb.append((char) (0x30 + n % 10)); // 0x30 ← 16進数による文字0のCode
			n /= 10;
			len--;
		}
		return sb.reverse().toString();
	}

	/**
	 * Converts one buffer of records into CSV text, returning null for an empty buffer, an unknown
	 * type, or a length that is not a whole number of records. first must be true for the first
	 * buffer of a run: it resets duplicate tracking, the line counter and the date bounds and
	 * writes the header, while later calls continue the same line numbering. separator splits
	 * cells and decimalChar is the point inside numbers.
	 */
	public static String makeEnergyCSV
		( int centUnitNo, int centSubUnitNo, byte[ ] bin,
			char separator, char decimalChar,
			String dateFormat, String tempUnit, boolean noAhc,
			int type, boolean first)
	{
		if (bin == null || bin.length == 0) return null;
		String ext = new String();
		int len = 0; // 1データ量
		int subUnit = 0;
		// For each type this sets the extension tag for the first line, the record length in
		// bytes, and the modulus that reduces a record's leading key to a unit number.
		switch (type) {
		case 0:
			ext = "501";
			len = 2512;
			subUnit = 17856;
			break;
		case 1:
			ext = "502";
			len = 4912;
			subUnit = 37200;
			break;
		case 2:
			ext = "503";
			len = 4912;
			subUnit = 776;
			break;
		case 3: // 月報
			ext = "504";
			len = 4912;
			subUnit = 25;
			break;
		case 4:
			ext = "505";
			len = 3912;
			subUnit = 5;
			break;
		default:
			return null;
		}
		// A type 0 buffer of 5024 bytes holds two records, while one of 5000 bytes is rejected.
		if (bin.length % len != 0) return null;
		int cnt = bin.length / len;
		StringBuffer sb = new StringBuffer();
		if (first) {
			clearChkDuplex(); // 重複チェック用クリア
			lineNum = 0; // 編集後ファイルの行数クリア
			minDate = Long.MAX_VALUE; // ファイル内の最小の日付クリア
			maxDate = 0L; // ファイル内の最大の日付クリア
			// ファイル種類
			sb.append(ext + "\r\n");
			lineNum++;
			// 空行
			sb.append("\r\n");
			lineNum++;
			// 項目見出し行
			String[ ] headings = headingEnergyManager(type, noAhc);
			for (int i = 0; i < headings.length; i++) {
				sb.append(headings[i]);
				if (i == headings.length - 1) {
					sb.append("\r\n");
					lineNum++;
				} else sb.append(separator);
			}
			// 空行
			sb.append("\r\n");
			// After this blank line lineNum is 4, so the first data row gets key 4 in chk_hash.
			lineNum++;
		}
		// Monthly and yearly records are emitted in ascending order of their leading key rather
		// than in buffer order.
		TreeMap<Integer, Integer> tmap = new TreeMap<Integer, Integer>();
		if (type == 3 || type == 4) {
			int key = 0;
			int zeroCount = 0;
			for (int i = 0; i < cnt; i++) {
				key = convertIntValue(bin, i * len);
				if (key == 0) { // キー0のデータは負の連番で先頭側に並べる
					zeroCount++;
					// Zero keys map to -1, -2 and so on, so they come before every positive key,
					// and the last zero-key record in the buffer comes first.
					tmap.put(-zeroCount, i);
				} else tmap.put(key, i);
			}
		}
		for (int i = 0; i < cnt; i++) {
			int j = 0;
			int k = 0;
			if (type == 3 || type == 4) {
				// The i-th value in key order is the buffer index of the record to emit now.
				j = (Integer )tmap.values().toArray()[i]; // ソートしたMapを格納
			} else j = i;
			// The unit number is the leading key modulo subUnit, with 0 mapped to subUnit; for
			// type 3 (subUnit 25), key 50 becomes 25 and key 26 becomes 1.
			k = convertIntValue(bin, j * len) % subUnit;
			if (k == 0) k = subUnit;
			if (centUnitNo <= k && k <= centSubUnitNo) {
				// 対象日付範囲内のみデータ出力
				long start = Long.parseLong(MainFrame.startDate) * 10000;
				// Scaling by 10000 gives the day values the stamp's 12-digit form: start gets 0000
				// appended and end gets 2359, so a day value D covers stamps D0000 through D2359.
				long end = Long.parseLong(MainFrame.endDate) * 10000 + 2359;
				if (start <= convertLongValue(bin, j * len + 4) &&
						convertLongValue(bin, j * len + 4) <= end) {
					long dt = convertLongValue(bin, j * len + 4);
					// The date text is built with '/', independent of the CSV separator. A record
					// whose stamp is not a valid date gives null and is left out.
					String str = createDateStr(dt, dateFormat, type,
						true, '/'); // 日付必須
					if (str == null) continue;
					// The bounds come from every row that passes the date check, including rows
					// later marked in delete_list.
					if (minDate > dt) minDate = dt;
					if (maxDate < dt) maxDate = dt;
					// Loads the record into the static arrays; every cell below reads from them,
					// so this must run before any field is written.
					binToData(bin, j * len, type);
					// For an in-range stamp, each earlier data row (keys from 4 up) with identical
					// date text is marked, so the newest row for that text remains; otherwise the
					// current row is marked. Types 0 and 1 include the minute in the text, whereas
					// type 3 matches every row of the same month.
					if (dateTime >= start && end >= dateTime) {
						for (k = 0; k < chk_hash.size(); k++) {
							String hashVal = chk_hash.get(k + 4);
							if (hashVal.equals(str))
								delete_list.add(k + 4);
						}
					} else delete_list.add(lineNum);
					// This is stored after the scan so that the row never matches itself.
					chk_hash.put(lineNum, str); // ハッシュに重複チェック用データを保持
					// 0 Data Processing Date 1
					sb.append(str + separator);
					// 1 Electric energy(total electric energy）
					for (k = 0; k < ADDRESS_CNT; k++) {
						// Each cell is either a value plus separator or just the separator when
						// the value is outside its printable range, so every row keeps the
						// heading's column count; 12345 prints as 123.45.
						if (oc_energy[k] >= 0 && oc_energy[k] <= 99999999)
							sb.append(fixedDPStr(oc_energy[k], 2, decimalChar) +
								separator);
						else sb.append(separator);
					}
					// 2 Electric energy(ave electric energy）
					if (type == 0 || type == 1) {
						// Only types 0 and 1 carry this block, matching their Data2 headings.
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (oc_power[k] >= 0 && oc_power[k] <= 999999)
								sb.append(fixedDPStr(oc_power[k], 2, decimalChar) +
									separator);
							else sb.append(separator);
						}
					}
					// 3 Electric energy(consume efficient）
					for (k = 0; k < ADDRESS_CNT; k++) {
						if (oc_efficient[k] >= 0 && oc_efficient[k] <= 9999)
							sb.append(fixedDPStr(oc_efficient[k], 2, decimalChar) +
									separator);
						else sb.append(separator);
					}
					// Temperatures print with one decimal (253 as 25.3) and only within
					// -1000..1000; the yearly type has none.
					if (type != 4) {
						// 4 Outdoor temperature(th)
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (oc_temp[k] >= -1000 && oc_temp[k] <= 1000) {
								// Outdoor temperature is passed the temperature unit code, so it
								// is converted only when tempUnit is exactly F.
								short converted_oc_temp =
										convertDegHum(oc_temp[k],
											(byte) 0x11, tempUnit);
									sb.append(fixedDPStr(converted_oc_temp, 1,
										decimalChar) + separator);
								} else
									sb.append(separator);
							}
						// 5 Indoor AC checked cool set temperature
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (ic_coolTemp[k] >= -1000 && ic_coolTemp[k] <= 1000) {
								// Set and room temperatures go through convertTempTb, which
								// converts for any tempUnit other than C.
								short converted_ic_coolTemp =
									convertTempTb(ic_coolTemp[k], tempUnit);
								sb.append(fixedDPStr(converted_ic_coolTemp, 1,
										decimalChar) +
									separator);
							} else sb.append(separator);
						}
						// 6 Indoor AC checked warm set temperature
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (ic_warmTemp[k] >= -1000 && ic_warmTemp[k] <= 1000) {
								short converted_ic_warmTemp =
									convertTempTb(ic_warmTemp[k], tempUnit);
								sb.append(fixedDPStr(converted_ic_warmTemp, 1,
										decimalChar) +
									separator);
							} else sb.append(separator);
						}
						// 7 Indoor AC checked room temperature
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (ic_temp[k] >= -1000 && ic_temp[k] <= 1000) {
								short converted_ic_temp =
									convertTempTb(ic_temp[k], tempUnit);
								sb.append(fixedDPStr(converted_ic_temp, 1,
										decimalChar) +
									separator);
							} else sb.append(separator);
						}
					}
					// The time, saving and apportioned blocks exist in every type except 0, and
					// negative counts print as empty cells.
					if (type != 0) {
						// 8 Fan on time
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (ic_fanOn[k] < 0) sb.append(separator);
							else sb.append(Integer.toString(ic_fanOn[k]) + separator);
						}
						// 9 Indoor cool drive
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (ic_coolDrive[k] < 0) sb.append(separator);
							else sb.append(Integer.toString(ic_coolDrive[k]) + separator);
						}
						// 10 Indoor warm drive
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (ic_warmDrive[k] < 0) sb.append(separator);
							else
								sb.append(Integer.toString(ic_warmDrive[k]) + separator);
						}
						// 11 Indoor thermo on
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (ic_thermo[k] < 0) sb.append(separator);
							else sb.append(Integer.toString(ic_thermo[k]) + separator);
						}
						// 12 Indoor thermo cool off
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (ic_coolThermo[k] < 0) sb.append(separator);
							else sb.append(Integer.toString(ic_coolThermo[k]) + separator);
						}
						// 13 Indoor thermo warm off
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (ic_warmThermo[k] < 0) sb.append(separator);
							else sb.append(Integer.toString(ic_warmThermo[k]) + separator);
						}
						// 14 Indoor thermo stop count
						if (type == 1) {
							// Thermo stop counts exist only in type 1.
							for (k = 0; k < ADDRESS_CNT; k++) {
								if (ic_thermoStop[k] < 0) sb.append(separator);
								else
									sb.append(Integer.toString(ic_thermoStop[k]) +
										separator);
							}
						}
						// 15 Indoor save value
						for (k = 0; k < ADDRESS_CNT; k++) {
							// Saving values print with two decimals, so 1500 gives 15.00.
							if (ic_save[k] < 0) {
								sb.append(separator);
							} else
								sb.append(fixedDPStr(ic_save[k], 2, decimalChar) +
									separator);
						}
						// 16 Indoor cool save
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (ic_coolSave[k] < 0) {
								sb.append(separator);
							} else
								sb.append(fixedDPStr(ic_coolSave[k], 2, decimalChar) +
									separator);
						}
						// 17 Indoor warm save
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (ic_warmSave[k] < 0) {
								sb.append(separator);
							} else
								sb.append(fixedDPStr(ic_warmSave[k], 2, decimalChar) +
									separator);
						}
						// 18 Indoor apportionable electric energy
						for (k = 0; k < ADDRESS_CNT; k++) {
							// Printed with four decimals, so the largest accepted value shows as
							// 999999.9999.
							if (ic_divPower[k] >= 0 &&
								ic_divPower[k] <= 9999999999L) sb.append(fixedDPStr(
								ic_divPower[k], 4, decimalChar) +
								separator);
							else
								sb.append(separator);
						}
						// 19 Indoor target electric energy
						if (type != 1) {
							// Given the outer type != 0 guard, target cells appear only in types
							// 2, 3 and 4.
							for (k = 0; k < ADDRESS_CNT; k++) {
								if (ic_targetPower[k] < 0) {
									sb.append(separator);
								} else sb.append(fixedDPStr(ic_targetPower[k], 4,
									decimalChar) +
									separator);
							}
						}
					}
					// 20 MC Power1
					for (k = 0; k < ADDRESS_CNT; k++) {
						// MC values print with two decimals like total energy; their unit appears
						// only in getDataUnit's row.
						if (mc_power1[k] >= 0 && mc_power1[k] <= 99999999)
							sb.append(fixedDPStr(mc_power1[k], 2, decimalChar) +
								separator);
						else sb.append(separator);
					}
					// 21 MC Power2
					for (k = 0; k < ADDRESS_CNT; k++) {
						if (mc_power2[k] >= 0 && mc_power2[k] <= 99999999)
							sb.append(fixedDPStr(mc_power2[k], 2, decimalChar) +
								separator);
						else sb.append(separator);
					}
					// 22 MC Power3
					for (k = 0; k < ADDRESS_CNT; k++) {
						if (mc_power3[k] >= 0 && mc_power3[k] <= 99999999)
							sb.append(fixedDPStr(mc_power3[k], 2, decimalChar) +
								separator);
						else sb.append(separator);
					}
					// 23 MC Power4
					for (k = 0; k < ADDRESS_CNT; k++) {
						if (mc_power4[k] >= 0 && mc_power4[k] <= 99999999)
							sb.append(fixedDPStr(mc_power4[k], 2, decimalChar) +
								separator);
						else sb.append(separator);
					}
					// Type 4 has no MC or AHC temperatures.
					if (type != 4) {
						// 24 MC Temp1
						for (k = 0; k < ADDRESS_CNT; k++) {
							// A 0x80 unit code empties the MC temperature cell whatever its value;
							// otherwise the cell's own unit code decides whether convertDegHum
							// converts it.
							if (mc_temp1[k] >= -1000 && mc_temp1[k] <= 1000 &&
									mct_unit1[k] != (byte) 0x80) {
								short converted_mc_temp1 =
									convertDegHum(mc_temp1[k], mct_unit1[k],
										tempUnit);
								sb.append(fixedDPStr(converted_mc_temp1, 1,
										decimalChar) +
									separator);
							} else sb.append(separator);
						}
						// 25 MC Temp2
						for (k = 0; k < ADDRESS_CNT; k++) {
							if (mc_temp2[k] >= -1000 && mc_temp2[k] <= 1000 &&
									mct_unit2[k] != (byte) 0x80) {
								short converted_mc_temp2 =
									convertDegHum(mc_temp2[k], mct_unit2[k],
										tempUnit);
								sb.append(fixedDPStr(converted_mc_temp2, 1,
										decimalChar) +
									separator);
							} else sb.append(separator);
						}
						// AHC cells match the two extra heading blocks present only when noAhc is
						// false; no unit-code check is made before printing them.
						if (!noAhc) {
							// 26 AHC Temp1
							for (k = 0; k < ADDRESS_CNT; k++) {
								if (ahc_temp1[k] >= -1000 && ahc_temp1[k] <= 1000) {
									short converted_ahc_temp1 =
										convertDegHum(ahc_temp1[k], ahc_unit1[k],
											tempUnit);
									sb.append(fixedDPStr(converted_ahc_temp1, 1,
											decimalChar) +
										separator);
								} else sb.append(separator);
							}
							// 27 AHC Temp2
							for (k = 0; k < ADDRESS_CNT; k++) {
								if (ahc_temp2[k] >= -1000 && ahc_temp2[k] <= 1000) {
									short converted_ahc_temp2 =
										convertDegHum(ahc_temp2[k], ahc_unit2[k],
											tempUnit);
									sb.append(fixedDPStr(converted_ahc_temp2, 1,
											decimalChar) +
										separator);
								} else sb.append(separator);
							}
						}
					}
					// Every cell ends with the separator, so dropping the last one leaves exactly
					// one separator between neighbouring cells.
					if (sb.charAt(sb.length() - 1) == separator) // 末尾に余計
																 // な「,」がつくものは削除
						sb.deleteCharAt(sb.length() - 1);
					sb.append("\r\n");
					// lineNum now indexes the next row, keeping chk_hash keys equal to output line
					// positions.
					lineNum++;
				}
			}
		}
		// When no row passes the filters, a later call returns an empty string and a first call
		// returns only the header.
		return sb.toString();
	}

	/**
	 * Decodes the record starting at byte num into the static arrays. Fields are big-endian and
	 * laid out as blocks of ADDRESS_CNT entries: int blocks take 200 bytes, short blocks 100 and
	 * long blocks 400. Every layout has the leading key at +0, the stamp at +4 and its first block
	 * at +12.
	 */
	private static void binToData(byte[ ] bin, int num, int type) {
		int i = num;
		switch (type) {
		case 0:
			number = convertIntValue(bin, i + 0); // (DWord)
			dateTime = convertLongValue(bin, i + 4);
			for (int j = 0; j < ADDRESS_CNT; j++) {
				// 項目格納
				oc_energy[j] = convertIntValue(bin, i + 12 + 4 * j); // (DWord)
				oc_power[j] = convertIntValue(bin, i + 212 + 4 * j); // (DWord)
				oc_efficient[j] = convertShortValue(bin, i + 412 + 2 * j);
				oc_temp[j] = convertShortValue(bin, i + 512 + 2 * j);
				ic_coolTemp[j] = convertShortValue(bin, i + 612 + 2 * j);
				ic_warmTemp[j] = convertShortValue(bin, i + 712 + 2 * j);
				ic_temp[j] = convertShortValue(bin, i + 812 + 2 * j);
				// MC powers use 20 bytes per address, as four groups of a unit byte followed by a
				// four-byte value, starting at 912.
				mc_power1[j] = convertIntValue(bin, i + 913 + 20 * j); // (DWord)
				mc_power2[j] = convertIntValue(bin, i + 918 + 20 * j); // (DWord)
				mc_power3[j] = convertIntValue(bin, i + 923 + 20 * j); // (DWord)
				mc_power4[j] = convertIntValue(bin, i + 928 + 20 * j); // (DWord)
				// MC and AHC temperatures use 6 bytes per address, as two groups of a unit byte
				// and a short; the AHC block ends at 2212 + 300 = 2512, the type 0 record length.
				mc_temp1[j] = convertShortValue(bin, i + 1913 + 6 * j);
				mc_temp2[j] = convertShortValue(bin, i + 1916 + 6 * j);
				ahc_temp1[j] = convertShortValue(bin, i + 2213 + 6 * j);
				ahc_temp2[j] = convertShortValue(bin, i + 2216 + 6 * j);
				mcp_unit1[j] = bin[i + 912 + 20 * j];
				mcp_unit2[j] = bin[i + 917 + 20 * j];
				mcp_unit3[j] = bin[i + 922 + 20 * j];
				mcp_unit4[j] = bin[i + 927 + 20 * j];
				mct_unit1[j] = bin[i + 1912 + 6 * j];
				mct_unit2[j] = bin[i + 1915 + 6 * j];
				ahc_unit1[j] = bin[i + 2212 + 6 * j];
				ahc_unit2[j] = bin[i + 2215 + 6 * j];
			}
			break;
		case 1:
			number = convertIntValue(bin, i + 0); // (DWord)
			dateTime = convertLongValue(bin, i + 4);
			for (int j = 0; j < ADDRESS_CNT; j++) {
				// 項目格納
				oc_energy[j] = convertIntValue(bin, i + 12 + 4 * j); // (DWord)
				oc_power[j] = convertIntValue(bin, i + 212 + 4 * j); // (DWord)
				oc_efficient[j] = convertShortValue(bin, i + 412 + 2 * j);
				oc_temp[j] = convertShortValue(bin, i + 512 + 2 * j);
				ic_coolTemp[j] = convertShortValue(bin, i + 612 + 2 * j);
				ic_warmTemp[j] = convertShortValue(bin, i + 712 + 2 * j);
				ic_temp[j] = convertShortValue(bin, i + 812 + 2 * j);
				ic_fanOn[j] = convertIntValue(bin, i + 912 + 4 * j); // (DWord)
				ic_coolDrive[j] = convertIntValue(bin, i + 1112 + 4 * j); // (DWord)
				ic_warmDrive[j] = convertIntValue(bin, i + 1312 + 4 * j); // (DWord)
				ic_thermo[j] = convertIntValue(bin, i + 1512 + 4 * j); // (DWord)
				ic_coolThermo[j] = convertIntValue(bin, i + 1712 + 4 * j); // (DWord)
				ic_warmThermo[j] = convertIntValue(bin, i + 1912 + 4 * j); // (DWord)
				ic_thermoStop[j] = convertIntValue(bin, i + 2112 + 4 * j); // (DWord)
				ic_save[j] = convertIntValue(bin, i + 2312 + 4 * j); // (DWord)
				ic_coolSave[j] = convertIntValue(bin, i + 2512 + 4 * j); // (DWord)
				ic_warmSave[j] = convertIntValue(bin, i + 2712 + 4 * j); // (DWord)
				// The long block ends at 3312 where the MC block starts, and the AHC block ends at
				// 4912, the record length.
				ic_divPower[j] = convertLongValue(bin, i + 2912 + 8 * j);
				mc_power1[j] = convertIntValue(bin, i + 3313 + 20 * j); // (DWord)
				mc_power2[j] = convertIntValue(bin, i + 3318 + 20 * j); // (DWord)
				mc_power3[j] = convertIntValue(bin, i + 3323 + 20 * j); // (DWord)
				mc_power4[j] = convertIntValue(bin, i + 3328 + 20 * j); // (DWord)
				mc_temp1[j] = convertShortValue(bin, i + 4313 + 6 * j);
				mc_temp2[j] = convertShortValue(bin, i + 4316 + 6 * j);
				ahc_temp1[j] = convertShortValue(bin, i + 4613 + 6 * j);
				ahc_temp2[j] = convertShortValue(bin, i + 4616 + 6 * j);
				mcp_unit1[j] = bin[i + 3312 + 20 * j];
				mcp_unit2[j] = bin[i + 3317 + 20 * j];
				mcp_unit3[j] = bin[i + 3322 + 20 * j];
				mcp_unit4[j] = bin[i + 3327 + 20 * j];
				mct_unit1[j] = bin[i + 4312 + 6 * j];
				mct_unit2[j] = bin[i + 4315 + 6 * j];
				ahc_unit1[j] = bin[i + 4612 + 6 * j];
				ahc_unit2[j] = bin[i + 4615 + 6 * j];
			}
			break;
		case 2:
			number = convertIntValue(bin, i + 0); // (DWord)
			dateTime = convertLongValue(bin, i + 4);
			for (int j = 0; j < ADDRESS_CNT; j++) {
				// 項目格納
				oc_energy[j] = convertIntValue(bin, i + 12 + 4 * j); // (DWord)
				oc_efficient[j] = convertShortValue(bin, i + 212 + 2 * j);
				oc_temp[j] = convertShortValue(bin, i + 312 + 2 * j);
				ic_coolTemp[j] = convertShortValue(bin, i + 412 + 2 * j);
				ic_warmTemp[j] = convertShortValue(bin, i + 512 + 2 * j);
				ic_temp[j] = convertShortValue(bin, i + 612 + 2 * j);
				ic_fanOn[j] = convertIntValue(bin, i + 712 + 4 * j); // (DWord)
				ic_coolDrive[j] = convertIntValue(bin, i + 912 + 4 * j); // (DWord)
				ic_warmDrive[j] = convertIntValue(bin, i + 1112 + 4 * j); // (DWord)
				ic_thermo[j] = convertIntValue(bin, i + 1312 + 4 * j); // (DWord)
				ic_coolThermo[j] = convertIntValue(bin, i + 1512 + 4 * j); // (DWord)
				ic_warmThermo[j] = convertIntValue(bin, i + 1712 + 4 * j); // (DWord)
				ic_save[j] = convertIntValue(bin, i + 1912 + 4 * j); // (DWord)
				ic_coolSave[j] = convertIntValue(bin, i + 2112 + 4 * j); // (DWord)
				ic_warmSave[j] = convertIntValue(bin, i + 2312 + 4 * j); // (DWord)
				// Type 2 has no average power or thermo stop blocks; the freed 400 bytes hold the
				// target block at 2912, so the MC, MC temperature and AHC blocks keep the type 1
				// offsets.
				ic_divPower[j] = convertLongValue(bin, i + 2512 + 8 * j);
				ic_targetPower[j] = convertLongValue(bin, i + 2912 + 8 * j);
				mc_power1[j] = convertIntValue(bin, i + 3313 + 20 * j); // (DWord)
				mc_power2[j] = convertIntValue(bin, i + 3318 + 20 * j); // (DWord)
				mc_power3[j] = convertIntValue(bin, i + 3323 + 20 * j); // (DWord)
				mc_power4[j] = convertIntValue(bin, i + 3328 + 20 * j); // (DWord)
				mc_temp1[j] = convertShortValue(bin, i + 4313 + 6 * j);
				mc_temp2[j] = convertShortValue(bin, i + 4316 + 6 * j);
				ahc_temp1[j] = convertShortValue(bin, i + 4613 + 6 * j);
				ahc_temp2[j] = convertShortValue(bin, i + 4616 + 6 * j);
				mcp_unit1[j] = bin[i + 3312 + 20 * j];
				mcp_unit2[j] = bin[i + 3317 + 20 * j];
				mcp_unit3[j] = bin[i + 3322 + 20 * j];
				mcp_unit4[j] = bin[i + 3327 + 20 * j];
				mct_unit1[j] = bin[i + 4312 + 6 * j];
				mct_unit2[j] = bin[i + 4315 + 6 * j];
				ahc_unit1[j] = bin[i + 4612 + 6 * j];
				ahc_unit2[j] = bin[i + 4615 + 6 * j];
			}
			break;
		case 3: // 月報ファイル
			// Same offsets as type 2.
			number = convertIntValue(bin, i + 0); // (DWord)
			dateTime = convertLongValue(bin, i + 4);
			for (int j = 0; j < ADDRESS_CNT; j++) {
				// 項目格納
				oc_energy[j] = convertIntValue(bin, i + 12 + 4 * j); // (DWord)
				oc_efficient[j] = convertShortValue(bin, i + 212 + 2 * j);
				oc_temp[j] = convertShortValue(bin, i + 312 + 2 * j);
				ic_coolTemp[j] = convertShortValue(bin, i + 412 + 2 * j);
				ic_warmTemp[j] = convertShortValue(bin, i + 512 + 2 * j);
				ic_temp[j] = convertShortValue(bin, i + 612 + 2 * j);
				ic_fanOn[j] = convertIntValue(bin, i + 712 + 4 * j); // (DWord)
				ic_coolDrive[j] = convertIntValue(bin, i + 912 + 4 * j); // (DWord)
				ic_warmDrive[j] = convertIntValue(bin, i + 1112 + 4 * j); // (DWord)
				ic_thermo[j] = convertIntValue(bin, i + 1312 + 4 * j); // (DWord)
				ic_coolThermo[j] = convertIntValue(bin, i + 1512 + 4 * j); // (DWord)
				ic_warmThermo[j] = convertIntValue(bin, i + 1712 + 4 * j); // (DWord)
				ic_save[j] = convertIntValue(bin, i + 1912 + 4 * j); // (DWord)
				ic_coolSave[j] = convertIntValue(bin, i + 2112 + 4 * j); // (DWord)
				ic_warmSave[j] = convertIntValue(bin, i + 2312 + 4 * j); // (DWord)
				ic_divPower[j] = convertLongValue(bin, i + 2512 + 8 * j);
				ic_targetPower[j] = convertLongValue(bin, i + 2912 + 8 * j);
				mc_power1[j] = convertIntValue(bin, i + 3313 + 20 * j); // (DWord)
				mc_power2[j] = convertIntValue(bin, i + 3318 + 20 * j); // (DWord)
				mc_power3[j] = convertIntValue(bin, i + 3323 + 20 * j); // (DWord)
				mc_power4[j] = convertIntValue(bin, i + 3328 + 20 * j); // (DWord)
				mc_temp1[j] = convertShortValue(bin, i + 4313 + 6 * j);
				mc_temp2[j] = convertShortValue(bin, i + 4316 + 6 * j);
				ahc_temp1[j] = convertShortValue(bin, i + 4613 + 6 * j);
				ahc_temp2[j] = convertShortValue(bin, i + 4616 + 6 * j);
				mcp_unit1[j] = bin[i + 3312 + 20 * j];
				mcp_unit2[j] = bin[i + 3317 + 20 * j];
				mcp_unit3[j] = bin[i + 3322 + 20 * j];
				mcp_unit4[j] = bin[i + 3327 + 20 * j];
				mct_unit1[j] = bin[i + 4312 + 6 * j];
				mct_unit2[j] = bin[i + 4315 + 6 * j];
				ahc_unit1[j] = bin[i + 4612 + 6 * j];
				ahc_unit2[j] = bin[i + 4615 + 6 * j];
			}
			break;
		case 4:
			// Without temperature blocks, MC powers start at 2912 and the record ends at 3912.
			number = convertIntValue(bin, i + 0); // (DWord)
			dateTime = convertLongValue(bin, i + 4);
			for (int j = 0; j < ADDRESS_CNT; j++) {
				// 項目格納
				oc_energy[j] = convertIntValue(bin, i + 12 + 4 * j); // (DWord)
				oc_efficient[j] = convertShortValue(bin, i + 212 + 2 * j);
				ic_fanOn[j] = convertIntValue(bin, i + 312 + 4 * j); // (DWord)
				ic_coolDrive[j] = convertIntValue(bin, i + 512 + 4 * j); // (DWord)
				ic_warmDrive[j] = convertIntValue(bin, i + 712 + 4 * j); // (DWord)
				ic_thermo[j] = convertIntValue(bin, i + 912 + 4 * j); // (DWord)
				ic_coolThermo[j] = convertIntValue(bin, i + 1112 + 4 * j); // (DWord)
				ic_warmThermo[j] = convertIntValue(bin, i + 1312 + 4 * j); // (DWord)
				ic_save[j] = convertIntValue(bin, i + 1512 + 4 * j); // (DWord)
				ic_coolSave[j] = convertIntValue(bin, i + 1712 + 4 * j); // (DWord)
				ic_warmSave[j] = convertIntValue(bin, i + 1912 + 4 * j); // (DWord)
				ic_divPower[j] = convertLongValue(bin, i + 2112 + 8 * j);
				ic_targetPower[j] = convertLongValue(bin, i + 2512 + 8 * j);
				mc_power1[j] = convertIntValue(bin, i + 2913 + 20 * j); // (DWord)
				mc_power2[j] = convertIntValue(bin, i + 2918 + 20 * j); // (DWord)
				mc_power3[j] = convertIntValue(bin, i + 2923 + 20 * j); // (DWord)
				mc_power4[j] = convertIntValue(bin, i + 2928 + 20 * j); // (DWord)
				mcp_unit1[j] = bin[i + 2912 + 20 * j];
				mcp_unit2[j] = bin[i + 2917 + 20 * j];
				mcp_unit3[j] = bin[i + 2922 + 20 * j];
				mcp_unit4[j] = bin[i + 2927 + 20 * j];
			}
			break;
		default:
			break;
		}
	}

	/**
	 * オリジナルファイルのbyte配列をLong値に変換
	 */
	private static long convertLongValue(byte[ ] bin, int num) {
		// Reads eight bytes at num as a big-endian long; each byte is masked after its shift
		// because a negative byte sign-extends, so a 0xFF byte would otherwise set all higher
		// bits.
		long i = 0;
		i |= (long) bin[num + 0] << 56 & 0xFF_00_00_00_00_00_00_00L;
		i |= (long) bin[num + 1] << 48 & 0x00_FF_00_00_00_00_00_00L;
		i |= (long) bin[num + 2] << 40 & 0x00_00_FF_00_00_00_00_00L;
		i |= (long) bin[num + 3] << 32 & 0x00_00_00_FF_00_00_00_00L;
		i |= (long) bin[num + 4] << 24 & 0x00_00_00_00_FF_00_00_00L;
		i |= (long) bin[num + 5] << 16 & 0x00_00_00_00_00_FF_00_00L;
		i |= (long) bin[num + 6] << 8 & 0x00_00_00_00_00_00_FF_00L;
		i |= bin[num + 7] << 0 & 0x00_00_00_00_00_00_00_FFL;
		return i;
	}

	/**
	 * オリジナルファイルのbyte配列をInt値に変換
	 *
	 * @param bin
	 *            変換するbinファイル byte配列
	 * @param num
	 *            配列番地
	 * @return Int値
	 */
	private static int convertIntValue(byte[ ] bin, int num) {
		// Big-endian four-byte read; a first byte of 0x80 or more gives a negative int, which
		// every int field check in makeEnergyCSV prints as an empty cell.
		int i = 0;
		i |= bin[num + 0] << 24 & 0xFF_00_00_00;
		i |= bin[num + 1] << 16 & 0x00_FF_00_00;
		i |= bin[num + 2] << 8 & 0x00_00_FF_00;
		i |= bin[num + 3] << 0 & 0x00_00_00_FF;
		return i;
	}

	/**
	 * オリジナルファイルのbyte配列をShort値に変換
	 */
	private static short convertShortValue(byte[ ] bin, int num) {
		// Big-endian two-byte read; the compound |= narrows back to short, so bytes 0xFF 0x38 read
		// as -200.
		short i = 0;
		i |= bin[num + 0] << 8 & 0xFF_00;
		i |= bin[num + 1] << 0 & 0x00_FF;
		return i;
	}

	/**
	 * Turns a stamp into display text for a type, or returns null when its decimal form has fewer
	 * than 12 digits or names no real date and time. Digits 0-3, 4-5, 6-7, 8-9 and 10-11 are year,
	 * month, day, hour and minute, and later digits are ignored. Types 0 and 1 give the date plus
	 * _HH:mm when withTime is set, type 2 the date, type 3 month and year, type 4 the year, and
	 * any other type null.
	 */
	private static String createDateStr
			( long dt, String dateFormat, int type,
				boolean withTime, char separator )
		{
			String d = null;
			String dt2 = Long.toString(dt);
			if (dt2.length() < 12) return null;
			// 有効な日時でない場合はnullを返す
			int year = 0;
			int month = 0;
			int day = 0;
			int hour = 0;
			int minute = 0;
			Calendar date = Calendar.getInstance();
			// Non-lenient, so an out-of-range field such as month 13 or minute 60 throws in
			// getTime instead of rolling over.
			date.setLenient(false);
			try { // 日付の境界エラーを捕捉
				year = Integer.parseInt(dt2.substring(0, 4));
				month = Integer.parseInt(dt2.substring(4, 6));
				day = Integer.parseInt(dt2.substring(6, 8));
				hour = Integer.parseInt(dt2.substring(8, 10));
				minute = Integer.parseInt(dt2.substring(10, 12));
				date.set(year, month - 1, day, hour, minute);
				date.getTime(); // ここで日付に整合性がチェックされる
			} catch (Exception e) {
				// Parse and validation failures both land here: the raw fields are logged and null
				// makes makeEnergyCSV skip the record.
				e.printStackTrace();
				Logout.err("Invalid date value "
						+ "in downloaded data（"
						+ makeDate(year, month, day,
							dateFormat, '/')
						+ " " + numbToStr(hour, 2)
						+ ":" + numbToStr(minute, 2) + ").");
					return null;
				}
			switch (type) {
			case 0:
			case 1:
				d = makeDate(year, month, day,
						dateFormat, separator);
				if (withTime)
					d = d + "_"
						+ numbToStr(hour, 2)
						+ ":" + numbToStr(minute, 2);
				break;
			case 2:
				d = makeDate(year, month, day, dateFormat, separator);
				break;
			case 3:
				// Day-first and month-first formats put MM before yyyy; the others put yyyy before
				// MM.
				if (dateFormat.equals("DDMMYYYY")
					|| dateFormat.equals("MMDDYYYY"))
				{
					d = numbToStr(month, 2) + separator
						+ numbToStr(year, 4);
				} else d = numbToStr(year, 4) + separator
					+ numbToStr(month, 2);
				break;
			case 4:
				d = numbToStr(year, 4);
				break;
			}
			return d;
		}

	/**
	 * Lines emitted since the last first=true call, header lines included.
	 */
	public static int getLineNum() {
		return lineNum;
	}

	/**
	 * Returns the live table rather than a copy, so it changes on later makeEnergyCSV calls and is
	 * emptied by clearChkDuplex.
	 */
	public static Hashtable<Integer, String> getChkHash() {
		return chk_hash;
	}

	/**
	 * Live set of marked line numbers in ascending order, with the same lifetime as chk_hash.
	 */
	public static TreeSet<Integer> getDeleteList() {
		return delete_list;
	}

	/**
	 * ファイル内の最小日付を返す
	 */
	public static String getStartDate
		( String dateFormat, int type, boolean hasTime, char separator )
	{
		// With no emitted row, minDate is still Long.MAX_VALUE, whose digits give month 37, so an
		// error is logged and null is returned.
		return createDateStr(minDate, dateFormat, type, hasTime, separator);
	}

	/**
	 * With no emitted row, maxDate 0 has fewer than 12 digits and gives null without logging.
	 */
	public static String getEndDate
		( String dateFormat, int type, boolean hasTime, char separator )
	{
		return createDateStr(maxDate, dateFormat, type, hasTime, separator);
	}

	/**
	 * Empties both duplicate-tracking collections; makeEnergyCSV calls it when first is true.
	 */
	public static void clearChkDuplex() {
		chk_hash.clear();
		delete_list.clear();
	}

	/**
	 * 温湿度の摂氏を華氏指定の場合に変換して返す
	 * @param n 変換元の数値
	 * @param unitCode 単位コードが0x11（温度）で華氏指定の場合に変換を発動
	 * @return 温度摂氏または変換した数値
	 */
	private static short convertDegHum
		( short n, byte unitCode, String tempUnit ) {
		// Working in tenths, the offset 32 is scaled by 10: 250 (25.0 °C) becomes 450 + 320 = 770
		// (77.0 °F). A tempUnit other than exactly F returns n unchanged.
		short k = n;
		if (unitCode != (byte) 0x11 || !tempUnit.equals("F")) return k;
		k = (short) Math.round(k * 1.8f + 32.0f * 10.0f);
		return k;
	}

	/**
	 * 温湿度以外の空調機器温度などを華氏指定の場合に変換して返す
	 * @param n 変換元の数値
	 * @return 温度摂氏または変換した数値
	 */
	private static short convertTempTb(short n, String tempUnit) {
		// Unlike convertDegHum, only an exact C skips conversion; any other tempUnit goes through
		// TempConverter.getF and is narrowed to short.
		short k = n;
		if (tempUnit.equals("C")) return k;
		return (short) TempConverter.getF(k);
	}

	/**
	 * Maps a unit code byte to its label in the unit row; 0x11 reads °F only for an exact F and °C
	 * otherwise, and any unlisted code gives an empty label.
	 */
	public static String getUnit(byte unitCode, String tempUnit) {
		String str = new String();
		switch (unitCode) {
		case (byte) 0x11:
			if (tempUnit.equals("F")) str = "°F";
			else str = "°C";
			break;
		case (byte) 0x57:
			str = "kWh";
			break;
		case (byte) 0x72:
			str = "MJ";
			break;
		case (byte) 0x1A:
			str = "%";
			break;
		case (byte) 0x65:
			str = "m3";
			break;
		case (byte) 0xFD:
			str = "--";
			break;
		default:
			str = "";
			break;
		}
		return str;
	}

	// 出力項目ごとの単位行を返す
	public static String getDataUnit
			(int type, char separator, String tempUnit, boolean noAhc)
		{
			// Builds the unit row aligned with the heading row: each column adds the separator
			// followed by its unit, so the empty leading cell sits under the date heading. Block
			// order and type conditions mirror makeEnergyCSV. The MC and AHC labels use the unit
			// codes of the last decoded record, so this belongs after a makeEnergyCSV call of the
			// same type that wrote at least one row.
			StringBuffer sb = new StringBuffer();
			String s = Character.toString(separator);
			for (int i = 0; i < ADDRESS_CNT; i++)
				sb.append(s); // Electric energy(Total Electric Energy）
			if (type == 0 || type == 1) {
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s); // Electric energy(AVE electric power）
			}
			for (int i = 0; i < ADDRESS_CNT; i++)
				sb.append(s); // Electric energy(Consume efficient）
			if (type != 4) {
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + getUnit((byte) 0x11, tempUnit)); // Outdoor
																		// temperature（th）
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + getUnit((byte) 0x11, tempUnit)); // Indoor AC
																		// checked cool set temperature
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + getUnit((byte) 0x11, tempUnit)); // Indoor AC
																		// checked warm set temperature
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + getUnit((byte) 0x11, tempUnit)); // Indoor AC
																		// checked room temperature
			}
			if (type != 0) {
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + "Minute"); // Indoor fan on time
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + "Minute"); // Indoor cool drive
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + "Minute"); // Indoor warm drive
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + "Minute"); // Indoor thermo minute
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + "Minute"); // Indoor cool thermo minute
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + "Minute"); // Indoor warm thermo minute
			}
			// Thermo stop counts have no unit, but still add one empty cell per address to keep
			// the columns aligned.
			if (type == 1) {
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s); // Indoor thermo stop count
			}
			if (type != 0) {
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + "Minute"); // Indoor save value
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + "Minute"); // Indoor cool save value
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + "Minute"); // Indoor warm save value
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + "kWh"); // Indoor apportionable electric energy
			}
			// These are the same types whose rows carry target energy cells.
			if (type == 2 || type == 3 || type == 4) {
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + "kWh"); // Target electric energy
			}
			for (int i = 0; i < ADDRESS_CNT; i++)
				sb.append(s + getUnit(mcp_unit1[i], tempUnit)); // MC Power 1
			for (int i = 0; i < ADDRESS_CNT; i++)
				sb.append(s + getUnit(mcp_unit2[i], tempUnit)); // MC Power 2
			for (int i = 0; i < ADDRESS_CNT; i++)
				sb.append(s + getUnit(mcp_unit3[i], tempUnit)); // MC Power 3
			for (int i = 0; i < ADDRESS_CNT; i++)
				sb.append(s + getUnit(mcp_unit4[i], tempUnit)); // MC Power 4
			// The yearly type has no MC or AHC temperature columns, so none of these unit cells
			// are added for it.
			if (type != 4) {
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + getUnit(mct_unit1[i], tempUnit)); // MC Temp. 1
				for (int i = 0; i < ADDRESS_CNT; i++)
					sb.append(s + getUnit(mct_unit2[i], tempUnit)); // MC Temp. 2
				if (!noAhc) {
					for (int i = 0; i < ADDRESS_CNT; i++)
						sb.append(s + getUnit(ahc_unit1[i], tempUnit)); // AHC
																		// Temp. 1
					for (int i = 0; i < ADDRESS_CNT; i++)
						sb.append(s + getUnit(ahc_unit2[i], tempUnit)); // AHC
																		// Temp. 2
				}
			}
			return sb.toString();
		}
	}
