/*
 * Fetches measured items for many addresses in one request to the Measure table. The caller passes
 * an array indexed by address 1 to 50 whose rows list item names. Each non-null row becomes a
 * query record: the Address, followed by the names paired with VAL_STAR. Reply records are routed
 * back by their Address value, and each answer is stored at the position of its name in that
 * address's row, so the result is shaped like the input.
 */
package melbenex.apl;

import melbenex.core.Attr;
import melbenex.core.AttrRecord;
import melbenex.core.HttpClient;
import melbenex.core.OpenDuet;

/**
 * 測定値表に関する抽象クラス。
 * @see    OpenDuet
 */
public abstract class Measure
    extends OpenDuet
    implements G50Table
{

    // ******************************************************************
    // 定数
    // ******************************************************************
    /** MEASURE */
    private static final String MEASURE_NAME = "Measure";
    /** ADDRESS */
    private static final String ADDRESS = "Address";

    /** METER_OFFSET  */
    public static final String METER_OFFSET_1    = "MeterOffset1";
    /** METER_OFFSET  */
    public static final String METER_OFFSET_2    = "MeterOffset2";
    /** METER_OFFSET  */
    public static final String METER_OFFSET_3    = "MeterOffset3";
    /** METER_OFFSET  */
    public static final String METER_OFFSET_4    = "MeterOffset4";

    // ********** アドレス **********
    /** アドレスの範囲 */
    public static final int      ADDRESS_MAX = 50;
    /** アドレスの範囲 */
    public static final int      ADDRESS_MIN = 1;

    //------------------------------------------------------------------------------------
    // 測定値表を取得します。
    //------------------------------------------------------------------------------------
    /**
     * 測定値を取得します。<br>
     * あらかじめ[Address][項目列]に項目名が入っている配列を与えます。<br>
     * 成功した場合は、返信値を埋め込んだ新しい配列を返します。<br>
     * 失敗した場合は、nullを返します。
     * @param  conn HTTP通信に使うオブジェクト
     * @param  measureParam アドレスごとに項目名が入っている配列
     * @return  指定された項目の全アドレスの情報(正常)
     *           null                          (異常)
     */
    public static String[][] getAddressData(HttpClient conn, String[][] measureParam) {
        try
        {

            //--------------------------------------------------------
            // 引数のnullチェック
            //--------------------------------------------------------
            if (measureParam == null)
            {
                return ((String[][]) null);
            }

            // アドレス数分の長さかチェック(第2層はチェックしない)
            if (measureParam.length != ADDRESS_MAX+1)
            {
                // The array index must equal the address, so the array needs 51 entries with index
                // 0 unused. The rows themselves may be any length.
                return ((String[][]) null);
            }

            //返信値係
            String[][] retMeasParam = new String[ADDRESS_MAX+1][];

            String tableName = MEASURE_NAME;
            // Query slots for address 0 and for null rows stay null in the array passed to
            // getRequest.
            AttrRecord[] measure = new AttrRecord[ADDRESS_MAX+1];

            for (int addr_i = ADDRESS_MIN; addr_i <= ADDRESS_MAX; addr_i++)
            {
                String[] thisMeasureParam = measureParam[addr_i];
                if (thisMeasureParam != null)
                {

                    // 返信値の入る配列の長さと、項目数は同じ
                    retMeasParam[addr_i] = new String[thisMeasureParam.length];

                    // Attr表作成
                    AttrRecord MeasParamAttrRec = new AttrRecord();
                    // Address leads the record. The reply's Address value is what routes the
                    // answers back to this row.
                    MeasParamAttrRec.addElement(new Attr(ADDRESS, Integer.toString(addr_i)));
                    for (int array_i = 0; array_i < thisMeasureParam.length; array_i++)
                    {
                        String itemName = thisMeasureParam[array_i];

                        // Null names are left out of the query but keep their slot in the result
                        // row, where they stay null.
                        if (itemName != null)
                        {
                            MeasParamAttrRec.addElement(new Attr(itemName, VAL_STAR));
                        }
                    }

                    measure[addr_i] = MeasParamAttrRec;
                }
            }

            AttrRecord ret[] = getRequest(conn, tableName, measure);
            if (ret == null)
            {
                return ((String[][]) null);
            }

            // 問い合わせを受け取ります
            for (int repc_i = 0; repc_i < ret.length; repc_i++)
            {
                AttrRecord record = ret[repc_i];
                // The reply record is split: Address is set aside and the remaining attributes
                // keep their order. Their positions therefore line up with the row indexes when
                // the reply follows the query order.
                AttrRecord thisRecord = new AttrRecord();
                // 問い合わせ受け取った分を処理する
                String thisAddressStr = null;
                for (int itenn_i = 0; itenn_i < record.size(); itenn_i++)
                {
                    Attr recVal = (Attr) record.elementAt(itenn_i);
                    String valName = recVal.getAttrName();
                    String valVal = recVal.getAttrVal();

                    if (valName.equals(ADDRESS))
                    {
                        thisAddressStr = valVal;
                    }
                    else
                    {
                        thisRecord.addElement(recVal);
                    }
                }

                try
                {
                    // A missing or non-numeric Address, or one outside the array's range, throws
                    // here, and only this reply record is skipped.
                    int thisNum = Integer.parseInt(thisAddressStr);
                    // 測定アドレスに、数字で問い合わせた項目を当てはめる
                    String[] offsetParams = measureParam[thisNum];
                    String[] mParams = retMeasParam[thisNum];

                    // Answers for an address that was not requested have no result row and are
                    // dropped.
                    if ((offsetParams != null) && (mParams != null))
                    {
                        // まず項目名（マップ）でループ
                        for (int mapi = 0; mapi < thisRecord.size(); mapi++)
                        {
                            Attr objVal = (Attr) thisRecord.elementAt(mapi);
                            String objName = objVal.getAttrName();
                            String objValStr = objVal.getAttrVal();

                            // 項目名（配列）に向き合い、返信値を入れる
                            for (int array_i = 0; array_i < offsetParams.length; array_i++)
                            {
                                // The search starts at the attribute's own position and wraps
                                // around. Example: for row {MeterOffset1, MeterOffset2}, a first
                                // remaining reply attribute named MeterOffset2 probes index 0,
                                // then index 1, and is stored at index 1.
                                int nowPointer = mapi + array_i;
                                while (nowPointer >= offsetParams.length)
                                {
                                    nowPointer -= offsetParams.length;
                                }
                                String measName = offsetParams[nowPointer];

                                if (measName != null)
                                {
                                    // 該当する項目名の値を入れる
                                    if (objName.equals(measName))
                                    {
                                        mParams[nowPointer] = objValStr;
                                        // ループを抜ける
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
                catch (RuntimeException e)
                {
                    ;
                }

            }

            // Rows for addresses that were not requested are null, and items with no answer are
            // null within their row.
            return (retMeasParam);
        }
        catch (RuntimeException e)
        {
            return ((String[][]) null);
        }
    }


}
