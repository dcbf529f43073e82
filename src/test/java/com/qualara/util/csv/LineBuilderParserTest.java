/*
 * Checks that a line built with every item quoted splits back into the same items, with the number
 * 3 returned as the string "3". It also checks that an apostrophe inside a field, quoted or not,
 * is kept as plain text.
 */
package com.qualara.util.csv;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LineBuilderParserTest {

    @Test
    public void quotedLineSplitsBackIntoItsItems() {
        String line = LineBuilder.buildQuoted(Arrays.asList("a", "b,c", 3));
        assertEquals("\"a\",\"b,c\",\"3\"", line);

        List<Object> items = new ArrayList<>();
        new LineParser(line).forEachRemaining(items::add);
        assertEquals(Arrays.asList("a", "b,c", "3"), items);
    }

    @Test
    public void anApostropheInsideAFieldIsText() {
        List<Object> items = new ArrayList<>();
        new LineParser("O'Brien,\"it's\",x").forEachRemaining(items::add);
        assertEquals(Arrays.asList("O'Brien", "it's", "x"), items);
    }
}
