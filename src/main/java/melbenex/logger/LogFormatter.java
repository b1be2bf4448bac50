/*
 * A java.util.logging Formatter that writes one CRLF-terminated line per record: timestamp,
 * bracketed level, then the formatted message. It also gives a fixed banner for the top of the
 * file and blank lines for the end.
 */
package melbenex.logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/*****************************************************************************
 LogFormatter
 
*****************************************************************************/
public class LogFormatter extends Formatter
{
	/**
	 * The timestamp is the time of formatting (new Date()), not the record's own time.
	 * formatMessage fills in any message parameters before the text is appended.
	 */
	public String format( LogRecord record ){
		StringBuffer sb = new StringBuffer();

		//Date time
		sb.append(( new SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" )).format(new Date()));

		//Log level
		sb.append(" [");
		sb.append(record.getLevel());
		sb.append("] ");

		//Log message
		sb.append(formatMessage(record));
		sb.append("\r\n");		
		return sb.toString();
	}

	public String getHead(Handler handler){
		return "*** CSV downloader log *************************\r\n";
	}

	public String getTail(Handler handler){
		return "\r\n\r\n";
	}
}
