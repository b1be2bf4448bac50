package melbenex.newif.csv;

import melbenex.newif.er.ERData;

import java.util.Calendar;
import java.util.HashSet;

/**
 * CSV生成に関するユーティリティクラス(EM関連).
 *
 */
public class CSVUtilEM {

	/** メータ値：最小値 */
	private static final int METER_VALUE_MIN = 0;

	/** メータ値 : 最大値 */
	private static final int METER_VALUE_MAX = 99999999;

	/** メータ値 : 桁上げ値 */
	private static final int METER_VALUE_CYCLE_OFFSET = 100000000;

	/**
	 * コンストラクタ.
	 */
	private CSVUtilEM() {}

	/**
	 * 電力量を文字列へ変換する.<br>
	 *
	 * @param data データ
	 * @param decimalPointType 小数点文字
	 * @return 電力量
	 */
	protected static String changeElectricEnergy(Integer data, String decimalPointType) {

		// 不測事態のため、無視

		// 0 ～ 999999.99の想定
		if (data == null || data < 0 || data > 99999999) {
			return "";
		}

		return CSVUtil.toStringFixedPoint(data, 2, decimalPointType);
	}

	/**
	 * 電力を文字列へ変換する.<br>
	 *
	 * @param data データ
	 * @param decimalPointType 小数点文字
	 * @return 電力
	 */
	protected static String changeElectricPower(Integer data, String decimalPointType) {

		// 不測事態のため、無視

		// 0 ～ 9999.99 の想定
		if (data == null || data < 0 || data > 0x000F423FL) {
			return "";
		}

		return CSVUtil.toStringFixedPoint(data, 2, decimalPointType);
	}

	/**
	 * 効率データを文字列に変換する(無効値チェック,小数点変換)
	 *
	 * @param data データ
	 * @param decimalPointType 小数点文字
	 * @return データ
	 */
	protected static String changeEfficiency(Integer data, String decimalPointType) {

		// 不測事態のため、無視

		// 0 ～ 99.99の想定
		if (data == null || data < 0 || data > 0x0000270FL) {
			return "";
		}

		return CSVUtil.toStringFixedPoint(data, 2, decimalPointType);
	}

	/**
	 * 温度データを文字列へ変換する.<br>
	 *
	 * @param data 温度データ
	 * @param decimalPointType 小数点文字
	 * @param tempUnit 単位
	 * @return 温度データを表す文字列
	 */
	protected static String changeTemp(Short data, String decimalPointType, String tempUnit) {

		// 不測事態のため、無視

		// -100.0℃　～　100.0℃の想定
		if (data == null || data < -1000 || data > 1000) {
			return "";
		}

		return CSVUtil.toStringFixedPoint(CSVUtil.convertTemp(data, tempUnit), 1, decimalPointType);
	}


	/**
	 * 設定温度を返す.<br>
	 * 
	 * @param data 設定温度
	 * @param decimalPointType 小数点
	 * @param tempUnit 単位
	 * @return 設定温度
	 */
	protected static String changeSetTemp(Short data, String decimalPointType, String tempUnit) {

		// 不測事態のため、無視

		// -100.0℃　～　100.0℃の想定
		if (data == null || data < -1000 || data > 1000) {
			return "";
		}
		return CSVUtil.toStringFixedPoint(CSVUtil.convertTempTb(data, tempUnit), 1, decimalPointType);
	}

	/**
	 * 符号なし値データを文字列へ変換する.<br>
	 *
	 * @param data 符号なし値データ
	 * @return 符号なし値
	 */
	protected static String changeUInt(Integer data) {

		// 不測事態のため、無視

		// 非負整数の想定
		if (data == null || data < 0) {
			return "";
		}

		// 基本的にそのまま変換
		return data.toString();
	}

	/**
	 * 非負の値を小数点2桁の文字列へ変換する.<br>
	 *
	 * @param data データ
	 * @param decimalPointType 小数点文字
	 * @return 変換後の文字列
	 */
	protected static String changeSaveValue(Integer data, String decimalPointType) {

		// 不測事態のため、無視

		// 非負整数の想定
		if (data == null || data < 0) {
			return "";
		}

		// 2ケタの小数点形式で変換
		return CSVUtil.toStringFixedPoint(data, 2, decimalPointType);
	}

	/**
	 * 按分消費電力量を文字列で取得する(Longで変換).<br>
	 *
	 * @param data データ
	 * @param decimalPointType 小数点文字
	 * @return 消費電力量
	 */
	protected static String changeApportionedElectricEnergy(Long data, String decimalPointType) {

		// 不測事態のため、無視

		// 0～999,999.9999
		if (data == null || data < 0 || data > 0x00000002540BE3FFL) {
			return "";
		}

		return CSVUtil.toStringFixedPoint(data, 4, decimalPointType);
	}

