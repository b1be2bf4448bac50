/*
 * Gives an HTTPS connection a TLS socket factory whose trust manager accepts any certificate
 * chain, and a host-name verifier that accepts any name; other connection types return unchanged.
 */
package melbenex.newif.core;

import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * https で機器に接続するための設定
 */
public class HTTPSHelper {

	private HTTPSHelper(){
	}

	/**
	 * 機器の自己署名証明書で接続できるようにする
	 * @param aConn 接続
	 */
	public static void addHttpsSetting(URLConnection aConn){
		if (!(aConn instanceof HttpsURLConnection)) return;
		HttpsURLConnection conn = (HttpsURLConnection)aConn;
		try {
			// If the TLS context cannot be obtained or initialised, the exception is dropped and
			// the connection keeps its default factory and verifier.
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, new TrustManager[]{ new X509TrustManager(){
				public void checkClientTrusted(X509Certificate[] chain, String authType){
				}
				public void checkServerTrusted(X509Certificate[] chain, String authType){
				}
				public X509Certificate[] getAcceptedIssuers(){
					return new X509Certificate[0];
				}
			}}, null);
			conn.setSSLSocketFactory(context.getSocketFactory());
			// 機器はIPアドレスで指定するので、ホスト名は照合しない
			conn.setHostnameVerifier((hostname, session) -> true);
		} catch (GeneralSecurityException e) {
		}
	}
}
