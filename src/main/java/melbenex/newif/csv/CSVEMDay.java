/*
 * Builds a daily energy-management CSV from one-day ER records and the matching EM MCP values. The
 * static createSkipNoSet first scans every group and collects the record numbers to leave out:
 * those dated outside the requested range, and all but the highest-numbered record for each date.
 * Each makeTmpFile call then formats the remaining records of one group into rows in a temp file.
 * It also widens the Start/End range and keeps the last record and the last EM data it saw.
 * write() must come after these calls, because the file name, the date line and the unit row all
 * come from that shared state.
 */
package melbenex.newif.csv;

import melbenex.apl.EnergyCsvRecord;
import melbenex.newif.em.EMFileInfo;
import melbenex.newif.em.EMMcpData;
import melbenex.newif.em.EMUtil;
import melbenex.newif.er.ER1DayData;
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
import java.util.Vector;

public class CSVEMDay {

  /**
   * Written alone on the first header line by getHeader.
   */
  private static final String  FILE_TYPE = "503";
  private static final String  FILE_NAME_PREFIX = "EnergyManagement_1DAY_";
  private static final String  FILE_NAME_SUFFIX = ".csv";
  /**
   * Fixed name inside the ER directory, so every makeTmpFile call given the same dirName targets
   * the same file.
   */
  private static final String  TMP_FILE_NAME = "EnergyManagement_1DAY.tmp";
  /**
   * Stays null until makeTmpFile has run; existRecord treats null as "no rows".
   */
  private File TempFile = null;
  private String Model;
  private String TempUnit;
  private String DateFormat;
  private String DecimalPoint;
  private String CSVSeparator;
  /**
   * Only replaced by non-null EM data, so it holds the EM data of the latest day that had any, not
   * necessarily the latest day.
   */
  private EMMcpData EMMcpDataLast;
  /**
   * The last record accepted by makeTmpFile across all calls; makeUnits reads its per-index unit
   * codes for the header's unit row.
   */
  private ER1DayData ERDataLast;
  /**
   * Start and End are the earliest and latest accepted record dates, both null until setStartEnd
   * first runs.
   */
  private Calendar Start;
  private Calendar End;

