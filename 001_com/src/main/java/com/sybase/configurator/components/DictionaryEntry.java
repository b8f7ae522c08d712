package com.sybase.configurator.components;

/**
 * One dictionary entry of a machine, as CfgDictionary hands it out.
 */
public class DictionaryEntry
{
    private String _machine;
    private String _key;
    private String _value;

    public DictionaryEntry(String machine, String key, String value)
    {
        _machine = machine;
        _key = key;
        _value = value;
    }

    /** The entry in the form that CfgDictionary.varStringToProperties reads back. */
    public String stringify()
    {
        // Each entry ends with the marker, so entries can be joined end to end and split again.
        return _key + "=" + _value + "^$%#";
    }
}
