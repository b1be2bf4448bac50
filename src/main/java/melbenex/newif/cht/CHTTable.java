package melbenex.newif.cht;

//==============================================================================
/**
 * CHトレンドのテーブル定数定義
 */
public interface CHTTable {
	//======================================================================
	// 定数
	//======================================================================
	/** グループアドレス値(最小) */
	public static final int GROUP_MIN = 1;

	/** グループアドレス値(最大) */
	public static final int GROUP_MAX = 50;

	/** アドレス値(最小) */
	public static final int ADDRESS_MIN = 1;

	/** アドレス値(最大) */
	public static final int ADDRESS_MAX = 50;

	/** センサー値(最小) */
	public static final int SENSOR_MIN = 1;

	/** センサー値(最大) */
	public static final int SENSOR_MAX = 4;

	/** 年の最大値 */
	public static final int YEAR_MAX = 2037;

	/** 年の最小値 */
	public static final int YEAR_MIN = 1970;

	/** 月の最大値 */
	public static final int MONTH_MAX = 12;

	/** 月の最小値 */
	public static final int MONTH_MIN = 1;

	/** 日の最大値 */
	public static final int DAY_MAX = 31;

	/** 日の最小値 */
	public static final int DAY_MIN = 1;

	/** フレーム数の最大値(CHT5MinSys) */
	public static final int FRAME_MAX_5MIN = 18207;

	/** フレーム数の最大値(CHT30MinSys) */
	public static final int FRAME_MAX_30MIN = 38024;

	/** ファイル数の最大値(CHT5MinSys) */
	public static final int FILE_CNT_MAX_5MIN = 100;

	/** ファイル数の最大値(CHT30MinSys) */
	public static final int FILE_CNT_MAX_30MIN = 800;

	/** ファイルサイズの最大値(1M) */
	public static final int FILE_SIZE_MAX = (1024 * 1024);

	/** フォルダータグ名 */
	public static final String FOLDER_TAG = "ChTrend";

	/** カテゴリー */
	public static final String CATE_CHT_5MIN_SYS = "CHT5MinSys";

	/** カテゴリー */
	public static final String CATE_CHT_30MIN_SYS = "CHT30MinSys";

	/** カテゴリー */
	public static final String CATE_CHT_5MIN_UNIT = "CHT5MinUnit";

	/** カテゴリー */
	public static final String CATE_CHT_30MIN_UNIT = "CHT30MinUnit";

	/** カテゴリー一覧 */
	public static final String CATE[] = {
		CATE_CHT_5MIN_SYS, CATE_CHT_30MIN_SYS, CATE_CHT_5MIN_UNIT, CATE_CHT_30MIN_UNIT,
	};
}
//==============================================================================
// end of file
//==============================================================================
