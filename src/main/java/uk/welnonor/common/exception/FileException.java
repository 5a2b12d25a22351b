package uk.welnonor.common.exception;

import java.io.File;

//----------------------------------------------------------------------


// FILE EXCEPTION CLASS


public class FileException
	extends AppException
{

////////////////////////////////////////////////////////////////////////
//  Instance variables
////////////////////////////////////////////////////////////////////////

	private	File	file;

////////////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////////////

	public FileException(IId  id,
						 File file)
	{
		super(id);
		this.file = file;
	}

////////////////////////////////////////////////////////////////////////
//  Instance methods : overriding methods
////////////////////////////////////////////////////////////////////////

	@Override
	public String getMessage()
	{
		// The pathname of the file is on the line above the message.
		return file.getAbsolutePath() + "\n" + super.getMessage();
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
