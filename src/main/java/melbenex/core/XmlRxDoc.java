/*
 * Reads a parsed reply tree. Fixed paths from the root pick the nodes under
 * Packet/DatabaseManager, or under Packet/DatabaseManager/LonDevice in old mode. The public
 * getters turn the attributes of matching elements into AttrTable or AttrRecord arrays.
 * getXmlObject walks a path one level at a time and collects the children of every node whose tag
 * matches that level, so sibling elements with the same tag are all followed. Public methods
 * return null on a RuntimeException, while a path with no matches gives an empty result.
 */
package melbenex.core;

import java.util.Enumeration;
import java.util.Vector;

public class XmlRxDoc implements G50XmlTb
{
	/**
	 * Base path in the normal mode; the getters add group or tag names below it.
	 */
	private static final String[] PATH = new String[]{"Packet", "DatabaseManager"};
	private static final String[] PATH_OLD = new String[]{"Packet", "DatabaseManager", "LonDevice"};

	private XmlObject XmlObj;
	/**
	 * Chooses PATH_OLD for getAttrTable, getAttrRecord and getXmlObject; getCommand always looks
	 * directly under Packet.
	 */
	private boolean OldMode;	// 古い形式を処理するためのフラグ

	public XmlRxDoc(XmlObject obj)
	{
		this(obj, false);
	}

	public XmlRxDoc(XmlObject obj, boolean mode)
	{
		this.XmlObj = obj;
		this.OldMode = mode;
	}

	public void setOldMode(boolean mode)	// 古い形式を処理するためのフラグ
	{
		this.OldMode = mode;

		return ;
	}

	public boolean getOldMode()				// 古い形式を処理するためのフラグ
	{
		return this.OldMode;
	}

	public AttrTable[] getAttrTable(String group, String table, String record)
	{
		try
		{
			String[] path = XmlRxDoc.PATH;
			if (this.OldMode)	// 古い形式からの時にはルートが違うので注意
			{
				path = XmlRxDoc.PATH_OLD;
			}

			return XmlRxDoc.getAttrTable(this.XmlObj, path, group, table, record);
		}
		catch (RuntimeException ex)
		{
			return null;
		}
	}

	public AttrRecord[] getAttrRecord(String tag)
	{
		try
		{
			String[] path = XmlRxDoc.PATH;
			if (this.OldMode)	// 古い形式からの時にはルートが違うので注意
			{
				path = XmlRxDoc.PATH_OLD;
			}

			return XmlRxDoc.getAttrRecord(this.XmlObj, path, tag);
		}
		catch (RuntimeException ex)
		{
			return null;
		}
	}

	public Vector getXmlObject()
	{
		try
		{
			String[] path = XmlRxDoc.PATH;
			if (this.OldMode)	// 古い形式からの時にはルートが違うので注意
			{
				path = XmlRxDoc.PATH_OLD;
			}

			return XmlRxDoc.getXmlObject(this.XmlObj, path);
		}
		catch (RuntimeException ex)
		{
			return null;
		}
	}

	/**
	 * Text of the first Command child of Packet; when there is none, the call on null throws, and
	 * that is caught and gives null.
	 */
	public String getCommand()
	{
		try
		{
			return this.getCommandXmlObject().getTagText();
		}
		catch (RuntimeException ex)
		{
			return null;
		}
	}

	public XmlObject getCommandXmlObject()
	{
		try
		{
			Enumeration enum_wk = XmlRxDoc.getXmlObject(this.XmlObj, new String[]{"Packet"}).elements();
			XmlObject obj = null;
			while (enum_wk.hasMoreElements())
			{
				obj = (XmlObject)enum_wk.nextElement();
				if ("Command".equals(obj.getTagName()))
				{
					return obj;
				}
			}
		}
		catch (RuntimeException ex)
		{
			return null;
		}

		return null;	// Commandが見つからなかった場合
	}

