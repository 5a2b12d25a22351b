/*
 * Identifiers of the installer's errors, each with fixed message text for AppException. None of
 * the messages holds a %n placeholder, so replacements passed with them change nothing.
 */
package uk.welnonor.common.installer;

import uk.welnonor.common.exception.AppException;

//----------------------------------------------------------------------


// IDENTIFIERS OF THE ERRORS OF THE INSTALLER


enum ErrorId
	implements AppException.IId
{

	NO_INSTALLATION_FILE	("No installation file was specified."),
	/**
	 * FileException puts the file's pathname on the line above this text.
	 */
	FAILED_TO_READ_FILE		("The installation file could not be read."),
	FAILED_TO_INSTALL_FILE	("The file could not be installed.");


	private ErrorId(String message)
	{
		this.message = message;
	}

	@Override
	public String getMessage()
	{
		return message;
	}

	private	String	message;

}

//----------------------------------------------------------------------
