/*
 * Turns lists of account records into CRLF-separated CSV text: makeAccountCSV handles
 * AccountRecord rows and makeAccountMCSV handles AccountMRecord rows. Each output has the same
 * layout: a type-code line, a date-range line built from the first and last list elements, an
 * address line, a heading row, then one row per record. Dates pass through makeDate, which uses
 * the pattern getDateFormat picks from a DATE_FORMAT_ value. In the M variant, counts pass through
 * fixedDP2ToStr as fixed-point numbers with two decimals. The caller supplies the separator and
 * decimal-point characters.
 */
package melbenex.database;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

/**********************************************************
 AccountUtil
 **********************************************************/
public class AccountUtil {

	private static String[] headingAccountData() {
		String[] heading = new String[5];
		heading[0] = "Date";
		heading[1] = "SaveValue";
		heading[2] = "ThermoTime";
		heading[3] = "FanTime";
		heading[4] = "SubHeaterTime";
		return heading;
	}

	private static String[] headingAccountMData() {
		String[] heading = new String[6];
		heading[0] = "No.";
		heading[1] = "Date";
		heading[2] = "Count value(Ch1)";
		heading[3] = "Count value(Ch2)";
		heading[4] = "Count value(Ch3)";
		heading[5] = "Count value(Ch4)";
		return heading;
	}

	/**
	 * Takes a 1-based month and shifts it to Calendar's 0-based month. clear() zeroes the time
	 * fields first, so the output depends only on year, month and day.
	 */
	private static String makeDate(int year, int month, int day, String DateFormatType) {
		Calendar date = Calendar.getInstance();
		date.clear();
		// Note: month is started at 0
		date.set(year, month - 1, day);
		SimpleDateFormat sdf = new SimpleDateFormat(getDateFormat(DateFormatType));
		return sdf.format(date.getTime());
	}

	/**
	 * Any unrecognised type gets the yyyy/MM/dd pattern, the same as YYYYMMDD. A null type throws
	 * NullPointerException at the first equals call.
	 */
	private static String getDateFormat(String DateFormatType) {
		if (DateFormatType.equals(DATE_FORMAT_DDMMYYYY)) {
			return "dd/MM/yyyy";
		} else if (DateFormatType.equals(DATE_FORMAT_MMDDYYYY)) {
			return "MM/dd/yyyy";
		} else if (DateFormatType.equals(DATE_FORMAT_YYYYMMDD)) {
			return "yyyy/MM/dd";
		} else {
			return "yyyy/MM/dd";
		}
	}

	/**
	 * Treats the int as hundredths and builds the text backwards, least significant digit first,
	 * then reverses it. Example: 12345 appends '5','4', the decimal point, then '3','2','1', which
	 * reverses to "123.45". For -5, the digits give "50.0", the sign is added after, and reversal
	 * gives "-0.05".
	 */
	private static String fixedDP2ToStr(int ToConvNumbValue, char cDecimalPoint) {
		StringBuffer sbNumb = new StringBuffer(10);
		int iSign = 1;
		if (ToConvNumbValue < 0) {
			ToConvNumbValue = -ToConvNumbValue;
			iSign = -1;
		}

		int DECI_LEN = ToConvNumbValue % 100;
		sbNumb.append((char) ('0' + DECI_LEN % 10));
		DECI_LEN = DECI_LEN / 10;
		sbNumb.append((char) ('0' + DECI_LEN % 10));
		sbNumb.append(cDecimalPoint);
		int INTE_LEN = ToConvNumbValue / 100;
		// The do-while always emits at least one integer digit, so 7 becomes "0.07" rather than
		// ".07".
		do {
			sbNumb.append((char) ('0' + INTE_LEN % 10));
			INTE_LEN = INTE_LEN / 10;
		} while (INTE_LEN > 0);

		if (iSign < 0) {
			sbNumb.append('-');
		}
		return sbNumb.reverse().toString();
	}

