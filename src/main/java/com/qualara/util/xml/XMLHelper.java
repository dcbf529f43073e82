package com.qualara.util.xml;

/**
 * XMLHelper is a collection of helpful xml-related utilities.
 */
public class XMLHelper {

    /**
     * Only static utilities; protected keeps it from being instantiated outside the package and
     * subclasses.
     */
    protected XMLHelper() {
    }

    /**
     * Returns a version of the provided xml document, but with all invalid
     * characters removed.
     *
     * @param document the xml document to filter
     * @return the filtered document
     */
    public static String filterXML(final String document) {
        StringBuilder builder = new StringBuilder();

        // An empty document yields an empty string.
        for(int i = 0; i < document.length(); i++)
        {
            int codePoint = document.codePointAt(i);
            // A supplementary code point spans two chars, so skip its low surrogate. An unpaired
            // surrogate comes back as itself and is dropped by the check below.
            if (Character.isSupplementaryCodePoint(codePoint))
                i++;

            if (isValidXMLCodePoint(codePoint))
                builder.appendCodePoint(codePoint);
        }

        return builder.toString();
    }

    /**
     * Checks to see if the specified unicode code point is allowed in xml.
     * The base set of valid chars is defined as follows in the XML 1.0 Recommendation:
     * <p/>
     * Char ::= #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
     * <p/>
     * Beyond that, the control characters #x7F-#x84 and #x86-#x9F and the
     * Unicode noncharacters (#xFDD0-#xFDEF and each plane's FFFE and FFFF)
     * are rejected as well.
     *
     * @param codePoint the unicode code point to check
     * @return true if the code point is accepted
     */
    public static boolean isValidXMLCodePoint(int codePoint) {
        // The bounds leave gaps on purpose: 0x7F-0x84 and 0x86-0x9F are excluded while 0x85 stays,
        // and surrogates 0xD800-0xDFFF fall in no range, so they are never accepted.
        return (codePoint == 0x9)
                || (codePoint == 0xA)
                || (codePoint == 0xD)
                || (codePoint >= 0x20 && codePoint < 0x7F)
                || (codePoint > 0x84 && codePoint < 0x86)
                || (codePoint > 0x9F && codePoint <= 0xD7FF)
                || (codePoint >= 0xE000 && codePoint < 0xFDD0)
                || (codePoint > 0xFDEF && codePoint <= 0xFFFD)
                || (codePoint >= 0x10000 && codePoint <= 0x10FFFF
                    && codePoint != 0x1FFFE
                    && codePoint != 0x1FFFF
                    && codePoint != 0x2FFFE
                    && codePoint != 0x2FFFF
                    && codePoint != 0x3FFFE
                    && codePoint != 0x3FFFF
                    && codePoint != 0x4FFFE
                    && codePoint != 0x4FFFF
                    && codePoint != 0x5FFFE
                    && codePoint != 0x5FFFF
                    && codePoint != 0x6FFFE
                    && codePoint != 0x6FFFF
                    && codePoint != 0x7FFFE
                    && codePoint != 0x7FFFF
                    && codePoint != 0x8FFFE
                    && codePoint != 0x8FFFF
                    && codePoint != 0x9FFFE
                    && codePoint != 0x9FFFF
                    && codePoint != 0xAFFFE
                    && codePoint != 0xAFFFF
                    && codePoint != 0xBFFFE
                    && codePoint != 0xBFFFF
                    && codePoint != 0xCFFFE
                    && codePoint != 0xCFFFF
                    && codePoint != 0xDFFFE
                    && codePoint != 0xDFFFF
                    && codePoint != 0xEFFFE
                    && codePoint != 0xEFFFF
                    && codePoint != 0xFFFFE
                    && codePoint != 0xFFFFF
                    && codePoint != 0x10FFFE
                    && codePoint != 0x10FFFF);
    }
}
