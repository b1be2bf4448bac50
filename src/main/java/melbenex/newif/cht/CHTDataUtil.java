package melbenex.newif.cht;

//==============================================================================
/**
 * CSVﾀﾞｳﾝﾛｰﾀﾞ-変換ﾕｰﾃｨﾘﾃｨ
 */
public class CHTDataUtil {
	private CHTDataUtil() {

	}

	/**
	 * Only the low 16 bits of value are kept, high byte first; for example 0x12345 gives
	 * 0x23,0x45.
	 */
	protected static byte[] changeByte2(int value) {
		final byte[] BUFFER = new byte[2];
		BUFFER[0] = (byte) ((value & 0x0000ff00) >>> 8);
		BUFFER[1] = (byte) ((value & 0x000000ff) >>> 0);

		return BUFFER;
	}

	/**
	 * Written high byte first, which is the inverse of the four-byte changeInt.
	 */
	protected static byte[] changeByte4(int value) {
		final byte[] BUFFER = new byte[4];
		BUFFER[0] = (byte) ((value & 0xff000000) >>> 24);
		BUFFER[1] = (byte) ((value & 0x00ff0000) >>> 16);
		BUFFER[2] = (byte) ((value & 0x0000ff00) >>> 8);
		BUFFER[3] = (byte) ((value & 0x000000ff) >>> 0);

		return BUFFER;
	}

	/**
	 * int型に変換(1バイト)
	 * 
	 * @param byte1
	 *            byte1
	 * @return int int
	 */
	protected static int changeInt(byte byte1) {
		// Shorter inputs are padded with zero high bytes, so the result is always unsigned.
		return changeInt((byte) 0, (byte) 0, (byte) 0, byte1);
	}

	/**
	 * int型に変換(2バイト)
	 * 
	 * @param byte2
	 *            byte2
	 * @param byte1
	 *            byte1
	 * @return int int
	 */
	protected static int changeInt(byte byte2, byte byte1) {
		return changeInt((byte) 0, (byte) 0, byte2, byte1);
	}

	/**
	 * int型に変換(3バイト)
	 * 
	 * @param byte3
	 *            byte3
	 * @param byte2
	 *            byte2
	 * @param byte1
	 *            byte1
	 * @return int int
	 */
	protected static int changeInt(byte byte3, byte byte2, byte byte1) {
		return changeInt((byte) 0, byte3, byte2, byte1);
	}

	/**
	 * int型に変換(4バイト)
	 * 
	 * @param byte4
	 *            byte4
	 * @param byte3
	 *            byte3
	 * @param byte2
	 *            byte2
	 * @param byte1
	 *            byte1
	 * @return int int
	 */
	protected static int changeInt(byte byte4, byte byte3, byte byte2, byte byte1) {
		// Each mask removes the sign extension from the byte-to-int cast; without it, a byte of
		// 0xFF would set every higher bit.
		return ((((int) byte4) << 24) & 0xff000000)
				| ((((int) byte3) << 16) & 0x00ff0000)
				| ((((int) byte2) << 8) & 0x0000ff00)
				| ((((int) byte1) << 0) & 0x000000ff);
	}

	/**
	 * long型に変換(5バイト)
	 * 
	 * @param byte5
	 *            byte5
	 * @param byte4
	 *            byte4
	 * @param byte3
	 *            byte3
	 * @param byte2
	 *            byte2
	 * @param byte1
	 *            byte1
	 * @return long long
	 */
	protected static long changeLong(byte byte5, byte byte4, byte byte3, byte byte2, byte byte1) {
		// The masks keep each byte in its own 8 bits, so bits 40 and up are always zero.
		return ((((long) byte5) << 32) & 0x000000ff00000000L)
				| ((((long) byte4) << 24) & 0x00000000ff000000L)
				| ((((long) byte3) << 16) & 0x0000000000ff0000L)
				| ((((long) byte2) << 8) & 0x000000000000ff00L)
				| ((((long) byte1) << 0) & 0x00000000000000ffL);
	}

	/**
	 * short型に変換(2バイト)
	 * 
	 * @param byte2
	 *            byte2
	 * @param byte1
	 *            byte1
	 * @return short short
	 */
	protected static short changeShort(byte byte2, byte byte1) {
		final short DATA_2 = (short) byte2;
		final short DATA_1 = (short) byte1;
		// The final cast back to short restores the sign from byte2's top bit.
		return (short) (((DATA_2 << 8) & 0xff00) | ((DATA_1 << 0) & 0x00ff));
	}
}
//==============================================================================
// end of file
//==============================================================================
