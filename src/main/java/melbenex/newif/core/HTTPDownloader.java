/*
 * Fetches a URL's body into memory with a GET request, returning null when an HTTP reply's status
 * is not 200. download wraps get, which opens the connection and sets headers and 30-second
 * timeouts. For https URLs only, get also applies extra settings, then copies the stream in chunks
 * of up to 1 MiB. I/O errors reach the caller.
 */
package melbenex.newif.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class HTTPDownloader {
	private static final int CONNECT_TIME_OUT = 30 * 1000;
	private static final int READ_TIME_OUT = 30 * 1000;
	private static final int BUF_SIZE = 1024 * 1024;

	private HTTPDownloader(){
	}

	/**
	 * データをダウンロードする
	 * @param aURL ダウンロード対象
	 * @return 取得したバイナリ
	 * @throws IOException
	 */
	public static byte[] download(URL aURL) throws IOException{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (get(aURL, out)){
			return out.toByteArray();
		} else {
			return null;
		}
	}

	/**
	 * HttpGet メソッドで取得
	 * @param aURL データ取得対象
	 * @param aOut 出力先
	 * @return true:正常 false:異常
	 * @throws IOException
	 */
	private static boolean get(URL aURL, OutputStream aOut) throws IOException{
		InputStream in = null;
		try {
			URLConnection conn = aURL.openConnection();
			if("https".equals(aURL.getProtocol())){
				HTTPSHelper.addHttpsSetting(conn);
			}
			conn.setUseCaches(false);
			// 要求を送信するHTTPヘッダの設定
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// タイムアウトの設定
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			//接続
			conn.connect();
			try{
				// A non-HTTP connection fails the cast and skips the status check, so its stream
				// is read as is. A non-200 status returns false before the body is opened.
				if (HttpURLConnection.HTTP_OK != (((HttpURLConnection)conn).getResponseCode())){
					return false;
				}
			}catch(ClassCastException e){
			}
			//データを読み込む
			in = conn.getInputStream();
			byte[] buffer = new byte[BUF_SIZE];
			int readSize = 0;
			// read returns -1 only at end of stream; a 0-byte read writes nothing and loops again.
			while((readSize = in.read(buffer)) >= 0 ){
				aOut.write(buffer, 0, readSize);
			}
			return true;
		} finally {
			if (null != in) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
