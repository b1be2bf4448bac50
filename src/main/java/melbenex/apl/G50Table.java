/*
 * Shared constants for the table classes that implement this interface, such as range limits and
 * the attribute names and values used when building queries. Fields in an interface are implicitly
 * public, static and final.
 */
package melbenex.apl;

/**
 * 名称：G50Table
 * 機能：G50表全般に関して、各サブクラスに共通するリソース値を格納しています。
 */
public interface G50Table {

    // *******************************************************************************************
    //
    //  パラメータの範囲定義に関する定数
    //
    // *******************************************************************************************
    /** AREA_MAX     */
    static final int      AREA_MAX = 150;
    /** AREA_MIN     */
    static final int      AREA_MIN = 1;

    /** グループの範囲 */
    static final int      GROUP_MAX = 50;
    /** グループの範囲 */
    static final int      GROUP_MIN = 1;

    /** ERROR COMPONENT_ZEROの数値       */
    static final int EC_ZERO = 0;
    /** ERROR COMPONENTの最小値       */
    static final int      EC_MIN  = 1;
    /** ERROR COMPONENTの最大値       */
    static final int      EC_MAX  = 3;

    static final int      EC_1           = 1;
    static final int      EC_2      = 2;
    static final int      EC_3         = 3;

    
    static final String OPERATION = "Operation";
    static final String OPERATION_DELETE = "DELETE";

    /**
     * Used by Common, FunctionControl and Measure as the value paired with each item name in their
     * get queries.
     */
    static final String VAL_STAR = "*";
    
    static final String COMMAND_SET_RESPONSE = "setResponse";
}
