/*
 * Stand-in for the installer engine's product: the root bean of a product installer's product
 * tree, with the product's name.
 */
package com.installshield.product;

public class Product extends ProductBean
{
    private String _name = "";

    public String getName()
    {
        return _name;
    }

    public void setName(String name)
    {
        _name = name;
    }
}
