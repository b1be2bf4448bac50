/*
 * Stand-in for the com.microstar.xml parser library, which no registry serves.
 * Only what core/XmlAnalyst and core/XmlSearch use; the parsing is the JDK's SAX parser.
 */
package com.microstar.xml;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/** Reports the events of a document to a HandlerBase. */
public class XmlParser {

    private HandlerBase handler = new HandlerBase();

    public void setHandler(HandlerBase handler) {
        this.handler = handler;
    }

    /**
     * Parses the stream. An exception thrown by the handler comes out unchanged; a parse error
     * goes to the handler's error method and ends the parse.
     */
    public void parse(String systemId, String publicId, InputStream in, String encoding) throws Exception {
        InputSource source = new InputSource(in);
        source.setSystemId(systemId);
        source.setPublicId(publicId);
        if (encoding != null) {
            source.setEncoding(encoding);
        }
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(source, new Adapter());
        } catch (HandlerException e) {
            throw e.cause;
        } catch (SAXParseException e) {
            handler.error(e.getMessage(), e.getSystemId(), e.getLineNumber(), e.getColumnNumber());
        }
    }

    /** Carries a handler's own exception through the SAX parser. */
    private static class HandlerException extends SAXException {

        private static final long serialVersionUID = 1L;

        private final Exception cause;

        HandlerException(Exception cause) {
            this.cause = cause;
        }
    }

    /** Turns SAX events into the handler's calls; text is collected until the next tag. */
    private class Adapter extends DefaultHandler {

        private final StringBuilder text = new StringBuilder();

        private void flushText() throws Exception {
            if (text.length() > 0) {
                char[] ch = text.toString().toCharArray();
                text.setLength(0);
                handler.charData(ch, 0, ch.length);
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
            try {
                flushText();
                for (int i = 0; i < attrs.getLength(); i++) {
                    handler.attribute(attrs.getQName(i), attrs.getValue(i), true);
                }
                handler.startElement(qName);
            } catch (Exception e) {
                throw new HandlerException(e);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            try {
                flushText();
                handler.endElement(qName);
            } catch (Exception e) {
                throw new HandlerException(e);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            text.append(ch, start, length);
        }
    }
}
