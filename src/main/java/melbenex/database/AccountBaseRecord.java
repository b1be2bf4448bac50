package melbenex.database;

import java.io.Serializable;

/**
 * 累計データの共通要素を定義 <br>
 * 通常はこのクラスを継承したクラスを使用する
 *
 */
public abstract class AccountBaseRecord implements Serializable {
    /**
     * 蓄積データ値の倍率
     */
    public static final int SAVE_VALUE_BAIRITSU = 100;

    /** 蓄積データ値 */
    private int SaveValue;
    /** サーモ時間累計 */
    private int ThermoTime;
    /** ファンの稼働累計 */
    private int FanTime;
    /** サブヒータ(SUBH)の動作累計 */
    private int SubHeater;

    /**
     * 累計データレコードbase生成
     *
     * @param save_value 蓄積データ値
     * @param thermo_time サーモ時間累計
     * @param fan_time ファンの稼働累計
     * @param sub_heater サブヒータ(SUBH)の動作累計
     */
    protected AccountBaseRecord(int save_value, int thermo_time, int fan_time, int sub_heater) {
        // Values are stored exactly as given; SaveValue is a stored value scaled by
        // SAVE_VALUE_BAIRITSU, which is 100, so 1234 means 12.34.
        this.SaveValue = save_value;
        this.ThermoTime = thermo_time;
        this.FanTime = fan_time;
        this.SubHeater = sub_heater;
    }

    /**
     * 蓄積データ値を取得
     *
     * @return 蓄積データ値
     */
    public int getSaveValue() {
        return this.SaveValue;
    }

    /**
     * サーモ時間累計を取得
     *
     * @return サーモ時間累計
     */
    public int getThermoTime() {
        return this.ThermoTime;
    }

    /**
     * ファンの稼働累計
     *
     * @return ファンの稼働累計
     */
    public int getFanTime() {
        return this.FanTime;
    }

    /**
     * サブヒータ(SUBH)の動作累計を取得
     *
     * @return サブヒータ(SUBH)の動作累計
     */
    public int getSubHeater() {
        return this.SubHeater;
    }

}
