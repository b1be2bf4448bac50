package melbenex.newif.acc;

import java.util.ArrayList;

/**
 * アカウントファイル情報クラス.
 */
public class AccFileInfo {

	private static final String PREFIX = "Acc_AL_";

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
	private AccFileInfo(String fn, long l) {
		FileName = fn;
		Length = l;
	}

	/**
	 * アカウントファイル情報生成.
	 * 
	 * @param fn
	 *            ファイル名
	 * @param l
	 *            ファイルの長さ
	 * @return アカウントファイル情報
	 */
	public static AccFileInfo createFileInfo(String fn, long l) {
		// A name is kept only if it has the prefix, then an address of 1 to 50, then a core of 1
		// to 5, for example "Acc_AL_12_3".
		if (!checkPrefix(fn)) {
			return null;
		}
		if (null == checkAddress(fn)) {
			return null;
		}
		if (null == checkCore(fn)) {
			return null;
		}
		return new AccFileInfo(fn, l);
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
			// A null name throws here and is caught below, so it counts as a failed check.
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
			// The address is the text between the prefix and the last separator; if there is no
			// separator, index is -1 and substring throws, which returns null.
			String as = fn.substring(PREFIX.length(), index);
			Integer ai = new Integer(as);
			int a = ai.intValue();
			/* アドレスの範囲チェック */
			if ((1 > a) || (50 < a)) {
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
			// The core is everything after the last separator, so "Acc_AL_12_3" gives "3".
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
		// Unboxes the check result, so it throws NullPointerException if the name no longer
		// passes; names reaching here already passed createFileInfo.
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
	public static ArrayList<AccFileInfo> sort(ArrayList<AccFileInfo> li) {
		// Bubble sort on a copy, by address and then by core within the same address; the caller's
		// list is left unchanged and equal keys keep their order.
		ArrayList<AccFileInfo> data = new ArrayList<AccFileInfo>(li);
		for (int c0 = 0; c0 < (data.size() - 1); c0++) {
			for (int c1 = 0; c1 < (data.size() - c0 - 1); c1++) {
				/* Get ac file info 0 */
				AccFileInfo info0 = data.get(c1);
				/* Get ac file info 1 */
				AccFileInfo info1 = data.get(c1 + 1);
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
					// Core order applies only when the addresses are equal, so a lower core never
					// moves ahead of a lower address.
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
