/*
 * Stand-in for the installer engine's support object handed to product actions while they install.
 */
package com.installshield.product;

public class ProductActionSupport
{
}
