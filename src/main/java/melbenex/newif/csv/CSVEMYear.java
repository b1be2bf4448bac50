/*
 * Builds one wide yearly summary CSV (type 505) from the central board's yearly records, adding
 * four values per year from the MCP totals files. createSkipNoSet first collects record numbers to
 * ignore: those with an invalid date, and for each date all but the highest number. makeTmpFile
 * filters records by number range and that skip set and sorts them by number. It formats each
 * record as one CSV row into a temp file and keeps the year range and the last record and MCP data
 * for the header. write then emits the header and appends the temp file, so createSkipNoSet,
 * makeTmpFile and write are meant to run in that order; write on a fresh instance yields a header
 * with no year range and no data.
 */
package melbenex.newif.csv;

import melbenex.apl.EnergyCsvRecord;
import melbenex.newif.em.EMFileInfo;
import melbenex.newif.em.EMMcpData;
import melbenex.newif.em.EMUtil;
import melbenex.newif.er.ER1YearData;
import melbenex.newif.er.ERCate;
import melbenex.newif.er.ERData;
import melbenex.newif.er.ERInfo;
import melbenex.newif.er.ERUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

/**
 * 年間集計簡易監視画面用のCSVファイルを作成する。
 */
public class CSVEMYear {
    /** ファイル種別：505 */
    private static final String FILE_TYPE = "505";
    /** ファイル名の接頭辞 */
    private static final String FILE_NAME_PREFIX
            = "EnergyManagement_1YEAR_";
    /** ファイル名の接尾辞 */
    private static final String FILE_NAME_SUFFIX = ".csv";
    /** テンポラリーファイルの名前 */
    private static final String TMP_FILE_NAME
            = "EnergyManagement_1YEAR.tmp";

    /** テンポラリーファイル */
    private File TempFile = null;

    /** 温度単位 */
    private String TempUnit;

    /** 小数点に何を使用するか('.'又は',') */
    private String DecimalPoint;

    /** CSVの区切り文字（文字コード） */
    private String CSVSeparator;

    /** MCP最終データ（{@link #makeTmpFile}でセットする） */
    private EMMcpData EMMcpDataLast;

    /** 中央基板年間集計データ（{@link #makeTmpFile}でセットされる最終データ） */
    private ER1YearData ERDataLast;

    /** 開始日付（yyyy: int）*/
    private Integer Start;

    /** 終了日付（yyyy: int）*/
    private Integer End;

    /**
     * インスタンスを生成する。
     * @param tempUnit
     * 温度単位
     * @param DecimalPoint
     * 小数点に何を使用するか（'.'又は,）
     * @param CSVSeparator
     * CSVの区切り文字（文字コード）
     */
    public CSVEMYear(
            String tempUnit, 
            String DecimalPoint,
            String CSVSeparator) {

        // Only formatting settings are stored here; TempUnit is used solely for the MCP unit cells
        // in the header.
        this.TempUnit = tempUnit;
        this.DecimalPoint = DecimalPoint;
        this.CSVSeparator = CSVSeparator;
    }

