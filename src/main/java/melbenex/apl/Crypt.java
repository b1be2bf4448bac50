/*
 * Scrambles strings of letters and digits with a reversible character shift and a run of inserted
 * filler letters, both driven by a five-digit numeric key. createKey produces such a key.
 * encryption reads the key's last digit as an insertion position and the other four digits as the
 * source of the shift. decryption undoes both when given the same key as an int. Each output
 * character also depends on the previous encoded one, so characters must be decoded in order from
 * the start.
 */
package melbenex.apl;

import java.security.SecureRandom;

/**
 * このクラスは、文字列の暗号化や、復号化及び暗号化に使用するキーの生成を
 * できるようにするクラスです。
 *
 * キー文字列は、5桁の数字列で使用します。
 */
public class Crypt
{

    // 乱数生成器
    private static final SecureRandom RANDOM = new SecureRandom();

    // コンストラクタ
    private Crypt()
    {
    }

    // ----------------------------------------------------------------------------------
    // 一時的に使用するキーを取得する。
    // ----------------------------------------------------------------------------------
    /**
     * 暗号化、復号化に使用する
     * キーID（5文字）をランダムに生成して返す。
     * @return
     *      4桁の数字列＋キー種別の数字１文字の５文字
     */
    public static String createKey()
    {
        String keyStr;
        // The result is four zero-padded digits from 0000 to 9999 followed by one digit from 1 to
        // 4. For example, 0042 followed by 3 gives 00423.
        StringBuffer Key = new StringBuffer(5);

        // 0--9999 までの乱数を作成する
        int num = RANDOM.nextInt(10000);
        String keyStrN = Integer.toString(num);
        // 足りない部分は埋める
        while (keyStrN.length() < 4)
        {
            keyStrN = "0" + keyStrN;
        }

        // ここにキー種別の数字を１文字足す
        // キーは4種類
        int alNm = RANDOM.nextInt(4) + 1;
        // This last digit becomes the insertion position in encryption, so it is always between 1
        // and 4.
        char RcvKey_Alph = (char) ('0' + alNm);

        keyStrN += RcvKey_Alph;
        Key.append(keyStrN);
        keyStr = Key.toString();

        return (keyStr);
    }

    // ----------------------------------------------------------------------------------
    // 通信情報を暗号化・復号化する
    // キーIDは指定のKeyIdを使用する
    // ----------------------------------------------------------------------------------

    /**
     * 暗号化（文字列に付加情報を挟む）。<br>
     * @param  sSet  このパラメータには暗号化を行う対象の文字列を指定する。
     * @param  keyId このパラメータには暗号化に使用するキーID文字列を受け取る。
     * @return 暗号化された文字列
     *
     * @see    #decryption(String, int)
     */
    public static String encryption(String sSet, String keyId)
    {

        int resID = 0;
        try
        {
            // A key that is not a number leaves resID at 0. That gives position 0 and a shift of
            // 0, so nothing is inserted and only the chaining below changes the text.
            resID = Integer.parseInt(keyId);
        }
        catch (NumberFormatException e)
        {
        }

        // IDをゲット
        int posID = resID % 10;
        // Digits are taken from the right: for key 12343, posID is 3 and iD1 to iD4 are 4, 3, 2
        // and 1.
        int id = resID / 10;
        int iD1 = id % 10;
        id = id / 10;
        int iD2 = id % 10;
        id = id / 10;
        int iD3 = id % 10;
        id = id / 10;
        int iD4 = id;

        // 挿入する数
        int insID = Math.abs(((iD3 + iD4) % 10) - ((iD1 + iD2) % 10));

        // 挿入文字作成
        StringBuffer insStr = new StringBuffer(insID);
        // For key 12343 the filler length is |(2+1)%10 − (4+3)%10| = |3 − 7| = 4, so four random
        // lowercase letters are used. The length is always between 0 and 9, and the same value is
        // added to every character as the shift.
        for (int array_i = 0; array_i < insID; array_i++)
        {
            int insNum = RANDOM.nextInt(26);
            char insAl = (char) ('a' + insNum);
            insStr.append(insAl);
        }

        StringBuffer ret = new StringBuffer((sSet.length()+ insID));

        // 設定文字
        int num = 0;
        int beforBit = 0;

        int i = 0;
        for (i = 0; i < sSet.length(); i++)
        {
            // Filler goes in front of the character at 1-based position posID, for example before
            // the third character when posID is 3. A posID of 0, or one beyond length+1, inserts
            // nothing.
            if ((i + 1) == posID)
            { // 挿入場所
                // 挿入
                ret.append(new String(insStr));
            }
            // 設定する文字がアルファベットか数字か判断
            char iChar = sSet.charAt(i);

            // Letters and digits map onto 1 to 62: a–z to 1–26, A–Z to 27–52 and 0–9 to 53–62. The
            // output characters use the same mapping in reverse.
            int ichar_ascii_code_inc = 0;
            // 10 26 26のビットで示す
            if (iChar >= 'a' && iChar <= 'z')
            {
                // aからのインクリメント文字コード
                num = (int) 'a' - iChar;
                ichar_ascii_code_inc = 1 - num;
            }
            else if (iChar >= 'A' && iChar <= 'Z')
            {
                // Aからのインクリメント文字コード
                num = (int) 'A' - iChar;
                ichar_ascii_code_inc = 27 - num;
            }
            else
            {
                // 0からのインクリメント文字コード
                num = (int) '0' - iChar;
                ichar_ascii_code_inc = 53 - num;
            }

            // add id to ichar_ascii_code_inc

            // キーIDによる補正
            ichar_ascii_code_inc = ichar_ascii_code_inc + insID;
            // 直前の文字による補正
            ichar_ascii_code_inc += beforBit;

            // 補正の上限を超えている場合は減らす
            while (ichar_ascii_code_inc > 62)
            {
                // Adding the shift and the previous code can exceed 62 by up to two full turns (62
                // + 9 + 62), so the loop wraps the value back into 1 to 62.
                ichar_ascii_code_inc -= 62;
            }

            char now_char = 'a';
            if (ichar_ascii_code_inc < 27)
            {
                now_char = (char) ('a' + ichar_ascii_code_inc - 1);
            }
            else if (ichar_ascii_code_inc < 53)
            {
                now_char = (char) ('A' + ichar_ascii_code_inc - 27);
            }
            else
            {
                now_char = (char) ('0' + ichar_ascii_code_inc - 53);
            }

            // 直前の文字の保存
            beforBit = ichar_ascii_code_inc;

            // Example with shift 4: "ab" encodes 'a' as 1+4+0 = 5, giving 'e', then 'b' as 2+4+5 =
            // 11, giving 'k', because each code also adds the previous output code.
            ret.append(now_char);
        }

        // When posID is exactly length+1, the filler is appended after the last character. For an
        // empty input with posID 1, the filler is the whole result.
        if((i+1) == posID){
            // 挿入
            ret.append(new String(insStr));
        }

        return (ret.toString());
    }

