/*
 * Extracts zip or jar archives into an existing directory. setArgs turns the argument string into
 * a destination, an optional list file, a list of archives and a verbose flag, so it must run
 * before execute. execute checks that the destination is a directory and adds the list file's
 * usable lines to the archive list. It then extracts each archive in turn, reporting a failing
 * archive and carrying on with the next. The result is SUCCESS, FAILURE if any archive failed, or
 * ABORT_REQUEST when the destination or list file cannot be used.
 */
package com.sybase.configurator.command;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
  Extract a Jar file.

  Destination subdirectory must exist.

  Usage: 

  <code>ExtractJar [-D < installDirectory >] [-J < JAR File Name >] [-F < File containing list of Jars to Install >]  [-v]</code>

  To specify multiple entries, use multiple -J arguments, e.g. 
  <code>ExtractJar -D some/wherehouse -J some/thin -J another/thing </code>
 */
public class ExtractJar extends CustomCfgObj
{
	private String _installTo = "";
	private String _inputFile = "";
	/**
	 * Archives to extract, in order: -J values come first, then lines from the -F file, which
	 * execute appends.
	 */
	private Vector _fileList  = new Vector();
	private boolean _verbose = false;
	private boolean _collisions = false;
	private final static String USAGE_MSG = "Usage: ExtractJar [-D <installDirectory>] [-F < file containing a list of files to extract>] [ -J < file to extract>] [-v]\n\t";
	private final static String NO_DEST_ARG = "Missing destination location to -D option";
	private final static String NO_FILE_ARG = "Missing jar file or input file containing list of jar files to -F option";

	/**
	  Implementation of setArgs
	  */
	public void setArgs(String argList)
	{
		// Tokens are split on whitespace, so a path containing a space becomes two tokens.
		StringTokenizer cmdLineArgs = new StringTokenizer(argList);
		String message = "";

		// parse the command line.
		if ( cmdLineArgs.countTokens() > 0 )
		{
			String arg;
			while( cmdLineArgs.hasMoreTokens() )
			{
				arg = cmdLineArgs.nextToken();
				// An option with no value only logs a message, and a repeated -D or -F replaces
				// the earlier value; an unknown token logs the usage text and parsing goes on.
				if ( arg.equals( "-D" ))
				{
					if ( cmdLineArgs.hasMoreTokens() )
					{
						_installTo = cmdLineArgs.nextToken();
					}
					else
					{
						writeLog(NO_DEST_ARG);
					}
				}
				else if ( arg.equals( "-F" ))
				{
					if ( cmdLineArgs.hasMoreTokens() )
					{
						_inputFile = cmdLineArgs.nextToken();
					}
					else
					{
						writeLog(NO_FILE_ARG);
					}
				}
				else if ( arg.equals( "-J" ))
				{
					if ( cmdLineArgs.hasMoreTokens() )
					{
						_fileList.addElement(cmdLineArgs.nextToken());
					}
					else
					{
						writeLog(NO_FILE_ARG);
					}
				}
				else if ( arg.equals( "-v" ))
				{
					_verbose = true;
				}
				else
				{
					writeLog(USAGE_MSG);
				}
			}
		}
	}

	/**
	  Set args from an array.
	  */
	public void setArgs(String [] argList)
	{
		String argString = "";
		for (int i = 0; i < argList.length; i++)
		{
			// Each element gets a trailing space, so {"-D","out","-v"} becomes "-D out -v ", which
			// the tokenizer splits back into the same three tokens.
			argString += (argList[i] + " ");
		}
		setArgs(argString);
	}

