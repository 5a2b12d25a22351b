package uk.welnonor.common.installer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.welnonor.common.exception.AppException;
import uk.welnonor.common.exception.FileException;
import uk.welnonor.common.installer.Installation.Group;
import uk.welnonor.common.ui.progress.IProgressView;

//----------------------------------------------------------------------


// INSTALLER CLASS


class Installer
{

////////////////////////////////////////////////////////////////////////
//  Constants
////////////////////////////////////////////////////////////////////////

	private static final	String	INSTALLING_STR	= "Installing";

////////////////////////////////////////////////////////////////////////
//  Enumerated types
////////////////////////////////////////////////////////////////////////


	// STATUS OF AN INSTALLATION


	enum Status
	{
		SUCCEEDED	("succeeded"),
		FAILED		("failed"),
		ABORTED		("aborted");


		private Status(String key)
		{
			this.key = key;
		}

		public String getKey()
		{
			return key;
		}

		private	String	key;
	}

////////////////////////////////////////////////////////////////////////
//  Instance variables
////////////////////////////////////////////////////////////////////////

	private	Installation		installation;
	/**
	 * The pathnames of the directories into which the groups are installed, keyed by group key. A
	 * group with no pathname is not installed.
	 */
	private	Map<String, String>	outputPathnames;
	private	Status				status;
	private	List<File>			installedFiles;

////////////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////////////

	public Installer(Installation installation)
	{
		this.installation = installation;
		outputPathnames = new HashMap<>();
		installedFiles = new ArrayList<>();
	}

////////////////////////////////////////////////////////////////////////
//  Instance methods
////////////////////////////////////////////////////////////////////////

	public String getTargetName()
	{
		return installation.getName();
	}

	//------------------------------------------------------------------

	public List<Group> getGroups()
	{
		return installation.getGroups();
	}

	//------------------------------------------------------------------

	public Group getGroup(String key)
	{
		for (Group group : getGroups())
		{
			if (group.getKey().equals(key))
				return group;
		}
		return null;
	}

	//------------------------------------------------------------------

	public String getDefaultPathname(Group group)
	{
		return group.getDirectory();
	}

	//------------------------------------------------------------------

	public void setOutputPathname(String key,
								  String pathname)
	{
		outputPathnames.put(key, pathname);
	}

	//------------------------------------------------------------------

	public Status getStatus()
	{
		return status;
	}

	//------------------------------------------------------------------

	public List<File> getInstalledFiles()
	{
		return installedFiles;
	}

	//------------------------------------------------------------------

	/**
	 * Copies the files of each group that has an output pathname from beside the installation file
	 * to the same relative pathnames in the group's directory. The installation stops before the
	 * next file when the task is cancelled, and at the first file that can't be copied.
	 */

	public void install()
		throws AppException
	{
		// Count files
		int numFiles = 0;
		for (Group group : getGroups())
		{
			if (outputPathnames.get(group.getKey()) != null)
				numFiles += group.getFilenames().size();
		}

		// Copy files
		IProgressView progressView = Task.getProgressView();
		int numInstalled = 0;
		for (Group group : getGroups())
		{
			String pathname = outputPathnames.get(group.getKey());
			if (pathname == null)
				continue;
			for (String filename : group.getFilenames())
			{
				// Test whether task has been cancelled
				if (Task.isCancelled())
				{
					status = Status.ABORTED;
					return;
				}

				// Copy file, replacing an existing one
				File inFile = new File(installation.getSourceDirectory(), filename);
				File outFile = new File(pathname, filename);
				progressView.setInfo(INSTALLING_STR, outFile);
				try
				{
					Files.createDirectories(outFile.getParentFile().toPath());
					Files.copy(inFile.toPath(), outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				catch (IOException e)
				{
					status = Status.FAILED;
					throw new FileException(ErrorId.FAILED_TO_INSTALL_FILE, inFile);
				}
				installedFiles.add(outFile);
				progressView.setProgress(0, (double)++numInstalled / numFiles);
			}
		}
		status = Status.SUCCEEDED;
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
