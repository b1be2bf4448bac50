/*
 * Record type for one energy CSV entry. It fixes the item names to FileName, StartIndex and
 * EndIndex and lets BaseRecord map reply attributes onto those three positions by name.
 */
package melbenex.apl;

import melbenex.core.AttrRecord;

/**
 * 電力レコード
 *
 */
public class EnergyCsvRecord extends BaseRecord
{
    // ---------------------------------------------------------------------------
    // 定数
    // ---------------------------------------------------------------------------
    private static final long serialVersionUID = 1L;
    public static final String ENERGY_CSV_RECORD = "EnergyCsvRecord";
    public static final String FILE_NAME = "FileName";
    public static final String START_INDEX = "StartIndex";
    public static final String END_INDEX = "EndIndex";
    public static final String[] PROPERTY_NAME = {
        FILE_NAME, START_INDEX, END_INDEX
    };

    /**
     * These indexes match the positions in PROPERTY_NAME, so getValue(FILE_NAME_I) returns the
     * file name.
     */
    public static final int FILE_NAME_I = 0;
    public static final int START_INDEX_I = 1;
    public static final int END_INDEX_I = 2;

    // ---------------------------------------------------------------------------
    // 初期化
    // ---------------------------------------------------------------------------

    public EnergyCsvRecord(AttrRecord recAttr)
    {
        super(recAttr);
        return;
    }

    public String[] getName()
    {
        // A copy is returned, so callers cannot change the shared static name list.
        return PROPERTY_NAME.clone();
    }



}
