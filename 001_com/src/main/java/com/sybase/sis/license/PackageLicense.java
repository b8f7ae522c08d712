/*
 * Parses one PACKAGE line from a license file into a name, a version and component names for the
 * getters; the constructor runs the parse, so an incomplete line leaves the fields null and the
 * list empty.
 */
package com.sybase.sis.license;

import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Category;

public class PackageLicense {
String _pkgName;
String _pkgVersion;
Vector _pkgComps = new Vector();

protected static final Category LOG =Category.getInstance(PackageLicense.class.getName());

public PackageLicense(String pkgLine) {
	parsePackage(pkgLine);
}

public String getPkgName() {
	return _pkgName;
}

public String getPkgVersion() {
	return _pkgVersion;
}

public Vector getPkgComps() {
	return _pkgComps;
}


public void parsePackage(String pkgLine) {

	LOG.debug("to parsePackage\t"+ pkgLine);
	if(!pkgLine.startsWith("PACKAGE"))  {
		LOG.debug("This is not PACKAGE definition" + pkgLine);
		return;
	}
		
	// Quotes and backslashes also split tokens, so PACKAGE pkg X 1.0 Y COMPONENTS="a b" gives name
	// pkg, version 1.0 and components a and b.
	StringTokenizer pkgTK = new StringTokenizer(pkgLine," \"\t\\\n");
	String nxt = null;
	// get PACKAGE
	if(pkgTK.hasMoreTokens())
		nxt = pkgTK.nextToken(); // "PACKAGE"
	else {
		LOG.debug("package definition not complete:"+ pkgLine);
		return;
	}
		// get package name
	if(pkgTK.hasMoreTokens())
		_pkgName = pkgTK.nextToken();
	else
	{
		LOG.debug("package definition not complete:"+ pkgLine);
		return;
	}
		
		 // ignore the node lock
	if(pkgTK.hasMoreTokens())
		nxt = pkgTK.nextToken();
	else
	{
		LOG.debug("package definition not complete:"+ pkgLine);
		return;
	}
		
	// get package version
	if(pkgTK.hasMoreTokens())
		_pkgVersion = pkgTK.nextToken();
	else
	{
		LOG.debug("package definition not complete:"+ pkgLine);
		return;
	}
		
	if(pkgTK.hasMoreTokens())
		nxt = pkgTK.nextToken(); 		
	else
	{
		LOG.debug("package definition not complete:"+ pkgLine);
		return;
	}
			
	// check for components
	if(pkgTK.hasMoreTokens())
		nxt = pkgTK.nextToken();
	else
	{
		LOG.debug("package definition not complete:"+ pkgLine);
		return;
	}

	// COMPONENTS=a, with no quote or space after the sign, stays one token and counts as no
	// component part.
	if(!nxt.equalsIgnoreCase("COMPONENTS=")) {
		// no component part
		LOG.debug("no components in package definition:"+ pkgLine);
		return;
	}	
	
	if(!pkgTK.hasMoreTokens()) {
		LOG.debug("null comps "+ pkgLine);
		return;
	}
		
	// Tokens are appended without clearing the vector, so a second parse adds to the list from the
	// first.
	while(pkgTK.hasMoreTokens()) {
		nxt = pkgTK.nextToken();
		_pkgComps.addElement(nxt);
	}		
		
}
}
