package controller;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.smartcardio.CardTerminal;
import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import model.MCardReader;
import model.TestCards;

/** The tests' one running application, driven as a user would: commands, dialogs, the tree. */
public class Gui {
	/**
	 * HOME must be set. Otherwise getenv returns null and Path.of throws when the class is
	 * initialized.
	 */
	public static final Path HOME = Path.of(System.getenv("HOME"));

	/** The application as Main starts it; its reader scan can be told there are no readers */
	public static class TestApplication extends Application {
		boolean noReaders = false;

		@Override
		protected List<CardTerminal> scanCardTerminals() {
			// An empty list acts as a machine with no readers. Otherwise the real scan runs.
			return noReaders ? new ArrayList<CardTerminal>() : super.scanCardTerminals();
		}

		public void action_test_fail() {
			throw new IllegalStateException("test failure");
		}
	}

	/**
	 * One instance serves every test class in the JVM. Other helpers read it directly, so
	 * application() must have run first.
	 */
	static TestApplication application;

	/** Started once, in admin mode (um=100), Turkish, logging off */
	public static synchronized TestApplication application() throws Exception {
		if (application == null) {
			// The file is written before bootstrap so that these settings are the ones read.
			Files.writeString(HOME.resolve("akia.ini"), "um=100\nlog.level=0\nlanguage=tr\n");
			application = new TestApplication();
			application.bootstrap();
			application.run();
			// waitFor gives up after about 10 s without failing. A window that never shows fails
			// later tests instead.
			TestCards.waitFor(() -> application.window != null && application.window.isShowing());
		}
		return application;
	}

	public static void onEdt(Runnable runnable) throws Exception {
		// invokeAndWait throws if called on the event thread, so this is for test threads only.
		SwingUtilities.invokeAndWait(runnable);
	}

	/** Runs a toolbar or menu command as a click does; the result completes when it has run */
	public static CompletableFuture<Void> act(String command) throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<Void>();
		// invokeLater keeps the test thread free to work any modal dialog the command opens. done
		// completes only after that dialog closes.
		SwingUtilities.invokeLater(() -> {
			application.actionPerformed(new ActionEvent(application, ActionEvent.ACTION_PERFORMED, command));
			done.complete(null);
		});
		return done;
	}

	public static void await(CompletableFuture<Void> done) throws Exception {
		// The 20 s bound turns a dialog left open into a failure instead of a hang.
		done.get(20, TimeUnit.SECONDS);
	}

	/** The first component of the type in a window on screen, waited for */
	public static <T> T showing(Class<T> type) throws Exception {
		// Polls 100 times at 100 ms, about 10 s in all.
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				List<T> found = findAll(window, type);
				// getWindows also returns disposed windows, hence the isShowing check.
				if (window.isShowing() && !found.isEmpty()) return found.get(0);
			}
			Thread.sleep(100);
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	public static <T> List<T> findAll(Component component, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(component)) found.add(type.cast(component));
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) found.addAll(findAll(child, type));
		}
		if (component instanceof Window) {
			// Showing owned windows are searched too, so dialogs opened over a window are found
			// and disposed ones are skipped.
			for (Window child : ((Window) component).getOwnedWindows()) if (child.isShowing()) found.addAll(findAll(child, type));
		}
		return found;
	}

	/** Clicks the button with the text in the window holding the component */
	public static void click(Component inWindow, String text) throws Exception {
		Window window = inWindow instanceof Window ? (Window) inWindow : SwingUtilities.getWindowAncestor(inWindow);
		for (AbstractButton button : findAll(window, AbstractButton.class)) {
			// Matches exact text, so callers pass labels already translated with Application.tr.
			if (text.equals(button.getText())) {
				onEdt(() -> button.doClick());
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** The first reader's node, or its first child holding an object of the type */
	public static DefaultMutableTreeNode node(Class<?> type) {
		// Always the first reader. This throws if the tree has no readers.
		DefaultMutableTreeNode reader = (DefaultMutableTreeNode) application.window.getRoot().getChildAt(0);
		if (type == MCardReader.class) return reader;
		for (int i = 0; i < reader.getChildCount(); i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) reader.getChildAt(i);
			if (type.isInstance(child.getUserObject())) return child;
		}
		// Returns null when no child holds the type, so select then throws.
		return null;
	}

	public static void select(Class<?> type) throws Exception {
		onEdt(() -> application.window.getTree().setSelectionPath(new TreePath(node(type).getPath())));
	}
}
