/*
 * Typed factory over EMOcData.read: create returns one parsed outdoor-unit record, or null when
 * its format, length or parsing fails.
 */
package melbenex.newif.em;

import java.io.ByteArrayInputStream;

/**
 * 室外機のオリジナル年データ
 */
public class EMOcYearData extends EMOcData {

	private EMOcYearData() {
	}

	/**
	 * 1レコードを読み込む<br>
	 * 読み込めない場合はnull
	 */
	public static EMOcYearData create(ByteArrayInputStream is) {
		EMOcYearData data = new EMOcYearData();
		if (!data.read(is))
			return null;
		return data;
	}
}
