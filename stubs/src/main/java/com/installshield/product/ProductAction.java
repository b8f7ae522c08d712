/*
 * Stand-in for the installer engine's product action: a product bean that does its work when the
 * product is installed, replaced or uninstalled.
 */
package com.installshield.product;

public class ProductAction extends ProductBean
{
    public void build(ProductBuilderSupport builder)
    {
    }

    public void install(ProductActionSupport support)
    {
    }

    public void uninstall(ProductActionSupport support)
    {
    }

    public void replace(ProductAction old, ProductActionSupport support) throws ProductException
    {
    }
}
