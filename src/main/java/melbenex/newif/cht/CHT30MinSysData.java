/*
 * Parses one 45-byte record of 30-minute system data from a byte stream and exposes its header and
 * data bytes as typed values. create consumes a zero lead byte and 44 more bytes, splits the
 * header into count, group and date/time, and keeps the last 33 bytes. Each getter then wraps a
 * fixed slice of those bytes in a CHTData or CHTDataLong. A malformed record makes create return
 * null, and any failure while building a value makes that getter return null. No method changes
 * the fields after creation.
 */
package melbenex.newif.cht;

import java.io.ByteArrayInputStream;

/**
 * ＣＨＴ３０分システムデータクラス.
 */
public class CHT30MinSysData {

	/**
	 * Lead byte, 4 count bytes, 1 group byte, 2 year bytes and one byte each for month, day, hour
	 * and minute: 1 + 4 + 1 + 2 + 4 = 12.
	 */
	private static final int HEAD_LEN = 12;
	private static final int DATA_LEN = 33;
	/**
	 * Whole record including the lead byte: 12 + 33 = 45.
	 */
	protected static final int STORAGE_STYLE_LEN = HEAD_LEN + DATA_LEN;

	private int Count;
	private int Group;
	private int Year;
	private int Month;
	private int Day;
	private int Hour;
	private int Minute;
	/**
	 * Always 33 bytes when built by create, so every fixed index the getters use, up to 32, is in
	 * range.
	 */
	private byte[] Data;

	/**
	 * コンストラクタ.
	 */
	private CHT30MinSysData(int count, int group, int year, int month, int day,
			int hour, int minute, byte[] data) {
		Count = count;
		Group = group;
		Year = year;
		Month = month;
		Day = day;
		Hour = hour;
		Minute = minute;
		Data = data;
	}

	/**
	 * インスタンス生成.
	 * 
	 * @param bais
	 *            バイトアレイインプットストリーム
	 * @return ＣＨＴ３０分システムデータ
	 */
	public static CHT30MinSysData create(ByteArrayInputStream bais) {
		try {

			/* 機器台数以内？ */
			int g = bais.read();
			// A lead byte other than zero, including -1 at the end of the stream, rejects the
			// record; the byte stays consumed either way.
			if (g != 0) {
				return null;
			}

			/* ヘッダ・データ部分読込 */
			byte[] head = new byte[HEAD_LEN + DATA_LEN - 1];
			// Reads 44 bytes, one fewer than the record because the lead byte is already read; a
			// short read returns null with the stream left past the bytes it did read.
			if (bais.read(head, 0, head.length) != head.length) {
				return null;
			}

			/* データ数取得 */
			int count = CHTDataUtil.changeInt(head[0], head[1], head[2],
					head[3]);

			/* グループ取得 */
			int group = CHTDataUtil.changeInt(head[4]);

			/* 年取得 */
			int year = CHTDataUtil.changeInt(head[5], head[6]);

			/* 月取得 */
			byte month = head[7];

			/* 日取得 */
			byte day = head[8];

			/* 時取得 */
			byte hour = head[9];

			/* 分取得 */
			byte minute = head[10];

			/* データ部分読込 */
			byte[] data = new byte[DATA_LEN];
			// head starts one byte into the record, so head offset 11 is record offset 12;
			// head[11] through head[43] become Data[0] through Data[32].
			System.arraycopy(head, 11, data, 0, DATA_LEN);

			/* 生成 */
			return new CHT30MinSysData(count, group, year, month, day, hour,
					minute, data);
		} catch (RuntimeException e) {
			// Any RuntimeException while parsing, including one from CHTDataUtil.changeInt, gives
			// null instead of a partly built record.
			return null;
		}
	}

	/**
	 * 案件数取得.
	 * 
	 * @return 案件数
	 */
	public int getCount() {
		return Count;
	}

	/**
	 * グループ取得.
	 * 
	 * @return グループ
	 */
	public int getGroup() {
		return Group;
	}

