/*
 * Same parsing as its sibling types through EMOcData.read; create yields null when the format
 * byte, length or conversion fails.
 */
package melbenex.newif.em;

import java.io.ByteArrayInputStream;

/**
 * 室外機のオリジナル月データ
 */
public class EMOcMonthData extends EMOcData {

	private EMOcMonthData() {
	}

	/**
	 * 1レコードを読み込む<br>
	 * 読み込めない場合はnull
	 */
	public static EMOcMonthData create(ByteArrayInputStream is) {
		EMOcMonthData data = new EMOcMonthData();
		if (!data.read(is))
			return null;
		return data;
	}
}
