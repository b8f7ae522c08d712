package com.sybase.sis.wizardbean.ui;

import javax.swing.JPanel;

/**
 * An input line of the suite's panels; its field sizes are column counts.
 */
public class GenericInputLine extends JPanel {
    public static final int FIELD_SIZE_LARGE = 30;
}
