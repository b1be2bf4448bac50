/*
 * An ordered list of Attr elements making up the attributes of one XML element. toXml joins them
 * with a leading space before each attribute.
 */
package melbenex.core;

import java.util.Vector;

/**
* 対要素値が複数ある場合のXMLを扱うクラス。<br>
 * 生成する順番としてはAttr→AttrRecord→AttrTable
*/
public class AttrRecord extends Vector{

  public AttrRecord(){
    super();
  }

  public AttrRecord(int startSize){
    super(startSize);
  }

  public String getAttrName(int stPutNo){
    try{
      // An index out of range or an element that is not an Attr gives null instead of throwing.
      return ((Attr)elementAt(stPutNo)).getAttrName();
    } catch(Exception e){
      return null;
    }
  }

  public String getAttrValue(int enPutNo){
    try{
      return ((Attr)elementAt(enPutNo)).getAttrVal();
    } catch(Exception e){
      return null;
    }
  }

  public String toXml(){
    StringBuffer sb = new StringBuffer();
    for(int i = 0;i < size();i++){
      try{
	// With two attributes a=1 and b=2 the result is ` a="1" b="2"`. An element that fails the cast
	// is skipped.
	sb.append(" " + ((Attr)elementAt(i)).toXml());
      } catch(RuntimeException e){}
    }
    return sb.toString();
  }

}
