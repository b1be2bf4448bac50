/*
 * Renders a table element whose attributes come from listAttr, with one self-closing child element
 * per AttrRecord in record, named recordName. Lines end in CRLF and are indented one space per
 * nesting level. An empty tableName produces an empty string.
 */
package melbenex.core;

import java.util.Vector;

/**
 * 要素を保持しているAttrTableクラス。
 */
public class AttrTable {

  private static final String CRLF = "\r\n";
  private static final String JISAGE = " ";

  public Vector record;
  public AttrRecord listAttr;
  public String tableName ;
  public String recordName ;

  /**
   * The two arguments are only the initial capacities of the record list and the attribute list.
   */
  public AttrTable(int startStep, int enPutStep){
    record = new Vector(startStep);
    listAttr = new AttrRecord(enPutStep);
    tableName = "";
    recordName = "";
  }

  public AttrTable(){
    this(10, 10);
  }

  public AttrTable(String _name){
    this();
    // A null name throws NullPointerException because of the toString call. The same holds for
    // both setters.
    tableName = _name.toString();
  }

  public void setTableName(String tbName){
    tableName = tbName.toString();
  }

  public void setRecordName(String recordName){
    this.recordName = recordName.toString();
  }

  public String toXml(){
    return toXml(0);
  }

  /*入れ子の階層深さを指定したXMLの生成*/
  public String toXml(int dipth){
    // depth 2 gives two spaces before the table tags and three before each record line.
    String xiPstepIndent = "";
    for(int i = 0;i < dipth;i++){
      xiPstepIndent = xiPstepIndent + JISAGE;
    }
    String xiPstepIndentRekk = xiPstepIndent + JISAGE;

        StringBuffer sb = new StringBuffer();
        if(!tableName.equals("")){
	  sb.append(xiPstepIndent);
	  sb.append("<" + tableName);
	  sb.append(listAttr.toXml() );
	  // A space comes before the closing mark when attributes exist, for example `<T a="1" />`.
	  // Without attributes the result is `<T/>`.
	  if(!listAttr.isEmpty())
	    sb.append(JISAGE);
	  if(record.isEmpty()){
	    sb.append("/>" + CRLF);
	  }
	  else{
	    sb.append(">" + CRLF);
	    // With records present but an empty recordName, only the opening and closing table tags
	    // are written. Entries that are not AttrRecord are skipped.
	    if(!recordName.equals("")){
	      for(int i = 0;i < record.size();i++){
	       try{
		 AttrRecord rec = (AttrRecord)record.elementAt(i);
		 sb.append(xiPstepIndentRekk);
		 sb.append("<" + recordName);
		 sb.append(rec.toXml());
		 if(!rec.isEmpty())
		   sb.append(JISAGE);
		 sb.append("/>" + CRLF);
	       } catch(RuntimeException e){}
	      }
	    }
	    sb.append(xiPstepIndent);
	    sb.append("</" + tableName + ">" + CRLF);
	  }
        }
        return sb.toString();
  }

}
