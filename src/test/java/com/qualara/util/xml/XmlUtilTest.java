package com.qualara.util.xml;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

import com.qualara.util.ui.DurationFormat;
import com.qualara.util.ws.ServiceURL;

/** DurationFormat, ServiceURL, XMLHelper.filterXML, XPathHelper and XpathOfNode. */
public class XmlUtilTest {

    @Test
    public void formatsUrlsAndXml() throws Exception {
        DurationFormat durations = new DurationFormat();
        assertEquals("1.5s", durations.format(1500));
        assertEquals("01:02:03 hh:mm:ss", durations.format(3723000));
        assertEquals("2d 00:00:01 hh:mm:ss", durations.format(2 * 86400000L + 1000));

        assertEquals(new URL("http://host:8080/svc"), new ServiceURL("host:8080").createURL("svc"));
        assertEquals(new URL("https://host/svc"), new ServiceURL("https://host/").createURL("svc"));

        assertEquals("a\tb\uD83D\uDE00c", XMLHelper.filterXML("a\u0001\tb\uFFFE\uD83D\uDE00c\u0086"));

        File file = File.createTempFile("util_xpath", ".xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "<Element1><Element2 Count=\"0\"><Value>old</Value></Element2></Element1>");
        XPathHelper helper = new XPathHelper(file);
        assertEquals("0", helper.getNodeValue("/Element1/Element2/@Count"));
        helper.setAttributeValue("/Element1/Element2/@Count", "7");
        helper.setElementValue("/Element1/Element2/Value", "new");
        helper.save();
        XPathHelper reread = new XPathHelper(file);
        assertEquals("7", reread.getNodeValue("/Element1/Element2/@Count"));
        assertEquals("new", reread.getNodeValue("/Element1/Element2/Value"));
        assertEquals("/Element1/Element2/@Count", XpathOfNode.toXpath(reread.getNode("/Element1/Element2/@Count")));
    }
}
