package controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.smartcardio.CardTerminal;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import model.MCardReader;
import model.MSystem;
import model.TestCards;

import org.junit.jupiter.api.Test;

class ApplicationTest {

	/** The application as Main starts it; its reader scan can be told there are no readers */
	static class TestApplication extends Application {
		boolean noReaders = false;

		@Override
		protected List<CardTerminal> scanCardTerminals() {
			return noReaders ? new ArrayList<CardTerminal>() : super.scanCardTerminals();
		}
	}

	static TestApplication start() throws Exception {
		TestApplication application = new TestApplication();
		application.bootstrap();
		application.run();
		TestCards.waitFor(() -> application.getWindow() != null && application.getWindow().isShowing());
		return application;
	}

	@Test
	void mainWindowShowsTheSystemAndItsReaders() throws Exception {
		TestApplication application = start();
		DefaultMutableTreeNode root = application.getWindow().getRoot();
		assertTrue(root.getUserObject() instanceof MSystem);
		assertEquals(2, root.getChildCount());
		MCardReader reader = (MCardReader) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject();
		assertTrue(reader.isRecognizedCardPresent());
		assertTrue(application.getSelectedObject() instanceof MSystem);

		application.noReaders = true;
		SwingUtilities.invokeAndWait(() -> application.refreshCardReaders());
		assertEquals(0, root.getChildCount());
		SwingUtilities.invokeAndWait(() -> assertTrue(application.getSelectedObject() instanceof MSystem));
		application.getWindow().dispose();
	}
}
