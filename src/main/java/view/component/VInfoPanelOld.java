/*
 * Builds, in one constructor call, a header strip and a scrollable body showing the given map as a
 * two-column SpringLayout grid of bold titles and plain values. Rows follow the map's insertion
 * order, and the grid is sized once from rowCount after the last row.
 */
package view.component;

import controller.CUtil;
import controller.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SpringLayout;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class VInfoPanelOld extends JPanel {

	protected JPanel body = new JPanel();
	protected JPanel header = new JPanel();
	protected int rowCount = 0;
	
	public VInfoPanelOld(String header, LinkedHashMap<String, String> rows){
		
		this.setLayout(new BorderLayout(0, 0));
				
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		body.setBackground(VFormPanel.BODY_COLOR);
		body.setBorder(new EmptyBorder(0, 10, 0, 0));
		body.setLayout(new SpringLayout());
		scrollPane.setViewportView(this.body);
		add(scrollPane, BorderLayout.CENTER);

		
		this.header.setBackground(new Color(210,180,140));
		this.header.setBorder(new MatteBorder(0, 0, 1, 0, Color.GRAY));
		this.header.setLayout(new BoxLayout(this.header, BoxLayout.X_AXIS));
		JLabel l = new JLabel(header, JLabel.LEADING);
		l.setBorder(new EmptyBorder(2, 5, 2, 0));
		l.setFont(new Font("Tahoma", Font.BOLD, 11));
		this.header.add(l);
		add(this.header, BorderLayout.NORTH);
		
		
		Iterator<String> it = rows.keySet().iterator();
		while (it.hasNext()){
			String title = it.next();
			String value = rows.get(title);
			this.addRow(title, value);
	    }
		// The grid needs exactly two children per counted row, which addRow keeps by adding one
		// title and one value each time.
		SpringUtilities.makeCompactGrid(body, rowCount, 2, 5, 5, 5, 5);
	}
	
	protected void addRow(String title, String value){
		// The title's first letter is passed through CUtil.toUpperCaseFirst and a trailing colon
		// is appended.
		JLabel label = new JLabel(CUtil.toUpperCaseFirst(title) +" : ", JLabel.TRAILING);
		label.setFont(new Font("Tahoma", Font.BOLD, 11));
		body.add(label);
		JLabel component = new JLabel(value);
		body.add(component);
		rowCount++;
	}	
}
