package com.sybase.sis.cim;

import java.util.Vector;

/**
 * A product of this install, as its description gives it: name and version, the id of its
 * managed system element and its features.
 */
public class SWProduct
{
    private ProductID _id;
    private String _mse;
    private Vector _features = new Vector();

    SWProduct(ProductID id, String mse)
    {
        _id = id;
        _mse = mse;
    }

    public ProductID getID()
    {
        return _id;
    }

    /** The id of the product's managed system element. */
    public String getMSEs()
    {
        return _mse;
    }

    Vector getFeatures()
    {
        return _features;
    }
}
