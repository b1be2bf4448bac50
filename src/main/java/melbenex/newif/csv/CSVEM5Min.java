/*
 * Builds a five-minute energy CSV by combining the ER frame records of each equipment file with
 * any external meter reading taken at the same time. The caller first runs createSkipNoSet over
 * all equipment records to collect frame numbers that fall outside the date range or are
 * superseded by a higher frame number at the same timestamp. makeTmpFile then writes data rows to
 * a temp file for each record, widening Start/End and keeping the last ER record and the last
 * non-null external reading. write comes last: it emits the four-line header (type, period, item
 * names, units taken from those kept records) and then copies the temp file. The file name and
 * period line depend on Start/End, so write must follow the makeTmpFile calls. makeItems,
 * makeUnits and makeRecord must emit the same columns in the same order.
 */
package melbenex.newif.csv;

import melbenex.apl.EnergyCsvRecord;
import melbenex.newif.em.EMFileInfo;
import melbenex.newif.em.EMMcpData;
import melbenex.newif.em.EMUtil;
import melbenex.newif.er.ER5MinData;
import melbenex.newif.er.ERCate;
import melbenex.newif.er.ERData;
import melbenex.newif.er.ERInfo;
import melbenex.newif.er.ERUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * EM5MINデータCSV出力
 * 統一コントローラ、個別コントローラ仕様
 */
public class CSVEM5Min {
	// ファイル種別
	private static final String FILE_TYPE = "501";
	// ファイル名(接頭辞)
	private static final String FILE_NAME_PREFIX = "EnergyManagement_5MIN_";
	// ファイル名(接尾辞)
	private static final String FILE_NAME_SUFFIX = ".csv";
	// 一時ファイル名
	private static final String TMP_FILE_NAME = "EnergyManagement_5MIN.tmp";
	// 出力先ファイル
	private File TempFile = null;
	
	// 型式
	private String Model;
	// 温度単位
	private String TempUnit;
	// 時刻表示形式
	private String DateFormat;
	// 数値小数点
	private String DecimalPoint;
	// CSV区切り
	private String CSVSeparator;
	// コントローラ情報(接続機器可変計測データ)
	private HashMap<String, String>[] MeasureDataA;
	// コントローラ情報(自ユニット)
	private HashMap<String, String> MeasureSelfData;
	// 外部機器情報(直近で存在したデータ)
	private EMMcpData EMMcpDataLast;
	// ERデータ(最終データ)
	private ER5MinData ERDataLast;
	// 開始時刻
	private Calendar Start;
	// 終了時刻
	private Calendar End;
	
	/**
	 * コンストラクタ
	 */
	public CSVEM5Min(String model, String tempUnit, String dateFormat,
			String decimalPoint, String csvSeparator,
			HashMap<String, String>[] measureDataA, HashMap<String, String> measureSelfData) {
		// 設定
		this.Model = model;
		this.TempUnit = tempUnit;
		this.DateFormat = dateFormat;
		this.DecimalPoint = decimalPoint;
		this.CSVSeparator = csvSeparator;
		// The array and maps are kept by reference; getMeterOffset indexes MeasureDataA directly
		// by controller address 1 to 50, so a non-null array needs at least 51 slots.
		this.MeasureDataA = measureDataA;
		this.MeasureSelfData = measureSelfData;
	}
	
