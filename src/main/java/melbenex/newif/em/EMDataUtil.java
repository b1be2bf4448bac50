/*
 * Converts between big-endian byte sequences and Java integers for the 1-, 2- and 4-byte fields of
 * stored records, and maps a reserved bit pattern to null in each direction. Readers check the
 * matching isXInvalidValue before decoding and return null on a match. Writers emit the
 * getXInvalidValue bytes when given null, so a null value survives a round trip.
 */
package melbenex.newif.em;

public class EMDataUtil {

	private EMDataUtil() {
	}

	/**
	 * Keeps only the low 16 bits, most significant byte first: 0x1234 gives {0x12, 0x34}, and any
	 * bits above 16 are dropped.
	 */
	protected static byte[] changeByte2Array(int value) {
		byte[] bytes = new byte[2];
		bytes[0] = (byte) ((value & 0xff00) >>> (8 * 1));
		bytes[1] = (byte) ((value & 0xff) >>> (8 * 0));
		return bytes;
	}

	/**
	 * Splits all 32 bits big-endian, so -2 gives {0xff, 0xff, 0xff, 0xfe}.
	 */
	protected static byte[] changeByte4Array(int value) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) ((value & 0xff000000) >>> (8 * 3));
		bytes[1] = (byte) ((value & 0x00ff0000) >>> (8 * 2));
		bytes[2] = (byte) ((value & 0x0000ff00) >>> (8 * 1));
		bytes[3] = (byte) ((value & 0x000000ff) >>> (8 * 0));
		return bytes;
	}

	/**
	 * Masking with 0xff undoes the sign extension of the byte-to-int cast, so byte 0xff gives 255,
	 * not -1.
	 */
	protected static int changeInt(byte value) {
		return (((int) value << (8 * 0)) & 0xff);
	}

	protected static int changeInt(byte byte1, byte byte2) {
		return ((((int) byte1 << (8 * 1)) & 0xff00)
				| (((int) byte2 << (8 * 0)) & 0xff));
	}

	/**
	 * Each byte is masked to its own position, so sign extension cannot spill into the higher
	 * bytes; the result is a signed int, and four 0xff bytes give -1.
	 */
	protected static int changeInt(byte byte1, byte byte2, byte byte3, byte byte4) {
		return ((((int) byte1 << (8 * 3)) & 0xff000000)
				| (((int) byte2 << (8 * 2)) & 0x00ff0000)
				| (((int) byte3 << (8 * 1)) & 0x0000ff00) | (((int) byte4 << (8 * 0)) & 0x000000ff));
	}

	protected static int changeMcpDataUnit(byte value) {
		return changeInt(value);
	}

	protected static byte[] changeMcpData(Integer value) {

		if (value == null) {
			return getUIntInvalidValue();
		}

		return changeByte4Array(value.intValue());
	}

	protected static Integer changeMcpData(byte byte1, byte byte2, byte byte3, byte byte4) {

		// Only all four bytes equal to 0xff mean no value; any other pattern, including three 0xff
		// bytes, is decoded as a number.
		if (isUIntInvalidValue(byte1, byte2, byte3, byte4))
			return null;

		int value = changeInt(byte1, byte2, byte3, byte4);
		return new Integer(value);
	}

	protected static Integer changeElectricEnergy(byte byte1, byte byte2, byte byte3, byte byte4) {

		if (isUIntInvalidValue(byte1, byte2, byte3, byte4))
			return null;

		int value = changeInt(byte1, byte2, byte3, byte4);
		return new Integer(value);
	}

	protected static byte[] changeElectricEnergy(Integer value) {

		if (value == null)
			return getUIntInvalidValue();

		return changeByte4Array(value.intValue());
	}

	/**
	 * Decodes unsigned, so bytes 0xff, 0xfe give 65534; changeTemp differs here.
	 */
	protected static Integer changeCOP(byte byte1, byte byte2) {
		if (isShortInvalidValue(byte1, byte2))
			return null;

		int value = changeInt(byte1, byte2);
		return new Integer(value);
	}

	protected static byte[] changeCOP(Integer value) {
		if (value == null)
			return getShortInvalidValue();
		return changeByte2Array(value.intValue());
	}

	protected static Short changeTemp(byte byte1, byte byte2) {
		if (isShortInvalidValue(byte1, byte2))
			return null;

		int value = changeInt(byte1, byte2);

		// Narrowing to short restores the sign: bytes 0xff, 0xfe give 65534 before the cast and -2
		// after it.
		return new Short((short) value);

	}

	protected static byte[] changeTemp(Short value) {
		if (value == null)
			return getShortInvalidValue();

		return changeByte2Array(value.intValue());
	}

	public static Integer changeMaxSaveValue(byte value) {

		if (isByteInvalidValue(value))
			return null;

		int newValue = changeInt(value);
		return new Integer(newValue);
	}

	public static byte changeMaxSaveValue(Integer value) {

		if (value == null)
			return getByteInvalidValue();

		// Only the low 8 bits are kept, so 300 is written as 44, and 255 writes the same byte as
		// null.
		return (byte) value.intValue();
	}

	private static boolean isByteInvalidValue(byte value) {
		if ((byte) 0xff == value) {
			return true;
		}
		return false;
	}

	private static byte getByteInvalidValue() {
		return (byte) 0xff;
	}

	private static boolean isUIntInvalidValue(byte byte1, byte byte2, byte byte3, byte byte4) {
		if ((byte) 0xff == byte1 && (byte) 0xff == byte2 && (byte) 0xff == byte3 && (byte) 0xff == byte4) {
			return true;
		}
		return false;
	}

	private static byte[] getUIntInvalidValue() {
		return new byte[] { (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff };
	}

	/**
	 * Unlike the other markers, the two-byte marker is not all ones but 0x7f followed by 0xff,
	 * which is 32767 read unsigned.
	 */
	private static boolean isShortInvalidValue(byte byte1, byte byte2) {
		if (0x7f == byte1 && (byte) 0xff == byte2) {
			return true;
		}
		return false;
	}

	private static byte[] getShortInvalidValue() {
		return new byte[] { (byte) 0x7f, (byte) 0xff };
	}
}
