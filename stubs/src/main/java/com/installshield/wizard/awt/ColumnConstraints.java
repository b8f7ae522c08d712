/*
 * Stand-in for the installer engine's constraints of a ColumnLayout: how a component sits in its
 * row (stretched across the column, centred or at the left).
 */
package com.installshield.wizard.awt;

public class ColumnConstraints
{
    static final int LEFT = 0;
    static final int CENTER = 1;
    static final int FILL = 2;

    final int _alignment;

    private ColumnConstraints(int alignment)
    {
        _alignment = alignment;
    }

    public static ColumnConstraints createHorizontalFill()
    {
        return new ColumnConstraints(FILL);
    }

    public static ColumnConstraints createCenterAlign()
    {
        return new ColumnConstraints(CENTER);
    }

    public static ColumnConstraints createLeftAlign()
    {
        return new ColumnConstraints(LEFT);
    }
}
