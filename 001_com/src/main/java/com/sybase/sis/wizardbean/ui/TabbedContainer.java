package com.sybase.sis.wizardbean.ui;

import com.installshield.wizardx.ui.ChoiceComponent;
import com.installshield.wizardx.ui.ConsoleUIComponent;
import com.sybase.sis.lang.SISResourceGetter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Components on tabs, one shown at a time: in the GUI a tabbed pane; on the console a choice of
 * the tabs and CONSOLE_DONE_CHOICE, where consoleInteraction(index) shows the tab and asks its
 * component.
 */
public class TabbedContainer extends JPanel {
    public static final String CONSOLE_DONE_CHOICE = SISResourceGetter.getString("console_done_choice");

    /**
     * _titles and _components are parallel: entry i of one belongs to entry i of the other, and
     * addTab always grows both together.
     */
    private Vector _titles = new Vector();
    private Vector _components = new Vector();
    /**
     * Index of the shown tab in both vectors; the change listener keeps it equal to the pane's
     * selection.
     */
    private int _shown = 0;
    private JTabbedPane _pane = null;

    public void addTab(String title, Icon icon, Component component) {
        _titles.addElement(title);
        _components.addElement(component);
    }

    public void initSwingComponents() {
        if (_pane == null) {
            _pane = new JTabbedPane();
            _pane.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    _shown = _pane.getSelectedIndex();
                }
            });
        }
    }

    /** Puts the tabs into the tabbed pane once, the shown one selected. */
    public void createComponentUI() {
        initSwingComponents();
        // Tabs go into the pane only once, so a second call adds no duplicates.
        if (_pane.getTabCount() > 0) {
            return;
        }
        // Copied before any tab is added: adding the first tab to an empty JTabbedPane selects it
        // and fires the change listener, which would reset _shown to 0.
        int shown = _shown;
        for (int i = 0; i < _components.size(); i++) {
            _pane.addTab((String) _titles.elementAt(i), (Component) _components.elementAt(i));
        }
        _pane.setSelectedIndex(shown);
        setLayout(new BorderLayout());
        add(_pane, BorderLayout.CENTER);
    }

    public Component getShownComponent() {
        return (Component) _components.elementAt(_shown);
    }

    public void setShownComponent(Component component) {
        _shown = _components.indexOf(component);
        // Until createComponentUI fills the pane, only _shown is recorded, and it is selected
        // there.
        if (_pane != null && _pane.getTabCount() > 0) {
            _pane.setSelectedIndex(_shown);
        }
    }

    /**
     * The console's choice of the tabs and of CONSOLE_DONE_CHOICE: the shown tab is chosen, and
     * from its second question on an empty answer is CONSOLE_DONE_CHOICE.
     */
    public ChoiceComponent generateConsoleChoiceComponent() {
        // A copy, so CONSOLE_DONE_CHOICE never joins _titles; its index is _titles.size(), e.g. 3
        // with three tabs.
        Vector items = new Vector(_titles);
        items.addElement(CONSOLE_DONE_CHOICE);
        return new ChoiceComponent(items.toArray(), _shown) {
            private boolean _asked = false;

            public void consoleInteraction() {
                // The first question offers the shown tab; every later one offers
                // CONSOLE_DONE_CHOICE.
                if (_asked) {
                    setSelectedIndex(_titles.size());
                }
                _asked = true;
                super.consoleInteraction();
            }
        };
    }

    /** Shows the tab of the index and asks its component on the console. */
    public void consoleInteraction(int index) {
        // The index must be a tab's, from 0 to _titles.size() - 1, not that of
        // CONSOLE_DONE_CHOICE.
        setShownComponent((Component) _components.elementAt(index));
        ((ConsoleUIComponent) getShownComponent()).consoleInteraction();
    }
}
