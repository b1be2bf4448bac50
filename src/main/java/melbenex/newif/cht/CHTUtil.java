package melbenex.newif.cht;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

//==============================================================================
/**
 * CHT用のユーティリティクラス
 * 
 */
public class CHTUtil {
	//----------------------------------------------------------------------
	// コンストラクター
	//----------------------------------------------------------------------
	/**
	 * コンストラクター
	 */
	private CHTUtil() {

	}

	//----------------------------------------------------------------------
	// チェックメソッド
	//----------------------------------------------------------------------
	/**
	 * カテゴリーチェック
	 * 
	 * @param cate
	 *            カテゴリー
	 * @return boolean true:正常, false:異常
	 */
	public static boolean checkCategory(String cate) {
		// カテゴリーチェック
		for (int i = 0; i < CHTTable.CATE.length; ++i) {
			// The comparison is case-sensitive and a null cate never matches.
			if (CHTTable.CATE[i].equals(cate)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * グループアドレス値チェック
	 * 
	 * @param group
	 *            グループアドレス値
	 * @return boolean true:正常, false:異常
	 */
	public static boolean checkGroup(int group) {
		// 値チェック
		if (CHTTable.GROUP_MIN <= group && group <= CHTTable.GROUP_MAX) {
			return true;
		}
		return false;
	}

	/**
	 * アドレス値チェック
	 * 
	 * @param address
	 *            アドレス値
	 * @return boolean true:正常, false:異常
	 */
	public static boolean checkAddress(int address) {
		// 値チェック
		if (CHTTable.ADDRESS_MIN <= address && address <= CHTTable.ADDRESS_MAX) {
			return true;
		}
		return false;
	}

	/**
	 * センサー値チェック
	 * 
	 * @param sensor
	 *            センサー値
	 * @return boolean true:正常, false:異常
	 */
	public static boolean checkSensor(int sensor) {
		// 値チェック
		if (CHTTable.SENSOR_MIN <= sensor && sensor <= CHTTable.SENSOR_MAX) {
			return true;
		}
		return false;
	}

	/**
	 * 年チェック
	 * 
	 * @param year
	 *            年
	 * @return boolean true:正常, false:異常
	 */
	public static boolean checkYear(int year) {
		// 値チェック
		if (CHTTable.YEAR_MIN <= year && year <= CHTTable.YEAR_MAX) {
			return true;
		}
		return false;
	}

	/**
	 * 月チェック
	 * 
	 * @param month
	 *            月
	 * @return boolean true:正常, false:異常
	 */
	public static boolean checkMonth(int month) {
		// 値チェック
		if (CHTTable.MONTH_MIN <= month && month <= CHTTable.MONTH_MAX) {
			return true;
		}
		return false;
	}

	/**
	 * 日チェック
	 * 
	 * @param day
	 *            日
	 * @return boolean true:正常, false:異常
	 */
	public static boolean checkDay(int day) {
		// 値チェック
		if (CHTTable.DAY_MIN <= day && day <= CHTTable.DAY_MAX) {
			return true;
		}
		return false;
	}

	//----------------------------------------------------------------------
	// ソートメソッド
	//----------------------------------------------------------------------
	/**
	 * ファイルNOでｿｰﾄ
	 * 
	 * @param src
	 *            対象ｵﾌﾞｼﾞｪｸﾄﾘｽﾄ
	 * @param asc
	 *            ｿｰﾄ順(true:昇順/false:降順)
	 * @return ｿｰﾄ済みﾘｽﾄ
	 */
	public static ArrayList<CHTFileInfo> sortFileNo(ArrayList<CHTFileInfo> src, boolean asc) {

		// コピー作成
		final ArrayList<CHTFileInfo> ret = new ArrayList<CHTFileInfo>(src);

		// バブルソート
		for (int i = 0; i < ret.size() - 1; ++i) {
			// Only neighbours that are strictly out of order are swapped, so the bubble sort is
			// stable and files with equal numbers keep their listing order.
			for (int j = 0; j < ret.size() - i - 1; ++j) {
				// ﾌｧｲﾙ情報取得
				CHTFileInfo cur = ret.get(j);// 現在の情報
				CHTFileInfo next = ret.get(j + 1);// 次の情報
				final int CUR_FILE_NO = cur.getFileNo();
				final int NEXT_FILE_NO = next.getFileNo();

				// ｿｰﾄ
				boolean is_change = false;
				if (asc) {
					// 昇順の場合
					if (CUR_FILE_NO > NEXT_FILE_NO) {
						is_change = true;
					}
				} else {
					// 降順の場合
					if (CUR_FILE_NO < NEXT_FILE_NO) {
						is_change = true;
					}
				}
				if (is_change) {
					// 入れ替え処理
					ret.set(j, next);
					ret.set(j + 1, cur);
				}
			}
		}
		return ret;
	}

	//----------------------------------------------------------------------
	// 抽出メソッド
	//----------------------------------------------------------------------
	/**
	 * 対象日の存在ﾌｧｲﾙ抽出
	 * 
	 * @param chtFileInfoList
	 *            対象ﾌｧｲﾙﾘｽﾄ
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
	 * @return 存在ﾌｧｲﾙﾘｽﾄ
	 */
	public static ArrayList<CHTFileInfo> searchYMD(ArrayList<CHTFileInfo> chtFileInfoList,
			int fromYear, int fromMonth, int fromDay, int toYear, int toMonth, int toDay) {

		// ﾌｧｲﾙﾘｽﾄ作成
		final ArrayList<CHTFileInfo> resultList = new ArrayList<CHTFileInfo>();
		for (CHTFileInfo cht : chtFileInfoList) {
			// Entries are kept in the input order, so sorting done earlier carries through.
			if (cht.isYMD(fromYear, fromMonth, fromDay, toYear, toMonth, toDay)) {
				resultList.add(cht);
			}
		}
		return resultList;
	}

	//----------------------------------------------------------------------
	// データ読込メソッド
	//----------------------------------------------------------------------
	/**
	 * CHT5MinSysDataﾘｽﾄに展開
	 * 
	 * @param path
	 *            CHTﾌｧｲﾙを保存したDirectory
	 * @param cht
	 *            CHTFile情報
	 * @return CHT5MinSysDataList リスト
	 */
	public static ArrayList<CHT5MinSysData> resumeCHT5MinSysData(String path, CHTFileInfo cht) {

		// ファイルデータ読込
		final byte[] FILE_DATA = resumeCHTData(path, cht);
		// A missing, empty or unreadable file gives null, while a file whose first record is bad
		// gives an empty list.
		if (null == FILE_DATA || 0 >= FILE_DATA.length) {
			return null;
		}

		// ﾘｽﾄの作成
		final ArrayList<CHT5MinSysData> dataList = new ArrayList<CHT5MinSysData>();

		// データ作成
		final ByteArrayInputStream BAIS = new ByteArrayInputStream(FILE_DATA);
		// Parsing stops at the first null record, and any bytes after it are dropped.
		while (BAIS.available() > 0) {
			final CHT5MinSysData DATA = CHT5MinSysData.create(BAIS);
			if (null == DATA) {
				break;
			}
			// リストに追加
			dataList.add(DATA);
		}
		return dataList;
	}

	/**
	 * CHT30MinSysDataﾘｽﾄに展開
	 * 
	 * @param path
	 *            CHTﾌｧｲﾙを保存したDirectory
	 * @param cht
	 *            CHTFile情報
	 * @return CHT30MinSysDataList リスト
	 */
	public static ArrayList<CHT30MinSysData> resumeCHT30MinSysData(String path, CHTFileInfo cht) {

		// ファイルデータ読込
		final byte[] FILE_DATA = resumeCHTData(path, cht);
		if (null == FILE_DATA || 0 >= FILE_DATA.length) {
			return null;
		}

		// ﾘｽﾄの作成
		final ArrayList<CHT30MinSysData> dataList = new ArrayList<CHT30MinSysData>();

		// データ作成
		final ByteArrayInputStream BAIS = new ByteArrayInputStream(FILE_DATA);
		while (BAIS.available() > 0) {
			final CHT30MinSysData DATA = CHT30MinSysData.create(BAIS);
			if (null == DATA) {
				break;
			}
			// リストに追加
			dataList.add(DATA);
		}
		return dataList;
	}

	/**
	 * CHT5MinUnitDataﾘｽﾄに展開
	 * 
	 * @param path
	 *            CHTﾌｧｲﾙを保存したDirectory
	 * @param cht
	 *            CHTFile情報
	 * @return CHT5MinUnitDataList リスト
	 */
	public static ArrayList<CHT5MinUnitData> resumeCHT5MinUnitData(String path, CHTFileInfo cht) {

		// ファイルデータ読込
		final byte[] FILE_DATA = resumeCHTData(path, cht);
		if (null == FILE_DATA || 0 >= FILE_DATA.length) {
			return null;
		}

		// ﾘｽﾄの作成
		final ArrayList<CHT5MinUnitData> dataList = new ArrayList<CHT5MinUnitData>();

		// データ作成
		final ByteArrayInputStream BAIS = new ByteArrayInputStream(FILE_DATA);
		while (BAIS.available() > 0) {
			final CHT5MinUnitData DATA = CHT5MinUnitData.create(BAIS);
			if (null == DATA) {
				break;
			}
			// リストに追加
			dataList.add(DATA);
		}
		return dataList;
	}

	/**
	 * CHT30MinUnitDataﾘｽﾄに展開
	 * 
	 * @param path
	 *            CHTﾌｧｲﾙを保存したDirectory
	 * @param cht
	 *            CHTFile情報
	 * @return CHT30MinUnitDataList リスト
	 */
	public static ArrayList<CHT30MinUnitData> resumeCHT30MinUnitData(String path, CHTFileInfo cht) {

		// ファイルデータ読込
		final byte[] FILE_DATA = resumeCHTData(path, cht);
		if (null == FILE_DATA || 0 >= FILE_DATA.length) {
			return null;
		}

		// ﾘｽﾄの作成
		final ArrayList<CHT30MinUnitData> dataList = new ArrayList<CHT30MinUnitData>();

		// データ作成
		final ByteArrayInputStream BAIS = new ByteArrayInputStream(FILE_DATA);
		while (BAIS.available() > 0) {
			final CHT30MinUnitData DATA = CHT30MinUnitData.create(BAIS);
			if (null == DATA) {
				break;
			}
			// リストに追加
			dataList.add(DATA);
		}
		return dataList;
	}

	/**
	 * CHTﾌｧｲﾙﾃﾞｰﾀ読込処理
	 * 
	 * @param path
	 *            CHTﾌｧｲﾙを保存したDirectory
	 * @param cht
	 *            CHTFile情報
	 * @return byte[] ﾌｧｲﾙﾃﾞｰﾀ
	 */
	private static byte[] resumeCHTData(String path, CHTFileInfo cht) {

		// ファイル入力ストリーム
		FileInputStream fis = null;

		// 読込実行
		try {
			// ファイルにアクセス
			final File DOWNLOAD_FILE = new File(path, cht.getFileName());
			final long DOWNLOAD_FILE_SIZE = DOWNLOAD_FILE.length();
			// File.length() returns 0 for a missing file, so a missing file is reported as null
			// here, the same as an empty one.
			if (DOWNLOAD_FILE_SIZE <= 0) {
				return null;
			}

			// 読込処理
			fis = new FileInputStream(DOWNLOAD_FILE);
			// The cast assumes the file fits in an int-sized array.
			final byte[] BUFFER = new byte[(int) DOWNLOAD_FILE_SIZE];
			// A single read call must fill the whole buffer; a partial read is treated as a
			// failure and no retry is made.
			if (fis.read(BUFFER) != (int) DOWNLOAD_FILE_SIZE) {
				return null;
			}

			return BUFFER;
		} catch (IOException e) {
			return null;
		} finally {
			// ファイルクローズ
			if (null != fis) {
				// Errors while closing are ignored, so they never replace the result that was
				// already decided.
				try {
					fis.close();
				} catch (IOException ignore) {

				}
			}
		}
	}
}
//==============================================================================
// end of file
//==============================================================================
