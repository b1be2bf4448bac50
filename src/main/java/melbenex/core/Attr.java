/*
 * Holds one name/value pair and renders it as an XML attribute in the form name="value". It can
 * also be cloned and compared by both name and value.
 */
package melbenex.core;

import java.io.Serializable;

/**
 * <P>要素用クラス。属性を意味する=を使用して要素を保持する。
 */
public class Attr implements Serializable , Cloneable {
  private String name0;
  private String value;

  public Attr(String name, String val){
    name0 = name;
    value = val;
  }

  public String getAttrName(){
    return name0;
  }

  public String getAttrVal(){
    return value;
  }

  public void setAttrName(String _name){
    name0 = _name;
  }
  public void setAttrVal(String _val){
    value = _val;
  }

  public String toXml(){
    try{
      // Produces name="value" with the value escaped. A null name or value gives "".
      return new StringBuilder().append(name0.toString()).append("=").append("\"").append(escape(value.toString())).append("\"").toString();
    }catch(RuntimeException e){
      return ("");
    }
  }

  // XMLの特殊文字を実体参照に置き換える
  static String escape(String str){
    // "&" is replaced first so the entities added by the later replacements are not escaped again.
    // For example, a<"b" becomes a&lt;&quot;b&quot;.
    return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  //　インスタンス複製用関数（複製したクラスを自由に編集するため
  public Object clone(){
    try{
      // The copy is shallow, so it shares the String references, which are immutable.
      return (Attr)super.clone();
    }catch(CloneNotSupportedException e){
      return new Attr(name0, value);
    }
  }

  /**
   * <P>名前とval値が同じかどうかの判定
   */
  public boolean same(Attr obj){
    // A null name or value on either side throws inside the try and gives false. Two attributes
    // with a null name are therefore equal only when they are the same instance.
    try{
      if(obj == null)
	return false;
      else if(this == obj)
	return true;
      else if(!name0.equals(obj.name0))
	return false;
      else if(!value.equals(obj.value))
	return false;
      else
	return true;
    }catch(RuntimeException e){
      return false;
    }
  }

}
