/*
 * Presents one non-resizable window that takes the user through an installation in three stages:
 * choosing directories, watching progress and seeing the result. Each stage is a card shown at the
 * same time in an upper and a lower CardLayout panel, keyed by PanelKind. On the directories stage
 * each installation group gets a check box and a pathname field, and clicks come back to
 * actionPerformed as command strings, some of which carry a group key after a dotted prefix.
 * Pressing Install validates the checked fields, gives the Installer each group's output pathname,
 * makes this window the progress view of Task and starts a Task.Install thread. IProgressView
 * calls are wrapped in Runnables and queued to the event dispatch thread, and close() queues the
 * switch to the finished stage.
 */
package uk.welnonor.common.installer;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import uk.welnonor.common.exception.AppException;
import uk.welnonor.common.exception.ExceptionUtils;
import uk.welnonor.common.exception.FileException;
import uk.welnonor.common.filesystem.PathnameUtils;
import uk.welnonor.common.indexedsub.IndexedSub;
import uk.welnonor.common.installer.Installation.Group;
import uk.welnonor.common.misc.MaxValueMap;
import uk.welnonor.common.misc.SystemUtils;
import uk.welnonor.common.string.StringUtils;
import uk.welnonor.common.swing.checkbox.FixedWidthCheckBox;
import uk.welnonor.common.swing.container.PathnamePanel;
import uk.welnonor.common.swing.font.FontUtils;
import uk.welnonor.common.swing.misc.GuiUtils;
import uk.welnonor.common.swing.text.TextUtils;
import uk.welnonor.common.ui.progress.IProgressView;

//----------------------------------------------------------------------


// MAIN WINDOW CLASS


