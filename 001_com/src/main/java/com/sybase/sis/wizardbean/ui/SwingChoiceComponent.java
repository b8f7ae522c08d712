package com.sybase.sis.wizardbean.ui;

import com.installshield.util.TTYDisplay;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.installshield.wizardx.ui.ConsoleUIComponent;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * A choice of type 1: its items are check boxes in the GUI, each asked on the console (y or n,
 * Enter keeps it; a disabled item is only shown). The listeners hear of the user's changes;
 * setSelectedIndex changes an item without telling them.
 */
public class SwingChoiceComponent extends JPanel implements ConsoleUIComponent {
    private String[] _items = null;
    private boolean[] _selected = null;
    private boolean[] _enabled = null;
    private JCheckBox[] _boxes = null;
    private Color _foreground = null;
    private Vector _listeners = new Vector();

    public SwingChoiceComponent(String label, int type, boolean gui) {
        _items = new String[] { label };
        _selected = new boolean[] { false };
        _enabled = new boolean[] { true };
    }

    public void addChoiceComponentListener(ChoiceComponentListener listener) {
        _listeners.addElement(listener);
    }

    public void setEnabled(int index, boolean enabled) {
        _enabled[index] = enabled;
        if (_boxes != null) {
            _boxes[index].setEnabled(enabled);
        }
    }

    public void setForegorund(Color color) {
        _foreground = color;
        for (int i = 0; _boxes != null && i < _boxes.length; i++) {
            _boxes[i].setForeground(color);
        }
    }

    public void setBackground(Color color) {
        super.setBackground(color);
        for (int i = 0; _boxes != null && i < _boxes.length; i++) {
            _boxes[i].setBackground(color);
        }
    }

    public boolean isSelected(int index) {
        return _selected[index];
    }

    public void setSelectedIndex(int index, boolean selected) {
        _selected[index] = selected;
        if (_boxes != null) {
            _boxes[index].setSelected(selected);
        }
    }

    /** Builds the check boxes once. */
    public void createComponentUI() {
        if (_boxes != null) {
            return;
        }
        setLayout(new GridLayout(0, 1));
        _boxes = new JCheckBox[_items.length];
        for (int i = 0; i < _items.length; i++) {
            final int index = i;
            final JCheckBox box = new JCheckBox(_items[i], _selected[i]);
            box.setEnabled(_enabled[i]);
            box.setBackground(getBackground());
            if (_foreground != null) {
                box.setForeground(_foreground);
            }
            box.addActionListener(e -> changed(index, box.isSelected()));
            _boxes[i] = box;
            add(box);
        }
    }

    public void consoleInteraction() {
        for (int i = 0; i < _items.length; i++) {
            String line = (_selected[i] ? "[X] " : "[ ] ") + _items[i];
            if (!_enabled[i]) {
                TTYDisplay.print(line);
                continue;
            }
            String answer = TTYDisplay.readLine(line + " (y/n, Enter keeps it): ");
            answer = answer == null ? "" : answer.trim().toLowerCase();
            if (answer.startsWith("y") != _selected[i] && (answer.startsWith("y") || answer.startsWith("n"))) {
                changed(i, answer.startsWith("y"));
            }
        }
    }

    private void changed(int index, boolean state) {
        _selected[index] = state;
        ChoiceComponentEvent event = new ChoiceComponentEvent(this, state);
        for (int i = 0; i < _listeners.size(); i++) {
            ((ChoiceComponentListener) _listeners.elementAt(i)).choiceComponentStateChanged(event);
        }
    }
}
