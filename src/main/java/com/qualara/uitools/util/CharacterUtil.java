package com.qualara.uitools.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Static helpers for quoting, right-trimming, charset lookup by locale, and byte order mark
 * detection.
 */
public class CharacterUtil {
    /** Lookup table from isocode to charset */
    static private HashMap<String, String> sLangToCharset = new HashMap<String, String>();

    /**
     * Removes the surrounding quotes from a quoted string, collapsing doubled internal quotes.
     * 
     * @param s
     *            the quoted string.
     * @return the unquoted string, or an empty string for null or empty input.
     */
    public static String unSmartQuote(String s) {
        // Null or empty input returns "", not a pair of quotes.
        if (s == null || s.length() == 0) {
            return "";
        }
        char quoteType = s.charAt(0);
        // A string that does not start with a quote is returned unchanged. With assertions
        // enabled, AssertionError is raised first.
        if (quoteType != '\'' && quoteType != '\"') {
            // This is not a quoted string.
            assert(false);
            return s;
        }
        StringBuffer sb = new StringBuffer();
        StringCharacterIterator sci = new StringCharacterIterator(s);
        // Starts after the opening quote. Example: 'it''s' gives it's, and 'ab' x gives ab,
        // because reading stops at the first unpaired quote and the rest is dropped. Without a
        // closing quote, everything after the opening quote is returned.
        for (char ch = sci.setIndex(1); ch != CharacterIterator.DONE; ch = sci.next()) {
            if (ch == quoteType) {
                // A doubled quote stands for one quote character. The first is appended, and the
                // loop's next() skips the second.
                char ch1 = sci.next();
                if (ch != ch1) {
                    sci.previous();
                    break;
                }
            }
            sb.append(ch);
        }

        return sb.toString();
    }

