/*
 * Fetches the list of energy CSV entries for a span and date range from the EnergyCsv table and
 * turns them into EnergyCsvRecord objects. One query table carrying Span, StartDate and EndDate is
 * sent through OpenDuet's getRequest. The first reply table that holds records is converted, and
 * later tables are ignored. A null return is told apart as "no records" or "failure" through the
 * caller's emptyResult flag.
 */
package melbenex.apl;

import melbenex.core.Attr;
import melbenex.core.AttrRecord;
import melbenex.core.AttrTable;
import melbenex.core.HttpClient;
import melbenex.core.OpenDuet;

/**
 *
 * パッケージクラスです。<br>
 * 電力に関する情報を管理します。<br>
 * @see    OpenDuet
 * @see    G50Table
 */
public class EnergyCsv
    extends OpenDuet
    implements G50Table
{


    // -----------------------------------------------------------------------------
    // 定数
    // -----------------------------------------------------------------------------
    public static final String ENERGY_CSV_NAME = "EnergyCsv";
    public static final String ENERGY_CSV_LIST_NAME = "EnergyCsvList";
    public static final String SPAN = "Span";
    public static final String START_DATE = "StartDate";
    public static final String END_DATE = "EndDate";

    public static final String SPAN_5MIN = "5MIN";
    public static final String SPAN_30MIN = "30MIN";
    public static final String SPAN_1DAY = "1DAY";

    //-----------------------------------------------------------------------------------
    // 電力に関する情報を取得します。
    //-----------------------------------------------------------------------------------
    /**
     * 電力情報を取得します。
     *
     * @param  conn       HTTP通信に使用するオブジェクト
     * @param  span       ENERGY_CSV_LIST_NAME/SPAN
     * @param  startDate  ENERGY_CSV_LIST_NAME/START_DATE
     * @param  endDate    ENERGY_CSV_LIST_NAME/END_DATE
     * @param  emptyResult 結果が空の場合に[0]にtrueが設定されるbooleanの配列（nullの場合は内部で生成）
     * @return 電力情報(正常)
     *           null(正常。ENERGY_CSV_RECORDなしの場合はemptyResult[0]がtrue)
     *           null(異常)
     */
    public static EnergyCsvRecord[] getEnergyManager(HttpClient conn, String span, String startDate , String endDate, boolean[] emptyResult)
    {
        try
        {
            //----------------------------------------------------
            // 問い合わせ表を作成します。
            //----------------------------------------------------
            // emptyResultのnullチェック
            if(emptyResult == null) {
                // A missing flag array is replaced by a local one, so such a caller cannot tell an
                // empty result from a failure.
                emptyResult = new boolean[1];
            }
            // The flag is cleared first, so a null reply leaves it false and only the no-records
            // case sets it to true.
            emptyResult[0] = false;


            String tableName = ENERGY_CSV_NAME;
            AttrTable energycsv[] = new AttrTable[1];

            // 項目名を作成
            AttrTable recordList = new AttrTable(ENERGY_CSV_LIST_NAME);
            recordList.listAttr.addElement(new Attr(SPAN, span));
            recordList.listAttr.addElement(new Attr(START_DATE, startDate));
            recordList.listAttr.addElement(new Attr(END_DATE, endDate));
            // The record name is EnergyCsvRecord.ENERGY_CSV_RECORD, the same string passed to
            // getRequest below.
            recordList.setRecordName(EnergyCsvRecord.ENERGY_CSV_RECORD);
            energycsv[0] = recordList;

            //----------------------------------------------------
            // 問い合わせます
            //----------------------------------------------------
            AttrTable[] ret = getRequest(conn, tableName, ENERGY_CSV_LIST_NAME, "EnergyCsvRecord", energycsv);
            if (ret == null)
            {
                return (null);
            }

            //----------------------------------------------------
            // 結果を整えます
            // EnergyCsvRecord
            //----------------------------------------------------
            EnergyCsvRecord[] retEnergyManager = null;

            for(int tableIdx=0 ; tableIdx<ret.length ; tableIdx++) {
                AttrTable ecRecords    = ret[tableIdx];
                // Tables with no records are skipped. The first non-empty table supplies the whole
                // result and ends the loop.
                if(ecRecords.record.size() <= 0 ) {
                    // レコードのない表はスルー
                    continue;
                }

                retEnergyManager = new EnergyCsvRecord[ecRecords.record.size()];

                for(int recordIdx=0 ; recordIdx < ecRecords.record.size() ; recordIdx++) {
                    // Each reply row is mapped by item name onto the FileName, StartIndex and
                    // EndIndex positions, and names outside those three are dropped.
                    AttrRecord record = (AttrRecord)ecRecords.record.elementAt(recordIdx);
                    // EnergyCsvRecord生成
                    retEnergyManager[recordIdx] = new EnergyCsvRecord(record);
                }
                // tableIdxのループは抜ける
                break;
            }
            // retEnergyManager is still null here only when no reply table had records, which
            // includes an empty reply array.
            if (retEnergyManager == null){
                emptyResult[0] = true;
            }

            return (retEnergyManager);
        }
        catch (RuntimeException e)
        {
        	// The exception text goes to standard output, and the caller receives null as a
        	// failure.
        	System.out.println(e.toString());
            return (null);
        }

    }

}