    /**
     * 中央基板年間集計データの読み飛ばし番号の集合を生成する。<br>
     * 日付が不正なデータと、同一日時のデータのうち番号が最大でないものを
     * 読み飛ばすデータとして抽出しておく。
     * @param dirPath
     * 中央基板年間集計ファイルが保存されたフォルダのパス
     * @param estartEndDay
     * 対象期間情報
     * @return
     * 読み飛ばしデータ集合
     */
    public static HashSet<Integer> createSkipNoSet(
            String dirPath,
            EnergyCsvRecord estartEndDay) {

        // The returned set holds record numbers only; makeTmpFile passes it to CSVUtilEM.checkNo
        // to drop those records.
        HashSet<Integer> skipNoSet = new HashSet<Integer>();

        // 日時をキーとするハッシュテーブル
        Hashtable<Calendar, Integer> hashtable
            = new Hashtable<Calendar, Integer>();

        // 中央基板データのインデックスを読み出す
        ERInfo energyInfo = ERCate.getInfo(4);
        // The index for category 4 is read using value 0 of the period record as the name and the
        // bare category data length; makeTmpFile reads the full records with a length 12 larger.
        ERData[] erDataVector = ERUtil.resumeERIndex(
                dirPath, estartEndDay.getValue(0),
                energyInfo, ERCate.getDataLen(4));
        for (ERData erData : erDataVector) {
            // Null index entries are ignored: they are neither kept nor added to the skip set.
            if (erData == null) {
                continue;
            }
            // Records failing CSVUtilEM.checkDate are skipped before the duplicate check, so they
            // never take part in the per-date comparison.
            int no = erData.getNo();

            // 日付チェック
            if (!CSVUtilEM.checkDate(erData)) {
                // 日付が範囲内にないので読み飛ばす
                skipNoSet.add(new Integer(no));
                continue;
            }

            // 日付をキーとして、同一日時の番号のうちで最大の番号を見つける
            Calendar date = CSVUtilEM.changeCalendar(erData);
            // Calendar keys match by equality of their time and settings. With numbers 3, 7 and 5
            // on the same date, 3 is stored first; 7 then replaces it and 3 is skipped; 5 is below
            // 7 and is skipped, leaving {3, 5}. An equal number falls into the else branch and is
            // skipped.
            Integer prevNo = hashtable.get(date);
            if (null != prevNo) {
                // 前回の番号がある
                if (prevNo.intValue() < no) {
                    // 今回の番号の方が大きいので今回の番号以外を
                    // skipNoSetに登録する
                    skipNoSet.add(prevNo);
                    // The map always holds the largest number seen so far for each date, so each
                    // date ends with exactly one number not in the skip set.
                    hashtable.put(date, new Integer(no));
                } else {
                    // 前回の番号の方が大きいので今回の番号を
                    // skipNoSetに登録する
                    skipNoSet.add(new Integer(no));
                }
            } else {
                // 今回の番号をハッシュテーブルに登録
                hashtable.put(date, new Integer(no));
            }
        }

        // A date seen only once adds nothing to the set; only invalid dates and the smaller
        // duplicates are returned.
        return skipNoSet;
    }

    /**
     * 中央基板年間集計データのテンポラリーファイルを作成する。<br>
     * ファイルの時間順の書き込みは行わないので注意。
     * @param dirPath
     * 中央基板年間集計ファイルが保存されたフォルダのパス
     * @param estartEndDay
     * 対象期間(開始番号-終了番号)
     * @param emFileInfoList
     * MCP集計ファイル一覧
     * @param skipNoSet
     * 読み飛ばす番号
     * @throws IOException 
     */
    public void makeTmpFile(
            String dirPath,
            EnergyCsvRecord estartEndDay,
            ArrayList<EMFileInfo> emFileInfoList,
            HashSet<Integer> skipNoSet)
            throws IOException {

        // 一時出力ファイル
        File tmpFile = new File(dirPath, TMP_FILE_NAME);

        // 対象期間
        final int startNo = Integer.parseInt(estartEndDay.getValue(1));
        // Values 1 and 2 of the period record are the start and end numbers; Integer.parseInt
        // throws NumberFormatException if either is not an integer string.
        final int endNo = Integer.parseInt(estartEndDay.getValue(2));

        // 中央基板の年間集計データを読み出す
        String ssName = estartEndDay.getValue(0);
        ERInfo erInfo = ERCate.getInfo(4);
        int dataLen = 12 + ERCate.getDataLen(4);
        // Value 0 of the period record names the data to read, as in createSkipNoSet, so both
        // methods work on the same records.
        Vector<ERData> erDataVector = ERUtil.resumeERData(
                dirPath,
                ssName, erInfo, dataLen);

        // 番号をキーとするソートされたコレクション
        TreeMap<Integer, ERData> map = new TreeMap<Integer, ERData>();

        // 出力する内容から読み飛ばしデータを除いてマップに登録する
        for (ERData erData : erDataVector) {

            // 対象期間内ではない、データなし、読み飛ばすデータ
            // はこの時点で判断
            if (!CSVUtilEM.checkNo(erData, startNo, endNo,
                    erInfo.getAllFrameNum(), skipNoSet)) {
                // Records rejected by checkNo, whether out of range, empty or in the skip set, do
                // not affect Start and End or the output.
                continue;
            }

            // 開始日付-終了日付の取得のためのデータのセットとキーのセット
            setStartEnd(erData);
            // Keying the TreeMap by record number makes the loop below emit rows in ascending
            // number order; a repeated number would replace the earlier record.
            map.put(new Integer(erData.getNo()), erData);
        }

        // 年間データをファイルに出力する
        StringBuilder sb = new StringBuilder();
        for (ERData e : map.values()) {
            // The MCP totals are looked up separately for each row's year and may be null, in
            // which case the four MCP columns are filled from null.
            ER1YearData er1YearData = (ER1YearData)e;

            // 該当年のMCPデータを取得する
            EMMcpData emMcpData
                = EMUtil.resumeMcpData(dirPath, emFileInfoList,
                    0, er1YearData.getYear());

            // 年間データをCSV形式に変換
            makeRecord(sb, er1YearData, emMcpData);
            sb.append("\r\n");

            // 単位の出力用に最後のデータを残しておく
            // （MCPデータはnullでないもののみ）
            ERDataLast = er1YearData;
            // ERDataLast ends as the highest-numbered record, and EMMcpDataLast as the last
            // non-null MCP data; getHeader takes the whole units line from them.
            if (null != emMcpData) {
                EMMcpDataLast = emMcpData;
            }
        }
        // When no row was produced nothing is written, and existRecord then depends on whatever
        // the temp file already holds.
        if (0 < sb.length()) {
            CSVUtil.write(tmpFile, sb.toString(), true);
        }

        // テンポラリーファイル
        TempFile = tmpFile;
    }

