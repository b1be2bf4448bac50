/*
 * Holds the status code, status message, headers and body that post fills in through the protected
 * setters. The public methods read these values or print them to standard output.
 */
package melbenex.core;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * HttpResponseクラス。
 * HttpClientで利用する。
 *
 */
public class HttpResponse {
  private int HttpStatus;
  private String HttpStatusMessage;
  private Hashtable Headers;
  private byte[] Body;

  protected HttpResponse() {
    // Stays 0 when no status line could be parsed.
    HttpStatus = 0;
    HttpStatusMessage = "";
    // A Hashtable rejects null keys and values, which is why post adds only non-null values.
    Headers = new Hashtable(11);
    Body = null;
  }

  protected void setHttpStatus(int http_status) {
    HttpStatus = http_status;
  }

  protected void addHttpStatus(int http_status) {
    // Adds to the current code rather than replacing it; post uses this to add 1000 after a read
    // timeout.
    HttpStatus = HttpStatus + http_status;
  }

  protected void setHttpStatusMessage(String http_status_msg) {
    HttpStatusMessage = http_status_msg;
  }

  protected void putHeaders(String key, String value) {
    Headers.put(key, value);
  }

  protected void setBody(byte[] body) {
    Body = body;
  }

  public int getHttpStatus() {
    return HttpStatus;
  }

  public String getHttpStatusMessage() {
    return HttpStatusMessage;
  }

  public String getHeaders(String key) {
    // Returns null for an absent key, and lookup is case-sensitive on the key as the connection
    // reported it.
    return (String)Headers.get(key);
  }

  public byte[] getBody() {
    return Body;
  }

  public void printHttpStatus() {
    System.out.println("Http status:" + HttpStatus);
  }

  public void printHttpStatusMessage() {
    System.out.println("Http msg:" + HttpStatusMessage);
  }

  public void printHeaders() {
    Enumeration e = Headers.keys();
    while (e.hasMoreElements()) {
      String key = (String)e.nextElement();
      String val = (String)Headers.get(key);
      System.out.println(key + ": " + val);
    }
  }

  public void printBody() {
    byte[] b = Body;
    if (b == null){ System.out.println("Body:NULL"); return; }
    try {
      // Decodes the body as UTF-8 and falls back to the platform default charset if UTF8 is
      // unsupported.
      System.out.println(new String(b, "UTF8"));
    } catch (UnsupportedEncodingException e) {
      System.out.println(new String(b));
    }
  }

}
