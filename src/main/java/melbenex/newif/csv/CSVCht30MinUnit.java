/*
 * Converts 30-minute unit records from CHT files into one CSV file per unit address (1 to 50).
 * Each makeTmpFile call reads one CHT file's records for a single day and adds each address's rows
 * to a per-address temporary file in the zip folder. While doing so it widens that address's
 * start/end dates, sets its not-supported flag and holds back any 24:00 row. After all makeTmpFile
 * calls, write(addr, outdir) builds the header, copies the temporary body after it and adds the
 * held 24:00 row at the end. The per-address arrays carry this state from one call to the next.
 */
package melbenex.newif.csv;

import melbenex.newif.cht.CHT30MinUnitData;
import melbenex.newif.cht.CHTData;
import melbenex.newif.cht.CHTFileInfo;
import melbenex.newif.cht.CHTUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * ＣＳＶ変換(30分毎単位データ)
 */
public class CSVCht30MinUnit {
	private static final String FILE_TYPE = "574";
	private static final String FILE_NAME_PREFIX = "DT-R_Unit_30MIN_";
	private static final String FILE_NAME_SUFFIX = ".csv";
	private static final String TMP_FILE_NAME_SUFFIX = ".tmp";
	
	/** 温度単位 */
	private String TempUnit;
	/** 圧力単位 */
	private String PressUnit;
	/** 日付形式 */
	private String DateFormat;
	/** 小数点形式 */
	private String DecimalPoint;
	/** 列区切り */
	private String CSVSeparator;
	// 以下のユニット単位配列は１〜５０のインデックスを持つ
	/** 一時ファイル(ユニット単位) */
	private File[] TempFile;
	/** 開始期間(ユニット単位) */
	private Calendar[] Start;
	/** 終了期間(ユニット単位) */
	private Calendar[] End;
	/** 機能未対応ユニットの場合はtrue(ユニット単位) */
	private boolean[] NotSupportedUnit;
	/** 末尾最終24時が書き込まれる場合は０時行のレコード内容(ユニット単位) */
	private String[] Last24Line;

