/*
 * Same parsing as its sibling types through EMOcData.read; create yields null when the format
 * byte, length or conversion fails.
 */
package melbenex.newif.em;

import java.io.ByteArrayInputStream;

/**
 * 室外機のオリジナル5分データ
 */
public class EMOc5MinData extends EMOcData {

	private EMOc5MinData() {
	}

	/**
	 * 1レコードを読み込む<br>
	 * 読み込めない場合はnull
	 */
	public static EMOc5MinData create(ByteArrayInputStream is) {
		EMOc5MinData data = new EMOc5MinData();
		if (!data.read(is))
			return null;
		return data;
	}
}
