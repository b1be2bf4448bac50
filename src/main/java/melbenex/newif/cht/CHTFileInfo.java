package melbenex.newif.cht;

import java.util.Calendar;

//==============================================================================
/**
 * CHTファイル情報
 */
public class CHTFileInfo {
	//======================================================================
	// 定数
	//======================================================================
	/** ファイルNOの開始番号 */
	public static final int FILE_NO_MIN = 1;

	/** カテゴリーと年月日の区切り文字 */
	private static final String SEPARATOR_CATE = "_";

	/** 年月日とファイルNOの区切り文字 */
	private static final String SEPARATOR_FILE_NO = ".";
	//======================================================================
	// メンバ変数
	//======================================================================
	/** カテゴリー */
	private String Cate;

	/** ファイルNO */
	private int FileNo;

	/** 年月日 */
	private String Ymd;

	/** ファイルサイズ(byte) */
	private long Length;

	//======================================================================
	// コンストラクター
	//======================================================================
	/**
	 * コンストラクター(private)
	 * 
	 * @param cate
	 *            カテゴリー
	 * @param fileNo
	 *            ファイルNO
	 * @param ymd
	 *            年月日
	 * @param length
	 *            ファイルサイズ(byte)
	 */
	private CHTFileInfo(String cate, int fileNo, String ymd, long length) {
		Cate = cate;
		FileNo = fileNo;
		Ymd = ymd;
		Length = length;
	}

	/**
	 * ファイル名ﾁｪｯｸとｲﾝｽﾀﾝｽ生成
	 * 
	 * @param fileName
	 *            ファイル名
	 * @param length
	 *            ファイルサイズ(byte)
	 * @return ｲﾝｽﾀﾝｽ(ｶﾃｺﾞﾘｰ or 年月日 or ﾌｧｲﾙNOが取得できない場合nullを返却)
	 */
	public static CHTFileInfo createFileInfo(String fileName, long length) {

		// カテゴリーのチェック
		final String CATE = checkCate(fileName);

		// ファイルNOのチェック
		final Integer FILE_NO = checkFileNo(fileName);

		// 年月日のチェック
		final String YMD = checkYMD(fileName);

		// ｲﾝｽﾀﾝｽ生成
		if (null != CATE && null != FILE_NO && null != YMD) {
			// All three parts must parse; the category is checked twice, once by checkCate and
			// again inside checkYMD.
			return new CHTFileInfo(CATE, FILE_NO, YMD, length);
		}

		return null;
	}

	/**
	 * カテゴリーチェック
	 * 
	 * @param cate
	 *            カテゴリー
	 * @param fileName
	 *            ファイル名
	 * @return boolean true:ﾁｪｯｸOK, false:ﾁｪｯｸNG
	 */
	public static boolean equalsCate(String cate, String fileName) {
		// cate must not be null, or this throws a NullPointerException; a fileName that cannot be
		// parsed simply gives false.
		if (cate.equals(checkCate(fileName))) {
			return true;
		}
		return false;
	}

