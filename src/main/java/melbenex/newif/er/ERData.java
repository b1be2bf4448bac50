/*
 * Holds a record's 12-byte head, a 4-byte number followed by an 8-byte date-time, and decodes both
 * big-endian on every getter call. The date-time is a long whose decimal digits are split by
 * division into year, month, day, hour and minute.
 */
package melbenex.newif.er;

public class ERData {

    /**
     * ヘッド部のNo部の長さ
     */
    private static final int HEAD_NO_LEN = 4;

    /**
     * ヘッド部の日時部の長さ
     */
    private static final int HEAD_DATETIME_LEN = 8;

    /**
     * ヘッドの長さ
     */
    public static final int HEAD_LEN = HEAD_NO_LEN + HEAD_DATETIME_LEN;

    private byte[] Head = new byte[HEAD_LEN];

    public ERData(byte[] head)
    {
        // Only the first HEAD_LEN bytes are copied, so subclasses can pass the whole record; an
        // array shorter than 12 throws.
        System.arraycopy(head, 0, Head, 0, HEAD_LEN);
    }

    /**
     * バイト変換
     */
    private static int changeNo(byte[] put)
    {
        int no = 0;
        no |= ((int)put[0]) << 24 & 0xff000000;
        no |= ((int)put[1]) << 16 & 0xff0000;
        no |= ((int)put[2]) << 8 & 0xff00;
        no |= ((int)put[3]) << 0 & 0xff;
        return no;
    }

    /**
     * バイト変換
     */
    private static long changeDateTime(byte[] put, int pos)
    {
        // Each byte is masked after widening so its sign extension cannot spill into higher bytes.
        long dt = 0;
        dt |= ((long)put[0 + pos]) << 56 & 0xff00000000000000l;
        dt |= ((long)put[1 + pos]) << 48 & 0x00ff000000000000l;
        dt |= ((long)put[2 + pos]) << 40 & 0x0000ff0000000000l;
        dt |= ((long)put[3 + pos]) << 32 & 0x000000ff00000000l;
        dt |= ((long)put[4 + pos]) << 24 & 0x00000000ff000000l;
        dt |= ((long)put[5 + pos]) << 16 & 0x0000000000ff0000l;
        dt |= ((long)put[6 + pos]) << 8 & 0x000000000000ff00l;
        dt |= ((long)put[7 + pos]) << 0 & 0x00000000000000ffl;
        return dt;
    }

    // --- ↓getter

    public int getNo()
    {
        return changeNo(Head);
    }

    /**
     * 日時を取得する
     */
    public long getDateTime()
    {
        return changeDateTime(Head, HEAD_NO_LEN);
    }

    /**
     * 年を取得する
     */
    public int getYear()
    {
        // Digit split of the decoded long: 123456789012 gives year 1234, month 56, day 78, hour 90
        // and minute 12.
        return (int)(getDateTime() / 100000000l);
    }

    /**
     * 月を取得する
     */
    public int getMonth()
    {
        return (int)(getDateTime() / 1000000l % 100l);
    }

    /**
     * 日を取得する
     */
    public int getDay()
    {
        return (int)(getDateTime() / 10000l % 100l);
    }

    /**
     * 時を取得する
     */
    public int getHour()
    {
        return (int)(getDateTime() / 100l % 100l);
    }

    /**
     * 分を取得する
     */
    public int getMinute()
    {
        return (int)(getDateTime() % 100l);
    }
}
