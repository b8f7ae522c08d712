package com.sybase.configurator.ui;

/**
 * The interface for a screen to be displayed.  Classes wishing to
 * implement a new UI screen display must implement this interface.
 *
 */
public interface Display
{
    /**
     * Read the input from a screen.
     *
     */
    public byte readScreen();

    /**
     * Return true if there are prompts to display on this screen, access to
     * this method lets the caller determine if this screen should be processed
     * according to the current conditions of the ScreenVars on this Screen.
     */
    public boolean mustDisplay();

    /**
     * Return the direction: forward or back, chosen on this screen.
     */
    public byte getDirection();

    /**
     * Store the entered values into the CfgDictionary.
     *
     */
    public void loadVars();
}
