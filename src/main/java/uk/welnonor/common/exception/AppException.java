package uk.welnonor.common.exception;

import uk.welnonor.common.indexedsub.IndexedSub;

//----------------------------------------------------------------------


// APPLICATION EXCEPTION CLASS


public class AppException
	extends Exception
{

////////////////////////////////////////////////////////////////////////
//  Member interfaces
////////////////////////////////////////////////////////////////////////


	// IDENTIFIER OF AN ERROR


	public interface IId
	{
		/**
		 * The message may contain %1, %2 ... which are replaced by the replacements that are
		 * passed to the constructor of the exception.
		 */
		String getMessage();
	}

////////////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////////////

	public AppException(IId       id,
						String... replacements)
	{
		super(IndexedSub.sub(id.getMessage(), replacements));
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