	/**
	 * スキップするフレームNoの一覧を作成
	 * @param mtDir マスタ・トランザクションデータフォルダ
	 * @param strs CSVレコード
	 * @param startYear 開始時刻(年)
	 * @param startMonth 開始時刻(月)
	 * @param startDay 開始時刻(日)
	 * @param endYear 終了時刻(年)
	 * @param endMonth 終了時刻(月)
	 * @param endDay 終了時刻(日)
	 * @return スキップするフレームNo
	 */
	public static HashSet<Integer> createSkipNoSet(String mtDir,
			EnergyCsvRecord[] strs,
			int startYear, int startMonth, int startDay,
			int endYear, int endMonth, int endDay) {
		// スキップするフレームNo
		HashSet<Integer> skipNoSet = new HashSet<Integer>();
		
		// 同一日時のデータの中から最大のフレームNoのみ残す
		Hashtable<Calendar, Integer> check = new Hashtable<Calendar, Integer>();
		
		// CSV指定の設備指定分ループ
		for (EnergyCsvRecord str : strs) {
			// CSV指定解析
			// 設備名
			String file = str.getValue(0);
			// 開始フレーム
			int ss = Integer.parseInt(str.getValue(1));
			// 終了フレーム
			int se = Integer.parseInt(str.getValue(2));
			
			// ERS
			ERInfo info = ERCate.getInfo(0);
			// ERDataリスト
			ERData[] datas = ERUtil.resumeERIndex(mtDir, file, info,
					ERCate.getDataLen(0));
			// ERDataリスト分ループ
			for (ERData data : datas) {
				// 対応するERデータがなければ次へ
				if (data == null) {
					// Empty index slots are neither marked for skipping nor entered into the
					// timestamp check.
					continue;
				}
				// フレームNo取得
				int no = data.getNo();
				
				// 日付チェック
				boolean isChk = CSVUtilEM.checkDate(data,
						startYear, startMonth, startDay,
						endYear, endMonth, endDay);
				// Frames outside the day range go into the skip set, so makeTmpFile's checkNo
				// drops them later.
				if (!isChk) {
					// チェックNGの場合スキップするフレームNoへ登録
					skipNoSet.add(new Integer(no));
					continue;
				}
				// フレームNoチェック
				isChk = CSVUtilEM.checkNo(data, ss, se, info.getAllFrameNum());
				// Only frames inside the ss..se window take part in the same-timestamp check;
				// others are left out of both the table and the skip set here.
				if (isChk) {
					// データから日時を取得
					Calendar date = CSVUtilEM.changeCalendar(data);

					// 日時をキーにチェック
					Integer oldNo = check.get(date);
					// The check table is shared across every equipment record, so duplicates are
					// resolved across all of strs, and the higher frame number wins. For example,
					// frames 7 and 12 both dated 10:05 leave 12 in the table and 7 in the skip
					// set, whichever is read first.
					if (oldNo != null) {
						if (oldNo.intValue() < no) {
							// 上書き更新する場合
							skipNoSet.add(oldNo);
							// 最新のものに更新
							check.put(date, new Integer(no));
						} else {
							// 既存データより古い場合は除外
							skipNoSet.add(new Integer(no));
						}
					} else {
						// 新規に存在しない場合は登録
						check.put(date, new Integer(no));
					}
				}
			}
		}
		
		// スキップするフレームNoの一覧を返す
		return skipNoSet;
	}
	
