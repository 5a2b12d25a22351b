package uk.welnonor.common.filesystem;

import java.io.File;

import uk.welnonor.common.misc.SystemUtils;
import uk.welnonor.common.string.StringUtils;

//----------------------------------------------------------------------


// PATHNAME UTILITIES CLASS


public class PathnameUtils
{

////////////////////////////////////////////////////////////////////////
//  Constants
////////////////////////////////////////////////////////////////////////

	private static final	String	USER_HOME_PREFIX	= "~";

////////////////////////////////////////////////////////////////////////
//  Class methods
////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the pathname to use for a pathname as it was typed. A leading "~" that stands alone
	 * or before a separator is replaced by the pathname of the user's home directory. For example,
	 * "~/doc" becomes "/home/ann/doc", and "~ann" is unchanged.
	 */

	public static String parsePathname(String pathname)
	{
		if (pathname.startsWith(USER_HOME_PREFIX))
		{
			String suffix = StringUtils.removePrefix(pathname, USER_HOME_PREFIX);
			if (suffix.isEmpty() || (suffix.charAt(0) == '/') || (suffix.charAt(0) == File.separatorChar))
				pathname = SystemUtils.getUserHomePathname() + suffix;
		}
		return pathname;
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
