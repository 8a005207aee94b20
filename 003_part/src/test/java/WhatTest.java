/*
 * Captures What.main's standard output and checks it prints exactly three @(#) identification
 * lines, the last one a git revision.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WhatTest {

    @Test
    public void printsThreeIdentificationLines() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            What.main(new String[0]);
        } finally {
            // Restored in finally so that a failing main does not leave later output going into
            // the buffer.
            System.setOut(out);
        }
        String[] lines = buffer.toString().trim().split("\n");
        assertEquals(3, lines.length);
        for (String line : lines) {
            assertTrue(line, line.startsWith("@(#)"));
        }
        assertTrue(lines[2].startsWith("@(#)git-rev:"));
    }
}