	/**
	 * CSVを行ごとに順番に出力
	 * @param mtDir マスタ・トランザクションデータフォルダ
	 * @param str CSVレコード
	 * @param infos EM接続機器情報トランザクションリスト
	 * @param skipNoSet スキップするフレームNo
	 */
	public void makeTmpFile(String mtDir, EnergyCsvRecord str,
			ArrayList<EMFileInfo> infos, HashSet<Integer> skipNoSet)
			throws IOException {
		// CSV出力一時ファイル
		File tmp = new File(mtDir, TMP_FILE_NAME);
		
		// CSV指定解析
		// 開始フレーム
		int ss = Integer.parseInt(str.getValue(1));
		// 終了フレーム
		int se = Integer.parseInt(str.getValue(2));
		// 設備名
		String file = str.getValue(0);
		
		// ERS
		ERInfo info = ERCate.getInfo(0);
		// ERデータリスト(ヘッダー12バイト+データ)
		Vector<ERData> datas = ERUtil.resumeERData(mtDir, file, info,
				12 + ERCate.getDataLen(0));
		
		// レコード作成
		StringBuilder sb = new StringBuilder();
		// ERデータリスト分ループ
		for (ERData data : datas) {
			// 出力対象外のフレームNoの場合は次へ
			boolean isChk = CSVUtilEM.checkNo(data, ss, se, info.getAllFrameNum(),
					skipNoSet);
			// The frame is dropped if it is outside the ss..se window or its number is in the skip
			// set built by createSkipNoSet.
			if (!isChk) {
				continue;
			}
			
			// 開始時刻/終了時刻設定
			setStartEnd(data);
			
			// 外部機器データ取得
			// (ER記録日時をもとに、同一時刻のものが存在すれば使用する。
			// なければ不採用とする)
			EMMcpData emData = EMUtil.resumeMcpData(mtDir, infos,
					0,
					data.getYear(), data.getMonth(), data.getDay(),
					data.getHour(), data.getMinute());
			// レコード作成
			makeRecord(sb, (ER5MinData)data, emData);
			// Rows end with CRLF, matching the header lines built in getHeader.
			sb.append("\r\n");
			
			// 最終データ
			ERDataLast = (ER5MinData)data;
			// 外部機器データは直前に存在するものを使う
			if (emData != null) {
				// ERDataLast follows every written row, but EMMcpDataLast changes only on a hit,
				// so makeUnits gets units from the most recent row that had external data.
				EMMcpDataLast = emData;
			}
		}
		// When every frame was filtered out, nothing is written, but TempFile is still set below,
		// so existRecord then depends only on the file's size on disk.
		if (sb.length() > 0) {
			// 一時ファイルへ出力
			CSVUtil.write(tmp, sb.toString(), true);
		}
		// TMPファイル設定
		this.TempFile = tmp;
	}
	
	/**
	 * 開始時刻/終了時刻設定
	 * @param data ERデータ
	 */
	private void setStartEnd(ERData data) {
		// ERデータから日時を取得
		Calendar date = CSVUtilEM.changeCalendar(data);
		// 開始時刻を更新
		if (this.Start == null) {
			// The first row seeds both bounds. Later rows only widen them: rows at 10:05, 09:55
			// and 10:10 give Start 09:55 and End 10:10, in any order.
			this.Start = date;
		} else if (this.Start.compareTo(date) > 0) {
			this.Start = date;
		}
		// 終了時刻を更新
		if (this.End == null) {
			this.End = date;
		} else if (this.End.compareTo(date) < 0) {
			this.End = date;
		}
	}
	
