/*
 * Holds one record's values in a String array whose positions line up with the item names a
 * subclass returns from getName, so value i belongs to name i. A record is built either from an
 * AttrRecord of name/value pairs, which are matched to name positions, or from a ready-made array.
 * It can then be read by index or by name, turned back into an AttrRecord, or compared position by
 * position with same.
 */
package melbenex.apl;

import melbenex.core.Attr;
import melbenex.core.AttrRecord;

import java.io.Serializable;

/**
 * 基本レコード
 *
 */
public abstract class BaseRecord
    implements Serializable
{

    /**
     * Indexed like getName(). When built from an AttrRecord its length equals the name list, but
     * the array constructor stores whatever array it is given.
     */
    private String[] PropertyValue;

    // ---------------------------------------------------------------------------
    // 初期化
    // ---------------------------------------------------------------------------

    protected BaseRecord(AttrRecord recAttr) {

        // getName is called here, while the superclass is still being constructed, so a subclass
        // must answer it from static data. Any runtime exception is swallowed and leaves the
        // values filled only up to that point.
        try {
            // 要素名列は全て同じ長さ
            String[] elemName = this.getName();
            PropertyValue = new String[elemName.length];

            // 引数は要素名と要素値
            for (int list_i = 0; list_i < recAttr.size(); list_i++) {
                Attr attr = (Attr) recAttr.elementAt(list_i);
                String eleNa = attr.getAttrName();
                String eleVa = attr.getAttrVal();

                // The search starts at the attribute's own list position and wraps around, so
                // attributes that arrive in getName order match on the first probe. Example with
                // three names: attribute 2 probes 2, then 0, then 1. A name that is not in the
                // list is dropped, and a repeated name overwrites the earlier value.
                for (int array_i = 0; array_i < elemName.length; array_i++) {
                    // 今回の要素indexに近い順に同じ要素名を探す
                    int nowIndex = list_i + array_i;
                    while (nowIndex >= elemName.length) {
                        nowIndex -= elemName.length;
                    }
                    if (elemName[nowIndex].equals(eleNa)) {
                        PropertyValue[nowIndex] = eleVa;
                        break;
                    }
                }

            }

        } catch (RuntimeException e) {
        }

        return;
    }

    protected BaseRecord(String[] ValueArray) {
        // Keeps the caller's array itself, so later changes to that array show up in this record.
        PropertyValue = ValueArray;
        return;
    }

    public abstract String[] getName();

    public String[] getValue() {
        // Returns a copy, so callers cannot alter the record's values through it.
        return PropertyValue.clone();
    }

    protected String getValue(String elemName) {
        // Returns the value at the first position whose name equals elemName, or null if none
        // matches. A null elemName or a value array shorter than the name list throws, is caught,
        // and also gives null.
        try {
            // 要素名列は全て同じ長さ
            String[] ElementName = this.getName();
            String[] ElementValue = PropertyValue;

            // 要素値を順に探す
            for (int array_i = 0; array_i < ElementName.length; array_i++) {
                if (elemName.equals(ElementName[array_i])) {
                    return (ElementValue[array_i]);
                }
            }
        } catch (RuntimeException e) {
        }
        return (null);
    }

    /**
     * 指定されたindexの要素を返します。
     *
     * @see #getValue()
     *
     * @param index 要素のindex
     * @return 要素
     */
    public String getValue(int index){
        try {
            // An index outside the array yields null instead of an exception.
            return (PropertyValue[index]);
        } catch (RuntimeException e) {
        }
        return (null);
    }

    public AttrRecord getAttrRecord() {

        AttrRecord ret = new AttrRecord();
        try {
            // 要素名列は全て同じ長さ
            String[] elemNames = this.getName();
            String[] elemVal = PropertyValue;

            for (int array_i = 0; array_i < elemNames.length; array_i++) {
                String eleNa = elemNames[array_i];
                String eleVa = elemVal[array_i];

                // Pairs with a null name or a null value are left out, so unfilled items do not
                // appear in the result.
                if (eleNa != null && eleVa != null) {
                    ret.addElement(new Attr(eleNa, eleVa));
                }

            }
        } catch (RuntimeException e) {
            ;
        }

        ret.trimToSize();
        return (ret);
    }

    /**
     * 要素の比較を行います。要素の長さ、物理アドレス、比較対象のクラスも視野に入れて比較します。<br>
     * 物理アドレスが同一の場合は後の判定は行いません。
     */
    public boolean same(BaseRecord record) {

        try {
            // A null argument is never the same; the identical object always is.
            if (record == null){
                return(false);
            }

            // 同一判定
            if (this == record) {
                return (true);
            }

            // クラス判定
            if (!(this.getClass().isInstance(record))
                || !(record.getClass().isInstance(this))) {
                return (false);
            }

            // 要素は同一か
            if (PropertyValue == record.PropertyValue) {
                return (true);
            }

            // 長さの比較
            if (PropertyValue.length != record.PropertyValue.length) {
                return (false);
            }

            // 値比較
            for (int i = 0; i < PropertyValue.length; i++) {
                String mine = PropertyValue[i];
                String their = record.PropertyValue[i];
                if (mine == null && their == null) {
                    continue;
                }
                // If only mine is null, calling equals throws NullPointerException, and the catch
                // returns false. If only their is null, equals returns false. A null on one side
                // therefore never matches.
                if (!(mine.equals(their))) {
                    return (false);
                }
            }

        } catch (RuntimeException e) {
            return (false);
        }

        return (true);

    }

}
