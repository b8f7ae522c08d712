/*
 * Stand-in for the installer engine's choice of one item on the console: consoleInteraction lists
 * the items by number, marks the chosen one and reads the number of another (an empty answer, or
 * the end of the input, keeps the choice).
 */
package com.installshield.wizardx.ui;

import com.installshield.util.TTYDisplay;

public class ChoiceComponent implements ConsoleUIComponent
{
    private Object[] _items;
    private int _selected;

    public ChoiceComponent(Object[] items, int selectedIndex)
    {
        _items = items;
        _selected = selectedIndex;
    }

    public Object getSelectedItem()
    {
        return _items[_selected];
    }

    public int getSelectedIndex()
    {
        return _selected;
    }

    public void setSelectedIndex(int index)
    {
        _selected = index;
    }

    public void consoleInteraction()
    {
        for (int i = 0; i < _items.length; i++)
            TTYDisplay.print((i == _selected ? "=> " : "   ") + (i + 1) + ") " + _items[i]);
        while (true)
        {
            String answer = TTYDisplay.readLine("Enter a number (empty: " + (_selected + 1) + "): ");
            if (answer == null || answer.trim().length() == 0)
                return;
            try
            {
                int index = Integer.parseInt(answer.trim()) - 1;
                if (index >= 0 && index < _items.length)
                {
                    _selected = index;
                    return;
                }
            }
            catch (NumberFormatException e)
            {
            }
            TTYDisplay.print(answer.trim() + " is not the number of an item.");
        }
    }
}
