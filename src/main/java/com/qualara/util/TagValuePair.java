/*
 * An immutable pair: both fields are final and set once by the constructor, and either may be
 * null, as nothing checks them.
 */
package com.qualara.util;

/**
 * A tag and its value.
 */
public class TagValuePair {

    private final String m_tag;
    private final String m_value;

    public TagValuePair(String inTag, String inValue) {
        m_tag = inTag;
        m_value = inValue;
    }

    public String getTag() {
        return m_tag;
    }

    public String getValue() {
        return m_value;
    }
}
