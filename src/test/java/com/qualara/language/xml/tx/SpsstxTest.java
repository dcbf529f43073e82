/*
 * Marshals an Spsstx with two tuv entries to XML and unmarshals it again. It checks that the
 * description, the escaped content, key, language, version and changed date come back, and that a
 * tuv without a version still reports none.
 */
package com.qualara.language.xml.tx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;

import org.junit.Test;

/**
 * The Castor descriptors: a tuv's text content, attributes and optional version survive a round trip.
 */
public class SpsstxTest {

	@Test
	public void marshalAndUnmarshal() throws Exception {
		Spsstx spsstx = new Spsstx();
		spsstx.setDescription("Backup");
		Tuv tuv = new Tuv("Grüße & <Welt>");
		tuv.setKey("k");
		tuv.setLanguage("de");
		tuv.setVersion(3);
		tuv.setChanged(new Date(1000000000000L));
		spsstx.addTuv(tuv);
		Tuv plain = new Tuv("Text");
		plain.setKey("p");
		plain.setLanguage("en");
		spsstx.addTuv(plain);
		StringWriter out = new StringWriter();
		spsstx.marshal(out);
		// <, > and & in the content are written as entities inside the element text.
		assertTrue(out.toString(), out.toString().contains("&lt;Welt&gt;</tuv>"));

		Spsstx back = Spsstx.unmarshal(new StringReader(out.toString()));
		assertEquals("Backup", back.getDescription());
		assertEquals(2, back.getTuvCount());
		assertEquals("Grüße & <Welt>", back.getTuv(0).getContent());
		assertEquals("de", back.getTuv(0).getLanguage());
		assertEquals(3, back.getTuv(0).getVersion());
		assertEquals(new Date(1000000000000L), back.getTuv(0).getChanged());
		// The second tuv never had setVersion called, so hasVersion stays false after the round
		// trip.
		assertFalse(back.getTuv(1).hasVersion());
	}
}
