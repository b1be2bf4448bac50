/*
 * Defines the field names and allowed value codes of the system data table and reads fields from
 * it through Common.getData under the name SystemData. The getData method returns null when the
 * field list is null or when the read throws a RuntimeException. The model helpers classify a
 * model string by exact, case-sensitive match against the nine model constants, which are grouped
 * into three families of J, E and A variants.
 */
package melbenex.apl;

import melbenex.core.HttpClient;
import melbenex.core.OpenDuet;

/**
 * システムデータテーブルクラス
 */
public abstract class SystemData extends OpenDuet implements G50Table {
  /**
   * Public, unlike the table names in the other table classes, and passed unchanged to
   * Common.getData as the table to read.
   */
  public static final String SYSTEM_DATA_NAME = "SystemData";	// テーブル名

  /** バージョン情報 */
  public static final String VERSION = "Version";
  /** 型番情報 */
  public static final String MODEL = "Model";
  /** 温度単位 */
  public static final String TEMP_UNIT = "TempUnit";
  /** 号機番 */
  public static final String NUMBER = "Number";
  /** CSV変換ツールバージョン */
  public static final String CSV_TOOL_VERSION = "CsvToolVersion";
  /** IPアドレス(LAN) */
  public static final String IP_ADRS_LAN = "IPAdrsLan";
  /** 日付表示フォーマット */
  public static final String DATE_FORMAT = "DateFormat";
  /** 時刻表示フォーマット */
  public static final String TIME_FORMAT = "TimeFormat";
  /** 小数点指定 */
  public static final String DECIMAL_POINT = "DecimalPoint";
  /** CSV区切り文字 */
  public static final String CSV_SEPARATOR = "CSVSeparator";
  /** 圧力単位 */
  public static final String PRESS_UNIT = "PressUnit";

  // 型番情報
  public static final String MODEL_AE_200J = "AE-200J";
  /**
   * Each family has three variants ending in J, E and A. isJapanese matches only the three J
   * codes, and isAE matches all nine codes.
   */
  public static final String MODEL_AE_200E = "AE-200E";
  public static final String MODEL_AE_200A = "AE-200A";
  public static final String MODEL_AE_50J = "AE-50J";
  public static final String MODEL_AE_50E = "AE-50E";
  public static final String MODEL_AE_50A = "AE-50A";
  public static final String MODEL_EW_50J = "EW-50J";
  public static final String MODEL_EW_50E = "EW-50E";
  public static final String MODEL_EW_50A = "EW-50A";

  // 温度単位
  public static final String TEMP_UNIT_C = "C";
  public static final String TEMP_UNIT_F = "F";

  // 日付表示フォーマット
  public static final String DATE_FORMAT_DDMMYYYY = "DDMMYYYY";
  public static final String DATE_FORMAT_MMDDYYYY = "MMDDYYYY";
  public static final String DATE_FORMAT_YYYYMMDD = "YYYYMMDD";

  // 時刻表示フォーマット
  public static final String TIME_FORMAT_24 = "24";
  public static final String TIME_FORMAT_12 = "12";

  // 圧力単位
  public static final String PRESS_UNIT_MPA = "MPA";
  public static final String PRESS_UNIT_PSI = "PSI";
  public static final String PRESS_UNIT_KGF = "KGF";

  // 小数点指定
  public static final String DECIMAL_POINT_DOT = "DOT";
  /**
   * DECIMAL_POINT_COMMA and CSV_SEPARATOR_COMMA hold the same string "COMMA", so a value alone
   * does not show which field it came from.
   */
  public static final String DECIMAL_POINT_COMMA = "COMMA";

  // CSV区切り文字
  public static final String CSV_SEPARATOR_COMMA = "COMMA";
  public static final String CSV_SEPARATOR_SEMICOLON = "SEMICOLON";

  /**
   * システムデータテーブル(G50)から該当情報を取得する
   * @param httpClient HttpClient
   * @param fieids String [] 特定情報記述
   * @return String [] 該当情報
   */
  public static String [] getData(HttpClient httpClient, String [] fieids) {
    // A RuntimeException from the read is swallowed and gives null, the same result as a null
    // field list, so a caller cannot tell the two apart.
    try{
      // 特定情報記述
      if (fieids == null) {
	return null;
      }

      // システムデータテーブル(G50)から該当情報を読み出す
      return Common.getData(httpClient, SYSTEM_DATA_NAME, fieids);

    }catch(RuntimeException e){
      return null;
    }
  }

  /**
   * 日本モデルかどうかを判定する
   * @param model String 型番
   * @return boolean true:日本モデル false:日本モデル以外
   */
  public static boolean isJapanese(String model) {
    // Calling equals on the constant makes a null model give false instead of throwing. The match
    // is case-sensitive, so "ae-200j" is not Japanese.
    if (MODEL_AE_200J.equals(model) ||
	MODEL_AE_50J.equals(model) ||
	MODEL_EW_50J.equals(model)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * AE-200/AE-50/EW-50モデルかどうかを判定する
   * @param model String 型番
   * @return boolean true:AE-200/AE-50/EW-50モデル false:それ以外
   */
  public static boolean isAE(String model) {
    // True for any of the nine model constants and false for null or any other string. For
    // example, "EW-50A" fails the AE-200 and AE-50 checks and passes the EW-50 check.
    if (isAE200(model) ||
	isAE50(model) ||
	isEW50(model)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * AE-200モデルかどうかを判定する
   * @param model String 型番
   * @return boolean true:AE-200モデル false:AE-200モデル以外
   */
  private static boolean isAE200(String model) {
    // Exact string comparison against the three AE-200 variants. A null model gives false.
    if (MODEL_AE_200J.equals(model) ||
	MODEL_AE_200E.equals(model) ||
	MODEL_AE_200A.equals(model)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * AE-50モデルかどうかを判定する
   * @param model String 型番
   * @return boolean true:AE-50モデル false:AE-50モデル以外
   */
  private static boolean isAE50(String model) {
    if (MODEL_AE_50J.equals(model) ||
	MODEL_AE_50E.equals(model) ||
	MODEL_AE_50A.equals(model)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * EW-50モデルかどうかを判定する
   * @param model String 型番
   * @return boolean true:EW-50モデル false:EW-50モデル以外
   */
  private static boolean isEW50(String model) {
    if (MODEL_EW_50J.equals(model) ||
	MODEL_EW_50E.equals(model) ||
	MODEL_EW_50A.equals(model)) {
      return true;
    }
    else {
      return false;
    }
  }

}
