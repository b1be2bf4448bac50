/*
 * Lists the files in the "/log" folder of one host, keeps only the names that AccFileInfo or
 * AccMFileInfo accept, and returns them sorted by address and then by core. An entry from such a
 * list can then be passed back to download and decode that file's records. The host is fixed at
 * construction and used by every call. Both listing methods read the same folder and differ only
 * in the name filter they apply.
 */
package melbenex.newif.acc;

import melbenex.database.Account;
import melbenex.database.AccountM;
import melbenex.database.AccountMRecord;
import melbenex.database.AccountRecord;
import melbenex.newif.core.FileDownloadServlet;
import melbenex.newif.core.FileInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * アカウントファイルダウンロードクラス.
 */
public class AccAccMDownloader {

	/**
	 * Listing and download both use this folder, so a listed name is fetched from the place it was
	 * found.
	 */
	private static final String FOLDER_WK_LOG = "/log";

	/**
	 * Set only by the constructor; no method changes it.
	 */
	private String Host;

	/**
	 * コンストラクタ.
	 */
	public AccAccMDownloader(String host) {
		Host = host;
	}

	/**
	 * アカウントファイル情報取得.
	 * 
	 * @return アカウントファイル情報
	 */
	public ArrayList<AccFileInfo> downloadAccFileInfo() {
		ArrayList fi = FileDownloadServlet.list(Host, FOLDER_WK_LOG);
		// A null listing is passed on as null, so callers must tell it apart from an empty list,
		// which means no name matched.
		if (null == fi) {
			return null;
		}
		ArrayList<AccFileInfo> li = new ArrayList<AccFileInfo>();
		for (Iterator i = fi.iterator(); i.hasNext();) {
			FileInfo info = (FileInfo) i.next();
			// A null result drops the file, e.g. Acc_AL_07_1 is dropped because "07" has more
			// digits than the value 7; address must be 1 to 50 and core 1 to 5.
			AccFileInfo afi = checkAccFileInfo(info);
			if (null != afi) {
				li.add(afi);
			}
		}
		// sort works on a copy, so li itself keeps listing order.
		return AccFileInfo.sort(li);
	}

	private static AccFileInfo checkAccFileInfo(FileInfo info) {
		String fileName = info.getFileName();
		long lenght = info.getLength();
		return AccFileInfo.createFileInfo(fileName, lenght);
	}

	/**
	 * アカウントファイル情報取得.
	 * 
	 * @return アカウントファイル情報
	 */
	public ArrayList<AccMFileInfo> downloadAccMFileInfo() {
		ArrayList fi = FileDownloadServlet.list(Host, FOLDER_WK_LOG);
		if (null == fi) {
			return null;
		}
		ArrayList<AccMFileInfo> li = new ArrayList<AccMFileInfo>();
		for (Iterator i = fi.iterator(); i.hasNext();) {
			FileInfo info = (FileInfo) i.next();
			// The AccM filter uses the AccM_AML_ prefix and also accepts address 0.
			AccMFileInfo afi = checkAccMFileInfo(info);
			if (null != afi) {
				li.add(afi);
			}
		}
		return AccMFileInfo.sort(li);
	}

	private static AccMFileInfo checkAccMFileInfo(FileInfo info) {
		String fileName = info.getFileName();
		long lenght = info.getLength();
		return AccMFileInfo.createFileInfo(fileName, lenght);
	}

	/**
	 * アカウントデータ取得.
	 * 
	 * @return アカウントデータリスト
	 */
	public ArrayList<AccountRecord> downloadAccData(AccFileInfo fi) {
		ArrayList<AccountRecord> li = null;
		byte[] b = FileDownloadServlet.download(Host, FOLDER_WK_LOG,
				fi.getFileName());
		// Missing or empty content gives null, not an empty list.
		if ((null != b) && (0 < b.length)) {
			Account acc = new Account();
			// Records are masked before they are copied out, so callers only receive masked
			// records.
			Vector v = acc.maskAccountList(acc.resumeAccountList(b,
					"DOWNLOAD_ACCOUNT"));
			li = new ArrayList<AccountRecord>(v);
		}
		return li;
	}

	/**
	 * 電力ＭＬデータ取得.
	 * 
	 * @return アカウントMデータリスト
	 */
	public ArrayList<AccountMRecord> downloadAccMData(AccMFileInfo fi) {
		ArrayList<AccountMRecord> li = null;
		byte[] b = FileDownloadServlet.download(Host, FOLDER_WK_LOG,
				fi.getFileName());
		if ((null != b) && (0 < b.length)) {
			AccountM accm = new AccountM();
			Vector v = accm.maskAccountMList(accm.resumeAccountMList(b,
					"DOWNLOAD_POWER"));
			li = new ArrayList<AccountMRecord>(v);
		}
		return li;
	}

}
