/*
 * Starts the installer and holds its one shared instance. main queues init on the Swing event
 * thread, where init reads the installation file named by the first argument and builds the main
 * window from it. Any AppException raised on that path is shown in an error dialog, and the
 * process then ends with exit status 1. Other code reaches the name, the icon images and the error
 * dialog through getInstance.
 */
package uk.welnonor.common.installer;

import java.awt.Image;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import uk.welnonor.common.exception.AppException;

//----------------------------------------------------------------------


// INSTALLER APPLICATION CLASS


public class App
{

////////////////////////////////////////////////////////////////////////
//  Constants
////////////////////////////////////////////////////////////////////////

	private static final	App		INSTANCE	= new App();

	private static final	String	NAME_STR	= "Installer";

	/**
	 * A blank placeholder icon.
	 */
	private static final	String	ICON_FILENAME	= "icon.png";

	// Exit status when the installation can't be read
	private static final	int		ERROR_EXIT_STATUS	= 1;

////////////////////////////////////////////////////////////////////////
//  Instance variables
////////////////////////////////////////////////////////////////////////

	private	MainWindow	mainWindow;

////////////////////////////////////////////////////////////////////////
//  Class methods
////////////////////////////////////////////////////////////////////////

	/**
	 * Starts the installer. The first argument is the pathname of the installation file.
	 */

	public static void main(String[] args)
	{
		// init creates Swing components, so it runs on the event dispatch thread; main returns as
		// soon as the call is queued.
		SwingUtilities.invokeLater(() -> INSTANCE.init(args));
	}

	//------------------------------------------------------------------

	public static App getInstance()
	{
		return INSTANCE;
	}

////////////////////////////////////////////////////////////////////////
//  Instance methods
////////////////////////////////////////////////////////////////////////

	public String getName()
	{
		return NAME_STR;
	}

	//------------------------------------------------------------------

	public List<Image> getIconImages()
	{
		// The icon is looked up as a resource relative to the package of the App class.
		return List.of(new ImageIcon(App.class.getResource(ICON_FILENAME)).getImage());
	}

	//------------------------------------------------------------------

	public void showErrorMessage(String       title,
								 AppException exception)
	{
		// Until init has built the main window, mainWindow is null, and the dialog then has no
		// owner window.
		JOptionPane.showMessageDialog(mainWindow, exception.getMessage(), title, JOptionPane.ERROR_MESSAGE);
	}

	//------------------------------------------------------------------

	private void init(String[] args)
	{
		try
		{
			// Read installation
			if (args.length == 0)
				throw new AppException(ErrorId.NO_INSTALLATION_FILE);
			// Only the first argument is used; any others are ignored.
			Installation installation = new Installation(new File(args[0]));

			// Create main window
			mainWindow = new MainWindow(installation, installation.getVersion());
		}
		catch (AppException e)
		{
			showErrorMessage(NAME_STR, e);
			// The dialog is modal, so the exit happens only after the user has closed it.
			System.exit(ERROR_EXIT_STATUS);
		}
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
