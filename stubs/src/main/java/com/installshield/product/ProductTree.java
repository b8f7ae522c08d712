/*
 * Stand-in for the installer engine's product tree as product beans see it: the product beans of
 * an installer under their root, which holds the product's install location.
 */
package com.installshield.product;

public class ProductTree
{
    private ProductBean _root;

    public ProductTree(ProductBean root)
    {
        _root = root;
    }

    /** The folder the bean installs into: the root's install location, resolved. */
    public String getInstallLocation(ProductBean bean)
    {
        return bean.resolveString(_root.getInstallLocation());
    }
}
