package uk.welnonor.common.ui.progress;

import java.io.File;

//----------------------------------------------------------------------


// PROGRESS VIEW INTERFACE


public interface IProgressView
{

////////////////////////////////////////////////////////////////////////
//  Methods
////////////////////////////////////////////////////////////////////////

	void setInfo(String text);

	//------------------------------------------------------------------

	/**
	 * Shows the text followed by the pathname of the file, or the text alone if the file is null.
	 */

	void setInfo(String text,
				 File   file);

	//------------------------------------------------------------------

	/**
	 * Shows the part of the work done, from 0.0 to 1.0, in the specified step. A negative value
	 * means that the part done is unknown.
	 */

	void setProgress(int    step,
					 double value);

	//------------------------------------------------------------------

	void waitForIdle();

	//------------------------------------------------------------------

	/**
	 * Reports that the work has ended.
	 */

	void close();

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