    /**
     * 復号化（文字列に付加情報が挟まれている）。<br>
     * @param  sSet このパラメータには暗号化されている対象の文字列を指定する。
     * @param  ID   このパラメータには暗号化に使用したキーIDを受け取る。
     * @return 復号化された文字列
     *
     * @see    #encryption(String, String)
     */
    public static String decryption(String sSet, int ID)
    {

        // IDをゲット
        int posID = ID % 10;
        int id = ID / 10;
        int iD1 = id % 10;
        id = id / 10;
        int iD2 = id % 10;
        id = id / 10;
        int iD3 = id % 10;
        id = id / 10;
        int iD4 = id;

        // 挿入する数
        int insID = Math.abs(((iD3 + iD4) % 10) - ((iD1 + iD2) % 10));

        // 設定文字
        StringBuffer ret = new StringBuffer(sSet.length());
        int num = 0;
        int before = 0;

        int i = 0;
        for (i = 0; i < sSet.length(); i++)
        {
            // On reaching posID, the index jumps over the filler that encryption placed at that
            // same position. The loop stops if the filler ran to the end.
            if ((i + 1) == posID)
            { // 挿入場所
              // 挿入された分だけ移動
                i += insID;

                if (i >= sSet.length())
                {
                    break;
                }
            }

            // 設定する文字がアルファベットか数字か判断
            char iChar = sSet.charAt(i);

            int ichar_ascii_code_inc = 0;
            // 10 26 26のビットで示す
            if (iChar >= 'a' && iChar <= 'z')
            {
                // aからのインクリメント文字コード
                num = (int) 'a' - iChar;
                ichar_ascii_code_inc = 1 - num;
            }
            else if (iChar >= 'A' && iChar <= 'Z')
            {
                // Aからのインクリメント文字コード
                num = (int) 'A' - iChar;
                ichar_ascii_code_inc = 27 - num;
            }
            else
            {
                // 0からのインクリメント文字コード
                num = (int) '0' - iChar;
                ichar_ascii_code_inc = 53 - num;
            }

            // 暗号化された文字のコードは次の文字の補正に使う
            int thisCode = ichar_ascii_code_inc;

            // 前の文字による補正
            ichar_ascii_code_inc -= before;
            // キーIDによる補正を戻す
            ichar_ascii_code_inc -= insID;

            // 下限を下回った場合は増やす
            while (ichar_ascii_code_inc < 1)
            {
                // Subtracting the previous encoded code and the shift can go as low as −70, so
                // adding 62 until the value is positive restores the 1 to 62 range. Example: 'k'
                // after 'e' with shift 4 gives 11 − 5 − 4 = 2, which is 'b'.
                ichar_ascii_code_inc = ichar_ascii_code_inc + 62;
            }

            char now_char = 'a';
            if (ichar_ascii_code_inc < 27)
            {
                now_char = (char) ('a' + ichar_ascii_code_inc - 1);
            }
            else if (ichar_ascii_code_inc < 53)
            {
                now_char = (char) ('A' + ichar_ascii_code_inc - 27);
            }
            else
            {
                now_char = (char) ('0' + ichar_ascii_code_inc - 53);
            }

            // Chaining uses the encoded code, matching encryption, which chained on its own output
            // code.
            before = thisCode;

            ret.append(now_char);
        }

        return (ret.toString());
    }

}
