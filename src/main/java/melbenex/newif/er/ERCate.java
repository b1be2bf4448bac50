/*
 * Maps a category index, ER5MIN_I through ER1YEAR_I, to its shared ERInfo instance and body data
 * length, and builds the ERData subclass matching an ERInfo for one record.
 */
package melbenex.newif.er;

public class ERCate
{
    private ERCate()
    {

    }

    // ここは変更注意　↓

    /**
     * 各情報へのインデックス5分
     */
    public static final int ER5MIN_I = 0;

    /**
     * 各情報へのインデックス30分
     */
    public static final int ER30MIN_I = 1;

    /**
     * 各情報へのインデックス1日
     */
    public static final int ER1DAY_I = 2;

    /**
     * 各情報へのインデックス1月
     */
    public static final int ER1MONTH_I = 3;

    /**
     * 各情報へのインデックス1年
     */
    public static final int ER1YEAR_I = 4;

    /**
     * 各情報
     */
    private static final ERInfo[] INFO_A = new ERInfo[] { new ER5MinInfo(), new ER30MinInfo(), new ER1DayInfo(), new ER1MonthInfo(), new ER1YearInfo() };

    /**
     * データレングス
     */
    private static final int[] DATALEN_A = new int[] { ER5MinData.DATA_LEN, 4900, 4900, 4900, 3900 };

    // ここは変更注意　↑

    /**
     * 種別の情報を取得する
     */
    public static ERInfo getInfo(int cate)
    {
        // The index constants double as array positions, so INFO_A and DATALEN_A must stay in the
        // same order; a value outside 0-4 throws ArrayIndexOutOfBoundsException.
        return INFO_A[cate];
    }

    /**
     * 種別のデータレングスを取得する
     */
    public static int getDataLen(int cate)
    {
        return DATALEN_A[cate];
    }

    /**
     * 種別に応じたデータを生成する
     */
    public static ERData createERData(ERInfo cate, byte[] head)
    {
        // Dispatches on the runtime type of cate; null, an unlisted subtype, or any
        // RuntimeException from a constructor (such as a head array too short to copy) yields
        // null, so callers only test for null.
        try
        {
            if (cate == null) { return null; }

            if (cate instanceof ER5MinInfo)
            {
                return new ER5MinData(head);
            } else if (cate instanceof ER30MinInfo)
            {
                return new ER30MinData(head);
            } else if (cate instanceof ER1DayInfo)
            {
                return new ER1DayData(head);
            } else if (cate instanceof ER1MonthInfo)
            {
                return new ER1MonthData(head);
            } else if (cate instanceof ER1YearInfo)
            {
                return new ER1YearData(head);
            } else
            {
                return null;
            }
        } catch (RuntimeException e)
        {
            return null;
        }
    }

}
