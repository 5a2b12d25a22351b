/*
 * Static Swing helpers that hold no state: a grey line border with two pixels of inner padding, a
 * screen location that centres a component, enabling or disabling a whole component tree, and a
 * request for keyboard focus.
 */
package uk.welnonor.common.swing.misc;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

//----------------------------------------------------------------------


// GUI UTILITIES CLASS


public class GuiUtils
{

////////////////////////////////////////////////////////////////////////
//  Constants
////////////////////////////////////////////////////////////////////////

	private static final	int		PADDING				= 2;
	private static final	Color	LINE_BORDER_COLOUR	= Color.GRAY;

////////////////////////////////////////////////////////////////////////
//  Class methods
////////////////////////////////////////////////////////////////////////

	public static void setPaddedLineBorder(JComponent component)
	{
		// The line border is the outer part and the empty border the inner one, so the content
		// sits PADDING pixels inside the grey line.
		component.setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(LINE_BORDER_COLOUR),
								BorderFactory.createEmptyBorder(PADDING, PADDING, PADDING, PADDING)));
	}

	//------------------------------------------------------------------

	/**
	 * Returns the location at which the component is centred on the screen.
	 */

	public static Point getComponentLocation(Component component)
	{
		// The maximum window bounds leave out areas such as task bars, so centring is within the
		// space that windows may use.
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// The component's size must already be set, because a size of zero gives the centre point
		// itself. Math.max keeps the top left corner on screen: with a screen width of 1000 and a
		// component width of 1200, the offset is 0, not -100.
		return new Point(screen.x + Math.max(0, (screen.width - component.getWidth()) / 2),
						 screen.y + Math.max(0, (screen.height - component.getHeight()) / 2));
	}

	//------------------------------------------------------------------

	/**
	 * Enables or disables the component and all the components that it contains.
	 */

	public static void setAllEnabled(Component component,
									 boolean   enabled)
	{
		component.setEnabled(enabled);
		// The component is set before its children, and each child that is itself a container is
		// walked in turn, so the whole tree ends in the same state.
		if (component instanceof Container)
		{
			for (Component child : ((Container)component).getComponents())
				setAllEnabled(child, enabled);
		}
	}

	//------------------------------------------------------------------

	public static void setFocus(JComponent component)
	{
		// This is only a request within the component's window, and it may not be granted.
		component.requestFocusInWindow();
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