	//======================================================================
	// チェックメソッド
	//======================================================================
	/**
	 * カテゴリーのチェック
	 * 
	 * @param fileName
	 *            ファイル名
	 * @return String カテゴリー
	 */
	private static String checkCate(String fileName) {
		try {
			// The category ends at the first "_"; with no "_", indexOf gives -1 and substring
			// throws, which is caught as null.
			final String CATE = fileName.substring(0, fileName.indexOf(SEPARATOR_CATE));
			if (false == CHTUtil.checkCategory(CATE)) {
				return null;
			}
			return CATE;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * ファイルNOのチェック <注意> ファイルNO = 1からの連番を想定
	 * 
	 * @param fileName
	 *            ファイル名
	 * @return Integer ファイルNO
	 */
	private static Integer checkFileNo(String fileName) {
		try {
			// The number follows the last ".", so "CHT5MinSys_20140401.3" gives 3; a name with no
			// "." makes the whole name the number, which fails to parse.
			final String NO = fileName.substring(fileName.lastIndexOf(SEPARATOR_FILE_NO) + 1);
			final Integer FILE_NO = new Integer(NO);
			// Numbers below 1, including 0 and negatives, are refused so that they match
			// FILE_NO_MIN.
			if (FILE_NO.intValue() < FILE_NO_MIN) {
				return null;
			}
			return FILE_NO;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 次に作成するファイルのﾌｧｲﾙNO取得
	 * 
	 * @param fileNo
	 *            ファイルNO
	 * @return int ファイルNO
	 */
	public static int nextFileNo(int fileNo) {
		// For Integer.MAX_VALUE the sum overflows to a negative value and is reset to 1; this
		// floor also lifts zero and negative inputs to 1.
		int nextFileNo = fileNo + 1;
		if (nextFileNo < FILE_NO_MIN) {
			nextFileNo = FILE_NO_MIN;
		}
		return nextFileNo;
	}

	/**
	 * 年月日のチェック
	 * 
	 * @param fileName
	 *            ファイル名
	 * @return String 年月日
	 */
	private static String checkYMD(String fileName) {
		try {
			final int CATE_END_INDEX = fileName.indexOf(SEPARATOR_CATE);
			final int FILE_NO_BEGIN_INDEX = fileName.lastIndexOf(SEPARATOR_FILE_NO);
			final String CATE = fileName.substring(0, CATE_END_INDEX);
			// The date text lies between the first "_" and the last "."; its length is not
			// checked, so "201404019" passes, since only the first eight characters are parsed.
			final String YMD = fileName.substring(
					CATE_END_INDEX + SEPARATOR_CATE.length(),
					FILE_NO_BEGIN_INDEX);

			// カテゴリーチェック
			if (false == CHTUtil.checkCategory(CATE)) {
				return null;
			}

			// 年月日チェック
			final Integer YEAR = checkYear(YMD);
			final Integer MONTH = checkMonth(YMD);
			final Integer DAY = checkDay(YMD);

			// Each part is range-checked on its own, so impossible dates such as 20140231 still
			// pass.
			if (null == YEAR || null == MONTH || null == DAY) {
				return null;
			}

			// チェックOK
			return YMD;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 年の抽出
	 * 
	 * @param ymd
	 *            年月日
	 * @return 年 null:抽出失敗 年:抽出成功
	 */
	private static Integer checkYear(String ymd) {
		try {
			final int BEGIN_INDEX = 0;
			final int END_INDEX = BEGIN_INDEX + 4;
			final String YEAR = ymd.substring(BEGIN_INDEX, END_INDEX);
			final Integer ret = new Integer(YEAR);
			if (false == CHTUtil.checkYear(ret)) {
				return null;
			}
			return ret;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 月の抽出
	 * 
	 * @param ymd
	 *            年月日
	 * @return 月 null:抽出失敗 月:抽出成功
	 */
	private static Integer checkMonth(String ymd) {
		try {
			final int BEGIN_INDEX = 4;
			final int END_INDEX = BEGIN_INDEX + 2;
			final String MONTH = ymd.substring(BEGIN_INDEX, END_INDEX);
			final Integer ret = new Integer(MONTH);
			if (false == CHTUtil.checkMonth(ret)) {
				return null;
			}
			return ret;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 日の抽出
	 * 
	 * @param ymd
	 *            年月日
	 * @return 日 null:抽出失敗 日:抽出成功
	 */
	private static Integer checkDay(String ymd) {
		try {
			final int BEGIN_INDEX = 6;
			final int END_INDEX = BEGIN_INDEX + 2;
			final String DAY = ymd.substring(BEGIN_INDEX, END_INDEX);
			final Integer ret = new Integer(DAY);
			if (false == CHTUtil.checkDay(ret)) {
				return null;
			}
			return ret;
		} catch (RuntimeException e) {
			return null;
		}
	}

	//======================================================================
	// 取得メソッド
	//======================================================================
	/**
	 * ファイル名取得
	 * 
	 * @return String 生成ファイル名
	 */
	public String getFileName() {
		return changeFileName(Cate, Ymd, FileNo);
	}

	/**
	 * ファイルサイズ(byte)
	 * 
	 * @return long ファイルサイズ(byte)
	 */
	public long getLength() {
		return Length;
	}

	/**
	 * カテゴリー
	 * 
	 * @return String カテゴリー
	 */
	public String getCate() {
		return Cate;
	}

	/**
	 * ファイルNO
	 * 
	 * @return int ファイルNO
	 */
	public int getFileNo() {
		return FileNo;
	}

	/**
	 * 年月日
	 * 
	 * @return String 年月日
	 */
	public String getYMD() {
		return Ymd;
	}

	/**
	 * 年 Ex.2014
	 * 
	 * @return Integer 数値化された年
	 */
	public Integer getYear() {
		// These getters re-parse Ymd on every call rather than caching the values.
		return checkYear(getYMD());
	}

	/**
	 * 月 Ex.4
	 * 
	 * @return Integer 数値化された月
	 */
	public Integer getMonth() {
		return checkMonth(getYMD());
	}

	/**
	 * 日 Ex.1
	 * 
	 * @return Integer 数値化された日
	 */
	public Integer getDay() {
		return checkDay(getYMD());
	}

	//======================================================================
	// 判定メソッド
	//======================================================================
	/**
	 * 年の対象判定
	 * 
	 * @param year
	 *            対象年
	 * @return boolean true:対象, false:対象外
	 */
	private boolean isYMD(int year) {
		final Integer FILE_YEAR = getYear();
		// The year, month and day checks are chained, so each finer check runs only after the
		// coarser one matches.
		if (null != FILE_YEAR && (year == FILE_YEAR.intValue())) {
			return true;
		}
		return false;
	}

	/**
	 * 月の対象判定
	 * 
	 * @param year
	 *            対象年
	 * @param month
	 *            対象月
	 * @return boolean true:対象, false:対象外
	 */
	private boolean isYMD(int year, int month) {
		// 年判定
		if (false == isYMD(year)) {
			return false;
		}
		final Integer FILE_MONTH = getMonth();
		if (null != FILE_MONTH && (month == FILE_MONTH.intValue())) {
			return true;
		}
		return false;
	}

	/**
	 * 日の対象判定
	 * 
	 * @param year
	 *            対象年
	 * @param month
	 *            対象月
	 * @param day
	 *            対象日
	 * @return boolean true:対象, false:対象外
	 */
	public boolean isYMD(int year, int month, int day) {
		// 月判定
		if (false == isYMD(year, month)) {
			return false;
		}
		final Integer FILE_DAY = getDay();
		if (null != FILE_DAY && (day == FILE_DAY.intValue())) {
			return true;
		}
		return false;
	}

	/**
	 * 年月日の対象判定
	 * 
	 * @param fromYear
	 *            対象ﾌｧｲﾙ年(開始)
	 * @param fromMonth
	 *            対象ﾌｧｲﾙ月(開始)
	 * @param fromDay
	 *            対象ﾌｧｲﾙ日(開始)
	 * @param toYear
	 *            対象ﾌｧｲﾙ年(終了)
	 * @param toMonth
	 *            対象ﾌｧｲﾙ月(終了)
	 * @param toDay
	 *            対象ﾌｧｲﾙ日(終了)
	 * @return boolean true:対象, false:対象外
	 */
	public boolean isYMD(int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {

		// 対象ﾌｧｲﾙ年月日(開始)
		final Calendar CALENDER_FROM = Calendar.getInstance();
		// clear() zeroes the time fields, so that date-only comparisons are not skewed by the
		// current time.
		CALENDER_FROM.clear();
		// Calendar is lenient by default, so for example day 31 of April rolls over to May 1.
		CALENDER_FROM.set(fromYear, fromMonth - 1, fromDay);

		// 対象ﾌｧｲﾙ年月日(終了)
		final Calendar CALENDER_TO = Calendar.getInstance();
		CALENDER_TO.clear();
		CALENDER_TO.set(toYear, toMonth - 1, toDay);

		// ﾌｧｲﾙ年月日
		final Calendar CALENDER = getCalendar();
		// Both ends of the range are inclusive; when from is after to, no file matches.
		if (false == CALENDER.before(CALENDER_FROM) && false == CALENDER.after(CALENDER_TO)) {
			return true;
		}

		// 対象外
		return false;
	}

	/**
	 * ﾌｧｲﾙ年月日のカレンダー取得
	 * 
	 * @return Calendar ﾌｧｲﾙ年月日
	 */
	private Calendar getCalendar() {
		final Integer YEAR = getYear();
		final Integer MONTH = getMonth();
		final Integer DAY = getDay();

		final Calendar CALENDER = Calendar.getInstance();
		CALENDER.clear();
		// The unboxing here cannot hit null, since construction already proved all three parts
		// parse.
		CALENDER.set(YEAR.intValue(), MONTH.intValue() - 1, DAY.intValue());

		return CALENDER;
	}

	/**
	 * ファイル名変換
	 * 
	 * @param cate
	 *            カテゴリー
	 * @param ymd
	 *            年月日
	 * @param fileNo
	 *            ファイルNO
	 * @return String ファイル名
	 */
	public static String changeFileName(String cate, String ymd, int fileNo) {
		// This reverses the parse; for example CHT5MinSys, 20140401, 3 gives
		// "CHT5MinSys_20140401.3".
		return cate + SEPARATOR_CATE + ymd + SEPARATOR_FILE_NO + fileNo;
	}

	/**
	 * 年の文字列生成 Ex 2014⇒"2014"
	 * 
	 * @param year
	 *            int
	 * @return String 年(文字列)
	 */
	private static String changeYMD(int year) {
		return "" + year;
	}

	/**
	 * 年月の文字列生成 (月は2桁) Ex 2014,4⇒"201404"
	 * 
	 * @param year
	 *            int
	 * @param month
	 *            int
	 * @return String 年月(文字列)
	 */
	private static String changeYMD(int year, int month) {
		String ret = "" + changeYMD(year);
		// Zero-padding keeps the month two digits wide, matching the fixed offsets that checkMonth
		// and checkDay use.
		if (month < 10) {
			ret = ret + "0";
		}
		return ret + month;
	}

	/**
	 * 年月日の文字列生成 (月・日は2桁) Ex 2014,4,1⇒"20140401"
	 * 
	 * @param year
	 *            int
	 * @param month
	 *            int
	 * @param day
	 *            int
	 * @return String 年月日(文字列)
	 */
	public static String changeYMD(int year, int month, int day) {
		String ret = "" + changeYMD(year, month);
		if (day < 10) {
			ret = ret + "0";
		}
		return ret + day;
	}
}
//==============================================================================
// end of file
//==============================================================================
