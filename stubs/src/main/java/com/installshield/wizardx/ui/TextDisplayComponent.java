/*
 * Stand-in for the installer engine's text display of a panel: a read-only text area, with a
 * border when asked. The display type is kept; the stand-in shows plain text.
 */
package com.installshield.wizardx.ui;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class TextDisplayComponent extends AbstractUIComponent
{
    private int _displayType = 0;
    private boolean _showBorder = false;
    private String _text = "";
    private Frame _frame = null;
    private JTextArea _area = null;

    public void setDisplayType(int displayType)
    {
        _displayType = displayType;
    }

    public void setShowBorder(boolean showBorder)
    {
        _showBorder = showBorder;
    }

    /** The frame of the wizard that the component is shown in. */
    public void setAWTWizardContainer(Frame frame)
    {
        _frame = frame;
    }

    public void setText(String text)
    {
        _text = text;
        if (_area != null)
            _area.setText(text);
    }

    public void createComponentUI()
    {
        _area = new JTextArea(_text);
        _area.setEditable(false);
        _area.setLineWrap(true);
        _area.setWrapStyleWord(true);
        JScrollPane scroller = new JScrollPane(_area);
        if (!_showBorder)
            scroller.setBorder(BorderFactory.createEmptyBorder());
        setLayout(new BorderLayout());
        add(scroller, BorderLayout.CENTER);
    }
}
