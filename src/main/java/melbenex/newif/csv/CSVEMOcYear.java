/*
 * Builds one yearly CSV file per address, for addresses 51 to 100, from yearly energy records.
 * makeTmpFile reads the records for one period and groups them by address into one text block per
 * address, one CRLF-terminated line each. It tracks the earliest and latest year per address in
 * Start and End, and writes each non-empty block for 51–100 to a per-address temp file. The
 * TempFile, Start and End arrays are indexed by address and carry state from makeTmpFile into
 * existRecord and write. So makeTmpFile must run before write; write emits the header and then
 * appends the temp file's lines.
 */
package melbenex.newif.csv;

import melbenex.newif.em.EMFileInfo;
import melbenex.newif.em.EMOcYearData;
import melbenex.newif.em.EMUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 年間集計（空調）簡易監視画面用のCSVファイルを作成する。
 */
public class CSVEMOcYear {
    /** ファイル種別：510 */
    private static final String FILE_TYPE = "510";
    /** ファイル名の接頭辞 */
    private static final String FILE_NAME_PREFIX
            = "OC_EnergyManagement_1YEAR_";
    /** ファイル名の接尾辞 */
    private static final String FILE_NAME_SUFFIX = ".csv";
    /** テンポラリーファイルの名前接尾辞 */
    private static final String TMP_FILE_NAME_SUFFIX = ".tmp";

    /** 小数点に何を使用するか('.'又は',') */
    private String DecimalPoint;

    /** CSVの区切り文字（文字コード） */
    private String CSVSeparator;

    /** アドレス毎に年間集計（空調）データのテンポラリーファイルを作成する */
    private File[] TempFile;

    /**
     * 開始日付（yyyy: int）<br>
     * 配列indexはアドレス。要素はそのアドレスのデータの中で最も前の日付のもの。
     */
    private Integer[] Start;

    /**
     * 終了日付（yyyy: int）<br>
     * 配列indexはアドレス。要素はそのアドレスのデータの中で最も後の日付のもの。
     */
    private Integer[] End;

    /**
     * インスタンスを生成する。
     * @param DecimalPoint
     * 小数点に何を使用するか（'.'又は,）
     * @param CSVSeparator
     * CSVの区切り文字（文字コード）
     */
    public CSVEMOcYear(
            String DecimalPoint,
            String CSVSeparator) {

        this.DecimalPoint = DecimalPoint;
        this.CSVSeparator = CSVSeparator;

        // All three arrays have 101 slots so an address from 0 to 100 indexes them directly; a
        // slot stays null until makeTmpFile sees data for that address.
        TempFile = new File[101];
        Start = new Integer[101];
        End = new Integer[101];
    }

    /**
     * 年間集計（空調）データのテンポラリーファイルを作成する。<br>
     * ファイルのアドレス順の書き込みは行わないので注意。
     * @param dirPath
     * 空調年間集計ファイルが保存されたフォルダのパス
     * @param emFileInfo
     * 当該期間のファイル情報
     * @throws IOException
     */
    public void makeTmpFile(
            String dirPath,
            EMFileInfo emFileInfo)
            throws IOException {

        // 年間集計データを読み出す
        ArrayList<EMOcYearData> list
            = EMUtil.resumeOcYearData(dirPath, emFileInfo);

        // 生成したテンポラリーファイルのindexはアドレス
        StringBuilder[] tmpStringBuilder
                = new StringBuilder[101];
        // Lines are appended in the order resumeOcYearData returns them, with no sorting by year,
        // so the data part of each file keeps that order.
        for (EMOcYearData emOcYearData : list) {
            int address = emOcYearData.getAddress();
            // Addresses above 100 are dropped here because they would fall outside the 101-slot
            // arrays used below and in setStartEnd.
            if (100 < address) {
                continue;
            }
            StringBuilder sb = tmpStringBuilder[address];
            if (null == sb) {
                // 新規
                sb = new StringBuilder();
                tmpStringBuilder[address] = sb;
            }

            makeRecord(sb, emOcYearData);
            sb.append("\r\n");

            // Start and End are updated for every address kept above, including 0 to 50, although
            // only 51 to 100 get temp files in the loop below.
            setStartEnd(emOcYearData);
        }

        // アドレス51-100毎にファイルを作成
        for (int i = 51; i <= 100; i++) {
            // 該当する年間集計（空調）データが存在しない場合は作成しない
            if (null == tmpStringBuilder[i]) {
                continue;
            }
            // createTempFile returns the File already recorded for this address when there is one,
            // so repeated makeTmpFile calls for several periods all pass the same file to
            // CSVUtil.write with the flag true. write passes false when it writes the header.
            File tmpFile = createTempFile(i, dirPath);
            CSVUtil.write(tmpFile, tmpStringBuilder[i].toString(), true);
            TempFile[i] = tmpFile;
        }
    }

