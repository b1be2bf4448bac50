/*
 * Writes daily outdoor-unit energy data as one CSV file per unit address, split into a
 * temporary-file phase and an output phase that must follow it. makeTmpFile loads day records
 * through EMUtil, formats each as a date row with two energy values and outdoor temperature, and
 * writes them per address to temporary files in the data folder while recording each address's
 * first and last day. write turns that range into the output file name and header, writes the
 * header and then appends the temporary file. TempFile, Start and End are the arrays that carry
 * state from one phase to the other.
 */
package melbenex.newif.csv;

import melbenex.newif.em.EMFileInfo;
import melbenex.newif.em.EMOcDayData;
import melbenex.newif.em.EMUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class CSVEMOcDay {

	private static final String FILE_TYPE = "508";
	private static final String FILE_NAME_PREFIX = "OC_EnergyManagement_1DAY_";
	private static final String FILE_NAME_SUFFIX = ".csv";
	private static final String TMP_FILE_NAME_SUFFIX = ".tmp";

	private String TempUnit;
	private String DateFormat;
	private String DecimalPoint;
	private String CSVSeparator;

	private File[] TempFile;

	private Calendar[] Start;
	private Calendar[] End;

	public CSVEMOcDay(String tempUnit, String dateFormat,
			String decimalPoint, String csvSeparator) {
		TempUnit = tempUnit;
		DateFormat = dateFormat;
		DecimalPoint = decimalPoint;
		CSVSeparator = csvSeparator;

		// Sized 101 so an address from 0 to 100 is used as the index itself.
		TempFile = new File[101];

		Start = new Calendar[101];
		End = new Calendar[101];
	}

	public void makeTmpFile(String dataFolder, EMFileInfo info)
			throws IOException {

		ArrayList<EMOcDayData> dataList = EMUtil.resumeOcDayData(
				dataFolder, info);

		StringBuilder[] sb = new StringBuilder[101];
		for (EMOcDayData data : dataList) {
			// 室外機アドレスが範囲外
			int address = data.getAddress();
			if (address > 100) {
				continue;
			}

			StringBuilder sb2 = sb[address];
			if (sb2 == null) {
				sb2 = new StringBuilder();
				sb[address] = sb2;
			}

			makeRecord(sb2, data);
			sb2.append("\r\n");

			setStartEnd(data);
		}

		// Just addresses 51 to 100 become temporary files; in-range lower addresses only affect
		// Start and End.
		for (int i = 51; i <= 100; i++) {
			if (sb[i] == null) {
				// 1ファイルも作成されないアドレスをスキップ
				continue;
			}

			File outdoorTmpFile = createTempFile(i, dataFolder);
			CSVUtil.write(outdoorTmpFile, sb[i].toString(), true);
			TempFile[i] = outdoorTmpFile;
		}

		return;
	}

	private File createTempFile(int address, String dataFolder) {
		File f = TempFile[address];
		if (f == null) {
			String TmpFileName = FILE_NAME_PREFIX + address
					+ TMP_FILE_NAME_SUFFIX;
			f = new File(dataFolder, TmpFileName);
		}
		return f;
	}

	private void setStartEnd(EMOcDayData data) {
		int address = data.getAddress();
		Calendar cal = changeCalendar(data);

		// Tracks the first and last day; days 5, 3 and 7 of one month leave Start on day 3 and End
		// on day 7.
		if (Start[address] == null) {
			Start[address] = cal;
		} else if (Start[address].compareTo(cal) > 0) {
			Start[address] = cal;
		}

		if (End[address] == null) {
			End[address] = cal;
		} else if (End[address].compareTo(cal) < 0) {
			End[address] = cal;
		}
	}

	private static Calendar changeCalendar(EMOcDayData data) {
		Calendar cal = Calendar.getInstance();

		// ミリ秒以下がセットされてしまうので、全てクリアする
		cal.clear();

		// Time of day is fixed at midnight so all rows for one day compare equal; the month is
		// reduced by one because Calendar months start at 0.
		cal.set(data.getYear(), data.getMonth() - 1, data.getDay(), 0, 0);
		return cal;
	}

	private void makeRecord(StringBuilder sb, EMOcDayData data) {
		char sep = CSVUtil.changeCsvSeparator(CSVSeparator);

		// Only the date part is formatted, with "/" between its fields, matching the Date column
		// in the header.
		sb.append(CSVUtil.changeDate(changeCalendar(data), "/", DateFormat));
		sb.append(sep);
		sb.append(CSVUtilEM.changeElectricEnergy(data.getEnergyActual(),
				DecimalPoint));
		sb.append(sep);
		sb.append(CSVUtilEM.changeElectricEnergy(data.getEnergyEstimated(),
				DecimalPoint));
		sb.append(sep);
		sb.append(CSVUtilEM.changeTemp(data.getOutdoorTemp(), DecimalPoint,
				TempUnit));
		return;
	}

	public boolean existRecord(int address) {

		File f = TempFile[address];

		return (f != null && f.length() > 0);
	}

	public void write(int address, String outputDest) throws IOException {

		if (existRecord(address)) {

			// ファイル名
			String fileName = getFileName(address);
			// The header is written first and the temporary rows are then appended to the same
			// destination file, so the header lines stay on top.
			CSVUtil.write(outputDest, fileName, getHeader(address), false);

			File dest = new File(outputDest, fileName);
			CSVUtil.appendTo(TempFile[address], dest);
		}
	}

	private String getFileName(int address) {
		StringBuilder sb = new StringBuilder();
		sb.append(FILE_NAME_PREFIX);

		// 開始日時と終了日時
		makeStartEnd(sb, address, "_", "-");

		sb.append("_");

		// 室外機
		sb.append("A");
		sb.append(CSVUtil.paddingZero(address, 3));
		sb.append(FILE_NAME_SUFFIX);
		return sb.toString();
	}

	/**
	 * The range line shows dates with "/" inside and "-" between them, while the file name uses
	 * "-" inside and "_" between.
	 */
	private String getHeader(int address) {
		StringBuilder sb = new StringBuilder();

		// ファイル種別
		sb.append(FILE_TYPE);
		sb.append("\r\n");

		// 開始日時と終了日時
		makeStartEnd(sb, address, "-", "/");
		sb.append("\r\n");

		// 室外機アドレス
		sb.append("Address");
		sb.append(CSVUtil.paddingZero(address, 3));
		sb.append("\r\n");

		// ヘッダー
		makeItems(sb);
		sb.append("\r\n");

		// 単位
		makeUnits(sb);
		sb.append("\r\n");

		return sb.toString();
	}

	private void makeStartEnd(StringBuilder sb, int address,
			String joinCharacter, String sep) {
		Calendar start = Start[address];
		Calendar end = End[address];

		// Both bounds are set together in setStartEnd, so an address with rows always has both;
		// without them the range is left out.
		if (start != null && end != null) {

			sb.append(CSVUtil.changeDate(start, sep, DateFormat));
			sb.append(joinCharacter);
			sb.append(CSVUtil.changeDate(end, sep, DateFormat));
		}
	}

	private void makeItems(StringBuilder sb) {
		char sep = CSVUtil.changeCsvSeparator(CSVSeparator);
		sb.append("Date");
		sb.append(sep);
		sb.append("ElectricEnergy");
		sb.append(sep);
		sb.append("ElectricEnergy(No Energy-Saving Control)");
		sb.append(sep);
		sb.append("OutdoorTemp");
	}

	private void makeUnits(StringBuilder sb) {
		char sep = CSVUtil.changeCsvSeparator(CSVSeparator);
		sb.append(sep);
		sb.append("kWh");
		sb.append(sep);
		sb.append("kWh");
		sb.append(sep);
		sb.append(CSVUtil.changeTempUnit(TempUnit));
	}
}