	/**
	 * Walk example: a root Packet holding DatabaseManager with children A and B, and the path
	 * {"Packet","DatabaseManager"}. Step 1 keeps Packet and collects [DatabaseManager], and step 2
	 * collects [A,B]. A root whose tag differs from path[0] gives an empty vector.
	 */
	private static Vector getXmlObject(XmlObject xml, String[] path)
	{
		Vector tmp = new Vector();
		tmp.addElement(xml);

		for (int i = 0; i < path.length; i++)
		{
			Vector tmp_wk = new Vector();
			Enumeration enum_wk = tmp.elements();
			while (enum_wk.hasMoreElements())
			{
				XmlObject obj = (XmlObject)enum_wk.nextElement();
				if (! obj.getTagName().equals(path[i]))
				{
					continue;
				}

				Enumeration enum_wk_wk = obj.getChildren();
				while (enum_wk_wk.hasMoreElements())
				{
					tmp_wk.addElement(enum_wk_wk.nextElement());
				}
			}
			tmp = tmp_wk;
		}	// for

		return tmp;
	}

	private static AttrTable[] getAttrTable(XmlObject xml, String[] path, String group, String table, String record)
	{
		// The group is added as the last step of the path, so the walk yields the group's direct
		// children.
		String[] group_path = new String[path.length + 1];
		System.arraycopy(path, 0, group_path, 0, path.length);
		group_path[path.length] = group;

		Vector tmp = XmlRxDoc.getXmlObject(xml, group_path);

		Vector v_attr = new Vector();
		XmlObject obj = null;	// table
		// group直下の要素
		Enumeration enum_wk = tmp.elements();
		while (enum_wk.hasMoreElements())
		{
			obj = (XmlObject)enum_wk.nextElement();
			if (obj.getTagName().equals(table))
			{
				// Each matching table element becomes an AttrTable, even when none of its records
				// match.
				AttrTable table_wk = new AttrTable(table);
				// table
				Enumeration enum_1 = obj.getAttribute();
				while (enum_1.hasMoreElements())
				{
					// The Attr objects of the tree are added directly, not copied, so changes to
					// them show in both places.
					table_wk.listAttr.addElement(enum_1.nextElement());
				}
				// record
				XmlObject obj_wk = null;
				enum_1 = obj.getChildren();
				while (enum_1.hasMoreElements())
				{
					obj_wk = (XmlObject)enum_1.nextElement();
					if (obj_wk.getTagName().equals(record))
					{
						AttrRecord record_wk = new AttrRecord();
						Enumeration enum_2 = obj_wk.getAttribute();
						while (enum_2.hasMoreElements())
						{
							record_wk.addElement(enum_2.nextElement());
						}
						record_wk.trimToSize();
						table_wk.record.addElement(record_wk);
					}
				}	// record
				// recordName is set only when at least one record matched; otherwise it keeps the
				// value the AttrTable constructor gave it.
				if (! table_wk.record.isEmpty())
				{
					table_wk.recordName = record;
				}
				v_attr.addElement(table_wk);
			}
		}

		AttrTable[] attr = new AttrTable[v_attr.size()];
		for (int i = 0; i < v_attr.size(); i++)
		{
			attr[i] = (AttrTable)v_attr.elementAt(i);
		}

		return attr;
	}

	/**
	 * No group step: collects elements named tag directly under the base path; a null tag throws,
	 * which the public wrapper turns into null.
	 */
	private static AttrRecord[] getAttrRecord(XmlObject xml, String[] path, String tag)
	{
		Vector tmp = XmlRxDoc.getXmlObject(xml, path);

		Vector v_attr = new Vector();
		XmlObject obj = null;	// record
		Enumeration enum_wk = tmp.elements();
		while (enum_wk.hasMoreElements())
		{
			obj = (XmlObject)enum_wk.nextElement();
			if (tag.equals(obj.getTagName()))
			{
				AttrRecord attr_wk = new AttrRecord();
				Enumeration enum_1 = obj.getAttribute();
				while (enum_1.hasMoreElements())
				{
					attr_wk.addElement(enum_1.nextElement());
				}
				attr_wk.trimToSize();

				v_attr.addElement(attr_wk);
			}
		}

		AttrRecord[] attr = new AttrRecord[v_attr.size()];
		for (int i = 0; i < v_attr.size(); i++)
		{
			attr[i] = (AttrRecord)v_attr.elementAt(i);
		}

		return attr;
	}
}
