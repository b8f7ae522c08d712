package com.sybase.sis.wizardbean.ui;

import java.awt.Color;
import java.awt.Font;

/**
 * The look shared by the suite's panels.
 */
public class UIConstants {
    /** The gap, in pixels, between the rows of a column layout. */
    public static final int SYB_COLUMN_LAYOUT_SPACING = 8;

    /**
     * Panels are painted white with black text; both fonts use the logical Dialog family.
     */
    public static final Color SYB_BACKGROUND_COLOR = Color.white;

    public static final Color SYB_FOREGROUND_COLOR = Color.black;

    public static final Font SYB_HEADING_FONT = new Font(Font.DIALOG, Font.BOLD, 14);

    public static final Font SYB_SUB_HEADING_FONT = new Font(Font.DIALOG, Font.BOLD, 12);
}