	/**
	 * 日付チェック.
	 * 
	 * @param sYear
	 *            年
	 * @param sMonth
	 *            月
	 * @param sDay
	 *            日
	 * @return チェック結果
	 */
	public boolean isDate(int sYear, int sMonth, int sDay) {
		// Month and Day hold raw bytes widened to int, so a byte above 127 is stored as a negative
		// number and matches only a negative argument.
		if ((Year == sYear) && (Month == sMonth) && (Day == sDay)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 年取得.
	 * 
	 * @return 年
	 */
	public int getYear() {
		return Year;
	}

	/**
	 * 月取得.
	 * 
	 * @return 月
	 */
	public int getMonth() {
		return Month;
	}

	/**
	 * 日取得.
	 * 
	 * @return 日
	 */
	public int getDay() {
		return Day;
	}

	/**
	 * 時取得.
	 * 
	 * @return 時
	 */
	public int getHour() {
		return Hour;
	}

	/**
	 * 分取得.
	 * 
	 * @return 分
	 */
	public int getMinute() {
		return Minute;
	}

	/**
	 * ミエルカスイッチ取得.
	 * 
	 * @return ミエルカスイッチデータ
	 */
	public CHTData getMierukaSW() {
		try {
			// Single-byte fields use the one-byte CHTData constructor; wider fields below take
			// adjacent bytes in order.
			return new CHTData(Data[0]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 駆動状態取得.
	 * 
	 * @return 駆動状態データ
	 */
	public CHTData getDrive() {
		try {
			return new CHTData(Data[1]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * モード取得.
	 * 
	 * @return モードデータ
	 */
	public CHTData getMode() {
		try {
			return new CHTData(Data[2]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 冬期モード取得.
	 * 
	 * @return 冬期モードデータ
	 */
	public CHTData getSnowFanMode() {
		try {
			return new CHTData(Data[3]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 冷却設定温度取得.
	 * 
	 * @return 冷却設定温度データ
	 */
	public CHTData getCoolingSetTemp() {
		try {
			// Bytes 4 and 5 form one value, with the same true flag passed for every temperature
			// pair in this class.
			return new CHTData(Data[4], Data[5], true);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 加熱設定温度取得.
	 * 
	 * @return 加熱設定温度データ
	 */
	public CHTData getHeatingSetTemp() {
		try {
			return new CHTData(Data[6], Data[7], true);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 運転台数取得.
	 * 
	 * @return 運転台数データ
	 */
	public CHTData getDrivingUnitCount() {
		try {
			return new CHTData(Data[8]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 設置台数取得.
	 * 
	 * @return 設置台数データ
	 */
	public CHTData getUnitCount() {
		try {
			return new CHTData(Data[9]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 需要状態取得.
	 * 
	 * @return 需要状態データ
	 */
	public CHTData getDemandState() {
		try {
			return new CHTData(Data[10]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 重故障ランプ取得.
	 * 
	 * @return 重故障ランプデータ
	 */
	public CHTData getCriticalAlarm() {
		try {
			return new CHTData(Data[11]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 軽故障ランプ取得.
	 * 
	 * @return 軽故障ランプデータ
	 */
	public CHTData getAlarm() {
		try {
			return new CHTData(Data[12]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 入口温度取得.
	 * 
	 * @return 入口温度データ
	 */
	public CHTData getInletTemp() {
		try {
			return new CHTData(Data[13], Data[14], true);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 出口温度取得.
	 * 
	 * @return 出口温度データ
	 */
	public CHTData getOutletTemp() {
		try {
			return new CHTData(Data[15], Data[16], true);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * システム能力・平均値取得.
	 * 
	 * @return システム能力・平均値データ
	 */
	public CHTData getCapacity() {
		try {
			// Capacity takes four bytes, 17 to 20, and power the next four, 21 to 24.
			return new CHTData(Data[17], Data[18], Data[19], Data[20]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * システム消費電力・平均値取得.
	 * 
	 * @return システム消費電力・平均値データ
	 */
	public CHTData getElectricEnergy() {
		try {
			return new CHTData(Data[21], Data[22], Data[23], Data[24]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * ＣＯＰ・平均値取得.
	 * 
	 * @return ＣＯＰ・平均値データ
	 */
	public CHTDataLong getCop() {
		try {
			// COP spans five bytes, 25 to 29, the only field passed to CHTDataLong.
			return new CHTDataLong(Data[25], Data[26], Data[27], Data[28],
					Data[29]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 流量取得.
	 * 
	 * @return 流量データ
	 */
	public CHTData getFlowRate() {
		try {
			// Flow rate takes the last three bytes, 30 to 32, which end the data block.
			return new CHTData(Data[30], Data[31], Data[32]);
		} catch (RuntimeException e) {
			return null;
		}
	}

}
