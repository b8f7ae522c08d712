/*
 * Translates tags that start with U or u followed by a digit into locale-specific strings from the
 * cfg_tags resource bundle. One shared instance, built in the static block, loads the bundle. Any
 * other input, a missing bundle or a failed lookup returns the tag unchanged.
 */
package com.sybase.configurator.utils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class to translate registered XML content 
 * tags into a Locale specific String object
 */
public class CfgTags
{
	public final static String PROPERTIESNAME = "cfg_tags";
	public final static char TAGPREFIX = 'U';

	private static CfgTags tags = null;
	static
	{
		tags = new CfgTags();
	}
	
	private ResourceBundle rb = null;
	
	public CfgTags()
	{
	    try
	    {
			rb = ResourceBundle.getBundle(PROPERTIESNAME, Locale.getDefault());
	    }
	    catch (java.util.MissingResourceException MRE)
	    {
			Log.println( "CfgTags Initialization Error: " + MRE.getMessage() );
	    }
	}
	
	/**
	 * Translate Tag and return associated string
	 */
	public static String getTag( String tag )
	{
		String result = null;
		
		// Both the letter test and the digit test must pass. For example, "u12" is looked up,
		// while "U" alone or "UX1" is returned as is.
		if ( tag != null && tag.length() > 1 && 
		     Character.toUpperCase( tag.charAt( 0 ) ) == TAGPREFIX &&
		     Character.isDigit( tag.charAt( 1 ) ) )
		{
			try
			{
				if ( tags.rb == null )
				{
					result = tag;
				}
				else
				{
					result = tags.rb.getString( tag );
				}
				
				Log.printTrace( "Translated '" + tag + "' to '" + result + "'" );
			}
				catch ( Exception E )
			{
				Log.printTrace( "Unable to localize tag '" + tag + "'" );
				Log.printTrace( "\tReason: " + E.getMessage() );
				
				result = tag;
			}
			catch ( Error E )
			{
				Log.printTrace( "Unable to localize tag '" + tag + "'" );
				Log.printTrace( "\tReason: " + E.getMessage() );
				
				result = tag;
			}
		}
		else
		{
			result = tag;
		}

		return( result );
	}
}
