/*
 * Bold 12-point heading label, text passed through CUtil.toUpperCaseFirst, with 10 px above, 5 px
 * below, aligned left.
 */
package view.component;

import controller.CUtil;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/** Bilgi panellerinde bölüm başlığı */
@SuppressWarnings("serial")
public class VHeading1 extends JLabel {

	public VHeading1(String text) {
		super(CUtil.toUpperCaseFirst(text));
		setFont(new Font("Tahoma", Font.BOLD, 12));
		setBorder(new EmptyBorder(10, 0, 5, 0));
		setAlignmentX(LEFT_ALIGNMENT);
	}
}
