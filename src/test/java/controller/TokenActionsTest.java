/*
 * Drives the card commands through the running Swing application as a user would. Each test issues
 * a toolbar command, fills in or answers the dialog, option pane or file chooser it opens, then
 * checks the token state and the reader node's children in the tree. Each test starts from a
 * logged-out token with the first reader selected. Because every test shares one application and
 * one card, each puts back what it changed: PIN, PUK, default certificate and imported
 * certificates. Commands run on the event thread through Gui.act, so helpers wait for the dialog
 * to show before the command's future is awaited.
 */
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
import javax.swing.tree.TreePath;

import model.MCardReader;
import model.MToken;
import model.TestCards;
import model.token.MTokenCertificate;
import model.token.MTokenPrivateKey;
import model.token.MTokenPublicKey;
import model.token.MTokenSecretKey;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import sun.security.pkcs11.wrapper.PKCS11Exception;

import view.component.VDialog;
import view.tree.node.VTokenCertificate;

/** The card actions from the toolbar, on the tests' own token (PIN 123456, PUK 12345678) */
class TokenActionsTest {
	/**
	 * The card holds these values before and after every test; tests that change them set them
	 * back at the end.
	 */
	static final String PIN = "123456", PUK = "12345678";

	MCardReader reader;

	@BeforeEach
	void loggedOutWithReaderSelected() throws Exception {
		Application application = Gui.application();
		reader = (MCardReader) Gui.node(MCardReader.class).getUserObject();
		// Logs out only when logged in, then reloads on the event thread so the tree drops private
		// objects an earlier test left shown.
		if (reader.getToken().isLoggedIn()) reader.getToken().logout();
		Gui.onEdt(() -> application.reloadToken(reader.getToken()));
		// Selecting the reader node gives the card commands their target.
		Gui.select(MCardReader.class);
	}

	/** Runs the command, fills the password fields of its dialog and presses its button */
	CompletableFuture<Void> passwords(String command, String button, String... values) throws Exception {
		// Returned rather than awaited, because callers may first have to answer a message the
		// command shows.
		CompletableFuture<Void> done = Gui.act(command);
		VDialog dialog = Gui.showing(VDialog.class);
		List<JPasswordField> fields = Gui.findAll(dialog, JPasswordField.class);
		Gui.onEdt(() -> {
			// Fields are filled in the order the dialog holds them, so values follow that order,
			// e.g. old PIN, new PIN, repeated new PIN.
			for (int i = 0; i < values.length; i++) fields.get(i).setText(values[i]);
		});
		// Button text goes through tr because the application runs in Turkish.
		Gui.click(dialog, Application.tr(button));
		return done;
	}

	/** Checks the message shown and answers it */
	void answer(String messageKey, int value) throws Exception {
		JOptionPane pane = Gui.showing(JOptionPane.class);
		// Compares against the translated text, so a different message, e.g. wrong PUK instead of
		// wrong PIN, fails here.
		assertEquals(Application.tr(messageKey), pane.getMessage());
		// Setting the value closes the pane with that answer, as a click on its button would.
		Gui.onEdt(() -> pane.setValue(value));
	}

	List<Object> shownClasses() {
		DefaultMutableTreeNode node = Gui.node(MCardReader.class);
		// Maps each child of the reader node to its user object's class; duplicates are kept.
		return java.util.Collections.list(node.children()).stream().map(n -> (Object) ((DefaultMutableTreeNode) n).getUserObject().getClass()).toList();
	}

	@Test
	void objectsAreListedByClassAndTheCertificateShowsItsPanel() throws Exception {
		// Before login, certificate, public key and secret key objects are listed, but no private
		// key.
		assertTrue(shownClasses().containsAll(List.of(MTokenCertificate.class, MTokenPublicKey.class, MTokenSecretKey.class)));
		assertFalse(shownClasses().contains(MTokenPrivateKey.class));
		Gui.select(MTokenCertificate.class);
		VTokenCertificate panel = Gui.showing(VTokenCertificate.class);
		List<String> texts = Gui.findAll(panel, JLabel.class).stream().map(JLabel::getText).toList();
		// Among the panel's labels are the certificate's name and its key usages, joined by a
		// comma and a space.
		assertTrue(texts.contains("AKIA Test"));
		assertTrue(texts.contains(Application.tr("key.usage.digitalSignature") + ", " + Application.tr("key.usage.nonRepudiation")));
	}