class MainWindow
	extends JFrame
	implements ActionListener, IProgressView
{

////////////////////////////////////////////////////////////////////////
//  Constants
////////////////////////////////////////////////////////////////////////


	// Progress bar
	private static final	int	PROGRESS_BAR_WIDTH		= 480;
	/**
	 * Height of the progress bar in pixels; together with the 480-pixel width it forms the bar's
	 * preferred size, which is its size because the window cannot be resized.
	 */
	private static final	int	PROGRESS_BAR_HEIGHT		= 15;
	/**
	 * Upper end of the progress bar's range: a fraction from 0.0 to 1.0 is scaled by this, so 0.25
	 * becomes 2500 and 1.0 fills the bar.
	 */
	private static final	int	PROGRESS_BAR_MAX_VALUE	= 10000;

	// Miscellaneous strings
	private static final	String	CHOOSE_DIRECTORIES_STR	= "Choose the directories in which"
															+ " the components of %1 will be installed.";
	/**
	 * Start of each finished-stage message; the target name and a space follow, then one of the
	 * three endings below, e.g. "The installation of " + name + " " + "failed.".
	 */
	private static final	String	INSTALLATION_STR	= "The installation of ";
	private static final	String	SUCCEEDED_STR		= "completed successfully.";
	private static final	String	FAILED_STR			= "failed.";
	private static final	String	ABORTED_STR			= "was aborted.";
	/**
	 * Labels for the stage buttons; the Exit label is shared by the directories and finished
	 * stages.
	 */
	private static final	String	INSTALL_STR			= "Install";
	private static final	String	SHOW_FILES_STR		= "Show files";
	private static final	String	EXIT_STR			= "Exit";

	// Titles and file dialogues
	private static final	String	DIRECTORY_TITLE_STR		= "Installation directory : ";
	/**
	 * Text of the file chooser's approve button, passed to showDialog; the tooltip and the
	 * mnemonic S are set separately on each chooser.
	 */
	private static final	String	SELECT_STR				= "Select";
	private static final	String	SELECT_DIRECTORY_STR	= "Select directory";

	// Action commands
	private interface Command
	{
		/**
		 * The two commands ending in a dot are prefixes: the group key is appended, so a group
		 * keyed "docs" gives "toggleDirectory.docs", and actionPerformed strips the prefix to
		 * recover the key. The other commands are matched whole.
		 */
		String	TOGGLE_DIRECTORY	= "toggleDirectory.";
		String	CHOOSE_DIRECTORY	= "chooseDirectory.";
		String	INSTALL				= "install";
		String	CANCEL				= "cancel";
		String	SHOW_FILES			= "showFiles";
		String	EXIT				= "exit";
	}

	// Panels
	private enum PanelKind
	{
		/**
		 * Each constant's key names one card in both the upper and the lower panel, so showCard
		 * can switch both halves with one value.
		 */
		DIRECTORIES ("directories"),
		INSTALLING  ("installing"),
		FINISHED    ("finished");

		private PanelKind(String key)
		{
			this.key = key;
		}

		/**
		 * Used as the CardLayout constraint both when the cards are added and when they are shown;
		 * the two must match for show to find the card.
		 */
		private String	key;
	}

////////////////////////////////////////////////////////////////////////
//  Member classes : non-inner classes
////////////////////////////////////////////////////////////////////////


//----------------------------------------------------------------------


// Identifiers of errors


private enum ErrorId
	implements AppException.IId
{

	/**
	 * The %1 placeholder is filled with the group's text, which validateDirectories passes as the
	 * extra argument when it throws this error.
	 */
	NO_DIRECTORY		("%1: No directory was specified."),
	/**
	 * Thrown as a FileException, together with the offending file, when the pathname exists but is
	 * not a directory.
	 */
	NOT_A_DIRECTORY		("The pathname does not denote a directory.");


	private ErrorId(String message)
	{
		this.message = message;
	}

	@Override
	public String getMessage()
	{
		return message;
	}

	private String	message;

}

//----------------------------------------------------------------------


// COMPONENT CLASSES


private static class CheckBox
	extends FixedWidthCheckBox
{

	/**
	 * Key returned by every instance from getKey, so all group check boxes share one set of
	 * entries in MaxValueMap.
	 */
	private static final	String	KEY	= CheckBox.class.getCanonicalName();

	/**
	 * Background of a checked group check box; updateGroupComponents sets it back to null when the
	 * box is unchecked.
	 */
	private static final	Color	BACKGROUND_COLOUR	= new Color(252, 224, 128);

	////////////////////////////////////////////////////////////////////////
	//  Constructors
	////////////////////////////////////////////////////////////////////////

	private CheckBox(String text)
	{
		// Call superclass constructor
		super(text);

		// Set properties
		setBackground(BACKGROUND_COLOUR);
		// Empty border of 2 pixels above and below and 3 pixels at each side of the check box.
		setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
	}

	////////////////////////////////////////////////////////////////////////
	//  Class methods
	////////////////////////////////////////////////////////////////////////

	private static void reset()
	{
		// Removes all values held for KEY, so values from earlier check boxes are gone before a
		// new set is built; called just before the group loop in createUpperPanelDirectories.
		MaxValueMap.removeAll(KEY);
	}

	//------------------------------------------------------------------

	private static void update()
	{
		MaxValueMap.update(KEY);
	}

	////////////////////////////////////////////////////////////////////////
	//  Instance methods : overriding methods
	////////////////////////////////////////////////////////////////////////

	@Override
	protected String getKey()
	{
		// Returning the shared KEY ties each instance to the values that reset and update manage.
		return KEY;
	}

}

//----------------------------------------------------------------------


private static class InfoField
	extends JComponent
{

	/**
	 * Width of the field in characters: the preferred width is this times the width of '0', so
	 * with a 7-pixel digit the field is 448 pixels wide.
	 */
	private static final	int	NUM_COLUMNS	= 64;

	////////////////////////////////////////////////////////////////////////
	//  Instance variables
	////////////////////////////////////////////////////////////////////////

	private	String	text;


	////////////////////////////////////////////////////////////////////////
	//  Constructors
	////////////////////////////////////////////////////////////////////////

	private InfoField()
	{
		// Set font
		FontUtils.setAppFont("main", this);

		// Set preferred size
		int charWidth = FontUtils.getCharWidth('0', getFontMetrics(getFont()));
		// The height is one line of the main font, because the field draws a single line of text.
		setPreferredSize(new Dimension(NUM_COLUMNS * charWidth, getFontMetrics(getFont()).getHeight()));

		// Set whether component is opaque
		setOpaque(true);

		// Prevent component from gaining keyboard focus
		setFocusable(false);
	}

	////////////////////////////////////////////////////////////////////////
	//  Instance methods : overriding methods
	////////////////////////////////////////////////////////////////////////

	@Override
	protected void paintComponent(Graphics gr)
	{
		// Create copy of graphics context
		gr = gr.create();

		// Fill component with background colour
		gr.setColor(getBackground());
		// An opaque component must paint its whole area; the fill also clears the previous text
		// before the new text is drawn.
		gr.fillRect(0, 0, getWidth(), getHeight());

		// Draw text
		if (text != null)
		{
			// Text is always drawn in black, whatever the component's foreground colour is.
			gr.setColor(Color.BLACK);
			// The baseline sits at the font's ascent, so the text starts at the top-left corner
			// with no margin.
			gr.drawString(text, 0, gr.getFontMetrics().getAscent());
		}

		// Release copy of graphics context
		gr.dispose();
	}

	////////////////////////////////////////////////////////////////////////
	//  Instance methods
	////////////////////////////////////////////////////////////////////////

	public void setText(String text)
	{
		// Repaints only when the text differs from the current text, so repeated identical updates
		// cost no painting.
		if (!StringUtils.equal(text, this.text))
		{
			this.text = text;
			repaint();
		}
	}

}

//----------------------------------------------------------------------


////////////////////////////////////////////////////////////////////////
//  Member classes : inner classes
////////////////////////////////////////////////////////////////////////


	// UPDATES THE INFO FIELD


	private class DoSetInfo
		implements Runnable
	{

		////////////////////////////////////////////////////////////////////
		//  Instance variables
		////////////////////////////////////////////////////////////////////

		private	String	text;
		/**
		 * When this is non-null, the file's pathname is appended after the text and shortened to
		 * fit the field.
		 */
		private	File	file;


		////////////////////////////////////////////////////////////////////
		//  Constructor
		////////////////////////////////////////////////////////////////////

		private DoSetInfo(String text,
						  File   file)
		{
			// Initialise instance variables
			this.text = text;
			this.file = file;
		}

		////////////////////////////////////////////////////////////////////
		//  Instance methods : Runnable interface
		////////////////////////////////////////////////////////////////////

		@Override
		public void run()
		{
			// Update info field
			if (file == null)
				infoField.setText(text);
			else
			{
				// Measures with the field's own font, so the computed widths match what
				// paintComponent draws.
				FontMetrics fontMetrics = infoField.getFontMetrics(infoField.getFont());
				// The field's current width is the pixel budget for the whole line.
				int maxWidth = infoField.getWidth();
				int textWidth;
				// The text and one separating space are taken off the budget; with no text the
				// pathname gets the full width.
				if (text == null)
					textWidth = 0;
				else
					textWidth = fontMetrics.stringWidth(text + " ");
				// Shortens the canonical pathname to the remaining width, working on the platform
				// separator; e.g. a 448-pixel field in which "Copying " takes 56 pixels leaves 392
				// pixels for the pathname.
				String pathname = TextUtils.getLimitedWidthPathname(getPathname(file), fontMetrics,
																	maxWidth - textWidth, File.separatorChar);
				// With null text the pathname is shown alone; otherwise text and pathname are
				// joined by the same single space that was measured above.
				infoField.setText((text == null) ? pathname : (text + " " + pathname));
			}
		}

	}

	//------------------------------------------------------------------


	// UPDATES THE PROGRESS BAR


	private class DoSetProgress
		implements Runnable
	{

		////////////////////////////////////////////////////////////////////
		//  Instance variables
		////////////////////////////////////////////////////////////////////

		private	double	value;


		////////////////////////////////////////////////////////////////////
		//  Constructor
		////////////////////////////////////////////////////////////////////

		private DoSetProgress(double value)
		{
			// Initialise instance variables
			this.value = value;
		}

		////////////////////////////////////////////////////////////////////
		//  Instance methods : Runnable interface
		////////////////////////////////////////////////////////////////////

		@Override
		public void run()
		{
			// A negative value means the amount of progress is unknown, so the bar switches to
			// indeterminate mode and its value is left unchanged.
			if (value < 0.0)
				progressBar.setIndeterminate(true);
			else
			{
				// Leaves indeterminate mode before a value is set, so a known value after an
				// unknown one is drawn as a filled bar again.
				if (progressBar.isIndeterminate())
					progressBar.setIndeterminate(false);
				// Scales the fraction to the bar's range and rounds to the nearest step; e.g.
				// 0.333 gives 3330.
				progressBar.setValue((int)Math.round(value * PROGRESS_BAR_MAX_VALUE));
			}
		}

	}

	//------------------------------------------------------------------


	// REPORTS THAT THE INSTALLATION HAS FINISHED


	private class DoEndOfInstallation
		implements Runnable
	{

		////////////////////////////////////////////////////////////////////
		//  Instance methods : Runnable interface
		////////////////////////////////////////////////////////////////////

		@Override
		public void run()
		{
			// Runs on the event dispatch thread because close() queues it with invokeLater;
			// installationFinished shows the status card, switches to the finished stage, enables
			// Show files only if files were installed and reports any exception recorded by Task.
			installationFinished();
		}

	}

//----------------------------------------------------------------------


////////////////////////////////////////////////////////////////////////
//  Instance variables
////////////////////////////////////////////////////////////////////////

	// Components
	private	Installer			installer;
	/**
	 * The upper and lower panels each use a CardLayout holding one card per PanelKind.
	 */
	private	JPanel				upperPanel;
	private	JPanel				lowerPanel;
	/**
	 * CardLayout of three labels keyed by the Installer.Status keys; installationFinished shows
	 * the label that matches the final status.
	 */
	private	JPanel				installationStatusPanel;
	/**
	 * The four group maps are filled in the same loop in createUpperPanelDirectories, so they all
	 * have the same keys.
	 */
	private	HashMap<Group, JCheckBox>		directoryCheckBoxes;
	private	HashMap<Group, FPathnameField>	directoryFields;
	private	HashMap<Group, JPanel>			directoryPanels;
	/**
	 * Its text is changed only on the event dispatch thread, through DoSetInfo.
	 */
	private	InfoField			infoField;
	private	JProgressBar		progressBar;
	private	JButton				installButton;
	private	JButton				cancelButton;
	/**
	 * Enabled by installationFinished only when the installer reports installed files.
	 */
	private	JButton				showFilesButton;

	// File choosers
	private	HashMap<Group, JFileChooser>	directoryChoosers;


////////////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////////////

	/**
	 * Creates a main window for the specified installation.
	 *
	 * @param installation
	 *          the installation.
	 * @param version
	 *          the text that is appended to the long name of the installation in the title of the window.
	 */

	public MainWindow(Installation installation,
					  String       version)
	{
		// Call superclass constructor
		super(installation.getLongName() + " " + version);

		// Set icon
		setIconImages(App.getInstance().getIconImages());

		// Create helper object for installation
		installer = new Installer(installation);

		// Create upper panels
		upperPanel = new JPanel(new CardLayout());
		GuiUtils.setPaddedLineBorder(upperPanel);
		// The installer must already exist here, because the panel builders read its target name
		// and groups. The first card added to a CardLayout is the one shown, so the window opens
		// on the directories stage.
		upperPanel.add(createUpperPanelDirectories(), PanelKind.DIRECTORIES.key);
		upperPanel.add(createUpperPanelInstalling(), PanelKind.INSTALLING.key);
		upperPanel.add(createUpperPanelFinished(), PanelKind.FINISHED.key);

		// Create lower panels
		lowerPanel = new JPanel(new CardLayout());
		lowerPanel.setBorder(BorderFactory.createEmptyBorder(3, 8, 3, 8));
		// The lower cards are added under the same keys and in the same order as the upper ones.
		lowerPanel.add(createLowerPanelDirectories(), PanelKind.DIRECTORIES.key);
		lowerPanel.add(createLowerPanelInstalling(), PanelKind.INSTALLING.key);
		lowerPanel.add(createLowerPanelFinished(), PanelKind.FINISHED.key);

		// Initialise variables for adding components
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		// Row counter, incremented as each panel is placed, so the upper panel sits above the
		// lower one.
		int gridY;

		// Create content pane
		JPanel contentPanel = new JPanel(gridBag);
		contentPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		gridY = 0;

			// Upper panel
			constraints.gridx = 0;
			constraints.gridy = gridY++;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.anchor = GridBagConstraints.NORTH;
			// The upper panel stretches to the width of the column, while the lower panel keeps
			// its preferred size and is centred at the top of its cell.
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.insets = new Insets(0, 0, 0, 0);
			// One constraints object is reused: every field is set again before each
			// setConstraints call, which stores its own copy, so later changes don't affect this
			// panel.
			gridBag.setConstraints(upperPanel, constraints);
			contentPanel.add(upperPanel);

			// Lower panel
			constraints.gridx = 0;
			constraints.gridy = gridY++;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.fill = GridBagConstraints.NONE;
			// A 3-pixel gap separates the lower panel from the upper one.
			constraints.insets = new Insets(3, 0, 0, 0);
			gridBag.setConstraints(lowerPanel, constraints);
			contentPanel.add(lowerPanel);

		// Set content pane
		setContentPane(contentPanel);

		// Set properties
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// Closing the window does nothing by default and is routed here instead, so it takes the
		// same path as the Exit button.
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent event)
			{
				onExit();
			}
		});
		setResizable(false);

		// Position window
		pack();
		// pack has sized the window to the largest card of each CardLayout, so switching stages
		// never changes its size; the location is then set before the window is shown.
		setLocation(GuiUtils.getComponentLocation(this));
		// The window is made visible from within its own constructor.
		setVisible(true);
	}

