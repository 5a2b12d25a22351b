/*
 * Keeps the application's fonts in a fixed map keyed by name, sets one of them on a component, and
 * measures the width of one character with the font metrics it is given.
 */
package uk.welnonor.common.swing.font;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Map;

//----------------------------------------------------------------------


// FONT UTILITIES CLASS


public class FontUtils
{

////////////////////////////////////////////////////////////////////////
//  Constants
////////////////////////////////////////////////////////////////////////

	/**
	 * The fonts of the application, by key.
	 */
	private static final	Map<String, Font>	APP_FONTS	= Map.of("main", new Font(Font.DIALOG, Font.PLAIN, 12));

////////////////////////////////////////////////////////////////////////
//  Class methods
////////////////////////////////////////////////////////////////////////

	public static void setAppFont(String    key,
								  Component component)
	{
		// Only the key "main" is mapped, so any other key hands null to setFont.
		component.setFont(APP_FONTS.get(key));
	}

	//------------------------------------------------------------------

	public static int getCharWidth(char        ch,
								   FontMetrics fontMetrics)
	{
		// The width is the advance of the character in whatever font the metrics were made for.
		return fontMetrics.charWidth(ch);
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
