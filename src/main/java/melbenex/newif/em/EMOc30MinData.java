/*
 * Typed factory over EMOcData.read: create returns one parsed outdoor-unit record, or null when
 * the format, length or parsing fails.
 */
package melbenex.newif.em;

import java.io.ByteArrayInputStream;

/**
 * 室外機のオリジナル30分データ
 */
public class EMOc30MinData extends EMOcData {

	private EMOc30MinData() {
	}

	/**
	 * 1レコードを読み込む<br>
	 * 読み込めない場合はnull
	 */
	public static EMOc30MinData create(ByteArrayInputStream is) {
		EMOc30MinData data = new EMOc30MinData();
		if (!data.read(is))
			return null;
		return data;
	}
}
