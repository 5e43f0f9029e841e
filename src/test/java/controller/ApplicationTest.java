/*
 * Drives the whole application through the Gui helper: it starts it with test card readers, fires
 * menu commands, finds the dialogs they open and clicks their buttons. Assertions cover the tree,
 * the saved akia.ini, the log file and the error dialog. Actions run on the event thread, and each
 * blocks on its modal dialog until a button is clicked.
 */
package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.tree.DefaultMutableTreeNode;

import model.MCardReader;
import model.MRegistry;
import model.MSystem;
import model.TestCards;

import org.junit.jupiter.api.Test;

import view.dialog.VAbout;
import view.dialog.VSettings;
import view.dialog.VUnknownExceptionDialog;

class ApplicationTest {

	@Test
	void mainWindowShowsTheSystemAndItsReaders() throws Exception {
		Gui.TestApplication application = Gui.application();
		DefaultMutableTreeNode root = application.window.getRoot();
		assertTrue(root.getUserObject() instanceof MSystem);
		assertEquals(2, root.getChildCount());
		assertTrue(((MCardReader) Gui.node(MCardReader.class).getUserObject()).isRecognizedCardPresent());

		// With no readers reported, the rescan removes both reader nodes and the selection ends on
		// the system root; restoring readers brings both back.
		application.noReaders = true;
		Gui.onEdt(() -> application.refreshCardReaders());
		assertEquals(0, root.getChildCount());
		Gui.onEdt(() -> assertTrue(application.getSelectedObject() instanceof MSystem));
		application.noReaders = false;
		Gui.onEdt(() -> application.refreshCardReaders());
		assertEquals(2, root.getChildCount());
	}

	Properties savedSettings() throws Exception {
		Properties properties = new Properties();
		// akia.ini under the test home directory is where settings are saved.
		properties.load(Files.newBufferedReader(Gui.HOME.resolve("akia.ini")));
		return properties;
	}

	/** Fills the settings dialog opened from the menu and saves it */
	void saveSettings(int language, boolean keepLog, int level) throws Exception {
		// The future completes when the action returns, which happens only after the modal dialog
		// below is closed, so it is awaited after the click.
		CompletableFuture<Void> done = Gui.act("settings");
		VSettings settings = Gui.showing(VSettings.class);
		List<JComboBox> combos = Gui.findAll(settings, JComboBox.class);
		JCheckBox log = Gui.findAll(settings, JCheckBox.class).get(0);
		Gui.onEdt(() -> {
			// Combo 0 is the language, where index 1 saves "en" and 0 saves "tr"; combo 1 is the
			// log level, selected by value.
			combos.get(0).setSelectedIndex(language);
			if (log.isSelected() != keepLog) log.doClick();
			combos.get(1).setSelectedItem(level);
		});
		Gui.click(settings, Application.tr("save"));
		Gui.await(done);
	}

	@Test
	void settingsAreSavedKeepingAdminModeAndCancelChangesNothing() throws Exception {
		Gui.application();
		CompletableFuture<Void> done = Gui.act("settings");
		Gui.click(Gui.showing(VSettings.class), Application.tr("cancel"));
		Gui.await(done);
		assertEquals("tr", savedSettings().getProperty("language"));

		// Saving keeps um at 100 and admin mode on, and translations switch language without a
		// restart.
		saveSettings(1, true, 2);
		Properties saved = savedSettings();
		assertEquals("en", saved.getProperty("language"));
		assertEquals("2", saved.getProperty("log.level"));
		assertEquals("100", saved.getProperty("um"));
		assertTrue(MRegistry.getInstance().getAdminMode());
		assertEquals("Settings", Application.tr("settings"));
		saveSettings(0, false, 1);
		assertEquals("Ayarlar", Application.tr("settings"));
	}

	@Test
	void logFileIsWrittenAtItsLevelAndNotWhenOff() throws Exception {
		Files.deleteIfExists(Gui.HOME.resolve("akia.log"));
		// Level 4 is CONFIG, so the FINE message is filtered out while the registry and
		// environment dump is written.
		Files.writeString(Gui.HOME.resolve("akia.ini"), "um=100\nlog.level=4\nlanguage=tr\n");
		new Application().bootstrap();
		Application.logger.fine("below the level");
		String log = Files.readString(Gui.HOME.resolve("akia.log"));
		assertTrue(log.contains("registry.um = 100") && log.contains("environment.HOME"));
		assertFalse(log.contains("below the level"));

		Files.delete(Gui.HOME.resolve("akia.log"));
		// Level 0 attaches no handler, so even a SEVERE message creates no log file.
		Files.writeString(Gui.HOME.resolve("akia.ini"), "um=100\nlog.level=0\nlanguage=tr\n");
		new Application().bootstrap();
		Application.logger.severe("logging is off");
		assertFalse(Files.exists(Gui.HOME.resolve("akia.log")));
	}

	@Test
	void aboutShowsTheVersion() throws Exception {
		Gui.application();
		Gui.act("about");
		VAbout about = Gui.showing(VAbout.class);
		assertTrue(Gui.findAll(about, JLabel.class).stream().anyMatch(label -> "6.2".equals(label.getText())));
		Gui.onEdt(() -> about.dispose());
	}

	@Test
	void unexpectedExceptionOpensTheErrorDialogWithDetails() throws Exception {
		Gui.application();
		// Maps to action_test_fail on the test application; the dialog shows its message, and the
		// details contain a stack trace naming that method.
		Gui.act("test/fail");
		VUnknownExceptionDialog dialog = Gui.showing(VUnknownExceptionDialog.class);
		assertTrue(Gui.findAll(dialog, JLabel.class).stream().anyMatch(label -> "test failure".equals(label.getText())));
		Gui.click(dialog, Application.tr("show.details"));
		assertTrue(Gui.findAll(dialog, JTextArea.class).get(0).getText().contains("action_test_fail"));
		Gui.click(dialog, Application.tr("ok"));
	}
}
