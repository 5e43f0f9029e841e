/*
 * Runs a Swing smart-card manager. bootstrap copies the settings into the registry and routes
 * logging to a file. run then builds the main window on the event thread and rescans card readers
 * every second. The tree has the system at its root, readers under it, and each token's fetched
 * objects under its reader; refreshCardReaders and reloadToken keep it in step with the hardware.
 * Changes end in showSelectedNode, which rebuilds the info panel and toolbar for the selection.
 * Toolbar and menu commands reach actionPerformed, which invokes the matching public action_
 * method by reflection and shows any exception it throws in an error dialog.
 */
package controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import javax.smartcardio.CardTerminal;
import javax.smartcardio.TerminalFactory;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import model.MCardReader;
import model.MRegistry;
import model.MSettings;
import model.MSystem;
import model.MToken;
import model.token.MTokenCertificate;
import model.token.MTokenObject;
import model.token.MTokenPrivateKey;
import model.token.MTokenPublicKey;
import model.token.MTokenSecretKey;

import sun.security.pkcs11.wrapper.PKCS11Exception;

import view.component.VDialog;
import view.component.VInfoPanelOld;
import view.dialog.VAbout;
import view.dialog.VPinChangeDialog;
import view.dialog.VPinUnlockDialog;
import view.dialog.VPukChangeDialog;
import view.dialog.VSettings;
import view.dialog.VUnknownExceptionDialog;
import view.skeleton.ApplicationToolBar;
import view.skeleton.ApplicationWindow;
import view.tree.node.VCardReader;
import view.tree.node.VSystem;
import view.tree.node.VTokenCertificate;

/**
 * Uygulamanın kendisi: ayarları ve günlüğü hazırlar, ana pencereyi kurar, kart
 * okuyucuları izler ve araç çubuğu ile menüden gelen işlemleri yürütür.
 */
public class Application implements ActionListener, TreeSelectionListener {

	/**
	 * Shared by the whole program; setupLogging swaps its handlers, so other classes never attach
	 * their own file handler.
	 */
	public static final Logger logger = Logger.getLogger("akia");

	/** Ayarlardaki günlük seviyesi (0: kapalı, 1..8) karşılıkları */
	public static final Level[] LOG_LEVELS = { Level.OFF, Level.SEVERE, Level.WARNING, Level.INFO, Level.CONFIG, Level.FINE,
			Level.FINER, Level.FINEST, Level.ALL };

	/** Okuyucuların taranma aralığı (ms) */
	public static final int CARD_READER_SCAN_INTERVAL = 1000;

	/**
	 * Per-language cache filled lazily by tr under the class lock; a language whose file failed to
	 * load stays cached as an empty Properties, so it is not retried and its keys come back
	 * unchanged.
	 */
	protected static HashMap<String, Properties> translations = new HashMap<String, Properties>();

	/**
	 * User object of the tree root; refreshCardReaders compares its info map before and after
	 * update to detect changes.
	 */
	protected MSystem system = new MSystem();
	/**
	 * Created on the event thread inside run; every method that touches the tree or toolbar needs
	 * run to have executed first.
	 */
	protected ApplicationWindow window;

	/** Anahtarın kayıttaki dildeki metnini döner */
	public static String tr(String key) {
		// The language is read from the registry on every call, so a language saved in the
		// settings affects all later lookups; after switching to "en", tr("settings") yields
		// "Settings".
		return tr(key, MRegistry.getInstance().getLanguage().getCode());
	}

	/** Anahtarın verilen dildeki metnini döner; bilinmeyen anahtar kendisidir */
	public static synchronized String tr(String key, String languageCode) {
		Properties translation = translations.get(languageCode);
		if (translation == null) {
			translation = new Properties();
			// For code "en" the resource is model/resource/language/en.properties; a missing or
			// unreadable resource ends in the broad catch and is only logged.
			try (InputStream in = Application.class.getClassLoader().getResourceAsStream("model/resource/language/" + languageCode + ".properties")) {
				// Read through a UTF-8 reader because Properties.load on a raw stream would decode
				// as ISO-8859-1 and garble non-ASCII letters.
				translation.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			} catch (Exception e) {
				logger.warning("language file " + languageCode + ": " + e);
			}
			translations.put(languageCode, translation);
		}
		// An unknown key falls back to itself, e.g. tr("m.none") returns "m.none", so a missing
		// translation shows the key instead of failing.
		return translation.getProperty(key, key);
	}

