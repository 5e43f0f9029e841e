/*
 * Builds the main toolbar of icon buttons for card session, PIN and PUK, certificate and object
 * actions. Every button sends its action command, such as card/login, to one shared
 * ActionListener. All buttons start disabled. Each refresh overload is chosen by the type of the
 * selected item, first disables everything, then enables only the actions that item allows.
 * Several rules also read the admin mode flag from MRegistry at each refresh.
 */
package view.skeleton;

import controller.Application;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

import model.MCardReader;
import model.MIcon;
import model.MRegistry;
import model.token.MTokenCertificate;
import model.token.MTokenPrivateKey;
import model.token.MTokenPublicKey;
import model.token.MTokenSecretKey;

@SuppressWarnings("serial")
public class ApplicationToolBar extends JToolBar {

	/**
	 * Has to be set before any addButton call, because each button registers this listener when it
	 * is created; the constructor assigns it first for that reason.
	 */
	private ActionListener listener;

	private JButton btnCardLogin;
	private JButton btnCardLogout;

	private JButton btnPinUnlock;
	private JButton btnPinChange;
	private JButton btnPukChange;

	private JButton btnCertificateMakeDefault;
	private JButton btnExport;
	private JButton btnImport;

	private JButton btnDelete;

	public ApplicationToolBar(final ActionListener al) {
		listener = al;

		setFloatable(false);
		// Two pixels of padding at the top and left, none at the bottom or right.
		setBorder(new EmptyBorder(new Insets(2, 2, 0, 0)));

		final MIcon icons = MIcon.getInstance();
		btnCardLogin = addButton("card/login", "login", icons.LOGIN);
		btnCardLogout = addButton("card/logout", "logout", icons.LOGOUT);
		addSeparator(5);
		btnPinChange = addButton("pin/change", "change.pin", icons.PIN_CHANGE);
		btnPinUnlock = addButton("pin/unlock", "unlock.pin", icons.PIN_UNLOCK);
		btnPukChange = addButton("puk/change", "change.puk", icons.PUK_CHANGE);
		addSeparator(5);
		btnExport = addButton("certificate/export", "export.certificate.to.file", icons.CERTIFICATE_EXPORT);
		btnCertificateMakeDefault = addButton("certificate/setasdefault", "set.as.default.certificate", icons.CERTIFICATE_SET_AS_DEFAULT);
		btnImport = addButton("certificate/import", "import.certificate.to.card", icons.CERTIFICATE_IMPORT);
		addSeparator(5);
		btnDelete = addButton("super/delete", "delete.object", icons.OBJECT_DELETE);

		// Buttons stay disabled until a refresh call reflects an actual selection.
		setAllDisabled();
	}

	/**
	 * A gap of the given width in pixels with zero height.
	 */
	protected void addSeparator(final int size) {
		addSeparator(new Dimension(size, 0));
	}

	protected JButton addButton(final String actionCommand, final String toolTip, final ImageIcon icon) {
		return addButton(actionCommand, toolTip, icon, 0);
	}

	/**
	 * The tooltip key is translated, while the action command is stored raw for the listener to
	 * match. A separator follows only when separatorSize is positive, so the 0 passed by the
	 * shorter overload adds none.
	 */
	protected JButton addButton(final String actionCommand, final String toolTip, final ImageIcon icon, final int separatorSize) {
		final JButton button = new JButton(icon);
		button.setToolTipText(Application.tr(toolTip));
		button.setActionCommand(actionCommand);
		button.addActionListener(listener);
		add(button);
		if (separatorSize > 0)
			addSeparator(separatorSize);
		return button;
	}

	/**
	 * Creates a button wired to the shared listener without adding it to the toolbar, so the
	 * caller must place it.
	 */
	protected JButton createButton(final String txt, final String actionCommand) {
		final JButton btn = new JButton(txt);
		btn.setActionCommand(actionCommand);
		btn.addActionListener(listener);
		return btn;
	}

