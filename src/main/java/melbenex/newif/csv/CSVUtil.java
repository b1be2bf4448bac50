package melbenex.newif.csv;

import melbenex.apl.SystemData;
import melbenex.part.TempConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

/**
 * CSV生成に関するユーティリティクラス.
 *
 */
public class CSVUtil {

	/**
	 * CSV rows end with CR LF regardless of the platform line separator.
	 */
	protected static final String LINE_SEPARATOR = "\r\n";

	/**
	 * プライベートコンストラクタ.
	 */
	private CSVUtil() {}

	/**
	 * 年月文字列を変換する.<br>
	 *
	 * @param year 年
	 * @param month 月
	 * @param separator 区切り文字
	 * @param format 年月順
	 * @return 年月文字列
	 */
	protected static String changeYearMonth(int year, int month, String separator, String format) {
		// A null separator joins the parts with nothing between them, e.g. 2008 and 5 give
		// "200805" for the year-first order.
		String nseparator = separator;
		if (nseparator == null) {
			nseparator = "";
		}

		// 年月へ変換
		StringBuffer ret = new StringBuffer();
		String sYear  = Integer.toString(year);
		String sMonth = CSVUtil.paddingZero(month, 2);

		// 年月順を考慮して返す
		if ("DDMMYYYY".equals(format)) {
			// Both day-first and month-first orders put the month before the year, since a
			// year-month value has no day to place.
			ret.append(sMonth);
			ret.append(nseparator);
			ret.append(sYear);

		} else if ("MMDDYYYY".equals(format)) {
			ret.append(sMonth);
			ret.append(nseparator);
			ret.append(sYear);

		} else if ("YYYYMMDD".equals(format)) {
			ret.append(sYear);
			ret.append(nseparator);
			ret.append(sMonth);

		// 既定は年月の順
		} else {
			ret.append(sYear);
			ret.append(nseparator);
			ret.append(sMonth);

		}

		return ret.toString();
	}

