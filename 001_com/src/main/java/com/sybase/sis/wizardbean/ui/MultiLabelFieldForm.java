package com.sybase.sis.wizardbean.ui;

import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizardx.ui.ConsoleUIComponent;

import java.util.Properties;

import javax.swing.JPanel;

/**
 * A form of input lines: in the GUI one below the other, on the console asked in turn. Its
 * contents are one Properties per line: "Label" (the line's label) and "Field" (its text).
 */
public class MultiLabelFieldForm extends JPanel implements ConsoleUIComponent {
    /**
     * A form made without lines has empty contents, and isFormEmpty is true for it.
     */
    private GenericInputLine[] _lines = new GenericInputLine[0];

    public MultiLabelFieldForm() {
    }

    public MultiLabelFieldForm(GenericInputLine[] lines) {
        setFormContents(lines);
    }

    public void setFormContents(GenericInputLine[] lines) {
        // The array is kept as given, not copied.
        _lines = lines;
    }

    public Properties[] getFormContents() {
        Properties[] contents = new Properties[_lines.length];
        for (int i = 0; i < _lines.length; i++) {
            contents[i] = new Properties();
            contents[i].put("Label", _lines[i].getLabel());
            contents[i].put("Field", _lines[i].getInputText());
        }
        return contents;
    }

    /** The text of the line of the label, or null when there is none. */
    public String getValue(String label) {
        for (int i = 0; i < _lines.length; i++) {
            // Labels are compared exactly. With duplicate labels, the first line wins.
            if (_lines[i].getLabel().equals(label)) {
                return _lines[i].getInputText();
            }
        }
        return null;
    }

    /** Whether no line has a text. */
    public boolean isFormEmpty() {
        return countFilled() == 0;
    }

    /** Whether some line, not every one, has a text. */
    public boolean isFormIncomplete() {
        int filled = countFilled();
        // A form of zero lines is never incomplete.
        return filled > 0 && filled < _lines.length;
    }

    private int countFilled() {
        int filled = 0;
        for (int i = 0; i < _lines.length; i++) {
            // A text of only spaces counts as empty.
            if (_lines[i].getInputText().trim().length() > 0) {
                filled++;
            }
        }
        return filled;
    }

    public void clearForm() {
        for (int i = 0; i < _lines.length; i++) {
            _lines[i].setInputText("");
        }
    }

    /** Puts each entry's Field into the line of its Label. */
    public void fillForm(Properties[] contents) {
        for (int i = 0; i < contents.length; i++) {
            for (int j = 0; j < _lines.length; j++) {
                // Entries whose Label matches no line are ignored. A later entry with the same
                // Label overwrites an earlier one. A missing Field clears the line.
                if (_lines[j].getLabel().equals(contents[i].get("Label"))) {
                    _lines[j].setInputText((String) contents[i].get("Field"));
                }
            }
        }
    }

    public void consoleInteraction() {
        for (int i = 0; i < _lines.length; i++) {
            _lines[i].consoleInteraction();
        }
    }

    public void createComponentUI() {
        setLayout(new ColumnLayout(UIConstants.SYB_COLUMN_LAYOUT_SPACING));
        for (int i = 0; i < _lines.length; i++) {
            _lines[i].createComponentUI();
            // Horizontal fill stretches each line across the column.
            add(_lines[i], ColumnConstraints.createHorizontalFill());
        }
    }
}
