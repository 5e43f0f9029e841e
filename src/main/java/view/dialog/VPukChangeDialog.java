/*
 * Asks for the old PUK and a new PUK entered twice, and keeps the change button disabled until
 * every caret event confirms the input is valid. The entered old and new PUK values are read
 * afterwards through the getters.
 */
package view.dialog;

import controller.Application;
import controller.CUtil;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import view.component.VDialog;

@SuppressWarnings("serial")
public class VPukChangeDialog extends VDialog implements CaretListener {

	protected JPasswordField oldPuk = new JPasswordField();
	protected JPasswordField newPuk = new JPasswordField();
	protected JPasswordField newPukAgain = new JPasswordField();

	protected JButton btnOk;

	public VPukChangeDialog(final Frame parent) {
		super(parent, Application.tr("change.puk"));
		CUtil.applyDefaultInputDimension(oldPuk);
		oldPuk.addCaretListener(this);
		newPuk.addCaretListener(this);
		newPukAgain.addCaretListener(this);
		addFormRow(Application.tr("old.puk"), oldPuk);
		addFormRow(Application.tr("new.puk"), newPuk);
		addFormRow("(" + Application.tr("again") + ") " + Application.tr("new.puk"), newPukAgain);
		btnOk = addButton(Application.tr("change"), 1);
		// Nothing has been typed yet, so the button is off until caretUpdate decides otherwise.
		btnOk.setEnabled(false);
		packForm();
	}

	public String getOldPuk() {
		return new String(oldPuk.getPassword());
	}

	public String getNewPuk() {
		return new String(newPuk.getPassword());
	}

	@Override
	public void caretUpdate(final CaretEvent e) {
		// Both the old and the new PUK need 4 or more characters, and the repeat must equal the
		// new PUK exactly. For example, old 12345678, new 87654321 and repeat 87654321 enables the
		// button. A single differing character disables it again.
		btnOk.setEnabled(oldPuk.getPassword().length >= 4 && newPuk.getPassword().length >= 4 && new String(newPuk.getPassword()).equals(new String(newPukAgain.getPassword())));
	}

}
