/*
 * Builds modal dialogs in a fixed order: form rows as label/component pairs, then buttons, then
 * packForm, then showDialog. showDialog blocks until a button disposes the window and returns that
 * button's code, or 0 if the window was closed another way.
 */
package view.component;

import controller.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;

/**
 * Uygulamanın modal pencereleri: etiket ve bileşenlerden oluşan form satırları ile
 * pencereyi kendi sonucuyla kapatan düğmeler (1: tamam/kaydet, 2: iptal).
 */
@SuppressWarnings("serial")
public class VDialog extends JDialog {

	protected JPanel formPanel = new JPanel(new SpringLayout());
	protected JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	/**
	 * Must equal the number of label/component pairs, since packForm lays them out as rows of two.
	 */
	protected int rowCount = 0;
	protected int result = 0;

	public VDialog(final Frame parent, final String title) {
		// Modal, so setVisible(true) in showDialog blocks until the dialog is disposed.
		super(parent, title, true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		formPanel.setBorder(new EmptyBorder(10, 10, 5, 10));
		getContentPane().add(formPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Always adds exactly two components, keeping the two-column row-major order packForm relies
	 * on.
	 */
	public void addFormRow(final JLabel label, final Component component) {
		formPanel.add(label);
		formPanel.add(component);
		rowCount++;
	}

	public void addFormRow(final String label, final Component component) {
		addFormRow(new JLabel(label, JLabel.TRAILING), component);
	}

	public void addFormRow(final String label, final String value) {
		addFormRow(label, new JLabel(value));
	}

	/** Pencereyi verilen sonuçla kapatan bir düğme ekler */
	public JButton addButton(final String text, final int result) {
		final JButton button = new JButton(text);
		button.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Set before dispose so the value is in place when showDialog's setVisible call
				// returns.
				VDialog.this.result = result;
				dispose();
			}
		});
		buttonPanel.add(button);
		return button;
	}

	/** Form satırlarını dizer ve pencereyi boyutlandırır */
	public void packForm() {
		// Call after all rows are added: two columns with 5 px margins and gaps.
		SpringUtilities.makeCompactGrid(formPanel, rowCount, 2, 5, 5, 5, 5);
		pack();
		setLocationRelativeTo(getParent());
	}

	/** Pencereyi gösterir, kapanınca sonucunu döner */
	public int showDialog() {
		// Reset so a closed-by-frame dialog reports 0 even when reused.
		result = 0;
		setVisible(true);
		return result;
	}
}
