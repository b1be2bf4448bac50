/*
 * Decodes a binary table into a list of AccountMRecord objects, and removes records whose date
 * appears again later in the list. resumeAccountMList splits the bytes with BinaryDataConverter
 * and decodes each chunk with AccountMRecord.getAccountMRecord. Decoding stops at the first chunk
 * that fails, and the result is capped at 62 entries. maskAccountMList keeps only the last record
 * for each year, month and day.
 */
package melbenex.database;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 累計データを定義
 */
public class AccountM {
    /**
     * アドレスの最大値 50
     */
    public static final int ADDRESS_MAX = 50;
    /**
     * アドレスの最小値 1
     */
    public static final int ADDRESS_MIN = 1;
    /**
     * アドレス(0)
     */
    public static final int ADDRESS_ZERO = 0;
    /** CORE ID 最大値 */
    public static final int CORE_INDEX_MAX = 5;
    /** CORE ID 最小値 */
    public static final int CORE_INDEX_MIN = 1;
    /** リストの最大長 */
    private static final int ACCOUNT_M_LIST_MAX = (60 + 2);

    /**
     * AccountMRecordオブジェクトをvectorで返す
     *
     * @param data byte[]のデータ
     * @param tablename テーブル名
     * @return AccountMRecordからなるVector
     */
    public Vector resumeAccountMList(byte[] data, String tablename) {
        // Capacity is one over the maximum.
        Vector myvec = new Vector(ACCOUNT_M_LIST_MAX + 1); // データ保持用
        try {
            BinaryDataConverter mybc = new BinaryDataConverter(
                    tablename, // テーブル名
                    AccountMRecord.STORAGE_LEN, // 個別レコードの長さ
                    ACCOUNT_M_LIST_MAX, // 最大レコード数
                    data);
            // If conversion fails, an empty Vector is returned.
            if (mybc.convert()) {
                Vector dt_vec = mybc.getVecData();
                if (dt_vec != null) {
                    for (Enumeration myen = dt_vec.elements(); myen.hasMoreElements();) {
                        byte[] cell_data = (byte[]) myen.nextElement();
                        AccountMRecord ar = AccountMRecord.getAccountMRecord(new ByteArrayInputStream(cell_data));
                        // 正しくインスタンス生成できない場合はデータ壊れとみなしてbreak
                        if (ar == null) {
                            // The first undecodable chunk ends decoding and the rest are
                            // discarded. For example, with ten chunks where the fourth is bad,
                            // three records are returned.
                            break;
                        }
                        myvec.addElement(ar);
                    }
                    // 最大長を超えた分は先頭から削除
                    while (myvec.size() > ACCOUNT_M_LIST_MAX) {
                        // Drops entries from the front, so the entries at the end are kept.
                        myvec.removeElementAt(0);
                    }
                }
            }
        } catch (RuntimeException re) {
        }
        // After a RuntimeException, the records collected so far are returned.
        return (myvec);
    }

    /**
     * 日付の重複したデータはListからマスクする。
     * 一番リストの新しい要素が採用されて、同じ日付の古い要素はマスクされる。
     * 要素数0の場合は無条件でVectorを返すので注意されたい。
     *
     * @param list AccountMRecord オブジェクトを含むVector
     * @return マスク後のデータ
     */
    public Vector maskAccountMList(Vector list) {
        // A null list throws NullPointerException here.
        Vector mybuf = new Vector(list.size()); // 新規に入れ直す用
        synchronized (list) {
            // A record is kept only if no later record matches it.
            for (int i = 0; i < list.size(); ++i) {
                AccountMRecord ar = (AccountMRecord) list.elementAt(i);
                int j;
                for (j = i + 1; j < list.size(); ++j) {
                    AccountMRecord ar2 = (AccountMRecord) list.elementAt(j);
                    // The continue chain breaks only when day, month and year are all equal, the
                    // same test that Account uses.
                    if (ar.getDay() != ar2.getDay()) {
                        continue;
                    } else if (ar.getMonth() != ar2.getMonth()) {
                        continue;
                    } else if (ar.getYear() != ar2.getYear()) {
                        continue;
                    }
                    break;
                }
                // j reaches the list size only when no later record shares the date.
                if (j == list.size()) {
                    mybuf.addElement(ar);
                }
            }
        }
        // Trims the spare capacity left by masked entries.
        mybuf.trimToSize();
        return mybuf;
    }
}
