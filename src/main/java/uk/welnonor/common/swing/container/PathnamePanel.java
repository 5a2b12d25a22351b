package uk.welnonor.common.swing.container;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

//----------------------------------------------------------------------


// PATHNAME PANEL CLASS


/**
 * A panel that holds a pathname field and a button that fires a command, usually to choose the
 * pathname with a file chooser.
 */

public class PathnamePanel
	extends JPanel
{

////////////////////////////////////////////////////////////////////////
//  Constants
////////////////////////////////////////////////////////////////////////

	private static final	int	GAP	= 6;

	private static final	String	BUTTON_STR	= "...";

////////////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////////////

	public PathnamePanel(JTextField     field,
						 String         command,
						 ActionListener listener)
	{
		// Call superclass constructor
		super(new BorderLayout(GAP, 0));

		// Add field
		add(field, BorderLayout.CENTER);

		// Add button
		JButton button = new JButton(BUTTON_STR);
		button.setActionCommand(command);
		button.addActionListener(listener);
		add(button, BorderLayout.LINE_END);
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
