/*
 * Selects which response format ParserFactory parses: XML or JSON.
 */
package com.wellevel.appengine.parser;

public enum ParserType {
    PT_XML,
    PT_JSON
}
