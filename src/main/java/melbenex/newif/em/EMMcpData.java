/*
 * Holds one record of four channels, each with a unit code and a 32-bit reading that may be null,
 * plus a count, an address and a timestamp. createEMMcpData decodes a 32-byte stored layout
 * through EMDataUtil, and getStorageStyle encodes the same layout, so the field offsets in these
 * two methods must stay in step. deltaData gives the change between two readings and treats a
 * decrease as the counter wrapping at DATA_OFFSET. The address-and-data constructor marks a record
 * as dummy, with count and timestamp zero.
 */
package melbenex.newif.em;

import java.io.ByteArrayInputStream;

public class EMMcpData {

	/**
	 * One format byte, then 31 payload bytes: count 4, address 1, year 2, and month, day, hour and
	 * minute 1 each, then four channels of 1 unit byte and 4 data bytes each.
	 */
	protected static final int STORAGE_STYLE_LEN = 32;

	public static final int CH_1 = 1;
	public static final int CH_2 = 2;
	public static final int CH_3 = 3;
	public static final int CH_4 = 4;

	public static final int CH_MIN = 1;

	public static final int CH_MAX = 4;

	public static final int DATA_UNIT_INIT = 0;

	public static final int DATA_UNIT_KWH = (int) 'W';

	public static final int DATA_UNIT_M3 = (int) 'e';

	public static final int DATA_UNIT_MJ = (int) 'r';

	private static final int DATA_MAX_VALUE = 100000000 - 1;

	private static final int DATA_OFFSET = 100000000;

	private int Count;

	private int Address;

	private int Year;

	private int Month;

	private int Day;

	private int Hour;

	private int Minute;

	private int DataUnit1;

	private Integer Data1;

	private int DataUnit2;

	private Integer Data2;

	private int DataUnit3;

	private Integer Data3;

	private int DataUnit4;

	private Integer Data4;

	/**
	 * True only for records built by the address-and-data constructor.
	 */
	private boolean Dummy;

	public EMMcpData(int count, int address, int year, int month, int day, int hour, int minute,
			int dataUnit1, Integer data1, int dataUnit2, Integer data2, int dataUnit3,
			Integer data3, int dataUnit4, Integer data4) {
		this(count, address, year, month, day, hour, minute, dataUnit1, data1, dataUnit2, data2,
				dataUnit3, data3, dataUnit4, data4, false);
	}

	public EMMcpData(int address, int dataUnit1, Integer data1, int dataUnit2, Integer data2,
			int dataUnit3, Integer data3, int dataUnit4, Integer data4) {

		this(0, address, 0, 0, 0, 0, 0, dataUnit1, data1, dataUnit2, data2, dataUnit3, data3,
				dataUnit4, data4, true);
	}

	private EMMcpData(int count, int address, int year, int month, int day, int hour, int minute,
			int dataUnit1, Integer data1, int dataUnit2, Integer data2, int dataUnit3,
			Integer data3, int dataUnit4, Integer data4, boolean isDummy) {
		Count = count;
		Address = address;
		Year = year;
		Month = month;
		Day = day;
		Hour = hour;
		Minute = minute;
		DataUnit1 = dataUnit1;
		Data1 = data1;
		DataUnit2 = dataUnit2;
		Data2 = data2;
		DataUnit3 = dataUnit3;
		Data3 = data3;
		DataUnit4 = dataUnit4;
		Data4 = data4;
		Dummy = isDummy;
	}

