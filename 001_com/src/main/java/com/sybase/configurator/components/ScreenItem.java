/*
 * Refers to a screen by its id, limited to one OS or to all OSes by default, and writes itself as
 * a self-closing screenitem element.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.utils.Log;
import com.sybase.configurator.utils.OpSys;

public class ScreenItem
{
    private String      osName;
    private String      screenId;

    public ScreenItem()
    {
        osName = OpSys.osToString(OpSys.ALL);
    }

    /**
     * A rejected OS is logged and leaves the previous value, so the all-OS default stays in place.
     */
    public void setOSName(String os)
    {
        if (OpSys.validateOS(os))
        {
            osName = os;
        }
        else
        {
            Log.println("Invalid OS specified for ScreenItem '" + os + "' - request ignored");
        }
    }

    public String getOSName()
    {
        return osName;
    }

    public void setScreenId(String sid)
    {
        screenId = sid;
    }

    public String getScreenId()
    {
        return screenId;
    }

    public String stringify()
    {
        StringBuffer    buf = new StringBuffer();

        buf.append("<screenitem OS=\"" + osName + "\" ID=\"" + screenId + "\"/>\n");
        return buf.toString();
    }

}