	protected JButton createButton(final ImageIcon icon, final String actionCommand) {
		final JButton btn = new JButton(icon);
		btn.setActionCommand(actionCommand);
		btn.addActionListener(listener);
		return btn;
	}

	/**
	 * Covers every button field, so each refresh starts from all-off. An item type that enables
	 * nothing therefore leaves the whole toolbar disabled.
	 */
	public void setAllDisabled() {
		btnCardLogin.setEnabled(false);
		btnCardLogout.setEnabled(false);
		btnPinUnlock.setEnabled(false);
		btnPinChange.setEnabled(false);
		btnPukChange.setEnabled(false);
		btnImport.setEnabled(false);
		btnExport.setEnabled(false);
		btnCertificateMakeDefault.setEnabled(false);
		btnDelete.setEnabled(false);
	}

	/**
	 * Card reader selected: login needs a present token that is not logged in, and logout needs a
	 * logged-in one. PIN change needs a recognized card; PIN unlock and PUK change also need admin
	 * mode. Import needs a logged-in token, while export, set-as-default and delete stay off.
	 */
	public void refresh(final MCardReader cardReaderObject) {
		setAllDisabled();
		// && short-circuits, so getToken is called only when a token is present.
		btnCardLogin.setEnabled(cardReaderObject.isTokenPresent() && !cardReaderObject.getToken().isLoggedIn());
		btnCardLogout.setEnabled(cardReaderObject.isTokenPresent() && cardReaderObject.getToken().isLoggedIn());
		btnPinChange.setEnabled(cardReaderObject.isRecognizedCardPresent());
		btnPinUnlock.setEnabled(cardReaderObject.isRecognizedCardPresent() && MRegistry.getInstance().getAdminMode());
		btnPukChange.setEnabled(cardReaderObject.isRecognizedCardPresent() && MRegistry.getInstance().getAdminMode());
		btnImport.setEnabled(cardReaderObject.isTokenPresent() && cardReaderObject.getToken().isLoggedIn());
	}

	/**
	 * Certificate selected: export needs only a fetched certificate, so a fetched one still
	 * exports while logged out. Set-as-default needs login and a certificate that is not already
	 * the default. Delete, PUK change and PIN unlock need login plus admin mode.
	 */
	public void refresh(final MTokenCertificate certificateObject) {
		setAllDisabled();
		btnExport.setEnabled(certificateObject.isFetched());
		btnCertificateMakeDefault.setEnabled(certificateObject.getToken().isLoggedIn() && !certificateObject.isDefault());
		btnDelete.setEnabled(certificateObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());
		btnPukChange.setEnabled(certificateObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());
		btnPinUnlock.setEnabled(certificateObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());
	}

	/**
	 * Key selected: delete, PUK change and PIN unlock each require the owning token to be logged
	 * in and admin mode to be on. Every other button stays off.
	 */
	public void refresh(final MTokenPublicKey publicKeyObject) {
		setAllDisabled();
		btnDelete.setEnabled(publicKeyObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());
		btnPukChange.setEnabled(publicKeyObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());
		btnPinUnlock.setEnabled(publicKeyObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());
	}

	/**
	 * Applies the same rule as for public keys.
	 */
	public void refresh(final MTokenPrivateKey selectedObject) {
		setAllDisabled();
		btnDelete.setEnabled(selectedObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());
		btnPukChange.setEnabled(selectedObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());
		btnPinUnlock.setEnabled(selectedObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());
	}

	/**
	 * Applies the same rule as for public keys.
	 */
	public void refresh(final MTokenSecretKey selectedObject) {
		setAllDisabled();
		btnDelete.setEnabled(selectedObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());
		btnPukChange.setEnabled(selectedObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());
		btnPinUnlock.setEnabled(selectedObject.getToken().isLoggedIn() && MRegistry.getInstance().getAdminMode());
	}

	/**
	 * The path is resolved by the class loader from the classpath root, not relative to this
	 * package.
	 */
	protected ImageIcon getIcon(final String icon) {
		return new ImageIcon(getClass().getClassLoader().getResource(icon));
	}

}
