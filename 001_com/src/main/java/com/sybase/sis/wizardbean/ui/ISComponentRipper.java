package com.sybase.sis.wizardbean.ui;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

/**
 * Finds the components of a kind inside the engine's stock panels.
 */
public class ISComponentRipper {
    /** Every component below the container that is an instance of the class, depth first. */
    public static Vector getAllInstances(Class kind, Container root) {
        Vector found = new Vector();
        Component[] children = root.getComponents();
        for (int i = 0; i < children.length; i++) {
            // A match is still searched when it is a container too, so it comes before its own
            // matches. The order is depth first.
            if (kind.isInstance(children[i])) {
                found.addElement(children[i]);
            }
            if (children[i] instanceof Container) {
                found.addAll(getAllInstances(kind, (Container) children[i]));
            }
        }
        return found;
    }
}
