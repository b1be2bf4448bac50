package melbenex.newif.cht;

import java.io.ByteArrayInputStream;

//==============================================================================
/**
 * 5分間隔ＣＨトレンド記録(ユニット)
 * 
 * 一格納内容: 先頭バイト(0x00) + フレーム数(4) + アドレス(1) + 年(2) + 月(1) + 日(1) + 時(1) + 分(1) + データ(14)
 */

public class CHT5MinUnitData {
	//----------------------------------------------------------------------
	// 定数
	//----------------------------------------------------------------------
	/** 更新年月日/ﾌﾚｰﾑNO．の格納長(byte) */
	private static final int HEAD_LEN = 12;

	/** データの格納長(byte) */
	private static final int DATA_LEN = 14;

	/** 一格納内容データ格納長(byte) */
	protected static final int STORAGE_STYLE_LEN = HEAD_LEN + DATA_LEN;

	//----------------------------------------------------------------------
	// メンバ変数
	//----------------------------------------------------------------------
	/** フレーム数 */
	private int Count;

	/** 機器アドレス値 */
	private int Address;

	/** 年(４桁) */
	private int Year;

	/** 月 */
	private int Month;

	/** 日 */
	private int Day;

	/** 時 */
	private int Hour;

	/** 分 */
	private int Minute;

	/** データ */
	private byte[] Data;

	//======================================================================
	// コンストラクター
	//======================================================================
	/**
	 * 
	 * @param count
	 *            フレーム数
	 * @param address
	 *            アドレス値
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @param hour
	 *            時
	 * @param minute
	 *            分
	 * @param data
	 *            データ
	 */
	private CHT5MinUnitData(int count, int address, int year, int month, int day, int hour, int minute, byte[] data) {
		Count = count;
		Address = address;
		Year = year;
		Month = month;
		Day = day;
		Hour = hour;
		Minute = minute;
		Data = data;
	}

	//======================================================================
	// 取得メソッド
	//======================================================================
	/**
	 * 
	 * @param bais
	 *            InputStream
	 * @return CHT5MinUnitData CHT5MinUnitData
	 */
	@SuppressWarnings("resource")
	public static CHT5MinUnitData create(ByteArrayInputStream bais) {
		// Any RuntimeException while parsing yields null, which callers treat as the end of the
		// record stream, so one bad record also drops every record after it.
		try {
			// 先頭バイトチェック
			if (0x00 != bais.read()) {
				// A record must start with 0x00; when it doesn't, that byte has already been
				// consumed and the stream is left mid-record.
				return null;
			}

			// bufferの準備
			byte[] buffer = new byte[STORAGE_STYLE_LEN - 1];

			// 読み込み
			if (buffer.length != bais.read(buffer, 0, buffer.length)) {
				// A short read means a truncated trailing record; null here stops the caller's
				// loop without raising an error.
				return null;
			}

			// データ作成
			final int COUNT = CHTDataUtil.changeInt(
					buffer[0],
					buffer[1],
					buffer[2],
					buffer[3]);
			// Address is one byte widened without sign, so the range is 0..255 and no range check
			// against CHTTable is made here.
			final int ADDRESS = CHTDataUtil.changeInt(buffer[4]);
			// Year is two bytes, high byte first; for example 0x07,0xDE gives 2014.
			final int YEAR = CHTDataUtil.changeInt(
					buffer[5],
					buffer[6]);
			// Month, day, hour and minute are assigned straight from signed bytes, so a byte of
			// 0x80 or above becomes negative here, unlike the values read through changeInt.
			final int MONTH = buffer[7];
			final int DAY = buffer[8];
			final int HOUR = buffer[9];
			final int MINUTE = buffer[10];
			// DATA_LEN is 14 and the buffer is 25 bytes (26 minus the marker byte), so the payload
			// spans buffer indexes 11..24.
			final byte[] DATA = new byte[DATA_LEN];
			// 先頭バイトは読み込み済みのため、bufferではヘッダー長-1の位置からデータ
			System.arraycopy(
					buffer,
					HEAD_LEN - 1,
					DATA,
					0,
					DATA_LEN);
			// Count is a four-byte big-endian value; it is stored without being checked against
			// the frame limits.
			return new CHT5MinUnitData(COUNT, ADDRESS, YEAR, MONTH, DAY, HOUR, MINUTE, DATA);
		} catch (RuntimeException e) {
			return null;
		}
	}

	//======================================================================
	// 取得メソッド
	//======================================================================
	/**
	 * @return Count フレーム数
	 */
	public int getCount() {
		return Count;
	}

	/**
	 * @return Address アドレス値
	 */
	public int getAddress() {
		return Address;
	}

	/**
	 * 年月日の一致判定
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @return boolean true:一致, false:不一致
	 */
	public boolean isDate(int year, int month, int day) {
		if (Year == year && Month == month && Day == day) {
			return true;
		}
		return false;
	}

	/**
	 * @return 年
	 */
	public int getYear() {
		return Year;
	}

	/**
	 * @return 月
	 */
	public int getMonth() {
		return Month;
	}

	/**
	 * @return 日
	 */
	public int getDay() {
		return Day;
	}

	/**
	 * @return 時
	 */
	public int getHour() {
		return Hour;
	}

	/**
	 * @return 分
	 */
	public int getMinute() {
		return Minute;
	}

	/**
	 * マイメイカSW
	 * 
	 * @return CHTData CHTData
	 */
	public CHTData getMierukaSW() {
		try {
			// Each getter reads a fixed offset in the 14-byte payload; a RuntimeException here
			// gives null rather than an error.
			return new CHTData(Data[0]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * ドライブ
	 * 
	 * @return CHTData CHTData
	 */
	public CHTData getDrive() {
		try {
			return new CHTData(Data[1]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * デフロスト
	 * 
	 * @return CHTData CHTData
	 */
	public CHTData getDefrost() {
		try {
			return new CHTData(Data[2]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 散水
	 * 
	 * @return CHTData CHTData
	 */
	public CHTData getSprinkle() {
		try {
			return new CHTData(Data[3]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * アラーム
	 * 
	 * @return CHTData CHTData
	 */
	public CHTData getAlarm() {
		try {
			return new CHTData(Data[4]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 外気温(℃)
	 * 
	 * @return CHTData CHTData
	 */
	public CHTData getOutdoorTemp() {
		try {
			// Two-byte temperatures are read as signed shorts, high byte first; for example
			// 0xFF,0xF6 gives -10.
			return new CHTData(Data[5], Data[6], true);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 入口温度(℃)
	 * 
	 * @return CHTData CHTData
	 */
	public CHTData getInletTemp() {
		try {
			return new CHTData(Data[7], Data[8], true);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 出口温度(℃)
	 * 
	 * @return CHTData CHTData
	 */
	public CHTData getOutletTemp() {
		try {
			return new CHTData(Data[9], Data[10], true);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * ポンプ周波数（Hz)
	 * 
	 * @return CHTData CHTData
	 */
	public CHTData getPumpFrequency() {
		try {
			// Pump frequency is read as an unsigned two-byte value in the range 0..65535, unlike
			// the temperatures.
			return new CHTData(Data[11], Data[12]);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * 駆動容量
	 * 
	 * @return CHTData CHTData
	 */
	public CHTData getDriveCapacity() {
		try {
			return new CHTData(Data[13]);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
//==============================================================================
// end of file
//==============================================================================
