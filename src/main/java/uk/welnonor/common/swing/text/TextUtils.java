package uk.welnonor.common.swing.text;

import java.awt.FontMetrics;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

//----------------------------------------------------------------------


// TEXT UTILITIES CLASS


public class TextUtils
{

////////////////////////////////////////////////////////////////////////
//  Constants
////////////////////////////////////////////////////////////////////////

	private static final	String	ELLIPSIS_STR	= "...";

////////////////////////////////////////////////////////////////////////
//  Class methods
////////////////////////////////////////////////////////////////////////

	/**
	 * Returns the pathname if it fits in the width. Otherwise, elements are removed from the middle
	 * of the pathname and replaced by an ellipsis until it fits, keeping the first element (the
	 * root) and the last. For example, "/home/ann/doc/a.txt" may become "/home/.../a.txt" and then
	 * "/.../a.txt", which is returned even if it does not fit.
	 */

	public static String getLimitedWidthPathname(String      pathname,
												 FontMetrics fontMetrics,
												 int         maxWidth,
												 char        separator)
	{
		String separatorStr = Character.toString(separator);
		List<String> elements = Arrays.asList(pathname.split(Pattern.quote(separatorStr), -1));
		int numElements = elements.size();
		String result = pathname;
		for (int numRemoved = 1;
			 (numRemoved < numElements - 1) && (fontMetrics.stringWidth(result) > maxWidth); numRemoved++)
		{
			// Keep the first elements and the last ones, one more at the start than at the end when
			// the number kept is odd
			int numKept = numElements - numRemoved;
			int numStart = (numKept + 1) / 2;
			result = String.join(separatorStr, elements.subList(0, numStart)) + separatorStr + ELLIPSIS_STR
						+ separatorStr + String.join(separatorStr, elements.subList(numStart + numRemoved, numElements));
		}
		return result;
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
