/*
 * Builds a request XML document as an XmlObject tree rooted at a Packet element. Every constructor
 * first gets the fixed skeleton from createBaseXmlObj, then adds payload elements under the
 * insertion point it returns. The payload can be tables of records, a flat array of records, or
 * ready-made child objects. The constructors without dlvr_opt pass false. When dlvr_opt is true,
 * the skeleton also holds a Delivery element and a LonDevice insertion point. toXml serializes the
 * root, and getXmlObj returns it.
 */
package melbenex.core;

import java.util.Enumeration;
import java.util.Vector;

/**
 * XMLドキュメント作成時にまとめて使用します。
 *
 */
public class XmlTxDoc implements G50XmlTb {
    /**
     * Root Packet element, set by every constructor and never null once construction ends.
     */
    private XmlObject XmlObj; // XMLドキュメントのデータ格納XmlObject

    /**
     * コンストラクタ <br>
     * データ配送部なし
     *
     * @param command 実行命令指定
     * @param recordName レコード名
     * @param attrTable テーブルデータ配列
     */
    public XmlTxDoc(String command, String recordName, AttrTable[] attrTable) {
        // Without the delivery section, the payload goes directly under DatabaseManager.
        this(command, recordName, attrTable, false);
    }

    /**
     * コンストラクタ <br>
     * G-50用
     *
     * @param command 実行命令指定
     * @param recordName レコード名
     * @param attrTable テーブルデータ配列
     * @param dlvr_opt データ配送部有 or 無
     */
    public XmlTxDoc(String command, String recordName, AttrTable[] attrTable, boolean dlvr_opt) {
        // packetタグ等とその下の必要タグは共通なので、メソッド化
        XmlObject[] xobj = XmlTxDoc.createBaseXmlObj(command, dlvr_opt);
        this.XmlObj = xobj[0]; // XML全体の最上位XmlObjectを参照（親タグ）
        XmlObject xobjlist = xobj[1]; // 子タグの追加先
        // If either argument is null, the document holds only the skeleton.
        if ((recordName != null) && (attrTable != null)) {
            // A single wrapper element named recordName holds every table.
            XmlObject xobjrro = new XmlObject(recordName); // recordNameタグ作成
            for (int myi = 0; myi < attrTable.length; ++myi) {
                AttrTable myat = attrTable[myi];
                // Null table entries are skipped.
                if (myat != null) {
                    XmlObject xobjroi = new XmlObject(myat.tableName); // tableNameタグ作成
                    for (int myi2 = 0; myi2 < myat.listAttr.size(); ++myi2) {
                        try {
                            // Each list entry becomes an attribute of the table element; an entry
                            // that is not an Attr fails the cast, and the RuntimeException catch
                            // skips it.
                            xobjroi.addAttribute((Attr) (myat.listAttr.elementAt(myi2)));
                        } catch (RuntimeException e) {
                        }
                    }
                    // レコードデータを設定
                    for (int myi2 = 0; myi2 < myat.record.size(); ++myi2) {
                        // Each record becomes a child element named by the table's own recordName,
                        // carrying that record's entries as attributes.
                        XmlObject xobjrr = new XmlObject(myat.recordName); // テーブルのrecordNameタグを作成
                        AttrRecord myArec = (AttrRecord) (myat.record.elementAt(myi2));
                        for (int myi3 = 0; myi3 < myArec.size(); ++myi3) {
                            try {
                                xobjrr.addAttribute((Attr) (myArec.elementAt(myi3)));
                            } catch (RuntimeException e) {
                            }
                        }
                        // 作成したレコードタグをtableNameタグに追加
                        xobjroi.addChildren(xobjrr);
                    }
                    // 作成したtableNameタグをrecordNameタグに追加
                    xobjrro.addChildren(xobjroi);
                }
            }
            // The wrapper is added even when attrTable is empty or all null; then it has no
            // children.
            xobjlist.addChildren(xobjrro); // 作成したrecordNameタグを追加先に追加
        }
        // Runs once, over the whole tree, after every child is attached.
        this.XmlObj.trimAll();
    }

    /**
     * コンストラクタ
     *
     * @param command 実行命令指定
     * @param recordName レコード名
     * @param attrRecord レコードデータ配列
     */
    public XmlTxDoc(String command, String recordName, AttrRecord[] attrRecord) {
        // The flat-record form, without the delivery section.
        this(command, recordName, attrRecord, false);
    }

    /**
     * コンストラクタ <br>
     * G-50用
     *
     * @param command 実行命令指定
     * @param recordName 元データのリストレコード名
     * @param attrRecord レコードデータ配列
     * @param dlvr_opt データ配送部有 or 無
     */
    public XmlTxDoc(String command, String recordName, AttrRecord[] attrRecord, boolean dlvr_opt) {
        // packetタグ等とその下の必要タグは共通なので、メソッド化
        XmlObject[] xobj = XmlTxDoc.createBaseXmlObj(command, dlvr_opt);
        this.XmlObj = xobj[0]; // XML全体の最上位XmlObjectを参照（親タグ）
        XmlObject xobjlist = xobj[1]; // 子タグの追加先
        // Each non-null record becomes its own element named recordName, directly under the
        // insertion point, with no wrapper. For example, three records with one null give two
        // elements.
        if ((recordName != null) && (attrRecord != null)) {
            for (int myi = 0; myi < attrRecord.length; ++myi) {
                AttrRecord myArec = attrRecord[myi];
                if (myArec != null) {
                    XmlObject xobjrr = new XmlObject(recordName); // recordNameタグを作成
                    for (int myi3 = 0; myi3 < myArec.size(); ++myi3) {
                        try {
                            xobjrr.addAttribute((Attr) (myArec.elementAt(myi3)));
                        } catch (RuntimeException e) {
                        }
                    }
                    // 作成したrecordNameタグを追加先に追加
                    xobjlist.addChildren(xobjrr);
                }
            }
        }
        this.XmlObj.trimAll();
    }

