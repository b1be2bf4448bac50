/*
 * Sends XML bytes by HTTP POST as text/xml over URLConnection and keeps the returned body for
 * getBody. post is static and synchronized, so posts from all instances run one at a time. Every
 * exception inside post is swallowed, so a failed exchange yields a response whose body is null,
 * or holds only the bytes read before the failure.
 */
package melbenex.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

/**
 * HTTPでXML送受信用クラス。
 *
 */
public class HttpClientNmlP implements HttpClient {
  private String Protocol;
  private String Host;
  private int Port;
  private String Url;
  private byte[] Body;

  public HttpClientNmlP(String protocol, String host, int port, String url) {
    Protocol = protocol;
    Host = host;
    Port = port;
    // DEFAULT_URL is appended to the given path, so an empty path gives
    // "/servlet/MIMEReceiveServlet".
    Url = url + DEFAULT_URL;
    Body = null;
  }

  public byte[] sendXML(byte[] xmlTb) {
    HttpResponse result;
    String contentType = "text/xml";
    result = post(Protocol, Host, Port, Url, contentType, xmlTb);
    // Body is replaced on every call and is null when post failed before the body was read.
    Body = result.getBody();
    return Body;
  }

  public byte[] getBody() {
    return Body;
  }

  /**
   * HTTP送受信とHttpResponseを生成して返す。
   * 読み込み中にタイムアウトした場合はステータスコードに1000を加算する。
   */
  private static synchronized HttpResponse post(String protocol, String host, int port, String uri, String requestString, byte[] requestBinary) {
    // 空のHttpResponseを生成
    HttpResponse ret = new HttpResponse();

    URL url;
    URLConnection con = null;
    OutputStream os = null;
    InputStream is = null;

    try {
      // URLオブジェクト生成
      url = new URL(protocol, host, port, uri);

      // 接続オブジェクトを生成
      con = url.openConnection();

      // 入出力設定
      con.setDoOutput(true);
      con.setDoInput(true);
      con.setUseCaches(false);
      // DEFAULT_TIMEOUT is 300000 ms, five minutes, for the connect and for each read.
      con.setConnectTimeout(DEFAULT_TIMEOUT);
      con.setReadTimeout(DEFAULT_TIMEOUT);

      // set parameter
      con.setRequestProperty("Content-type", requestString);
      con.setRequestProperty("Connection", "close");

      // 接続開始
      con.connect();

      // リクエストを送信
      os = con.getOutputStream();
      byte[] postData = requestBinary;
      os.write(postData);
      os.flush();

      // ステータス行を解析
      String status = con.getHeaderField(0);
      try {
	// For "HTTP/1.1 200 OK", s is 9 and e is 12, so the status is 200 and the message is " OK"
	// with its leading space. A missing or malformed line leaves the status at 0.
	int s = status.indexOf(' ') + 1;
	int e = status.indexOf(' ', s);
	ret.setHttpStatus(Integer.parseInt(status.substring(s, e)));
	ret.setHttpStatusMessage(status.substring(e));
      } catch (RuntimeException efirst) {
      }

      // レスポンスヘッダを全て保持
      String key;
      // Index 0 is the status line, so header keys start at 1, and the loop stops at the first
      // null key.
      for (int i=1; true; i++) {
	key = con.getHeaderFieldKey(i);
	if (key == null) break;
	String val = con.getHeaderField(i);
	if (val != null) ret.putHeaders(key, val);
      }

      // コンテンツ長を取得
      int len = con.getContentLength();
      // getContentLength returns -1 when the length is unknown.
      boolean toEnd = (len == -1);
      if (toEnd) {
	// With no Content-Length, the body is read to the end of the stream; the buffer starts at
	// MAXBUF bytes and doubles whenever it fills.
	len = MAXBUF;
      }

      // レスポンスを取得
      is = con.getInputStream();
      byte[] b = new byte[len];
      int n = 0;
      try {
	int r = 0;
	// With no Content-Length and a 3000-byte body, the buffer fills at 2048, doubles to 4096, then
	// read returns -1 at n = 3000, and the buffer is trimmed to 3000 bytes below. With a known
	// length, reading stops at len bytes.
	while (n < len) {
	  r = is.read(b, n, len - n);
	  if (r < 0) break;
	  n += r;
	  if (toEnd && n == len) {
	    len *= 2;
	    b = Arrays.copyOf(b, len);
	  }
	}
      } catch (InterruptedIOException e) {	// タイムアウト発生時
	// A timeout keeps the bytes read so far and adds 1000 to the status, so 200 becomes 1200.
	ret.addHttpStatus(1000);
      }

      // 読み込んだサイズとレスポンスのサイズが違えば読み込んだ分だけ返す
      byte [] buffer = b;
      // Trims the buffer when the stream ended early, a timeout hit, or the doubled buffer was not
      // filled.
      if (n < len) {
	byte[] tmp = new byte[n];
	System.arraycopy(b, 0, tmp, 0, n);
	buffer = tmp;
      }
      ret.setBody(buffer);

   } catch (InterruptedIOException e) {	// setup timeout and connection timeout.
   } catch (SocketException e) {	// Connection refused
   } catch (IOException e) {
   } catch (Exception e) {
   } finally {
      // os or is may still be null after an early failure, and the resulting exception is ignored.
      try {
	os.close();
      } catch (Exception ignore) {}
      try {
	is.close();
      } catch (Exception ignore) {}
    }
    return ret;
  }

  /**
   * Reads bytes until both a CR and an LF have been seen, state 3, dropping them and casting each
   * byte to char. A lone LF does not end the line, and the end of the stream ends it early.
   */
  private static String readLine(InputStream is) throws IOException, InterruptedIOException{
    StringBuffer sb = new StringBuffer(50);
    int state = 0;
    int c;
    while (state != 3) {
      c = is.read();
      if (c < 0) {
	break;
      }
      switch(c) {
	case '\r':
	  state |= 1;
	  break;
	case '\n':
	  state |= 2;
	  break;
	default:
	  sb.append((char)c);
	  break;
      }
    }
    return sb.toString();
  }

}
