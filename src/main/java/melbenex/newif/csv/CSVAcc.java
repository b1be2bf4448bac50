/*
 * Writes one CSV file of account records for a single address and core. write builds the file name
 * from the output date, address and core. It then passes the header and then the body to
 * CSVUtil.write, the header with false and the body with true. The header has four CRLF-ended
 * lines: format ID 201, the period the list spans, the address and the column names. Each body
 * line holds one record's date and four values.
 */
package melbenex.newif.csv;

import melbenex.database.AccountRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class CSVAcc {
	private static final String FILE_TYPE = "201";
	private static final String FILE_NAME_PREFIX = "ChargeParameter_";
	private static final String FILE_NAME_SUFFIX = ".csv";

	private String DateFormat;
	private String CSVSeparator;
	private int Address;
	private int Core;
	private ArrayList<AccountRecord> AccountList;
	private Calendar OutputDate;

	/**
	 * コンストラクタ
	 * @param aAddr アドレス
	 * @param aCore コア
	 * @param aAccList 蓄熱コントローラ積算履歴
	 * @param aOutputDate 出力日付
	 * @param aDateFormat 日付形式
	 * @param aCSVSeparator CSV区切り文字
	 */
	public CSVAcc(int aAddr, int aCore, ArrayList<AccountRecord> aAccList, Calendar aOutputDate, String aDateFormat, String aCSVSeparator){
		Address = aAddr;
		Core = aCore;
		AccountList = aAccList;
		OutputDate = aOutputDate;
		DateFormat = aDateFormat;
		CSVSeparator = aCSVSeparator;
	}

	/**
	 * レコードの存在判定
	 * @return true:存在する false:存在しない
	 */
	public boolean existRecord(){
		// A null or empty list counts as having no records; getBody then yields an empty string.
		if (null == AccountList || 0 >= AccountList.size()){
			return false;
		}
		return true;
	}

	/**
	 * ファイルに書き出す
	 * @param aFolder 出力フォルダ
	 * @throws IOException
	 */
	public void write(String aFolder) throws IOException {
		String fileName = getFileName();
		//ヘッダ書き出し
		CSVUtil.write(aFolder, fileName, getHeader(), false);
		//レコード書き出し
		CSVUtil.write(aFolder, fileName, getBody(), true);
	}

	//ファイル名取得
	private String getFileName(){
		StringBuilder ret = new StringBuilder();
		ret.append(FILE_NAME_PREFIX);
		// For example, address 5 and core 1 give ChargeParameter_, then the date formatted with
		// "-", then A05-1.csv.
		ret.append(CSVUtil.changeDate(OutputDate, "-", DateFormat));
		ret.append("A");
		ret.append(CSVUtil.paddingZero(Address, 2));
		ret.append('-');
		ret.append(Integer.toString(Core));
		ret.append(FILE_NAME_SUFFIX);
		return ret.toString();
	}

	//ヘッダー生成
	private String getHeader(){
		StringBuilder ret = new StringBuilder();
		//形式ID
		ret.append(FILE_TYPE);
		ret.append("\r\n");
		//期間
		makeStartEnd(ret, "-", "/");
		ret.append("\r\n");
		//アドレス
		ret.append("Address ");
		ret.append(CSVUtil.paddingZero(Address, 2));
		ret.append("\r\n");
		//記録項目名
		makeItems(ret);
		ret.append("\r\n");
		return ret.toString();
	}

	//期間文字列を得る
	private void makeStartEnd(StringBuilder aBuffer, String aStrHyphen, String aStrSlash){
		// The list must not be null here, and an empty list leaves the period line blank. The
		// first and last entries are taken as start and end, so the list is expected in date
		// order.
		if (0 < AccountList.size()){
			AccountRecord rec;
			rec = AccountList.get(0);	//記録データの先頭 = 開始日時
			aBuffer.append(CSVUtil.changeDate(rec.getYear(), rec.getMonth(), rec.getDay(), aStrSlash, DateFormat));
			aBuffer.append(aStrHyphen);
			rec = AccountList.get(AccountList.size() - 1);	//記録データの最後 = 終了日時
			aBuffer.append(CSVUtil.changeDate(rec.getYear(), rec.getMonth(), rec.getDay(), aStrSlash, DateFormat));
		}
	}

	//記録項目文字列を得る
	private void makeItems(StringBuilder aBuffer){
		char splitter = CSVUtil.changeCsvSeparator(CSVSeparator);
		aBuffer.append("Date");
		aBuffer.append(splitter);
		aBuffer.append("SaveValue");
		aBuffer.append(splitter);
		aBuffer.append("ThermoTime");
		aBuffer.append(splitter);
		aBuffer.append("FanTime");
		aBuffer.append(splitter);
		aBuffer.append("SubHeaterTime");
	}

	//記録データ文字列を得る
	private String getBody(){
		StringBuilder ret = new StringBuilder();
		if (existRecord()){
			// Each record ends with CRLF, the last one included.
			for(AccountRecord rec : AccountList){
				makeRecord(ret, rec);
				ret.append("\r\n");
			}
		}
		return ret.toString();
	}

	//記録データ文字列生成（１行）
	private void makeRecord(StringBuilder aBuffer, AccountRecord aRecord){
		char splitter = CSVUtil.changeCsvSeparator(CSVSeparator);					//区切り文字
		int year    = aRecord.getYear();
		int month   = aRecord.getMonth();
		int day     = aRecord.getDay();
		int saveValue   = aRecord.getSaveValue();
		int thermoTime      = aRecord.getThermoTime();
		int fanTime           = aRecord.getFanTime();
		int subHeaterTime         = aRecord.getSubHeater();

		// Dates use "/" and the same DateFormat as the header's period line.
		aBuffer.append(CSVUtil.changeDate(year, month, day, "/", DateFormat));
		aBuffer.append(splitter);
		// Integer division truncates: a saveValue of 1234 is written as 12, and -150 as -1.
		aBuffer.append(saveValue / 100);
		aBuffer.append(splitter);
		aBuffer.append(thermoTime);
		aBuffer.append(splitter);
		aBuffer.append(fanTime);
		aBuffer.append(splitter);
		aBuffer.append(subHeaterTime);
	}
}