////////////////////////////////////////////////////////////////////////
//  Instance methods : ActionListener interface
////////////////////////////////////////////////////////////////////////

	@Override
	public void actionPerformed(ActionEvent event)
	{
		try
		{
			// Prefix commands are tested first because their full strings vary with the group key;
			// the others must match exactly, and an unknown command is ignored.
			String command = event.getActionCommand();

			// Toggle directory
			if (command.startsWith(Command.TOGGLE_DIRECTORY))
				onToggleDirectory(StringUtils.removePrefix(command, Command.TOGGLE_DIRECTORY));

			// Choose directory
			else if (command.startsWith(Command.CHOOSE_DIRECTORY))
				onChooseDirectory(StringUtils.removePrefix(command, Command.CHOOSE_DIRECTORY));

			// Install
			else if (command.equals(Command.INSTALL))
				onInstall();

			// Cancel
			else if (command.equals(Command.CANCEL))
				onCancel();

			// Show files
			else if (command.equals(Command.SHOW_FILES))
				onShowFiles();

			// Exit
			else if (command.equals(Command.EXIT))
				onExit();
		}
		catch (AppException e)
		{
			// Only AppException is caught: it is shown in an error dialog titled with the
			// application name, and the window stays on its current stage, so a failed validation
			// leaves the directories stage in place.
			App.getInstance().showErrorMessage(App.getInstance().getName(), e);
		}
	}

