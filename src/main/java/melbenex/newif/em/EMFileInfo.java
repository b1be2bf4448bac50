/*
 * Parses log file names of the form category, '_', date text, '.', sequence number, and answers
 * date questions about one parsed file. createFileInfo accepts a name only when the category
 * passes EMUtil.checkCategory, the number is at least FILE_NO_MIN and the date text holds the
 * fields its category needs; otherwise it returns null. Only the date text is stored, and it is
 * parsed again on each isYMD call. changeFileName and the changeYMD overloads build names in the
 * same layout.
 */
package melbenex.newif.em;

import java.util.Calendar;

public class EMFileInfo {
	private static final String SEPARATOR_CATE = "_";

	private static final String SEPARATOR_FILE_NO = ".";

	public static final int FILE_NO_MIN = 1;

	private String FileName;

	private long Length;

	private String Cate;

	private int FileNo;

	private String Ymd;

	private EMFileInfo(String fileName, long length, String cate, int fileNo, String ymd) {
		FileName = fileName;
		Length = length;

		Cate = cate;
		FileNo = fileNo;
		Ymd = ymd;
	}

	public static EMFileInfo createFileInfo(String fileName, long length) {
		String cate = checkCate(fileName);
		Integer fileNo = checkFileNo(fileName);
		String ymd = checkYMD(fileName);

		if (cate == null || fileNo == null || ymd == null)
			return null;

		return new EMFileInfo(fileName, length, cate, fileNo, ymd);
	}

	public static boolean equalsCate(String cate, String fileName) {
		// cate must be non-null, since equals is called on it. A name that does not parse gives
		// null from checkCate and so false.
		if (cate.equals(checkCate(fileName)))
			return true;
		return false;
	}

