/*
 * Lays out labelled values in a two-column SpringLayout grid, with rowCount counting the rows.
 * Each row adds a right-aligned title label and a bordered white box holding the value. Every add
 * re-runs pack, which rebuilds the grid as rowCount rows by 2 columns and relies on the child
 * count staying at twice rowCount.
 */
package view.component;

import controller.SpringUtilities;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class VFormPanel extends JPanel {
	
	public static final Color BODY_COLOR = new Color(255, 245, 238);
	
	protected int rowCount=0;
	
	public VFormPanel(LinkedHashMap<String, String> rows){
		this();
		
		this.addRow(rows);
	}
	
	public VFormPanel(){
		super();
		SpringLayout springLayout = new SpringLayout();
		this.setLayout(springLayout);
		this.setAlignmentX(LEFT_ALIGNMENT);
		this.setBackground(BODY_COLOR);
	}
	
	
	/**
	 * Adding children by any other route breaks the two-children-per-row count this grid is built
	 * from.
	 */
	public void pack(){
        SpringUtilities.makeCompactGrid(this, rowCount, 2, 5, 5, 5, 5);
        
	}
	
	public void addRow(String title, String value){
		
		// für die erste Spalte
		JLabel label = new JLabel(title +" :", JLabel.TRAILING);
		label.setFont(new Font("Tahoma", Font.PLAIN, 11));
		
		add(label);
		
		// für die zweite Spalte
			JPanel p = new JPanel();
			p.setBackground(Color.WHITE);
			p.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
			p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
			JLabel component = new JLabel(value);
			component.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 1));
			p.add(component);
			// Horizontal glue keeps the value label at the left while the white box fills the
			// column width.
			p.add(Box.createHorizontalGlue());
			add(p);
		rowCount++;
		pack();
	}	
	

	/**
	 * Same two-cell shape as addRow but styled as a bold section header with a thick bottom line;
	 * it counts as one grid row.
	 */
	public void addRowHeader(String label, String value){
		// für die erste Spalte
		JPanel p = new JPanel();
		p.setBackground(BODY_COLOR);
		p.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.LIGHT_GRAY));
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		JLabel l = new JLabel(label, JLabel.TRAILING);
		l.setFont(new Font("Tahoma", Font.BOLD, 11));
		l.setForeground(Color.DARK_GRAY);
		p.add(l);
		add(p);
		
		JPanel p2 = new JPanel();
		p2.setBackground(BODY_COLOR);
		p2.setBorder(BorderFactory.createMatteBorder(0, 0, 2, 0, Color.LIGHT_GRAY));
		p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
		JLabel component = new JLabel(value);
		component.setFont(new Font("Tahoma", Font.BOLD, 11));
		component.setForeground(Color.DARK_GRAY);
		component.setBorder(BorderFactory.createEmptyBorder(1, 5, 1, 1));
		p2.add(component);
		p2.add(Box.createHorizontalGlue());
		add(p2);
		rowCount++;
		pack();
	}
	
	
	/**
	 * Keys are taken in insertion order and the grid is rebuilt once per entry; an empty map adds
	 * nothing and never calls pack.
	 */
	public void addRow(LinkedHashMap<String, String> rows){
		Iterator<String> it = rows.keySet().iterator();
		while (it.hasNext()){
			String title = it.next();
			String value = rows.get(title);
			this.addRow(title, value);
	       }		
	}
	
}
