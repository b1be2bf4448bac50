/*
 * Gives ERInfo's frame-count getters fixed day-record values: 776 screens in all and 388 frames
 * per screen, so the total is exactly two screens' worth.
 */
package melbenex.newif.er;

public class ER1DayInfo extends ERInfo {
	// データファイル一排他番号(最小許容値)
	private static final int FILE_NAME_NO_MIN				= 1;
	// データファイル一排他番号(最大許容値)
	private static final int FILE_NAME_NO_MAX				= 2;
	// 最大画面数
	private static final int ALL_FRAME_NUM					= 776;
	// 1画面当たりのフレーム数
	private static final int FRAME_NUM						= 388;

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