	private static String checkCate(String fileName) {
		try {

			// With no '_', indexOf gives -1 and substring throws. The catch turns that, and a null
			// fileName, into null.
			String cate = fileName.substring(0, fileName.indexOf(SEPARATOR_CATE));

			if (!EMUtil.checkCategory(cate)) {
				return null;
			}

			return cate;

		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Integer checkFileNo(String fileName) {
		try {

			// Takes the text after the last '.'. With no '.', lastIndexOf gives -1, so the whole
			// name is parsed, the parse fails, and null is returned.
			String result = fileName.substring(fileName.lastIndexOf(SEPARATOR_FILE_NO) + 1);
			Integer fileNo = new Integer(result);

			if (fileNo.intValue() < FILE_NO_MIN)
				return null;

			return fileNo;

		} catch (RuntimeException e) {
			return null;
		}
	}

	public static int nextFileNo(int currentFileNo) {
		// Values below FILE_NO_MIN are raised to it: a current number of 0 or less gives 1, and
		// Integer.MAX_VALUE overflows to a negative and also gives 1.
		int nextFileNo = currentFileNo + 1;

		if (nextFileNo < FILE_NO_MIN)
			nextFileNo = FILE_NO_MIN;

		return nextFileNo;
	}

	private static String checkYMD(String fileName) {
		try {
			int cateIndex = fileName.indexOf(SEPARATOR_CATE);
			int fileNoIndex = fileName.lastIndexOf(SEPARATOR_FILE_NO);

			String cate = fileName.substring(0, cateIndex);
			// The date text lies between the first '_' and the last '.', so a category containing
			// '_' would be cut short.
			String ymd = fileName.substring(cateIndex + 1, fileNoIndex);

			// Daily and finer categories need year, month and day at the front of the date text,
			// monthly ones need year and month, and yearly ones need year. Any other category
			// gives null, even one that EMUtil accepts.
			if ("Mcp5Min".equals(cate) || "Mcp30Min".equals(cate) || "McpDay".equals(cate)
					|| "Oc5Min".equals(cate) || "Oc30Min".equals(cate) || "OcDay".equals(cate)) {

				Integer year = checkYear(ymd);
				Integer month = checkMonth(ymd);
				Integer day = checkDay(ymd);
				if (year == null || month == null || day == null)
					return null;

				return ymd;
			}

			if ("McpMonth".equals(cate) || "OcMonth".equals(cate)) {

				Integer year = checkYear(ymd);
				Integer month = checkMonth(ymd);
				if (year == null || month == null)
					return null;

				return ymd;
			}

			if ("McpYear".equals(cate) || "OcYear".equals(cate)) {

				Integer year = checkYear(ymd);
				if (year == null)
					return null;

				return ymd;
			}

			return null;

		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Integer checkYear(String ymd) {
		try {

			String result = ymd.substring(0, 4);
			Integer year = new Integer(result);

			// Only years from 1970 to 2037 inclusive are accepted.
			if (1970 > year.intValue() || year.intValue() > 2037)
				return null;

			return year;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Integer checkMonth(String ymd) {
		try {

			String result = ymd.substring(4, 6);
			Integer month = new Integer(result);

			if (1 > month.intValue() || month.intValue() > 12)
				return null;

			return month;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static Integer checkDay(String ymd) {
		try {

			String result = ymd.substring(6, 8);

			Integer day = new Integer(result);
			// The day is checked only against 1 to 31, not against the month, so day 31 of a
			// 30-day month passes.
			if (1 > day.intValue() || day.intValue() > 31)
				return null;

			return day;
		} catch (RuntimeException e) {
			return null;
		}
	}

	public String getFileName() {
		return FileName;
	}

	public long getLength() {
		return Length;
	}

	public String getCate() {
		return Cate;
	}

	public int getFileNo() {
		return FileNo;
	}

	public String getYMD() {
		return Ymd;
	}

	private Integer getYear() {
		return checkYear(getYMD());
	}

	private Integer getMonth() {
		return checkMonth(getYMD());
	}

	private Integer getDay() {
		return checkDay(getYMD());
	}

	public boolean isYMD(int year) {

		Integer value = getYear();
		if (value != null && year == value.intValue())
			return true;

		return false;
	}

	public boolean isYMD(int year, int month) {
		if (!isYMD(year))
			return false;

		Integer value = getMonth();
		if (value != null && month == value.intValue())
			return true;

		return false;
	}

	public boolean isYMD(int year, int month, int day) {
		if (!isYMD(year, month))
			return false;

		Integer value = getDay();
		if (value != null && day == value.intValue())
			return true;

		return false;
	}

	/**
	 * Both bounds are inclusive. A monthly file compares as the first day of its month and a
	 * yearly file as January 1, so it matches only if the range covers that day.
	 */
	public boolean isYMD(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {

		Calendar begin = Calendar.getInstance();
		begin.clear();
		// Calendar months are zero-based, hence the -1. Calendar is lenient by default, so an
		// out-of-range day rolls into the next month instead of failing.
		begin.set(startYear, startMonth - 1, startDay);

		Calendar end = Calendar.getInstance();
		end.clear();
		end.set(endYear, endMonth - 1, endDay);

		Calendar calendar = getCalendar();
		if (calendar == null)
			return false;
		if (!calendar.before(begin) && !calendar.after(end))
			return true;

		return false;
	}

	/**
	 * Returns null for a category with no date layout. If a date field fails to parse, getYear and
	 * the others give null, and the resulting NullPointerException on intValue is caught and also
	 * gives null.
	 */
	private Calendar getCalendar() {
		try {
			String cate = getCate();
			if ("Mcp5Min".equals(cate) || "Mcp30Min".equals(cate) || "McpDay".equals(cate)
					|| "Oc5Min".equals(cate) || "Oc30Min".equals(cate) || "OcDay".equals(cate)) {

				Integer year = getYear();
				Integer month = getMonth();
				Integer day = getDay();

				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.set(year.intValue(), month.intValue() - 1, day.intValue());

				return calendar;
			}

			if ("McpMonth".equals(cate) || "OcMonth".equals(cate)) {

				Integer year = getYear();
				Integer month = getMonth();

				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				// After clear(), the day stays at 1, so the first day of the month stands for the
				// whole month.
				calendar.set(Calendar.YEAR, year.intValue());
				calendar.set(Calendar.MONTH, month.intValue() - 1);

				return calendar;
			}

			if ("McpYear".equals(cate) || "OcYear".equals(cate)) {

				Integer year = getYear();

				Calendar calendar = Calendar.getInstance();
				calendar.clear();
				calendar.set(Calendar.YEAR, year.intValue());

				return calendar;
			}

			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static String changeFileName(String cate, String ymd, int fileNo) {
		// Joins the parts without checks: cate "McpDay", some ymd and fileNo 3 give McpDay_
		// followed by the ymd, then ".3".
		return cate + SEPARATOR_CATE + ymd + SEPARATOR_FILE_NO + fileNo;
	}

	public static String changeYMD(int year) {
		String ymd = Integer.toString(year);
		return ymd;
	}

	public static String changeYMD(int year, int month) {
		String ymd = changeYMD(year);

		// A single-digit month is padded with one zero, so 3 becomes "03" and 12 stays "12"; the
		// year is never padded.
		if (month < 10)
			ymd += "0";
		return ymd + month;
	}

	public static String changeYMD(int year, int month, int day) {
		String ymd = changeYMD(year, month);

		if (day < 10)
			ymd += "0";
		return ymd + day;
	}

}
