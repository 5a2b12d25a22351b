/*
 * Drives the installer's main window from end to end. Each test writes a properties file for two
 * groups, and the group's source files, into a temporary folder, starts App.main on that file, and
 * finds the window and its controls by walking the component tree. Every read or change of a Swing
 * component runs on the event dispatch thread through invokeAndWait. Results that arrive later,
 * such as dialogs, status labels and copied files, are polled every 50 ms. After each test,
 * tearDown restores user.home and disposes every window so that no test sees another test's
 * windows.
 */
package uk.welnonor.common.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uk.welnonor.common.exception.FileException;

//----------------------------------------------------------------------


// TESTS OF THE JOBS OF THE MAIN WINDOW, AS App STARTS IT


public class MainWindowTest
{

	/**
	 * Each test gets a new empty folder, which is deleted after the test.
	 */
	@Rule
	public	TemporaryFolder	folder	= new TemporaryFolder();

	/**
	 * The value is read once, before any test changes it, so tearDown can put it back after
	 * testInstall points it at the temporary folder.
	 */
	private static final	String	USER_HOME	= System.getProperty("user.home");

	private	MainWindow	window;
	private	File		programDirectory;
	private	File		docDirectory;

	//------------------------------------------------------------------

	@After
	public void tearDown()
		throws Exception
	{
		System.setProperty("user.home", USER_HOME);
		// Window.getWindows returns every window this JVM has made, including dialogs, so each one
		// is disposed on the event dispatch thread.
		for (Window w : Window.getWindows())
			edt(w::dispose);
	}

	//------------------------------------------------------------------

	// Writes an installation with two groups and its source files, then starts the program on it.
	// Later lines replace the properties of earlier ones.
	private void start(String... lines)
		throws Exception
	{
		// newFolder fails if the folder already exists, so start may be called only once in each
		// test.
		File sourceDirectory = folder.newFolder("source");
		programDirectory = new File(folder.getRoot(), "program");
		docDirectory = new File(folder.getRoot(), "doc");
		write(new File(sourceDirectory, "a.txt"), "A");
		write(new File(sourceDirectory, "sub/b.txt"), "B");
		write(new File(sourceDirectory, "c.txt"), "C");
		// The program group starts enabled and the doc group disabled, and testStart checks both
		// states.
		List<String> properties = new ArrayList<>(List.of("name=Test", "longName=Test Application",
				"version=2.3", "groups=program, doc", "program.text=Program", "program.enabled=true",
				"program.directory=" + programDirectory, "program.files=a.txt, sub/b.txt",
				"doc.text=Documentation", "doc.enabled=false", "doc.directory=" + docDirectory,
				"doc.files=c.txt"));
		properties.addAll(List.of(lines));
		File file = new File(sourceDirectory, "installation.properties");
		write(file, String.join("\n", properties));
		// main is not assumed to have shown the window when it returns, so the showing MainWindow
		// is polled for.
		App.main(new String[] { file.getPath() });
		window = waitFor(() ->
		{
			for (Frame frame : Frame.getFrames())
			{
				// isShowing passes over frames that exist but are hidden or disposed.
				if ((frame instanceof MainWindow) && frame.isShowing())
					return (MainWindow)frame;
			}
			return null;
		});
	}

	//------------------------------------------------------------------

	private static void write(File file,
							  String text)
		throws Exception
	{
		// The parent directories are made first, so that "sub/b.txt" can be written.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), text);
	}

	//------------------------------------------------------------------

	private static void edt(Runnable runnable)
		throws Exception
	{
		// invokeAndWait blocks until the runnable has finished, so a value set on the event
		// dispatch thread can be seen on return. It must not be called from that thread.
		SwingUtilities.invokeAndWait(runnable);
	}

	//------------------------------------------------------------------

