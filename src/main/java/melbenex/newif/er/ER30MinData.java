/*
 * Decodes a fixed 4900-byte record, copied from just after a 12-byte header, into per-client
 * readings. Getters convert a client code into an offset within one region, read a big-endian
 * field and return null for that field's marker: all-ones for unsigned and wide fields, 0x7FFF for
 * signed two-byte ones. Oc regions subtract 51 from the code, the Ahc region subtracts 201 and the
 * rest subtract 1; every region holds 50 entries. The constructor fills the buffer once and the
 * getters only read it.
 */
package melbenex.newif.er;

public class ER30MinData extends ERData {
	/**
	 * The constructor's raw array must hold at least 12 + 4900 = 4912 bytes.
	 */
	public static final int DATA_LEN = 4900;
	
	private byte[] Data = new byte[DATA_LEN];
	
	public ER30MinData(byte[] Data)
	{
		// Only bytes 12..4911 of the raw array are copied; a shorter array makes System.arraycopy
		// throw IndexOutOfBoundsException.
		super(Data);
		// payload starts after the 12-byte header
		System.arraycopy(Data, 12, this.Data, 0, DATA_LEN);
	}
	
	public Integer getOcElectricEnergy(int ClientCode)
	{
		int RpOfs = 0;
		// Code 51 reads bytes 0..3 and code 100 reads 196..199; a code below 51 throws, and one
		// above 100 reads into the next region.
		RpOfs += ((ClientCode - 51) * 4);
		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getOcElectricPower(int ClientCode)
	{
		int RpOfs = 200;
		// Same 4-byte layout shifted by 200: code 52 reads 204..207.
		RpOfs += ((ClientCode - 51) * 4);
		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getOcCop(int ClientCode)
	{
		int RpOfs = 400;
		// Unsigned two-byte entries at 400..499, so 0xFFFF, which is 65535, is the only null
		// marker.
		RpOfs += ((ClientCode - 51) * 2);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1]);
		if (val == 0xFFFF) return null;
		return new Integer(val);
	}
	
	public Short getOcOutTemp(int ClientCode)
	{
		int RpOfs = 500;
		RpOfs += ((ClientCode - 51) * 2);

		// Signed read: bytes 0xFF, 0x38 give -200. The marker is 0x7FFF, which is 32767; two 0xFF
		// bytes give -1 and are returned as a value, not null.
		short val = changeShort(Data[RpOfs+0], Data[RpOfs+1]);
		if (val == 0x7FFF) return null;
		return new Short(val);
	}
	
	public Short getIcSetTempCool(int ClientCode)
	{
		int RpOfs = 600;
		// Ic regions subtract 1: code 1 reads 600..601 and code 50 reads 698..699.
		RpOfs += ((ClientCode - 1) * 2);

		short val = changeShort(Data[RpOfs+0], Data[RpOfs+1]);
		if (val == 0x7FFF) return null;
		return new Short(val);
	}
	
	public Short getIcSetTempHeat(int ClientCode)
	{
		int RpOfs = 700;
		RpOfs += ((ClientCode - 1) * 2);

		short val = changeShort(Data[RpOfs+0], Data[RpOfs+1]);
		if (val == 0x7FFF) return null;
		return new Short(val);
	}
	
	public Short getIcRoomTemp(int ClientCode)
	{
		int RpOfs = 800;
		RpOfs += ((ClientCode - 1) * 2);

		short val = changeShort(Data[RpOfs+0], Data[RpOfs+1]);
		if (val == 0x7FFF) return null;
		return new Short(val);
	}
	