    /**
     * "OC_EnergyManagement_1YEAR_{アドレス}.tmp"というファイルを生成する。
     * @param address
     * アドレス
     * @param dirPath
     * 出力先フォルダのパス
     * @return テンポラリーファイル
     */
    private File createTempFile(int address, String dirPath) {

        // The File object only names the path, for example "OC_EnergyManagement_1YEAR_57.tmp" in
        // dirPath for address 57; nothing on disk is created here.
        File file = TempFile[address];

        if (null == file) { 
                file = new File(dirPath,
                      FILE_NAME_PREFIX + address + TMP_FILE_NAME_SUFFIX);
        }

        return file;
    }

    /**
     * {@link #Start}、{@link #End}を設定する。
     * @param emOcYearData
     * 年間集計（空調）データ
     */
    private void setStartEnd(EMOcYearData emOcYearData) {

        // アドレス
        int address = emOcYearData.getAddress();

        // 年間集計（空調）データの日付を取得
        Integer targetYear = new Integer(emOcYearData.getYear());

        // 開始日付
        if (null == Start[address]) {
            // Start keeps the smallest year and End the largest seen for the address; records with
            // years 2015, 2013, 2014 leave Start 2013 and End 2015.
            Start[address] = targetYear;
        } else {
            // compareTo returns a positive value only when the stored year is later than the new
            // one, so equal years leave Start unchanged.
            if (0 < Start[address].compareTo(targetYear)) {
                // より最小に近い日付があったので更新
                Start[address] = targetYear;
            }
        }

        // 終了日付
        if (null == End[address]) {
            End[address] = targetYear;
        } else {
            if (0 > End[address].compareTo(targetYear)) {
                // より最大に近い日付があったので更新
                End[address] = targetYear;
            }
        }
    }

    /**
     * StringBuilderに年間集計（空調）データの内容を付加する。
     * @param sb 出力先
     * @param emOcYearData 年間集計（空調）データ
     */
    private void makeRecord(
            StringBuilder sb,
            EMOcYearData emOcYearData) {

        // CSV区切り文字
        char csvSeparator = CSVUtil.changeCsvSeparator(CSVSeparator);

        // 年
        sb.append(emOcYearData.getYear());
        // One line has three columns, year, consumed energy and energy without saving control;
        // both energy values are formatted with the configured decimal point.
        sb.append(csvSeparator);

        // 消費電力量[kWh]
        sb.append(CSVUtilEM.changeElectricEnergy(
                emOcYearData.getEnergyActual(), DecimalPoint));
        sb.append(csvSeparator);

        // 省エネ制御なし消費電力量(kWh)
        sb.append(CSVUtilEM.changeElectricEnergy(
                emOcYearData.getEnergyEstimated(), DecimalPoint));
    }

    /**
     * アドレス毎のレコードが存在するか
     * @param address
     * アドレス
     * @return
     * 存在すればtrue、存在しなければfalse
     */
    public boolean existRecord(int address) {

        File tmpFile = TempFile[address];
        // A file that does not exist has length 0, so existRecord is false both before makeTmpFile
        // has produced a temp file for the address and when that file is empty.
        return ((null != tmpFile) && (0 < tmpFile.length()));
    }