	public static EMMcpData createEMMcpData(ByteArrayInputStream is) {
		try {
			byte[] work = null;
			int readedLen = 0;

			// Only format 0 is accepted. Any other first byte gives null, and so does -1 from an
			// empty stream.
			int format = is.read();
			if (0 != format)
				return null;

			work = new byte[STORAGE_STYLE_LEN - 1];
			// A short read returns fewer than 31 bytes, and the record is then rejected.
			readedLen = is.read(work, 0, work.length);

			if (readedLen != work.length)
				return null;

			int counter = 0;

			// Java evaluates arguments left to right, so each counter++ takes the next byte in
			// order.
			int count = EMDataUtil.changeInt(work[counter++], work[counter++], work[counter++],
					work[counter++]);

			int address = EMDataUtil.changeInt(work[counter++]);
			int year = EMDataUtil.changeInt(work[counter++], work[counter++]);
			int month = EMDataUtil.changeInt(work[counter++]);
			int day = EMDataUtil.changeInt(work[counter++]);
			int hour = EMDataUtil.changeInt(work[counter++]);
			int minute = EMDataUtil.changeInt(work[counter++]);

			int dataUnit1 = EMDataUtil.changeMcpDataUnit(work[counter++]);
			// Four 0xff bytes decode to null. Any other pattern decodes as a signed int, so a top
			// bit that is set gives a negative reading.
			Integer data1 = EMDataUtil.changeMcpData(work[counter++], work[counter++],
					work[counter++], work[counter++]);

			int dataUnit2 = EMDataUtil.changeMcpDataUnit(work[counter++]);
			Integer data2 = EMDataUtil.changeMcpData(work[counter++], work[counter++],
					work[counter++], work[counter++]);

			int dataUnit3 = EMDataUtil.changeMcpDataUnit(work[counter++]);
			Integer data3 = EMDataUtil.changeMcpData(work[counter++], work[counter++],
					work[counter++], work[counter++]);

			int dataUnit4 = EMDataUtil.changeMcpDataUnit(work[counter++]);
			Integer data4 = EMDataUtil.changeMcpData(work[counter++], work[counter++],
					work[counter++], work[counter++]);

			return new EMMcpData(count, address, year, month, day, hour, minute, dataUnit1, data1,
					dataUnit2, data2, dataUnit3, data3, dataUnit4, data4);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * The format byte 0 is written first, to match the check in createEMMcpData. Address, month,
	 * day, hour, minute and unit codes keep only their low 8 bits and the year its low 16, so
	 * values decoded from bytes round-trip unchanged.
	 */
	public byte[] getStorageStyle() {
		byte[] data0 = EMDataUtil.changeByte4Array(Count);
		byte[] data1 = EMDataUtil.changeByte2Array(Year);
		byte[] data3 = EMDataUtil.changeMcpData(Data1);
		byte[] data4 = EMDataUtil.changeMcpData(Data2);
		byte[] data5 = EMDataUtil.changeMcpData(Data3);
		byte[] data6 = EMDataUtil.changeMcpData(Data4);
		byte[] bytes = new byte[STORAGE_STYLE_LEN];
		int counter = 0;
		bytes[counter++] = 0;
		bytes[counter++] = data0[0];
		bytes[counter++] = data0[1];
		bytes[counter++] = data0[2];
		bytes[counter++] = data0[3];
		bytes[counter++] = (byte) Address;
		bytes[counter++] = data1[0];
		bytes[counter++] = data1[1];
		bytes[counter++] = (byte) Month;
		bytes[counter++] = (byte) Day;
		bytes[counter++] = (byte) Hour;
		bytes[counter++] = (byte) Minute;
		bytes[counter++] = (byte) DataUnit1;
		bytes[counter++] = data3[0];
		bytes[counter++] = data3[1];
		bytes[counter++] = data3[2];
		bytes[counter++] = data3[3];
		bytes[counter++] = (byte) DataUnit2;
		bytes[counter++] = data4[0];
		bytes[counter++] = data4[1];
		bytes[counter++] = data4[2];
		bytes[counter++] = data4[3];
		bytes[counter++] = (byte) DataUnit3;
		bytes[counter++] = data5[0];
		bytes[counter++] = data5[1];
		bytes[counter++] = data5[2];
		bytes[counter++] = data5[3];
		bytes[counter++] = (byte) DataUnit4;
		bytes[counter++] = data6[0];
		bytes[counter++] = data6[1];
		bytes[counter++] = data6[2];
		bytes[counter++] = data6[3];

		return bytes;
	}

	public int getCount() {
		return Count;
	}

	public int getAddress() {
		return Address;
	}

	public int getYear() {
		return Year;
	}

	public int getMonth() {
		return Month;
	}

	public int getDay() {
		return Day;
	}

	public int getHour() {
		return Hour;
	}

	public int getMinute() {
		return Minute;
	}

	public boolean isDummy() {
		return Dummy;
	}

	/**
	 * A channel outside CH_1 to CH_4 gives 0, the same value as DATA_UNIT_INIT.
	 */
	public int getDataUnit(int ch) {
		int unit = 0;

		if (CH_1 == ch) {
			unit = DataUnit1;
		} else if (CH_2 == ch) {
			unit = DataUnit2;
		} else if (CH_3 == ch) {
			unit = DataUnit3;
		} else if (CH_4 == ch) {
			unit = DataUnit4;
		}

		return unit;
	}

	/**
	 * An unknown channel gives null, which cannot be told apart from a reading stored as no value.
	 */
	public Integer getData(int ch) {
		Integer data = null;

		if (CH_1 == ch) {
			data = Data1;
		} else if (CH_2 == ch) {
			data = Data2;
		} else if (CH_3 == ch) {
			data = Data3;
		} else if (CH_4 == ch) {
			data = Data4;
		}

		return data;
	}

	public static Integer deltaData(Integer beforeData, Integer afterData) {

		// A missing reading on either side gives null rather than a delta.
		if (beforeData == null || afterData == null)
			return null;

		int deltaData = 0;
		int beforeValue = beforeData.intValue();
		int afterValue = afterData.intValue();

		if (beforeValue > afterValue) {

			// A drop is taken as the counter wrapping through 0: before 99999990 and after 5 give
			// 100000000 - 99999990 + 5 = 15.
			deltaData = DATA_OFFSET - beforeValue + afterValue;

		} else {
			deltaData = afterValue - beforeValue;
		}

		return new Integer(deltaData);
	}

}
