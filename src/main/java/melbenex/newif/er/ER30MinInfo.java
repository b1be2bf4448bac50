/*
 * Reports 372 frames from getFrameNum and, from getAllFrameNum, 372 times the 100 values
 * FILE_NAME_NO_MIN..FILE_NAME_NO_MAX, which is 37200.
 */
package melbenex.newif.er;

public class ER30MinInfo extends ERInfo {
	private final static int FILE_NAME_NO_MIN = 1;
	private final static int FILE_NAME_NO_MAX = 100;
	private final static int ALL_FRAME_NUM = 372 * (FILE_NAME_NO_MAX - FILE_NAME_NO_MIN + 1);
	private final static int FRAME_NUM = 372;
	
	@Override
	public int getAllFrameNum() {
		return ALL_FRAME_NUM;
	}

	@Override
	public int getFrameNum() {
		return FRAME_NUM;
	}
}
