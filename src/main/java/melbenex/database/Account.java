/*
 * Decodes a binary account table into a list of AccountRecord objects, and removes records whose
 * date appears again later in the list. resumeAccountList gives the bytes, the record length and
 * the maximum count to BinaryDataConverter. It decodes each chunk with
 * AccountRecord.getAccountRecord and caps the list at 62 entries. maskAccountList keeps only the
 * last record for each year, month and day.
 */
package melbenex.database;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 累計データを定義
 */
public class Account {
    /**
     * アドレスの最大値 50
     */
    public static final int ADDRESS_MAX = 50;
    /**
     * アドレスの最小値 1
     */
    public static final int ADDRESS_MIN = 1;
    /** CORE ID 最大値 */
    public static final int CORE_INDEX_MAX = 5;
    /** CORE ID 最小値 */
    public static final int CORE_INDEX_MIN = 1;
    /** リストの最大長 */
    private static final int ACCOUNT_LIST_MAX = (60 + 2);

    /**
     * AccountRecordオブジェクトをvectorで返す
     *
     * @param data byte[]のデータ
     * @param tablename テーブル名
     * @return AccountRecordからなるVector
     */
    public Vector resumeAccountList(byte[] data, String tablename) {
        // Capacity is one over the maximum.
        Vector myvec = new Vector(ACCOUNT_LIST_MAX + 1); // データ保持用
        try {
            BinaryDataConverter mybc = new BinaryDataConverter(
                    tablename, // テーブル名
                    AccountRecord.STORAGE_LEN, // 個別レコードの長さ
                    ACCOUNT_LIST_MAX,
                    data);
            // If conversion fails, an empty Vector is returned.
            if (mybc.convert()) {
                Vector dt_vec = mybc.getVecData();
                if (dt_vec != null) {
                    for (Enumeration myen = dt_vec.elements(); myen.hasMoreElements();) {
                        byte[] cell_data = (byte[]) myen.nextElement();
                        // An undecodable chunk is skipped and reading continues; AccountM instead
                        // stops at the first one.
                        AccountRecord ar = AccountRecord.getAccountRecord(new ByteArrayInputStream(cell_data));
                        // 正しくインスタンス生成できない場合はそのレコードを読み飛ばす
                        if (ar != null) {
                            myvec.addElement(ar);
                        }
                    }
                    // 最大長を超えた分は先頭から削除
                    while (myvec.size() > ACCOUNT_LIST_MAX) {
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
     * 日付の重複したデータはListからマスクする。<br>
     * 一番リストの新しい要素が採用されて、同じ日付の古い要素はマスクされる。 <br>
     * 要素数0の場合は無条件でVectorを返すので注意されたい。 <br>
     *
     * @param list AccountRecord オブジェクトを含むVector
     * @return マスク後のデータ
     */
    public Vector maskAccountList(Vector list) {
        // A null list throws NullPointerException here.
        Vector mybuf = new Vector(list.size()); // 新規に入れ直す用
        synchronized (list) {
            // Each element is kept only if no later element has the same year, month and day. For
            // example, dates A, B, A' give B, A' in that order; an empty list gives an empty
            // Vector.
            for (int i = 0; i < list.size(); ++i) {
                AccountRecord ar = (AccountRecord) list.elementAt(i);
                int j;
                for (j = i + 1; j < list.size(); ++j) {
                    AccountRecord ar2 = (AccountRecord) list.elementAt(j);
                    if (((ar.getDay() == ar2.getDay()) && (ar.getMonth() == ar2.getMonth()))
                            && (ar.getYear() == ar2.getYear())) {
                        break;
                    }
                }
                if (j == list.size()) {
                    mybuf.addElement(ar);
                }
            }
        }
        // Trims the spare capacity left by entries that were masked.
        mybuf.trimToSize();
        return mybuf;
    }

}