	/**
	 * 日時文字列を変換する.<br>
	 *
	 * @param calendar カレンダー
	 * @param separator 区切り文字
	 * @param format 年月順
	 * @return 日時文字列
	 */
	public static String changeDate(Calendar calendar, String separator, String format) {
		// Calendar.MONTH is zero-based, so one is added to get a month in the range 1 to 12.
		return CSVUtil.changeDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH)+1,
				calendar.get(Calendar.DATE),
				separator,
				format);
	}

	/**
	 * 日時文字列を変換する.<br>
	 *
	 * @param year 年
	 * @param month 月
	 * @param date 日
	 * @param separator 区切り文字
	 * @param format 年月順
	 * @return 日時文字列
	 */
	protected static String changeDate(int year, int month, int date, String separator, String format) {
		String nseparator = separator;
		if (nseparator == null) {
			nseparator = "";
		}

		// 変換
		StringBuffer ret = new StringBuffer();
		String sYear  = Integer.toString(year);
		String sMonth = CSVUtil.paddingZero(month, 2);
		String sDate  = CSVUtil.paddingZero(date, 2);

		// 年月順を考慮して返す
		if ("DDMMYYYY".equals(format)) {
			ret.append(sDate);
			ret.append(nseparator);
			ret.append(sMonth);
			ret.append(nseparator);
			ret.append(sYear);
		} else if ("MMDDYYYY".equals(format)) {
			ret.append(sMonth);
			ret.append(nseparator);
			ret.append(sDate);
			ret.append(nseparator);
			ret.append(sYear);
		} else if ("YYYYMMDD".equals(format)) {
			ret.append(sYear);
			ret.append(nseparator);
			ret.append(sMonth);
			ret.append(nseparator);
			ret.append(sDate);
		} else {
			ret.append(sYear);
			ret.append(nseparator);
			ret.append(sMonth);
			ret.append(nseparator);
			ret.append(sDate);
		}

		return ret.toString();
	}

	/**
	 * 日時文字列を変換する.<br>
	 *
	 * @param calendar カレンダー
	 * @param separator 区切り文字
	 * @param dateTimeSeparator 日時文字列セパレータ
	 * @param format 年月順
	 * @return 日時文字列
	 */
	protected static String changeDateTime(Calendar calendar, String separator, String dateTimeSeparator, String format) {
		return CSVUtil.changeDateTime(calendar.get(Calendar.YEAR),
				 calendar.get(Calendar.MONTH) + 1,
				 calendar.get(Calendar.DATE),
				 calendar.get(Calendar.HOUR_OF_DAY),
				 calendar.get(Calendar.MINUTE),
				 separator,
				 dateTimeSeparator,
				 format);
	}

	/**
	 * 日時文字列を変換する.<br>
	 *
	 * @param year 年
	 * @param month 月
	 * @param date 日
	 * @param hour 時
	 * @param minute 分
	 * @param separator 区切り文字
	 * @param dateTimeSeparator 日時文字列セパレータ
	 * @param format 年月順
	 * @return 日時文字列
	 */
	protected static String changeDateTime(int year, int month, int date, int hour, int minute,
			String separator, String dateTimeSeparator, String format) {

		// 日付変換
		String date1 = CSVUtil.changeDate(year, month, date, separator, format);

		// 時刻変換
		String time = CSVUtil.changeTime(hour, minute);

		// A null dateTimeSeparator is concatenated as the text "null"; only the date separator has
		// a null fallback.
		return date1 + dateTimeSeparator + time;
	}

	/**
	 * 時刻文字列を変換する.<br>
	 *
	 * @param hour 時
	 * @param minute 分
	 * @return 時刻文字列
	 */
	private static String changeTime(int hour, int minute) {
		StringBuffer ret = new StringBuffer();
		String sHour = CSVUtil.paddingZero(hour, 2);
		String sMinute = CSVUtil.paddingZero(minute, 2);

		// 時刻へ変換
		ret.append(sHour);
		ret.append(":");
		ret.append(sMinute);

		return ret.toString();
	}

	/**
	 * 数字文字列を、ゼロ詰めを行う.<br>
	 * 例：値:2008→ケタ数:5 の場合「02008」という文字列が返る
	 *
	 * @param value 数字
	 * @param length ケタ数
	 * @return ゼロ詰めをした文字列
	 */
	protected static String paddingZero(int value, int length) {
		// Exactly length digits are produced: higher digits are dropped, e.g. value 2008 with
		// length 2 gives "08".
		int len = length;
		int val = value;
		StringBuffer ret = new StringBuffer(len);

		// Digits are appended lowest first and reversed afterwards; a negative value gives
		// negative remainders and so characters below '0'.
		while (len > 0) {
			int mod = val % 10;
			ret.append((char)('0' + mod));
			val = val / 10;
			len--;
		}
		ret.reverse();
		return ret.toString();
	}

	/**
	 * 小数点形式の文字列にする.<br>
	 * 例：値:2008→小数点形式:2 →戻り値では「20.08」という文字列となる.<br>
	 *     値:4576→小数点形式:2→戻り値では「45.76」という文字列となる.<br>
	 *     値:4576→小数点形式:0→戻り値では「4576.」という文字列となる.<br>
	 *
	 * @param value 数字
	 * @param fix 表示の小数点桁数
	 * @param separator 小数点
	 * @return 小数点形式の文字列
	 */
	protected static String toStringFixedPoint(long value, int fix, String separator) {
		// The separator code chooses the decimal mark; any code other than "COMMA" gives a dot.
		char point = changeDecimalPoint(separator);

		boolean minus = false;
		long src = value;
		if (src < 0) {
			// The sign is taken off first so the digit loops only see non-negative remainders;
			// Long.MIN_VALUE stays negative after negation.
			src = -src;
			minus = true;
		}

		StringBuffer ret = new StringBuffer(11);
		int cnt = 0;
		// Exactly fix fractional digits are emitted, including leading zeros: value 5 with fix 2
		// gives "0.05".
		while (cnt < fix) {
			long mod = src % 10;
			ret.append((char)('0' + mod));
			src = src / 10;
			cnt++;
		}
		// The point is appended even when fix is 0, so 4576 gives "4576." with a trailing mark.
		ret.append(point);

		// do-while writes at least one integer digit, so 5 with fix 2 yields "0.05" rather than
		// ".05".
		do {
			long mod = src % 10;
			ret.append((char)('0' + mod));
			src = src / 10;
		} while (src > 0);

		// マイナスを付ける
		if (minus) {
			// The minus goes at the end because the whole buffer is reversed next, which moves it
			// to the front.
			ret.append('-');
		}

		ret.reverse();
		return ret.toString();
	}

	/**
	 * 四捨五入する.<br>
	 *
	 * 例：値:2008→roundedDegrees:-2 →戻り値では「2000」という数値となる.<br>
	 *     値:4576→roundedDegrees:-2→戻り値では「4600」という数値となる.<br>
	 *
	 * @param value 数字
	 * @param roundedDegrees 四捨五入後の小数点以下桁数(負数は整数部の桁)
	 * @return 四捨五入した数値(double)
	 */
	protected static double round(double value, int roundedDegrees) {

		// BigDecimalへ変換
		BigDecimal val = new BigDecimal(String.valueOf(value));

		// 四捨五入
		val = val.setScale(roundedDegrees, RoundingMode.HALF_UP);

		// 値域の変換
		double ret = val.doubleValue();

		// Going through String.valueOf rounds the decimal text rather than the exact binary value,
		// so 0.125 rounds up to 0.13. A negative scale rounds whole digits: 4576 at -2 gives 4600.
		return ret;
	}

	/**
	 * 温度単位を文字列で取得する.<br>
	 *
	 * @param unit 単位
	 * @return 温度単位
	 */
	protected static String changeTempUnit(String unit) {
		if("F".equals(unit)) { // F
			return "\u00b0F";
		} else { // C
			return "\u00b0C";
		}
	}

	/**
	 * 圧力単位を文字列で取得する.<br>
	 *
	 * @param unit 単位
	 * @return 圧力単位
	 */
	protected static String changePressUnit(String unit) {
		if("MPA".equals(unit)) { // MPa
			return "MPa";
		} else if("PSI".equals(unit)) { // PSI
			return "PSI";
		} else if("KGF".equals(unit)) { // KGF
			return "kgf/cm2";
		}
		return "MPa"; // デフォルトはMPaとする
	}


	/**
	 * 種別に応じた単位を文字列で取得する.<br>
	 *
	 * @param type 種別
	 * @param tempUnit 温度単位(C/F)
	 * @return 単位
	 */
	protected static String changeUnit(byte type, String tempUnit) {
		// Type codes map to unit labels; an unknown code gives an empty label, not "--".
		String ret = new String();

		switch(type) {
		case -3:
			ret = "--";
			break;

		// 温度
		case 17:
			ret = CSVUtil.changeTempUnit(tempUnit);
			break;

		// パーセント
		case 26:
			ret = "%";
			break;

		// 電力量
		case 87:
			ret = "kWh";
			break;

		// 水量
		case 101:
			ret = "m3";
			break;

		// 熱量
		case 114:
			ret = "MJ";
			break;

		// その他、デフォルトでは空のものを設定する
		default:
			ret = "";
			break;
		}

		return ret;
	}

	/**
	 * 温度に関する単位変換を行う.<br>
	 *
	 * @param in 変換前温度(摂氏での温度)
	 * @param unit 単位
	 * @return 変換後温度(小数点1桁の固定長レコードデータ)
	 */
	protected static short convertTemp(short in, String unit) {
		short in2 = in;
		short out;

		// 華氏指定の場合(小数を小数点①桁のまま取得)
		if ("F".equals(unit)) {
			// 変換
			float input = in2 * (9.0f/5.0f); // 華氏へ変換
			// The input is in tenths of a degree, so the 32 degree offset is scaled to 320.
			// Example: 250 (25.0 C) gives 450 + 320 = 770, i.e. 77.0 F.
			float put   = 32 * 10.0f;        // 小数点①桁とするため、10を掛ける
			out = (short)Math.round(input + put);

		// それ以外の場合、元データを返す
		// (変換結果も、元データも小数点1桁で摂氏の温度なので、
		// 変更する必要なし)
		} else {
			out = in2;
		}

		return out;
	}

	/**
	 * 温度に関する単位変換を行う(設定温度用)
	 *
	 * @param in 変換前温度(摂氏での温度)
	 * @param unit 単位
	 * @return 変換後温度(小数点1桁の固定長レコードデータ)
	 */
	protected static short convertTempTb(short in, String unit) {
		short in2 = in;
		short out;

		if("F".equals(unit)) { // F
			// Set temperatures go through TempConverter instead of the formula used by
			// convertTemp, so the two paths may round differently.
			out = (short)TempConverter.getF(in2);

		} else { // C
			out = in2;
		}
		return out;
	}

	/**
	 * CSV用セパレータ文字の文字指定取得<br>
	 *
	 * @param separator セパレータ文字
	 * @return セパレータ文字　
	 */
	protected static char changeCsvSeparator(String separator) {
		// Unknown or null codes fall back to a comma separator.
		if("COMMA".equals(separator)) { // COMMA
			return ',';
		} else if("SEMICOLON".equals(separator)) { // SEMICOLON
			return ';';
		} else {
			return ',';
		}
	}

	/**
	 * セパレータ文字から小数点文字の文字指定取得<br>
	 *
	 * @param separator セパレータ文字
	 * @return 小数点文字　
	 */
	private static char changeDecimalPoint(String separator) {
		if("DOT".equals(separator)) { // DOT
			return '.';
		} else if("COMMA".equals(separator)) { // COMMA
			return ',';
		} else {
			return '.';
		}
	}

	/**
	 * CSV内の表記指定判定<br>
	 *
	 * @param text CSV内表記
	 * @return true:日本語表記、false:その他表記　
	 */
	protected static boolean isJapanese(String text) {
		return SystemData.isJapanese(text);
	}

	/**
	 * 文字列をファイルに出力する.<br>
	 *
	 * @param path ディレクトリ
	 * @param fileName ファイル名
	 * @param data 書き込むデータ(文字列として)
	 * @param append true:追記、false:上書き
	 * @throws IOException 入出力例外
	 */
	protected static void write(String path, String fileName, String data, boolean append) throws IOException {
		// ファイルを生成する
		File fl = new File(path, fileName);

		// ファイルへ書き込む
		CSVUtil.write(fl, data, append);
	}

	/**
	 * 文字列をファイルに出力する.<br>
	 *
	 * @param fl ファイル
	 * @param data データ(文字列として)
	 * @param append true:追記、false:上書き
	 * @throws IOException 入出力例外
	 */
	protected static void write(File fl, String data, boolean append) throws IOException {
		FileOutputStream fos = null; // 出力ストリーム：FileOutputStream
		try {
			File mkdir = fl.getParentFile();
			// Parent directories are created before opening; getParentFile returns null for a bare
			// file name, which would throw here.
			mkdir.mkdirs();

			// 書き込み
			fos = new FileOutputStream(fl, append);
			// getBytes uses the platform default charset, so output encoding depends on the JVM.
			fos.write(data.getBytes());

		} finally {
			try {
				if (fos != null) {
					// Close failures are swallowed so they cannot mask an exception from the write
					// itself.
					fos.close();
				}
			} catch (IOException ignore) {
			}

		}
	}

	/**
	 * 取りあえずシンプルにファイル2にファイル1をくっつける
	 *
	 * @param from ファイル1
	 * @param to ファイル2
	 * @throws IOException 入出力例外
	 */
	protected static void appendTo(File from, File to) throws IOException {
		FileInputStream fis = null; // 入力ストリーム：FileInputStream
		FileOutputStream fos = null; // 出力ストリーム：FileOutputStream
		try {

			fis = new FileInputStream(from);
			fos = new FileOutputStream(to, true); // 追記モード

			byte[] bytes = new byte[512000];
			// Copies in chunks of up to 512000 bytes until end of stream; only bytesRead bytes of
			// each chunk are written.
			for (int bytesRead = 0; (bytesRead = fis.read(bytes)) != -1;) {
				fos.write(bytes, 0, bytesRead);
			}

		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ex) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ex) {
			}
		}
	}
}
