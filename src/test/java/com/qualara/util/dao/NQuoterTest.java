/*
 * Runs NQuoter.main twice on a one-line SQL script, once capturing standard output and once with
 * -out writing to a file, and expects the same N-prefixed line both times.
 */
package com.qualara.util.dao;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

/** NQuoter prints, or writes with -out, the N-quoted lines. */
public class NQuoterTest {

    /**
     * Only plain string literals gain the N prefix. N'already' keeps a single N, and the doubled
     * quote in it''s stays doubled.
     */
    private static final String QUOTED = "INSERT INTO T VALUES (N'abc',N'it''s',N'already');";

    @Test
    public void printsAndWritesTheNQuotedLines() throws Exception {
        File in = File.createTempFile("util_nquoter", ".sql");
        File out = new File(in.getPath() + ".out");
        in.deleteOnExit();
        out.deleteOnExit();
        Files.writeString(in.toPath(), "INSERT INTO T VALUES ('abc','it''s',N'already');\n");

        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is global, so the finally below restores it even if main throws.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            NQuoter.main(new String[] {in.getPath()});
        } finally {
            System.setOut(stdout);
        }
        assertEquals(QUOTED, printed.toString("UTF-8").trim());

        NQuoter.main(new String[] {in.getPath(), "-out", out.getPath()});
        assertEquals(QUOTED, Files.readString(out.toPath()).trim());
    }
}
