/*
 * Stand-in for the installer engine's folder input: in the GUI a text field, on the console a
 * question whose empty answer keeps the folder.
 */
package com.installshield.wizardx.ui;

import com.installshield.util.TTYDisplay;

import java.awt.BorderLayout;
import java.awt.TextField;

public class DirectoryInputComponent extends AbstractUIComponent implements ConsoleUIComponent
{
    private String _directory = "";
    private TextField _field = null;

    public String getDirectoryName()
    {
        return _field != null ? _field.getText() : _directory;
    }

    public void setDirectoryName(String directory)
    {
        _directory = directory;
        if (_field != null)
            _field.setText(directory);
    }

    public void createComponentUI()
    {
        if (_field == null)
        {
            _field = new TextField(_directory);
            setLayout(new BorderLayout());
            add(_field, BorderLayout.CENTER);
        }
    }

    public void consoleInteraction()
    {
        String answer = TTYDisplay.readLine("Folder [" + _directory + "]: ");
        if (answer != null && answer.trim().length() > 0)
            _directory = answer.trim();
    }
}
