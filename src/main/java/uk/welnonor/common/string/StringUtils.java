/*
 * Two static string helpers: an equality test that accepts null, and removal of a leading prefix.
 */
package uk.welnonor.common.string;

//----------------------------------------------------------------------


// STRING UTILITIES CLASS


public class StringUtils
{

////////////////////////////////////////////////////////////////////////
//  Class methods
////////////////////////////////////////////////////////////////////////

	public static boolean equal(String str1,
								String str2)
	{
		// Two nulls are equal, but null and any non-null string are not.
		return (str1 == null) ? (str2 == null) : str1.equals(str2);
	}

	//------------------------------------------------------------------

	public static String removePrefix(String str,
									  String prefix)
	{
		// For example, removePrefix("~/doc", "~") gives "/doc". A string without the prefix is
		// returned as it is.
		return str.startsWith(prefix) ? str.substring(prefix.length()) : str;
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
