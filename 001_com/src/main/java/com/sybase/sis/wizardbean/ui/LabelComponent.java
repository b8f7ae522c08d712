package com.sybase.sis.wizardbean.ui;

import com.installshield.util.TTYDisplay;
import com.installshield.wizardx.ui.ConsoleUIComponent;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A text of a panel: a label in the GUI, printed as it is on the console. Made with an alignment,
 * its label is made by initSwingComponents and shown by createComponentUI.
 */
public class LabelComponent extends JPanel implements ConsoleUIComponent {
    public static final int ALIGNMENT_CENTER = JLabel.CENTER;

    private String _text = null;
    private int _alignment = JLabel.LEADING;
    private JLabel _label = null;

    public LabelComponent(String text) {
        _text = text;
        // This form shows its label at once. _label stays null, so getSwingLabelComponent returns
        // null for it.
        add(new JLabel(text));
    }

    public LabelComponent(String text, int alignment) {
        _text = text;
        _alignment = alignment;
    }

    public void initSwingComponents() {
        // Must run before createComponentUI, which adds _label.
        _label = new JLabel(_text, _alignment);
    }

    public JComponent getSwingLabelComponent() {
        return _label;
    }

    public void createComponentUI() {
        setLayout(new BorderLayout());
        add(_label, BorderLayout.CENTER);
    }

    public void consoleInteraction() {
        TTYDisplay.print(_text);
    }
}
