/*
 * Stand-in for the com.microstar.xml parser library, which no registry serves.
 * Only what core/XmlAnalyst and core/XmlSearch use; the parsing is the JDK's SAX parser.
 */
package com.microstar.xml;

/** A parse error reported through HandlerBase.error. */
public class XmlException extends Exception {

    private static final long serialVersionUID = 1L;

    public XmlException(String message) {
        super(message);
    }
}
