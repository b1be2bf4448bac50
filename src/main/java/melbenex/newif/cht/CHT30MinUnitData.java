package melbenex.newif.cht;

import java.io.ByteArrayInputStream;

/**
 * ＣＨＴ３０分ユニットデータクラス.
 */
public class CHT30MinUnitData {

	private static final int HEAD_LEN = 12;
	private static final int DATA_U_LEN = 24;
	private static final int DATA_S_LEN = 14;
	/**
	 * 24 unit bytes plus four 14-byte sensor blocks gives 80 data bytes; with the 12-byte head, a
	 * record is 92 bytes.
	 */
	private static final int DATA_LEN = DATA_U_LEN + (DATA_S_LEN * 4);
	protected static final int STORAGE_STYLE_LEN = HEAD_LEN + DATA_LEN;

	private int Count;
	private int Address;
	private int Year;
	private int Month;
	private int Day;
	private int Hour;
	private int Minute;
	private byte[] Data;

	/**
	 * コンストラクタ.
	 */
	private CHT30MinUnitData(int count, int address, int year, int month,
			int day, int hour, int minute, byte[] data) {
		Count = count;
		Address = address;
		Year = year;
		Month = month;
		Day = day;
		Hour = hour;
		Minute = minute;
		Data = data;
	}

	/**
	 * For comp part.
	 */
	private static int getSensorOffset(int pSensor) {
		// Sensors are numbered from 1: sensor 1 starts at 24, sensor 2 at 38, sensor 4 at 66.
		// Sensor 0 gives 10, which overlaps unit data and does not throw.
		return DATA_U_LEN + (DATA_S_LEN * (pSensor - 1));
	}

	/**
	 * インスタンス生成.
	 * 
	 * @param bais
	 *            バイトアレイインプットストリーム
	 * @return ＣＨＴ３０分ユニットデータ
	 */
	public static CHT30MinUnitData create(ByteArrayInputStream bais) {
		try {

			/* 機器台数以内？ */
			int g = bais.read();
			// A non-zero first byte, or -1 at the end of the stream, rejects the record.
			if (g != 0) {
				return null;
			}

			/* ヘッダ部分読込 */
			byte[] head = new byte[HEAD_LEN + DATA_LEN - 1];
			if (bais.read(head, 0, head.length) != head.length) {
				return null;
			}

			/* データ数取得 */
			int count = CHTDataUtil.changeInt(head[0], head[1], head[2],
					head[3]);

			/* アドレス取得 */
			int address = CHTDataUtil.changeInt(head[4]);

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
			// Copies from head[11]; 11 + 80 = 91, so the buffer is used exactly.
			System.arraycopy(head, 11, data, 0, DATA_LEN);

			/* 生成 */
			return new CHT30MinUnitData(count, address, year, month, day, hour,
					minute, data);
		} catch (RuntimeException e) {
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
	 * アドレス取得.
	 * 
	 * @return アドレス
	 */
	public int getAddress() {
		return Address;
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
	 * デフロスト状態取得.
	 * 
	 * @return デフロスト状態データ
	 */
	public CHTData getDefrost() {
		try {
			return new CHTData(Data[2]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 散水状態取得.
	 * 
	 * @return 散水状態データ
	 */
	public CHTData getSprinkle() {
		try {
			return new CHTData(Data[3]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 故障ランプ取得.
	 * 
	 * @return 故障ランプデータ
	 */
	public CHTData getAlarm() {
		try {
			return new CHTData(Data[4]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 外気温取得.
	 * 
	 * @return 外気温データ
	 */
	public CHTData getOutdoorTemp() {
		try {
			return new CHTData(Data[5], Data[6], true);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 吸込温取得.
	 * 
	 * @return 吸込温データ
	 */
	public CHTData getInletTemp() {
		try {
			return new CHTData(Data[7], Data[8], true);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 吐出温取得.
	 * 
	 * @return 吐出温データ
	 */
	public CHTData getOutletTemp() {
		try {
			return new CHTData(Data[9], Data[10], true);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * ポンプFQ取得.
	 * 
	 * @return ポンプFQデータ
	 */
	public CHTData getPumpFrequency() {
		try {
			return new CHTData(Data[11], Data[12]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * ドライブ能力取得.
	 * 
	 * @return ドライブ能力データ
	 */
	public CHTData getDriveCapacity() {
		try {
			return new CHTData(Data[13]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 能力・平均値取得.
	 * 
	 * @return 能力・平均値データ
	 */
	public CHTData getCapacity() {
		try {
			return new CHTData(Data[14], Data[15], Data[16]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 電力・平均値取得.
	 * 
	 * @return 電力・平均値データ
	 */
	public CHTData getElectricEnergy() {
		try {
			return new CHTData(Data[17], Data[18], Data[19]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * ＣＯＰ取得.
	 * 
	 * @return ＣＯＰデータ
	 */
	public CHTData getCop() {
		try {
			return new CHTData(Data[20], Data[21]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 流量・平均値取得.
	 * 
	 * @return 流量・平均値データ
	 */
	public CHTData getFlowRate() {
		try {
			return new CHTData(Data[22], Data[23]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * コンプFQ取得.
	 * 
	 * @param pSensor
	 *            センサ - 1:A, 2:B
	 * @return コンプFQデータ
	 */
	public CHTData getCompFrequency(int pSensor) {
		try {
			// Each sensor block holds: comp FQ at +0, fan FQ at +2, high pressure at +4, low
			// pressure at +6, driving time at +8 (3 bytes), and startup count at +11 (3 bytes), 14
			// bytes in all.
			int ofst = getSensorOffset(pSensor) + 0;
			// A sensor number above 4 runs past Data, and the resulting exception returns null.
			return new CHTData(Data[ofst], Data[ofst + 1]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * ファンFQ取得.
	 * 
	 * @param pSensor
	 *            センサ - 1:A, 2:B
	 * @return ファンFQデータ
	 */
	public CHTData getFanFrequency(int pSensor) {
		try {
			int ofst = getSensorOffset(pSensor) + 2;
			return new CHTData(Data[ofst], Data[ofst + 1]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 高圧取得.
	 * 
	 * @param pSensor
	 *            センサ - 1:A, 2:B
	 * @return 高圧データ
	 */
	public CHTData getPressHigh(int pSensor) {
		try {
			int ofst = getSensorOffset(pSensor) + 4;
			return new CHTData(Data[ofst], Data[ofst + 1]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 低圧取得.
	 * 
	 * @param pSensor
	 *            センサ - 1:A, 2:B
	 * @return 低圧データ
	 */
	public CHTData getPressLow(int pSensor) {
		try {
			int ofst = getSensorOffset(pSensor) + 6;
			return new CHTData(Data[ofst], Data[ofst + 1]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * コンプ運転時間取得.
	 * 
	 * @param pSensor
	 *            センサ - 1:A, 2:B
	 * @return コンプ運転時間データ
	 */
	public CHTData getCompDrivingTime(int pSensor) {
		try {
			int ofst = getSensorOffset(pSensor) + 8;
			return new CHTData(Data[ofst], Data[ofst + 1], Data[ofst + 2]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * コンプ起動回数取得.
	 * 
	 * @param pSensor
	 *            センサ - 1:A, 2:B
	 * @return コンプ起動回数データ
	 */
	public CHTData getCompStartupCount(int pSensor) {
		try {
			int ofst = getSensorOffset(pSensor) + 11;
			return new CHTData(Data[ofst], Data[ofst + 1], Data[ofst + 2]);
		} catch (RuntimeException e) {
			return null;
		}
	}

}
