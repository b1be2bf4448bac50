/*
 * Typed factory over EMOcData.read: create returns one parsed outdoor-unit record, or null when
 * reading the record fails.
 */
package melbenex.newif.em;

import java.io.ByteArrayInputStream;

/**
 * 室外機のオリジナル日データ
 */
public class EMOcDayData extends EMOcData {

	private EMOcDayData() {
	}

	/**
	 * 1レコードを読み込む<br>
	 * 読み込めない場合はnull
	 */
	public static EMOcDayData create(ByteArrayInputStream is) {
		EMOcDayData data = new EMOcDayData();
		if (!data.read(is))
			return null;
		return data;
	}
}
