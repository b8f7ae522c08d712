/*
 * Replacement for the management framework's agent exception: a service agent failed.
 */
package com.sybase.management.agent;

public class AgentException extends Exception
{
    public AgentException(String message)
    {
        super(message);
    }
}
