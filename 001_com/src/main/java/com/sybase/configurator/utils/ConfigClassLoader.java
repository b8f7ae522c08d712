/*
 * Loads classes by name, first through the system class loader and otherwise from .class files
 * under a path set by setClassPathExtension. Each class it defines itself is cached in a table
 * keyed by name, but system classes are not cached. loadClass checks the cache, then the system
 * loader, then reads the file bytes, defines the class and resolves it when asked.
 */
package com.sybase.configurator.utils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

public class ConfigClassLoader extends ClassLoader
{
	private Hashtable classes = new Hashtable();
	private String customPath;

	public void setClassPathExtension( String where )
	{
		customPath = where;
	}
	
	private byte[] getClassFromSIDir( String className )
	{
		String replaced = className.replace( '.', java.io.File.separatorChar );
		// customPath is joined with no separator added, so it must end with one. For example, path
		// /x/ and class a.B give /x/a/B.class.
		String realName = customPath + replaced + ".class";

		try
		{
			FileInputStream in = new FileInputStream( realName );
			// Assumes available() gives the whole file and a single read fills the buffer.
			byte[] buffer = new byte[in.available()];
			in.read( buffer );
			in.close();
			return( buffer );
		}
		catch( Exception E )
		{
			Log.println( "getClassFromSIDir cannot find <" + realName + ">" );
			return( null );
		}

	}

	public Class loadClass(String className) throws ClassNotFoundException
	{
		return (loadClass(className, true));
	}
				              
	public synchronized Class loadClass(String className, boolean resolveIt)
				     throws ClassNotFoundException
	{
		Class result;
		byte classData[];

		result = (Class) classes.get( className );
		if( result != null )
		{
				return result;
		}
		
		try
		{
			return( super.findSystemClass( className ) );
		}
		catch (ClassNotFoundException ignored){}

		/* try to load it from our directory */
		if( (classData = getClassFromSIDir( className )) == null )
		{
			throw new ClassNotFoundException();
		}

		result = defineClass( null, classData, 0, classData.length );
		if ( result == null )
		{
			throw new ClassFormatError();
		}

		if ( resolveIt )
		{
			resolveClass( result );
		}

		classes.put( className, result );

		return( result );
	}
}
