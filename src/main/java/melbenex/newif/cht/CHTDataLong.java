package melbenex.newif.cht;

//==============================================================================
/**
 * CSVﾀﾞｳﾝﾛｰﾀﾞ-用デバイス情報(long)
 */
public class CHTDataLong {

	//----------------------------------------------------------------------
	// メンバ変数
	//----------------------------------------------------------------------
	/** データ */
	private long Data;

	/** 通信エラー */
	private boolean ConnectionError;

	/** 無効データ */
	private boolean InvalidValue;

	//======================================================================
	// コンストラクター
	//======================================================================
	/**
	 * ５バイトデータの場合
	 * 
	 * @param byte1
	 *            byte1
	 * @param byte2
	 *            byte2
	 * @param byte3
	 *            byte3
	 * @param byte4
	 *            byte4
	 * @param byte5
	 *            byte5
	 */
	protected CHTDataLong(byte byte1, byte byte2, byte byte3, byte byte4, byte byte5) {
		// Five bytes are packed into the low 40 bits of a long, so the value is always
		// non-negative, 0..0xFFFFFFFFFF.
		Data = CHTDataUtil.changeLong(byte1, byte2, byte3, byte4, byte5);
		// The markers reserve only the top positive values, 0x7FFFFFFFFF and 0x7FFFFFFFFE; all
		// other values are treated as data.
		ConnectionError = isConnectionError(byte1, byte2, byte3, byte4, byte5);
		InvalidValue = isInvalidValue(byte1, byte2, byte3, byte4, byte5);
	}

	//======================================================================
	// メソッド
	//======================================================================
	/**
	 * データ取得
	 * 
	 * @return long data
	 */
	public long getData() {
		return Data;
	}

	/**
	 * 接続エラーか
	 * 
	 * @return boolean boolean
	 */
	public boolean isConnectionError() {
		return ConnectionError;
	}

	/**
	 * 無効データか
	 * 
	 * @return boolean boolean
	 */
	public boolean isInvalidValue() {
		return InvalidValue;
	}

	/**
	 * 接続エラー判別(5バイト)
	 * 
	 * @param byte1
	 *            データ1
	 * @param byte2
	 *            データ2
	 * @param byte3
	 *            データ3
	 * @param byte4
	 *            データ4
	 * @param byte5
	 *            データ5
	 * 
	 * @return boolean boolean
	 */
	private static boolean isConnectionError(byte byte1, byte byte2, byte byte3, byte byte4, byte byte5) {
		//接続エラー = 0x7fffffffff(549755813887)
		return (0x7f == byte1) && ((byte) 0xff == byte2) && ((byte) 0xff == byte3)
				&& ((byte) 0xff == byte4) && ((byte) 0xff == byte5);
	}

	/**
	 * 無効データ判別(5バイト)
	 * 
	 * @param byte1
	 *            データ1
	 * @param byte2
	 *            データ2
	 * @param byte3
	 *            データ3
	 * @param byte4
	 *            データ4
	 * @param byte5
	 *            データ5
	 * @return boolean boolean
	 */
	private static boolean isInvalidValue(byte byte1, byte byte2, byte byte3, byte byte4, byte byte5) {
		//無信データ = 0x7ffffffffe(549755813886)
		return (0x7f == byte1) && ((byte) 0xff == byte2) && ((byte) 0xff == byte3)
				&& ((byte) 0xff == byte4) && ((byte) 0xfe == byte5);
	}

}
//==============================================================================
// end of file
//==============================================================================
