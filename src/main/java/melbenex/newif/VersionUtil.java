/*
 * Converts between "major.minor" version strings and int codes worked out as major*100+minor. Only
 * the five listed codes are accepted, and the display string is formatted from DISP_VERSION.
 * Parsing and formatting are inverses for accepted codes, e.g. "4.00" and 400.
 */
package melbenex.newif;

/**********************************************************
 VersionUtil
 **********************************************************/
public class VersionUtil {
	public static final int VERSION_100 = 100;
	public static final int VERSION_200 = 200;
	/**
	 * Private, but checkVersion still accepts 300 as a valid code.
	 */
	private static final int VERSION_300 = 300;
	public static final int VERSION_400 = 400;
	public static final int VERSION_500 = 500;
	
	private static final int DISP_VERSION = VERSION_500;
	
	private VersionUtil() {
	}
	
	/**
	 * 表示用バージョンを取得します
	 * @return 表示用バージョン
	 */
	public static String getDispVersion() {
        return changeVersion(DISP_VERSION);
	}
	
	/**
	 * バージョンを変換します
	 * @param ver バージョン文字列
	 * @return バージョン
	 */
	public static Integer checkVersion(String ver) {
        // Splits at the last dot. A missing or leading dot gives null. "4.00" gives 400, "3.5"
        // gives 305, which is rejected, and "2.00.1" fails to parse "2.00" and returns null. A
        // null string is caught and also returns null.
        try {
            int idx = ver.lastIndexOf('.');
            if (idx <= 0) {
                return null;
            }
            Integer h = new Integer(ver.substring(0, idx));
            Integer l = new Integer(ver.substring(idx + 1));
            return checkVersion(h.intValue(), l.intValue());
            
        } catch (RuntimeException e) {
        }
        return null;
	}

	private static Integer checkVersion(int hVer, int lVer) {
        if (hVer < 0) {
            return null;
        }
        // Keeping minor in 0..99 stops "1.100" from being read as 200.
        if (lVer < 0 || 100 <= lVer) {
            return null;
        }
        int nVer = hVer * 100 + lVer;
        if (checkVersion(nVer)) {
            return new Integer(nVer);
        }
        return null;
	}

	private static boolean checkVersion(int ver) {
        switch (ver) {
            case VERSION_100:
            case VERSION_200:
            case VERSION_300:
            case VERSION_400:
            case VERSION_500:
                return true;
        }
        return false;
	}

	/**
	 * Pads the minor part to two digits, so 500 becomes "5.00" and 305 becomes "3.05".
	 */
	private static String changeVersion(int ver) {
        int h = ver / 100;
        int l = ver % 100;
        StringBuilder sb = new StringBuilder();
        sb.append(h);
        sb.append('.');
        if (l < 10) {
            sb.append('0');
        }
        sb.append(l);
        return sb.toString();
	}

}