    /**
     * {@link #Start}、{@link #End}を設定する。
     * @param erData
     * 年間集計データ
     */
    private void setStartEnd(ERData erData) {

        // 年間集計データの日付を取得
        Integer targetYear = new Integer(erData.getYear());

        // 開始日付
        if (null == Start) {
            // Same min/max rule as in the per-address class: Start keeps the earliest year and End
            // the latest; equal years change nothing.
            Start = targetYear;
        } else {
            if (0 < Start.compareTo(targetYear)) {
                // より最小に近い日付があったので更新
                Start = targetYear;
            }
        }

        // 終了日付
        if (null == End) {
            End = targetYear;
        } else {
            if (0 > End.compareTo(targetYear)) {
                // より最大に近い日付があったので更新
                End = targetYear;
            }
        }
    }

    /**
     * StringBuilderに年間データの内容を付加する。
     * @param sb 出力先
     * @param er1YearData 中央基板年間集計データ
     * @param emMcpData MCP年間集計データ
     */
    private void makeRecord(
            StringBuilder sb,
            ER1YearData er1YearData,
            EMMcpData emMcpData) {

        // Each row has 855 columns: the year, 50 energy and 50 COP values for addresses 51–100,
        // fifteen blocks of 50 values for addresses 1–50 and four MCP values. The order must match
        // makeItems and makeUnits column for column.
        char csvSeparator = CSVUtil.changeCsvSeparator(CSVSeparator);
        sb.append(er1YearData.getYear());

        // アドレス51-100
        for (int i = 51;
                i <= 100; i++) {
            sb.append(csvSeparator);
            // Every value is preceded by the separator, so no separator follows the last column
            // and the year stays first.
            sb.append(CSVUtilEM.changeElectricEnergy(
                    er1YearData.getOcElectricEnergy(i), DecimalPoint));
        }

        for (int i = 51;
                i <= 100; i++) {
            sb.append(csvSeparator);
            // COP values go through changeEfficiency with the decimal point setting, unlike the
            // energy columns above.
            sb.append(CSVUtilEM.changeEfficiency(
                    er1YearData.getOcCop(i), DecimalPoint));
        }

        // アドレス1-50
        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            // The three fan-time blocks are fan, cool and heat times, matching the header names
            // FanTime, CoolTime and HeatTime.
            sb.append(CSVUtilEM.changeUInt(er1YearData.getIcFanTime(i)));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append(CSVUtilEM.changeUInt(er1YearData.getIcFanTimeCool(i)));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append(CSVUtilEM.changeUInt(er1YearData.getIcFanTimeHeat(i)));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append(CSVUtilEM.changeUInt(er1YearData.getIcThermoTime(i)));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append(CSVUtilEM.changeUInt(
                    er1YearData.getIcThermoTimeCool(i)));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append(CSVUtilEM.changeUInt(
                    er1YearData.getIcThermoTimeHeat(i)));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            // The three saving-value blocks (total, cool, heat) are formatted with changeSaveValue
            // and the decimal point setting.
            sb.append(CSVUtilEM.changeSaveValue(
                    er1YearData.getIcSaveValue(i), DecimalPoint));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append(CSVUtilEM.changeSaveValue(
                    er1YearData.getIcSaveValueCool(i), DecimalPoint));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append(CSVUtilEM.changeSaveValue(
                    er1YearData.getIcSaveValueHeat(i), DecimalPoint));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            // Apportioned and target energy each have their own formatter, both using the decimal
            // point setting.
            sb.append(CSVUtilEM.changeApportionedElectricEnergy(
                    er1YearData.getIcElectricEnergy(i), DecimalPoint));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append(CSVUtilEM.changeTargetElectricEnergy(
                    er1YearData.getIcTargetEnergy(i), DecimalPoint));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            // The four per-address MCP blocks come from the yearly record itself, not from the MCP
            // totals file used for the last four columns.
            sb.append(CSVUtilEM.changeMCP(
                    er1YearData.getMcpData1(i), DecimalPoint));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append(CSVUtilEM.changeMCP(
                    er1YearData.getMcpData2(i), DecimalPoint));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append(CSVUtilEM.changeMCP(
                    er1YearData.getMcpData3(i), DecimalPoint));
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append(CSVUtilEM.changeMCP(
                    er1YearData.getMcpData4(i), DecimalPoint));
        }

