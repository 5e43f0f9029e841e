/*
 * Collects the old PIN and a new PIN typed twice, all in masked fields, and keeps the confirm
 * button off until a check that runs on every caret move passes. Callers read the entered values
 * through the two getters.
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
public class VPinChangeDialog extends VDialog implements CaretListener {

	protected JPasswordField oldPin = new JPasswordField();
	protected JPasswordField newPin = new JPasswordField();
	protected JPasswordField newPinAgain = new JPasswordField();

	protected JButton btnOk;

	public VPinChangeDialog(final Frame parent) {
		super(parent, Application.tr("change.pin"));
		CUtil.applyDefaultInputDimension(oldPin);
		oldPin.addCaretListener(this);
		newPin.addCaretListener(this);
		newPinAgain.addCaretListener(this);
		addFormRow(Application.tr("old.pin"), oldPin);
		addFormRow(Application.tr("new.pin"), newPin);
		addFormRow("(" + Application.tr("again") + ") " + Application.tr("new.pin"), newPinAgain);
		btnOk = addButton(Application.tr("change"), 1);
		// The button starts disabled because every field is empty, and caretUpdate is the only
		// place that turns it on.
		btnOk.setEnabled(false);
		packForm();
	}

	public String getOldPin() {
		// Copies the password characters into a String, so an empty field yields an empty string
		// rather than null.
		return new String(oldPin.getPassword());
	}

	public String getNewPin() {
		return new String(newPin.getPassword());
	}

	@Override
	public void caretUpdate(final CaretEvent e) {
		// On only when old and new PIN each have at least 4 characters and the repeat equals the
		// new PIN. For example, old 1234, new 5678 and repeat 5678 enable it, while repeat 567
		// keeps it off.
		btnOk.setEnabled(oldPin.getPassword().length >= 4 && newPin.getPassword().length >= 4 && new String(newPin.getPassword()).equals(new String(newPinAgain.getPassword())));
	}

}
