/*
 * Stand-in for the installer engine's text display: the console that the console mode and the
 * beans write to (standard output) and read answers from (standard input).
 */
package com.installshield.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TTYDisplay
{
    public static void print(String text)
    {
        System.out.println(text);
    }

    /** Prints a text that may be longer than a screen. */
    public static void pageText(String text)
    {
        print(text);
    }

    // --- the console mode's answers ---

    /**
     * Prints the prompt and reads a line of standard input, without the line end; null at its end.
     * It reads byte by byte, so nothing past the line is taken from other readers of the input.
     */
    public static String readLine(String prompt)
    {
        System.out.print(prompt);
        System.out.flush();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try
        {
            for (int b; (b = System.in.read()) != '\n';)
            {
                if (b < 0)
                    return line.size() > 0 ? line.toString() : null;
                if (b != '\r')
                    line.write(b);
            }
        }
        catch (IOException e)
        {
            return null;
        }
        return line.toString();
    }
}
