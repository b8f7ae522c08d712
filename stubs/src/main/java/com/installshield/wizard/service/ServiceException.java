/*
 * Stand-in for the installer engine's service exception: a service is missing or failed.
 */
package com.installshield.wizard.service;

public class ServiceException extends Exception
{
    public ServiceException(String message)
    {
        super(message);
    }
}
