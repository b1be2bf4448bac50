/*
 * Overrides ERInfo's frame-count getters with fixed month-record values: 25 screens and 25 frames
 * per screen.
 */
package melbenex.newif.er;

public class ER1MonthInfo extends ERInfo {
	// 最大画面数
	private static final int ALL_FRAME_NUM					= 25;
	// 1画面当たりのフレーム数
	private static final int FRAME_NUM						= 25;

	// 管理ファイルフレーム情報：最大画面数
	@Override
	public int getAllFrameNum() {
		return ALL_FRAME_NUM;
	}

	// 管理ファイルフレーム情報：1画面当たりのフレーム数
	@Override
	public int getFrameNum() {
		return FRAME_NUM;
	}

}
