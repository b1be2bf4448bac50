package melbenex.core;

/**
 * クライアントが実装すべきインタフェース。
 *
 */
public interface HttpClient {
  public static final boolean DEBUG = false;
  /**
   * Read size used when the response has no Content-Length.
   */
  public static final int MAXBUF = 2048;
  /**
   * 300000 ms is 5 minutes.
   */
  public static final int DEFAULT_TIMEOUT = 300000;
  public static final String DEFAULT_URL = "/servlet/MIMEReceiveServlet";

  /**
   * Returns the response body or null; getBody returns the same last result.
   */
  public byte[] sendXML(byte[] body);
  public byte[] getBody();
}
