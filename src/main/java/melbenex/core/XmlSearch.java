/*
 * Parses a byte array of XML and returns, as an XmlObject tree, the first element whose name is
 * TagName and whose open ancestors match Path from the root down, one name per level. The class is
 * its own parser handler. attribute() collects pending attributes, and startElement() builds an
 * XmlObject and pushes it on the TagWk stack. charData() appends text to the element on top of the
 * stack, and endElement() pops it and attaches it to its parent. When the matched element closes,
 * endElement throws XmlSearchException to stop parsing early. doParse then cleans up the stack,
 * and getXmlObj returns the match, or null if there was none.
 */
package melbenex.core;

import com.microstar.xml.HandlerBase;
import com.microstar.xml.XmlException;
import com.microstar.xml.XmlParser;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * XML解析クラス
 * コンストラクタで指定されたタグの階層とタグ名でXMLを解析して、該当タグのXmlObjectを返す
 * タグの階層は一番上のタグから順に、解析するXMLの内容どおりに指定してください
 *
 */
public class XmlSearch extends HandlerBase {

    /**
     * XML解析クラス
     */
    private XmlParser Parser = new XmlParser();

    /**
     * XML解析結果によるオブジェクト
     */
    private XmlObject XmlObj;

    /**
     * タグ情報一時格納
     */
    private Vector TagWk;

    /**
     * 属性格納一時vector
     */
    private Vector AttributeWk;

    /**
     * タグの階層
     */
    private String[] Path;

    /**
     * 検索対象のタグ名
     */
    private String TagName;

    /**
     * コンストラクタ
     *
     * @param String[] path タグの階層
     * @param String tagName 検索対象のtag名
     */
    public XmlSearch(String[] path, String tagName) {

        // Makes this object the parser's handler, so the callbacks below receive every event from
        // parse.
        this.Parser.setHandler(this);

        this.XmlObj = null;

        this.TagWk = new Vector();

        this.AttributeWk = new Vector();

        // Path must not be null, because doParse and startElement read its length; Path[0] names
        // the root element.
        this.Path = path;

        this.TagName = tagName;
    }

    /**
     * コンストラクタ
     *
     * @param String[] path タグの階層
     * @param String tagName 検索対象のtag名
     * @param byte[] xml 対象のXMLデータ
     */
    public XmlSearch(String[] path, String tagName, byte[] xml) {

        this(path, tagName);

        // The result can be read through getXmlObj as soon as the constructor returns.
        doParse(xml);
    }

    /**
     * 解析処理
     *
     * @param byte[] xml 対象のXMLデータ
     */
    public void doParse(byte[] xml) {
        // Clears the previous result, so an instance reused for a second document reports null
        // when that document has no match.
        this.XmlObj = null;
        try {
            ByteArrayInputStream byteIn = new ByteArrayInputStream(xml);
            // The XML is read from the in-memory stream, and the three null arguments give the
            // parser no system id, public id or encoding.
            this.Parser.parse(null, null, byteIn, null);
        } catch (XmlSearchException e) {
        } catch (Exception e) {
            // XmlSearchException is the normal early stop after the match closes, so it is silent.
            // Any other failure only prints a warning, and a match already captured is kept.
            System.out.println("doParse warning sea1");
        }
        // 念のためのごみ消し
        if (!this.AttributeWk.isEmpty()) {
            // Attributes can still be pending if parsing stopped between an attribute callback and
            // its element start; clearing them keeps them off the next document's first element.
            System.out.println("doParse hosei 1");
            this.AttributeWk.removeAllElements();
        }
        // If parsing failed inside deeper elements, the stack is deeper than Path. Each pass pops
        // the top element and attaches it to its new top. For example, with a Path of length 2 and
        // 4 open elements, two passes run.
        while (this.TagWk.size() > this.Path.length) {
            // 探索済TagのTagObjectを取り出して、1つ上のTagObjectの子タグにして、このTagObjectを削除する
            System.out.println("doParse hosei 2");
            if (!this.TagWk.isEmpty()) {
                XmlObject xobj = (XmlObject) this.TagWk.lastElement();
                this.TagWk.removeElementAt(this.TagWk.size() - 1);
                if (!this.TagWk.isEmpty()) {
                    ((XmlObject) this.TagWk.lastElement()).addChildren(xobj);
                }
            }
        }
        // Empties the stack for the next doParse; the captured tree stays reachable through
        // XmlObj.
        this.TagWk.removeAllElements();
        if (this.XmlObj != null) {
            this.XmlObj.trimAll();
        }
    }

    /**
     * 解析して取得したデータ格納XmlObjectを返す
     *
     * @return xmlobj 対象タグのデータ(見つからない場合はnull)
     */
    public XmlObject getXmlObj() {
        // Returns null when no element matched or before any parse.
        return (this.XmlObj);
    }