	@Test
	void loginWithTheRightPinShowsPrivateObjectsAndLogoutHidesThem() throws Exception {
		// A wrong PIN shows a message and leaves the token logged out; the command's future is not
		// awaited here.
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
		// Logged in before removal, so the check after reinsertion shows the session was not kept.
		reader.getToken().login(PIN);
		// waitFor only polls and does not fail, so the assertions after each wait check the state
		// that was reached.
		TestCards.removeAkisCard();
		TestCards.waitFor(() -> !reader.isCardPresent());
		assertFalse(reader.isTokenPresent());
		TestCards.insertAkisCard();
		TestCards.waitFor(() -> reader.isTokenPresent());
		assertFalse(reader.getToken().isLoggedIn());
		// The tree is rebuilt for the new token, with the certificate listed again.
		assertNotNull(Gui.node(MTokenCertificate.class));
	}

	@Test
	void pinChangeTakesTheOldPinAndItsButtonWantsMatchingNewPins() throws Exception {
		// The two new PINs differ, so the change button stays disabled and the dialog stays open
		// until it is disposed by hand.
		passwords("pin/change", "change", PIN, "654321", "654322");
		VDialog dialog = Gui.showing(VDialog.class);
		assertFalse(Gui.findAll(dialog, JButton.class).get(0).isEnabled());
		Gui.onEdt(() -> dialog.dispose());
		passwords("pin/change", "change", "000000", "654321", "654321");
		answer("m.wrong.pin", JOptionPane.OK_OPTION);
		Gui.await(passwords("pin/change", "change", PIN, "654321", "654321"));

		MToken token = reader.getToken();
		// The old PIN is now refused; the PIN is then changed back so later tests keep 123456.
		assertThrows(PKCS11Exception.class, () -> token.login(PIN));
		token.login("654321");
		token.changePin("654321", PIN);
	}

	@Test
	void unlockSetsANewPinWithThePukAndLogsOut() throws Exception {
		MToken token = reader.getToken();
		// Logged in first so the test can show that unlock ends the session.
		token.login(PIN);
		passwords("pin/unlock", "unlock", "00000000", "111111", "111111");
		answer("m.wrong.puk", JOptionPane.OK_OPTION);
		// The PIN still works after the refused PUK, and logging in again sets up the final logout
		// check.
		token.login(PIN);
		Gui.await(passwords("pin/unlock", "unlock", PUK, "111111", "111111"));

		// Unlock leaves the token logged out, and the new PIN replaces the old one.
		assertFalse(token.isLoggedIn());
		assertThrows(PKCS11Exception.class, () -> token.login(PIN));
		token.login("111111");
		token.changePin("111111", PIN);
	}

	@Test
	void pukChangeTakesTheOldPukAndTheNewOneUnlocks() throws Exception {
		passwords("puk/change", "change", "00000000", "87654321", "87654321");
		answer("m.wrong.puk", JOptionPane.OK_OPTION);
		Gui.await(passwords("puk/change", "change", PUK, "87654321", "87654321"));

		MToken token = reader.getToken();
		// The old PUK no longer unlocks but the new one does, which resets the PIN; the PUK is
		// then changed back.
		assertThrows(PKCS11Exception.class, () -> token.unlockPin(PUK, PIN));
		token.unlockPin("87654321", PIN);
		token.changePuk("87654321", PUK);
	}

	/** Runs the command and picks the file in its file chooser, checking the name it proposed */
	CompletableFuture<Void> chooseFile(String command, File file, String proposed) throws Exception {
		CompletableFuture<Void> done = Gui.act(command);
		JFileChooser chooser = Gui.showing(JFileChooser.class);
		// Null when the chooser proposes no file, as it does for import.
		assertEquals(proposed, chooser.getSelectedFile() == null ? null : chooser.getSelectedFile().getName());
		Gui.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		return done;
	}

	DefaultMutableTreeNode certificateNode(String label) {
		for (Object child : java.util.Collections.list(Gui.node(MCardReader.class).children())) {
			Object object = ((DefaultMutableTreeNode) child).getUserObject();
			// Matches on toString, which these tests use as the certificate's label.
			if (object instanceof MTokenCertificate && object.toString().equals(label)) return (DefaultMutableTreeNode) child;
		}
		return null;
	}

