package uk.welnonor.common.exception;

//----------------------------------------------------------------------


// EXCEPTION UTILITIES CLASS


public class ExceptionUtils
{

////////////////////////////////////////////////////////////////////////
//  Class methods
////////////////////////////////////////////////////////////////////////

	public static void writeTopOfStack(Exception exception)
	{
		// Write the exception and the frame in which it was thrown to standard error
		System.err.println(exception);
		StackTraceElement[] stack = exception.getStackTrace();
		if (stack.length > 0)
			System.err.println("\tat " + stack[0]);
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
