/*
 * Reads ER files either as heads only, skipping each record body, or as whole records converted to
 * typed ERData. resumeERIndex gathers heads and passes them to changeHead, which fits them into an
 * array sized by the category's frame count; resumeERData reads fixed-size records until the file
 * or a conversion runs out.
 */
package melbenex.newif.er;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class ERUtil {
    private ERUtil() {

    }

    /**
     * ERファイルからヘッドのインデックスを読み込む
     */
    public static ERData[] resumeERIndex(String dirpath, String filename, ERInfo cate, int headerSkipLen) {
        FileInputStream fereIn = null;
        try {
            // 引数を取得
            final int headDataLen = ERData.HEAD_LEN;
            final int skipLen = headerSkipLen;

            File feFile = new File(dirpath, filename);
            fereIn = new FileInputStream(feFile);
            Vector v = new Vector();
            byte[] temp = null;

            // Each pass reads a 12-byte head then skips headerSkipLen body bytes; a short read or
            // short skip ends the loop, so a last record with a cut-off body is dropped.
            while (true) {
                temp = new byte[headDataLen];
                // ヘッド読み込み
                if (fereIn.read(temp) != temp.length) {
                    break;
                }
                if (fereIn.skip(skipLen) != skipLen) {
                    break;
                }
                v.add(temp);
            }
            return changeHead(cate, v);
        } catch (IOException e) {
            // A missing file or read error returns null rather than a partial result.
            return null;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (fereIn != null) {
                try {
                    fereIn.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 読み込んだヘッドをERDataに再構成する
     */
    private static ERData[] changeHead(ERInfo cate, Vector v) {
        if (cate == null) {
            return null;
        }

        // When fewer heads were read than getFrameNum(), nextElement throws, the catch stops
        // filling and the remaining slots stay null; extra heads are ignored.
        ERData[] res = new ERData[cate.getFrameNum()];
        try {
            Enumeration en = v.elements();
            for (int i = 0; i < res.length; i++) {
                byte[] temp = (byte[]) en.nextElement();
                res[i] = new ERData(temp);
            }
        } catch (RuntimeException e) {
        }
        return res;
    }

    /**
     * ERデータの抜き出し
     */
    public static Vector<ERData> resumeERData(String dirpath, String filename, ERInfo cate, int skipLen) {
        Vector res = new Vector();
        FileInputStream fereIn = null;
        try {
            File feFile = new File(dirpath, filename);
            fereIn = new FileInputStream(feFile);
            byte[] temp = null;

            while (true) {
                // Here skipLen is the full record length, head included, since the whole array
                // goes to createERData.
                temp = new byte[skipLen];
                int len = fereIn.read(temp);
                // 最後に達した
                if (len != temp.length) {
                    break;
                }
                ERData data = ERCate.createERData(cate, temp);
                // A null from createERData, for null or unknown cate or a record too short for its
                // type, also ends reading.
                if (data == null) {
                    break;
                }
                res.add(data);
            }
            return res;
        } catch (IOException e) {
            // Errors return the records gathered so far, unlike resumeERIndex.
            return res;
        } catch (RuntimeException e) {
            return res;
        } finally {
            if (fereIn != null) {
                try {
                    fereIn.close();
                } catch (IOException e) {

                }
            }
        }
    }
}
