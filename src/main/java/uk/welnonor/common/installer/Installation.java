/*
 * Reads an installation from a properties file. The top-level keys give the name, long name,
 * version and a comma-separated list of group keys. Each group key yields a Group whose properties
 * are read under the prefix made of that key and a dot. The absolute directory that holds the file
 * becomes the source of the files to copy. A file that can't be read raises FileException. Absent
 * properties become null, except a group's directory, which becomes an empty string, and lists,
 * which become empty.
 */
package uk.welnonor.common.installer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import uk.welnonor.common.exception.AppException;
import uk.welnonor.common.exception.FileException;

//----------------------------------------------------------------------


// INSTALLATION CLASS


/**
 * An installation, read from a properties file. The files that it installs lie beside the file,
 * at the relative pathnames that the file lists.
 */

class Installation
{

////////////////////////////////////////////////////////////////////////
//  Constants
////////////////////////////////////////////////////////////////////////

	private interface PropertyKey
	{
		/**
		 * The keys of a group's properties are appended to the group's key and a dot. For example,
		 * "program.files".
		 */
		String	NAME		= "name";
		String	LONG_NAME	= "longName";
		String	VERSION		= "version";
		String	GROUPS		= "groups";
		String	TEXT		= "text";
		String	ENABLED		= "enabled";
		String	DIRECTORY	= "directory";
		String	FILES		= "files";
	}

	/**
	 * Matches a comma with any whitespace around it, so "lib/a.jar , b.txt" splits into
	 * "lib/a.jar" and "b.txt".
	 */
	private static final	String	LIST_SEPARATOR_REGEX	= "\\s*,\\s*";

////////////////////////////////////////////////////////////////////////
//  Member classes : non-inner classes
////////////////////////////////////////////////////////////////////////


	// INSTALLATION GROUP CLASS


	static class Group
	{

		////////////////////////////////////////////////////////////////////
		//  Instance variables
		////////////////////////////////////////////////////////////////////

		private	String			key;
		private	String			text;
		private	boolean			enabled;
		private	String			directory;
		private	List<String>	filenames;

		////////////////////////////////////////////////////////////////////
		//  Constructors
		////////////////////////////////////////////////////////////////////

		private Group(String     key,
					  Properties properties)
		{
			// For example, the key "program" gives the prefix "program.", so the files are read
			// from "program.files".
			String prefix = key + ".";
			this.key = key;
			// null if the group has no text property.
			text = properties.getProperty(prefix + PropertyKey.TEXT);
			// Only the value "true", in any case, enables the group; an absent or any other value
			// gives false.
			enabled = Boolean.parseBoolean(properties.getProperty(prefix + PropertyKey.ENABLED));
			// An absent directory property gives an empty string rather than null.
			directory = properties.getProperty(prefix + PropertyKey.DIRECTORY, "");
			filenames = getList(properties, prefix + PropertyKey.FILES);
		}

		////////////////////////////////////////////////////////////////////
		//  Instance methods
		////////////////////////////////////////////////////////////////////

		public String getKey()
		{
			return key;
		}

		//--------------------------------------------------------------

		public String getText()
		{
			return text;
		}

		//--------------------------------------------------------------

		public boolean isEnabled()
		{
			return enabled;
		}

		//--------------------------------------------------------------

		public String getDirectory()
		{
			return directory;
		}

		//--------------------------------------------------------------

		/**
		 * Returns the relative pathnames of the group's files, which are the same beside the
		 * installation file and in the installation directory.
		 */

		public List<String> getFilenames()
		{
			// The list comes from getList, so it can't be resized.
			return filenames;
		}

		//--------------------------------------------------------------

	}

////////////////////////////////////////////////////////////////////////
//  Instance variables
////////////////////////////////////////////////////////////////////////

	private	File		sourceDirectory;
	private	String		name;
	private	String		longName;
	private	String		version;
	private	List<Group>	groups;

////////////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////////////

	public Installation(File file)
		throws AppException
	{
		// Read properties
		Properties properties = new Properties();
		// try-with-resources closes the stream whether or not load succeeds.
		try (InputStream inStream = new FileInputStream(file))
		{
			properties.load(inStream);
		}
		catch (IOException e)
		{
			// The exception carries the file's pathname and a fixed message in place of the I/O
			// error.
			throw new FileException(ErrorId.FAILED_TO_READ_FILE, file);
		}

		// Set instance variables
		sourceDirectory = file.getAbsoluteFile().getParentFile();
		// Top-level properties that are absent from the file are null.
		name = properties.getProperty(PropertyKey.NAME);
		longName = properties.getProperty(PropertyKey.LONG_NAME);
		version = properties.getProperty(PropertyKey.VERSION);
		groups = new ArrayList<>();
		// Groups keep the order of the groups list, and a key listed twice yields two groups.
		for (String key : getList(properties, PropertyKey.GROUPS))
			groups.add(new Group(key, properties));
	}

////////////////////////////////////////////////////////////////////////
//  Class methods
////////////////////////////////////////////////////////////////////////

	private static List<String> getList(Properties properties,
										String     key)
	{
		// An absent or blank property is an empty list
		String value = properties.getProperty(key, "").trim();
		// String.split drops trailing empty strings but keeps inner ones. For example, "a," gives
		// ["a"], "a,,b" gives ["a", "", "b"], and "  " gives an empty list.
		return value.isEmpty() ? List.of() : Arrays.asList(value.split(LIST_SEPARATOR_REGEX));
	}

////////////////////////////////////////////////////////////////////////
//  Instance methods
////////////////////////////////////////////////////////////////////////

	public File getSourceDirectory()
	{
		return sourceDirectory;
	}

	//------------------------------------------------------------------

	public String getName()
	{
		return name;
	}

	//------------------------------------------------------------------

	public String getLongName()
	{
		return longName;
	}

	//------------------------------------------------------------------

	public String getVersion()
	{
		return version;
	}

	//------------------------------------------------------------------

	public List<Group> getGroups()
	{
		// The list itself is returned, so any change a caller makes to it changes this
		// installation's groups.
		return groups;
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