    /**
     * コンストラクタ
     *
     * @param command 実行命令指定
     * @param child_objs 子XmlObject vector
     */
    public XmlTxDoc(String command, Vector child_objs) {
        // The child-object form, without the delivery section.
        this(command, child_objs, false);
    }

    /**
     * コンストラクタ <br>
     * G-50用
     *
     * @param command 実行命令指定
     * @param child_objs 子XmlObject vector
     * @param dlvr_opt データ配送部有 or 無
     */
    public XmlTxDoc(String command, Vector child_objs, boolean dlvr_opt) {
        // packetタグ等とその下の必要タグは共通なので、メソッド化
        XmlObject[] xobj = XmlTxDoc.createBaseXmlObj(command, dlvr_opt);
        this.XmlObj = xobj[0]; // XML全体の最上位XmlObjectを参照（親タグ）
        XmlObject xobjlist = xobj[1]; // 子タグの追加先
        if (child_objs != null) {
            // Null entries are skipped, and entries that are not XmlObject fail the cast and are
            // skipped by the catch.
            for (Enumeration myen = child_objs.elements(); myen.hasMoreElements();) {
                try {
                    XmlObject xobjchild = (XmlObject) myen.nextElement();
                    if (xobjchild != null) {
                        xobjlist.addChildren(xobjchild);
                    }
                } catch (RuntimeException e) {
                }
            }
        }
        // Trimming runs only after every child is attached.
        this.XmlObj.trimAll();
    }

    /**
     * G-50のパケットタグ内の基本要素となるXmlObjectを返す
     *
     * @param command コマンド文字列
     * @param dlvr_opt データ配送部有無
     * @return XmlObject[]の先頭要素にXML全体の親タグ、2つ目要素は子タグの追加先
     */
    private static XmlObject[] createBaseXmlObj(String command, boolean dlvr_opt) {
        /* XML文章構成 */
        // 各タグ作成
        // PacketタグXmlObject作成
        XmlObject xobjPacket = new XmlObject("Packet");

        // With delivery, the Delivery element is added to Packet before Command and
        // DatabaseManager.
        if (dlvr_opt) {
            // DeliveryタグXmlObject作成
            XmlObject xobjDelivery = new XmlObject("Delivery");
            // The six source and destination attributes are fixed values that do not depend on the
            // arguments.
            xobjDelivery.addAttribute(new Attr("SourceDomain", "Display"));
            xobjDelivery.addAttribute(new Attr("SourceCategory", "Client"));
            xobjDelivery.addAttribute(new Attr("SourceManager", "ViewManager"));
            xobjDelivery.addAttribute(new Attr("DestinationDomain", "Database"));
            xobjDelivery.addAttribute(new Attr("DestinationCategory", "Server"));
            xobjDelivery.addAttribute(new Attr("DestinationManager", "DatabaseManager"));
            xobjPacket.addChildren(xobjDelivery); // DeliveryタグをPacketの子タグ追加
        }

        // CommandタグXmlObject作成
        XmlObject xobjCommand = new XmlObject("Command");
        // The command string is stored as Command's text exactly as given.
        xobjCommand.setTagText(command);
        xobjPacket.addChildren(xobjCommand); // CommandタグをPacketの子タグ追加

        // DatabaseManagerタグXmlObject作成
        XmlObject xobjDB = new XmlObject("DatabaseManager");
        xobjPacket.addChildren(xobjDB); // DatabaseManagerタグをPacketの子タグ追加

        // 子タグの追加先はDatabaseManagerタグ、データ配送部有りの場合はLonDeviceタグ
        XmlObject xobjlist = xobjDB;
        // With delivery the payload goes one level deeper. Without it the tree is Packet >
        // Command, DatabaseManager(*), and with it Packet > Delivery, Command, DatabaseManager >
        // LonDevice(*), where * marks the insertion point.
        if (dlvr_opt) {
            XmlObject xLon = new XmlObject("LonDevice");
            xobjDB.addChildren(xLon); // LonDeviceタグをDatabaseManagerの子タグ追加
            xobjlist = xLon;
        }

        // 最上位の参照ポインタ、リスト用参照ポインタを返す
        XmlObject[] xobj = new XmlObject[2];
        xobj[0] = xobjPacket; // XML全体の親タグ
        xobj[1] = xobjlist; // 子タグの追加先
        return (xobj);
    }

    /**
     * 作成したXMLの文字列データを返す
     *
     * @return String 現在のXmlObjectからXMLデータ作成
     */
    public String toXml() {
        // Serializes from the root, so the output reflects the tree as it is at call time.
        return (this.XmlObj.toXml());
    }

    public XmlObject getXmlObj() {
        // Returns the same root object this document holds, so changes made through it show up in
        // later toXml output.
        return this.XmlObj;
    }
}
