/*
 * Replacement for the old XML parser library's SAX1 parser, which no registry serves. It hands
 * on to the JDK's own SAX parser.
 */
package com.sun.xml.parser;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.helpers.XMLReaderAdapter;

public class Parser extends XMLReaderAdapter
{
    public Parser() throws Exception
    {
        super(SAXParserFactory.newInstance().newSAXParser().getXMLReader());
    }
}
