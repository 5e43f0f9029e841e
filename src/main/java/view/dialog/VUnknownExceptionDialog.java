/*
 * Reports an unexpected exception by showing its class name and message. A button expands the
 * dialog with the stack trace. The exception is kept in a field so the trace is built only when
 * the user asks for it.
 */
package view.dialog;

import controller.Application;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import view.component.VDialog;

@SuppressWarnings("serial")
public class VUnknownExceptionDialog extends VDialog {

	/**
	 * Read later by showDetails. The constructor parameter of the same name shadows it inside the
	 * constructor.
	 */
	protected Exception e;
	protected JButton detailsButton;

	public VUnknownExceptionDialog(final Frame parent, final Exception e) {
		super(parent, Application.tr("m.unknown.error.has.occured"));
		this.e = e;
		addButton(Application.tr("ok"), 1);
		addFormRow(Application.tr("error.type") + " :", new JLabel(e.getClass().getName()));
		// getMessage can return null, and the label then shows no text.
		addFormRow(Application.tr("message") + " :", new JLabel(e.getMessage()));
		detailsButton = new JButton(Application.tr("show.details"));
		detailsButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				showDetails();
			}
		});
		// Placed directly in buttonPanel so that showDetails can remove it again after use.
		buttonPanel.add(detailsButton);
		packForm();
	}

	protected void showDetails() {
		final JTextArea textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setRows(8);
		textArea.setColumns(15);
		// Each stack frame becomes one line in the read-only area, which is sized at 8 rows by 15
		// columns and scrolls beyond that.
		for (StackTraceElement element : e.getStackTrace()) {
			textArea.append(element.toString() + "\n");
		}
		final JScrollPane scrollPane = new JScrollPane(textArea);
		final JLabel detailsLabel = new JLabel(Application.tr("details") + " :", SwingConstants.TRAILING);
		detailsLabel.setVerticalAlignment(SwingConstants.TOP);
		addFormRow(detailsLabel, scrollPane);
		// Removing the button ensures the details row is added only once. packForm then runs again
		// to account for the new row.
		buttonPanel.remove(detailsButton);
		packForm();
	}

}
