/*
 * Stand-in for the installer engine's product feature: a part of a product that the user can
 * choose (its active flag), with its display name and the bytes its files take. The product
 * actions below an inactive feature are not installed.
 */
package com.installshield.product;

public class ProductFeature extends ProductBean
{
    private String _displayName = "";
    private long _requiredBytes = 0;

    public String getDisplayName()
    {
        return _displayName;
    }

    public void setDisplayName(String displayName)
    {
        _displayName = displayName;
    }

    public long getRequiredBytes()
    {
        return _requiredBytes;
    }

    public void setRequiredBytes(long requiredBytes)
    {
        _requiredBytes = requiredBytes;
    }
}
