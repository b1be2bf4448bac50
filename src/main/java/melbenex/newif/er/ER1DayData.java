/*
 * Keeps a 4900-byte copy of a record's data area, the bytes that follow a 12-byte header, and
 * decodes single fields from it on request. The superclass receives the whole array first. Each
 * getter works out an offset as a fixed block base plus (num minus the block's first number) times
 * a stride. It then decodes that many big-endian bytes with one of the private change helpers. Oc
 * blocks number from 51, Ic, Mcp and Mct blocks from 1, and Ahc from 201. Decoded values equal to
 * a block's no-data mark come back as null, while unit bytes are returned raw.
 */
package melbenex.newif.er;

/**
 *(g小+m小型e∴U1)日データのデータ部を扱う。
 */

public class ER1DayData extends ERData {
	/**
	 * Length of the area copied out of each record; the last block (base 4600, stride 6) ends
	 * exactly at byte 4899 when num is 250.
	 */
	public static final int DATA_LEN = 4900;

	// データ域バイト列
	private byte[] Data;

	/**
	 * The input must hold at least 12 + 4900 = 4912 bytes, or arraycopy throws
	 * IndexOutOfBoundsException; Data is a separate array, so later writes to the input do not
	 * change what the getters read.
	 */
	public ER1DayData(byte[] bytes) {
		super(bytes);
		// データ域切出し(先頭12バイトはヘッダ)
		Data = new byte[DATA_LEN];
		System.arraycopy(bytes, 12, Data, 0, DATA_LEN);
	}

