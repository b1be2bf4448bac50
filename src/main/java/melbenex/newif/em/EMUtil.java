/*
 * Static helpers that filter and sort lists of EMFileInfo and decode the binary data files those
 * entries name. The search and sort methods always return new lists, so the caller's list keeps
 * its order. The public resumeMcpData overloads narrow the list by date and sort it by ascending
 * fileNo. They then scan every file through the private per-file reader and keep the last non-null
 * match. The resumeOc* methods read one whole file, decode records back to back, and keep those
 * whose date matches the file entry. I/O failures are swallowed, so callers get null, an empty
 * list or a partial list instead of an exception.
 */
package melbenex.newif.em;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class EMUtil {

	/**
	 * The private constructor blocks instantiation, since every member of the class is static.
	 */
	private EMUtil() {

	}

	/**
	 * return true：categoryが正しい<br>
	 * return false：categoryが不正
	 */
	public static boolean checkCategory(String category) {

		// Each table entry is compared by calling equals on the entry itself, so a null category
		// fails every comparison and returns false.
		for (int inti = 0; inti < EMTable.CATE.length; inti++) {
			if (EMTable.CATE[inti].equals(category)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * fileNoでソートを行う
	 *
	 * @param ascending <br>
	 *            true：昇順 <br>
	 *            false：降順 <br>
	 * @return fileNoでソートしたリスト
	 */
	public static ArrayList<EMFileInfo> sortFileNo(ArrayList<EMFileInfo> fileInfoList, boolean ascending) {

		// The method sorts a copy, so the caller's list is left in its original order, though the
		// element objects are shared.
		ArrayList<EMFileInfo> ret = new ArrayList<EMFileInfo>(fileInfoList);

		// This is a bubble sort: each outer pass settles the largest (ascending) or smallest
		// (descending) fileNo at the end, so the inner bound shrinks by inti. For example,
		// ascending on 3,1,2: pass 0 swaps to 1,3,2 and then to 1,2,3, and pass 1 swaps nothing.
		// For an empty list, size minus 1 is -1 and the loop never runs.
		for (int inti = 0; inti < ret.size() - 1; inti++) {
			for (int intj = 0; intj < ret.size() - inti - 1; intj++) {

				EMFileInfo fileInfo1 = ret.get(intj);
				EMFileInfo fileInfo2 = ret.get(intj + 1);
				int fileNo1 = fileInfo1.getFileNo();
				int fileNo2 = fileInfo2.getFileNo();

				// flag is set to 1 only when the adjacent pair is strictly out of order. Equal
				// fileNos are never swapped, so entries with the same number keep their relative
				// order.
				int flag = 0;

				if (ascending) {
					// 昇順
					if (fileNo1 > fileNo2) {
						flag = 1;
					}
				} else {
					// 降順
					if (fileNo1 < fileNo2) {
						flag = 1;
					}
				}

				if (flag == 1) {
					ret.set(intj, fileInfo2);
					ret.set(intj + 1, fileInfo1);
				}
			}
		}
		return ret;
	}

	/**
	 * ファイルの年月日に一致するものを返す<br>
	 * 引数に指定したFileInfoのリストより絞り込む<br>
	 *
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minute
	 * @param second
	 */
	public static ArrayList<EMFileInfo> searchYMD(ArrayList<EMFileInfo> fileInfoList,
			int year, int month, int day, int hour, int minute, int second) {

		// Matching is decided entirely by EMFileInfo.isYMD, and input order is preserved. An empty
		// input gives an empty list.
		ArrayList<EMFileInfo> ret = new ArrayList<EMFileInfo>();

		for (EMFileInfo emFileInfo : fileInfoList) {
			if (emFileInfo.isYMD(year, month, day, hour, minute, second)) {
				ret.add(emFileInfo);
			}
		}
		return ret;
	}

	/**
	 * This overload follows the same filter pattern but passes only year, month and day to isYMD.
	 */
	public static ArrayList<EMFileInfo> searchYMD(ArrayList<EMFileInfo> fileInfoList, int year, int month, int day) {
		ArrayList<EMFileInfo> ret = new ArrayList<EMFileInfo>();

		for (EMFileInfo emFileInfo : fileInfoList) {
			if (emFileInfo.isYMD(year, month, day)) {
				ret.add(emFileInfo);
			}
		}
		return ret;
	}

	public static ArrayList<EMFileInfo> searchYMD(ArrayList<EMFileInfo> fileInfoList, int year, int month) {
		ArrayList<EMFileInfo> ret = new ArrayList<EMFileInfo>();

		for (EMFileInfo emFileInfo : fileInfoList) {
			if (emFileInfo.isYMD(year, month)) {
				ret.add(emFileInfo);
			}
		}
		return ret;
	}

	public static ArrayList<EMFileInfo> searchYMD(ArrayList<EMFileInfo> fileInfoList, int year) {
		ArrayList<EMFileInfo> ret = new ArrayList<EMFileInfo>();

		for (EMFileInfo emFileInfo : fileInfoList) {
			if (emFileInfo.isYMD(year)) {
				ret.add(emFileInfo);
			}
		}
		return ret;
	}

	/**
	 * year年month月day日hour時minute分の時の生データを返す<br>
	 * 重複データがある場合、直後のものを返す
	 */
	public static EMMcpData resumeMcpData(String path, ArrayList<EMFileInfo> fileInfoList, int address, int year, int month,
			int day, int hour, int minute) {

		// ret stays null unless at least one file in the filtered list holds a record matching
		// every field.
		EMMcpData ret = null;

		// Reassigning the parameter only rebinds the local variable. The search builds a new list
		// and the sort copies it, so the caller's list is never modified.
		fileInfoList = searchYMD(fileInfoList, year, month, day);
		fileInfoList = sortFileNo(fileInfoList, true);

		for (EMFileInfo emFileInfo : fileInfoList) {

			EMMcpData tmpMcpData = resumeMcpData(path, emFileInfo, address, year, month, day, hour, minute);

			// Every file is read even after a hit, and a later non-null result overwrites ret.
			// Because the list is sorted ascending, a duplicate resolves to the file with the
			// highest fileNo.
			if (tmpMcpData != null) {
				ret = tmpMcpData;
			}
		}
		return ret;
	}

	/**
	 * year年month月day日の生データを返す<br>
	 * 重複データがある場合、直後のものを返す
	 */
	public static EMMcpData resumeMcpData(String path, ArrayList<EMFileInfo> fileInfoList, int address, int year, int month,
			int day) {

		EMMcpData ret = null;

		fileInfoList = searchYMD(fileInfoList, year, month, day);
		fileInfoList = sortFileNo(fileInfoList, true);

		for (EMFileInfo emFileInfo : fileInfoList) {

			// Hour and minute are fixed at 0, so only the record stamped 00:00 of that day can
			// match.
			EMMcpData tmpMcpData = resumeMcpData(path, emFileInfo, address, year, month, day, 0, 0);

			if (tmpMcpData != null) {
				ret = tmpMcpData;
			}
		}
		return ret;
	}

	/**
	 * year年month月の生データを返す<br>
	 * 重複データがある場合、直後のものを返す
	 */
	public static EMMcpData resumeMcpData(String path, ArrayList<EMFileInfo> fileInfoList, int address, int year, int month) {

		EMMcpData ret = null;

		fileInfoList = searchYMD(fileInfoList, year, month);
		fileInfoList = sortFileNo(fileInfoList, true);

		for (EMFileInfo emFileInfo : fileInfoList) {

			// Day 1 and 00:00 are fixed, so only the first-of-month midnight record can match.
			EMMcpData tmpMcpData = resumeMcpData(path, emFileInfo, address, year, month, 1, 0, 0);

			if (tmpMcpData != null) {
				ret = tmpMcpData;
			}
		}
		return ret;
	}

	/**
	 * year年の生データを返す<br>
	 * 重複データがある場合、直後のものを返す
	 */
	public static EMMcpData resumeMcpData(String path, ArrayList<EMFileInfo> fileInfoList, int address, int year) {

		EMMcpData ret = null;

		fileInfoList = searchYMD(fileInfoList, year);
		fileInfoList = sortFileNo(fileInfoList, true);

		for (EMFileInfo emFileInfo : fileInfoList) {

			// Month 1, day 1 and 00:00 are fixed, so only the record for midnight on 1 January of
			// that year can match.
			EMMcpData tmpMcpData = resumeMcpData(path, emFileInfo, address, year, 1, 1, 0, 0);

			if (tmpMcpData != null) {
				ret = tmpMcpData;
			}
		}
		return ret;
	}

	/**
	 * マルチ生データを返す<br>
	 * 引数に渡したファイル情報のファイルから、指定したアドレス・'yyyyMMddhhmm'の時のマルチ生データを返す<br>
	 * 存在しない場合は、null
	 */
	private static EMMcpData resumeMcpData(String path, EMFileInfo emFileInfo, int address, int year,
			int month, int day, int hour, int minute) {

		// ret is null when the file cannot be opened or read, or when no decoded record matches
		// all six fields.
		EMMcpData ret = null;

		FileInputStream in = null;
		ByteArrayInputStream bis = null;

		// ファイル名
		String fileName = emFileInfo.getFileName();

		try {
			File readFile = new File(path, fileName);
			in = new FileInputStream(readFile);
			// The buffer is sized to the whole file so that a single read can load every record at
			// once.
			byte[] lenByte = new byte[(int) readFile.length()];
			// The length check stops an empty file from looping forever, because reading into a
			// zero-length array returns 0. After one full read, the next read reaches end of
			// stream and returns -1, which ends the loop. A short first read ends it without
			// parsing anything.
			while (lenByte.length > 0 && in.read(lenByte) == lenByte.length) {
				bis = new ByteArrayInputStream(lenByte);

				while (bis.available() > 0) {
					// Records are decoded one after another from the buffer. A null from the
					// factory stops parsing of the remaining bytes.
					EMMcpData data = EMMcpData.createEMMcpData(bis);

					if (data == null) {
						break;
					}

					// Address, year, month, day, hour and minute must all be equal. A later match
					// in the same file overwrites an earlier one, so the last matching record is
					// returned.
					if (address == data.getAddress()) {
						if (year == data.getYear()) {
							if (month == data.getMonth()) {
								if (day == data.getDay()) {
									if (hour == data.getHour()) {
										if (minute == data.getMinute()) {
											ret = data;
										}
									}
								}
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// Do Nothing.

		} finally {
			// The stream is closed in finally on both the success and error paths, and a failure
			// to close is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// Do Nothing.

				}
			}
		}
		return ret;
	}

	/**
	 * オリジナル5分データを返す<br>
	 */
	public static ArrayList<EMOc5MinData> resumeOc5MinData(String path, EMFileInfo emFileInfo) {

		// This list is returned in every case, so an open or read error yields an empty list, and
		// a mid-file failure yields the records collected so far.
		ArrayList<EMOc5MinData> arrayList = new ArrayList<EMOc5MinData>();

		FileInputStream in = null;
		ByteArrayInputStream bis = null;

		// ファイル名
		String fileName = emFileInfo.getFileName();

		try {
			File readFile = new File(path, fileName);
			in = new FileInputStream(readFile);
			byte[] lenByte = new byte[(int) readFile.length()];
			while (lenByte.length > 0 && in.read(lenByte) == lenByte.length) {
				bis = new ByteArrayInputStream(lenByte);

				while (bis.available() > 0) {
					// RuntimeException is also caught for this reader, so a decode failure ends
					// parsing but keeps the records already added.
					EMOc5MinData data = EMOc5MinData.create(bis);

					if (data == null) {
						break;
					}

					// Records whose year, month and day differ from the file entry's date, as
					// judged by isYMD, are skipped, not returned.
					if (emFileInfo.isYMD(data.getYear(), data.getMonth(), data.getDay())) {
						arrayList.add(data);
					}
				}
			}
		} catch (RuntimeException e) {
			// Do Nothing.

		} catch (IOException e) {
			// Do Nothing.

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// Do Nothing.

				}
			}
		}
		return arrayList;
	}

	/**
	 * オリジナル30分データを返す<br>
	 */
	public static ArrayList<EMOc30MinData> resumeOc30MinData(String path, EMFileInfo emFileInfo) {

		// This reader has the same read, decode and filter flow as resumeOc5MinData, using
		// EMOc30MinData records.
		ArrayList<EMOc30MinData> arrayList = new ArrayList<EMOc30MinData>();

		FileInputStream in = null;
		ByteArrayInputStream bis = null;

		// ファイル名
		String fileName = emFileInfo.getFileName();

		try {
			File readFile = new File(path, fileName);
			in = new FileInputStream(readFile);
			byte[] lenByte = new byte[(int) readFile.length()];
			while (lenByte.length > 0 && in.read(lenByte) == lenByte.length) {
				bis = new ByteArrayInputStream(lenByte);

				while (bis.available() > 0) {
					EMOc30MinData data = EMOc30MinData.create(bis);

					if (data == null) {
						break;
					}

					if (emFileInfo.isYMD(data.getYear(), data.getMonth(), data.getDay())) {
						arrayList.add(data);
					}
				}
			}
		} catch (RuntimeException e) {
			// Do Nothing.

		} catch (IOException e) {
			// Do Nothing.

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// Do Nothing.

				}
			}
		}
		return arrayList;
	}

	/**
	 * オリジナル日データを返す<br>
	 *
	 * @return ArrayList<EMOcDayData>
	 */
	public static ArrayList<EMOcDayData> resumeOcDayData(String path, EMFileInfo emFileInfo) {

		// This reader has the same flow as resumeOc5MinData, using EMOcDayData records and
		// filtering on year, month and day.
		ArrayList<EMOcDayData> arrayList = new ArrayList<EMOcDayData>();

		FileInputStream in = null;
		ByteArrayInputStream bis = null;

		// ファイル名
		String fileName = emFileInfo.getFileName();

		try {
			File readFile = new File(path, fileName);
			in = new FileInputStream(readFile);
			byte[] lenByte = new byte[(int) readFile.length()];
			while (lenByte.length > 0 && in.read(lenByte) == lenByte.length) {
				bis = new ByteArrayInputStream(lenByte);

				while (bis.available() > 0) {
					EMOcDayData data = EMOcDayData.create(bis);

					if (data == null) {
						break;
					}

					if (emFileInfo.isYMD(data.getYear(), data.getMonth(), data.getDay())) {
						arrayList.add(data);
					}
				}
			}
		} catch (RuntimeException e) {
			// Do Nothing.

		} catch (IOException e) {
			// Do Nothing.

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// Do Nothing.

				}
			}
		}
		return arrayList;
	}

	/**
	 * オリジナル月データを返す<br>
	 */
	public static ArrayList<EMOcMonthData> resumeOcMonthData(String path, EMFileInfo emFileInfo) {

		// This reader has the same flow as resumeOc5MinData, using EMOcMonthData records.
		ArrayList<EMOcMonthData> arrayList = new ArrayList<EMOcMonthData>();

		FileInputStream in = null;
		ByteArrayInputStream bis = null;

		// ファイル名
		String fileName = emFileInfo.getFileName();

		try {
			File readFile = new File(path, fileName);
			in = new FileInputStream(readFile);
			byte[] lenByte = new byte[(int) readFile.length()];
			while (lenByte.length > 0 && in.read(lenByte) == lenByte.length) {
				bis = new ByteArrayInputStream(lenByte);

				while (bis.available() > 0) {
					EMOcMonthData data = EMOcMonthData.create(bis);

					if (data == null) {
						break;
					}

					// Month records are matched on year and month only, so any day value in the
					// record is ignored.
					if (emFileInfo.isYMD(data.getYear(), data.getMonth())) {
						arrayList.add(data);
					}
				}
			}
		} catch (RuntimeException e) {
			// Do Nothing.

		} catch (IOException e) {
			// Do Nothing.

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// Do Nothing.

				}
			}
		}
		return arrayList;
	}

	/**
	 * オリジナル年データを返す<br>
	 */
	public static ArrayList<EMOcYearData> resumeOcYearData(String path, EMFileInfo emFileInfo) {

		// This reader has the same flow as resumeOc5MinData, using EMOcYearData records.
		ArrayList<EMOcYearData> arrayList = new ArrayList<EMOcYearData>();

		FileInputStream in = null;
		ByteArrayInputStream bis = null;

		// ファイル名
		String fileName = emFileInfo.getFileName();

		try {
			File readFile = new File(path, fileName);
			in = new FileInputStream(readFile);
			byte[] lenByte = new byte[(int) readFile.length()];
			while (lenByte.length > 0 && in.read(lenByte) == lenByte.length) {
				bis = new ByteArrayInputStream(lenByte);

				while (bis.available() > 0) {
					EMOcYearData data = EMOcYearData.create(bis);

					if (data == null) {
						break;
					}

					// Year records are matched on year alone through the single-argument isYMD.
					if (emFileInfo.isYMD(data.getYear())) {
						arrayList.add(data);
					}
				}
			}
		} catch (RuntimeException e) {
			// Do Nothing.

		} catch (IOException e) {
			// Do Nothing.

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// Do Nothing.

				}
			}
		}
		return arrayList;
	}

}
