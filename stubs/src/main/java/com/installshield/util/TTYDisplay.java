/*
 * Stand-in for the installer engine's text display: the console that the console mode and the
 * beans write to (standard output).
 */
package com.installshield.util;

public class TTYDisplay
{
    public static void print(String text)
    {
        System.out.println(text);
    }
}