	/**
	  Implement execute
	  */
	public int execute()
	{
		int result = ExtractJar.SUCCESS;

		// First check if all the install paths are Valid
		if ( ! fileExists( _installTo, false ))
		{
			writeLog( "Install destination directory '" + _installTo + "' does not exist or is not a directory.");
			return ABORT_REQUEST;
		}

		if (_inputFile != "")
		{
			if ( ! fileExists( _inputFile, true ))
			{
				writeLog( "Input File '" + _inputFile + "' does not exist or is not a file.");
				return ABORT_REQUEST;
			}
			try
			{
				FileInputStream fIn = new FileInputStream(_inputFile);
				BufferedReader in = new BufferedReader(new InputStreamReader(fIn));
				String input;
				String parsed;
				// Each line is trimmed, and lines starting with '#' or left blank are skipped.
				while ( (input = in.readLine()) != null )
				{
					parsed = input.trim();
					if ( ! parsed.startsWith( "#" ) )
					{
						if ( parsed.length() != 0 )
						{
							_fileList.addElement(parsed);
						}
					}
				}
				in.close();
			}
			catch (Exception e)
			{
				// The reader is not closed on this path.
				e.printStackTrace();
				return ABORT_REQUEST;
			}
		}

		Enumeration en = _fileList.elements();
		// A failed archive sets FAILURE but the loop continues; entries already written by that
		// archive are left in place.
		while (en.hasMoreElements())
		{
			String fileName = (String) en.nextElement();
			try
			{
				expandTheFile(fileName);
			}
			catch (Exception e)
			{
				error("Error extracting " + fileName + ", " + e);
				result = FAILURE;
			}
		}
		return result;
	}

	private void expandTheFile(String file) throws Exception
	{
		if (_verbose) writeLog("expanding " + file);

		InputStream is = null;
		ZipInputStream zis = null;
		try
		{
			is = new FileInputStream(file);
			zis = new ZipInputStream(is);

			ZipEntry ze = null;
			while (true)
			{
				String fName = null;
				try
				{
					ze = zis.getNextEntry();
					if (ze == null) break;

					// Under destination "out", the entry "lib/a.txt" gives "out/lib/a.txt", and
					// every '/' is then turned into the platform separator.
					fName =
						_installTo + File.separatorChar + ze.getName();
					fName =
						fName.replace('/', File.separatorChar);
					// Canonical paths are compared before anything is written, so an entry such as
					// "../x" ends extraction of this archive with an IOException.
					if (!isInside(new File(_installTo), new File(fName)))
					{
						throw new IOException("Entry resolves outside of install directory: " + ze.getName());
					}
					if (ze.isDirectory())
					{
						File dir = new File(fName);
						if (!dir.exists()) dir.mkdirs();
						continue;
					}
					File out = new File(fName);
					// Missing parent directories are created for a new file, while an existing
					// file is deleted and then written again.
					if (!out.exists())
					{
						new File(out.getParent()).mkdirs();
					}
					else
					{
						if (_verbose)
							writeLog("replacing file " + fName);
						out.delete();
					}
					FileOutputStream os = null;
					os = new FileOutputStream(fName);

					while (true)
					{
						// Reads the current entry in 4096-byte chunks until read returns -1, which
						// marks the end of that entry.
						byte[] buf = new byte[4096];
						int len = zis.read( buf, 0, buf.length );
						if (len == -1) break;
						os.write(buf, 0, len);
					}
					os.flush();
					os.close();
				}
				catch (Exception e)
				{
					// The entry is reported and the exception rethrown, so the rest of this
					// archive is skipped and execute reports the archive as well.
					error("Error expanding zip entry " + fName);
					throw e;
				}
			}

		}
		finally
		{
			if (zis != null) zis.close();
			if (is != null) is.close();
		}
	}

	private boolean isInside(File base, File target) throws IOException
	{
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// A target equal to the base counts as inside. Without the added separator, base
		// "/tmp/out" would match "/tmp/out2/x"; with "/tmp/out/" as the prefix it does not.
		if (targetPath.equals(basePath)) return true;
		if (!basePath.endsWith(File.separator)) basePath += File.separator;
		return targetPath.startsWith(basePath);
	}

	private boolean fileExists ( String path, boolean file )
	{
		File f = new File( path );
		// The flag selects the check: true requires a regular file, false requires a directory.
		return ( file ? f.isFile() : f.isDirectory() );
	}
}