////////////////////////////////////////////////////////////////////////
//  Instance methods : IProgressView interface
////////////////////////////////////////////////////////////////////////

	@Override
	public void setInfo(String text)
	{
		// Delegates with no file, so DoSetInfo shows the text unchanged.
		setInfo(text, null);
	}

	//------------------------------------------------------------------

	@Override
	public void setInfo(String text,
						File   file)
	{
		// Can be called from any thread; the field is updated later on the event dispatch thread,
		// in the order of the calls.
		SwingUtilities.invokeLater(new DoSetInfo(text, file));
	}

	//------------------------------------------------------------------

	@Override
	public void setProgress(int    step,
							double value)
	{
		// Only the fraction is passed on; the step argument is not used by this view.
		SwingUtilities.invokeLater(new DoSetProgress(value));
	}

	//------------------------------------------------------------------

	@Override
	public void waitForIdle()
	{
		// Polls the system event queue and returns only when peekEvent finds no pending event at
		// the moment of a check.
		EventQueue eventQueue = getToolkit().getSystemEventQueue();
		while (eventQueue.peekEvent() != null)
			;
	}

	//------------------------------------------------------------------

	@Override
	public void close()
	{
		// invokeLater runs tasks in order, so installationFinished runs after any info or progress
		// updates queued before it.
		SwingUtilities.invokeLater(new DoEndOfInstallation());
	}

