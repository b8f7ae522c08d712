/*
 * Stand-in for the installer engine's dynamic product reference: a product reference of a suite
 * whose product installer (its installer path) is found at run time; its installLocation is the
 * product's folder below the suite's.
 */
package com.installshield.product;

public class DynamicProductReference extends ProductReference
{
}
