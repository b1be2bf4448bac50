/*
 * Encrypts a password with a freshly generated key and authenticates a user against the user auth
 * table. getData sends one getRequest record carrying the user, password, key and a wildcard
 * category. It then scans the returned records for one whose User equals the given user and
 * returns that record's category in a one-element array. It returns null when any input is null,
 * when no reply arrives, when no record matches, or when a RuntimeException occurs.
 */
package melbenex.apl;

import melbenex.core.Attr;
import melbenex.core.AttrRecord;
import melbenex.core.HttpClient;
import melbenex.core.OpenDuet;

/**
 * ユーザー認証テーブルクラス
 */
public abstract class UserAuth extends OpenDuet {
  private static final String USER_AUTH_NAME = "UserAuth";	// テーブル名
  private static final String USER_CATEGORY = "UserCategory";	// 属性名
  private static final String USER = "User";	// 属性名
  private static final String PASSWORD = "Password";	// 属性名
  private static final String PASSWORD_KEY = "PasswordKey";	// 属性名

  // ユーザー権限識別
  /** 管理者 */
  public static final String USER_CATEGORY_ADMINISTRATOR = "Administrator";
  /** 保守者 */
  public static final String USER_CATEGORY_MAINTENANCE = "Maintenance";

  /**
   * パスワードの暗号化を行う
   * @param password String パスワード
   * @return String [] 暗号化したパスワード、暗号鍵
   */
  public static String [] changePassword(String password) {
    try {
      // A new key is created on every call. In the returned array, index 0 holds the encrypted
      // password and index 1 holds the key used to produce it.
      String passwordKey = Crypt.createKey();		// 暗号鍵生成
      String cryptPassword = Crypt.encryption(password, passwordKey);	// パスワードの暗号化
      String [] passwordInfo = new String[]{cryptPassword, passwordKey};
      return passwordInfo;

    } catch (RuntimeException e) {
      return null;
    }
  }

  /**
   * ユーザー認証を行う
   * @param httpClient HttpClient
   * @param user String ユーザー名
   * @param password String パスワード
   * @param passwordKey String 暗号鍵
   * @return String [] ユーザー権限識別
   */
  public static String [] getData(HttpClient httpClient, String user, String password, String passwordKey) {
    try {
      // 入力チェック
      if (user == null) {
	return null;
      }
      if (password == null) {
	return null;
      }
      if (passwordKey == null) {
	return null;
      }

      // ユーザー認証テーブル(G50)から該当情報を読み出す
      String authNmae = USER_AUTH_NAME;

      AttrRecord paramRecord = new AttrRecord();
      paramRecord.addElement(new Attr(USER, user));
      paramRecord.addElement(new Attr(PASSWORD, password));
      paramRecord.addElement(new Attr(PASSWORD_KEY, passwordKey));
      // The category is sent as "*" and read back from the reply rather than supplied by the
      // caller.
      paramRecord.addElement(new Attr(USER_CATEGORY, "*"));

      AttrRecord debutGetRequest[];
      debutGetRequest = new AttrRecord[]{
        paramRecord
	};

      // 要求送信
      AttrRecord[] slot = getRequest(httpClient, authNmae, debutGetRequest);

      if (slot == null) {
	return null;
      }

      // 返送データ解析
      for (int i = 0; i < slot.length; i++) {
	// 取得データ保持
	String responseUser = null;
	String responseUserCategory = null;

	AttrRecord attrRecord = slot[i];
	// If a record repeats an attribute name, the last value wins. A record with no User attribute
	// leaves responseUser null, and the later check skips it.
	for (int j = 0; j < attrRecord.size(); j++) {
	  // テーブル名に関係なく取得したデータを保存
	  Attr attr = (Attr) attrRecord.elementAt( j );
	  String attrName = attr.getAttrName();
	  String attrVal = attr.getAttrVal();

	  // A null attribute name throws here, and the outer catch turns that into a null result.
	  if (attrName.equals(USER)) {
	    responseUser = attrVal;
	  }
	  else if (attrName.equals(USER_CATEGORY)) {
	    responseUserCategory = attrVal;
	  }
	}
	// The first record whose user matches, by case-sensitive comparison, decides the result. If
	// that record has no UserCategory attribute, the array holds a single null.
	if (user.equals(responseUser)) {
	  String [] userCategory = new String[]{responseUserCategory};
	  return userCategory;
	}
      }
    }catch(RuntimeException e){
    }
    return null;
  }

}