	/**
	 * 目標消費電力量を文字列で取得する(Longで変換).<br>
	 *
	 * @param data データ
	 * @param decimalPointType 小数点文字
	 * @return 消費電力量
	 */
	protected static String changeTargetElectricEnergy(Long data, String decimalPointType) {

		// 不測事態のため、無視

		// 非負整数の想定
		if (data == null || data < 0) {
			return "";
		}

		return CSVUtil.toStringFixedPoint(data, 4, decimalPointType);
	}

	/**
	 * MC電力を文字列で取得する.<br>
	 *
	 * @param data データ
	 * @param decimalPointType 小数点文字
	 * @return MC電力
	 */
	protected static String changeMCP(Integer data, String decimalPointType) {

		// 不測事態のため、無視

		// MC電力　0～99999999
		if (data == null || data < 0 || data > 0x05F5E0FFL) {
			return "";
		}

		return CSVUtil.toStringFixedPoint(data, 2, decimalPointType);
	}

	/**
	 * メーター補正値の入力チェック
	 * のちのメータ値計算の入力に用いるため、小数点無しの整数値に変換
	 *
	 * @param offset メータ補正値(-999999.99～+999999.99)の文字列表現
	 * @return メータ補正値 (100倍)の数値
	 */
	protected static Integer checkMeterOffset(String offset) {

		//1.数値型に変換できるかを確認する.
		try {
			// Unparsable or null input throws a RuntimeException caught below and gives null.
			Double d = new Double(offset);
			//2.範囲チェック.
			if (d >= -999999.99 && d <= 999999.99) {
				// 100倍して整数化
				int i;
				// The value is scaled to hundredths and rounded, e.g. "12.345" gives 1235.
				i = (int) Math.round(d * 100);
				Integer ret = new Integer(i);
				return ret;
			}
			else {
				return null;
			}
		}
		catch (RuntimeException e) {

			//無効値を返す.
			return null;
		}
	}

	/**
	 * 計算メータ値を計算する.<br>
	 * 補正後の値が 0～99,999,999 の範囲外となる場合は周回させる
	 *
	 * @param meterValue 算出対象メータ値
	 * @param meterRectify メータ補正値
	 * @return 計算メータ値
	 */
	protected static Integer calcMeterValue(Integer meterValue, Integer meterRectify) {

		// 不測事態のため、無視
		if (!checkMeterValue(meterValue)) {
			return null;
		}
		if (meterRectify == null) {
			return meterValue;
		}

		// 補正後の値
		int newValue = meterValue.intValue() + meterRectify.intValue();

		// 範囲外の場合は周回させる
		if (newValue > METER_VALUE_MAX) {
			newValue -= METER_VALUE_CYCLE_OFFSET;
		} else if (newValue < METER_VALUE_MIN) {
			newValue += METER_VALUE_CYCLE_OFFSET;
		}

		return new Integer(newValue);
	}

	/**
	 * メータ値チェック
	 *
	 * @param meterValue 確認値
	 * @return true:正常, false:異常
	 */
	private static boolean checkMeterValue(Integer meterValue) {
		if (meterValue == null) {
			return false;
		}
		if (meterValue.intValue() < METER_VALUE_MIN  ||  meterValue.intValue() > METER_VALUE_MAX) {
			return false;
		}

		return true;
	}

	/**
	 * MCTデータを文字列で取得する(無効値,変換の処理のみ).
	 *
	 * @param addressType アドレス値
	 * @param data データ
	 * @param decimalPointType 小数点文字
	 * @param tempUnit 単位
	 * @return MCTデータ
	 */
	protected static String changeMCT(byte addressType, Short data,
			String decimalPointType, String tempUnit) {

		// 不測事態のため、無視.

		if (data == null || data < -1000 || data > 1000 ||
			addressType == -128) {
			return "";
		}

		short convertedData = data;
		// Only type 17 is converted to the temperature unit; other types are formatted with one
		// decimal as they are.
		if (addressType == 17) {
			// 温度の場合のみ単位変換を行う.
			convertedData = CSVUtil.convertTemp(data, tempUnit);
		}

		return CSVUtil.toStringFixedPoint(convertedData, 1, decimalPointType);
	}

	/**
	 * 補正値データを文字列で取得する.
	 *
	 * @param addressType アドレス値
	 * @param data データ
	 * @param decimalPointType 小数点文字
	 * @param tempUnit 単位
	 * @return 補正値データ
	 */
	protected static String changeAHC(byte addressType, Short data, String decimalPointType, String tempUnit) {
		// 不測事態のため、無視.
		if (data == null || data < -1000 || data > 1000) {
			return "";
		}

		short convertedData = data;
		if(addressType == 17) {
			convertedData = CSVUtil.convertTemp(data, tempUnit);
		}
		return CSVUtil.toStringFixedPoint(convertedData, 1, decimalPointType);
	}

