/*
 * Writes one CSV file of four-channel count records for a core, optionally under an address. write
 * forms the file name, then hands the header and then the body to CSVUtil.write. An Address of 0
 * is treated as absent, which drops the address from the file name, the header's MCP line and each
 * row's first column. Each row lists the combined address and core, the date and four counts, with
 * -1 left as an empty field.
 */
package melbenex.newif.csv;

import melbenex.database.AccountMRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public class CSVAccM {
	private static final String FILE_TYPE = "202";
	private static final String FILE_NAME_PREFIX = "ChargeParameter_";
	private static final String FILE_NAME_SUFFIX = ".csv";

	private String DateFormat;
	private String DecimalPoint;
	private String CSVSeparator;
	private int Address;
	private int Core;
	private ArrayList<AccountMRecord> AccountMList;
	private Calendar OutputDate;

	/**
	 * コンストラクタ
	 * @param aAddr アドレス
	 * @param aCore コア
	 * @param aAccMList 蓄熱コントローラ積算履歴
	 * @param aOutputDate 出力日付
	 * @param aDateFormat 日付形式
	 * @param aDecimalPoint 小数点記号
	 * @param aCSVSeparator 区切り文字
	 */
	public CSVAccM(int aAddr, int aCore, ArrayList<AccountMRecord> aAccMList, Calendar aOutputDate, String aDateFormat, String aDecimalPoint, String aCSVSeparator){
		Address = aAddr;
		Core = aCore;
		AccountMList = aAccMList;
		OutputDate = aOutputDate;
		DateFormat = aDateFormat;
		DecimalPoint = aDecimalPoint;
		CSVSeparator = aCSVSeparator;
	}

	/**
	 * レコードの存在判定
	 * @return true:存在する false:存在しない
	 */
	public boolean existRecord(){
		if (null == AccountMList || 0 >= AccountMList.size()){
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
		ret.append(CSVUtil.changeDate(OutputDate, "-", DateFormat));
		ret.append("MCP");
		// For example, address 3 and core 2 end the name in MCPA03-2.csv, while address 0 gives
		// MCP-2.csv.
		if (0 != Address){
			ret.append("A");
			ret.append(CSVUtil.paddingZero(Address, 2));
		}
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
		//アドレス-コア
		ret.append("MCP ");
		// The line reads "MCP 03-2" for address 3 and core 2, or "MCP 2" for address 0.
		if (0 != Address){
			ret.append(CSVUtil.paddingZero(Address, 2));
			ret.append('-');
		}
		ret.append(Integer.toString(Core));
		ret.append("\r\n");
		//コントローラ番号-日時-ch1-ch2-ch3-ch4
		makeItems(ret);
		ret.append("\r\n");
		return ret.toString();
	}

	//期間文字列を得る
	private void makeStartEnd(StringBuilder aBuffer, String aStrHyphen, String aStrSlash){
		// The list must not be null here, and an empty list leaves the period line blank. The
		// first and last entries give the start and end.
		if (0 < AccountMList.size()){
			AccountMRecord rec;
			rec = AccountMList.get(0);	//記録データの先頭 = 開始日時
			aBuffer.append(CSVUtil.changeDate(rec.getYear(), rec.getMonth(), rec.getDay(), aStrSlash, DateFormat));
			aBuffer.append(aStrHyphen);
			rec = AccountMList.get(AccountMList.size() - 1);	//記録データの最後 = 終了日時
			aBuffer.append(CSVUtil.changeDate(rec.getYear(), rec.getMonth(), rec.getDay(), aStrSlash, DateFormat));
		}
	}

	//記録文字列を得る
	private void makeItems(StringBuilder aBuffer){
		char workSeparator = CSVUtil.changeCsvSeparator(CSVSeparator);
		aBuffer.append("No.");
		aBuffer.append(workSeparator);
		aBuffer.append("Date");
		aBuffer.append(workSeparator);
		aBuffer.append("Count value(Ch1)");
		aBuffer.append(workSeparator);
		aBuffer.append("Count value(Ch2)");
		aBuffer.append(workSeparator);
		aBuffer.append("Count value(Ch3)");
		aBuffer.append(workSeparator);
		aBuffer.append("Count value(Ch4)");
	}

	//記録データ文字列を得る
	private String getBody(){
		StringBuilder ret = new StringBuilder();
		if (existRecord()){
			// Each row ends in CRLF, the last one included.
			for(AccountMRecord rec : AccountMList){
				makeRecord(ret, rec);
				ret.append("\r\n");
			}
		}
		return ret.toString();
	}

	//記録データ文字列生成（１行）
	private void makeRecord(StringBuilder aBuffer, AccountMRecord aRecord){
		char workSeparator = CSVUtil.changeCsvSeparator(CSVSeparator);			//区切り文字
		String workAddr = CSVUtil.paddingZero(Address, 2);	//アドレス（ゼロ詰め）
		String workCore = Integer.toString(Core);			//コア

		int year    = aRecord.getYear();
		int month   = aRecord.getMonth();
		int day     = aRecord.getDay();
		int count1   = aRecord.getCount1();
		int count2      = aRecord.getCount2();
		int count3           = aRecord.getCount3();
		int count4         = aRecord.getCount4();

		// Address and core are joined with no separator, so address 3 and core 2 give "032" and
		// address 0 gives "2". The padded address is built even when it goes unused.
		if (0 != Address){
			aBuffer.append(workAddr);
		}
		aBuffer.append(workCore);
		aBuffer.append(workSeparator);
		aBuffer.append(CSVUtil.changeDate(year, month, day, "/", DateFormat));
		aBuffer.append(workSeparator);
		// A count of -1 leaves the field empty, but the separator after it is still written, so
		// every row keeps six columns.
		if (-1 != count1){
			// Counts are formatted by toStringFixedPoint with 2 and the configured DecimalPoint
			// symbol, not a fixed '.'.
			aBuffer.append(CSVUtil.toStringFixedPoint(count1, 2, DecimalPoint));
		}
		aBuffer.append(workSeparator);
		if (-1 != count2){
			aBuffer.append(CSVUtil.toStringFixedPoint(count2, 2, DecimalPoint));
		}
		aBuffer.append(workSeparator);
		if (-1 != count3){
			aBuffer.append(CSVUtil.toStringFixedPoint(count3, 2, DecimalPoint));
		}
		aBuffer.append(workSeparator);
		if (-1 != count4){
			aBuffer.append(CSVUtil.toStringFixedPoint(count4, 2, DecimalPoint));
		}
	}
}
