package melbenex.newif.csv;

import melbenex.newif.cht.CHTData;
import melbenex.newif.cht.CHTDataLong;

/**
 * CSV生成に関するユーティリティクラス(CHT関連).
 *
 */
public class CSVUtilCHT {

	/**
	 * コンストラクタ.
	 */
	private CSVUtilCHT() {}

	/**
	 * 文字列変換を行う(無効値チェックも行う).
	 *
	 * @param data データ
	 * @return 文字列
	 */
	private static String changeIntegerString(CHTData data) {
		return changeIntegerString(data, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * 文字列変換を行う(無効値チェックも行う).
	 *
	 * @param data データ
	 * @param min 最小値
	 * @param max 最大値
	 * @return 文字列
	 */
	private static String changeIntegerString(CHTData data, int min, int max) {
		String ret;

		// All CHT converters share one order: null gives "--", connection error gives an empty
		// field, invalid value gives "--", then the range check.
		if (data == null) {
			return "--";
		}

		// 無視(不測事態)
		if (data.isConnectionError()) {
			// A connection error yields an empty cell rather than "--", so the two cases remain
			// distinguishable in the CSV.
			return "";
		}

		// 無効値
		if (data.isInvalidValue()) {
			return "--";
		}

		// 範囲内か判定する
		int threashold = data.getData();
		// Bounds are inclusive; the one-argument overload passes the full int range so only the
		// status flags can reject a value.
		if ( min <= threashold && threashold <= max) {
			ret = Integer.toString(threashold);
		} else {
			ret = "--";
		}
		return ret;
	}

	/**
	 * 小数点形式の文字列変換を行う(無効値チェックも行う).
	 *
	 * @param data データ
	 * @param fix 小数点桁
	 * @param separator セパレータ文字
	 * @return 文字列
	 */
	private static String changeDecimalString(CHTData data, int fix, String separator) {
		return changeDecimalString(data, fix, separator, Integer.MIN_VALUE, Integer.MAX_VALUE);
	}

	/**
	 * 小数点形式の文字列変換を行う(無効値チェックも行う).
	 *
	 * @param data データ
	 * @param fix 小数点桁
	 * @param separator セパレータ文字
	 * @param min 最小値
	 * @param max 最大値
	 * @return 文字列
	 */
	private static String changeDecimalString(CHTData data, int fix, String separator, int min, int max) {
		String ret;

		if (data == null) {
			return "--";
		}

		// 無視(不測事態)
		if (data.isConnectionError()) {
			return "";
		}

		// 無効値
		if (data.isInvalidValue()) {
			return "--";
		}

		// 範囲内か判定する
		int threashold = data.getData();
		if ( min <= threashold && threashold <= max) {
			ret = CSVUtil.toStringFixedPoint(threashold, fix, separator);
		} else {
			ret = "--";
		}

		return ret;
	}

	/**
	 * 小数点形式の文字列変換を行う(無効値チェックも行う).
	 *
	 * @param chtdl データ
	 * @param fix 小数点桁
	 * @param separator セパレータ文字
	 * @return 文字列
	 */
	private static String changeDecimalString(CHTDataLong chtdl, int fix, String separator) {
		String ret;

		if (chtdl == null) {
			return "--";
		}

		// 無視(不測事態)
		if (chtdl.isConnectionError()) {
			return "";
		}

		// 無効値
		if (chtdl.isInvalidValue()) {
			return "--";
		}

		// The long variant has no range check; any value that is not flagged is formatted.
		ret = CSVUtil.toStringFixedPoint(chtdl.getData(), fix, separator);

		return ret;
	}


	/**
	 * デジタル信号を文字列として返す.<br>
	 *
	 * @param data データ
	 * @return デジタル信号を表す文字列
	 */
	protected static String changeDegital(CHTData data) {
		return changeIntegerString(data, 0, 1);
	}

	/**
	 * 運転モードを文字(0か1か)にして返す.<br>
	 * @param data データ
	 * @return 運転モード
	 */
	protected static String changeMode(CHTData data) {
		String ret;

		if (data == null) {
			return "--";
		}

		// 無視(不測事態)
		if (data.isConnectionError()) {
			return "";
		}

		// 無効値
		if (data.isInvalidValue()) {
			return "--";
		}

		// 文字列か、それともその他とするか判定
		int threshold = data.getData();
		// Only the raw values 144 and 148 are mapped, to "0" and "1"; everything else is "--".
		if (144 == threshold) {
			ret = "0";
		} else if (148 == threshold) {
			ret = "1";
		} else {
			ret = "--";
		}

		return ret;
	}

	/**
	 * 設定温度を返す.<br>
	 * 
	 * @param data CHTデータ
	 * @param decimalPointType 小数点
	 * @param tempUnit 温度単位
	 * @return 設定温度(Fは小数点以下なし)
	 */
	protected static String changeSetTemp(CHTData data, String decimalPointType, String tempUnit) {
		if (data == null) {
			return "--";
		}

		// 無視(不測事態).
		if (data.isConnectionError()) {
			return "";
		}

		// 無効値.
		if (data.isInvalidValue()) {
			return "--";
		}

		// 単位変換する.
		short tmp = (short)data.getData();
		tmp = CSVUtil.convertTempTb(tmp, tempUnit);

		if ("F".equals(tempUnit)) {
			// Fahrenheit is shown without decimals: integer division by 10 truncates toward zero,
			// e.g. 775 gives "77".
			return Short.toString((short)(tmp / 10));
		}

		return CSVUtil.toStringFixedPoint(tmp, 1, decimalPointType);
	}

	/**
	 * 各種温度を文字列で返す(許容範囲外は無効値).<br>
	 *
	 * @param data CHTデータ
	 * @param decimalPointType 小数点
	 * @param tempUnit 温度単位
	 * @param min 最小温度
	 * @param max 最大温度
	 * @return 各種温度
	 */
	private static String changeTemp(CHTData data, String decimalPointType, String tempUnit,
			int min, int max) {
		String ret;

		if (data == null) {
			return "--";
		}

		// 無視(不測事態)
		if (data.isConnectionError()) {
			return "";
		}

		// センサー故障
		if (data.isSensorError()) {
			return "--";
		}

		// 無効値
		if (data.isInvalidValue()) {
			return "--";
		}

		// 範囲内か判定する
		short tmp = (short)data.getData();
		// The range is checked on the raw Celsius tenths before any Fahrenheit conversion.
		if ( min <= tmp && tmp <= max) {
			ret = CSVUtilCHT.changeTemp(tmp, decimalPointType, tempUnit);
		} else {
			ret = "--";
		}

		return ret;
	}

	/**
	 * 各種温度変換を行う.<br>
	 * 
	 * @param data 温度(小数点1桁の摂氏)
	 * @param decimalPointType 小数点
	 * @param tempUnit 温度単位
	 * @return 各種温度
	 */
	private static String changeTemp(short data, String decimalPointType, String tempUnit) {
		// 華氏の場合(小数点以下なし)
		if ("F".equals(tempUnit)) {
			// Works in tenths: 250 * 1.8 + 320 = 770, rounded to a whole degree (-1 scale) gives
			// 770, then divided by 10 gives 77.
			short tmp = (short)(CSVUtil.round((data * 1.8) + 32 * 10, -1) / 10);
			return Short.toString(tmp);
		}

		return CSVUtil.toStringFixedPoint(data, 1, decimalPointType);
	}

	/**
	 * 水温を文字列へ変換する.<br>
	 *
	 * @param data CHTデータ
	 * @param decimalPointType 小数点
	 * @param tempUnit 温度単位
	 * @return 各種温度
	 */
	protected static String changeWaterTemp(CHTData data, String decimalPointType, String tempUnit) {
		// -70～100度までを許容
		return changeTemp(data, decimalPointType, tempUnit, -700, 1000);
	}

	/**
	 * 外気温度を文字列へ変換する.<br>
	 *
	 * @param data CHTデータ
	 * @param decimalPointType 小数点
	 * @param tempUnit 温度単位
	 * @return 各種温度
	 */
	protected static String changeOutdoorTemp(CHTData data, String decimalPointType, String tempUnit) {
		// -50～80度までを許容
		return changeTemp(data, decimalPointType, tempUnit, -500, 800);
	}

	/**
	 * 周波数数値を文字列として返す.<br>
	 *
	 * @param data データ
	 * @return 周波数数値を表す文字列
	 */
	protected static String changeFrequency(CHTData data) {
		return changeIntegerString(data);
	}

	/**
	 * パーセンテージ文字列を返す.<br>
	 *
	 * @param data データ
	 * @return パーセンテージを表す文字列
	 */
	protected static String changePercentageRate(CHTData data) {
		return changeIntegerString(data, 0, 100);
	}

	/**
	 * 稼動台数数値を文字列として返す.<br>
	 *
	 * @param data データ
	 * @return 稼動数を表す文字列
	 */
	protected static String changeSysUnitCount(CHTData data) {
		return changeIntegerString(data, 0, 24);
	}

	/**
	 * 圧力数値を文字列として変換する.<br>
	 *
	 * @param data CHTデータ
	 * @param decimalPointType セパレータ文字
	 * @param pressUnit 単位
	 * @return 圧力数値を表す文字列
	 */
	protected static String changePress(CHTData data, String decimalPointType, String pressUnit) {
		if (data == null) {
			return "--";
		}

		// 無視(不測事態)
		if (data.isConnectionError()) {
			return "";
		}

		// センサー故障
		if (data.isSensorError()) {
			return "--";
		}

		// 無効値
		if (data.isInvalidValue()) {
			return "--";
		}

		// 変換
		int src = data.getData();
		if ("MPA".equals(pressUnit)) { // MPa
			return CSVUtil.toStringFixedPoint(src, 2, decimalPointType);

		} else if ("PSI".equals(pressUnit)) { // PSI
			// The raw value has two decimals in MPa; times 145 then rounded at -2 and divided by
			// 100 gives whole PSI. Example: 100 (1.00 MPa) gives 14500 and then 145.
			double dat = CSVUtil.round(src * 145, -2) / 100;
			return Integer.toString((int)dat);

		} else if("KGF".equals(pressUnit)) { // KGF
			// Times 10197 rounded at -3 and divided by 1000 keeps hundredths of kgf/cm2: 100 gives
			// 1019700, then 1020000, then 1020, shown as "10.20".
			double dat = CSVUtil.round(src * 10197, -3) / 1000;
			return CSVUtil.toStringFixedPoint((int)dat, 2, decimalPointType);
		}

		return CSVUtil.toStringFixedPoint(src, 2, decimalPointType);
	}

	/**
	 * 累積消費電力,累積加熱量データを文字列で返す.<br>
	 *
	 * @param data データ
	 * @param decimalPointType セパレータ文字
	 * @return 累積消費電力,累積加熱量データを表す文字列
	 */
	protected static String changeEnergyData(CHTData data, String decimalPointType) {
		return changeDecimalString(data, 2, decimalPointType);
	}

	/**
	 * COP数値を文字列で返す.<br>
	 *
	 * @param data データ
	 * @param decimalPointType セパレータ文字
	 * @return COP数値を表す文字列
	 */
	protected static String changeCop(CHTData data, String decimalPointType) {
		return changeDecimalString(data, 2, decimalPointType);
	}

	/**
	 * COP数値を文字列で返す.<br>
	 *
	 * @param chtdl long型データ
	 * @param decimalPointType セパレータ文字
	 * @return COP数値を表す文字列
	 */
	protected static String changeCop(CHTDataLong chtdl, String decimalPointType) {
		return changeDecimalString(chtdl, 2, decimalPointType);
	}

	/**
	 * 流量を文字列で返す.<br>
	 *
	 * @param data データ
	 * @param decimalPointType セパレータ文字
	 * @return 流量を表す文字列
	 */
	protected static String changeFlowRate(CHTData data, String decimalPointType) {
		return changeDecimalString(data, 1, decimalPointType);
	}

	/**
	 * 経過時間を文字列で返す.<br>
	 *
	 * @param data データ
	 * @return 経過時間
	 */
	protected static String changeTime(CHTData data) {
		return changeIntegerString(data, 0, 999999);
	}

	/**
	 * 回数を文字列で返す.<br>
	 *
	 * @param data データ
	 * @return 回数
	 */
	protected static String changeCount(CHTData data) {
		return changeIntegerString(data, 0, 999999);
	}

	/**
	 * センサー異常を文字列で返す.<br>
	 *
	 * @param sensor センサー異常値
	 * @return センサー異常
	 */
	protected static String changeSensor(int sensor) {
		String ret = "";
		// Values outside 1 to 4 give an empty string.
		switch(sensor) {
		case 1:
			ret = "1A";
			break;
		case 2:
			ret = "1B";
			break;
		case 3:
			ret = "2A";
			break;
		case 4:
			ret = "2B";
			break;
		}
		return ret;
	}

}
