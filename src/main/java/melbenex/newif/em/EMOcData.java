/*
 * Parses one outdoor-unit energy record from a ByteArrayInputStream. The record is a format byte
 * that must be 0, then 21 bytes: a skipped 4-byte counter, address, 2-byte year, month, day, hour,
 * minute, two 4-byte energy values and a 2-byte temperature, each converted by EMDataUtil.
 * Subclass create factories call read, and the getters return the fields.
 */
package melbenex.newif.em;

import java.io.ByteArrayInputStream;

/**
 * 室外機のエネルギー管理データ（5分・30分・日・月・年で共通の形式）
 */
public abstract class EMOcData {

	/** 1レコードの長さ（フォーマット1 + 先頭11 + 実績4 + 推定4 + 外気温2） */
	protected static final int STORAGE_STYLE_LEN = 22;

	private int Address;

	private int Year;

	private int Month;

	private int Day;

	private int Hour;

	private int Minute;

	private Integer EnergyActual;

	private Integer EnergyEstimated;

	private Short OutdoorTemp;

	/**
	 * 1レコードを読み込む<br>
	 * フォーマットが0でない、またはデータが足りない場合はfalse
	 */
	protected boolean read(ByteArrayInputStream is) {
		try {
			int format = is.read();
			if (0 != format)
				return false;

			byte[] work = new byte[STORAGE_STYLE_LEN - 1];
			// A short read, including -1 at end of stream, returns false before any field is set.
			int readedLen = is.read(work, 0, work.length);

			if (readedLen != work.length)
				return false;

			int counter = 0;

			// 通し番号（4バイト）は使わない
			counter += 4;

			Address = EMDataUtil.changeInt(work[counter++]);
			// Java evaluates arguments left to right, so each counter++ takes the next byte in
			// order; 4+1+2+1+1+1+1+4+4+2 uses all 21.
			Year = EMDataUtil.changeInt(work[counter++], work[counter++]);
			Month = EMDataUtil.changeInt(work[counter++]);
			Day = EMDataUtil.changeInt(work[counter++]);
			Hour = EMDataUtil.changeInt(work[counter++]);
			Minute = EMDataUtil.changeInt(work[counter++]);

			EnergyActual = EMDataUtil.changeElectricEnergy(work[counter++], work[counter++],
					work[counter++], work[counter++]);
			EnergyEstimated = EMDataUtil.changeElectricEnergy(work[counter++], work[counter++],
					work[counter++], work[counter++]);
			OutdoorTemp = EMDataUtil.changeTemp(work[counter++], work[counter++]);

			return true;
		} catch (RuntimeException e) {
			return false;
		}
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

	public Integer getEnergyActual() {
		return EnergyActual;
	}

	public Integer getEnergyEstimated() {
		return EnergyEstimated;
	}

	public Short getOutdoorTemp() {
		return OutdoorTemp;
	}
}
