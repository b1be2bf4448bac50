/*
 * Collects key/value pairs in insertion order and renders them as a URL query string joined by
 * "&".
 */
package melbenex.newif.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class URLQuery {
	private ArrayList<URLQueryRecord> Record = new ArrayList<URLQueryRecord>();

	/**
	 * コンストラクタ
	 */
	public URLQuery(){
	}

	/**
	 * クエリレコードを追加する
	 * @param aKey キー
	 * @param aValue 値
	 */
	public void add(String aKey, String aValue){
		// A pair with a null key or value is dropped silently, so an optional parameter can be
		// passed as null.
		if (null == aKey || null == aValue) return;
		Record.add(new URLQueryRecord(aKey, aValue));
	}

	/**
	 * クエリ文字列を得る
	 * @return クエリ文字列
	 */
	public String getQueryString(){
		StringBuilder ret = new StringBuilder();
		for(URLQueryRecord rec : Record){
			if (0 != ret.length()){
				ret.append("&");
			}
			ret.append(rec.getRecordString());
		}
		return ret.toString();
	}

	private static class URLQueryRecord {
		private String Key;
		private String Val;

		private URLQueryRecord(String aKey, String aValue){
			Key = aKey;
			Val = aValue;
		}

		private String getRecordString(){
			String key = Key;
			String val = Val;
			try{
				// Only the value is encoded, with UTF-8 form encoding; the key is used as is, so
				// ("folder", "a b") renders as folder=a+b.
				val = URLEncoder.encode(Val, "UTF-8");
			}catch(UnsupportedEncodingException e){
			}
			StringBuilder ret = new StringBuilder();
			ret.append(key);
			ret.append("=");
			ret.append(val);
			return ret.toString();
		}
	}
}