  /**
   * The format settings are only stored here; makeRecord, makeItems and makeUnits read them each
   * time they format a value.
   */
  public CSVEMDay(String Model, String TempUnit, String DateFormat, String DecimalPoint, String CSVSeparator){
      this.Model = Model;
      this.TempUnit = TempUnit;
      this.DateFormat = DateFormat;
      this.DecimalPoint = DecimalPoint;
      this.CSVSeparator = CSVSeparator;
  }

/**
 * ERデータの日付と番号が不適切な番号を取得する(二重取得を回避する)
 * @param dirName ERファイルディレクトリ
 * @param elems ERファイルグループ
 * @param startYear ResumeDataのstartYear
 * @param startMonth ResumeDataのstartMonth
 * @param startDay ResumeDataのstartDay
 * @param endYear ResumeDataのendYear
 * @param endMonth ResumeDataのendMonth
 * @param endDay ResumeDataのendDay
 * @return HashSet<Integer> 不適切なERの番号
 */
  public static HashSet<Integer> createSkipNoSet(String dirName, EnergyCsvRecord[] elems, int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay){
      // Numbers to exclude, shared across all groups in elems.
      HashSet<Integer> skipNoSet = new HashSet<Integer>();
      // Maps each in-range date to the highest record number seen so far for it. The table spans
      // every group, so a date repeated in two groups is also resolved to a single record.
      Hashtable<Calendar, Integer> skipNoTable = new Hashtable<Calendar, Integer>();
      for (EnergyCsvRecord elem : elems){
          String name = elem.getValue(0);
          // Field 0 is the group name, and fields 1 and 2 are the number bounds passed to checkNo.
          int startNo = Integer.parseInt(elem.getValue(1));
          int endNo = Integer.parseInt(elem.getValue(2));
          ERInfo er1DayInfo = ERCate.getInfo(2);
          ERData[] erDatas = ERUtil.resumeERIndex(dirName, name, er1DayInfo, ERCate.getDataLen(2));
          for(ERData erDataTmp : erDatas){
              // Empty slots in the resumed index are ignored and never added to the skip set.
              if (erDataTmp == null)
                  continue;
              int erDataNo = erDataTmp.getNo();
              // Out-of-range dates are excluded outright. In-range records that fail checkNo fall
              // through both branches, so they are neither skipped here nor recorded in the table.
              if(!CSVUtilEM.checkDate(erDataTmp, startYear, startMonth, startDay, endYear, endMonth, endDay)){
                  skipNoSet.add(new Integer(erDataNo));
              }else if(CSVUtilEM.checkNo(erDataTmp, startNo, endNo, er1DayInfo.getAllFrameNum())){
                  Calendar cal = CSVUtilEM.changeCalendar(erDataTmp);
                  // Looking up by Calendar depends on the Calendar returned by changeCalendar
                  // comparing equal for the same day.
                  Integer skipNo = skipNoTable.get(cal);
                  if(skipNo != null){
                      // Example: nos 5 then 9 on one date leaves 5 skipped and 9 in the table.
                      // With 9 first and then 5, 5 is added to the skip set instead.
                      if(skipNo < erDataNo){      //同一日付が二つ以上ある場合は番号の大きい方を対象にする
                          skipNoSet.add(skipNo);
                          skipNoTable.put(cal, new Integer(erDataNo));
                      }else{
                          skipNoSet.add(new Integer(erDataNo));
                      }
                  }else{
                      skipNoTable.put(cal, new Integer(erDataNo));
                  }
              }
          }
      }
      return skipNoSet;
  }

/**
 * テンポラリファイル作成
 * @param dirName ERファイルディレクトリ
 * @param elem ERファイルグループ
 * @param dailyInfList EMファイル情報リスト
 * @param skipNoSet 処理をスキップするERの番号リスト
 * @throws IOException
 */
  public void makeTmpFile(String dirName, EnergyCsvRecord elem, ArrayList<EMFileInfo> dailyInfList, HashSet<Integer> skipNoSet) throws IOException{
      File tmpFile = new File(dirName, TMP_FILE_NAME);
      //ERファイルグループ情報の取得
      int startNo = Integer.parseInt(elem.getValue(1));
      int endNo = Integer.parseInt(elem.getValue(2));
      String name = elem.getValue(0);
      //ER日のデータの取得及び作成
      ERInfo er1DayInfo = ERCate.getInfo(2);
      // Unlike the index scan in createSkipNoSet, this read asks for 12 more than the category
      // data length.
      Vector<ERData> erDatas = ERUtil.resumeERData(dirName, name, er1DayInfo, 12 + ERCate.getDataLen(2));
      // All rows of the group are collected in memory and written in one call afterwards.
      StringBuilder sb = new StringBuilder();
      for(ERData erDataTmp : erDatas){
          // This checkNo overload also takes the skip set, so dates already claimed by a
          // higher-numbered record are dropped here.
          if(!CSVUtilEM.checkNo(erDataTmp, startNo, endNo, er1DayInfo.getAllFrameNum(), skipNoSet)){
              continue;
          }
          // The range is widened before the row is formatted, so getFileName and getHeader cover
          // every row written.
          setStartEnd(erDataTmp);
          // EM data is looked up by the record's calendar day and may be null. makeRecord then
          // passes null for each of the four EM MCP columns.
          EMMcpData emMcpDataTmp = EMUtil.resumeMcpData(dirName, dailyInfList, 0, erDataTmp.getYear(), erDataTmp.getMonth(), erDataTmp.getDay());
          // The cast assumes that category-2 data always resolves to ER1DayData.
          makeRecord(sb, (ER1DayData)erDataTmp, emMcpDataTmp);
          sb.append("\r\n");
          ERDataLast = (ER1DayData)erDataTmp;
          if(emMcpDataTmp != null){
              EMMcpDataLast = emMcpDataTmp;
          }
      }
      // Nothing is written for a group with no accepted records. TempFile is still set below, and
      // existRecord uses the file length to tell the two cases apart.
      if(sb.length() > 0){
          // The trailing true differs from the false that write() passes when starting the output
          // file with the header.
          CSVUtil.write(tmpFile, sb.toString(), true);
      }
      TempFile = tmpFile;
  }

