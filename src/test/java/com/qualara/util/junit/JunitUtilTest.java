/*
 * Checks the messages from ArrayCompare's order-insensitive comparison, a marshal and unmarshal
 * round trip of XmlDifferenceRules through Castor, and two Config lookups.
 */
package com.qualara.util.junit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

import com.qualara.util.junit.xml.diffrules.XmlDifferenceRules;

/** ArrayCompare, XmlDifferenceRules with Nodeinfo (Castor), Config. */
public class JunitUtilTest {

    @Test
    public void arrayCompareRulesAndConfig() throws Exception {
        // Order does not count but repeats do: {1,2,2} and {2,1,2} match, which gives null.
        assertNull(ArrayCompare.compareInt(new int[] {1, 2, 2}, new int[] {2, 1, 2}));
        // The message names the first actual element that has no expected partner: the 3 at index
        // 2.
        assertEquals("Actual value at [2]=3 was not expected!", ArrayCompare.compareInt(new int[] {1, 2, 2}, new int[] {2, 1, 3}));
        assertNull(ArrayCompare.compareObj(new Object[] {"a", "b"}, new Object[] {"b", "a"}));
        // Lengths are checked first, and the message gives the first array's length, then the
        // second's.
        assertEquals("Array lengths are different 1 != 2!", ArrayCompare.compareObj(new Object[] {"a"}, new Object[] {"b", "a"}));

        String xml = "<xml-difference-rules ignore-default-rules='true'><annotation>note</annotation>"
            + "<nodeinfo><xpath>/a/b</xpath><rule/></nodeinfo></xml-difference-rules>";
        XmlDifferenceRules rules = XmlDifferenceRules.unmarshal(new StringReader(xml));
        assertTrue(rules.isIgnoreDefaultRules());
        assertEquals("/a/b", rules.getNodeinfo(0).getXpath());
        assertEquals(1, rules.getNodeinfo(0).getRuleCount());
        StringWriter written = new StringWriter();
        // Marshalling and then unmarshalling must keep the annotation, the xpath and the single
        // rule.
        rules.marshal(written);
        XmlDifferenceRules back = XmlDifferenceRules.unmarshal(new StringReader(written.toString()));
        assertEquals("note", back.getAnnotation());
        assertEquals("/a/b", back.getNodeinfo(0).getXpath());
        assertEquals(1, back.getNodeinfo(0).getRuleCount());

        Config.put(Config.TEST_HOST, "example");
        // A host given without a port gets :80 appended.
        assertEquals("example:80", Config.getTestHost());
        Config.put(Config.TEST_DATA_DIR, "data");
        // getTestFile places the file name under the TEST_DATA_DIR folder.
        assertEquals("data", Config.getTestFile("x.xml").getParent());
    }
}