	public Integer getIcFanTime(int ClientCode)
	{
		int RpOfs = 900;
		// From here the 4-byte Ic regions sit 200 bytes apart, 900 through 2700, each indexed as
		// (code - 1) * 4.
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcFanTimeCool(int ClientCode)
	{
		int RpOfs = 1100;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcFanTimeHeat(int ClientCode)
	{
		int RpOfs = 1300;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcThermoTime(int ClientCode)
	{
		int RpOfs = 1500;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcThermoTimeCool(int ClientCode)
	{
		int RpOfs = 1700;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcThermoTimeHeat(int ClientCode)
	{
		int RpOfs = 1900;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcThermoStartStopCnt(int ClientCode)
	{
		int RpOfs = 2100;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcSaveValue(int ClientCode)
	{
		int RpOfs = 2300;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcSaveValueCool(int ClientCode)
	{
		int RpOfs = 2500;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcSaveValueHeat(int ClientCode)
	{
		int RpOfs = 2700;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}

	public Long getIcElectricEnergy(int ClientCode)
	{
		int RpOfs = 2900;
		// Eight-byte entries span 2900..3299; code 50 reads 3292..3299.
		RpOfs += ((ClientCode - 1) * 8);

		long val = changeLong(Data[RpOfs+0], Data[RpOfs+1],
            		  Data[RpOfs+2], Data[RpOfs+3],
            		  Data[RpOfs+4], Data[RpOfs+5],
            		  Data[RpOfs+6], Data[RpOfs+7]);
		// Only eight 0xFF bytes, the long -1, become null.
		if (val == 0xFFFFFFFFFFFFFFFFL) return null;
		return new Long(val);
	}
	
	public byte getMcpDataUnit1(int ClientCode)
	{
		int RpOfs = 3300;
		// 20-byte records from 3300 to 4299: four pairs of a unit byte and a 4-byte value at
		// record offsets 0 and 1, 5 and 6, 10 and 11, 15 and 16.
		RpOfs += ((ClientCode - 1) * 20);
		// Unit bytes have no marker check and come back raw.
		byte val = Data[RpOfs+0];
		return val;
	}
	public Integer getMcpData1(int ClientCode)
	{
		int RpOfs = 3300;
		RpOfs += ((ClientCode - 1) * 20);
		RpOfs += 1;

		int val = changeInt(Data[RpOfs + 0], Data[RpOfs + 1],
                		Data[RpOfs + 2], Data[RpOfs + 3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	public byte getMcpDataUnit2(int ClientCode)
	{
		int RpOfs = 3300;
		RpOfs += ((ClientCode - 1) * 20);
		RpOfs += 5;

		byte val = Data[RpOfs+0];
		return val;
	}
	public Integer getMcpData2(int ClientCode)
	{
		int RpOfs = 3300;
		RpOfs += ((ClientCode - 1) * 20);
		RpOfs += 6;

		
		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1],
                		  Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	public byte getMcpDataUnit3(int ClientCode)
	{
		int RpOfs = 3300;
		RpOfs += ((ClientCode - 1) * 20);
		RpOfs += 10;

		byte val = Data[RpOfs+0];
		return val;
	}
	public Integer getMcpData3(int ClientCode)
	{
		int RpOfs = 3300;
		RpOfs += ((ClientCode - 1) * 20);
		// Example: code 2, third value, reads 3300 + 20 + 11 = 3331 through 3334.
		RpOfs += 11;

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1],
                		  Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	public byte getMcpDataUnit4(int ClientCode)
	{
		int RpOfs = 3300;
		RpOfs += ((ClientCode - 1) * 20);
		RpOfs += 15;

		byte val = Data[RpOfs+0];
		return val;
	}
	public Integer getMcpData4(int ClientCode)
	{
		int RpOfs = 3300;
		RpOfs += ((ClientCode - 1) * 20);
		RpOfs += 16;

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1],
                		  Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}

	public byte getMctDataUnit1(int ClientCode)
	{
		int RpOfs = 4300;
		// 6-byte records from 4300 to 4599: unit byte at 0, signed short at 1..2, unit byte at 3,
		// signed short at 4..5.
		RpOfs += ((ClientCode - 1) * 6);
		byte val = Data[RpOfs+0];
		return val;
	}
	public Short getMctData1(int ClientCode)
	{
		int RpOfs = 4300;
		RpOfs += ((ClientCode - 1) * 6);
		RpOfs += 1;

		short val = changeShort(Data[RpOfs + 0], Data[RpOfs + 1]);
		if (val == 0x7FFF) return null;
		return new Short(val);
	}
	public byte getMctDataUnit2(int ClientCode)
	{
		int RpOfs = 4300;
		RpOfs += ((ClientCode - 1) * 6);
		RpOfs += 3;

		byte val = Data[RpOfs+0];
		return val;
	}
	public Short getMctData2(int ClientCode)
	{
		int RpOfs = 4300;
		RpOfs += ((ClientCode - 1) * 6);
		// Example: code 3 reads 4300 + 12 + 4 = 4316..4317.
		RpOfs += 4;

		
		short val = changeShort(Data[RpOfs+0], Data[RpOfs+1]);
		if (val == 0x7FFF) return null;
		return new Short(val);
	}

	public byte getAhcDataUnit1(int ClientCode)
	{
		int RpOfs = 4600;
		// Only codes 201..250 land inside 4600..4899: code 201 starts at 4600 and code 250 at
		// 4894, ending on the array's last byte, so code 251 throws
		// ArrayIndexOutOfBoundsException.
		RpOfs += ((ClientCode - 201) * 6);
		byte val = Data[RpOfs+0];
		return val;
	}
	public Short getAhcData1(int ClientCode)
	{
		int RpOfs = 4600;
		RpOfs += ((ClientCode - 201) * 6);
		RpOfs += 1;

		short val = changeShort(Data[RpOfs + 0], Data[RpOfs + 1]);
		if (val == 0x7FFF) return null;
		return new Short(val);
	}
	public byte getAhcDataUnit2(int ClientCode)
	{
		int RpOfs = 4600;
		RpOfs += ((ClientCode - 201) * 6);
		RpOfs += 3;

		byte val = Data[RpOfs+0];
		return val;
	}
	public Short getAhcData2(int ClientCode)
	{
		int RpOfs = 4600;
		RpOfs += ((ClientCode - 201) * 6);
		// Example: code 203 reads 4600 + 12 + 4 = 4616..4617.
		RpOfs += 4;

		
		short val = changeShort(Data[RpOfs+0], Data[RpOfs+1]);
		if (val == 0x7FFF) return null;
		return new Short(val);
	}

	// big-endian byte assembly
	private static short changeShort(byte b1, byte b2)
	{
		// The masks drop sign extension from byte promotion, and the cast back to short restores
		// the sign: 0x80, 0x00 gives 0x8000, which is -32768.
		return (short) ((b1 << Short.SIZE - Byte.SIZE * 1) & 0xFF00
		| (b2 << Short.SIZE - Byte.SIZE * 2) & 0x00FF);
	}

	private static int changeInt(byte b1, byte b2, byte b3, byte b4)
	{
		// Shift distances work out to 24, 16, 8 and 0 because subtraction binds tighter than <<;
		// each mask removes the high bits a negative byte spreads when promoted to int.
		return (b1 << Integer.SIZE - Byte.SIZE * 1) & 0xFF000000
		| (b2 << Integer.SIZE - Byte.SIZE * 2) & 0x00FF0000
		| (b3 << Integer.SIZE - Byte.SIZE * 3) & 0x0000FF00
		| (b4 << Integer.SIZE - Byte.SIZE * 4) & 0x000000FF;
	}
	
	/**
	 * Zero-extended, so the result stays in 0..65535, unlike changeShort, which yields a signed
	 * value.
	 */
	private static int changeInt(byte b1, byte b2)
	{
		return (b1 << Integer.SIZE - Byte.SIZE * 3) & 0x0000FF00
		| (b2 << Integer.SIZE - Byte.SIZE * 4) & 0x000000FF;
	}
	
	private static long changeLong(byte b1, byte b2, byte b3, byte b4,
			byte b5, byte b6, byte b7, byte b8)
	{
		// Each byte is widened to long before shifting because an int shift uses only the low five
		// bits of the distance; on an int, << 56 would move by 24.
		return (((long) b1) << Long.SIZE - Byte.SIZE * 1) & 0xFF00000000000000L
		| (((long) b2) << Long.SIZE - Byte.SIZE * 2) & 0x00FF000000000000L
		| (((long) b3) << Long.SIZE - Byte.SIZE * 3) & 0x0000FF0000000000L
		| (((long) b4) << Long.SIZE - Byte.SIZE * 4) & 0x000000FF00000000L
		| (((long) b5) << Long.SIZE - Byte.SIZE * 5) & 0x00000000FF000000L
		| (((long) b6) << Long.SIZE - Byte.SIZE * 6) & 0x0000000000FF0000L
		| (((long) b7) << Long.SIZE - Byte.SIZE * 7) & 0x000000000000FF00L
		| (((long) b8) << Long.SIZE - Byte.SIZE * 8) & 0x00000000000000FFL;
	}
}