  /**
   * ERデータから開始日と終了日を設定する
   * @param erDataTmp ER1日のデータ
   */
    private void setStartEnd(ERData erDataTmp){
        // The same conversion used for the row's date column, so the range and the rows agree.
        Calendar calTmp = CSVUtilEM.changeCalendar(erDataTmp);
        if(Start == null){
            Start = calTmp;
        }else if(Start.compareTo(calTmp) > 0){
            Start = calTmp;
        }
        if(End == null){
            End = calTmp;
        }else if(End.compareTo(calTmp) < 0){
            End = calTmp;
        }
    }

  /**
   * テンポラリファイル用レコード作成
   * @param sb 結果格納用変数
   * @param erDataTmp ER1日のデータ
   * @param emDataTmp EMMCPデータ
   */
  private void makeRecord(StringBuilder sb, ER1DayData erDataTmp, EMMcpData emDataTmp) {
      // Each column below is preceded by one separator, after the leading Date field. There are
      // 150 outdoor, 700 indoor, 200 MCP, 100 MCT and 4 EM columns, giving 1155 fields per row, or
      // 1255 with the 100 AHC columns. makeItems and makeUnits must keep exactly this order and
      // count.
      char charSep = CSVUtil.changeCsvSeparator(CSVSeparator);
      Calendar cal = CSVUtilEM.changeCalendar(erDataTmp);
      sb.append(CSVUtil.changeDate(cal, "/", DateFormat));
      //ocElectricEnergy
      for(int num = 51; num <= 100; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeElectricEnergy(erDataTmp.getOcElectricEnergy(num), DecimalPoint));
      }
      //ocCop
      for(int num = 51; num <= 100; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeEfficiency(erDataTmp.getOcCop(num), DecimalPoint));
      }
      //ocOutTemp
      for(int num = 51; num <= 100; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeTemp(erDataTmp.getOcOutTemp(num), DecimalPoint, TempUnit));
      }
      //icSetTempCool
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeSetTemp(erDataTmp.getIcSetTempCool(num), DecimalPoint, TempUnit));
      }
      //icSetTempHeat
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeSetTemp(erDataTmp.getIcSetTempHeat(num), DecimalPoint, TempUnit));
      }
      //icRoomTemp
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeSetTemp(erDataTmp.getIcRoomTemp(num), DecimalPoint, TempUnit));
      }
      //icFanTime
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeUInt(erDataTmp.getIcFanTime(num)));
      }
      //icFanTimeCool
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeUInt(erDataTmp.getIcFanTimeCool(num)));
      }
      //icFanTimeHeat
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeUInt(erDataTmp.getIcFanTimeHeat(num)));
      }
      //icThermoTime
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeUInt(erDataTmp.getIcThermoTime(num)));
      }
      //icThermoTimeCool
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeUInt(erDataTmp.getIcThermoTimeCool(num)));
      }
      //icThermoTimeHeat
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeUInt(erDataTmp.getIcThermoTimeHeat(num)));
      }
      //icSaveValue
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeSaveValue(erDataTmp.getIcSaveValue(num), DecimalPoint));
      }
      //icSaveValueCool
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeSaveValue(erDataTmp.getIcSaveValueCool(num), DecimalPoint));
      }
      //icSaveValueHeat
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeSaveValue(erDataTmp.getIcSaveValueHeat(num), DecimalPoint));
      }
      //icElectricEnergy
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeApportionedElectricEnergy(erDataTmp.getIcElectricEnergy(num), DecimalPoint));
      }
      //icTargetEnergy
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeTargetElectricEnergy(erDataTmp.getIcTargetEnergy(num), DecimalPoint));
      }
      //MCP
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeMCP(erDataTmp.getMcpData1(num), DecimalPoint));
      }
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeMCP(erDataTmp.getMcpData2(num), DecimalPoint));
      }
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeMCP(erDataTmp.getMcpData3(num), DecimalPoint));
      }
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeMCP(erDataTmp.getMcpData4(num), DecimalPoint));
      }
      //MCT
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeMCT(erDataTmp.getMctDataUnit1(num), erDataTmp.getMctData1(num), DecimalPoint, TempUnit));
      }
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtilEM.changeMCT(erDataTmp.getMctDataUnit2(num), erDataTmp.getMctData2(num), DecimalPoint, TempUnit));
      }
      // The AHC columns at indices 201 to 250 are only written when CSVUtil.isJapanese(Model) is
      // false. The same test in makeItems and makeUnits keeps the header aligned.
      if(!CSVUtil.isJapanese(Model)) {
        //AHC1書込み
        for(int num = 201; num <= 250; num++){
            sb.append(charSep);
            sb.append(CSVUtilEM.changeAHC(erDataTmp.getAhcDataUnit1(num), erDataTmp.getAhcData1(num), DecimalPoint, TempUnit));
        }
        //AHC2書込み
        for(int num = 201; num <= 250; num++){
            sb.append(charSep);
            sb.append(CSVUtilEM.changeAHC(erDataTmp.getAhcDataUnit2(num), erDataTmp.getAhcData2(num), DecimalPoint, TempUnit));
        }
      }
      //EM MCP
      for(int num = 1; num <= 4; num++){
          sb.append(charSep);
          // bm stays null when the day had no EM data, so the column is still emitted and the
          // field count holds.
          Integer bm = null;
          if(emDataTmp != null){
              bm = emDataTmp.getData(num);
          }
          sb.append(CSVUtilEM.changeMCP(bm, DecimalPoint));
      }
  }

  /**
   * 当該インスタンスに対してテンポラリファイルが存在するか判別する
   * @return boolean true:テンポラリファイルが存在する
   */
  public boolean existRecord(){
      // File.length is 0 for a missing file, so both "never created" and "created empty" count as
      // no records.
      if(TempFile == null || TempFile.length() <= 0){
          return false;
      }else{
          return true;
      }
  }

  /**
   * ER日のCSVファイル書込み
   * @param dataDirName 出力ディレクトリ
   * @throws IOException
   */
  public void write(String dataDirName) throws IOException{
      // The name is taken from Start/End, so this must run after every makeTmpFile call.
      String fileName = getFileName();
      //ヘッダーの書込み
      CSVUtil.write(dataDirName, fileName, this.getHeader(), false);
      //データの書込み
      if(this.existRecord()){
          File file = new File(dataDirName, fileName);
          // The accumulated rows are appended after the header, in the order makeTmpFile produced
          // them.
          CSVUtil.appendTo(TempFile, file);
      }
  }

  /**
   * ER日のCSVファイル名の取得
   * @return String ER日のCSVファイル名
   */
  private String getFileName(){
      StringBuilder sb = new StringBuilder();
      sb.append(FILE_NAME_PREFIX);
      // Start and End are joined by an underscore, with hyphens inside each date in place of the
      // header's slashes. With no records the range is empty and the name becomes
      // EnergyManagement_1DAY_.csv.
      makeStartEnd(sb, "_", "-");
      sb.append(FILE_NAME_SUFFIX);
      return sb.toString();
  }

  /**
   * ER日のCSVファイルのヘッダーの取得
   * @return String ヘッダー
   */
  private String getHeader(){
      // The header is four CRLF-terminated lines: file type, date range, column labels and units.
      StringBuilder sb = new StringBuilder();
      //File種類
      sb.append(FILE_TYPE);
      sb.append("\r\n");
      //Date
      makeStartEnd(sb, "-", "/");
      sb.append("\r\n");
      //項目
      makeItems(sb);
      sb.append("\r\n");
      //単位
      makeUnits(sb, ERDataLast, EMMcpDataLast);
      sb.append("\r\n");
      return sb.toString();
  }

  /**
   * ER1日の開始日と終了日をCSV形式で作成
   * @param sb 結果格納用変数
   * @param delimiter 開始日と終了日の区切り文字
   * @param dateSep 月,日区切り文字
   */
  private void makeStartEnd(StringBuilder sb, String delimiter, String dateSep){
      // Both dates are null until a record has been accepted. The range is then left out, rather
      // than printing only one end.
      if(Start == null || End == null){
          return;
      }
      sb.append(CSVUtil.changeDate(Start, dateSep, DateFormat));
      sb.append(delimiter);
      sb.append(CSVUtil.changeDate(End, dateSep, DateFormat));
  }

  /**
   * ER日のCSVヘッダー情報項目作成
   * @param sb 結果格納用変数
   */
  private void makeItems(StringBuilder sb){
      char charSep = CSVUtil.changeCsvSeparator(CSVSeparator);
      //日付書込み
      sb.append("Date");
      //ocElectricEnergy
      for(int num = 51; num <= 100; num++){
          sb.append(charSep);
          sb.append("Data1(" + num + ")");
      }
      //ocCop
      for(int num = 51; num <= 100; num++){
          sb.append(charSep);
          sb.append("Data3(" + num + ")");
      }
      //ocOutTemp
      for(int num = 51; num <= 100; num++){
          sb.append(charSep);
          sb.append("OutdoorTemp(" + num + ")");
      }
      //icSetTempCool
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("CoolSetTemp(" + num + ")");
      }
      //icSetTempHeat
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("HeatSetTemp(" + num + ")");
      }
      //icRoomTemp
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("RoomTemp(" + num + ")");
      }
      //icFanTime
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("FanTime(" + num + ")");
      }
      //icFanTimeCool
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("CoolTime(" + num + ")");
      }
      //icFanTimeHeat
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("HeatTime(" + num + ")");
      }
      //icThermoTime
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("ThermoTime(" + num + ")");
      }
      //icThermoTimeCool
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("CoolThermoTime(" + num + ")");
      }
      //icThermoTimeHeat
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("HeatThermoTime(" + num + ")");
      }
      //icSaveValue
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("SaveValue(" + num + ")");
      }
      //icSaveValueCool
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("CoolSaveValue(" + num + ")");
      }
      //icSaveValueHeat
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("HeatSaveValue(" + num + ")");
      }
      //icElectricEnergy
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("ApportionedElectricEnergy(" + num + ")");
      }
      //icTargetEnergy
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("TargetElectricEnergy(" + num + ")");
      }
      //MCP
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("MCP1(" + num + ")");
      }
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("MCP2(" + num + ")");
      }
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("MCP3(" + num + ")");
      }
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("MCP4(" + num + ")");
      }
      //MCT
      for(int num = 1; num <= 50; num++){
        sb.append(charSep);
        sb.append("MCT1(" + num + ")");
      }
      for(int num = 1; num <= 50; num++){
        sb.append(charSep);
        sb.append("MCT2(" + num + ")");
      }
      if(!CSVUtil.isJapanese(Model)) {
        //AHC1書込み
        for(int num = 201; num <= 250; num++){
            sb.append(charSep);
            sb.append("AHC1(" + num + ")");
        }
        //AHC2書込み
        for(int num = 201; num <= 250; num++){
            sb.append(charSep);
            sb.append("AHC2(" + num + ")");
        }
      }
      //EM MCP
      sb.append(charSep);
      sb.append("MCP1");
      sb.append(charSep);
      sb.append("MCP2");
      sb.append(charSep);
      sb.append("MCP3");
      sb.append(charSep);
      sb.append("MCP4");
  }

  /**
   * ER日のCSVヘッダー単位作成
   * @param sb 結果格納用変数
   * @param dataTmp ER1日のデータ
   * @param emDataTmp EMMCPデータ
   */
  private void makeUnits(StringBuilder sb, ER1DayData dataTmp, EMMcpData emDataTmp){
      // No Date entry is appended, so the first separator leaves an empty unit cell under the Date
      // column. Every later column then lines up with makeItems.
      char charSep = CSVUtil.changeCsvSeparator(CSVSeparator);
      //ocElectricEnergy
      for(int num = 51; num <= 100; num++){
          // Outdoor electric energy and COP get separators with empty unit cells.
          sb.append(charSep);
      }
      //ocCop
      for(int num = 51; num <= 100; num++){
          sb.append(charSep);
      }
      //ocOutTemp
      for(int num = 51; num <= 100; num++){
          sb.append(charSep);
          sb.append(CSVUtil.changeTempUnit(TempUnit));
      }
      //icSetTempCool
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtil.changeTempUnit(TempUnit));
      }
      //icSetTempHeat
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtil.changeTempUnit(TempUnit));
      }
      //icRoomTemp
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append(CSVUtil.changeTempUnit(TempUnit));
      }
      //icFanTime
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("Minute");
      }
      //icFanTimeCool
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("Minute");
      }
      //icFanTimeHeat
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("Minute");
      }
      //icThermoTime
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("Minute");
      }
      //icThermoTimeCool
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("Minute");
      }
      //icThermoTimeHeat
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("Minute");
      }
      //icSaveValue
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("Minute");
      }
      //icSaveValueCool
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("Minute");
      }
      //icSaveValueHeat
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("Minute");
      }
      //icElectricEnergy
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("kWh");
      }
      //icTargetEnergy
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          sb.append("kWh");
      }
      //MCP
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          // With no accepted record, only the separators are written, leaving blank unit cells but
          // keeping the column count.
          if(dataTmp != null){
              sb.append(CSVUtil.changeUnit(dataTmp.getMcpDataUnit1(num), TempUnit));
          }
      }
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          if(dataTmp != null){
              sb.append(CSVUtil.changeUnit(dataTmp.getMcpDataUnit2(num), TempUnit));
          }
      }
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          if(dataTmp != null){
              sb.append(CSVUtil.changeUnit(dataTmp.getMcpDataUnit3(num), TempUnit));
          }
      }
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          if(dataTmp != null){
              sb.append(CSVUtil.changeUnit(dataTmp.getMcpDataUnit4(num), TempUnit));
          }
      }
      //MCT
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          if(dataTmp != null){
              sb.append(CSVUtil.changeUnit(dataTmp.getMctDataUnit1(num), TempUnit));
          }
      }
      for(int num = 1; num <= 50; num++){
          sb.append(charSep);
          if(dataTmp != null){
              sb.append(CSVUtil.changeUnit(dataTmp.getMctDataUnit2(num), TempUnit));
          }
      }
      if(!CSVUtil.isJapanese(Model)) {
        //AHC1書込み
        for(int num = 201; num <= 250; num++){
            sb.append(charSep);
            if(dataTmp != null){
                sb.append(CSVUtil.changeUnit(dataTmp.getAhcDataUnit1(num), TempUnit));
            }
        }
        //AHC2書込み
        for(int num = 201; num <= 250; num++){
            sb.append(charSep);
            if(dataTmp != null){
                sb.append(CSVUtil.changeUnit(dataTmp.getAhcDataUnit2(num), TempUnit));
            }
        }
      }
      //EM MCP
      for(int num = 1; num <= 4; num++){
          sb.append(charSep);
          if(emDataTmp != null){
              // The EM unit code is narrowed to byte before conversion, matching the type the ER
              // unit getters are passed in as.
              sb.append(CSVUtil.changeUnit((byte)emDataTmp.getDataUnit(num), TempUnit));
          }
      }
  }
}
