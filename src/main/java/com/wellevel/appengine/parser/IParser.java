package com.wellevel.appengine.parser;

/**
 * Turns a response body into an instance of the given class.
 */
public interface IParser {
    Object read(Class<?> cls, String text) throws Exception;
}
