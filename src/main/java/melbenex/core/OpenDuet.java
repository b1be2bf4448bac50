/*
 * Exchanges XML messages with a remote endpoint through HttpClient.sendXML. Each method builds an
 * XmlTxDoc for a "getRequest" or "setRequest", puts an XML declaration in front of it, sends it as
 * bytes and then reads the reply. The getRequest methods parse the reply with XmlAnalyst and wrap
 * it in XmlRxDoc. They reject a reply whose Command is missing or contains ERROR, then extract
 * AttrTable or AttrRecord arrays. The setRequest methods return only the Command text found
 * through XmlSearch, while setResponse parses and extracts like getRequest but skips the ERROR
 * check. Every method returns null on a missing reply, an unparsable reply or any
 * RuntimeException, so callers cannot tell these failures apart.
 */
package melbenex.core;

import java.io.UnsupportedEncodingException;

public abstract class OpenDuet
{
	// commandにERRORが含まれていたら
	// なんらかのエラーと判定する
	private static final String ERROR = "ERROR";

	/**
	 * Sends one getRequest for topGroup built from attr. Returns the elements named table directly
	 * under topGroup, each with its children named record collected as records.
	 */
	protected static AttrTable[] getRequest(HttpClient client, String topGroup, String table, String record, AttrTable[] attr)
	{
		try
		{
			// 1. トップグループ、テーブル、レコードを指定して問い合わせ
			// <getRequest>を送る
			XmlTxDoc xmlTxDoc = new XmlTxDoc("getRequest", topGroup, attr); // getRequest的利用法

			byte[] response = null;
			try
			{
				// The declaration says UTF-8, so the text is encoded with the "UTF8" charset name;
				// the platform default charset in the catch is used only when that name is
				// reported unsupported.
				response = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + xmlTxDoc.toXml()).getBytes("UTF8"));
			}
			catch (UnsupportedEncodingException ex)
			{
				response = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + xmlTxDoc.toXml()).getBytes());
			}

			// sendXML gave no reply, so there is nothing to parse.
			if (response == null)
			{
				// 結果を得られなかった場合
				return null;
			}
			// XmlAnalyst swallows parse errors and may return a partly built tree; null here means
			// not even one element was built.
			XmlObject rx = new XmlAnalyst(response).getXmlTop();
			if (rx == null)
			{
				return null;
			}
			XmlRxDoc data = new XmlRxDoc(rx);

			String command = data.getCommand();
			if (command == null)
			{
				return null;
			}
			else
			{
				// Any command containing ERROR counts as a failure, whatever else the reply holds.
				if (command.toUpperCase().indexOf(ERROR) != -1)
				{
					return null;
				}
			}
			
			// 2. 返事を利用する
			return data.getAttrTable(topGroup, table, record);
		}
		catch (RuntimeException ex)
		{
			// A runtime failure while building, sending or reading, for example a reply with an
			// unexpected shape, is reported as null just like a missing reply.
			return null;
		}
	}

	/**
	 * Batch form: one request is sent, and the single parsed reply is split by the pairs
	 * (table[i], record[i]). For table={"A",null} and record={"r","s"}, ret[0] holds the tables
	 * named A and ret[1] stays null.
	 */
	protected static AttrTable[][] getRequest(HttpClient client, String topGroup, String[] table, String[] record, AttrTable[] attr)
	{
		try
		{
			if (table == null)
			{
				return null;
			}
			if (record == null)
			{
				return null;
			}
			// The two arrays must pair up one to one; a length mismatch returns null before
			// anything is sent.
			if (table.length != record.length)
			{
				return null;
			}

			// 1. トップグループ、テーブル、レコードを指定して問い合わせ
			// <getRequest>を送る
			XmlTxDoc xmlTxDoc = new XmlTxDoc("getRequest", topGroup, attr); // getRequest的利用法
			byte[] response = null;
			try
			{
				response = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + xmlTxDoc.toXml()).getBytes("UTF8"));
			}
			catch (UnsupportedEncodingException ex)
			{
				response = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + xmlTxDoc.toXml()).getBytes());
			}
			if (response == null)
			{
				// 結果を得られなかった場合
				return null;
			}
			XmlObject rx = new XmlAnalyst(response).getXmlTop();
			if (rx == null)
			{
				return null;
			}
			XmlRxDoc data = new XmlRxDoc(rx);

			String command = data.getCommand();
			if (command == null)
			{
				return null;
			}
			else
			{
				if (command.toUpperCase().indexOf(ERROR) != -1)
				{
					return null;
				}
			}
			
			// 2. 返事を利用し、テーブルごとに取り出す
			AttrTable[][] ret = new AttrTable[table.length][];
			for (int i = 0; i < table.length; i++)
			{
				String onetable = table[i];
				String onerecord = record[i];

				// A pair with a null name is skipped and leaves its slot null, so callers must
				// check each entry.
				if (onetable == null)
				{
					continue;
				}
				if (onerecord == null)
				{
					continue;
				}
				// Each pair is read from the same reply; a table name that does not appear gives
				// an empty array, not null.
				ret[i] = data.getAttrTable(topGroup, onetable, onerecord);
			}
			return ret;
		}
		catch (RuntimeException ex)
		{
			return null;
		}
	}

	/**
	 * Record form: sends the records for group and returns each element named group directly under
	 * the base path of the reply, one AttrRecord per element.
	 */
	protected static AttrRecord[] getRequest(HttpClient client, String group, AttrRecord[] record)
	{
		try
		{
			// 1. グループを指定して問い合わせ
			// <getRequest>を送る
			XmlTxDoc xmlTxDoc = new XmlTxDoc("getRequest", group, record);
			byte[] response = null;
			try
			{
				response = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + xmlTxDoc.toXml()).getBytes("UTF8"));
			}
			catch (UnsupportedEncodingException ex)
			{
				response = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + xmlTxDoc.toXml()).getBytes());
			}
			if (response == null)
			{
				// 結果を得られなかった場合
				return null;
			}
			XmlObject rx = new XmlAnalyst(response).getXmlTop();
			if (rx == null)
			{
				return null;
			}
			XmlRxDoc data = new XmlRxDoc(rx);

			String command = data.getCommand();
			if (command == null)
			{
				return null;
			}
			else
			{
				if (command.toUpperCase().indexOf(ERROR) != -1)
				{
					return null;
				}
			}
			
			// 2. 返事を利用する
			return data.getAttrRecord(group);
		}
		catch (RuntimeException ex)
		{
			return null;
		}
	}

	/**
	 * Sends a setRequest and returns the Command text of the reply as is. It does not check that
	 * text for ERROR, so the caller must.
	 */
	protected static String setRequest(HttpClient client, String group, AttrTable[] data)
	{
		try
		{
			// 1. <setRequest>を送る
			XmlTxDoc tx = new XmlTxDoc("setRequest", group, data);
			byte[] rx_data = null;
			try
			{
				rx_data = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + tx.toXml()).getBytes("UTF8"));
			}
			catch (UnsupportedEncodingException ex)
			{
				rx_data = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + tx.toXml()).getBytes());
			}
			if (rx_data == null)
			{
				// 結果を得られなかった場合
				return null;
			}
			// Unlike the get methods, the reply is read through XmlSearch with the path Packet and
			// the tag Command instead of XmlRxDoc.
			XmlObject rx = (new XmlSearch(new String[]{"Packet"}, "Command", rx_data)).getXmlObj();
			if (rx == null)
			{
				return null;
			}
			return rx.getTagText();
		}
		catch (RuntimeException ex)
		{
			return null;
		}
	}
	
	/**
	 * Sends a setRequest under tag and returns the elements named record under tag, with their
	 * children named recordtag as records. The Command is not checked here, so an error reply
	 * yields whatever tables it holds.
	 */
	protected static AttrTable[] setResponse(HttpClient client, String tag, String record, String recordtag, AttrTable[] data)
	{
		try
		{
			// 1. <setRequest>を送る
			XmlTxDoc tx = new XmlTxDoc("setRequest", tag, data);
			byte[] rx_data = null;
			try
			{
				rx_data = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + tx.toXml()).getBytes("UTF8"));
			}
			catch (UnsupportedEncodingException ex)
			{
				rx_data = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + tx.toXml()).getBytes());
			}
			if (rx_data == null)
			{
				// 結果を得られなかった場合
				return null;
			}
			XmlObject rx = new XmlAnalyst(rx_data).getXmlTop();
			if (rx == null)
			{
				return null;
			}
			XmlRxDoc data_rx = new XmlRxDoc(rx);

			// The record and recordtag arguments take the table and record slots of getAttrTable.
			return data_rx.getAttrTable(tag, record, recordtag);
		}
		catch (RuntimeException ex)
		{
			return null;
		}
	}
	
	/**
	 * AttrRecord form of the setRequest above, with the same Command-text result.
	 */
	protected static String setRequest(HttpClient client, String group, AttrRecord[] data)
	{
		try
		{
			// 1. <setRequest>を送る
			XmlTxDoc tx = new XmlTxDoc("setRequest", group, data);
			byte[] rx_data = null;
			try
			{
				rx_data = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + tx.toXml()).getBytes("UTF8"));
			}
			catch (UnsupportedEncodingException ex)
			{
				rx_data = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + tx.toXml()).getBytes());
			}
			if (rx_data == null)
			{
				// 結果を得られなかった場合
				return null;
			}
			XmlObject rx = (new XmlSearch(new String[]{"Packet"}, "Command", rx_data)).getXmlObj();
			if (rx == null)
			{
				return null;
			}
			return rx.getTagText();
		}
		catch (RuntimeException ex)
		{
			return null;
		}
	}
	
	/**
	 * AttrRecord form of setResponse. It returns the elements named tag directly under the base
	 * path, without an ERROR check.
	 */
	protected static AttrRecord[] setResponse(HttpClient client, String tag, AttrRecord[] data)
	{
		try
		{
			// 1. <setRequest>を送る
			XmlTxDoc tx = new XmlTxDoc("setRequest", tag, data);
			byte[] rx_data = null;
			try
			{
				rx_data = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + tx.toXml()).getBytes("UTF8"));
			}
			catch (UnsupportedEncodingException ex)
			{
				rx_data = client.sendXML(
					("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" + tx.toXml()).getBytes());
			}
			if (rx_data == null)
			{
				// 結果を得られなかった場合
				return null;
			}
			XmlObject rx = new XmlAnalyst(rx_data).getXmlTop();
			if (rx == null)
			{
				return null;
			}
			XmlRxDoc data_rx = new XmlRxDoc(rx);

			return data_rx.getAttrRecord(tag);
		}
		catch (RuntimeException ex)
		{
			return null;
		}
	}
	
}
