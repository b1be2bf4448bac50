/*
 * Holds one XML element as a changeable, serializable node: a tag name, text, an ordered attribute
 * list and an ordered child list. XmlAnalyst builds trees of these and XmlRxDoc walks them. toXml
 * writes a tree back as indented text, clone deep-copies it and same compares two trees field by
 * field in order. toXml treats text and children as exclusive: an element that has text is written
 * with its text only, and its children are left out.
 */
package melbenex.core;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

public class XmlObject implements Serializable, java.lang.Cloneable
{
	private static final String CRLF = "\r\n";
	/**
	 * Indent unit; toXml writes one space per level of nesting.
	 */
	private static final String JISAGE = " ";

	private String TagName;
	/**
	 * Starts as "", and toXml uses "" to mean "no text".
	 */
	private String TagText;
	private Vector Attribute;
	private Vector Children;

	public XmlObject(String name)
	{
		super();

		this.TagName = name;
		this.TagText = "";
		// The vectors grow by 10 slots at a time; trim shrinks them back to size.
		this.Attribute = new Vector(0, 10);
		this.Children = new Vector(1, 10);
	}

	public String getTagName()
	{
		return this.TagName;
	}

	public String getTagText()
	{
		return this.TagText;
	}

	public void setTagText(String text)
	{
		this.TagText = text;
	}

	/**
	 * The order of adding is the order used by toXml, same and clone.
	 */
	public void addChildren(XmlObject obj)
	{
		this.Children.addElement(obj);
	}

	public boolean removeChildren(XmlObject obj)
	{
		return this.Children.removeElement(obj);
	}

	public void removeAllChildren()
	{
		this.Children.removeAllElements();
	}

	public Enumeration getChildren()
	{
		return this.Children.elements();
	}

	public void addAttribute(Attr attr)
	{
		this.Attribute.addElement(attr);
	}

	public boolean removeAttribute(Attr attr)
	{
		return this.Attribute.removeElement(attr);
	}

	public void removeAllAttribute()
	{
		this.Attribute.removeAllElements();
	}

	public Enumeration getAttribute()
	{
		return this.Attribute.elements();
	}

	/**
	 * Shrinks only the capacity of the two vectors; text and contents are unchanged.
	 */
	public void trim()
	{
		this.Children.trimToSize();
		this.Attribute.trimToSize();

		return ;
	}

	public void trimAll()
	{
		XmlObject.trimAll(this);
	}

	/**
	 * One try covers the whole loop, so a RuntimeException in one child stops trimming of its
	 * remaining siblings.
	 */
	private static void trimAll(XmlObject obj)
	{
		try
		{
			obj.trim();
			Enumeration enum_wk = obj.Children.elements();
			while (enum_wk.hasMoreElements())
			{
				XmlObject.trimAll((XmlObject)enum_wk.nextElement());
			}
		}
		catch (RuntimeException ex)
		{
			// エラーは無視する
		}

		return ;
	}

	public String toXml()
	{
		StringBuffer buf = new StringBuffer();

		try
		{
			XmlObject.toXml(this, buf, 0);
		}
		catch (RuntimeException ex)
		{
			// エラーは無視する
		}

		return buf.toString();
	}

	/**
	 * Writes obj at depth level. For example, Packet holding a child Command with text "x" gives
	 * "<Packet>", then " <Command>x</Command>", then "</Packet>", each line ended by CRLF.
	 */
	private static void toXml(XmlObject obj, StringBuffer buf, int level)
	{
		if (obj == null)
		{
			return ;
		}
		if (buf == null)
		{
			return ;
		}

		String head = "";

		for (int i = 0; i < level; i++)
		{
			head+=XmlObject.JISAGE;
		}

		// No children and no text gives a self-closing tag, with a space before "/>" when there
		// are attributes.
		if ((obj.Children.isEmpty()) && (obj.TagText.equals("")))
		{
			buf.append(head).append("<" + obj.TagName);
			Enumeration enum_wk = obj.Attribute.elements();
			while (enum_wk.hasMoreElements())
			{
				try
				{
					Attr attr = (Attr)enum_wk.nextElement();
					buf.append(" " + attr.toXml());
				}
				catch (RuntimeException ex)
				{
					// エラーは無視する
				}
			}
			if (!obj.Attribute.isEmpty())
			{
				buf.append(" ");
			}
			buf.append("/>").append(XmlObject.CRLF);
		}
		else
		{
			buf.append(head).append("<" + obj.TagName);
			Enumeration enum_wk = obj.Attribute.elements();
			while (enum_wk.hasMoreElements())
			{
				try
				{
					Attr attr = (Attr)enum_wk.nextElement();
					buf.append(" " + attr.toXml());
				}
				catch (RuntimeException ex)
				{
					// エラーは無視する
				}
			}
			if (!obj.Attribute.isEmpty())
			{
				buf.append(" ");
			}
			buf.append(">");

			// Text takes priority: when TagText is not empty, the children are not written.
			if (!obj.TagText.equals(""))
			{
				buf.append(Attr.escape(obj.TagText));
				buf.append("</" + obj.TagName + ">").append(XmlObject.CRLF);
			}
			else
			{
				buf.append(XmlObject.CRLF);
				enum_wk = obj.Children.elements();
				while (enum_wk.hasMoreElements())
				{
					try
					{
						// A failing child is skipped, and the rest are still written.
						XmlObject.toXml((XmlObject)enum_wk.nextElement(), buf, level + 1);
					}
					catch (RuntimeException ex)
					{
						// エラーは無視する
					}
				}
				buf.append(head).append("</" + obj.TagName + ">").append(XmlObject.CRLF);
			}
		}

		return ;
	}