    /**
     * 年間集計（空調）データをCSVファイルとして書き出す。
     * @param dirPath
     * 生成したCSVファイルを出力するフォルダのパス
     * @param address
     * アドレス
     * @throws IOException
     * 入出力エラーが発生した場合
     */
    public void write(
            int address,
            String dirPath)
            throws IOException {

        // No output CSV is created at all for an address without records.
        if (!existRecord(address)) {
            return;
        }
        // ヘッダーを書き込んだ後、テンポラリーファイル(空調アドレス毎)の
        // データ部を追記する
        String outputFileName = getFileName(address);
        // The header is written first, then the temp file's lines are appended to the same file,
        // so the data follows the five header lines.
        CSVUtil.write(dirPath, outputFileName, getHeader(address), false);

        File outputFile = new File(dirPath, outputFileName);
        CSVUtil.appendTo(TempFile[address], outputFile);
    }

    /**
     * ファイル名を返す。
     * @param address
     * アドレス
     * @return ファイル名
     */
    private String getFileName(int address) {

        StringBuilder sb = new StringBuilder();
        
        sb.append(FILE_NAME_PREFIX);
        // With Start 2013, End 2015 and address 57 this yields
        // "OC_EnergyManagement_1YEAR_2013_2015_A" followed by the padded address and ".csv".
        // Without a year range the middle part is empty, giving "OC_EnergyManagement_1YEAR__A…".
        makeStartEnd(sb, address, "_");
        sb.append("_");
        sb.append("A");
        sb.append(CSVUtil.paddingZero(address, 3));
        sb.append(FILE_NAME_SUFFIX);

        return sb.toString();
    }

    /**
     * ヘッダを取得する。
     * @param address
     * アドレス
     * @return ヘッダ
     */
    private String getHeader(int address) {

        // The header has five CRLF-terminated lines: file type 510, the year range such as
        // "2013-2015", the address label, the column names and the units.
        StringBuilder sb = new StringBuilder();

        // 項目1:CSV形式種別
        sb.append(FILE_TYPE);
        sb.append("\r\n");

        // 項目2:開始時刻-終了時刻
        makeStartEnd(sb, address, "-");
        sb.append("\r\n");

        // 項目3:出力種別
        sb.append("Address");
        sb.append(CSVUtil.paddingZero(address, 3));
        sb.append("\r\n");

        // 項目4:項目名
        makeItems(sb);
        sb.append("\r\n");

        // 項目5:単位
        makeUnits(sb);
        sb.append("\r\n");

        return sb.toString();
    }

    /**
     * 開始時刻-終了時刻をStringBuilderに追記する。
     * @param sb 出力先
     * @param address アドレス
     */
    private void makeStartEnd(StringBuilder sb, int address, String token) {
        Integer start = Start[address];
        Integer end = End[address];
        // setStartEnd fills Start and End for an address in the same call, so both are null or
        // both set; when null, nothing is appended.
        if ((null != start) && (null != end)) {
            sb.append(start.toString());
            sb.append(token);
            sb.append(end.toString());
        }
    }

    /**
     * 項目名をStringBuilderに追記する。
     * @param sb
     * 出力先
     */
    private void makeItems(StringBuilder sb) {
        char csvSeparator = CSVUtil.changeCsvSeparator(CSVSeparator);

        sb.append("Year");
        sb.append(csvSeparator);
        sb.append("ElectricEnergy");              // 消費電力量 
        sb.append(csvSeparator);
        sb.append("ElectricEnergy(No Energy-Saving Control)");
                                                  // 省エネ制御なし消費電力量
    }

    /**
     * 単位を追加する。
     * @param sb
     * 出力先
     */
    private void makeUnits(StringBuilder sb) {
        char csvSeparator = CSVUtil.changeCsvSeparator(CSVSeparator);

        // The units line starts with a separator, leaving the Year column's unit empty so the two
        // kWh units line up under the energy columns.
        sb.append(csvSeparator);
        sb.append("kWh");                 // 消費電力量 
        sb.append(csvSeparator);
        sb.append("kWh");                 // 省エネ制御なし消費電力量
    }

}
