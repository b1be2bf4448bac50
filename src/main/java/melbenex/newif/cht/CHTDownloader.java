package melbenex.newif.cht;

import melbenex.newif.core.FileDownloadServlet;
import melbenex.newif.core.FileInfo;

import java.util.ArrayList;

//==============================================================================
/**
 * CSVﾀﾞｳﾝﾛｰﾀﾞ-ﾀﾞｳﾝﾛｰﾄﾞｸﾗｽ
 */
public class CHTDownloader {

	//----------------------------------------------------------------------
	// 定数
	//----------------------------------------------------------------------
	/** 起動ワーキングフォルダ */
	private static final String FOLDER_WK_CH_TREND = "/sd_log/ChTrend";

	//----------------------------------------------------------------------
	// メンバ変数
	//----------------------------------------------------------------------
	/** 対象ホスト */
	private String Host;

	//======================================================================
	// コンストラクター
	//======================================================================
	/**
	 * コンストラクター
	 * 
	 * @param host
	 *            String
	 */
	public CHTDownloader(String host) {
		Host = host;
	}

	//======================================================================
	// メソッド
	//======================================================================
	/**
	 * CHTファイル情報取得
	 * 
	 * @param cate
	 *            CHTデータカテゴリー
	 * @return CHTファイル情報
	 */
	public ArrayList<CHTFileInfo> downloadFileInfo(String cate) {
		// フォルダー作成
		final String FOLDER_WK = changeFolderWk(cate);

		// ファイル情報ﾘｽﾄ取得
		final ArrayList<FileInfo> FILE_INFO_LIST = FileDownloadServlet.list(Host, FOLDER_WK);
		// A null listing is passed through as null, so callers can tell a failed listing from an
		// empty folder, which gives an empty list.
		if (null == FILE_INFO_LIST) {
			return null;
		}

		// リスト作成
		final ArrayList<CHTFileInfo> REV_LIST = new ArrayList<CHTFileInfo>();
		for (FileInfo fileInfo : FILE_INFO_LIST) {
			// データチェック
			final CHTFileInfo CHT_FILE_INFO = checkFileInfo(fileInfo);
			// Files whose names don't parse as category_yyyymmdd.no are skipped without error.
			if (null != CHT_FILE_INFO) {
				// リストに追加
				REV_LIST.add(CHT_FILE_INFO);
			}
		}

		// ファイル番号順に並び替え
		return CHTUtil.sortFileNo(REV_LIST, true);
	}

	/**
	 * CHTファイル情報取得
	 * 
	 * @param cate
	 *            CHTデータカテゴリー
	 * @param fromYear
	 *            対象ﾌｧｲﾙ年(開始)
	 * @param fromMonth
	 *            対象ﾌｧｲﾙ月(開始)
	 * @param fromDay
	 *            対象ﾌｧｲﾙ日(開始)
	 * @param toYear
	 *            対象ﾌｧｲﾙ年(終了)
	 * @param toMonth
	 *            対象ﾌｧｲﾙ月(終了)
	 * @param toDay
	 *            対象ﾌｧｲﾙ日(終了)
	 * @return CHTファイル情報
	 */
	public ArrayList<CHTFileInfo> downloadFileInfo(String cate,
			int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {

		// ファイルリスト取得
		ArrayList<CHTFileInfo> fileList = downloadFileInfo(cate);
		// The null check keeps a failed listing as null rather than turning it into an empty range
		// result.
		if (null != fileList) {
			fileList = CHTUtil.searchYMD(
					fileList,
					fromYear,
					fromMonth,
					fromDay,
					toYear,
					toMonth,
					toDay);
		}

		return fileList;
	}

	/**
	 * ワーキングフォルダー構成
	 * 
	 * @param cate
	 *            CHTカテゴリ
	 * @return String ファイルパス
	 */
	private static String changeFolderWk(String cate) {
		// An unknown or null category falls back to the base folder and is not rejected.
		if (CHTUtil.checkCategory(cate)) {
			return FileDownloadServlet.concatFolderWk(
					FOLDER_WK_CH_TREND,
					cate);
		}
		return FOLDER_WK_CH_TREND;
	}

	/**
	 * CHTファイル情報チェック
	 * 
	 * @param fileInfo
	 *            ファイル情報
	 * @return CHTファイル情報
	 */
	private static CHTFileInfo checkFileInfo(FileInfo fileInfo) {
		// The file size is carried along unchecked; only the name is validated.
		return CHTFileInfo.createFileInfo(fileInfo.getFileName(), fileInfo.getLength());
	}

	/**
	 * CHTファイル読み込み
	 * 
	 * @param cht
	 *            CHTファイル情報
	 * @param savePath
	 *            ダウンロードフォルダー
	 * @return 結果(true:生成成功, false:生成失敗)
	 */
	public boolean downloadCHTFile(CHTFileInfo cht, String savePath) {

		// フォルダー変換
		final String FOLDER_WK = changeFolderWk(cht.getCate());

		// ファイル名取得
		final String FILE_NAME = cht.getFileName();

		// ファイル読み込み
		return FileDownloadServlet.download(
				Host,
				FOLDER_WK,
				FILE_NAME,
				savePath,
				FILE_NAME);
	}
}
//==============================================================================
// end of file
//==============================================================================
