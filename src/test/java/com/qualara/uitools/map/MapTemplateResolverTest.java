package com.qualara.uitools.map;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

/** Bytes stored under a name come back through an xibmsmz URL. */
public class MapTemplateResolverTest {

    @Test
    public void storedBytesComeBackThroughTheUrl() throws Exception {
        // Stored under a backslash path; it is found below through the forward-slash URL.
        MapTemplateResolver.getInstance().put("C:\\templates\\table.xml", "<t/>".getBytes("UTF-8"));
        MapTemplateResolver.getInstance().put("C:\\templates\\table.xml", "<u/>".getBytes("UTF-8")); // the first stays
        // changeProtocol drops the colon after the drive letter, as the next line checks.
        URL url = new URL(MapTemplateResolver.changeProtocol("C:/templates/table.xml"));
        assertEquals("xibmsmz:C/templates/table.xml", url.toString());
        for (int i = 0; i < 2; i++) { // the stream is reset for each reader
            InputStream in = url.openStream();
            assertEquals("<t/>", new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test(expected = IOException.class)
    public void unknownNameFails() throws Exception {
        // The resolver is created first so the failure comes from opening an unknown name.
        MapTemplateResolver.getInstance();
        new URL("xibmsmz:nothing/here.xml").openStream();
    }
}