	/**
	 * コンストラクタ
	 * @param tempUnit 温度
	 * @param pressUnit 圧力
	 * @param dateFormat 日付形式
	 * @param decimalPoint 小数点形式
	 * @param csvSeparator 列区切り
	 */
	public CSVCht30MinUnit(String tempUnit, String pressUnit, String dateFormat,
				String decimalPoint, String csvSeparator) {
		
		this.TempUnit = tempUnit;
		this.PressUnit = pressUnit;
		this.DateFormat = dateFormat;
		this.DecimalPoint = decimalPoint;
		this.CSVSeparator = csvSeparator;
		// Every per-address array has 51 slots so an address can be used as the index directly;
		// slot 0 is never used.
		this.TempFile = new File[51];
		this.Start = new Calendar[51];
		this.End = new Calendar[51];
		this.NotSupportedUnit = new boolean[51];
		this.Last24Line = new String[51];
	}
	/**
	 * 一時ファイル(ユニット別)作成
	 * @param zipdir zipディレクトリ
	 * @param fileinfo ＣＨＴファイルを特定する情報
	 * @throws IOException 発生する可能性あり
	 */
	public void makeTmpFile(String zipdir, CHTFileInfo fileinfo) throws IOException {
		// ファイル情報から該当ＣＳＶファイルそれぞれのレコード情報リストを取得
		ArrayList<CHT30MinUnitData> records =
				CHTUtil.resumeCHT30MinUnitData(zipdir, fileinfo);
		// A null list means the records could not be got, so no state changes and no temporary
		// file is touched.
		if (records == null) {
			// 取得できない場合は何もしない
			return;
		}
		int year = fileinfo.getYear();
		int month = fileinfo.getMonth();
		int day = fileinfo.getDay();
		StringBuilder[] builders = new StringBuilder[51]; // 無駄を承知で０番目は未使用
		
		// ０時(hour=24)の行は本体に含めず、アドレスごとの末尾行として別に保持する
		for (CHT30MinUnitData record : records) {
			// Only records whose date matches the date in fileinfo are kept, so rows for other
			// days in the same file are dropped.
			if (!record.isDate(year, month, day)) { // 年月日の不一致はスルー
				continue;
			}
			int addr = record.getAddress();
			if (!CHTUtil.checkAddress(addr)) { // 不正アドレスはスルー
				continue;
			}
			// A 24:00 row is kept apart from the body so that it can be written after all earlier
			// rows. Any later non-24 row for the same address sets the held row back to null,
			// including rows from later makeTmpFile calls. For example, if day 1 ends with 24:00
			// and day 2 then adds 00:30, only day 2's 24:00 row, if any, is still held at write
			// time.
			if (record.getHour() == 24) { // ０時行は残しておく
				StringBuilder builder = new StringBuilder();
				this.makeRecord(builder, record);
				builder.append("\r\n");
				// 仮にファイル内アドレス順でない場合、いずれ最終の記録が残る
				this.Last24Line[addr] = builder.toString();
			} else { // ０時行以外の行を追加していく
				// A builder is created only when a non-24 row arrives. An address whose only
				// record is a 24:00 row gets no temporary file, and existRecord then reports no
				// records for it.
				StringBuilder builder = builders[addr];
				if (builder == null) {
					builder = new StringBuilder();
					builders[addr] = builder;
				}
				this.makeRecord(builder, record);
				builder.append("\r\n");
				// 最終記録追加のためnullにしておく
				this.Last24Line[addr] = null;
				// 機能未対応のアドレスの場合はtrueにしておく
				this.setNotSupportedUnit(addr, record.getMierukaSW());
			}
		}
		// ユニット別行レコードを一時ファイルに出力
		for (int addr = 1; addr <= 50; addr++) {
			// Only addresses that got body rows in this call get their file written and their
			// period widened.
			if (builders[addr] == null) {
				continue;
			}
			File tmpFile = this.createTempFile(addr, zipdir);
			// The last argument is true here, as for the trailing 24:00 row in write, while the
			// header write passes false; repeated calls for the same address reach the same file
			// path.
			CSVUtil.write(tmpFile, builders[addr].toString(), true);
			this.TempFile[addr] = tmpFile;
			this.setStartEnd(addr, year, month, day);
		}
	}
	/**
	 * １レコード（行）編集
	 * @param builder レコード編集バッファ
	 * @param record １レコード
	 */
	private void makeRecord(StringBuilder builder, CHT30MinUnitData record) {
		// Builds one row of 38 cells; their order must match the names in makeItems and the units
		// in makeUnits.
		char csvsep = CSVUtil.changeCsvSeparator(this.CSVSeparator);
		// 項目順に出力していく
		// 日時
		builder.append(CSVUtil.changeDateTime(
				record.getYear(), record.getMonth(), record.getDay(),
				record.getHour(), record.getMinute(), "/", "_", this.DateFormat));
		// 外気温度
		builder.append(csvsep);
		builder.append(CSVUtilCHT.changeOutdoorTemp(
				record.getOutdoorTemp(), this.DecimalPoint, this.TempUnit));
		// 入口水温
		builder.append(csvsep);
		builder.append(CSVUtilCHT.changeWaterTemp(
				record.getInletTemp(), this.DecimalPoint, this.TempUnit));
		// 出口水温
		builder.append(csvsep);
		builder.append(CSVUtilCHT.changeWaterTemp(
				record.getOutletTemp(), this.DecimalPoint, this.TempUnit));
		// ポンプ周波数
		builder.append(csvsep);
		builder.append(CSVUtilCHT.changeFrequency(record.getPumpFrequency()));
		// 運転容量
		builder.append(csvsep);
		builder.append(CSVUtilCHT.changePercentageRate(record.getDriveCapacity()));
		// 運転状態
		builder.append(csvsep);
		builder.append(CSVUtilCHT.changeDegital(record.getDrive()));
		// 除霜
		builder.append(csvsep);
		builder.append(CSVUtilCHT.changeDegital(record.getDefrost()));
		// 散水
		builder.append(csvsep);
		builder.append(CSVUtilCHT.changeDegital(record.getSprinkle()));
		// 圧縮機周波数１〜４
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append(CSVUtilCHT.changeFrequency(record.getCompFrequency(sensor)));
		}
		// ファン周波数１〜４
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append(CSVUtilCHT.changeFrequency(record.getFanFrequency(sensor)));
		}
		// 高圧圧力１〜４
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append(CSVUtilCHT.changePress(record.getPressHigh(sensor),
					this.DecimalPoint,this.PressUnit));
		}
		// 低圧圧力１〜４
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append(CSVUtilCHT.changePress(record.getPressLow(sensor),
					this.DecimalPoint,this.PressUnit));
		}
		// ユニット能力
		builder.append(csvsep);
		builder.append(CSVUtilCHT.changeEnergyData(record.getCapacity(), this.DecimalPoint));
		// ユニット電力
		builder.append(csvsep);
		builder.append(CSVUtilCHT.changeEnergyData(record.getElectricEnergy(), this.DecimalPoint));
		// ユニットCOP
		builder.append(csvsep);
		builder.append(CSVUtilCHT.changeCop(record.getCop(), this.DecimalPoint));
		// 異常状態
		builder.append(csvsep);
		builder.append(CSVUtilCHT.changeDegital(record.getAlarm()));
		// 圧縮機運転積算時間１〜４
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append(CSVUtilCHT.changeTime(record.getCompDrivingTime(sensor)));
		}
		// 圧縮機起動回数１〜４
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append(CSVUtilCHT.changeCount(record.getCompStartupCount(sensor)));
		}
		// 流量
		builder.append(csvsep);
		builder.append(CSVUtilCHT.changeFlowRate(record.getFlowRate(),this.DecimalPoint));
	}
	/**
	 * 一時ファイル(ユニット別)取得
	 * @param addr ユニットアドレス(1〜50)
	 * @param zipdir zipフォルダ
	 * @return 一時ファイル
	 */
	private File createTempFile(int addr, String zipdir) {
		// After the first call the stored path is reused, so a later zipdir value is ignored for
		// that address.
		File f = this.TempFile[addr];
		// 作成済みの場合は既存ファイルを返す
		if (f != null) {
			return f;
		}
		// 未作成の場合は新しいファイルパスを用意
		f = new File(
				zipdir,
				FILE_NAME_PREFIX + addr + TMP_FILE_NAME_SUFFIX);
		return f;
	}
	/**
	 * 開始期間、終了期間セット
	 * @param addr ユニットアドレス(1～50)
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 */
	private void setStartEnd(int addr, int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear() resets the time fields, so two dates compare equal when the day is the same; the
		// month is lowered by one because Calendar months start at 0.
		c.clear();
		c.set(year, month - 1, day);
		// 開始期間を設定
		if (this.Start[addr] == null) {
			// The same Calendar object can end up in both Start and End; neither is changed
			// afterward.
			this.Start[addr] = c;
		} else if (this.Start[addr].compareTo(c) > 0) {
			this.Start[addr] = c;
		}
		// 終了期間を設定
		if (this.End[addr] == null) {
			this.End[addr] = c;
		} else if (this.End[addr].compareTo(c) < 0) {
			this.End[addr] = c;
		}
	}
	/**
	 * 機能未対応の場合はtrueを設定
	 * @param addr ユニットアドレス[1～50]
	 * @param data 見える化SWデータ
	 */
	private void setNotSupportedUnit(int addr, CHTData data) {
		// The flag only ever moves from false to true, so a single zero reading marks the address
		// for good. Any runtime exception, including a null data object, leaves the flag as it
		// was.
		try {
			// データが0の場合は機能未対応
			if (data.getData() == 0) {
				this.NotSupportedUnit[addr] = true;
			}
		} catch (RuntimeException e) {
		}
	}
	//==========================================================================================
	// 最終書き出しメソッド群
	public boolean existRecord(int addr) {
		File f = this.TempFile[addr];
		// An address has records only if its temporary file was created and is not empty.
		if (f == null || f.length() <= 0) {
			return false;
		}
		return true;
	}
	/**
	 * 出力zipフォルダにcsvファイルを書き込む(ユニットアドレス別)
	 * @param addr ユニットアドレス(1~50)
	 * @param outdir 出力zipフォルダ
	 * @throws IOException 発生する可能性あり
	 */
	public void write(int addr, String outdir) throws IOException {
		if (this.existRecord(addr) == false) { // レコードを持っていない場合は無視
			return;
		}
		String filename = this.getFileName(addr);
		// ヘッダ行を書き込む
		CSVUtil.write(outdir, filename, this.getHeader(addr), false);
		// 本体の部分を追記する
		File outfile = new File(outdir, filename);
		CSVUtil.appendTo(this.TempFile[addr], outfile);
		// 末尾の最終24時を書き込む
		if (this.Last24Line[addr] != null) {
			CSVUtil.write(outdir, filename, this.Last24Line[addr], true);
		}
	}
	/**
	 * ファイル名取得(ユニットアドレス別)
	 * @param addr ユニットアドレス(1~50)
	 * @return ファイル名
	 */
	private String getFileName(int addr) {
		// The name is the prefix, then start_end with dates separated by "-", then "_A", the
		// address padded to width 2, and ".csv".
		StringBuilder builder = new StringBuilder();
		builder.append(FILE_NAME_PREFIX);
		this.makeStartEnd(builder, addr, "_", "-");
		builder.append("_");
		builder.append("A");
		builder.append(CSVUtil.paddingZero(addr, 2));
		builder.append(FILE_NAME_SUFFIX);
		return builder.toString();
	}
	/**
	 * ファイル名またはヘッダー用の期間部分の作成
	 * @param builder バッファ
	 * @param addr ユニットアドレス(1~50)
	 * @param sep 開始期間と終了期間の区切文字
	 * @param dformat 日付の年月日区切文字
	 */
	private void makeStartEnd(StringBuilder builder, int addr, String sep, String dformat) {
		Calendar s = this.Start[addr];
		Calendar e = this.End[addr];
		// If either date is missing, nothing is appended, so the name or header just has an empty
		// period.
		if (s != null && e != null) { // データが１行も存在しない場合もある
			builder.append(CSVUtil.changeDate(s, dformat, this.DateFormat));
			builder.append(sep);
			builder.append(CSVUtil.changeDate(e, dformat, this.DateFormat));
		}
	}
	/**
	 * CSVファイルヘッダー取得(ユニット単位)
	 * @param addr ユニットアドレス(1～50)
	 * @return ヘッダー文字列
	 */
	private String getHeader(int addr) {
		// The header has five CRLF-ended lines: the file type, the period, the address with its
		// flag cells, the item names and the units.
		char csvsep = CSVUtil.changeCsvSeparator(this.CSVSeparator);
		StringBuilder builder = new StringBuilder();
		// ファイルタイプと改行
		builder.append(FILE_TYPE);
		builder.append("\r\n");
		// 出力期間
		this.makeStartEnd(builder, addr, "-", "/");
		builder.append("\r\n");
		// アドレス
		builder.append("Address");
		builder.append(CSVUtil.paddingZero(addr, 2));
		// 機能未対応フラグ
		if (this.NotSupportedUnit[addr]) {
			builder.append(csvsep);
			// 機能未対応の旨とフラグ1を出力
			builder.append("機能未対応");
			builder.append(csvsep);
			builder.append("1");
		} else {
			// Two separators keep this line at three cells, the same count as the flagged case:
			// address, label, flag.
			builder.append(csvsep);
			builder.append(csvsep);
		}
		builder.append("\r\n");
		// 項目
		this.makeItems(builder);
		builder.append("\r\n");
		// 単位
		this.makeUnits(builder);
		builder.append("\r\n");
		
		return builder.toString();
	}
	/**
	 * ヘッダーの項目名作成
	 * @param builder ヘッダーバッファ
	 */
	private void makeItems(StringBuilder builder) {
		// Gives the 38 column names in the same order as makeRecord; the loops number the four
		// sensors of each group with CSVUtilCHT.changeSensor.
		char csvsep = CSVUtil.changeCsvSeparator(this.CSVSeparator);
		builder.append("日時");
		builder.append(csvsep);
		builder.append("外気温度");
		builder.append(csvsep);
		builder.append("入口水温");
		builder.append(csvsep);
		builder.append("出口水温");
		builder.append(csvsep);
		builder.append("ポンプ周波数");
		builder.append(csvsep);
		builder.append("運転容量");
		builder.append(csvsep);
		builder.append("運転状態");
		builder.append(csvsep);
		builder.append("除霜");
		builder.append(csvsep);
		builder.append("散水");
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append("圧縮機"+CSVUtilCHT.changeSensor(sensor)+"周波数");
		}
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append("ファン"+CSVUtilCHT.changeSensor(sensor)+"周波数");
		}
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append("高圧圧力"+CSVUtilCHT.changeSensor(sensor));
		}
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append("低圧圧力"+CSVUtilCHT.changeSensor(sensor));
		}
		builder.append(csvsep);
		builder.append("ユニット能力");
		builder.append(csvsep);
		builder.append("ユニット電力");
		builder.append(csvsep);
		builder.append("ユニットCOP");
		builder.append(csvsep);
		builder.append("異常状態");
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append("圧縮機"+CSVUtilCHT.changeSensor(sensor)+"運転積算時間");
		}
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append("圧縮機"+CSVUtilCHT.changeSensor(sensor)+"起動回数");
		}
		builder.append(csvsep);
		builder.append("流量");
	}
	/**
	 * ヘッダーの単位作成
	 * @param builder ヘッダーバッファ
	 */
	private void makeUnits(StringBuilder builder) {
		char csvsep = CSVUtil.changeCsvSeparator(this.CSVSeparator);
		// The leading separator leaves the date column's unit cell empty, so each unit lines up
		// under its item name.
		builder.append(csvsep);
		builder.append(CSVUtil.changeTempUnit(this.TempUnit));
		builder.append(csvsep);
		builder.append(CSVUtil.changeTempUnit(this.TempUnit));
		builder.append(csvsep);
		builder.append(CSVUtil.changeTempUnit(this.TempUnit));
		builder.append(csvsep);
		builder.append("Hz");
		builder.append(csvsep);
		builder.append("%");
		builder.append(csvsep);
		builder.append("停止中(0)/運転中(1)");
		builder.append(csvsep);
		builder.append("通常(0)/除霜中(1)");
		builder.append(csvsep);
		builder.append("通常(0)/散水中(1)");
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append("Hz");
		}
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append("Hz");
		}
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append(CSVUtil.changePressUnit(this.PressUnit));
		}
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append(CSVUtil.changePressUnit(this.PressUnit));
		}
		builder.append(csvsep);
		builder.append("kW");
		builder.append(csvsep);
		builder.append("kW");
		// The two separators in a row leave the COP column without a unit.
		builder.append(csvsep);
		builder.append(csvsep);
		builder.append("通常(0)/異常中(1)");
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append("Hour");
		}
		for (int sensor = 1; sensor <= 4; sensor++) {
			builder.append(csvsep);
			builder.append("回");
		}
		builder.append(csvsep);
		builder.append("m3/h");
	}
}
