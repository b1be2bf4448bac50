/*
 * Holds one dated account record decoded from 18 bytes: a leading zero byte, then 17 big-endian
 * data bytes. The four accumulated values are stored in AccountBaseRecord, and the date is stored
 * here. getAccountRecord returns null when the marker byte is not zero, the data is short, or
 * decoding throws a RuntimeException.
 */
package melbenex.database;

import java.io.ByteArrayInputStream;

/**
 * アカウントデータ要素1つ分を管理
 *
 */
public class AccountRecord extends AccountBaseRecord {
    /** ストレージ(byte[])の長さ */
    public static final int STORAGE_LEN = 16 + 2;
    /** 値がないときのカウント値 */
    public static final int COUNT_NOP = -1;

    /** 累計データ発行年 */
    private int Year;
    /** 累計データ発行月 */
    private int Month;
    /** 累計データ発行日 */
    private int Day;

    /**
     * プライベートコンストラクタ
     *
     * @param year 年
     * @param month 月
     * @param day 日
     * @param save_value 蓄積データ値
     * @param thermo_time サーモ時間累計
     * @param fan_time ファンの稼働累計
     * @param sub_heater サブヒータ(SUBH)の動作累計
     */
    private AccountRecord(int year, int month, int day, // 年,月,日
            int save_value, int thermo_time, int fan_time, int sub_heater) {
        // Passes the four accumulated values to AccountBaseRecord.
        super(save_value, thermo_time, fan_time, sub_heater);
        this.Year = year;
        this.Month = month;
        this.Day = day;
    }

    /**
     * 生データからインスタンス生成
     *
     * @param in ストリーム
     * @return 適切な値のインスタンス/null
     */
    public static AccountRecord getAccountRecord(ByteArrayInputStream in) {
        // Stays null unless every check passes.
        AccountRecord acc_recd = null;
        try {
            // The first byte must be 0; any other byte, or -1 from an empty stream, gives null.
            if (in.read() == 0) // true: in.read()で読み込んだ先頭byteが00h
            {
                // Holds the 17 data bytes that follow the marker.
                byte[] tmp = new byte[AccountRecord.STORAGE_LEN - 1]; // データ格納
                // One read call returns fewer than 17 bytes when the stream holds less, and such a
                // short record gives null.
                int read = in.read(tmp, 0, AccountRecord.STORAGE_LEN - 1);
                if (read != AccountRecord.STORAGE_LEN - 1) {
                    return null;
                }
                // 蓄積データ値
                int save_value = (((tmp[0] << 24) & 0xFF000000) |
                        ((tmp[1] << 16) & 0x00FF0000) |
                        ((tmp[2] << 8) & 0x0000FF00) |
                        (tmp[3] & 0x000000FF));
                // サーモ時間累計
                int thermo_time = (((tmp[4] << 16) & 0x00FF0000) |
                        ((tmp[5] << 8) & 0x0000FF00) |
                        (tmp[6] & 0x000000FF));
                // ファンの稼働累計
                int fan_time = (((tmp[7] << 16) & 0x00FF0000) |
                        ((tmp[8] << 8) & 0x0000FF00) |
                        (tmp[9] & 0x000000FF));
                // サブヒータ(SUBH)の動作累計
                int sub_heater = (((tmp[10] << 16) & 0x00FF0000) |
                        ((tmp[11] << 8) & 0x0000FF00) |
                        (tmp[12] & 0x000000FF));
                // 年
                int year = (((tmp[13] << 8) & 0xFF00) | (tmp[14] & 0xFF));
                // 月
                int month = (tmp[15] & 0xFF);
                // 日
                int day = (tmp[16] & 0xFF);
                // Bytes 0-3 hold a signed 32-bit save value, and bytes 4-6, 7-9 and 10-12 each
                // hold an unsigned 24-bit value from 0 to 16777215. Bytes 13-14 hold the year as
                // an unsigned 16-bit value, for example 0x01, 0x02 gives 258. Bytes 15 and 16 hold
                // the month and day, each 0 to 255.
                acc_recd = new AccountRecord(year, month, day, save_value, thermo_time, fan_time, sub_heater);
            }
        } catch (RuntimeException e) {
        }
        // The result is null on every failure path, including a RuntimeException caught above.
        return (acc_recd);
    }

    /**
     * 年を返す
     *
     * @return 年
     */
    public int getYear() {
        // Year, month and day together are the key that maskAccountList uses to find duplicates.
        return (this.Year);
    }

    /**
     * 月を返す
     *
     * @return 月
     */
    public int getMonth() {
        return (this.Month);
    }

    /**
     * 日を返す
     *
     * @return 日
     */
    public int getDay() {
        return (this.Day);
    }

}