	/** Ayarları okur (yoksa varsayılanlarla yazar), günlüğü hazırlar */
	public void bootstrap() {
		// The registry must exist before the settings are copied into it and before tr or
		// setupLogging read it.
		MRegistry.init();
		MSettings settings = new MSettings();
		try {
			// A missing or unreadable settings file only logs a warning; the settings object is
			// still pushed to the registry below.
			settings.loadFromFile();
		} catch (IOException e) {
			logger.warning("settings file: " + e);
		}
		settings.saveToRegistry();
		// Must follow saveToRegistry because it reads the log level and log file path from the
		// registry.
		setupLogging();
		if (settings.isLoggingEnabled()) {
			// Dumps registry values and environment variables to the log; the log test looks for
			// "registry.um" and "environment.HOME".
			MRegistry.getInstance().log();
			MRegistry.getInstance().printEnv();
		}
	}

	/** Günlüğü kayıttaki seviyeye göre dosyaya yönlendirir */
	public static void setupLogging() {
		// Every old handler is removed and closed, so calling this again after a settings save
		// neither stacks file handlers nor keeps the previous log file open.
		for (Handler handler : logger.getHandlers()) {
			logger.removeHandler(handler);
			handler.close();
		}
		int level = MRegistry.getInstance().getLogLevel();
		// The registry level indexes LOG_LEVELS, e.g. 4 gives CONFIG, so FINE messages are
		// dropped.
		logger.setLevel(LOG_LEVELS[level]);
		// Level 0 sets OFF and attaches no handler, so no log file is created at all.
		if (level == 0) return;
		try {
			// Opened in append mode, so entries from earlier runs are kept.
			FileHandler handler = new FileHandler(MRegistry.getInstance().getLogFilePath(), true);
			handler.setFormatter(new SimpleFormatter());
			// The handler accepts everything; filtering is done solely by the logger level set
			// above.
			handler.setLevel(Level.ALL);
			logger.addHandler(handler);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Ana pencereyi gösterir ve okuyucuları izlemeye başlar */
	public void run() {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				window = new ApplicationWindow(system, Application.this, Application.this);
				// First scan happens before the window is shown, so readers already attached
				// appear immediately.
				refreshCardReaders();
				// Row 0 is the system root; selecting it fires valueChanged, which fills the info
				// panel and toolbar.
				window.getTree().setSelectionRow(0);
				window.setVisible(true);
				// A Swing Timer fires on the event thread, so the periodic rescan can change the
				// tree model directly; it repeats every 1000 ms until exit.
				new Timer(CARD_READER_SCAN_INTERVAL, new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						refreshCardReaders();
					}
				}).start();
				logger.info("application started");
			}
		});
	}

	/** PC/SC okuyucularını listeler; servis yoksa liste boştur */
	protected List<CardTerminal> scanCardTerminals() {
		// Any failure, such as no PC/SC service, yields an empty list, which refreshCardReaders
		// treats as every reader having been removed.
		try {
			return TerminalFactory.getDefault().terminals().list();
		} catch (Exception e) {
			return new ArrayList<CardTerminal>();
		}
	}

	/** Okuyucuları ve kartları tarar; değişiklikleri ağaca ve seçili düğümün paneline yansıtır */
	public void refreshCardReaders() {
		List<CardTerminal> terminals = scanCardTerminals();
		// A copy is taken because system.update changes the live info map; Map.equals then
		// compares contents regardless of order.
		LinkedHashMap<String, Boolean> before = new LinkedHashMap<String, Boolean>(system.getInfo());
		system.update(terminals);
		boolean changed = !before.equals(system.getInfo());

		DefaultMutableTreeNode root = window.getRoot();
		// Walks backwards so removing a child does not shift the indices still to be visited.
		for (int i = root.getChildCount() - 1; i >= 0; i--) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			MCardReader reader = (MCardReader) node.getUserObject();
			if (!CUtil.isCardReaderInList(reader, terminals)) {
				// The reader is closed, which ends its token session, before its node is dropped.
				reader.close();
				window.getTreeModel().removeNodeFromParent(node);
				changed = true;
			}
		}
		// Readers are matched by name; a new reader gets its position in the current list as slot
		// index and is inserted there, clamped to the child count, e.g. i=3 with 2 children
		// inserts at 2.
		for (int i = 0; i < terminals.size(); i++) {
			DefaultMutableTreeNode node = findReaderNode(terminals.get(i).getName());
			if (node == null) {
				node = new DefaultMutableTreeNode(new MCardReader(terminals.get(i), i));
				window.getTreeModel().insertNodeInto(node, root, Math.min(i, root.getChildCount()));
				window.getTree().expandPath(new TreePath(root));
				changed = true;
			}
			// update is true only when a card was inserted or removed, so child nodes are rebuilt
			// only then.
			if (((MCardReader) node.getUserObject()).update()) {
				showTokenObjects(node);
				changed = true;
			}
		}
		// The panel is rebuilt only on a real change, so the once-a-second scan does not keep
		// replacing the info panel.
		if (changed) showSelectedNode();
	}

	/**
	 * Linear search by terminal name, the identity used for readers across scans; null when
	 * absent.
	 */
	protected DefaultMutableTreeNode findReaderNode(String name) {
		DefaultMutableTreeNode root = window.getRoot();
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			if (((MCardReader) node.getUserObject()).getName().equals(name)) return node;
		}
		return null;
	}

	/** Okuyucu düğümünün altına tokenın okunabilen nesnelerini dizer */
	protected void showTokenObjects(DefaultMutableTreeNode readerNode) {
		// Children are rebuilt from scratch and only objects whose isFetched is true are added.
		readerNode.removeAllChildren();
		MCardReader reader = (MCardReader) readerNode.getUserObject();
		if (reader.isTokenPresent()) {
			for (MTokenObject object : reader.getToken().getObjects()) {
				if (object.isFetched()) readerNode.add(new DefaultMutableTreeNode(object));
			}
		}
		// Needed because the children were changed on the node itself rather than through the
		// model, so the tree would not otherwise repaint.
		window.getTreeModel().nodeStructureChanged(readerNode);
		window.getTree().expandPath(new TreePath(readerNode.getPath()));
	}

	/** Token değiştiğinde okuyucunun nesnelerini yeniler, seçili nesneyi korur */
	protected void reloadToken(MToken token) {
		// Captured before the rebuild because showTokenObjects discards the old child nodes.
		Object selected = getSelectedObject();
		for (int i = 0; i < window.getRoot().getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) window.getRoot().getChildAt(i);
			// Identity comparison: only the reader holding this exact token instance is rebuilt.
			if (((MCardReader) node.getUserObject()).getToken() != token) continue;
			showTokenObjects(node);
			// Falls back to the reader node when the previously selected object no longer exists,
			// e.g. after a delete.
			DefaultMutableTreeNode select = node;
			for (int j = 0; j < node.getChildCount(); j++) {
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(j);
				// Old and new nodes hold different objects, so they are matched by handle; a
				// certificate selected with handle 5 is reselected if a rebuilt child still has
				// handle 5.
				if (selected instanceof MTokenObject && ((MTokenObject) child.getUserObject()).getHandle() == ((MTokenObject) selected).getHandle()) select = child;
			}
			window.getTree().setSelectionPath(new TreePath(select.getPath()));
		}
		// Called unconditionally because reselecting an unchanged path fires no selection event,
		// and the panel must still reflect the new token state.
		showSelectedNode();
	}

	@Override
	public void valueChanged(TreeSelectionEvent e) {
		showSelectedNode();
	}

	/**
	 * Null when nothing is selected, e.g. right after the selected node is removed.
	 */
	protected Object getSelectedObject() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) window.getTree().getLastSelectedPathComponent();
		return node == null ? null : node.getUserObject();
	}

	/** Seçili okuyucunun ya da nesnenin tokenını döner */
	protected MToken getSelectedToken() {
		// The selection must be a reader or a token object; any other selection fails the cast
		// below and reaches the error dialog through actionPerformed. A reader without a token
		// returns null.
		Object selected = getSelectedObject();
		if (selected instanceof MCardReader) return ((MCardReader) selected).getToken();
		return ((MTokenObject) selected).getToken();
	}

	/** Seçili düğümün panelini gösterir, araç çubuğunu seçime göre ayarlar */
	protected void showSelectedNode() {
		Object selected = getSelectedObject();
		ApplicationToolBar toolBar = window.getToolBar();
		// An empty panel is shown for a null or unrecognised selection.
		JComponent panel = new JPanel();
		// All buttons are disabled first; each branch then enables only what its selection allows.
		toolBar.setAllDisabled();
		if (selected instanceof MSystem) {
			panel = new VSystem(system);
		} else if (selected instanceof MCardReader) {
			panel = new VCardReader((MCardReader) selected);
			toolBar.refresh((MCardReader) selected);
		} else if (selected instanceof MTokenCertificate) {
			panel = new VTokenCertificate((MTokenCertificate) selected);
			toolBar.refresh((MTokenCertificate) selected);
		} else if (selected instanceof MTokenObject) {
			MTokenObject object = (MTokenObject) selected;
			panel = new VInfoPanelOld(object.getTypeString(), object.getInfo());
			if (object instanceof MTokenPublicKey) toolBar.refresh((MTokenPublicKey) object);
			else if (object instanceof MTokenPrivateKey) toolBar.refresh((MTokenPrivateKey) object);
			else if (object instanceof MTokenSecretKey) toolBar.refresh((MTokenSecretKey) object);
		}
		window.setInfoPanel(panel);
	}

	/** Araç çubuğu ve menü komutlarını (örn. card/login) action_card_login metoduna yönlendirir */
	@Override
	public void actionPerformed(ActionEvent ae) {
		// "test/fail" becomes action_test_fail; getMethod finds only public no-argument methods,
		// including inherited ones, and an unknown command ends in NoSuchMethodException shown by
		// the dialog.
		String method = CUtil.actionEventToMethodName(ae);
		logger.fine("action: " + method);
		try {
			getClass().getMethod(method).invoke(this);
		} catch (InvocationTargetException e) {
			// Unwrapped so the dialog shows the action's own exception instead of the reflection
			// wrapper.
			showException(e.getCause());
		} catch (Exception e) {
			showException(e);
		}
	}

	/** Beklenmeyen hatayı günlüğe yazar ve gösterir */
	protected void showException(Throwable t) {
		logger.log(Level.SEVERE, t.toString(), t);
		// Throwables that are not Exceptions, such as Errors, are wrapped because the dialog takes
		// an Exception.
		new VUnknownExceptionDialog(window, t instanceof Exception ? (Exception) t : new Exception(t)).showDialog();
	}

	protected void showError(String messageKey) {
		logger.warning(messageKey);
		JOptionPane.showMessageDialog(window, tr(messageKey), tr("error"), JOptionPane.ERROR_MESSAGE);
	}

	/** Yanlış PIN/PUK ise mesajını gösterir, başka bir hataysa fırlatır */
	protected void showWrongPin(PKCS11Exception e, String messageKey) throws PKCS11Exception {
		// Only CKR_PIN_INCORRECT is turned into a message; other PKCS#11 errors propagate to
		// actionPerformed and reach the exception dialog.
		if (e.getErrorCode() != PKCS11Exception.CKR_PIN_INCORRECT) throw e;
		showError(messageKey);
	}

	/**
	 * Button 1 logs in and 2 cancels; closing the dialog yields 0. Anything but 1, or an empty
	 * PIN, returns without contacting the token, and a wrong PIN returns before the tree is
	 * reloaded.
	 */
	public void action_card_login() throws PKCS11Exception {
		MToken token = getSelectedToken();
		JPasswordField pin = new JPasswordField();
		CUtil.applyDefaultInputDimension(pin);
		VDialog dialog = new VDialog(window, tr("login"));
		dialog.addFormRow("PIN", pin);
		dialog.addButton(tr("cancel"), 2);
		// Makes Enter submit the login button.
		dialog.getRootPane().setDefaultButton(dialog.addButton(tr("login"), 1));
		dialog.packForm();
		if (dialog.showDialog() != 1 || pin.getPassword().length == 0) return;
		try {
			token.login(new String(pin.getPassword()));
		} catch (PKCS11Exception e) {
			showWrongPin(e, "m.wrong.pin");
			return;
		}
		// Reloaded so the tree shows the objects listed for the token after login.
		reloadToken(token);
		window.getStatusBar().setMessage(tr("m.logged.in"));
	}

	public void action_card_logout() throws PKCS11Exception {
		MToken token = getSelectedToken();
		token.logout();
		reloadToken(token);
		window.getStatusBar().setMessage(tr("m.logged.out"));
	}

	/**
	 * A wrong old PIN only shows a message; unlike unlock, the tree is not reloaded here.
	 */
	public void action_pin_change() throws PKCS11Exception {
		MToken token = getSelectedToken();
		VPinChangeDialog dialog = new VPinChangeDialog(window);
		if (dialog.showDialog() != 1) return;
		try {
			token.changePin(dialog.getOldPin(), dialog.getNewPin());
		} catch (PKCS11Exception e) {
			showWrongPin(e, "m.wrong.pin");
			return;
		}
		window.getStatusBar().setMessage(tr("m.pin.changed"));
	}

	public void action_pin_unlock() throws PKCS11Exception {
		MToken token = getSelectedToken();
		VPinUnlockDialog dialog = new VPinUnlockDialog(window);
		if (dialog.showDialog() != 1) return;
		try {
			token.unlockPin(dialog.getPuk(), dialog.getNewPin());
		} catch (PKCS11Exception e) {
			showWrongPin(e, "m.wrong.puk");
			return;
		} finally {
			// Runs on success, on a wrong PUK after its message, and before a rethrown error
			// propagates, so the tree always reflects the token after any attempt.
			reloadToken(token);
		}
		window.getStatusBar().setMessage(tr("m.pin.unlocked"));
	}

	public void action_puk_change() throws PKCS11Exception {
		MToken token = getSelectedToken();
		VPukChangeDialog dialog = new VPukChangeDialog(window);
		if (dialog.showDialog() != 1) return;
		try {
			token.changePuk(dialog.getOldPuk(), dialog.getNewPuk());
		} catch (PKCS11Exception e) {
			showWrongPin(e, "m.wrong.puk");
			return;
		} finally {
			reloadToken(token);
		}
		window.getStatusBar().setMessage(tr("m.puk.changed"));
	}

	/**
	 * The selection must be a certificate. The default file name is its display text plus ".cer",
	 * and its encoded bytes are written as-is; only write failures become a message, other
	 * exceptions reach the error dialog.
	 */
	public void action_certificate_export() throws Exception {
		MTokenCertificate certificate = (MTokenCertificate) getSelectedObject();
		JFileChooser chooser = new JFileChooser();
		chooser.setSelectedFile(new File(certificate.toString() + ".cer"));
		if (chooser.showSaveDialog(window) != JFileChooser.APPROVE_OPTION) return;
		try (FileOutputStream out = new FileOutputStream(chooser.getSelectedFile())) {
			out.write(certificate.get().getEncoded());
		} catch (IOException e) {
			showError("m.file.could.not.be.written");
			return;
		}
		window.getStatusBar().setMessage(tr("m.certificate.exported"));
	}

	public void action_certificate_import() throws Exception {
		MToken token = getSelectedToken();
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(window) != JFileChooser.APPROVE_OPTION) return;
		try {
			token.importCertificate(chooser.getSelectedFile().getPath());
		} catch (CertificateException | IOException e) {
			showError("m.certificate.could.not.be.read");
			return;
		}
		reloadToken(token);
		window.getStatusBar().setMessage(tr("m.certificate.imported"));
	}

	public void action_certificate_setasdefault() throws PKCS11Exception {
		MTokenCertificate certificate = (MTokenCertificate) getSelectedObject();
		certificate.getToken().setDefaultCertificate(certificate);
		reloadToken(certificate.getToken());
	}

	public void action_super_delete() throws PKCS11Exception {
		MTokenObject object = (MTokenObject) getSelectedObject();
		// Anything but Yes, including closing the dialog, cancels.
		if (JOptionPane.showConfirmDialog(window, tr("m.delete.object.question"), tr("delete.object"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
		boolean deleted = object.getToken().deleteObject(object);
		// Reloaded whether or not the delete succeeded, before any error is shown.
		reloadToken(object.getToken());
		if (!deleted) showError("m.object.could.not.be.deleted");
	}

	public void action_settings() throws IOException {
		MSettings current = new MSettings();
		// The dialog is prefilled from the registry, which holds the settings currently in effect.
		current.loadFromRegistry();
		VSettings dialog = new VSettings(current, window);
		if (dialog.showDialog() != 1) return;
		MSettings settings = dialog.getSettings();
		// The um level and admin mode are carried over from before the dialog, so saving never
		// changes them; the settings test expects um=100 and admin mode kept.
		settings.setUmLevel(current.getUmLevel());
		settings.setAdminMode(MRegistry.getInstance().getAdminMode());
		// Written to the file first; if that throws, the registry and logging stay unchanged and
		// the error reaches the exception dialog.
		settings.saveToFile();
		settings.saveToRegistry();
		// Applies a changed log level immediately by rebuilding the handlers from the updated
		// registry.
		setupLogging();
		window.getStatusBar().setMessage(tr("m.settings.saved"));
	}

	public void action_about() {
		new VAbout(window).showDialog();
	}

	public void action_exit() {
		System.exit(0);
	}
}
