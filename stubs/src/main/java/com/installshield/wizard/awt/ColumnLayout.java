/*
 * Stand-in for the installer engine's column layout: the visible components one below the other
 * at their preferred heights, a gap between them, each placed in the column's width by its
 * ColumnConstraints (left aligned by default).
 */
package com.installshield.wizard.awt;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

public class ColumnLayout implements LayoutManager2
{
    private int _gap;
    private Hashtable _constraints = new Hashtable();

    public ColumnLayout(int gap)
    {
        _gap = gap;
    }

    public void addLayoutComponent(Component component, Object constraints)
    {
        if (constraints instanceof ColumnConstraints)
            _constraints.put(component, constraints);
    }

    public void addLayoutComponent(String name, Component component)
    {
    }

    public void removeLayoutComponent(Component component)
    {
        _constraints.remove(component);
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Insets insets = parent.getInsets();
        Dimension size = new Dimension(0, 0);
        Component[] components = parent.getComponents();
        for (int i = 0; i < components.length; i++)
            if (components[i].isVisible())
            {
                Dimension preferred = components[i].getPreferredSize();
                size.width = Math.max(size.width, preferred.width);
                size.height += (size.height > 0 ? _gap : 0) + preferred.height;
            }
        size.width += insets.left + insets.right;
        size.height += insets.top + insets.bottom;
        return size;
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        return preferredLayoutSize(parent);
    }

    public Dimension maximumLayoutSize(Container parent)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void layoutContainer(Container parent)
    {
        Insets insets = parent.getInsets();
        int width = parent.getWidth() - insets.left - insets.right;
        int y = insets.top;
        Component[] components = parent.getComponents();
        for (int i = 0; i < components.length; i++)
            if (components[i].isVisible())
            {
                Dimension preferred = components[i].getPreferredSize();
                ColumnConstraints constraints = (ColumnConstraints) _constraints.get(components[i]);
                int alignment = constraints == null ? ColumnConstraints.LEFT : constraints._alignment;
                int w = alignment == ColumnConstraints.FILL ? width : Math.min(preferred.width, width);
                int x = insets.left + (alignment == ColumnConstraints.CENTER ? (width - w) / 2 : 0);
                components[i].setBounds(x, y, w, preferred.height);
                y += preferred.height + _gap;
            }
    }

    public float getLayoutAlignmentX(Container target)
    {
        return 0f;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0f;
    }

    public void invalidateLayout(Container target)
    {
    }
}
