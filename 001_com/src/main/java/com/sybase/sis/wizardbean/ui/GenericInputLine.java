package com.sybase.sis.wizardbean.ui;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizardx.ui.ConsoleUIComponent;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * An input line of the suite's panels: a label and a text field (its mnemonic on the label) in
 * the GUI, a question on the console whose empty answer keeps the text. Its field sizes are
 * column counts.
 */
public class GenericInputLine extends JPanel implements ConsoleUIComponent {
    public static final int FIELD_SIZE_SMALL = 9;
    public static final int FIELD_SIZE_MEDIUM = 14;
    public static final int FIELD_SIZE_LARGE = 30;

    private String _label = null;
    private String _text = null;
    private int _size = FIELD_SIZE_MEDIUM;
    private char _mnemonic = 0;
    private JTextField _field = null;

    /** A line of the label with the text (null: empty) in a field of the size. */
    public GenericInputLine(String label, String text, int size, char mnemonic, WizardPanel panel) {
        _label = label;
        // A null text becomes "", so getInputText never returns null before the field exists.
        _text = text == null ? "" : text;
        _size = size;
        _mnemonic = mnemonic;
    }

    public String getLabel() {
        return _label;
    }

    public String getInputText() {
        // Once the field exists, its text is the value, so what the user typed is read.
        return _field != null ? _field.getText() : _text;
    }

    public void setInputText(String text) {
        _text = text == null ? "" : text;
        if (_field != null) {
            _field.setText(_text);
        }
    }

    /** Builds the label and the field once. */
    public void createComponentUI() {
        // A second call returns early, so the label and field are not added twice.
        if (_field != null) {
            return;
        }
        _field = new JTextField(_text, _size);
        JLabel label = new JLabel(_label + ":");
        label.setDisplayedMnemonic(_mnemonic);
        // Linking the label lets its mnemonic move focus to the field.
        label.setLabelFor(_field);
        // Label to the west, field to the east, with an 8-pixel gap between them.
        setLayout(new BorderLayout(8, 0));
        add(label, BorderLayout.WEST);
        add(_field, BorderLayout.EAST);
    }

    public void consoleInteraction() {
        // The prompt shows the current text in brackets, e.g. "Name [abc]: ".
        String answer = TTYDisplay.readLine(_label + " [" + getInputText() + "]: ");
        // A null or blank answer keeps the text. Otherwise the answer is stored trimmed.
        if (answer != null && answer.trim().length() > 0) {
            setInputText(answer.trim());
        }
    }
}
