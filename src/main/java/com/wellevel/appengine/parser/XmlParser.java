package com.wellevel.appengine.parser;

import org.simpleframework.xml.core.Persister;

/**
 * Simple XML, non-strict: elements the class does not map are skipped.
 */
class XmlParser implements IParser {

    private final Persister persister = new Persister();

    @Override
    public Object read(Class<?> cls, String text) throws Exception {
        return persister.read(cls, text, false);
    }
}
