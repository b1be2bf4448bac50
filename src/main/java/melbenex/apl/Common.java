/*
 * Gives subclasses two static helpers that translate between parallel String arrays and the
 * single-record queries sent through OpenDuet's getRequest and setRequest. getData asks a table
 * for a list of item names and lays the answers back out at the same positions. setData sends
 * name/value pairs and hands back the reply string. Both return null on bad arguments or any
 * runtime exception, and getData also returns null when the reply is null.
 */
package melbenex.apl;

import melbenex.core.Attr;
import melbenex.core.AttrRecord;
import melbenex.core.HttpClient;
import melbenex.core.OpenDuet;

/**
 * 共通処理のパッケージクラスです。
 * 各パッケージの共通処理をこのクラスで実現します。
 * @see     OpenDuet
 * @see     G50Table
 */
public abstract class Common
    extends OpenDuet
    implements G50Table
{

    //----------------------------------------------------------------------------------
    // G50表にアクセスする情報を取得します。
    //----------------------------------------------------------------------------------
    /**
     * 指定の表に、指定の項目名で情報を取得します。
     * @param conn      HTTP通信に使用するオブジェクト
     * @param tableName 表名
     * @param property  項目名配列
     * @return 問い合わせ結果の値を持つ文字列配列(取得できなかった項目はnull)
     *                 失敗した場合はnullになります。
     */
    protected static String[] getData(HttpClient conn, String tableName, String[] property)
    {
        try
        {

            if (property == null)
            {
                return (null);
            }

            //----------------------------------------------------
            // 項目名列の最初から見て行き、項目名を持つElementを作成します。
            //----------------------------------------------------
            AttrRecord elementRecord = new AttrRecord();
            // Each non-null item name becomes one attribute with VAL_STAR as its value. Null names
            // are skipped, so the query can be shorter than property while the result keeps
            // property's length.
            for (int list_i = 0; list_i < property.length; list_i++)
            {
                String eleNa = property[list_i];

                if (eleNa != null)
                {

                    Attr attr = new Attr(eleNa, VAL_STAR);
                    elementRecord.addElement(attr);
                }
            }
            // All the names go into one record, so the request carries exactly one query record.
            AttrRecord[] queryRecord = new AttrRecord[1];
            queryRecord[0] = elementRecord;

            //----------------------------------------------------
            // 問い合わせます
            //----------------------------------------------------
            AttrRecord[] ret = getRequest(conn, tableName, queryRecord);
            if (ret == null)
            {
                return (null);
            }

            //----------------------------------------------------
            // 結果を整えます
            //----------------------------------------------------
            String[] retText = new String[property.length];
            // 全レコード
            for (int record_i = 0; record_i < ret.length; record_i++)
            {
                // Answers from every returned record are written into the same result array, so a
                // name answered by several records keeps the value from the last one.
                AttrRecord retXXX = ret[record_i];

                // 項目名列の最初から
                for (int list_i = 0; list_i < retXXX.size(); list_i++)
                {

                    Attr attr = (Attr) retXXX.elementAt(list_i);
                    String eleNa = attr.getAttrName();
                    String eleVa = attr.getAttrVal();

                    // The search starts at the attribute's position and wraps around. Example with
                    // property {A, null, C}: attribute 1, named C, probes index 1 (null, skipped),
                    // then index 2, and stores its value there. A reply name that matches nothing
                    // is dropped.
                    for (int array_i = 0; array_i < property.length; array_i++)
                    {
                        // 今回の項目indexに近い順に項目名を探す
                        int nowIndex = list_i + array_i;
                        while (nowIndex >= property.length)
                        {
                            nowIndex -= property.length;
                        }
                        String propertyName = property[nowIndex];
                        if (propertyName != null)
                        {
                            if (eleNa.equals(propertyName))
                            {
                                // 値を入れる
                                retText[nowIndex] = eleVa;
                                break;
                            }
                        }
                    }

                }

            }
            // Positions that were never answered stay null, so a null entry means that item was
            // not in the reply.
            return (retText);
        }
        catch (RuntimeException e)
        {
            return (null);
        }
    }

    //----------------------------------------------------------------------------------
    // G50表にアクセスする情報を設定します。
    //----------------------------------------------------------------------------------
    /**
     * 指定の表に指定情報を設定します。
     * @param  conn HTTP通信に使用するオブジェクト
     * @param  tableName 表名
     * @param  property  項目名列
     * @param  value     項目値列
     * @return 問い合わせ結果の情報
     */
    protected static String setData(HttpClient conn, String tableName, String[] property, String[] value)
    {

        try
        {

            if (property == null)
            {
                return (null);
            }
            if (value == null)
            {
                return (null);
            }

            // 項目名列、値列の長さが違ったら不正です
            if (property.length != value.length)
            {
                // The name and value arrays must be parallel. If their lengths differ, null is
                // returned before anything is sent.
                return (null);
            }

            //----------------------------------------------------
            // 問い合わせ表を作成します。
            //----------------------------------------------------
            AttrRecord rec = new AttrRecord();

            //----------------------------------------------------
            // 項目名列の最初から見て行き、Elementを作成します。
            //----------------------------------------------------
            for (int array_i = 0; array_i < property.length; array_i++)
            {

                String eleNa = property[array_i];
                String eleVa = value[array_i];

                // Unlike the length check, a null in either array does not fail the call; that
                // pair is simply left out of the record.
                if (eleNa != null && eleVa != null)
                {

                    Attr attr = new Attr(eleNa, eleVa);
                    rec.addElement(attr);
                }
            }
            AttrRecord[] queryRecord = new AttrRecord[1];
            queryRecord[0] = rec;

            //----------------------------------------------------
            // 問い合わせます
            //----------------------------------------------------
            String ret = setRequest(conn, tableName, queryRecord);
            // The string from setRequest is returned unchanged, including null.
            return (ret);
        }
        catch (RuntimeException e)
        {
            return (null);
        }
    }

}
