/*
 * Tests three shared rules: the substitution of numbered arguments into a template, the expansion
 * of a leading tilde to the user's home directory, and the shortening of a pathname to fit a width
 * in pixels.
 */
package uk.welnonor.common;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.JLabel;

import org.junit.Test;

import uk.welnonor.common.filesystem.PathnameUtils;
import uk.welnonor.common.indexedsub.IndexedSub;
import uk.welnonor.common.swing.text.TextUtils;

//----------------------------------------------------------------------


// TESTS OF THE SHARED RULES THAT THE INSTALLER'S JOBS REST ON


public class CommonRulesTest
{

	@Test
	public void testIndexedSub()
	{
		// %1 and %2 take the first and second arguments. %3 has no argument, and %x and the final
		// % have no valid index, so all three stay as they are.
		assertEquals("b: a %3 %x 100%", IndexedSub.sub("%2: %1 %3 %x 100%", "a", "b"));
	}

	//------------------------------------------------------------------

	@Test
	public void testParsePathname()
	{
		String home = System.getProperty("user.home");
		assertEquals(home, PathnameUtils.parsePathname("~"));
		assertEquals(home + "/doc", PathnameUtils.parsePathname("~/doc"));
		// A tilde followed by a user name is not expanded, and neither is a tilde that does not
		// start the pathname.
		assertEquals("~ann/doc", PathnameUtils.parsePathname("~ann/doc"));
		assertEquals("/a/~", PathnameUtils.parsePathname("/a/~"));
	}

	//------------------------------------------------------------------

	@Test
	public void testLimitedWidthPathname()
	{
		// A monospaced font makes each width proportional to the number of characters, and a
		// JLabel gives font metrics without a window being shown.
		FontMetrics fontMetrics = new JLabel().getFontMetrics(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		String pathname = "/home/ann/doc/a.txt";
		int width = fontMetrics.stringWidth(pathname);
		// A width equal to the full width fits, so the pathname comes back unchanged.
		assertEquals(pathname, TextUtils.getLimitedWidthPathname(pathname, fontMetrics, width, '/'));
		// The elements are "", "home", "ann", "doc" and "a.txt". Removing one element gives
		// "/home/.../doc/a.txt", which has as many characters as the original and so does not fit.
		// Removing two gives "/home/.../a.txt", which does.
		assertEquals("/home/.../a.txt", TextUtils.getLimitedWidthPathname(pathname, fontMetrics, width - 1, '/'));
		// With three elements removed, only the empty root and "a.txt" are kept. The loop stops
		// there, because at least two elements must remain, so the result is wider than 1.
		assertEquals("/.../a.txt", TextUtils.getLimitedWidthPathname(pathname, fontMetrics, 1, '/'));
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
