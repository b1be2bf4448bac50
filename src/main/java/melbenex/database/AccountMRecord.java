package melbenex.database;

import java.io.ByteArrayInputStream;

/**
 * アカウントデータ要素1つ分を管理
 *
 */
public class AccountMRecord {
    /** ストレージ(byte[])の長さ */
    public static final int STORAGE_LEN = 21;
    /** 値がないときのカウント値 */
    public static final int COUNT_NOP = -1;
    /** 累計データ発行年 */
    private int Year;
    /** 累計データ発行月 */
    private int Month;
    /** 累計データ発行日 */
    private int Day;
    /** カウント値1 */
    private int Count1;
    /** カウント値2 */
    private int Count2;
    /** カウント値3 */
    private int Count3;
    /** カウント値4 */
    private int Count4;

    /**
     * プライベートコンストラクタ
     *
     * @param year 年
     * @param month 月
     * @param day 日
     * @param c1 カウント値1
     * @param c2 カウント値2
     * @param c3 カウント値3
     * @param c4 カウント値4
     */
    private AccountMRecord(int year, int month, int day, int c1, int c2, int c3, int c4) {
        this.Year = year;
        this.Month = month;
        this.Day = day;
        this.Count1 = c1;
        this.Count2 = c2;
        this.Count3 = c3;
        this.Count4 = c4;
    }

    /**
     * 生データからインスタンス生成
     *
     * @param in ストリーム
     * @return 適切な値のインスタンス/null
     */
    public static AccountMRecord getAccountMRecord(ByteArrayInputStream in) {
        AccountMRecord acc_recd = null;
        try {
            // The first byte must be 0x00, or the result is null; that byte is consumed either
            // way.
            if (in.read() == 0) // true: in.read()で読み込んだ先頭byteが00h
            {
                byte[] tmp = new byte[STORAGE_LEN - 1]; // データ格納
                // A short read yields null, so a record needs all 21 bytes: 1 marker byte plus 20
                // data bytes.
                if (in.read(tmp, 0, STORAGE_LEN - 1) != STORAGE_LEN - 1) {
                    return null;
                }
                // 年
                int year = (((tmp[0] << 8) & 0xFF00) | (tmp[1] & 0xFF));
                // 月
                int month = (tmp[2] & 0xFF);
                // 日
                int day = (tmp[3] & 0xFF);

                // カウント値1
                int count1 = (((tmp[4] << 24) & 0xFF000000) |
                        ((tmp[5] << 16) & 0x00FF0000) |
                        ((tmp[6] << 8) & 0x0000FF00) |
                        (tmp[7] & 0x000000FF));
                // カウント値2
                int count2 = (((tmp[8] << 24) & 0xFF000000) |
                        ((tmp[9] << 16) & 0x00FF0000) |
                        ((tmp[10] << 8) & 0x0000FF00) |
                        (tmp[11] & 0x000000FF));

                // カウント値3
                int count3 = (((tmp[12] << 24) & 0xFF000000) |
                        ((tmp[13] << 16) & 0x00FF0000) |
                        ((tmp[14] << 8) & 0x0000FF00) |
                        (tmp[15] & 0x000000FF));

                // カウント値4
                int count4 = (((tmp[16] << 24) & 0xFF000000) |
                        ((tmp[17] << 16) & 0x00FF0000) |
                        ((tmp[18] << 8) & 0x0000FF00) |
                        (tmp[19] & 0x000000FF));
                acc_recd = new AccountMRecord(year, month, day, count1, count2, count3, count4);
            }
        } catch (RuntimeException e) {
        }
        return (acc_recd);
    }

    /**
     * 年を返す
     *
     * @return 年
     */
    public int getYear() {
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

    /**
     * カウント値1を返す
     *
     * @return カウント値1
     */
    public int getCount1() {
        return (this.Count1);
    }

    /**
     * カウント値2を返す
     *
     * @return カウント値2
     */
    public int getCount2() {
        return (this.Count2);
    }

    /**
     * カウント値3を返す
     *
     * @return カウント値3
     */
    public int getCount3() {
        return (this.Count3);
    }

    /**
     * カウント値4を返す
     *
     * @return カウント値4
     */
    public int getCount4() {
        return (this.Count4);
    }
}
