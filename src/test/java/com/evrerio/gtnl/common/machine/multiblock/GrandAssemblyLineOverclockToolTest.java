/*
 * Runs the overclock tool's main method with scripted answers on standard input and captures what
 * it prints. It checks the computed figures for one set of answers, and the messages on standard
 * error for a bad voltage and for input that ends early.
 */
package com.evrerio.gtnl.common.machine.multiblock;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The overclock tool as its README command runs it: answers on standard input, figures on standard output. */
class GrandAssemblyLineOverclockToolTest {

    /**
     * Swaps the three standard streams for in-memory ones, runs the tool, and restores the
     * originals in the finally block, so a failing run cannot leave later tests writing into these
     * buffers.
     */
    private static String[] run(String answers) {
        InputStream in = System.in;
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream stdout = new ByteArrayOutputStream(), stderr = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(answers.getBytes(StandardCharsets.UTF_8)));
            System.setOut(new PrintStream(stdout, true, StandardCharsets.UTF_8));
            System.setErr(new PrintStream(stderr, true, StandardCharsets.UTF_8));
            GrandAssemblyLineOverclockTool.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
            System.setErr(err);
        }
        // Element 0 is what the tool printed to standard output and element 1 what it printed to
        // standard error.
        return new String[] { stdout.toString(StandardCharsets.UTF_8), stderr.toString(StandardCharsets.UTF_8) };
    }

    @Test
    void answersGiveTheOverclockedFigures() {
        // The answers are read in prompt order: EU/t 30, duration 100 ticks, voltage 8192, and
        // then the remaining settings.
        String[] result = run("30\n100\n8192\n1\n1\n1\n0\nn\nn\nn\n1\n");
        // These figures match four steps that each quadruple EU/t and halve duration: 30·4⁴ = 7680
        // fits under 8192 while a fifth step (30720) would not, and 100/2⁴ = 6.25 prints as 6
        // ticks.
        assertTrue(result[0].contains("Overclocks: 4"), result[0]);
        assertTrue(result[0].contains("Final EU/t per parallel: 7680"), result[0]);
        assertTrue(result[0].contains("Final duration: 6 ticks"), result[0]);
        assertEquals("", result[1]);
    }

    @Test
    void badAnswersGetTheToolsOwnErrors() {
        // A voltage that is neither a number nor a known tier name is reported on standard error
        // with the input echoed back.
        assertEquals("Unknown voltage tier or invalid voltage: V", run("30\n100\nV\n")[1].trim());
        // Input that stops after the first answer names the second prompt as the one missing.
        assertTrue(run("30\n").length == 2 && run("30\n")[1].contains("Missing input for: Recipe duration in ticks"));
        // Tier names are accepted as voltages: EV resolves to the same value as GTValues.V[4].
        assertEquals(GrandAssemblyLineOverclockTool.parseVoltage("EV"), gregtech.api.enums.GTValues.V[4]);
    }
}
