/*
 * Builds an XmlObject tree from a byte array by acting as the event handler of the com.microstar
 * XmlParser. Each attribute callback buffers an Attr. startElement pushes a new XmlObject carrying
 * those buffered attributes onto the TagWk stack, charData adds text to the top of the stack, and
 * endElement pops it, trims its text and attaches it to its parent or makes it the root. After
 * parsing, doParse folds any elements still open into their parents, so a cut-off document still
 * gives a partial tree. Parse errors are swallowed and reported only as console messages.
 */
package melbenex.core;

import com.microstar.xml.HandlerBase;
import com.microstar.xml.XmlException;
import com.microstar.xml.XmlParser;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

public class XmlAnalyst extends HandlerBase
{
	private XmlParser Parser;
	/**
	 * Root of the result; set when the outermost element closes, or by the clean-up in doParse.
	 */
	private XmlObject XmlTop;
	/**
	 * Stack of elements that are open; the last entry is the innermost.
	 */
	private Vector TagWk;
	/**
	 * Attributes reported before the startElement of the element they belong to.
	 */
	private Vector AttributeWk;

	public XmlAnalyst()
	{
		this.Parser = new XmlParser();
		// The handler must be registered before parse, or none of the callbacks below would fill
		// the tree.
		this.Parser.setHandler(this);
		this.XmlTop = null;

		this.TagWk = new Vector();
		this.AttributeWk = new Vector();
	}

	public XmlAnalyst(byte[] xml)
	{
		this();
		this.doParse(xml);
	}

	public void doParse(byte[] xml)
	{
		ByteArrayInputStream in = new ByteArrayInputStream(xml, 0, xml.length);

		try
		{
			// An exception here leaves the partly built state in TagWk, which the steps below turn
			// into a tree.
			this.Parser.parse(null, null, in, null);
		}
		catch (Exception ex)
		{
			// 補正が必要、とりあえず無視
			System.out.println("doParse warning ana1");
		}

		if (!this.AttributeWk.isEmpty())
		{
			System.out.println("doParse hosei 1");
			// 無駄要素解放
			this.AttributeWk.removeAllElements();
		}
		// Folds the still-open elements inward: a stack [Packet, Command] left by a cut-off reply
		// becomes [Packet] with Command as its last child.
		while (this.TagWk.size() >= 2)
		{
			System.out.println("doParse hosei 2");
			// 補正が必要、とりあえず
			XmlObject child = (XmlObject)this.TagWk.lastElement();
			this.TagWk.removeElementAt(this.TagWk.size() - 1);
			((XmlObject)this.TagWk.lastElement()).addChildren(child);
		}
		if (!this.TagWk.isEmpty())
		{
			System.out.println("doParse hosei 3");
			// 補正が必要、とりあえず
			if (this.XmlTop == null)
			{
				System.out.println("doParse hosei 4");
				this.XmlTop = (XmlObject)this.TagWk.firstElement();
			}

			// 無駄要素解放
			this.TagWk.removeAllElements();
		}

		if (this.XmlTop != null)
		{
			this.XmlTop.trimAll();
		}

		return ;
	}

	public XmlObject getXmlTop()
	{
		return this.XmlTop;
	}

	public void attribute(String aName, String value, boolean isSpecified)
	{
		try
		{
			super.attribute(aName, value, isSpecified);
		}
		catch (Exception ex)
		{}

		// An attribute with a null name or value is dropped with a warning.
		if ((!(aName == null)) && (!(value == null)))
		{
			this.AttributeWk.addElement(new Attr(aName, value));
		}
		else
		{
			System.out.println("attribute warning 1");
		}

		return ;
	}

	public void startElement(String name)
	{
		try
		{
			super.startElement(name);
		}
		catch (Exception ex)
		{}

		XmlObject obj = new XmlObject(name);
		Attr attr = null;

		// The buffer is moved onto the new element and cleared, so those attributes cannot also
		// attach to the next element.
		synchronized (this.AttributeWk)
		{
			Enumeration enum_wk = this.AttributeWk.elements();
			while (enum_wk.hasMoreElements())
			{
				attr = (Attr)enum_wk.nextElement();
				obj.addAttribute(attr);
			}
			this.AttributeWk.removeAllElements();
		}
		this.TagWk.addElement(obj);

		return ;
	}

	public void endElement(String name)
	{
		try
		{
			super.endElement(name);
		}
		catch (Exception ex)
		{}

		if (this.TagWk.isEmpty())
		{
			System.out.println("endElement warning 1");
			return ;
		}

		XmlObject obj = (XmlObject)this.TagWk.lastElement();

		// On a mismatched end tag the element stays on the stack; the clean-up in doParse later
		// folds it into its parent.
		if (obj.getTagName().equals(name))
		{
			this.TagWk.removeElementAt(this.TagWk.size() - 1);
			obj.setTagText(obj.getTagText().trim().intern());

			if (this.TagWk.isEmpty())
			{
				this.XmlTop = obj;
			}
			else
			{
				((XmlObject)this.TagWk.lastElement()).addChildren(obj);
			}
		}
		else
		{
			System.out.println("endElement warning 2");
		}

		return ;
	}

	public void charData(char ch[], int start, int length)
	{
		try
		{
			super.charData(ch, start, length);
		}
		catch (Exception ex)
		{}

		// Each call adds to the earlier text, so text split across several calls is kept whole;
		// endElement trims the whole text.
		String wk = new String(ch, start, length);

		// Text outside any element is dropped.
		if (this.TagWk.isEmpty())
		{
			System.out.println("charData warning 1");
			return ;
		}
		XmlObject obj = (XmlObject)this.TagWk.lastElement();
		obj.setTagText(obj.getTagText() + wk);

		return ;
	}

	public void error(String message, String systemId, int line, int column)
	{
		try
		{
			// Exceptions thrown by the base handler's error are discarded here.
			super.error(message, systemId, line, column);
		}
		catch (XmlException ex)
		{}
		catch (Exception ex)
		{}

		// エラーは無視する

		return ;
	}

}
