/*
 * Declares the frame counts each category's info object must supply.
 */
package melbenex.newif.er;

public abstract class ERInfo
{

    /**
     * フレーム数
     */
    public abstract int getFrameNum();

    /**
     * 全フレーム数
     */
    public abstract int getAllFrameNum();

}
