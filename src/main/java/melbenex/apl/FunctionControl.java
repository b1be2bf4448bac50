/*
 * Reads the Status value of one entry of the FunctionControl table, chosen by its numeric Index,
 * through OpenDuet's getRequest. It sends a single query record, then scans the reply records for
 * one whose Index matches, and returns null in every other case.
 */
package melbenex.apl;

import melbenex.core.Attr;
import melbenex.core.AttrRecord;
import melbenex.core.HttpClient;
import melbenex.core.OpenDuet;

public class FunctionControl
    extends OpenDuet
    implements G50Table
{

	public static final int ACCOUNT = 3;
	public static final int ENERGYMON = 27;
	public static final int CCDTR = 35;
	public static final int BRAIN_CH = 38;

    private static final String FUNCTION_CONTROL_NAME = "FunctionControl";
    private static final String INDEX = "Index";
    private static final String STATUS = "Status";


    /**
     * getData
     * 指定indexの機能のStatusを取得します。
     * @param conn  HTTP通信に使用するオブジェクト
     * @param index 機能のindex
     * @return Statusの値(取得できない場合はnull)
     *
     */
    public static String getData(HttpClient conn , int index){
        try{

            String tableName = FUNCTION_CONTROL_NAME;
            String indexStr = Integer.toString(index);

                //----------------------------------------------------
                // 問い合わせ表の作成します
                //----------------------------------------------------
                AttrRecord gtrequest =  new AttrRecord();
                // The query pairs the requested Index, sent as its decimal string, with Status set
                // to VAL_STAR.
                gtrequest.addElement(new Attr(INDEX  , indexStr));
                gtrequest.addElement(new Attr(STATUS , VAL_STAR  ));

                AttrRecord queryRecord[] = new AttrRecord[1];
                queryRecord[0] = gtrequest;

                //----------------------------------------------------
                // 問い合わせます
                //----------------------------------------------------
                AttrRecord gtanswer[] = getRequest(conn , tableName , queryRecord);
                if(gtanswer == null){
                    return(null);
                }

                //----------------------------------------------------
                // 結果を整えます
                //----------------------------------------------------
                // 問い合わせ回数分保持する
                for(int allgti = 0 ; allgti < gtanswer.length ; allgti++){

                    // Index and Status are reset for each reply record, so values never carry over
                    // from one record to the next.
                    String g_Index = null;
                    String g_Status   = null;

                    AttrRecord gt = gtanswer[allgti];

                    // 項目数分あるので
                    for(int allgtj = 0 ; allgtj < gt.size() ;allgtj++ ){
                        Attr gta = (Attr) gt.elementAt(allgtj);
                        String attrName  = gta.getAttrName();
                        String attrVal = gta.getAttrVal();

                        // 項目に応じて保持
                        if( attrName.equals(INDEX) ){
                        	g_Index = attrVal;
                        }else if( attrName.equals(STATUS)){
                        	g_Status = attrVal;
                        }
                    }

                    // Only a record that has a Status and whose Index string equals the requested
                    // one is accepted, and the first such record wins. A record without an Index
                    // raises an exception, which the catch turns into null.
                    if(g_Status != null && g_Index.equals(indexStr)){
                    	return(g_Status);
                    }
                }
        }catch(RuntimeException e){
        }

        // Reached when no record matched or a runtime exception was caught.
        return(null);
    }

}
