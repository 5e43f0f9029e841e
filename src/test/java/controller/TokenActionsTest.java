package controller;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.tree.DefaultMutableTreeNode;

import model.MCardReader;
import model.MToken;
import model.TestCards;
import model.token.MTokenCertificate;
import model.token.MTokenObject;
import model.token.MTokenPrivateKey;
import model.token.MTokenPublicKey;
import model.token.MTokenSecretKey;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sun.security.pkcs11.wrapper.PKCS11Exception;

import view.component.VDialog;
import view.tree.node.VTokenCertificate;

/** The card jobs from the toolbar, on the tests' own token (PIN 123456, PUK 12345678) */
class TokenActionsTest {
	static final String PIN = "123456", PUK = "12345678";

	MCardReader reader;

	@BeforeEach
	void loggedOutWithReaderSelected() throws Exception {
		Application application = Gui.application();
		reader = (MCardReader) Gui.node(MCardReader.class).getUserObject();
		if (reader.getToken().isLoggedIn()) reader.getToken().logout();
		Gui.onEdt(() -> application.reloadToken(reader.getToken()));
		Gui.select(MCardReader.class);
	}

	/** Runs the command, fills the password fields of its dialog and presses its button */
	CompletableFuture<Void> passwords(String command, String button, String... values) throws Exception {
		CompletableFuture<Void> done = Gui.act(command);
		VDialog dialog = Gui.showing(VDialog.class);
		List<JPasswordField> fields = Gui.findAll(dialog, JPasswordField.class);
		Gui.onEdt(() -> {
			for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
		});
		Gui.click(dialog, Application.tr(button));
		return done;
	}

	/** Checks the message shown and answers it */
	void answer(String messageKey, int value) throws Exception {
		JOptionPane pane = Gui.showing(JOptionPane.class);
		assertEquals(Application.tr(messageKey), pane.getMessage());
		Gui.onEdt(() -> pane.setValue(value));
	}

	List<Object> shownClasses() {
		DefaultMutableTreeNode node = Gui.node(MCardReader.class);
		return java.util.Collections.list(node.children()).stream().map(n -> (Object) ((DefaultMutableTreeNode) n).getUserObject().getClass()).toList();
	}

	@Test
	void objectsAreListedByClassAndTheCertificateShowsItsPanel() throws Exception {
		assertTrue(shownClasses().containsAll(List.of(MTokenCertificate.class, MTokenPublicKey.class, MTokenSecretKey.class)));
		assertFalse(shownClasses().contains(MTokenPrivateKey.class));
		Gui.select(MTokenCertificate.class);
		VTokenCertificate panel = Gui.showing(VTokenCertificate.class);
		List<String> texts = Gui.findAll(panel, JLabel.class).stream().map(JLabel::getText).toList();
		assertTrue(texts.contains("AKIA Test"));
		assertTrue(texts.contains(Application.tr("key.usage.digitalSignature") + ", " + Application.tr("key.usage.nonRepudiation")));
	}

	@Test
	void loginWithTheRightPinShowsPrivateObjectsAndLogoutHidesThem() throws Exception {
		passwords("card/login", "login", "000000");
		answer("m.wrong.pin", JOptionPane.OK_OPTION);
		assertFalse(reader.getToken().isLoggedIn());

		Gui.await(passwords("card/login", "login", PIN));
		assertTrue(reader.getToken().isLoggedIn());
		assertTrue(shownClasses().contains(MTokenPrivateKey.class));

		Gui.await(Gui.act("card/logout"));
		assertFalse(reader.getToken().isLoggedIn());
		assertFalse(shownClasses().contains(MTokenPrivateKey.class));
	}

	@Test
	void cardOutAndInGivesALoggedOutToken() throws Exception {
		reader.getToken().login(PIN);
		TestCards.removeAkisCard();
		TestCards.waitFor(() -> !reader.isCardPresent());
		assertFalse(reader.isTokenPresent());
		TestCards.insertAkisCard();
		TestCards.waitFor(() -> reader.isTokenPresent());
		assertFalse(reader.getToken().isLoggedIn());
		assertNotNull(Gui.node(MTokenCertificate.class));
	}
}
