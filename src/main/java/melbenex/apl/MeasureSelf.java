package melbenex.apl;

import melbenex.core.HttpClient;
import melbenex.core.OpenDuet;

/**
 * 自力測定データテーブルクラス
 */
public abstract class MeasureSelf extends OpenDuet {
  /**
   * Table name sent to Common.getData; the METER_OFFSET constants are the field names a caller may
   * put in fieids.
   */
  private static final String MEASURE_SELF_NAME = "MeasureSelf";	// テーブル名

  /** メーターオフセット1 */
  public static final String METER_OFFSET_1 = "MeterOffset1";
  /** メーターオフセット2 */
  public static final String METER_OFFSET_2 = "MeterOffset2";
  /** メーターオフセット3 */
  public static final String METER_OFFSET_3 = "MeterOffset3";
  /** メーターオフセット4 */
  public static final String METER_OFFSET_4 = "MeterOffset4";

  /**
   * 自力測定データテーブル(G50)から該当情報を取得する
   * @param httpClient HttpClient
   * @param fieids String [] 特定情報記述
   * @return String [] 該当情報
   */
  public static String [] getData(HttpClient httpClient, String [] fieids) {
    // Any RuntimeException from the lookup is turned into a null return, so callers cannot tell a
    // failure from a null argument.
    try{
      // 特定情報記述
      if (fieids == null) {
	return null;
      }

      // 自力測定データテーブル(G50)から該当情報を読み出す
      return Common.getData(httpClient, MEASURE_SELF_NAME, fieids);

    }catch(RuntimeException e){
      return null;
    }
  }

}
