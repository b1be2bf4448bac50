/*
 * A static front for one java.util.logging Logger. setLogger either turns all logging off, for an
 * empty name, or attaches a rotating file handler that uses LogFormatter and sets the logger to
 * WARNING. info, err and debug pass messages to log at INFO, WARNING and FINE. With WARNING set,
 * only err output passes the level check after setLogger.
 */
package melbenex.logger;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

/*****************************************************************************
 Logout
 *****************************************************************************/
public class Logout {
    private static final String DEFAULT_LOGGING_NAME = "base.logging";
    
    private static Logger logger = Logger.getLogger(DEFAULT_LOGGING_NAME);
    private static boolean m_bLogFlg = true;
    
    /**
     * Only setLogger reads this field. Inside log, the parameter of the same name shadows it.
     */
    private static Level level = Level.WARNING;

    static public void setLogger(String loggingName, boolean bAppend){
	// An empty name turns logging off, and no code here turns it back on. A null name throws
	// NullPointerException.
	if (loggingName.isEmpty())
	{
	    m_bLogFlg = false;
	    return ;
	}
	
        FileHandler handler = null;
        try {
            logger = Logger.getLogger(loggingName);
            // The name is used as the file pattern, with a 50000-byte size limit and 2 rotating
            // files. bAppend decides whether an existing file is kept.
            handler = new FileHandler(loggingName, 50000, 2, bAppend);
            handler.setFormatter(new LogFormatter());
            logger.addHandler(handler);
            logger.setLevel(level);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    static public void log(Level level, String msg) {
        // Once setLogger has seen an empty name, every call returns here without logging.
        if (!m_bLogFlg) {
            return;
        }
        logger.log(level, msg);
    }
    
    static public void info(String msg) {
        log(Level.INFO, msg);
    }
    
    static public void err(String msg) {
        log(Level.WARNING, msg);
    }
    
    static public void debug(String msg) {
    	log(Level.FINE, msg);
    }
    
}