    /**
     * タグの属性名、属性内容をAttributeWkにVectorで管理
     *
     * @param name 属性名
     * @param value 属性内容
     * @param specified 対象かどうか
     */
    public void attribute(String name, String value, boolean specified) {
        // Exceptions from the base handler are ignored, and the attribute is still recorded; the
        // same pattern opens every callback below.
        try {
            super.attribute(name, value, specified);
        } catch (Exception e) {
        }

        if ((name == null) || (value == null)) {
            System.out.println("attribute warning 1");
        } else {
            // The parser reports an element's attributes before its startElement, so they wait
            // here until that call attaches them.
            this.AttributeWk.addElement(new Attr(name, value));
        }
    }

    /**
     * タグの開始、各タグのXmlObjectを作成して、TagWkにvectorで管理
     *
     * @param elname 開始されるタグ名
     */
    public void startElement(String elname) {

        try {
            super.startElement(elname);
        } catch (Exception e) {
        }
        // Every element gets an XmlObject, matched or not, so the stack always mirrors the
        // currently open elements.
        XmlObject xobj = new XmlObject(elname);

        // 該当タグに属性が存在する場合はここで設定する
        synchronized (this.AttributeWk) {
            // Moves all pending attributes onto this element and empties the buffer, so none carry
            // over to the next element.
            for (Enumeration attr_list = this.AttributeWk.elements(); attr_list.hasMoreElements();) {
                xobj.addAttribute((Attr) attr_list.nextElement());
            }
            this.AttributeWk.removeAllElements();
        }

        // Path探索
        if ((this.XmlObj == null) && elname.equals(this.TagName) && (this.Path.length == this.TagWk.size())) {

            // まず今までの探索タグをチェック
            int i;
            // Compares each open ancestor with Path at the same depth. For example, with Path
            // {"Packet","DatabaseManager"} and TagName "LonDevice", a LonDevice under
            // Packet/DatabaseManager matches. One under Packet/Command breaks at i=1 and does not
            // match.
            for (i = 0; i < this.TagWk.size(); ++i) {
                XmlObject obj = (XmlObject) this.TagWk.elementAt(i);
                if (!(this.Path[i].equals(obj.getTagName()))) {
                    break;
                }
            }

            // i reaches the stack size only when no ancestor mismatched; the XmlObj == null test
            // above keeps only the first match.
            if (i == this.TagWk.size()) {
                // マッチング確定
                this.XmlObj = xobj;
            }
        }
        // The element is pushed after the match test, so during the test the stack size equals the
        // number of ancestors.
        this.TagWk.addElement(xobj);
    }

    /**
     * タグの終了時の処理、XmlObjectを確定して、親のXmlObjectの子タグにする
     *
     * @param elname タグ名
     */
    public void endElement(String elname) throws XmlSearchException {

        try {
            super.endElement(elname);
        } catch (Exception e) {
        }

        // An end tag with nothing open only prints a warning.
        if (this.TagWk.isEmpty()) {
            System.out.println("endElement warning 1");
        } else {
            // 親XmlObjectと子XmlObject生成
            XmlObject xobj = (XmlObject) this.TagWk.lastElement();
            // The element is popped only when the closing name matches the top of the stack;
            // otherwise the stack is left as it is.
            if (xobj.getTagName().equals(elname)) {
                this.TagWk.removeElementAt(this.TagWk.size() - 1);
                // Text was built up piece by piece in charData, so the whole text is trimmed here,
                // once.
                xobj.setTagText(xobj.getTagText().trim().intern());
                // The root has no parent after the pop, so it is left unattached.
                if (!this.TagWk.isEmpty()) {
                    ((XmlObject) this.TagWk.lastElement()).addChildren(xobj);
                }
            }

            // 対象タグが閉じたら解析を打ち切る
            if ((this.XmlObj != null) && (xobj == this.XmlObj)) {
                // The match is compared by identity, so the throw happens just as the captured
                // element closes, after it has been attached to its parent.
                throw new XmlSearchException();
            }
        }
    }

    /**
     * XMLデータを解析
     *
     * @param ch タグのデータ(CDATA)
     * @param start 開始文字位置
     * @param length タグの文字列数
     */
    public void charData(char[] ch, int start, int length) {

        try {
            super.charData(ch, start, length);
        } catch (Exception e) {
        }

        // startから、lengthの位置の文字列
        String txt = new String(ch, start, length);

        // Text is added to the current tag's text on each call, so split character data is kept
        // whole; endElement trims the whole text.
        if (!this.TagWk.isEmpty()) {
            // Text always goes to the innermost open element; text outside any element is dropped.
            XmlObject xobj = (XmlObject) this.TagWk.lastElement();
            xobj.setTagText(xobj.getTagText() + txt);
        }
    }

    /**
     * Catches whatever the base error handler throws, including XmlException, so an error report
     * raises nothing from this method.
     */
    public void error(String systemId, String msg, int line, int column) {
        try {
            super.error(systemId, msg, line, column);
        } catch (XmlException e) {
        } catch (Exception e) {
        }
    }
}
