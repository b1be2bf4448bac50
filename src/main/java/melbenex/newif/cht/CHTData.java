package melbenex.newif.cht;

//==============================================================================
/**
 * CSVﾀﾞｳﾝﾛｰﾀﾞ-用デバイス情報
 */
public class CHTData {

	//----------------------------------------------------------------------
	// メンバ変数
	//----------------------------------------------------------------------
	/** データ */
	private int Data;

	/** 通信エラー */
	private boolean ConnectionError;

	/** 無効データ */
	private boolean InvalidValue;

	/** センサーエラー */
	private boolean SensorError;
	//======================================================================
	// コンストラクター
	//======================================================================

	/**
	 * １バイトデータの場合
	 * 
	 * @param byte1
	 *            byte1
	 */
	protected CHTData(byte byte1) {
		// A one-byte value is widened without sign, so Data ranges over 0..255 and sensor errors
		// are never flagged for this width.
		Data = CHTDataUtil.changeInt(byte1);
		ConnectionError = isConnectionError(byte1);
		InvalidValue = isInvalidValue(byte1);
		SensorError = false;
	}

	/**
	 * ２バイトデータの場合(符号なし)
	 * 
	 * @param byte1
	 *            byte1
	 * @param byte2
	 *            byte2
	 */
	protected CHTData(byte byte1, byte byte2) {
		// Two-byte values default to unsigned; only callers passing true get a sign extension.
		this(byte1, byte2, false);
	}

	/**
	 * ２バイトデータの場合
	 * 
	 * @param byte1
	 *            byte1
	 * @param byte2
	 *            byte2
	 * @param signedShort
	 *            データがshortタイプの場合true
	 */
	protected CHTData(byte byte1, byte byte2, boolean signedShort) {
		if (signedShort) {
			// A signed short is widened to int here, so 0x80,0x00 becomes -32768 and not 32768.
			Data = CHTDataUtil.changeShort(byte1, byte2);
		} else {
			Data = CHTDataUtil.changeInt(byte1, byte2);
		}
		// The marker tests look at the raw bytes, so they agree whether the value is read as
		// signed or unsigned; 0x7F,0xFF is 32767 either way.
		ConnectionError = isConnectionError(byte1, byte2);
		InvalidValue = isInvalidValue(byte1, byte2);
		SensorError = isSensorError(byte1, byte2);
	}

	/**
	 * ３バイトデータの場合
	 * 
	 * @param byte1
	 *            byte1
	 * @param byte2
	 *            byte2
	 * @param byte3
	 *            byte3
	 */
	protected CHTData(byte byte1, byte byte2, byte byte3) {
		// The 3- and 4-byte forms flag connection errors and invalid values but never sensor
		// errors.
		Data = CHTDataUtil.changeInt(byte1, byte2, byte3);
		ConnectionError = isConnectionError(byte1, byte2, byte3);
		InvalidValue = isInvalidValue(byte1, byte2, byte3);
		SensorError = false;
	}

	/**
	 * ４バイトデータの場合
	 * 
	 * @param byte1
	 *            byte1
	 * @param byte2
	 *            byte2
	 * @param byte3
	 *            byte3
	 * @param byte4
	 *            byte4
	 */
	protected CHTData(byte byte1, byte byte2, byte byte3, byte byte4) {
		// The four-byte value fills the whole int, so a leading byte of 0x80 or above gives a
		// negative Data.
		Data = CHTDataUtil.changeInt(byte1, byte2, byte3, byte4);
		ConnectionError = isConnectionError(byte1, byte2, byte3, byte4);
		InvalidValue = isInvalidValue(byte1, byte2, byte3, byte4);
		SensorError = false;
	}

