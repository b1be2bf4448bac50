/*
 * Decodes a fixed 3900-byte record, copied from just after a 12-byte header, into per-client
 * values. Each getter turns a client code into an offset inside one region, reads a big-endian
 * field with a private assembly helper and maps the all-ones field to null. Oc regions subtract 51
 * from the code, the others subtract 1, and each region holds 50 entries. The constructor fills
 * the buffer once; the getters only read it.
 */
package melbenex.newif.er;

public class ER1YearData extends ERData {
	/**
	 * The raw array given to the constructor must hold at least 12 + 3900 = 3912 bytes.
	 */
	public static final int DATA_LEN = 3900;
	
	private byte[] Data = new byte[DATA_LEN];
	
	public ER1YearData(byte[] Data)
	{
		// Only bytes 12..3911 are kept here; a shorter array makes System.arraycopy throw
		// IndexOutOfBoundsException.
		super(Data);
		// payload starts after the 12-byte header
		System.arraycopy(Data, 12, this.Data, 0, DATA_LEN);
	}
	
	public Integer getOcElectricEnergy(int ClientCode)
	{
		int RpOfs = 0;
		// Code 51 reads bytes 0..3 and code 100 reads 196..199; a code below 51 throws, and one
		// above 100 reads the next region without error.
		RpOfs += ((ClientCode - 51) * 4);
		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		// 0xFFFFFFFF is the int -1, so four 0xFF bytes return null.
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getOcCop(int ClientCode)
	{
		int RpOfs = 200;
		RpOfs += ((ClientCode - 51) * 2);

		// The two-byte helper is unsigned, so 0xFFFF means 65535 here; code 51 reads 200..201 and
		// code 100 reads 298..299.
		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1]);
		if (val == 0xFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcFanTime(int ClientCode)
	{
		int RpOfs = 300;
		// Ic regions subtract 1: code 1 reads 300..303 and code 50 reads 496..499; the 4-byte
		// regions that follow repeat this 200 bytes apart.
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcFanTimeCool(int ClientCode)
	{
		int RpOfs = 500;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcFanTimeHeat(int ClientCode)
	{
		int RpOfs = 700;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcThermoTime(int ClientCode)
	{
		int RpOfs = 900;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcThermoTimeCool(int ClientCode)
	{
		int RpOfs = 1100;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcThermoTimeHeat(int ClientCode)
	{
		int RpOfs = 1300;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcSaveValue(int ClientCode)
	{
		int RpOfs = 1500;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcSaveValueCool(int ClientCode)
	{
		int RpOfs = 1700;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	
	public Integer getIcSaveValueHeat(int ClientCode)
	{
		int RpOfs = 1900;
		RpOfs += ((ClientCode - 1) * 4);

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1], Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}

	public Long getIcElectricEnergy(int ClientCode)
	{
		int RpOfs = 2100;
		RpOfs += ((ClientCode - 1) * 8);

		long val = changeLong(Data[RpOfs+0], Data[RpOfs+1],
            		  Data[RpOfs+2], Data[RpOfs+3],
            		  Data[RpOfs+4], Data[RpOfs+5],
            		  Data[RpOfs+6], Data[RpOfs+7]);
		// Only eight 0xFF bytes, the long -1, become null.
		if (val == 0xFFFFFFFFFFFFFFFFL) return null;
		return new Long(val);
	}
	
	public Long getIcTargetEnergy(int ClientCode)
	{
		int RpOfs = 2500;
		RpOfs += ((ClientCode - 1) * 8);

		long val = changeLong(Data[RpOfs+0], Data[RpOfs+1],
            		  Data[RpOfs+2], Data[RpOfs+3],
            		  Data[RpOfs+4], Data[RpOfs+5],
            		  Data[RpOfs+6], Data[RpOfs+7]);
		if (val == 0xFFFFFFFFFFFFFFFFL) return null;
		return new Long(val);
	}
	
	public byte getMcpDataUnit1(int ClientCode)
	{
		int RpOfs = 2900;
		// Each client has a 20-byte record of four pairs, a unit byte then a 4-byte value, at
		// record offsets 0 and 1, 5 and 6, 10 and 11, 15 and 16.
		RpOfs += ((ClientCode - 1) * 20);
		// Unit bytes come back raw with no null marker.
		byte val = Data[RpOfs+0];
		return val;
	}
	public Integer getMcpData1(int ClientCode)
	{
		int RpOfs = 2900;
		RpOfs += ((ClientCode - 1) * 20);
		RpOfs += 1;

		int val = changeInt(Data[RpOfs + 0], Data[RpOfs + 1],
                		Data[RpOfs + 2], Data[RpOfs + 3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	public byte getMcpDataUnit2(int ClientCode)
	{
		int RpOfs = 2900;
		RpOfs += ((ClientCode - 1) * 20);
		RpOfs += 5;

		byte val = Data[RpOfs+0];
		return val;
	}
	public Integer getMcpData2(int ClientCode)
	{
		int RpOfs = 2900;
		RpOfs += ((ClientCode - 1) * 20);
		RpOfs += 6;

		
		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1],
                		  Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	public byte getMcpDataUnit3(int ClientCode)
	{
		int RpOfs = 2900;
		RpOfs += ((ClientCode - 1) * 20);
		RpOfs += 10;

		byte val = Data[RpOfs+0];
		return val;
	}
	public Integer getMcpData3(int ClientCode)
	{
		int RpOfs = 2900;
		RpOfs += ((ClientCode - 1) * 20);
		// Example: code 2 reads 2900 + 20 + 11 = 2931 through 2934.
		RpOfs += 11;

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1],
                		  Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}
	public byte getMcpDataUnit4(int ClientCode)
	{
		int RpOfs = 2900;
		RpOfs += ((ClientCode - 1) * 20);
		RpOfs += 15;

		byte val = Data[RpOfs+0];
		return val;
	}
	public Integer getMcpData4(int ClientCode)
	{
		int RpOfs = 2900;
		RpOfs += ((ClientCode - 1) * 20);
		RpOfs += 16;

		int val = changeInt(Data[RpOfs+0], Data[RpOfs+1],
                		  Data[RpOfs+2], Data[RpOfs+3]);
		if (val == 0xFFFFFFFF) return null;
		return new Integer(val);
	}

	// big-endian byte assembly
	private static int changeInt(byte b1, byte b2, byte b3, byte b4)
	{
		// Shift distances are 24, 16, 8 and 0 because subtraction binds tighter than <<, and &
		// binds tighter than |. The masks strip sign extension: byte 0x80 promotes to 0xFFFFFF80,
		// shifted by 16 gives 0xFF800000, and 0x00FF0000 keeps 0x00800000.
		return (b1 << Integer.SIZE - Byte.SIZE * 1) & 0xFF000000
		| (b2 << Integer.SIZE - Byte.SIZE * 2) & 0x00FF0000
		| (b3 << Integer.SIZE - Byte.SIZE * 3) & 0x0000FF00
		| (b4 << Integer.SIZE - Byte.SIZE * 4) & 0x000000FF;
	}
	
	/**
	 * Zero-extended into the low 16 bits: 0x01, 0xF4 gives 500, and two 0xFF bytes give 65535.
	 */
	private static int changeInt(byte b1, byte b2)
	{
		return (b1 << Integer.SIZE - Byte.SIZE * 3) & 0x0000FF00
		| (b2 << Integer.SIZE - Byte.SIZE * 4) & 0x000000FF;
	}
	
	/**
	 * Each byte is widened to long before shifting, since an int shift uses only the low five bits
	 * of the distance, so << 56 on an int would move by 24.
	 */
	private static long changeLong(byte b1, byte b2, byte b3, byte b4,
			byte b5, byte b6, byte b7, byte b8)
	{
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
