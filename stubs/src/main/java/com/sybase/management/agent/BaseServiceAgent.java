/*
 * Replacement for the management framework's base of service agents: an agent controls one
 * service from its agent properties (taken from the service's CIM instance or set directly).
 * setContext(...) sets the agent up (setupProps); startservice() marks it started; getStatus()
 * reports "OK" while isRunning() and "Stopped" otherwise.
 */
package com.sybase.management.agent;

import com.sybase.management.WBEM.CIM.CIMInstance;
import com.sybase.management.WBEM.CIM.Uint32;

import java.io.Serializable;
import java.util.Properties;

public class BaseServiceAgent implements Serializable
{
    protected boolean IS_WINDOWS = System.getProperty("os.name").startsWith("Windows");
    protected boolean _started = false;
    protected String _logFile = null;
    private Properties _properties = new Properties();

    public BaseServiceAgent()
    {
    }

    public BaseServiceAgent(CIMInstance instance)
    {
        _properties.putAll(instance.getProperties());
    }

    public void setAgentProperties(Properties properties)
    {
        _properties.putAll(properties);
    }

    /** The agent property; a required one that is not set is an AgentException. */
    public String getAgentProperty(String name, boolean required) throws AgentException
    {
        String value = _properties.getProperty(name);
        if (value == null && required)
            throw new AgentException("The agent property " + name + " is not set");
        return value;
    }

    /** Sets the agent up in its context (none here): its setupProps. */
    public void setContext(Object context) throws AgentException
    {
        setupProps();
    }

    protected void setupProps() throws AgentException
    {
    }

    public Uint32 startservice() throws AgentException
    {
        _started = true;
        return new Uint32(0L);
    }

    protected boolean isRunning() throws AgentException
    {
        return _started;
    }

    public String getStatus() throws AgentException
    {
        return isRunning() ? "OK" : "Stopped";
    }
}
