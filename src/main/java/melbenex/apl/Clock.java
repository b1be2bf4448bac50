/*
 * Reads the six Clock items, Year to Second, through Common.getData and returns them as a
 * Calendar, or null when the data is absent, short or not an integer.
 */
package melbenex.apl;

import melbenex.core.HttpClient;
import melbenex.core.OpenDuet;

import java.util.Calendar;

/**
 * 時計テーブルクラス
 */
public abstract class Clock extends OpenDuet implements G50Table {

  private static final String CLOCK_NAME = "Clock";	// テーブル名

  /** 年月日時分秒 */
  private static final String[] DATE_TIME = {"Year", "Month", "Day", "Hour", "Minute", "Second"};

  /**
   * 時計テーブル(G50)から現在日時を取得する
   * @param httpClient HttpClient
   * @return Calendar 現在日時(取得できない場合はnull)
   */
  public static Calendar getDateTime(HttpClient httpClient) {
    try{
      String [] ret = Common.getData(httpClient, CLOCK_NAME, DATE_TIME);
      if (ret == null) {
	return null;
      }
      int [] val = new int[DATE_TIME.length];
      for (int i = 0; i < DATE_TIME.length; i++) {
	// 値がない場合は例外となりnullを返す
	val[i] = Integer.parseInt(ret[i].trim());
      }
      Calendar cal = Calendar.getInstance();
      cal.clear();
      // clear() leaves milliseconds at zero, and the month is lowered by 1 because Calendar months
      // start at 0.
      cal.set(val[0], val[1] - 1, val[2], val[3], val[4], val[5]);
      return cal;
    }catch(RuntimeException e){
      return null;
    }
  }
}
