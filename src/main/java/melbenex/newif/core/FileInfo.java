/*
 * Holds one remote file's name and size, and rebuilds a list of them from a downloaded text
 * listing with one file per line.
 */
package melbenex.newif.core;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class FileInfo {
	private static final String LINE_SEPARATOR_PATTERN = "(\\r\\n|\\r|\\n)";
	private String FileName;
	private long Length;

	/**
	 * コンストラクタ
	 * @param aFileName
	 * @param aLength
	 */
	private FileInfo(String aFileName, long aLength){
		FileName = aFileName;
		Length = aLength;
	}

	/**
	 * ファイル名を得る
	 * @return ファイル名
	 */
	public String getFileName(){
		return FileName;
	}

	/**
	 * ファイルサイズを得る
	 * @return ファイルサイズ
	 */
	public long getLength(){
		return Length;
	}

	/**
	 * ファイル一覧を再生する
	 * @param aList ファイル一覧
	 * @return 再生したFileInfoのリスト
	 */
	public static ArrayList<FileInfo> resume(byte[] aList){
		ArrayList<FileInfo> ret = new ArrayList<FileInfo>();
		String resource = "";
		try{
			resource = new String(aList, "UTF8");
		}catch(UnsupportedEncodingException e){
			resource = new String(aList);
		}
		for(String row : resource.split(LINE_SEPARATOR_PATTERN)){
			try{
				String[] colum = row.split(" ");
				// Columns are split on single spaces: the fourth is the name and the third is the
				// size, so "x y 120 a.csv" gives a.csv with length 120. Rows with fewer than four
				// columns or a non-numeric size throw and are skipped, so blank lines vanish.
				String fileName = colum[3];
				long length = Long.parseLong(colum[2]);
				FileInfo data = new FileInfo(fileName, length);
				ret.add(data);
			}catch(RuntimeException e){
			}
		}
		return ret;
	}
}