////////////////////////////////////////////////////////////////////////
//  Instance methods
////////////////////////////////////////////////////////////////////////

	public void installationFinished()
	{
		// Update status of installation
		((CardLayout)installationStatusPanel.getLayout()).show(installationStatusPanel,
															   installer.getStatus().getKey());

		// Show panel for the result of the installation
		showCard(PanelKind.FINISHED);

		// Enable 'Show files' button if files were installed
		showFilesButton.setEnabled(!installer.getInstalledFiles().isEmpty());

		// Show message dialog if an exception occurred during the installation
		if (Task.isException())
			App.getInstance().showErrorMessage(App.getInstance().getName(), Task.getException());
	}

	//------------------------------------------------------------------

	private String getPathname(File file)
	{
		String pathname = null;
		try
		{
			// Prefers the canonical form, which resolves "." and ".." segments; getCanonicalPath
			// can throw an IOException, which is caught below.
			pathname = file.getCanonicalPath();
		}
		catch (Exception e)
		{
			ExceptionUtils.writeTopOfStack(e);
			// The top of the stack trace is written and the absolute path is used instead, so the
			// method still returns a pathname and never null.
			pathname = file.getAbsolutePath();
		}
		return pathname;
	}

	//------------------------------------------------------------------

	// Creates "directories" panel for upper half of main window
	private JPanel createUpperPanelDirectories()
	{
		// Initialise objects and variables for adding components; the layout is shared by all panels
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		int gridY;

		// Create prompt panel
		JPanel promptPanel = new JPanel(gridBag);
		gridY = 0;

			// Prompt
			constraints.gridx = 0;
			constraints.gridy = gridY++;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.anchor = GridBagConstraints.LINE_START;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = Constants.COMPONENT_INSETS;
			// The %1 in the prompt is replaced by the installer's target name.
			JLabel label = new JLabel(IndexedSub.sub(CHOOSE_DIRECTORIES_STR, installer.getTargetName()));
			gridBag.setConstraints(label, constraints);
			promptPanel.add(label);

		// Create panel for installation groups
		JPanel groupPanel = new JPanel(gridBag);
		// Rows restart at zero in the group panel, where each group takes one row.
		gridY = 0;

			// Initialise helper maps
			directoryCheckBoxes = new HashMap<>();
			// The maps are created before the loop because updateGroupComponents reads two of them
			// inside it.
			directoryFields = new HashMap<>();
			directoryPanels = new HashMap<>();
			directoryChoosers = new HashMap<>();

			// Iterate over the installation groups
			CheckBox.reset();
			// Rows follow the order in which getGroups returns the groups.
			for (Group group : installer.getGroups())
			{
				// Set check box
				JCheckBox checkBox = new CheckBox(group.getText());
				// The initial checked state comes from the group's enabled flag.
				checkBox.setSelected(group.isEnabled());
				// Appending the group key lets actionPerformed tell which group's box was toggled.
				checkBox.setActionCommand(Command.TOGGLE_DIRECTORY + group.getKey());
				checkBox.addActionListener(this);
				directoryCheckBoxes.put(group, checkBox);
				constraints.gridx = 0;
				constraints.gridy = gridY;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.weightx = 0.0;
				constraints.weighty = 0.0;
				// Check boxes are right-aligned in the first column, so their right edges line up
				// against the pathname panels.
				constraints.anchor = GridBagConstraints.LINE_END;
				constraints.fill = GridBagConstraints.NONE;
				constraints.insets = new Insets(2, 3, 2, 0);
				gridBag.setConstraints(checkBox, constraints);
				groupPanel.add(checkBox);

				// Set field and button for pathname of directory
				FPathnameField directoryField = new FPathnameField(installer.getDefaultPathname(group));
				// The field starts with the installer's default pathname for the group.
				directoryFields.put(group, directoryField);
				// The panel reports its choose action to this window with "chooseDirectory."
				// followed by the group key.
				PathnamePanel directoryPanel = new PathnamePanel(directoryField,
																 Command.CHOOSE_DIRECTORY + group.getKey(),
																 this);
				directoryPanels.put(group, directoryPanel);
				constraints.gridx = 1;
				// gridY advances only here, after the second component, so the check box and its
				// pathname panel share one row.
				constraints.gridy = gridY++;
				constraints.gridwidth = 1;
				constraints.gridheight = 1;
				constraints.weightx = 0.0;
				constraints.weighty = 0.0;
				constraints.anchor = GridBagConstraints.LINE_START;
				constraints.fill = GridBagConstraints.NONE;
				constraints.insets = Constants.COMPONENT_INSETS;
				gridBag.setConstraints(directoryPanel, constraints);
				groupPanel.add(directoryPanel);

				// Update components of group
				updateGroupComponents(group);

				// Create file chooser for directory
				JFileChooser fileChooser = new JFileChooser(SystemUtils.getUserHomePathname());
				// Each group has its own chooser, opened first at the user's home directory and
				// titled with the group's text; onChooseDirectory moves it to the field's pathname
				// each time.
				fileChooser.setDialogTitle(DIRECTORY_TITLE_STR + group.getText());
				// Only directories can be selected in the chooser.
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fileChooser.setApproveButtonMnemonic(KeyEvent.VK_S);
				fileChooser.setApproveButtonToolTipText(SELECT_DIRECTORY_STR);
				directoryChoosers.put(group, fileChooser);
			}
			// Runs after the loop, so every group check box exists when the values for their
			// shared key are updated.
			CheckBox.update();

		// Create main panel
		JPanel mainPanel = new JPanel(gridBag);
		gridY = 0;

			// Prompt panel
			constraints.gridx = 0;
			constraints.gridy = gridY++;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new Insets(0, 0, 0, 0);
			gridBag.setConstraints(promptPanel, constraints);
			mainPanel.add(promptPanel);

			// Group panel
			constraints.gridx = 0;
			constraints.gridy = gridY++;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.fill = GridBagConstraints.NONE;
			// A 6-pixel gap separates the prompt from the rows of groups.
			constraints.insets = new Insets(6, 0, 0, 0);
			gridBag.setConstraints(groupPanel, constraints);
			mainPanel.add(groupPanel);

		return mainPanel;
	}

	//------------------------------------------------------------------

	// Creates "installing" panel for upper half of main window
	private JPanel createUpperPanelInstalling()
	{
		// Initialise objects and variables for adding components
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		int gridY;

		// Create main panel
		JPanel mainPanel = new JPanel(gridBag);
		gridY = 0;

			// Info field
			infoField = new InfoField();
			// The field's text is set only through setInfo, which queues DoSetInfo.
			constraints.gridx = 0;
			constraints.gridy = gridY++;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.anchor = GridBagConstraints.LINE_START;
			constraints.fill = GridBagConstraints.NONE;
			// Insets of 8 pixels above and 6 below frame the single-line field; its width comes
			// from InfoField's 64 columns.
			constraints.insets = new Insets(8, 2, 6, 2);
			gridBag.setConstraints(infoField, constraints);
			mainPanel.add(infoField);

			// Progress bar
			progressBar = new JProgressBar(0, PROGRESS_BAR_MAX_VALUE);
			// A range of 0 to 10000 lets DoSetProgress show fractions in steps of 0.0001.
			progressBar.setPreferredSize(new Dimension(PROGRESS_BAR_WIDTH, PROGRESS_BAR_HEIGHT));
			constraints.gridx = 0;
			constraints.gridy = gridY++;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new Insets(6, 0, 0, 0);
			gridBag.setConstraints(progressBar, constraints);
			mainPanel.add(progressBar);

		return mainPanel;
	}

	//------------------------------------------------------------------

	// Creates "finished" panel for upper half of main window
	private JPanel createUpperPanelFinished()
	{
		// Initialise objects and variables for adding components
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		int gridY;

		// Create status panel
		installationStatusPanel = new JPanel(new CardLayout());
		// Cards are keyed by the Installer.Status keys, so the key that getStatus returns at the
		// end selects the message.
		installationStatusPanel.setBorder(BorderFactory.createEmptyBorder(2, 3, 2, 3));
		// Shared start of all three messages, e.g. "The installation of " + target name + " ".
		String insertStr = INSTALLATION_STR + installer.getTargetName() + " ";
		// The success card is added first, so it is the visible card until installationFinished
		// selects one.
		installationStatusPanel.add(new JLabel(insertStr + SUCCEEDED_STR, SwingConstants.CENTER),
									Installer.Status.SUCCEEDED.getKey());
		installationStatusPanel.add(new JLabel(insertStr + FAILED_STR, SwingConstants.CENTER),
									Installer.Status.FAILED.getKey());
		installationStatusPanel.add(new JLabel(insertStr + ABORTED_STR, SwingConstants.CENTER),
									Installer.Status.ABORTED.getKey());

		// Create main panel
		JPanel mainPanel = new JPanel(gridBag);
		gridY = 0;

			// Status panel
			constraints.gridx = 0;
			constraints.gridy = gridY++;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.anchor = GridBagConstraints.NORTH;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new Insets(0, 0, 0, 0);
			gridBag.setConstraints(installationStatusPanel, constraints);
			mainPanel.add(installationStatusPanel);

		return mainPanel;
	}

	//------------------------------------------------------------------

	// Creates "directories" panel for lower half of main window
	private JPanel createLowerPanelDirectories()
	{
		// Create "buttons" panel
		JPanel buttonsPanel = new JPanel(new GridLayout(1, 0, 8, 0));

			// "Install" button
			installButton = new JButton(INSTALL_STR);
			installButton.setMnemonic(KeyEvent.VK_I);
			// Install stays enabled only while at least one group is checked; onToggleDirectory
			// keeps this up to date.
			installButton.setActionCommand(Command.INSTALL);
			installButton.addActionListener(this);
			// A GridLayout of one row and any number of columns gives the buttons equal widths
			// with 8 pixels between them.
			buttonsPanel.add(installButton);

			// "Exit" button
			JButton button = new JButton(EXIT_STR);
			// Exit uses the same command and mnemonic X on both the directories and the finished
			// stage.
			button.setMnemonic(KeyEvent.VK_X);
			button.setActionCommand(Command.EXIT);
			button.addActionListener(this);
			buttonsPanel.add(button);

		// Initialise objects and variables for adding "buttons" panel to outer panel
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		// Create outer panel
		JPanel panel = new JPanel(gridBag);

			// Add "buttons" panel to outer panel
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			// The buttons panel keeps its preferred size inside an outer GridBag panel, so the
			// buttons are not stretched when the card is wider.
			constraints.anchor = GridBagConstraints.LINE_START;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new Insets(0, 0, 0, 0);
			gridBag.setConstraints(buttonsPanel, constraints);
			panel.add(buttonsPanel);

		return panel;
	}

	//------------------------------------------------------------------

	// Creates "installing" panel for lower half of main window
	private JPanel createLowerPanelInstalling()
	{
		// Create "buttons" panel
		JPanel buttonsPanel = new JPanel(new GridLayout(1, 0, 8, 0));

			// "Cancel" button
			cancelButton = new JButton("Cancel");
			// Cancel is the only control on the installing stage.
			cancelButton.setMnemonic(KeyEvent.VK_C);
			// onCancel disables the button after the first press.
			cancelButton.setActionCommand(Command.CANCEL);
			cancelButton.addActionListener(this);
			buttonsPanel.add(cancelButton);

		// Initialise objects and variables for adding "buttons" panel to outer panel
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		// Create outer panel
		JPanel panel = new JPanel(gridBag);

			// Add "buttons" panel to outer panel
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.anchor = GridBagConstraints.LINE_START;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new Insets(0, 0, 0, 0);
			gridBag.setConstraints(buttonsPanel, constraints);
			panel.add(buttonsPanel);

		return panel;
	}

	//------------------------------------------------------------------

	// Creates "finished" panel for lower half of main window
	private JPanel createLowerPanelFinished()
	{
		// Create "buttons" panel
		JPanel buttonsPanel = new JPanel(new GridLayout(1, 0, 8, 0));

			// "Show files" button
			showFilesButton = new JButton(SHOW_FILES_STR);
			// Its enabled state is set by installationFinished from whether any files were
			// installed.
			showFilesButton.setMnemonic(KeyEvent.VK_F);
			showFilesButton.setActionCommand(Command.SHOW_FILES);
			showFilesButton.addActionListener(this);
			buttonsPanel.add(showFilesButton);

			// "Exit" button
			JButton button = new JButton(EXIT_STR);
			button.setMnemonic(KeyEvent.VK_X);
			button.setActionCommand(Command.EXIT);
			button.addActionListener(this);
			buttonsPanel.add(button);

		// Initialise objects and variables for adding "buttons" panel to outer panel
		GridBagLayout gridBag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();

		// Create outer panel
		JPanel panel = new JPanel(gridBag);

			// Add "buttons" panel to outer panel
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.gridwidth = 1;
			constraints.gridheight = 1;
			constraints.weightx = 0.0;
			constraints.weighty = 0.0;
			constraints.anchor = GridBagConstraints.LINE_START;
			constraints.fill = GridBagConstraints.NONE;
			constraints.insets = new Insets(0, 0, 0, 0);
			gridBag.setConstraints(buttonsPanel, constraints);
			panel.add(buttonsPanel);

		return panel;
	}

	//------------------------------------------------------------------

	// Shows the card of the specified panel kind in the upper and lower panels
	private void showCard(PanelKind panelKind)
	{
		// A null kind is ignored; otherwise both halves switch together, so the buttons always
		// match the upper panel.
		if (panelKind != null)
		{
			((CardLayout)upperPanel.getLayout()).show(upperPanel, panelKind.key);
			((CardLayout)lowerPanel.getLayout()).show(lowerPanel, panelKind.key);
		}
	}

	//------------------------------------------------------------------

	// Sets the state of the components of the specified group
	private void updateGroupComponents(Group group)
	{
		JCheckBox checkBox = directoryCheckBoxes.get(group);
		// A checked box gets the highlight colour; a null background makes an unchecked box take
		// its background from its parent.
		checkBox.setBackground((checkBox.isSelected()) ? CheckBox.BACKGROUND_COLOUR : null);
		// Enables or disables the group's whole pathname panel to match the check box.
		GuiUtils.setAllEnabled(directoryPanels.get(group), checkBox.isSelected());
	}

	//------------------------------------------------------------------

	// Validates the contents of the directory fields
	private void validateDirectories()
		throws AppException
	{
		// Only checked groups are examined; HashMap iteration order is not specified, so when
		// several fields are invalid, which one is reported is not fixed.
		for (Group group : directoryCheckBoxes.keySet())
		{
			if (directoryCheckBoxes.get(group).isSelected())
			{
				FPathnameField field = directoryFields.get(group);
				try
				{
					// Check that field isn't empty
					if (field.isEmpty())
						throw new AppException(ErrorId.NO_DIRECTORY, group.getText());

					// Check that pathname isn't an existing non-directory
					File file = field.getFile();
					// A pathname that does not exist yet is accepted; only an existing file that
					// is not a directory is rejected.
					if (file.exists() && !file.isDirectory())
						throw new FileException(ErrorId.NOT_A_DIRECTORY, file);
				}
				catch (AppException e)
				{
					// Focus moves to the offending field before the error goes on to
					// actionPerformed, which shows it.
					GuiUtils.setFocus(field);
					throw e;
				}
			}
		}
	}

	//------------------------------------------------------------------

	private void onToggleDirectory(String key)
	{
		// Update components of group
		updateGroupComponents(installer.getGroup(key));

		// Enable 'Install' button if at least one group is enabled
		boolean enabled = false;
		// Stops at the first checked box; e.g. unchecking the last checked box leaves enabled
		// false and disables Install.
		for (Group group : directoryCheckBoxes.keySet())
		{
			if (directoryCheckBoxes.get(group).isSelected())
			{
				enabled = true;
				break;
			}
		}
		installButton.setEnabled(enabled);
	}

	//------------------------------------------------------------------

	private void onChooseDirectory(String key)
	{
		// Get group and components
		Group group = installer.getGroup(key);
		// The Group returned for the key is used to look up both maps, which were keyed by the
		// groups from getGroups.
		JFileChooser fileChooser = directoryChoosers.get(group);
		FPathnameField directoryField = directoryFields.get(group);

		// Set directory in file chooser
		fileChooser.setCurrentDirectory(directoryField.getCanonicalFile());
		// The chooser starts at the field's current pathname each time, and the rescan refreshes
		// its listing; if the dialog is not approved, the field is left unchanged.
		fileChooser.rescanCurrentDirectory();

		// Show file chooser
		if (fileChooser.showDialog(this, SELECT_STR) == JFileChooser.APPROVE_OPTION)
			directoryField.setFile(fileChooser.getSelectedFile());
	}

	//------------------------------------------------------------------

	private void onInstall()
		throws AppException
	{
		// Validate directories
		validateDirectories();

		// Initialise output directories
		for (Group group : directoryFields.keySet())
		{
			// Every group gets an output pathname from this loop: the parsed field text when its
			// box is checked, null when not.
			String pathname = null;
			if (directoryCheckBoxes.get(group).isSelected())
				pathname = PathnameUtils.parsePathname(directoryFields.get(group).getText());
			installer.setOutputPathname(group.getKey(), pathname);
		}

		// Show progress panel
		showCard(PanelKind.INSTALLING);

		// Perform installation
		Task.setProgressView(this);
		// Task's shared state is set before the thread starts: this window becomes its progress
		// view, and the exception and cancel flags are cleared.
		Task.setException(null, true);
		Task.setCancelled(false);
		(new Task.Install(installer)).start();
	}

	//------------------------------------------------------------------

	private void onCancel()
	{
		// Only a flag is set here; the window changes stage only when close() queues
		// installationFinished.
		cancelButton.setEnabled(false);
		Task.setCancelled(true);
	}

	//------------------------------------------------------------------

	private void onShowFiles()
	{
		// Lists the files the installer reports as installed; the button is disabled when that
		// list is empty.
		FileListDialog.showDialog(this, installer.getInstalledFiles());
	}

	//------------------------------------------------------------------

	private void onExit()
	{
		// Hides and disposes the window, then ends the JVM with status 0, even while an
		// installation thread is still running.
		setVisible(false);
		dispose();
		System.exit(0);
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
