/*
 * Supplies the 5-minute category's frame counts: 24 × 31 = 744 frames, and 744 × 24 = 17856 in
 * all.
 */
package melbenex.newif.er;

public class ER5MinInfo extends ERInfo {

    /**
     * 開始ファイル番号
     */
    private static final int FILE_NAME_NO_MIN = 1;

    /**
     * 最終ファイル番号
     */
    private static final int FILE_NAME_NO_MAX = 24;

    /**
     * 全フレーム数
     */
    private static final int ALL_FRAME_NUM = ER5MinInfo.FRAME_NUM * 24;

    /**
     * フレーム数
     */
    private static final int FRAME_NUM = 24 * 31;

    /**
     * フレーム数
     */
    public int getFrameNum()
    {
        return FRAME_NUM;
    }

    /**
     * 全フレーム数
     */
    public int getAllFrameNum() {
        // Both constants are compile-time values, so naming FRAME_NUM before its declaration still
        // yields 17856.
        return ALL_FRAME_NUM;
    }
}
