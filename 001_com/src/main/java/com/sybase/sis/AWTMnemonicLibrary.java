package com.sybase.sis;

import com.installshield.wizardx.panels.ExtendedWizardPanel;

import java.awt.Component;
import java.awt.Container;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;

/**
 * Gives the buttons and choice boxes of a panel distinct Alt-key mnemonics: each, in the order
 * of the panel, gets the first letter or digit of its text that none before it has.
 */
public class AWTMnemonicLibrary
{
    public static void registerAllComponents(ExtendedWizardPanel panel)
    {
        register(panel.getContentPane(), new HashSet());
    }

    /**
     * Walks the tree depth first, so the panel's order is the order of its children; one set is
     * shared by the whole walk.
     */
    private static void register(Component component, Set used)
    {
        // This test must come before the Container one: AbstractButton is itself a Container, and
        // its children are not searched.
        if (component instanceof AbstractButton)
        {
            AbstractButton button = (AbstractButton) component;
            // Upper-casing makes 'a' and 'A' one mnemonic. A button without text gets none.
            String text = button.getText() == null ? "" : button.getText().toUpperCase();
            for (int i = 0; i < text.length(); i++)
                if (Character.isLetterOrDigit(text.charAt(i)) && used.add(Character.valueOf(text.charAt(i))))
                {
                    button.setMnemonic(text.charAt(i));
                    button.setDisplayedMnemonicIndex(i);
                    // Only the first free character is taken. A button whose characters are all
                    // used keeps the mnemonic it had.
                    return;
                }
        }
        else if (component instanceof Container)
        {
            Component[] children = ((Container) component).getComponents();
            for (int i = 0; i < children.length; i++)
                register(children[i], used);
        }
    }
}
