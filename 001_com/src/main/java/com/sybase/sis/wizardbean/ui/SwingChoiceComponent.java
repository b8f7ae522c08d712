/*
 * The choice state lives in _selected and _enabled, while the buttons in _boxes exist only after
 * createComponentUI. Every setter updates that state and then the buttons if they exist, so
 * setters may run before or after the GUI is built. User input from the buttons or the console
 * goes through changed, which updates the state before it notifies the listeners in the order they
 * were added.
 */
package com.sybase.sis.wizardbean.ui;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.WizardPanel;
import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ChoiceComponentEvent;
import com.installshield.wizardx.ui.ChoiceComponentListener;
import com.installshield.wizardx.ui.ConsoleUIComponent;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A choice of type 1: its items are check boxes in the GUI, each asked on the console (y or n,
 * Enter keeps it; a disabled item is only shown). A choice of type 0 has one item chosen: radio
 * buttons in the GUI, a numbered list on the console. The listeners hear of the user's changes
 * (the item and its new state); setSelectedIndex changes an item without telling them.
 */
public class SwingChoiceComponent extends JPanel implements ConsoleUIComponent {
    private String[] _items = null;
    private boolean[] _selected = null;
    private boolean[] _enabled = null;
    private int _type = 1;
    private char[] _mnemonics = null;
    /**
     * Stays null until createComponentUI, and every use checks that first.
     */
    private AbstractButton[] _boxes = null;
    private Color _foreground = null;
    private Vector _listeners = new Vector();

    /**
     * A single item, unselected and enabled, keeping the field's default type 1.
     */
    public SwingChoiceComponent(String label, int type, boolean gui) {
        _items = new String[] { label };
        _selected = new boolean[] { false };
        _enabled = new boolean[] { true };
    }

    /** A choice of the items of the type, with the items of the indexes selected and their mnemonics. */
    public SwingChoiceComponent(String[] items, int type, int[] selected, char[] mnemonics, WizardPanel panel, boolean gui) {
        _items = items;
        _type = type;
        _mnemonics = mnemonics;
        _selected = new boolean[items.length];
        _enabled = new boolean[items.length];
        Arrays.fill(_enabled, true);
        // Each index must lie within items or an ArrayIndexOutOfBoundsException follows. For type
        // 0 more than one index can be set here, and the console then treats the first as chosen.
        for (int i = 0; i < selected.length; i++) {
            _selected[selected[i]] = true;
        }
    }

    public void setColorScheme(Color foreground, Color background) {
        // The foreground is stored, so boxes built later still get it.
        setForegorund(foreground);
        setBackground(background);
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
        _boxes = new AbstractButton[_items.length];
        // Only radio buttons join the group, so only type 0 items exclude each other.
        ButtonGroup group = new ButtonGroup();
        for (int i = 0; i < _items.length; i++) {
            final int index = i;
            final AbstractButton box = _type == 0 ? new JRadioButton(_items[i], _selected[i]) : new JCheckBox(_items[i], _selected[i]);
            if (_type == 0) {
                group.add(box);
            }
            // mnemonics may be shorter than items, and the items past its end get none.
            if (_mnemonics != null && i < _mnemonics.length) {
                box.setMnemonic(_mnemonics[i]);
            }
            box.setEnabled(_enabled[i]);
            box.setBackground(getBackground());
            if (_foreground != null) {
                box.setForeground(_foreground);
            }
            box.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A click that leaves the state as stored, such as clicking the radio button
                    // already chosen, tells no listener.
                    if (box.isSelected() != _selected[index]) {
                        changed(index, box.isSelected());
                    }
                }
            });
            _boxes[i] = box;
            add(box);
        }
    }

    public void consoleInteraction() {
        if (_type == 0) {
            // With nothing chosen, chosen is -1 and item 0 is offered. Keeping it then gives 0 !=
            // -1, so changed(0, true) still records it.
            int chosen = selectedIndex();
            ChoiceComponent choice = new ChoiceComponent(_items, Math.max(chosen, 0));
            choice.consoleInteraction();
            if (choice.getSelectedIndex() != chosen) {
                changed(choice.getSelectedIndex(), true);
            }
            return;
        }
        for (int i = 0; i < _items.length; i++) {
            String line = (_selected[i] ? "[X] " : "[ ] ") + _items[i];
            if (!_enabled[i]) {
                TTYDisplay.print(line);
                continue;
            }
            String answer = TTYDisplay.readLine(line + " (y/n, Enter keeps it): ");
            // A null answer, at end of input, counts as Enter and keeps the state.
            answer = answer == null ? "" : answer.trim().toLowerCase();
            // Only an answer starting with y or n that differs from the state counts. For a
            // selected item, "yes" does nothing, "no" calls changed(i, false), and "maybe" keeps
            // it.
            if (answer.startsWith("y") != _selected[i] && (answer.startsWith("y") || answer.startsWith("n"))) {
                changed(i, answer.startsWith("y"));
            }
        }
    }

    /** The index of the first item selected, or -1. */
    private int selectedIndex() {
        for (int i = 0; i < _items.length; i++) {
            if (_selected[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * For type 0 all items are cleared first, so exactly one stays selected. The state is set
     * before the listeners run, so isSelected already gives the new value to them.
     */
    private void changed(int index, boolean state) {
        if (_type == 0) {
            Arrays.fill(_selected, false);
        }
        _selected[index] = state;
        ChoiceComponentEvent event = new ChoiceComponentEvent(this, _items[index], state);
        for (int i = 0; i < _listeners.size(); i++) {
            ((ChoiceComponentListener) _listeners.elementAt(i)).choiceComponentStateChanged(event);
        }
    }
}
