/*
 * Shows the about dialog: a large image from the classpath sits at the top with a gray line under
 * it, followed by one form row that pairs the translated version label with a fixed value.
 */
package view.dialog;

import controller.Application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.MatteBorder;

import view.component.VDialog;

@SuppressWarnings("serial")
public class VAbout extends VDialog {

	public VAbout(final Frame parent) {
		super(parent, Application.tr("about"));
		// The class loader resolves the path from the classpath root, so it has no leading slash
		// and does not depend on this package.
		ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource("model/resource/image/akis_big.png"));
		JLabel imgLabel = new JLabel(icon);
		imgLabel.setBorder(new MatteBorder(0, 0, 1, 0, Color.GRAY));
		getContentPane().add(imgLabel, BorderLayout.NORTH);
		addFormRow(Application.tr("version") + " :", "6.2");
		packForm();
	}

}