        // MCP1-4 
        for (int i = 1;
                i <= 4; i++) {
            sb.append(csvSeparator);

            // A separator is written for each of the four MCP columns even when emMcpData is null,
            // so the column count stays fixed; changeMCP then receives null.
            Integer mcp = null;
            if (null != emMcpData) {
                mcp = emMcpData.getData(i);
            }
            sb.append(CSVUtilEM.changeMCP(mcp, DecimalPoint));

        }
    }

    /**
     * テンポラリーファイルに出力したレコードが存在するか
     * @return
     * 存在すればtrue、存在しなければfalse
     */
    public boolean existRecord() {

        // TempFile is null until makeTmpFile has run, and a missing file has length 0, so both
        // cases report no records.
        return ((null != TempFile) && (0 < TempFile.length()));
    }

    /**
     * 中央基板年間集計データをCSVファイルとして書き出す。
     * @param dirPath
     * 生成したCSVファイルを出力するフォルダのパス
     * @throws IOException
     * 入出力エラーが発生した場合
     */
    public void write(String dirPath) throws IOException {

        // ファイルのヘッダーを出力
        String oufileName = getFileName();
        // The header file is always written, even with no records, so an output file with only a
        // header can result.
        CSVUtil.write(dirPath, oufileName, getHeader(), false);

        if (existRecord()) {
            // テンポラリーファイルのデータ部を追記する
            File outFile = new File(dirPath, oufileName);
            // The data lines are appended after the header, in the number order used by
            // makeTmpFile.
            CSVUtil.appendTo(TempFile, outFile);
        }
    }

    /**
     * ファイル名を返す。
     * @return ファイル名
     */
    private String getFileName() {

        StringBuilder sb = new StringBuilder();
        
        sb.append(FILE_NAME_PREFIX);
        // With Start 2013 and End 2015 this gives "EnergyManagement_1YEAR_2013_2015.csv"; with no
        // kept record it gives "EnergyManagement_1YEAR_.csv".
        makeStartEnd(sb, "_");
        sb.append(FILE_NAME_SUFFIX);

        return sb.toString();
    }

    /**
     * ヘッダを取得する。
     * @return ヘッダ
     */
    private String getHeader() {

        // The header has four CRLF-terminated lines: type 505, the year range, the column names
        // and the units. The units come from the last kept record and the last non-null MCP data
        // and apply to the whole column.
        StringBuilder sb = new StringBuilder();

        // 項目1:CSV形式種別
        sb.append(FILE_TYPE);
        sb.append("\r\n");

        // 項目2:開始時刻-終了時刻
        makeStartEnd(sb, "-");
        sb.append("\r\n");

        // 項目3:項目名
        makeItems(sb);
        sb.append("\r\n");

        // 項目4:単位
        makeUnits(sb, ERDataLast, EMMcpDataLast);
        sb.append("\r\n");

        return sb.toString();
    }

    /**
     * 開始時刻-終了時刻をStringBuilderに追記する。
     * @param sb 出力先
     */
    private void makeStartEnd(StringBuilder sb, String token) {

        // Start and End are set together in setStartEnd, so both are null or both set; when null,
        // nothing is appended.
        if ((null != Start) && (null != End)) {
            sb.append(Start.toString());
            sb.append(token);
            sb.append(End.toString());
        }
    }

    /**
     * 項目名をStringBuilderに追記する。
     * @param sb
     * 出力先
     */
    private void makeItems(StringBuilder sb) {
        char csvSeparator = CSVUtil.changeCsvSeparator(CSVSeparator);

        // The column names must follow exactly the order in makeRecord, since each row is matched
        // to the header only by position.
        sb.append("Year");

        // アドレス51-100分
        for (int i = 51;
                i <= 100; i++) {
            sb.append(csvSeparator);
            // Each name carries its address in parentheses, for example "Data1(51)" for the energy
            // column of address 51.
            sb.append("Data1" + "(" + i + ")");     // 消費電力量
        }

        for (int i = 51;
                i <= 100; i++) {
            sb.append(csvSeparator);
            sb.append("Data3" + "(" + i + ")");     // COP
        }

        // アドレス1-50分
        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("FanTime" + "(" + i + ")");   // 送風時間
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("CoolTime" + "(" + i + ")");  // 冷房時間
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("HeatTime" + "(" + i + ")");  // 暖房時間
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("ThermoTime" + "(" + i + ")");
                                                    // サーモOFF
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("CoolThermoTime" + "(" + i + ")");
                                                    // 冷房サーモOFF
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("HeatThermoTime" + "(" + i + ")");
                                                    // 暖房サーモOFF
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("SaveValue" + "(" + i + ")");
                                                    // 電力節約削減値
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("CoolSaveValue" + "(" + i + ")");
                                                    // 冷房時電力節約削減値
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("HeatSaveValue" + "(" + i + ")");
                                                    // 暖房時電力節約削減値
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("ApportionedElectricEnergy" + "(" + i + ")");
                                                    // 按分消費電力量
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("TargetElectricEnergy" + "(" + i + ")");
                                                    // 集計対象消費電力量
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("MCP1" + "(" + i + ")");      // MCPセンサ値1
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("MCP2" + "(" + i + ")");      // MCPセンサ値2
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("MCP3" + "(" + i + ")");      // MCPセンサ値3
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("MCP4" + "(" + i + ")");      // MCPセンサ値4
        }

        // MCP1-4
        sb.append(csvSeparator);
        // These four unsuffixed names label the last four columns, which come from the MCP totals
        // file.
        sb.append("MCP1");

        sb.append(csvSeparator);
        sb.append("MCP2");

        sb.append(csvSeparator);
        sb.append("MCP3");

        sb.append(csvSeparator);
        sb.append("MCP4");
    }

    /**
     * 単位を追加する。
     * @param sb
     * 出力先
     */
    private void makeUnits(
            StringBuilder sb,
            ER1YearData er1YearData,
            EMMcpData emMcpData) {
        // The unit line has no leading text, so the Year column's unit is empty, and the 100
        // energy and COP columns for 51–100 also get empty units.
        char csvSeparator = CSVUtil.changeCsvSeparator(CSVSeparator);

        // アドレス51-100分
        for (int i = 51;
                i <= 100; i++) {
            sb.append(csvSeparator);    // 消費電力量
        }

        for (int i = 51;
                i <= 100; i++) {
            sb.append(csvSeparator);     // COP
        }

        // アドレス1-50分
        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            // The fan, thermo and saving-value blocks all get the fixed unit "Minute" for each of
            // the 50 addresses.
            sb.append("Minute");   // 送風時間
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("Minute");  // 冷房時間
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("Minute");  // 暖房時間
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("Minute");    // サーモOFF
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("Minute");    // 冷房サーモOFF
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("Minute");    // 暖房サーモOFF
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("Minute");
            // 電力節約削減値
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("Minute");
            // 冷房時電力節約削減値
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("Minute");
            // 暖房時電力節約削減値
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            // Apportioned and target energy both get the fixed unit "kWh".
            sb.append("kWh");
            // 按分消費電力量
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            sb.append("kWh");
            // 集計対象消費電力量
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            // When no record was kept, ERDataLast is null and only separators are written, keeping
            // the column count aligned with the item line.
            if (null != er1YearData) {
                sb.append(CSVUtil.changeUnit(
                        er1YearData.getMcpDataUnit1(i), TempUnit));
                // MCPセンサ値1
            }
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            if (null != er1YearData) {
                sb.append(CSVUtil.changeUnit(
                        er1YearData.getMcpDataUnit2(i), TempUnit));
                // MCPセンサ値2
            }
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            if (null != er1YearData) {
                sb.append(CSVUtil.changeUnit(
                        er1YearData.getMcpDataUnit3(i), TempUnit));
                // MCPセンサ値3
            }
        }

        for (int i = 1;
                i <= 50; i++) {
            sb.append(csvSeparator);
            if (null != er1YearData) {
                sb.append(CSVUtil.changeUnit(
                        er1YearData.getMcpDataUnit4(i), TempUnit));
                // MCPセンサ値4
            }
        }

        // MCP1-4
        for (int i = 1; i <= 4; i++) {
            sb.append(csvSeparator);
            if (null != emMcpData) {
                // The unit code from the MCP data is cast to byte before CSVUtil.changeUnit
                // converts it together with the temperature unit setting.
                sb.append(CSVUtil.changeUnit(
                        (byte)emMcpData.getDataUnit(i),
                        TempUnit));
                // MCP
            }
        }
    }
}
