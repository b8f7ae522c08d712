package com.sybase.sis.wizardbean.ui;

import com.installshield.util.TTYDisplay;
import com.installshield.wizardx.ui.ConsoleUIComponent;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A text of a panel: a label in the GUI, printed as it is on the console.
 */
public class LabelComponent extends JPanel implements ConsoleUIComponent {
    private String _text = null;

    public LabelComponent(String text) {
        _text = text;
        add(new JLabel(text));
    }

    public void consoleInteraction() {
        TTYDisplay.print(_text);
    }
}
