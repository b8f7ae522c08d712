/*
 * Build identifiers; VERSION is built once at class load, so later changes to VersionNo, BuildNo
 * or BuildDate leave it unchanged.
 */
package com.sybase.configurator.utils;

public class Version {
	public static String VersionNo = "2.0";
	public static int BuildNo = 65;
	public static String BuildDate = "16-Jul-2002 10:23:07";
	public static String VERSION =
		"Sybase Uniform Configurator/"
			+ VersionNo
			+ " (Build "
			+ BuildNo
			+ ")/P/Java/SDK 1.2/"
			+ BuildNo
			+ "/OPT/"
			+ BuildDate;
}