	/**
	 * ERデータの番号チェック処理を行う(登録済みのNoを弾く処理).<br>
	 *
	 * @param data ERデータ
	 * @param minNo 最小番号
	 * @param maxNo 最大番号
	 * @param cycle 何番毎に周回するか
	 * @param remNo 除外するNO
	 * @return チェック結果(true:取得対象データ、false:不正データ)
	 */
	protected static boolean checkNo(ERData data, int minNo, int maxNo, int cycle,
										HashSet<Integer> remNo) {
		// This overload additionally rejects numbers already in remNo; remNo must not be null.
		int no = data.getNo();

		// ゼロは結果NG
		if (no == 0) {
			return false;
		}

		// 既にHashSetに登録されているものを入力された場合、false
		if (remNo.contains(new Integer(no))) {
			return false;
		}

		// チェック処理
		return checkNo(data, minNo, maxNo, cycle);
	}

	/**
	 * ERデータの番号チェック処理を行う(指定範囲外のNOを弾く処理).<br>
	 *
	 * Noをcycleで割った剰余(0の場合はcycle)が minNo～maxNo の範囲内であれば対象とする。
	 *
	 * @param data ERデータ
	 * @param minNo 最小番号
	 * @param maxNo 最大番号
	 * @param cycle 何番毎に周回するか
	 * @return チェック結果(true:取得対象データ、false:不正データ)
	 */
	protected static boolean checkNo(ERData data, int minNo, int maxNo, int cycle) {
		int no = data.getNo();

		// ゼロはアウト
		if (no == 0) {
			return false;
		}

		// 剰余計算を行い取得する
		int div = no % cycle;

		// 0の場合、周回の最後とみなす
		if (div == 0) {
			div = cycle;
		}

		// 剰余結果を判定し、対象となる値だった場合true、対象外の場合falseを返す
		if ((div >= minNo) && (div <= maxNo)) {
			return true;
		}

		return false;
	}

	/**
	 * 日付範囲比較.<br>
	 *
	 * @param data ERデータ
	 * @param startYear 開始年
	 * @param startMonth 開始月
	 * @param startDay 開始日
	 * @param endYear 終了年
	 * @param endMonth 終了月
	 * @param endDay 終了日
	 * @return 日付範囲比較結果
	 */
	protected static boolean checkDate(ERData data, int startYear, int startMonth, int startDay,
										int endYear, int endMonth, int endDay) {

		boolean ret = true;

		// 先にチェック
		if (!checkDate(data)) {
			return false;
		}

		// 範囲の日付の設定
		Calendar startDate = Calendar.getInstance();
		// clear() drops the time fields so that only the date parts are compared.
		startDate.clear();
		startDate.set(startYear, startMonth -1, startDay);

		Calendar endDate = Calendar.getInstance();
		endDate.clear();
		endDate.set(endYear, endMonth -1, endDay);

		// データから日付の取得
		Calendar targetDate = Calendar.getInstance();
		targetDate.clear();
		// checkDate caps days at 31 only, so an invalid date such as Feb 31 is rolled over by the
		// lenient Calendar into March.
		targetDate.set(data.getYear(), data.getMonth() -1, data.getDay());

		// Both ends are inclusive because equal dates are neither before nor after.
		if (targetDate.before(startDate) || targetDate.after(endDate)) {
			ret = false;
		}

		return ret;
	}

	/**
	 * 日付チェック処理.<br>
	 *
	 * @param data ERデータ
	 * @return チェック結果
	 */
	protected static boolean checkDate(ERData data) {

		// 未取得項目チェック
		if (data.getDateTime() == 0L) {
			// A date time of 0 marks data that has not been retrieved.
			return false;
		}
		// 1970～2037チェックを行う
		if (1970 <= data.getYear() &&
			2037 >= data.getYear()) {
		} else {
			return false;
		}
		// 月チェック
		if (1 <= data.getMonth() &&
			12 >= data.getMonth()) {
		} else {
			return false;
		}
		// 日チェック
		if (1 <= data.getDay() &&
			31 >= data.getDay()) {
		} else {
			return false;
		}

		return true;
	}

	/**
	 * ERデータを元にカレンダーを設定する.<br>
	 *
	 * @param data ERデータ
	 * @return カレンダー
	 */
	protected static Calendar changeCalendar(ERData data) {
		// データから日付の取得
		Calendar calendar = Calendar.getInstance();
		// Seconds and milliseconds stay zero after clear(), so calendars from equal data compare
		// equal.
		calendar.clear();
		calendar.set(data.getYear(),
					 data.getMonth() - 1,
					 data.getDay(),
					 data.getHour(),
					 data.getMinute());
		return calendar;
	}
}
