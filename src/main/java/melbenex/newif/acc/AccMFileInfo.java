package melbenex.newif.acc;

import java.util.ArrayList;

/**
 * アカウントMファイル情報クラス.
 */
public class AccMFileInfo {

	private static final String PREFIX = "AccM_AML_";

	private static final String SEPARATOR = "_";

	private String FileName;

	private long Length;

	/**
	 * コンストラクタ.
	 * 
	 * @param fn
	 *            ファイル名
	 * @param l
	 *            ファイルの長さ
	 */
	private AccMFileInfo(String fn, long l) {
		FileName = fn;
		Length = l;
	}

	/**
	 * アカウントMファイル情報生成.
	 * 
	 * @param fn
	 *            ファイル名
	 * @param l
	 *            ファイルの長さ
	 * @return アカウントMファイル情報
	 */
	public static AccMFileInfo createFileInfo(String fn, long l) {
		// Same rules as AccFileInfo, except the address range starts at 0, for example
		// "AccM_AML_0_1" is accepted.
		if (!checkPrefix(fn)) {
			return null;
		}
		if (null == checkAddress(fn)) {
			return null;
		}
		if (null == checkCore(fn)) {
			return null;
		}
		return new AccMFileInfo(fn, l);
	}

	/**
	 * プレフィックスチェック.
	 * 
	 * @param fn
	 *            ファイル名
	 * @return チェック結果
	 */
	private static boolean checkPrefix(String fn) {
		try {
			if (fn.startsWith(PREFIX)) {
				return true;
			} else {
				return false;
			}
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * アドレスチェック.
	 * 
	 * @param fn
	 *            ファイル名
	 * @return チェック結果
	 */
	private static Integer checkAddress(String fn) {
		try {
			int index = fn.lastIndexOf(SEPARATOR);
			// The text between the prefix and the last separator; without a separator, substring
			// throws and the name is refused.
			String as = fn.substring(PREFIX.length(), index);
			Integer ai = new Integer(as);
			int a = ai.intValue();
			/* アドレスの範囲チェック */
			if ((0 > a) || (50 < a)) {
				return null;
			}
			/* アドレスの桁数チェック */
			if (ai.toString().length() != as.length()) {
				return null;
			}
			return ai;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * コアチェック.
	 * 
	 * @param fn
	 *            ファイル名
	 * @return チェック結果
	 */
	private static Integer checkCore(String fn) {
		try {
			int index = fn.lastIndexOf(SEPARATOR);
			String cs = fn.substring(index + SEPARATOR.length());
			Integer ci = new Integer(cs);
			int c = ci.intValue();
			/* コアの範囲チェック */
			if ((1 > c) || (5 < c)) {
				return null;
			}
			/* コアの桁数チェック */
			if (ci.toString().length() != cs.length()) {
				return null;
			}
			return ci;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/**
	 * ファイル名取得.
	 * 
	 * @return ファイル名
	 */
	public String getFileName() {
		return FileName;
	}

	/**
	 * ファイルの長さ取得.
	 * 
	 * @return ファイルの長さ
	 */
	public long getLength() {
		return Length;
	}

	/**
	 * アドレス取得.
	 * 
	 * @return アドレス
	 */
	public int getAddress() {
		// Unboxing throws if the name does not pass; instances come only from createFileInfo, so
		// it always does.
		return checkAddress(FileName);
	}

	/**
	 * コア取得.
	 * 
	 * @return コア
	 */
	public int getCore() {
		return checkCore(FileName);
	}

	/**
	 * ソート.
	 * 
	 * @param li
	 *            ファイルリスト
	 * @return ファイルリスト
	 */
	public static ArrayList<AccMFileInfo> sort(ArrayList<AccMFileInfo> li) {
		// Stable bubble sort on a copy: by address, then by core for equal addresses.
		ArrayList<AccMFileInfo> data = new ArrayList<AccMFileInfo>(li);
		for (int c0 = 0; c0 < (data.size() - 1); c0++) {
			for (int c1 = 0; c1 < (data.size() - c0 - 1); c1++) {
				/* Get ac file info 0 */
				AccMFileInfo info0 = data.get(c1);
				/* Get ac file info 1 */
				AccMFileInfo info1 = data.get(c1 + 1);
				/* アドレスチェック */
				boolean bca = false;
				{
					int a0 = info0.getAddress();
					int a1 = info1.getAddress();
					if (a0 > a1) {
						bca = true;
					}
				}
				/* コアチェック（同一アドレスのみ） */
				boolean bcc = false;
				{
					int c0_ = info0.getCore();
					int c1_ = info1.getCore();
					if ((info0.getAddress() == info1.getAddress())
							&& (c0_ > c1_)) {
						bcc = true;
					}
				}
				/* チェック */
				boolean bc = false;
				if (bca) {
					bc = true;
				} else {
					if (bcc) {
						bc = true;
					}
				}
				/* 入れ替え */
				if (bc) {
					data.set(c1, info1);
					data.set(c1 + 1, info0);
				}
			}
		}
		return data;
	}
}
