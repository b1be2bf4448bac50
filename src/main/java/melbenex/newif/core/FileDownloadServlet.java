/*
 * Asks a remote HTTP endpoint on port 80 for a folder's file listing or for one file's bytes. Each
 * public call builds a query with URLQuery, turns it into a URL with makeRequestURL and fetches it
 * with HTTPDownloader; list then parses the reply with FileInfo.resume. IOExceptions and runtime
 * exceptions are swallowed and reported as null or false instead of being thrown. The disk-saving
 * download reuses the byte-returning one.
 */
package melbenex.newif.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FileDownloadServlet {
	private static final String PROTOCOL = "http";
	private static final int PORT = 80;
	private static final String PATH = "/servlet/FileDownloadServlet";
	private static final String PARAM_OPERATION = "operation";
	private static final String PARAM_FOLDER = "folder";
	private static final String PARAM_FILE = "file";
	private static final String PARAM_OPERATION_LIST = "list";
	private static final String PARAM_OPERATION_DOWNLOAD = "download";

	/**
	 * Private constructor, because the class only offers static methods.
	 */
	private FileDownloadServlet(){
	}

	/**
	 * フォルダ名を連結する（ "/" で繋ぐ）
	 * @param top
	 * @param tail
	 * @return
	 */
	public static String concatFolderWk(String top, String tail){
		// Joins the parts with one slash and no trimming, so ("logs", "sub") gives "logs/sub" and
		// a trailing slash on top yields a double slash; a null part is appended as the text
		// "null".
		StringBuffer ret = new StringBuffer();
		ret.append(top);
		ret.append("/");
		ret.append(tail);
		return ret.toString();
	}

	/**
	 * ファイル一覧を取得する
	 * @param aHost ホスト
	 * @param aFolder フォルダ
	 * @return ArrayList<FileInfo>
	 */
	public static ArrayList<FileInfo> list(String aHost, String aFolder){
		URLQuery query = new URLQuery();
		query.add(PARAM_OPERATION, PARAM_OPERATION_LIST);
		query.add(PARAM_FOLDER, aFolder);
		URL url = makeRequestURL(PROTOCOL, aHost, PORT, PATH, query);
		if (null != url){
			try {
				byte[] result = HTTPDownloader.download(url);
				// HTTPDownloader.download yields null on a non-200 reply. An empty listing body
				// becomes an empty list rather than null, because every row fails parsing.
				if (null == result) return null;
				return FileInfo.resume(result);
			} catch (IOException e) {
			} catch (RuntimeException e) {
			}
		}
		return null;
	}

	/**
	 * ファイルをダウンロードする
	 * @param aHost ホスト
	 * @param aFolder フォルダ
	 * @param aFile ファイル
	 * @return ダウンロードファイル
	 */
	public static byte[] download(String aHost, String aFolder, String aFile){
		URLQuery query = new URLQuery();
		query.add(PARAM_OPERATION, PARAM_OPERATION_DOWNLOAD);
		query.add(PARAM_FOLDER, aFolder);
		query.add(PARAM_FILE, aFile);
		URL url = makeRequestURL(PROTOCOL, aHost, PORT, PATH, query);
		if (null != url){
			try {
				return HTTPDownloader.download(url);
			} catch (IOException e) {
			} catch (RuntimeException e) {
			}
		}
		return null;
	}

	/**
	 * ファイルをダウンロードし、ローカルディスクに保存する
	 * @param aHost ホスト
	 * @param aFolder フォルダ
	 * @param aFile ファイル
	 * @param aDir ローカルディレクトリ
	 * @param aFileName 保存ファイル名
	 */
	public static boolean download(String aHost, String aFolder, String aFile, String aDir, String aFileName){
		boolean ret = false;
		FileOutputStream out = null;
		try {
			File file = new File(aDir, aFileName);
			byte[] data = download(aHost, aFolder, aFile);
			// 取得できなかった場合は既存のファイルを残す
			if (null != data && 0 < data.length){
				if (file.exists()){
					file.delete();
				}
				out = new FileOutputStream(file);
				out.write(data);
				out.flush();
				// Set only after write and flush succeed; an IOException from opening or writing
				// the file leaves it false.
				ret = true;
			}
		} catch (IOException e) {
		} catch (RuntimeException e) {
		} finally {
			if (null != out) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return ret;
	}

	private static URL makeRequestURL(String aProtocol, String aHost, int aPort, String aPath, URLQuery aQuery){
		try {
			StringBuilder pathWk = new StringBuilder();
			pathWk.append(aPath);
			if (null != aQuery){
				String queryString = aQuery.getQueryString();
				// An empty query string adds no "?". For example, operation=list with folder "a"
				// gives the path /servlet/FileDownloadServlet?operation=list&folder=a.
				if (0 < queryString.length()){
					pathWk.append("?");
					pathWk.append(queryString);
				}
			}
			return new URL(aProtocol, aHost, aPort, pathWk.toString());
		} catch (MalformedURLException e) {
		} catch (RuntimeException e) {
		}
		return null;
	}
}