	// 電力量(圧縮機)
	public Integer getOcElectricEnergy( int num ) {
		// Bytes 0-199 hold 50 four-byte slots for num 51 to 100; num 53, for example, reads bytes
		// 8-11. No range check is made, so an index outside Data throws
		// ArrayIndexOutOfBoundsException.
		int index = 0 + (num - 51) * 4;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		// -1 results only when all four bytes are 0xFF, which is returned as null for no data.
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	// 総負荷/総入力(圧縮機)
	public Integer getOcCop( int num ) {
		// The slot is read through the two-byte changeInt, which is unsigned (0 to 65535), so the
		// no-data mark here is 65535 (both bytes 0xFF) rather than -1.
		int index = 200 + (num - 51) * 2;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1]);
		if ( value == 65535 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	// 外気温(圧縮機)
	public Short getOcOutTemp( int num ) {
		// Signed two-byte value: 32767 (0x7FFF) means no data, while bytes 0xFF 0x38, for example,
		// decode to -200.
		int index = 300 + (num - 51) * 2;
		short value = ER1DayData.changeShort(Data[index + 0], Data[index + 1]);
		if ( value == 32767 ) {
			return null;
		} else {
			return new Short(value);
		}
	}
	// 設定温度冷房(冷媒分岐ユニット)
	public Short getIcSetTempCool( int num ) {
		// Ic slots number from 1: num 1 reads bytes 400-401 and num 50 reads 498-499, the last
		// slot before the heating block at 500.
		int index = 400 + (num - 1) * 2;
		short value = ER1DayData.changeShort(Data[index + 0], Data[index + 1]);
		if ( value == 32767 ) {
			return null;
		} else {
			return new Short(value);
		}
	}
	// 設定温度暖房(冷媒分岐ユニット)
	public Short getIcSetTempHeat( int num ) {
		int index = 500 + (num - 1) * 2;
		short value = ER1DayData.changeShort(Data[index + 0], Data[index + 1]);
		if ( value == 32767 ) {
			return null;
		} else {
			return new Short(value);
		}
	}
	// 室内温度(冷媒分岐ユニット)
	public Short getIcRoomTemp( int num ) {
		int index = 600 + (num - 1) * 2;
		short value = ER1DayData.changeShort(Data[index + 0], Data[index + 1]);
		if ( value == 32767 ) {
			return null;
		} else {
			return new Short(value);
		}
	}
	// ファン動作時間(冷媒分岐ユニット)
	public Integer getIcFanTime( int num ) {			// 累積
		// The three fan-time blocks at 700, 900 and 1100 each span 200 bytes of four-byte slots,
		// enough for num 1 to 50.
		int index = 700 + (num - 1) * 4;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	public Integer getIcFanTimeCool( int num ) {		// 冷房
		int index = 900 + (num - 1) * 4;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	public Integer getIcFanTimeHeat( int num ) {		// 暖房
		int index = 1100 + (num - 1) * 4;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	// サーモON時間(冷媒分岐ユニット)
	public Integer getIcThermoTime( int num ) {
		// Same four-byte layout as the fan times, with thermo times at 1300, 1500 and 1700.
		int index = 1300 + (num - 1) * 4;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	public Integer getIcThermoTimeCool( int num ) {
		int index = 1500 + (num - 1) * 4;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	public Integer getIcThermoTimeHeat( int num ) {
		int index = 1700 + (num - 1) * 4;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	// 保存値(冷媒分岐ユニット)
	public Integer getIcSaveValue( int num ) {
		// Save values continue the pattern at 1900, 2100 and 2300; num 2 here reads bytes
		// 1904-1907.
		int index = 1900 + (num - 1) * 4;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	public Integer getIcSaveValueCool( int num ) {
		int index = 2100 + (num - 1) * 4;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	public Integer getIcSaveValueHeat( int num ) {
		int index = 2300 + (num - 1) * 4;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	// 積算電力量(冷媒分岐ユニット)
	public Long getIcElectricEnergy( int num ) {
		// Eight-byte slots: num 2 reads bytes 2508-2515, and -1 appears only when all eight bytes
		// are 0xFF.
		int index = 2500 + (num - 1) * 8;
		long value = ER1DayData.changeLong(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3],
										   Data[index + 4], Data[index + 5], Data[index + 6], Data[index + 7]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Long(value);
		}
	}
	// 積算目標値(冷媒分岐ユニット)
	public Long getIcTargetEnergy( int num ) {
		int index = 2900 + (num - 1) * 8;
		long value = ER1DayData.changeLong(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3],
										   Data[index + 4], Data[index + 5], Data[index + 6], Data[index + 7]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Long(value);
		}
	}
	// メイン計測1
	public byte getMcpDataUnit1( int num ) {
		// Each num owns a 20-byte Mcp record made of four 5-byte pairs, each a raw unit byte
		// followed by a four-byte value; the unit byte has no no-data check.
		return Data[3300 + (num - 1) * 20];
	}
	public Integer getMcpData1( int num ) {
		int index = 3301 + (num - 1) * 20;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	// メイン計測2
	public byte getMcpDataUnit2( int num ) {
		return Data[3305 + (num - 1) * 20];
	}
	public Integer getMcpData2( int num ) {
		// For num 3 the second pair starts at 3300 + 2*20 + 5 = 3345, so its value spans bytes
		// 3346-3349.
		int index = 3306 + (num - 1) * 20;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	// メイン計測3
	public byte getMcpDataUnit3( int num ) {
		return Data[3310 + (num - 1) * 20];
	}
	public Integer getMcpData3( int num ) {
		int index = 3311 + (num - 1) * 20;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	// メイン計測4
	public byte getMcpDataUnit4( int num ) {
		return Data[3315 + (num - 1) * 20];
	}
	public Integer getMcpData4( int num ) {
		int index = 3316 + (num - 1) * 20;
		int value = ER1DayData.changeInt(Data[index + 0], Data[index + 1], Data[index + 2], Data[index + 3]);
		if ( value == -1 ) {
			return null;
		} else {
			return new Integer(value);
		}
	}
	// サブ計測1
	public byte getMctDataUnit1( int num ) {
		// Mct records take 6 bytes per num: a unit byte at +0, a value at +1 and +2, a second unit
		// byte at +3 and a value at +4 and +5.
		return Data[4300 + (num - 1) * 6];
	}
	public Short getMctData1( int num ) {
		int index = 4301 + (num - 1) * 6;
		short value = ER1DayData.changeShort(Data[index + 0], Data[index + 1]);
		if ( value == 32767 ) {
			return null;
		} else {
			return new Short(value);
		}
	}
	// サブ計測2
	public byte getMctDataUnit2( int num ) {
		return Data[4303 + (num - 1) * 6];
	}
	public Short getMctData2( int num ) {
		int index = 4304 + (num - 1) * 6;
		short value = ER1DayData.changeShort(Data[index + 0], Data[index + 1]);
		if ( value == 32767 ) {
			return null;
		} else {
			return new Short(value);
		}
	}
	// ユニット箇所計測1
	public byte getAhcDataUnit1( int num ) {
		// Ahc entries number from 201, so num 201 reads the record at 4600 and num 250 reads the
		// last one, ending at 4899.
		return Data[4600 + (num - 201) * 6];
	}
	public Short getAhcData1( int num ) {
		int index = 4601 + (num - 201) * 6;
		short value = ER1DayData.changeShort(Data[index + 0], Data[index + 1]);
		if ( value == 32767 ) {
			return null;
		} else {
			return new Short(value);
		}
	}
	// ユニット箇所計測2
	public byte getAhcDataUnit2( int num ) {
		return Data[4603 + (num - 201) * 6];
	}
	public Short getAhcData2( int num ) {
		int index = 4604 + (num - 201) * 6;
		short value = ER1DayData.changeShort(Data[index + 0], Data[index + 1]);
		if ( value == 32767 ) {
			return null;
		} else {
			return new Short(value);
		}
	}

	/**
	 * Big-endian signed 16-bit decode. The high byte is shifted and masked to 0xff00, and the low
	 * byte is masked to 0xff so its sign extension cannot set the upper bits. Casting back to
	 * short restores the sign.
	 */
	private static short changeShort(byte i, byte j) {
		short x1 = (short)(((short)i << 8) & 0x0000ff00); 
		short x2 = (short)(((short)j << 0) & 0x000000ff); 
		return (short)(x1 | x2);
	}
	
	/**
	 * Big-endian 32-bit decode. Casting each byte to int sign-extends it, so each mask keeps only
	 * that byte's own eight bits; for example 0x00 0x00 0x01 0x2C gives 300.
	 */
	private static int changeInt(byte i, byte j, byte k, byte l) {
		int x1 = ((int)i << 24) & 0xff000000; 
		int x2 = ((int)j << 16) & 0x00ff0000; 
		int x3 = ((int)k << 8) & 0x0000ff00; 
		int x4 = ((int)l << 0) & 0x000000ff; 
		return x1 | x2 | x3 | x4;
	}

	/**
	 * Nothing reaches the sign bit, so this overload always yields 0 to 65535.
	 */
	private static int changeInt(byte i, byte j) {
		int x3 = ((int)i << 8) & 0x0000ff00; 
		int x4 = ((int)j << 0) & 0x000000ff; 
		return x3 | x4;
	}

	/**
	 * Built the same way as the 32-bit decode; the top byte shifted to bit 56 carries the sign, so
	 * all-0xFF input decodes to -1.
	 */
	private static long changeLong(byte i, byte j, byte k, byte l,
								   byte m, byte n, byte o, byte p) {
		long x1 = ((long)i << 56) & 0xff00000000000000L;
		long x2 = ((long)j << 48) & 0x00ff000000000000L; 
		long x3 = ((long)k << 40) & 0x0000ff0000000000L; 
		long x4 = ((long)l << 32) & 0x000000ff00000000L; 
		long x5 = ((long)m << 24) & 0x00000000ff000000L; 
		long x6 = ((long)n << 16) & 0x0000000000ff0000L; 
		long x7 = ((long)o << 8) & 0x000000000000ff00L; 
		long x8 = ((long)p << 0) & 0x00000000000000ffL; 
		return x1 | x2 | x3 | x4 | x5 | x6 | x7 | x8;
	}
}