	/**
	 * Emits exactly iLenNumb of the lowest decimal digits, zero-padding short values and dropping
	 * higher digits. Example: (7,2) gives "07" and (123,2) gives "23". A length of 0 gives an
	 * empty string.
	 */
	public static String numbToStr(int ToConvNumb, int iLenNumb) {
		StringBuffer sbNumb = new StringBuffer(iLenNumb);
		for (int n = iLenNumb; n > 0; n--) {
			int iCalcDig = ToConvNumb % 10;
			ToConvNumb = ToConvNumb / 10;
			sbNumb.append((char) ('0' + iCalcDig));
		}
		return sbNumb.reverse().toString();
	}

	/**
	 * Returns "" for a null or empty list, so there is never a type line without data.
	 */
	public static String makeAccountCSV(int iAddrNo, int iChNo, Vector DataList, char cCsvSeparator, char cDecimalPoint,
			String DateFormatType) {

		if (DataList == null || DataList.isEmpty()) {
			return "";
		}

		StringBuffer sbCSV = new StringBuffer();

		// CSV type
		sbCSV.append("201\r\n");

		// Date range
		AccountRecord record = (AccountRecord) DataList.firstElement();
		// The range line comes from whatever elements are first and last. The list order is not
		// checked, so the caller's order decides the range.
		String sDateFirst = makeDate(record.getYear(), record.getMonth(), record.getDay(), DateFormatType);
		record = (AccountRecord) DataList.lastElement();
		String sDateLast = makeDate(record.getYear(), record.getMonth(), record.getDay(), DateFormatType);
		sbCSV.append(sDateFirst + "-" + sDateLast);
		sbCSV.append("\r\n");

		// Address No.
		sbCSV.append("Address ");
		// The address is always two digits, e.g. 5 becomes "05".
		sbCSV.append(numbToStr(iAddrNo, 2));
		sbCSV.append("\r\n");

		// Table heading
		String[] headings = headingAccountData();
		// Writes the separator between headings and CRLF after the last one, so the heading row
		// has one more cell than it has separators.
		for (int i = 0; i < headings.length; i++) {
			sbCSV.append(headings[i]);
			if (i == headings.length - 1) {
				sbCSV.append("\r\n");
			} else {
				sbCSV.append(cCsvSeparator);
			}
		}

		// Table contents
		int iYear = -1, iMonth = -1, iDay = -1, iSaveValue = -1, iThermoTime = -1, iFanTime = -1, iSubHeater = -1;
		for (Enumeration e = DataList.elements(); e.hasMoreElements();) {
			record = (AccountRecord) e.nextElement();
			iYear = record.getYear();
			iMonth = record.getMonth();
			iDay = record.getDay();
			iSaveValue = record.getSaveValue();
			iThermoTime = record.getThermoTime();
			iFanTime = record.getFanTime();
			iSubHeater = record.getSubHeater();

			sbCSV.append(makeDate(iYear, iMonth, iDay, DateFormatType));

			// empty cell for invalid values (0xFFFFFF for times)
			sbCSV.append(cCsvSeparator);
			// A value of -1 leaves the cell empty. Other values are divided by 100 with integer
			// division, dropping the two fractional digits, e.g. 12345 prints as 123.
			if (-1 != iSaveValue) {
				sbCSV.append(iSaveValue / 100);
			}
			sbCSV.append(cCsvSeparator);
			// The separator is appended even when the value is skipped, so every row keeps five
			// columns.
			if (16777215 != iThermoTime) {
				sbCSV.append(iThermoTime);
			}
			sbCSV.append(cCsvSeparator);
			if (16777215 != iFanTime) {
				sbCSV.append(iFanTime);
			}
			sbCSV.append(cCsvSeparator);
			if (16777215 != iSubHeater) {
				sbCSV.append(iSubHeater);
			}
			sbCSV.append("\r\n");
		}
		return sbCSV.toString();
	}

