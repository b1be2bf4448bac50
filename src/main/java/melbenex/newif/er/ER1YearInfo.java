/*
 * Reports a frame count of 5 from both getAllFrameNum and getFrameNum.
 */
package melbenex.newif.er;

public class ER1YearInfo extends ERInfo {
	private final static int ALL_FRAME_NUM = 5;
	private final static int FRAME_NUM = 5;
	
	@Override
	public int getAllFrameNum() {
		return ALL_FRAME_NUM;
	}

	@Override
	public int getFrameNum() {
		return FRAME_NUM;
	}
}
