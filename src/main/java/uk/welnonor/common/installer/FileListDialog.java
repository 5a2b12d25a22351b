/*
 * Shows the pathnames of a list of files in a scrollable list inside a plain modal message dialog.
 * The call blocks until the dialog is closed.
 */
package uk.welnonor.common.installer;

import java.awt.Component;
import java.io.File;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

//----------------------------------------------------------------------


// FILE LIST DIALOGUE CLASS


class FileListDialog
{

////////////////////////////////////////////////////////////////////////
//  Constants
////////////////////////////////////////////////////////////////////////

	private static final	String	TITLE_STR	= "Installed files";

	private static final	int	NUM_ROWS	= 16;

////////////////////////////////////////////////////////////////////////
//  Class methods
////////////////////////////////////////////////////////////////////////

	/**
	 * Shows a modal dialogue that lists the pathnames of the files, with a button that closes it.
	 */

	public static void showDialog(Component  parent,
								  List<File> files)
	{
		JList<String> list = new JList<>(files.stream().map(File::getPath).toArray(String[]::new));
		// The list is as tall as the file count, up to 16 rows. For example, 5 files give 5
		// visible rows, and 40 files give 16 rows with a scroll bar.
		list.setVisibleRowCount(Math.min(files.size(), NUM_ROWS));
		JOptionPane.showMessageDialog(parent, new JScrollPane(list), TITLE_STR, JOptionPane.PLAIN_MESSAGE);
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