	//======================================================================
	// メソッド
	//======================================================================
	/**
	 * データ取得
	 * 
	 * @return int data
	 */
	public int getData() {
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
	 * センサーエラーか
	 * 
	 * @return boolean boolean
	 */
	public boolean isSensorError() {
		return SensorError;
	}

	/**
	 * 接続エラー判別(1バイト)
	 * 
	 * @param byte1
	 *            データ1
	 * @return boolean boolean
	 */
	private static boolean isConnectionError(byte byte1) {
		//接続エラー = 0xff(255)
		return ((byte) 0xff == byte1);
	}

	/**
	 * 接続エラー判別(2バイト)
	 * 
	 * @param byte1
	 *            データ1
	 * @param byte2
	 *            データ2
	 * @return boolean boolean
	 */
	private static boolean isConnectionError(byte byte1, byte byte2) {
		//接続エラー = 0x7f,0xff(32767)
		return (0x7f == byte1) && ((byte) 0xff == byte2);
	}

	/**
	 * 接続エラー判別(3バイト)
	 * 
	 * @param byte1
	 *            データ1
	 * @param byte2
	 *            データ2
	 * @param byte3
	 *            データ3
	 *            
	 * @return boolean boolean
	 */
	private static boolean isConnectionError(byte byte1, byte byte2, byte byte3) {
		//接続エラー = 0x7fffff(8388607)
		return (0x7f == byte1) && ((byte) 0xff == byte2) && ((byte) 0xff == byte3);
	}

	/**
	 * 接続エラー判別(4バイト)
	 * 
	 * @param byte1
	 *            データ1
	 * @param byte2
	 *            データ2
	 * @param byte3
	 *            データ3
	 * @param byte4
	 *            データ4
	 * @return boolean boolean
	 */
	private static boolean isConnectionError(byte byte1, byte byte2, byte byte3, byte byte4) {
		//接続エラー = 0x7fffffff(2147483647)
		return (0x7f == byte1) && ((byte) 0xff == byte2) && ((byte) 0xff == byte3)
				&& ((byte) 0xff == byte4);
	}

	/**
	 * 無効データ判別(1バイト)
	 * 
	 * @param byte1
	 *            データ1
	 * @return boolean boolean
	 */
	private static boolean isInvalidValue(byte byte1) {
		//無信データ = 0xfe(254)
		return ((byte) 0xfe == byte1);
	}

	/**
	 * 無効データ判別(2バイト)
	 * 
	 * @param byte1
	 *            データ1
	 * @param byte2
	 *            データ2
	 * @return boolean boolean
	 */
	private static boolean isInvalidValue(byte byte1, byte byte2) {
		//無信データ = 0x7f,0xfe(32766)
		return (0x7f == byte1) && ((byte) 0xfe == byte2);
	}

	/**
	 * 無効データ判別(3バイト)
	 * 
	 * @param byte1
	 *            データ1
	 * @param byte2
	 *            データ2
	 * @param byte3
	 *            データ3
	 * @return boolean boolean
	 */
	private static boolean isInvalidValue(byte byte1, byte byte2, byte byte3) {
		//無信データ = 0x7ffffe(8388606)
		return (0x7f == byte1) && ((byte) 0xff == byte2) && ((byte) 0xfe == byte3);
	}

	/**
	 * 無効データ判別(4バイト)
	 * 
	 * @param byte1
	 *            データ1
	 * @param byte2
	 *            データ2
	 * @param byte3
	 *            データ3
	 * @param byte4
	 *            データ4
	 * @return boolean boolean
	 */
	private static boolean isInvalidValue(byte byte1, byte byte2, byte byte3, byte byte4) {
		//無信データ = 0x7ffffffe(2147483646)
		return (0x7f == byte1) && ((byte) 0xff == byte2) && ((byte) 0xff == byte3)
				&& ((byte) 0xfe == byte4);
	}

	/**
	 * センサーエラー判別(2バイト)
	 * 
	 * @param byte1
	 *            データ1
	 * @param byte2
	 *            データ2
	 * @return boolean boolean
	 */
	private static boolean isSensorError(byte byte1, byte byte2) {
		//センサーエラー = 0x7f,0xfd(32765)
		return (0x7f == byte1) && ((byte) 0xfd == byte2);
	}
}
//==============================================================================
// end of file
//==============================================================================
