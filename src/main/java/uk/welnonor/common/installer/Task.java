package uk.welnonor.common.installer;

import uk.welnonor.common.exception.AppException;
import uk.welnonor.common.ui.progress.IProgressView;

//----------------------------------------------------------------------


// TASK CLASS


/**
 * The state that is shared between the main window and the thread of a task. The methods are
 * synchronized, because the state is set on one thread and read on the other.
 */

class Task
{

////////////////////////////////////////////////////////////////////////
//  Class variables
////////////////////////////////////////////////////////////////////////

	private static	IProgressView	progressView;
	private static	AppException	exception;
	private static	boolean			cancelled;

////////////////////////////////////////////////////////////////////////
//  Member classes : non-inner classes
////////////////////////////////////////////////////////////////////////


	// INSTALLATION TASK CLASS


	public static class Install
		extends Thread
	{

		////////////////////////////////////////////////////////////////////
		//  Instance variables
		////////////////////////////////////////////////////////////////////

		private	Installer	installer;

		////////////////////////////////////////////////////////////////////
		//  Constructors
		////////////////////////////////////////////////////////////////////

		public Install(Installer installer)
		{
			this.installer = installer;
		}

		////////////////////////////////////////////////////////////////////
		//  Instance methods : overriding methods
		////////////////////////////////////////////////////////////////////

		@Override
		public void run()
		{
			// Perform installation
			try
			{
				installer.install();
			}
			catch (AppException e)
			{
				setException(e, false);
			}

			// Report end of task
			getProgressView().close();
		}

		//--------------------------------------------------------------

	}

////////////////////////////////////////////////////////////////////////
//  Class methods
////////////////////////////////////////////////////////////////////////

	public static synchronized IProgressView getProgressView()
	{
		return progressView;
	}

	//------------------------------------------------------------------

	public static synchronized void setProgressView(IProgressView view)
	{
		progressView = view;
	}

	//------------------------------------------------------------------

	public static synchronized AppException getException()
	{
		return exception;
	}

	//------------------------------------------------------------------

	public static synchronized boolean isException()
	{
		return (exception != null);
	}

	//------------------------------------------------------------------

	/**
	 * Sets the exception of the task. An exception that is already held is replaced only if
	 * replace is true.
	 */

	public static synchronized void setException(AppException e,
												 boolean      replace)
	{
		if (replace || (exception == null))
			exception = e;
	}

	//------------------------------------------------------------------

	public static synchronized boolean isCancelled()
	{
		return cancelled;
	}

	//------------------------------------------------------------------

	public static synchronized void setCancelled(boolean cancelled)
	{
		Task.cancelled = cancelled;
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
