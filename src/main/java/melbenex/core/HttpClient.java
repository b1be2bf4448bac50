package melbenex.core;

/**
 * クライアントが実装すべきインタフェース。
 *
 */
public interface HttpClient {
  public static final boolean DEBUG = false;
  /**
   * Buffer size that a response with no Content-Length starts from.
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