	/**
	 * Deep copy: the attribute and child vectors are cloned and each entry is replaced by its own
	 * clone, so the copy shares no Attr or XmlObject with this one. An entry whose clone throws
	 * stays shared.
	 */
	public Object clone()
	{
		/**
		*   フィールドがオブジェクトを参照していてそのインスタンス
		*   メソッドの呼び出しに耐えうるように、コピーを作成しなければなりません。
		**/
		try
		{	// すっきりコピー
			XmlObject obj = (XmlObject)super.clone();
			obj.Attribute = (Vector)this.Attribute.clone();
			for (int i = 0; i < obj.Attribute.size(); i++)
			{
				try
				{
					Attr attr = (Attr)obj.Attribute.elementAt(i);
					obj.Attribute.setElementAt(attr.clone(), i);
				}
				catch (RuntimeException ex)
				{
					// エラーは無視する
				}
			}

			obj.Children = (Vector)this.Children.clone();
			for (int i = 0; i < obj.Children.size(); i++)
			{
				try
				{
					XmlObject child = (XmlObject)obj.Children.elementAt(i);
					obj.Children.setElementAt(child.clone(), i);
				}
				catch (RuntimeException ex)
				{
					// エラーは無視する
				}
			}

			return obj;
		}
		catch (java.lang.CloneNotSupportedException ex)
		{	// 強制コピー
			// Builds the copy through the constructor, cloning each attribute and child in turn.
			XmlObject obj = new XmlObject(this.TagName);
			obj.setTagText(this.TagText);

			for (int i = 0; i < this.Attribute.size(); i++)
			{
				try
				{
					Attr attr = (Attr)this.Attribute.elementAt(i);
					obj.Attribute.addElement(attr.clone());
				}
				catch (RuntimeException e2)
				{
					// エラーは無視する
				}
			}

			for (int i = 0; i < this.Children.size(); i++)
			{
				try
				{
					XmlObject child = (XmlObject)this.Children.elementAt(i);
					obj.Children.addElement(child.clone());
				}
				catch (RuntimeException e2)
				{
					// エラーは無視する
				}
			}

			return obj;
		}
	}

	public boolean same(XmlObject src)
	{
		/**
		*   自分自身と引数のXmlObjectの中身が等しいかそうでないかを返す
		*   メソッド。
		*
		* <pre>
		*  成否 = 自分.same(相手);
		*   　 1)どれか一つでも異なっていればfalse(失敗)。
		*   　 2)属性・子要素(子孫も含む)どれかでも順序が異なっていてもfalse。
		*     3)リテラルのcase(大文字小文字)は区別する。
		*     4)要素のQName(tag名)は異なっていてはダメ(1対1のみ許可)。
		* </pre>
		*
		**/
		try
		{
			if (src == null)
			{
				return false;
			}
			if (this == src)
			{
				return true;
			}

			if (!this.TagName.equals(src.TagName))
			{
				return false;
			}

			if (!this.TagText.equals(src.TagText))
			{
				return false;
			}

			// Two objects whose vectors are the same instances are equal without checking the
			// entries.
			if ((this.Attribute == src.Attribute) && (this.Children == src.Children))
			{
				return true;
			}

			if (this.Attribute.size() != src.Attribute.size())
			{
				return false;
			}
			if (this.Children.size() != src.Children.size())
			{
				return false;
			}

			for (int i = 0; i < this.Attribute.size(); i++)
			{
				if (!((Attr)this.Attribute.elementAt(i)).same((Attr)src.Attribute.elementAt(i)))
				{
					return false;
				}
			}

			for (int i = 0; i < this.Children.size(); i++)
			{
				if (!((XmlObject)this.Children.elementAt(i)).same((XmlObject)src.Children.elementAt(i)))
				{
					return false;
				}
			}

			return true;
		}
		catch (RuntimeException ex)
		{
			// Any runtime failure, such as a null entry in this object's lists, counts as "not
			// equal".
			return false;
		}
	}

}
