/*
 * Holds one component bridge's settings, all fixed in the constructor. The start mode is checked
 * against START_MODES, with AUTOMATIC used for null or unknown values. A given jar path is placed
 * under the SYBASE directory with platform separators, and getJarname strips the directory and
 * extension from that result.
 */
package com.sybase.configurator.components;

import com.sybase.configurator.utils.Log;

import java.io.File;

/**
* Class used for storing component bridge information.
*/
public class Bridge
{
	public static final String AUTOMATIC = "AUTOMATIC";
	public static final String MANUAL    = "MANUAL";
	public static final String DISABLED  = "DISABLED";
	public static final String BOOTMODE_PROP = "com.sybase.ep.mgmt.component.bootup";

	public static final String[] START_MODES =
	{
		AUTOMATIC, MANUAL, DISABLED
	};

	private String _classname	= null;
	private String _name		= null;
	private String _uri			= null;
	private String _comp		= null;
	private String _type		= null;
	private String _startup		= AUTOMATIC;
	private String _varName		= null;
	private String _jarfile		= null;

	public Bridge(String classname, String name, String uri, String comp,
				  String type, String startup, String varName, String jarfile)
	{
		_classname			= classname;
		_name				= name;
		_uri				= uri;
		_comp				= comp;
		_type				= type;
		_startup			= validateStart(startup);
		_varName			= varName;
		final String SYBASE	= CfgDictionary.query("SYBASE");
		if(jarfile != null)
		{
			// The jar path is read as relative with '/' separators; with separator '\',
			// "lib/a.jar" becomes SYBASE + "\lib\a.jar".
			_jarfile = SYBASE + File.separator +
			jarfile.replace('/', File.separator.charAt(0));
		}
	}

	public String getClassName() { return _classname; }
	public String getName()		{ return _name; }
	public String getURI() 		{ return _uri; }
	public String getCompName() { return _comp; }
	public String getType() 	{ return _type; }
	public String getStartup()	{ return _startup; }
	public String getVarName()	{ return _varName; }
	public String getJarfile()	{ return _jarfile; }

	public String getJarname()
	{
		String name = null;
		if(_jarfile != null)
		{
			int start = _jarfile.lastIndexOf(File.separator);
			// The name starts after the last separator, or at 0 if there is none.
			start = (start != -1) ? start+1 : 0;
			int end = _jarfile.lastIndexOf('.');
			// A dot in a directory name or no dot at all cuts nothing: "/a.b/c" gives "c", while
			// "/x/lib.jar" gives "lib".
			end = (end != -1 && end > start) ? end : _jarfile.length();
			name = _jarfile.substring(start, end);
		}

		return name;
	}

	private String validateStart(String start)
	{
		if(start == null) return AUTOMATIC;
		// Matching is case-sensitive, so "manual" is logged as invalid and becomes AUTOMATIC.
		for(int i=0; i<START_MODES.length; ++i)
		{
			if(START_MODES[i].equals(start)) return start;
		}
		Log.println("Invalid start mode for componentbridge: "+start);
		return AUTOMATIC;
	}
}
