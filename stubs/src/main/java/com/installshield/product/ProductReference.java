/*
 * Stand-in for the installer engine's product reference: a product bean of a suite that includes
 * a product installer, named by its installer path.
 */
package com.installshield.product;

public class ProductReference extends ProductBean
{
    private String _installer;

    public String getInstaller()
    {
        return _installer;
    }

    public void setInstaller(String installer)
    {
        _installer = installer;
    }
}
