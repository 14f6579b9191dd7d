/*
 * Hands out one shared parser per format; any type other than PT_JSON, null included, gets the XML
 * parser.
 */
package com.wellevel.appengine.parser;

public final class ParserFactory {

    private static final IParser XML = new XmlParser();
    private static final IParser JSON = new JsonParser();

    private ParserFactory() {
    }

    public static IParser getParser(ParserType type) {
        return type == ParserType.PT_JSON ? JSON : XML;
    }
}
