/*
 * Builds a fixed screen with three alphanumeric fields for the configuration repository URL, user
 * and password. Each field is prefilled from CfgDictionary when a value exists, and its prompt and
 * tip come from message keys.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.utils.Msgs;

public class ReposScreen extends Screen
{
    public static final String URL_LEN  = "255";
    public static final String USER_LEN = "30";
    public static final String PWD_LEN  = "30";

    public ReposScreen()
    {
        _title = Msgs.getMsg("r1");
        _descr = Msgs.getMsg("r2");
        _help  = Msgs.getMsg("r3");

        // _osName already holds the all-OS value here, because Screen's constructor runs before
        // this body.
        addRepoVar(_osName,URL_LEN, "ConfigRep.URL","r4","r7");
        addRepoVar(_osName,USER_LEN, "ConfigRep.USER","r5","r8");
        addRepoVar(_osName,PWD_LEN, "ConfigRep.PASSWORD","r6","r9");

        // no IF/IFDEF/IFEQ conditions on this screen
        setIfDef (null);
        setIfEq  (null);
        setIfInstalled (null);
    }

    private void addRepoVar(String os, String len, String varName, String prompt, String help)
    {
        ScreenVar sv = new ScreenVar(os, len, "alphanum",
                                     varName, "no",
                                     null, null, "no", "no", "yes", "no", null);

        // A default is added only when the dictionary holds the variable, so a first run shows
        // empty fields.
        if (CfgDictionary.query(varName) != null)
            sv.addDefault(os,CfgDictionary.query(varName));

        sv.setPrompt(os,Msgs.getMsg(prompt));
        sv.setTip(os,Msgs.getMsg(help));
        _vars.addElement(sv);
    }
}
