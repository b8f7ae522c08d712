/*
 * Stand-in for the installer engine's product exception: a product action failed.
 */
package com.installshield.product;

public class ProductException extends Exception
{
    public ProductException(String message)
    {
        super(message);
    }
}
