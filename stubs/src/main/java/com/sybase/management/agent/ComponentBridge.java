/*
 * Replacement for the management framework's component bridge: the repository record of one
 * service bridge registered for a host (an instance of class Syb_Service).
 */
package com.sybase.management.agent;

import com.sybase.management.WBEM.CIM.CIMInstance;

public class ComponentBridge extends CIMInstance
{
    public static final String CLASS_NAME = "Syb_Service";

    public ComponentBridge(String uri)
    {
        super(CLASS_NAME, uri);
    }
}