    /**
     * Returns a "smart quoted" string.
     * 
     * @description The rules for smart quoting use single quotes, unless there is an internal
     *              single quote. If the internal string has both single and double quotes, the
     *              internal single quotes will be doubled up.
     * @param s
     *            the string to be made smart quoted.
     * @return the smart quoted string.
     */
    public static String smartQuote(String s) {
        // Unlike the two-argument form, null or empty input gives a pair of quotes, ''.
        if (s == null || s.length() == 0) {
            return "''";
        }

        StringBuffer sb = new StringBuffer();
        // Examples: abc gives 'abc', it's gives "it's", and it's "x" gives 'it''s "x"'.
        if (s.contains("'") && s.contains("\"")) {
            sb.append("'");
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\'') {
                    sb.append('\'');
                }
                sb.append(c);
            }
            sb.append("'");
        } else if (s.contains("'") && !s.contains("\"")) {
            sb.append("\"").append(s).append("\"");
        } else {
            sb.append("'").append(s).append("'");
        }

        return sb.toString();
    }

    /**
     * Returns a "smart quoted" string.
     * 
     * @description The rules for smart quoting use single quotes, unless there is an internal
     *              single quote. If the internal string has both single and double quotes, the
     *              internal single quotes will be doubled up.
     * @param s
     *            the string to be made smart quoted.
     * @param smartQuote
     *            false delegates to smartQuote(String); true quotes the string here. In both
     *            cases null or empty input returns an empty string.
     * @return the smart quoted string.
     */
    public static String smartQuote(String s, boolean smartQuote) {
        // Null and empty input give "" here, not '', for both values of smartQuote.
        if (s == null || s.length() == 0) {
            return "";
        }

        if (!smartQuote) {
            // false delegates, which gives the same result as the branch below for non-empty
            // input.
            return smartQuote(s);
        }

        StringBuffer sb = new StringBuffer();
        if (s.contains("'") && s.contains("\"")) {
            sb.append("'");
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '\'') {
                    sb.append('\'');
                }
                sb.append(c);
            }
            sb.append("'");
        } else if (s.contains("'")) {
            sb.append("\"");
            sb.append(s);
            sb.append("\"");
        } else {
            sb.append("'");
            sb.append(s);
            sb.append("'");
        }

        return sb.toString();
    }

    /**
     * Translates the character data in the specified CharacterIterator into a String.
     * 
     * @param ci
     *            the CharacterIterator that provides access to the character data to be
     *            translated into a string.
     * @return the string containing the text from the CharacterIterator.
     * 
     * @internal
     */
    public static String characterIteratorToString(CharacterIterator ci) {
        // Null gives null.
        if (ci == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // first() resets the iterator, so its earlier position is ignored. Afterwards it stands at
        // its end index.
        for (char ch = ci.first(); ch != CharacterIterator.DONE; ch = ci.next()) {
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Maps a Locale to a charset name by its language. Returns the fallback when the language
     * is unknown.
     */
    public static String localeToCharset(Locale locale, String fallback) {
        // The table is filled lazily on first use. An empty map is the signal to fill it.
        if (sLangToCharset.size() == 0) {
            loadLangToCharsetMap();
        }

        // Country-specific entries win: zh_TW gives Big5. zh_CN has no entry and falls back to zh,
        // which gives GB2312. A locale with no country first looks up a key such as "en_", which
        // never matches, then "en".
        String charset = sLangToCharset.get(locale.getLanguage() + "_" + locale.getCountry());
        if (charset == null) {
            charset = sLangToCharset.get(locale.getLanguage());
        }
        // An unknown language returns the caller's fallback, which may be null, and traces the
        // locale.
        if (charset == null) {
            charset = fallback;
            TraceSettings.trace1("Unable to determine character set for locale: "
                    + locale.getDisplayName(), TraceSettings.TRACE_UI);
        }
        return charset;
    }

    /**
     * Trims the specified string of trailing whitespace.
     * 
     * @param s
     *            The string to trim.
     * @return the trimmed string.
     */
    public static String rightTrim(String s) {
        // Null and empty strings are returned as given.
        if (s == null || s.length() == 0) {
            return s;
        }

        // count stays 0 when every character is whitespace, so all-blank input gives "". Example:
        // "ab  \t" gives "ab". Leading whitespace is kept.
        int count = 0;
        for (int i = s.length() - 1; i >= 0; i--) {
            if (!Character.isWhitespace(s.charAt(i))) {
                count = i + 1;
                break;
            }
        }

        return s.substring(0, count);
    }

    /**
     * Utility function for obtaining the encoding of a text file. The returned encoding string
     * reflects the Unicode byte order mark typically contained at the beginning of a Unicode
     * coded text file. If the encoding could not be determined, null is returned.
     *
     * @description DBCS characters use single byte coding when the characters have
     *              corresponding alpha equivalents from the 0x20 through 0x7F character ranges.
     *              As such, no encoding information will indicate the presence of DCBS text.
     * @param stream
     *            the input stream used to get the encoding characters from.
     * @return the Unicode encoding for the file, or null.
     */
    public static String getEncoding(InputStream stream) {
        // Reads up to three bytes and does not push them back. Callers must reset or reopen the
        // stream to read from the start.
        String enc = null;
        byte[] bytes = new byte[3];

        try {
            // Read the first two bytes looking for UTF-16 text.
            int count = stream.read(bytes, 0, 2);

            // Fewer than two bytes read gives null. At end of stream read returns -1.
            if (count <= 1) {
                return enc;
            }

            // FE FF and FF FE are the UTF-16 byte order marks, and EF BB BF is the UTF-8 one.
            if (bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF) {
                enc = "UTF-16BE";
            } else if (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE) {
                enc = "UTF-16LE";
            } else if ((bytes[0] == (byte) 0xEF) && (bytes[1] == (byte) 0xBB)
                    && (stream.read() == 0xBF)) {
                // The third byte is read only when the first two match EF BB. stream.read()
                // returns an unsigned int, so it is compared with 0xBF without a byte cast.
                enc = "UTF-8";
            }
        } catch (IOException ioe) {
            // A read error gives null after the stack trace is printed.
            ioe.printStackTrace();
            return enc;
        }

        return enc;
    }

    /** Initialize the Locale to Charset mapping */
    static private void loadLangToCharsetMap() {
        // Keys are ISO 639 language codes, plus language_country keys where one language needs
        // different charsets by country.
        sLangToCharset.put("ar", "ISO-8859-6");// Arabic
        sLangToCharset.put("be", "ISO-8859-5");// Belarusian
        sLangToCharset.put("bg", "ISO-8859-5");// Bulgarian
        sLangToCharset.put("ca", "ISO-8859-1");// Catalan
        sLangToCharset.put("cs", "ISO-8859-2");// Czech
        sLangToCharset.put("da", "ISO-8859-1");// Danish
        sLangToCharset.put("de", "ISO-8859-1");// Deutsch

        sLangToCharset.put("el", "ISO-8859-7");// Greek
        sLangToCharset.put("en", "ISO-8859-1");// English
        sLangToCharset.put("es", "ISO-8859-1");// Spanish
        sLangToCharset.put("et", "ISO-8859-1");// Estonian
        sLangToCharset.put("fi", "ISO-8859-1");// Finnish
        sLangToCharset.put("fr", "ISO-8859-1");// French
        sLangToCharset.put("he", "ISO-8859-8");// Hebrew
        sLangToCharset.put("hr", "ISO-8859-2");// Croatian
        sLangToCharset.put("hu", "ISO-8859-2");// Hungarian
        sLangToCharset.put("is", "ISO-8859-1");// Icelandic
        sLangToCharset.put("it", "ISO-8859-1");// Italian
        // he and iw are both Hebrew codes, so either form returned by Locale.getLanguage()
        // matches.
        sLangToCharset.put("iw", "ISO-8859-8");// Hebrew
        sLangToCharset.put("ja", "Shift_JIS");// Japanese
        sLangToCharset.put("ko", "EUC-KR");// Korean
        sLangToCharset.put("lt", "ISO-8859-2");// Lithuanian
        sLangToCharset.put("lv", "ISO-8859-2");// Latvian
        sLangToCharset.put("mk", "ISO-8859-5");// Macedonian
        sLangToCharset.put("nl", "ISO-8859-1");// Dutch
        sLangToCharset.put("no", "ISO-8859-1");// Norwegian
        sLangToCharset.put("pl", "windows-1250");
        sLangToCharset.put("pt", "ISO-8859-1");// Portuguese
        sLangToCharset.put("ro", "ISO-8859-2");// Romanian
        sLangToCharset.put("ru", "ISO-8859-5");// Russian
        sLangToCharset.put("sh", "ISO-8859-5");// Serbo-Croatian
        sLangToCharset.put("sk", "ISO-8859-2");// Slovak
        sLangToCharset.put("sl", "ISO-8859-2");// Slovenian
        sLangToCharset.put("sq", "ISO-8859-2");// Albanian
        sLangToCharset.put("sr", "ISO-8859-5");// Serbian
        sLangToCharset.put("sv", "ISO-8859-1");// Swedish
        sLangToCharset.put("tr", "ISO-8859-9");// Turkish
        sLangToCharset.put("uk", "ISO-8859-5");// Ukrainian
        sLangToCharset.put("zh", "GB2312");// Chinese (China PRC)
        sLangToCharset.put("zh_TW", "Big5");// Chinese (Taiwan)
        sLangToCharset.put("zh_HK", "Big5");// Chinese (Hong Kong)
    }
}