	private static <T> T onEdt(Callable<T> callable)
		throws Exception
	{
		// The AtomicReference carries the result from the event dispatch thread back to the test
		// thread.
		AtomicReference<T> result = new AtomicReference<>();
		edt(() ->
		{
			try
			{
				result.set(callable.call());
			}
			catch (Exception e)
			{
				// A Runnable cannot throw a checked exception, so it is wrapped and reaches the
				// caller inside the InvocationTargetException thrown by invokeAndWait.
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	//------------------------------------------------------------------

	private static <T> T waitFor(Supplier<T> supplier)
		throws Exception
	{
		// There are at most 200 tries with 50 ms between them, so the wait lasts about ten seconds
		// in all.
		for (int i = 0; i < 200; i++)
		{
			T result = onEdt(supplier::get);
			// Both null and Boolean.FALSE mean "not yet", so the supplier can return either a
			// condition or the object being waited for.
			if ((result != null) && !Boolean.FALSE.equals(result))
				return result;
			Thread.sleep(50);
		}
		throw new AssertionError("Timed out");
	}

	//------------------------------------------------------------------

	private static <T extends Component> List<T> findAll(Container   container,
														 Class<T>    cls,
														 Predicate<T> predicate)
	{
		List<T> components = new ArrayList<>();
		for (Component component : container.getComponents())
		{
			// A matching container is still searched for its own children. The search goes depth
			// first in the order the containers hold their children, which is the order that
			// get(0) and get(1) rely on.
			if (cls.isInstance(component) && predicate.test(cls.cast(component)))
				components.add(cls.cast(component));
			if (component instanceof Container)
				components.addAll(findAll((Container)component, cls, predicate));
		}
		return components;
	}

	//------------------------------------------------------------------

	private JButton button(String text)
	{
		// Only buttons that are showing count, so a button with the same text that is hidden
		// elsewhere is passed over. The call must run on the event dispatch thread, which is why
		// callers wrap it in onEdt.
		return findAll(window, JButton.class, b -> text.equals(b.getText()) && b.isShowing()).get(0);
	}

	//------------------------------------------------------------------

	private List<JCheckBox> checkBoxes()
	{
		return findAll(window, JCheckBox.class, c -> true);
	}

	//------------------------------------------------------------------

	private List<FPathnameField> fields()
	{
		return findAll(window, FPathnameField.class, f -> true);
	}

	//------------------------------------------------------------------

	// Clicks a button later, for a button that opens a modal dialogue
	private static void clickLater(AbstractButton button)
	{
		// doClick on a button that opens a modal dialogue does not return until the dialogue
		// closes, so invokeAndWait would block the test thread before it could close the dialogue.
		SwingUtilities.invokeLater(button::doClick);
	}

	//------------------------------------------------------------------

	private static JDialog waitForDialog()
		throws Exception
	{
		return waitFor(() ->
		{
			for (Window w : Window.getWindows())
			{
				if ((w instanceof JDialog) && w.isShowing())
					return (JDialog)w;
			}
			return null;
		});
	}

	//------------------------------------------------------------------

	// Waits for a message dialogue, closes it and returns its message
	private static Object closeMessageDialog()
		throws Exception
	{
		JDialog dialog = waitForDialog();
		// The JOptionPane inside the dialogue holds the message that was shown.
		Object message = onEdt(() -> findAll(dialog, JOptionPane.class, p -> true).get(0).getMessage());
		edt(dialog::dispose);
		return message;
	}

	//------------------------------------------------------------------

	private void waitForStatus(String status)
		throws Exception
	{
		// The text is built with the name "Test", which start writes as the application's name.
		String text = "The installation of Test " + status;
		waitFor(() -> !findAll(window, JLabel.class, l -> text.equals(l.getText()) && l.isShowing()).isEmpty());
	}

	//------------------------------------------------------------------

	@Test
	public void testStart()
		throws Exception
	{
		start();
		// The title is the long name followed by the version.
		assertEquals("Test Application 2.3", onEdt(window::getTitle));
		assertEquals(1, onEdt(() -> findAll(window, JLabel.class, l -> ("Choose the directories in which the"
									+ " components of Test will be installed.").equals(l.getText())).size()).intValue());
		List<JCheckBox> checkBoxes = onEdt(this::checkBoxes);
		assertEquals("Program", checkBoxes.get(0).getText());
		assertEquals("Documentation", checkBoxes.get(1).getText());
		assertTrue(checkBoxes.get(0).isSelected());
		assertFalse(checkBoxes.get(1).isSelected());
		// Both check boxes have the same preferred width, so the fields after them line up.
		assertEquals(checkBoxes.get(1).getPreferredSize().width, checkBoxes.get(0).getPreferredSize().width);
		List<FPathnameField> fields = onEdt(this::fields);
		assertEquals(programDirectory.getPath(), fields.get(0).getText());
		assertEquals(docDirectory.getPath(), fields.get(1).getText());
		assertTrue(onEdt(() -> button("Install").isEnabled() && button("Exit").isEnabled()));
	}

	//------------------------------------------------------------------

	@Test
	public void testStartWithUnreadableFile()
		throws Exception
	{
		// The file is never created, so constructing an Installation must fail.
		File file = new File(folder.getRoot(), "missing.properties");
		try
		{
			new Installation(file);
			throw new AssertionError("No exception");
		}
		catch (FileException e)
		{
			// The message starts with the absolute path of the file that could not be read.
			assertTrue(e.getMessage().startsWith(file.getAbsolutePath()));
		}
	}

	//------------------------------------------------------------------

	@Test
	public void testToggleGroup()
		throws Exception
	{
		start();
		JCheckBox program = onEdt(this::checkBoxes).get(0);
		JCheckBox doc = onEdt(this::checkBoxes).get(1);
		// Unchecking the only enabled group leaves no group selected, so Install is disabled and
		// the group's field too.
		edt(program::doClick);
		assertFalse(onEdt(() -> button("Install").isEnabled()));
		assertFalse(onEdt(() -> fields().get(0).isEnabled()));
		assertFalse(onEdt(program::isBackgroundSet));
		// Selecting the doc group enables Install again, and the background marks that group as
		// selected.
		edt(doc::doClick);
		assertTrue(onEdt(() -> button("Install").isEnabled()));
		assertTrue(onEdt(() -> fields().get(1).isEnabled()));
		assertTrue(onEdt(doc::isBackgroundSet));
	}

	//------------------------------------------------------------------

	@Test
	public void testChooseDirectory()
		throws Exception
	{
		start();
		File chosen = folder.newFolder("chosen");
		// The directory is created so that the chooser can open in it.
		programDirectory.mkdirs();
		// The first "..." button belongs to the program group's field.
		clickLater(onEdt(() -> findAll(window, JButton.class, b -> "...".equals(b.getText())).get(0)));
		JDialog dialog = waitForDialog();
		assertEquals("Installation directory : Program", onEdt(dialog::getTitle));
		JFileChooser chooser = onEdt(() -> findAll(dialog, JFileChooser.class, c -> true).get(0));
		// The current directory is compared as a canonical file, because the chooser may resolve
		// the path.
		assertEquals(programDirectory.getCanonicalFile(), onEdt(chooser::getCurrentDirectory));
		edt(() ->
		{
			chooser.setSelectedFile(chosen);
			chooser.approveSelection();
		});
		// The field is updated after the dialogue closes, so its text is polled until it matches.
		assertEquals(chosen.getPath(), waitFor(() -> fields().get(0).getText().equals(chosen.getPath())
														? fields().get(0).getText() : null));
	}

	//------------------------------------------------------------------

	@Test
	public void testCheckDirectories()
		throws Exception
	{
		start();
		FPathnameField field = onEdt(this::fields).get(0);
		edt(() -> field.setText(""));
		clickLater(onEdt(() -> button("Install")));
		// An empty field is reported with the group's label as a prefix.
		assertEquals("Program: No directory was specified.", closeMessageDialog());
		// Focus goes back to the field with the error.
		waitFor(() -> window.getMostRecentFocusOwner() == field);

		File file = folder.newFile("file");
		edt(() -> field.setText(file.getPath()));
		clickLater(onEdt(() -> button("Install")));
		// A pathname that names a regular file is reported by its absolute path.
		assertEquals(file.getAbsolutePath() + "\nThe pathname does not denote a directory.", closeMessageDialog());
		assertTrue(onEdt(() -> button("Install").isShowing()));
		// The window stays on the form, and a failed check creates no directory.
		assertFalse(programDirectory.exists());
	}

	//------------------------------------------------------------------

	@Test
	public void testInstall()
		throws Exception
	{
		// user.home is set only after start, yet the files must land in programDirectory, so the
		// tilde in "~/program" is expanded no earlier than the click on Install.
		start("program.directory=~/program");
		System.setProperty("user.home", folder.getRoot().getPath());
		// An existing file in the target is overwritten with the source's content.
		write(new File(programDirectory, "a.txt"), "old");
		edt(onEdt(this::checkBoxes).get(1)::doClick);
		edt(onEdt(() -> button("Install"))::doClick);
		waitForStatus("completed successfully.");
		assertEquals("A", Files.readString(new File(programDirectory, "a.txt").toPath()));
		assertEquals("B", Files.readString(new File(programDirectory, "sub/b.txt").toPath()));
		assertEquals("C", Files.readString(new File(docDirectory, "c.txt").toPath()));
		// A finished run leaves the progress bar at 10000.
		assertEquals(10000, onEdt(() -> findAll(window, JProgressBar.class, p -> true).get(0).getValue()).intValue());
	}

	//------------------------------------------------------------------

	@Test
	public void testInstallFailed()
		throws Exception
	{
		start("doc.files=missing.txt");
		// Toggling both check boxes leaves only the doc group, whose only file is missing, to be
		// installed.
		edt(onEdt(this::checkBoxes).get(0)::doClick);
		edt(onEdt(this::checkBoxes).get(1)::doClick);
		edt(onEdt(() -> button("Install"))::doClick);
		// The error dialogue is closed before the status is checked, because it blocks until
		// closed.
		Object message = closeMessageDialog();
		waitForStatus("failed.");
		assertTrue(message.toString().contains(new File(folder.getRoot(), "source/missing.txt").getPath()));
		// A failed installation leaves Show files disabled.
		assertFalse(onEdt(() -> button("Show files").isEnabled()));
	}

	//------------------------------------------------------------------

	@Test
	public void testCancel()
		throws Exception
	{
		// The pipe lies between two ordinary files, so the copying stops after a.txt.
		start("program.files=a.txt, pipe, sub/b.txt");
		File pipe = new File(folder.getRoot(), "source/pipe");
		// mkfifo makes a named pipe. Reading it blocks until a writer opens it.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		edt(onEdt(() -> button("Install"))::doClick);
		// The installation waits at the pipe until it is written
		waitFor(() -> new File(programDirectory, "a.txt").exists());
		// Cancel is clicked while the copying is blocked on the pipe.
		edt(onEdt(() -> button("Cancel"))::doClick);
		// The pipe is written on a thread of its own, which waits for ever if the installation
		// stopped before the pipe
		Thread writer = new Thread(() ->
		{
			try (FileWriter out = new FileWriter(pipe))
			{
				out.write("P");
			}
			catch (Exception e)
			{
			}
		});
		// A daemon thread does not keep the JVM alive if it never finishes writing.
		writer.setDaemon(true);
		writer.start();
		waitForStatus("was aborted.");
		// The file after the pipe is never copied once the installation is cancelled.
		assertFalse(new File(programDirectory, "sub/b.txt").exists());
	}

	//------------------------------------------------------------------

	@Test
	public void testShowFiles()
		throws Exception
	{
		start();
		edt(onEdt(() -> button("Install"))::doClick);
		waitForStatus("completed successfully.");
		// The doc group is disabled by default, so its directory is never created.
		assertFalse(docDirectory.exists());
		clickLater(onEdt(() -> button("Show files")));
		JDialog dialog = waitForDialog();
		JList<?> list = onEdt(() -> findAll(dialog, JList.class, l -> true).get(0));
		// Show files lists the full paths of the installed files in the order of the group's
		// files.
		assertEquals(List.of(new File(programDirectory, "a.txt").getPath(),
							 new File(programDirectory, "sub/b.txt").getPath()),
					 onEdt(() -> List.of(list.getModel().getElementAt(0), list.getModel().getElementAt(1))));
		assertEquals(2, onEdt(list.getModel()::getSize).intValue());
	}

	//------------------------------------------------------------------

}

//----------------------------------------------------------------------