	/**
	 * ERデータから1行作成
	 * @param emData 外部機器データ
	 */
	private void makeRecord(StringBuilder sb, ER5MinData data, EMMcpData emData) {
		// CSV区切り
		char sp = CSVUtil.changeCsvSeparator(this.CSVSeparator);
		
		// 時刻
		sb.append(CSVUtil.changeDateTime(CSVUtilEM.changeCalendar(data),
				"/", "_", this.DateFormat));
		// 総合エネルギーデータ1（消費動力量）
		for (int i = 51; i <= 100; i++) {
			// Outdoor-side blocks cover addresses 51 to 100, 50 columns each, in the same order as
			// makeItems.
			sb.append(sp);
			sb.append(CSVUtilEM.changeElectricEnergy(
					data.getOcElectricEnergy(i), this.DecimalPoint));
		}
		// 総合エネルギーデータ2（消費電力）
		for (int i = 51; i <= 100; i++) {
			sb.append(sp);
			sb.append(CSVUtilEM.changeElectricPower(
					data.getOcElectricPower(i), this.DecimalPoint));
		}
		// 総合エネルギーデータ3(効率(COP))
		for (int i = 51; i <= 100; i++) {
			sb.append(sp);
			sb.append(CSVUtilEM.changeEfficiency(
					data.getOcCop(i), this.DecimalPoint));
		}
		// 総合エネルギーデータ4（外気温度）
		for (int i = 51; i <= 100; i++) {
			sb.append(sp);
			sb.append(CSVUtilEM.changeTemp(
					data.getOcOutTemp(i), this.DecimalPoint, this.TempUnit));
		}
		
		// 個別エネルギーデータコントローラ#1～50：冷房設定温度
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append(CSVUtilEM.changeSetTemp(
					data.getIcSetTempCool(i), this.DecimalPoint,
					this.TempUnit));
		}
		// 個別エネルギーデータコントローラ#1～50：暖房設定温度
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append(CSVUtilEM.changeSetTemp(
					data.getIcSetTempHeat(i), this.DecimalPoint,
					this.TempUnit));
		}
		// 個別エネルギーデータコントローラ#1～50：室内温度
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append(CSVUtilEM.changeSetTemp(
					data.getIcRoomTemp(i), this.DecimalPoint,
					this.TempUnit));
		}
		// MCP1～4(メーター値対応)
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			// Each MCP value is adjusted by calcMeterValue using the offset for that controller
			// address and meter type (1 to 4) from MeasureDataA.
			sb.append(CSVUtilEM.changeMCP(CSVUtilEM.calcMeterValue(
					data.getMcpData1(i), getMeterOffset(i, 1)), this.DecimalPoint));
		}
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append(CSVUtilEM.changeMCP(CSVUtilEM.calcMeterValue(
					data.getMcpData2(i), getMeterOffset(i, 2)), this.DecimalPoint));
		}
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append(CSVUtilEM.changeMCP(CSVUtilEM.calcMeterValue(
					data.getMcpData3(i), getMeterOffset(i, 3)), this.DecimalPoint));
		}
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append(CSVUtilEM.changeMCP(CSVUtilEM.calcMeterValue(
					data.getMcpData4(i), getMeterOffset(i, 4)), this.DecimalPoint));
		}
		// MCT1
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append(CSVUtilEM.changeMCT(
					data.getMctDataUnit1(i), data.getMctData1(i),
					this.DecimalPoint, this.TempUnit));
		}
		// MCT2
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append(CSVUtilEM.changeMCT(
					data.getMctDataUnit2(i), data.getMctData2(i),
					this.DecimalPoint, this.TempUnit));
		}
		
		// AHC
		if (!CSVUtil.isJapanese(this.Model)) {
			// The two AHC blocks add 100 columns only for models that CSVUtil.isJapanese rejects.
			// Without them a row has 1 + 200 + 150 + 200 + 100 + 4 = 655 cells; with them it has
			// 755.
			for (int i = 201; i <= 250; i++) {
				sb.append(sp);
				sb.append(CSVUtilEM.changeAHC(
						data.getAhcDataUnit1(i), data.getAhcData1(i),
						this.DecimalPoint, this.TempUnit));
			}
			for (int i = 201; i <= 250; i++) {
				sb.append(sp);
				sb.append(CSVUtilEM.changeAHC(
						data.getAhcDataUnit2(i), data.getAhcData2(i),
						this.DecimalPoint, this.TempUnit));
			}
		}
		
		// 外部機器
		for (int i = 1; i <= 4; i++) {
			// All four external cells are always written. When no reading matched this row's time,
			// null is passed to calcMeterValue, so the column count stays the same.
			sb.append(sp);
			Integer value = null;
			if (emData != null) {
				value = emData.getData(i);
			}
			// CSV出力(メーター値対応)
			sb.append(CSVUtilEM.changeMCP(CSVUtilEM.calcMeterValue(
					value, getMeterOffset(i)), this.DecimalPoint));
		}
	}
	
	/**
	 * メーターオフセット取得
	 * (個別コントローラ用)
	 * @param idx コントローラアドレス
	 * @param num メーター種別(1-4)
	 * @return メーターオフセット
	 */
	private Integer getMeterOffset(int idx, int num) {
		// Maps meter type 1 to 4 to its key in the per-controller map; any other type returns null
		// before the map is touched.
		String str = null;
		if (num == 1) {
			str = "MeterOffset1";
		} else if (num == 2) {
			str = "MeterOffset2";
		} else if (num == 3) {
			str = "MeterOffset3";
		} else if (num == 4) {
			str = "MeterOffset4";
		} else {
			return null;
		}
		
		// オフセット取得
		if (this.MeasureDataA != null) {
			// A null array, or a null entry for this address, yields a null offset.
			if (this.MeasureDataA[idx] != null) {
				String value = this.MeasureDataA[idx].get(str);
				return CSVUtilEM.checkMeterOffset(value);
			}
		}
		return null;
	}
	
	/**
	 * メーターオフセット取得
	 * (統一コントローラ用外部機器用)
	 * @param num メーター種別(1-4)
	 * @return メーターオフセット
	 */
	private Integer getMeterOffset(int num) {
		// Same key mapping as the per-controller overload, but it reads the controller's own map,
		// which is used for the four external meters.
		String str = null;
		if (num == 1) {
			str = "MeterOffset1";
		} else if (num == 2) {
			str = "MeterOffset2";
		} else if (num == 3) {
			str = "MeterOffset3";
		} else if (num == 4) {
			str = "MeterOffset4";
		} else {
			return null;
		}
		
		// オフセット取得
		if (this.MeasureSelfData != null) {
			String value = this.MeasureSelfData.get(str);
			return CSVUtilEM.checkMeterOffset(value);
		}
		return null;
	}
	
	/**
	 * 出力可能なレコードが存在するか判定
	 * @return true:存在する false:存在しない
	 */
	public boolean existRecord() {
		// 一時ファイルが0バイトで無ければデータが存在すると判定
		if (this.TempFile != null) {
			// File.length() returns 0 when the file does not exist, so a temp file that was never
			// created counts as having no records.
			if (this.TempFile.length() > 0) {
				return true;
			}
		}
		// 存在しない
		return false;
	}
	
	/**
	 * EM5MINデータCSV出力
	 * (ファイルへの書き込み)
	 * @param destDir 出力先ディレクトリ
	 */
	public void write(String destDir) throws IOException {
		// ファイル名取得
		String fileName = getFileName();
		
		// ヘッダー部書き込み
		CSVUtil.write(destDir, fileName, getHeader(), false);
		
		// 計測データが存在すれば書き込む
		if (existRecord()) {
			// 出力先ファイル
			File file = new File(destDir, fileName);
			// 一時ファイルにある場合はそのファイルから転送
			CSVUtil.appendTo(this.TempFile, file);
		}
	}
	
	/**
	 * 出力ファイル名取得
	 * @return 出力ファイル名
	 */
	private String getFileName() {
		// The period uses "_" between the bounds and "-" inside dates, e.g. prefix + start + "_" +
		// end + ".csv". With no rows written, Start/End are null and the name becomes just prefix
		// + ".csv".
		StringBuilder sb = new StringBuilder();
		
		// ファイル名(接頭辞)
		sb.append(FILE_NAME_PREFIX);
		
		// 期間書き込み
		makeStartEnd(sb, "_", "-");
		
		// ファイル名(接尾辞)
		sb.append(FILE_NAME_SUFFIX);
		
		return sb.toString();
	}
	
	/**
	 * ヘッダー部取得
	 * 4行目まで
	 * @return ヘッダー部文言(複数行可)
	 */
	private String getHeader() {
		// The header always has four CRLF-terminated lines, even when there are no data rows; the
		// data rows from the temp file follow it.
		StringBuilder sb = new StringBuilder();
		
		// 1行目(ファイル種別)
		sb.append(FILE_TYPE);
		sb.append("\r\n");
		
		// 2行目(期間)
		// 開始/終了時刻
		makeStartEnd(sb, "-", "/");
		sb.append("\r\n");
		
		// 3行目(項目名)
		makeItems(sb);
		sb.append("\r\n");
		
		// 4行目(単位)
		makeUnits(sb, ERDataLast, EMMcpDataLast);
		// The units come from the last written ER record and the last external reading, so they
		// reflect the final rows and not the first.
		sb.append("\r\n");
		
		return sb.toString();
	}
	
	/**
	 * 開始/終了時刻設定
	 * @param sb StringBuilder
	 * @param rangeSep 範囲区切り
	 * @param dateSep 日時区切り
	 */
	private void makeStartEnd(StringBuilder sb, String rangeSep, String dateSep) {
		// Appends nothing unless both bounds are set, which needs at least one frame to have
		// passed the filters in makeTmpFile.
		if (this.Start != null && this.End != null) {
			// 開始日時
			sb.append(CSVUtil.changeDate(this.Start, dateSep, this.DateFormat));
			// 区切り
			sb.append(rangeSep);
			// 終了日時
			sb.append(CSVUtil.changeDate(this.End, dateSep, this.DateFormat));
		}
	}
	
	/**
	 * 項目行作成
	 * @param sb StringBuilder
	 */
	private void makeItems(StringBuilder sb) {
		// CSV区切り
		char sp = CSVUtil.changeCsvSeparator(this.CSVSeparator);
		
		// 時刻
		sb.append("DateTime");
		// 総合エネルギーデータ1（消費動力量）
		for (int i = 51; i <= 100; i++) {
			// Header names mirror makeRecord's loops exactly; adding or reordering a block here
			// requires the same change in makeRecord and makeUnits.
			sb.append(sp);
			sb.append("Data1" + "(" + i + ")");
		}
		// 総合エネルギーデータ2（消費電力）
		for (int i = 51; i <= 100; i++) {
			sb.append(sp);
			sb.append("Data2" + "(" + i + ")");
		}
		// 総合エネルギーデータ3(効率(COP))
		for (int i = 51; i <= 100; i++) {
			sb.append(sp);
			sb.append("Data3" + "(" + i + ")");
		}
		// 総合エネルギーデータ4（外気温度）
		for (int i = 51; i <= 100; i++) {
			sb.append(sp);
			sb.append("OutdoorTemp" + "(" + i + ")");
		}
		
		// 個別エネルギーデータコントローラ#1～50：冷房設定温度
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append("CoolSetTemp" + "(" + i + ")");
		}
		// 個別エネルギーデータコントローラ#1～50：暖房設定温度
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append("HeatSetTemp" + "(" + i + ")");
		}
		// 個別エネルギーデータコントローラ#1～50：室内温度
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append("RoomTemp" + "(" + i + ")");
		}
		// MCP1～4
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append("MCP1" + "(" + i + ")");
		}
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append("MCP2" + "(" + i + ")");
		}
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append("MCP3" + "(" + i + ")");
		}
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append("MCP4" + "(" + i + ")");
		}
		// MCT1
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append("MCT1" + "(" + i + ")");
		}
		// MCT2
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append("MCT2" + "(" + i + ")");
		}
		
		// AHC
		if (!CSVUtil.isJapanese(this.Model)) {
			for (int i = 201; i <= 250; i++) {
				sb.append(sp);
				sb.append("AHC1" + "(" + i + ")");
			}
			for (int i = 201; i <= 250; i++) {
				sb.append(sp);
				sb.append("AHC2" + "(" + i + ")");
			}
		}
		
		// 外部機器
		sb.append(sp);
		// The external meters get bare names, which sets them apart from the indexed controller
		// columns such as MCP1(1).
		sb.append("MCP1");
		sb.append(sp);
		sb.append("MCP2");
		sb.append(sp);
		sb.append("MCP3");
		sb.append(sp);
		sb.append("MCP4");
	}
	
	/**
	 * 単位行作成
	 * 最終行のデータを出力しておく
	 * @param sb StringBuilder
	 * @param data ERデータ
	 * @param emData 外部機器データ
	 */
	private void makeUnits(StringBuilder sb, ER5MinData data,
			EMMcpData emData) {
		// CSV区切り
		char sp = CSVUtil.changeCsvSeparator(this.CSVSeparator);
		
		// 時刻(単位なし)
		// 総合エネルギーデータ1（消費動力量）
		for (int i = 51; i <= 100; i++) {
			// The first three outdoor blocks have no unit, so only separators are written to keep
			// the unit cells aligned with the item row; the leading time column is left empty.
			sb.append(sp);
		}
		// 総合エネルギーデータ2（消費電力）
		for (int i = 51; i <= 100; i++) {
			sb.append(sp);
		}
		// 総合エネルギーデータ3(効率(COP))
		for (int i = 51; i <= 100; i++) {
			sb.append(sp);
		}
		// 総合エネルギーデータ4（外気温度）
		for (int i = 51; i <= 100; i++) {
			sb.append(sp);
			// Temperature columns take their unit text from TempUnit alone, not from any record.
			sb.append(CSVUtil.changeTempUnit(this.TempUnit));
		}
		
		// 個別エネルギーデータコントローラ#1～50：冷房設定温度
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append(CSVUtil.changeTempUnit(this.TempUnit));
		}
		// 個別エネルギーデータコントローラ#1～50：暖房設定温度
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append(CSVUtil.changeTempUnit(this.TempUnit));
		}
		// 個別エネルギーデータコントローラ#1～50：室内温度
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			sb.append(CSVUtil.changeTempUnit(this.TempUnit));
		}
		// MCP1～4
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			// With no written row, data is null and each MCP/MCT/AHC cell stays empty, but its
			// separator is still appended.
			if (data != null) {
				sb.append(CSVUtil.changeUnit(
						data.getMcpDataUnit1(i), this.TempUnit));
			}
		}
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			if (data != null) {
				sb.append(CSVUtil.changeUnit(
						data.getMcpDataUnit2(i), this.TempUnit));
			}
		}
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			if (data != null) {
				sb.append(CSVUtil.changeUnit(
						data.getMcpDataUnit3(i), this.TempUnit));
			}
		}
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			if (data != null) {
				sb.append(CSVUtil.changeUnit(
						data.getMcpDataUnit4(i), this.TempUnit));
			}
		}
		// MCT1
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			if (data != null) {
				sb.append(CSVUtil.changeUnit(
						data.getMctDataUnit1(i), this.TempUnit));
			}
		}
		// MCT2
		for (int i = 1; i <= 50; i++) {
			sb.append(sp);
			if (data != null) {
				sb.append(CSVUtil.changeUnit(
						data.getMctDataUnit2(i), this.TempUnit));
			}
		}
		
		// AHC
		if (!CSVUtil.isJapanese(this.Model)) {
			for (int i = 201; i <= 250; i++) {
				sb.append(sp);
				if (data != null) {
					sb.append(CSVUtil.changeUnit(
							data.getAhcDataUnit1(i), this.TempUnit));
				}
			}
			for (int i = 201; i <= 250; i++) {
				sb.append(sp);
				if (data != null) {
					sb.append(CSVUtil.changeUnit(
							data.getAhcDataUnit2(i), this.TempUnit));
				}
			}
		}
		
		// 外部機器
		for (int i = 1; i <= 4; i++) {
			sb.append(sp);
			// Units come from the last non-null external reading and are narrowed to byte for
			// changeUnit; if no reading was ever found, the four cells stay empty.
			if (emData != null) {
				sb.append(CSVUtil.changeUnit(
						(byte)emData.getDataUnit(i), this.TempUnit));
			}
		}
	}
}