	/**
	 * Uses the same framing as makeAccountCSV, but with type 202, an MCP line that also carries
	 * the channel, and fixed two-decimal counts written with the caller's decimal character.
	 */
	public static String makeAccountMCSV(int iAddrNo, int iChNo, Vector DataList, char cCsvSeparator, char cDecimalPoint,
			String DateFormatType) {
		if (DataList == null || DataList.isEmpty()) {
			return "";
		}

		StringBuffer sbCSV = new StringBuffer();
		// CSV type
		sbCSV.append("202\r\n");

		// Date range
		AccountMRecord record = (AccountMRecord) DataList.firstElement();
		String sDateFirst = makeDate(record.getYear(), record.getMonth(), record.getDay(), DateFormatType);
		record = (AccountMRecord) DataList.lastElement();
		String sDateLast = makeDate(record.getYear(), record.getMonth(), record.getDay(), DateFormatType);
		sbCSV.append(sDateFirst + "-" + sDateLast);
		sbCSV.append("\r\n");

		// MCP No.
		sbCSV.append("MCP ");
		sbCSV.append(numbToStr(iAddrNo, 2));
		sbCSV.append('-');
		// The channel is appended here without padding. Data rows use only its last digit: channel
		// 12 shows "12" here but "2" in each row's first cell.
		sbCSV.append(iChNo);
		sbCSV.append("\r\n");

		// Table heading
		String[] headings = headingAccountMData();
		for (int i = 0; i < headings.length; i++) {
			sbCSV.append(headings[i]);
			if (i == headings.length - 1) {
				sbCSV.append("\r\n");
			} else {
				sbCSV.append(cCsvSeparator);
			}
		}

		// Table contents
		int iYear = -1, iMonth = -1, iDay = -1, iCount1 = -1, iCount2 = -1, iCount3 = -1, iCount4 = -1;
		for (Enumeration e = DataList.elements(); e.hasMoreElements();) {
			record = (AccountMRecord) e.nextElement();
			iYear = record.getYear();
			iMonth = record.getMonth();
			iDay = record.getDay();
			iCount1 = record.getCount1();
			iCount2 = record.getCount2();
			iCount3 = record.getCount3();
			iCount4 = record.getCount4();
			// The first cell joins a two-digit address and a one-digit channel, e.g. address 5 and
			// channel 3 give "053".
			sbCSV.append(numbToStr(iAddrNo, 2) + numbToStr(iChNo, 1));
			sbCSV.append(cCsvSeparator);
			sbCSV.append(makeDate(iYear, iMonth, iDay, DateFormatType));

			sbCSV.append(cCsvSeparator);
			// A count of -1 gives an empty cell. Any other value goes through fixedDP2ToStr, e.g.
			// 150 with ',' gives "1,50".
			if (-1 != iCount1) {
				sbCSV.append(fixedDP2ToStr(iCount1, cDecimalPoint));
			}
			sbCSV.append(cCsvSeparator);
			if (-1 != iCount2) {
				sbCSV.append(fixedDP2ToStr(iCount2, cDecimalPoint));
			}
			sbCSV.append(cCsvSeparator);
			if (-1 != iCount3) {
				sbCSV.append(fixedDP2ToStr(iCount3, cDecimalPoint));
			}
			sbCSV.append(cCsvSeparator);
			if (-1 != iCount4) {
				sbCSV.append(fixedDP2ToStr(iCount4, cDecimalPoint));
			}
			sbCSV.append("\r\n");
		}
		return sbCSV.toString();
	}

	public static final String DECIMAL_POINT_DOT = "DOT";
	public static final String DECIMAL_POINT_COMMA = "COMMA";

	public static final String CSV_SEPARATOR_COMMA = "COMMA";
	public static final String CSV_SEPARATOR_SEMICOLON = "SEMICOLON";

	/**
	 * getDateFormat compares the caller's string against these three values.
	 */
	public static final String DATE_FORMAT_DDMMYYYY = "DDMMYYYY";
	public static final String DATE_FORMAT_MMDDYYYY = "MMDDYYYY";
	public static final String DATE_FORMAT_YYYYMMDD = "YYYYMMDD";
}
