/*
 * Stand-in for the com.microstar.xml parser library, which no registry serves.
 * Only what core/XmlAnalyst and core/XmlSearch use; the parsing is the JDK's SAX parser.
 */
package com.microstar.xml;

/** Handler with no behaviour of its own; the subclasses override what they need. */
public class HandlerBase {

    /** One call per attribute of a start tag, before startElement. */
    public void attribute(String aname, String value, boolean isSpecified) throws Exception {
    }

    public void startElement(String elname) throws Exception {
    }

    /** Also called for an empty element such as {@code <x/>}. */
    public void endElement(String elname) throws Exception {
    }

    /** The text between two tags, in one call. */
    public void charData(char[] ch, int start, int length) throws Exception {
    }

    /** A parse error; unless overridden it is thrown as an XmlException. */
    public void error(String message, String systemId, int line, int column) throws XmlException {
        throw new XmlException(message + " (" + line + ":" + column + ")");
    }
}