	MTokenCertificate certificate(String label) {
		DefaultMutableTreeNode node = certificateNode(label);
		// Null when no certificate has the label, which lets tests show a deletion.
		return node == null ? null : (MTokenCertificate) node.getUserObject();
	}

	void selectCertificate(String label) throws Exception {
		// Throws NullPointerException if no certificate has the label.
		Gui.onEdt(() -> Gui.application.window.getTree().setSelectionPath(new TreePath(certificateNode(label).getPath())));
	}

	/** The stand-in card's certificate as a PEM file */
	Path pem(String name) throws Exception {
		// Encodes the card certificate's DER bytes in MIME base64, in lines of 76 characters,
		// between PEM markers.
		String base64 = Base64.getMimeEncoder().encodeToString(certificate("AKIS").get().getEncoded());
		return Files.writeString(Gui.HOME.resolve(name + ".pem"), "-----BEGIN CERTIFICATE-----\n" + base64 + "\n-----END CERTIFICATE-----\n");
	}

	/** Logged in, with a copy of the card's certificate imported under the label */
	void loggedInWithCopy(String label) throws Exception {
		// Importing needs a logged-in token; the reload puts the new object in the tree.
		reader.getToken().login(PIN);
		reader.getToken().importCertificate(pem(label).toString());
		Gui.onEdt(() -> Gui.application.reloadToken(reader.getToken()));
	}

	@Test
	void exportWritesTheCertificateDer() throws Exception {
		Gui.select(MTokenCertificate.class);
		File file = Gui.HOME.resolve("exported.cer").toFile();
		// Export proposes the label plus .cer, and the file written must equal the certificate's
		// DER.
		Gui.await(chooseFile("certificate/export", file, "AKIS.cer"));
		assertArrayEquals(certificate("AKIS").get().getEncoded(), Files.readAllBytes(file.toPath()));
	}

	@Test
	void importTakesACertificateFileAndRefusesOthers() throws Exception {
		reader.getToken().login(PIN);
		int objects = reader.getToken().getObjects().size();
		// A text file is refused with a message, and the object count stays the same.
		chooseFile("certificate/import", Files.writeString(Gui.HOME.resolve("notes.txt"), "no certificate").toFile(), null);
		answer("m.certificate.could.not.be.read", JOptionPane.OK_OPTION);
		assertEquals(objects, reader.getToken().getObjects().size());

		Gui.await(chooseFile("certificate/import", pem("imported").toFile(), null));
		// The imported copy has the same DER under the new label; it is then deleted so other
		// tests see a single copy.
		assertArrayEquals(certificate("AKIS").get().getEncoded(), certificate("imported").get().getEncoded());
		reader.getToken().deleteObject(certificate("imported"));
	}

	@Test
	void defaultCertificateIsKeptOnTheCard() throws Exception {
		loggedInWithCopy("second");
		selectCertificate("second");
		Gui.await(Gui.act("certificate/setasdefault"));
		// Setting one certificate as default clears the flag on the other.
		assertTrue(certificate("second").isDefault());
		assertFalse(certificate("AKIS").isDefault());

		// A second reader object on the same terminal reads the card afresh, showing the flag is
		// stored on the card and not only in the tree.
		MCardReader again = new MCardReader(TestCards.terminals().get(0), 0);
		again.update();
		assertTrue(again.getToken().getObjects().stream().anyMatch(o -> o.toString().equals("second") && ((MTokenCertificate) o).isDefault()));
		again.close();

		// The default is set back to AKIS and the copy deleted, as the other tests expect.
		selectCertificate("AKIS");
		Gui.await(Gui.act("certificate/setasdefault"));
		assertTrue(certificate("AKIS").isDefault());
		assertFalse(certificate("second").isDefault());
		reader.getToken().deleteObject(certificate("second"));
	}

	@Test
	void deleteRemovesTheObjectOnlyOnYes() throws Exception {
		loggedInWithCopy("doomed");
		selectCertificate("doomed");
		// The command asks before deleting: No keeps the object, Yes removes it from the card and
		// the tree.
		CompletableFuture<Void> done = Gui.act("super/delete");
		answer("m.delete.object.question", JOptionPane.NO_OPTION);
		Gui.await(done);
		assertNotNull(certificate("doomed"));

		done = Gui.act("super/delete");
		answer("m.delete.object.question", JOptionPane.YES_OPTION);
		Gui.await(done);
		assertNull(certificate("doomed"));
	}
}
