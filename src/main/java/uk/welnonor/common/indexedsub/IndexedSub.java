package uk.welnonor.common.indexedsub;

//----------------------------------------------------------------------


// INDEXED SUBSTITUTION CLASS


public class IndexedSub
{

////////////////////////////////////////////////////////////////////////
//  Constants
////////////////////////////////////////////////////////////////////////

	private static final	char	PREFIX_CHAR	= '%';

////////////////////////////////////////////////////////////////////////
//  Class methods
////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the string with each of %1 to %9 replaced by the replacement of that index. For
	 * example, %2 is replaced by the second replacement. A %n with no replacement is unchanged.
	 */

	public static String sub(String    str,
							 String... replacements)
	{
		StringBuilder buffer = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length())
		{
			char ch = str.charAt(i++);
			int index = ((ch == PREFIX_CHAR) && (i < str.length())) ? Character.digit(str.charAt(i), 10) - 1
																	: -1;
			if ((index >= 0) && (index < replacements.length))
			{
				buffer.append(replacements[index]);
				++i;
			}
			else
				buffer.append(ch);
		}
		return buffer.toString();
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
