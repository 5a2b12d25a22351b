package uk.welnonor.common.installer;

import java.io.File;
import java.io.IOException;

import javax.swing.JTextField;

import uk.welnonor.common.filesystem.PathnameUtils;

//----------------------------------------------------------------------


// PATHNAME FIELD CLASS


class FPathnameField
	extends JTextField
{

////////////////////////////////////////////////////////////////////////
//  Constants
////////////////////////////////////////////////////////////////////////

	private static final	int	NUM_COLUMNS	= 40;

////////////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////////////

	public FPathnameField(String pathname)
	{
		super(pathname, NUM_COLUMNS);
	}

////////////////////////////////////////////////////////////////////////
//  Instance methods
////////////////////////////////////////////////////////////////////////

	public boolean isEmpty()
	{
		return getText().isEmpty();
	}

	//------------------------------------------------------------------

	/**
	 * Returns the file that the field denotes, with a leading "~" replaced by the user's home
	 * directory.
	 */

	public File getFile()
	{
		return new File(PathnameUtils.parsePathname(getText()));
	}

	//------------------------------------------------------------------

	public File getCanonicalFile()
	{
		// The absolute file is used if the canonical file can't be resolved.
		File file = getFile();
		try
		{
			return file.getCanonicalFile();
		}
		catch (IOException e)
		{
			return file.getAbsoluteFile();
		}
	}

	//------------------------------------------------------------------

	public void setFile(File file)
	{
		setText(file.getPath());
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
