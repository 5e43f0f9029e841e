/*
 * Builds a panel with a fixed header strip at the top and a scrollable body below, whose content
 * is stacked vertically. setHeader replaces the header text. addHeading, addHeading2, addSpace and
 * add(VFormPanel) only append to the body, so the body shows items in the order of those calls.
 */
package view.component;

import controller.CUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

public class VInfoPanel extends JPanel {

	protected JPanel header = new JPanel();
	protected JPanel body = new JPanel();
	
	public VInfoPanel(){
		super();
		this.body.setBorder(new EmptyBorder(10, 10, 0, 0));
		this.body.setLayout(new BoxLayout(body, BoxLayout.Y_AXIS));
		this.body.setBackground(VFormPanel.BODY_COLOR);
		
		this.header.setBackground(new Color(210,180,140));
		this.header.setBorder(new MatteBorder(0, 0, 1, 0, Color.GRAY));
		this.setLayout(new BorderLayout(0, 0));
		this.add(this.header, BorderLayout.NORTH);
		this.header.setLayout(new BoxLayout(this.header, BoxLayout.X_AXIS));
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBorder(null);
		scrollPane.setViewportView(body);
		add(scrollPane, BorderLayout.CENTER);
	}
	
	public void setHeader(String label){
		// Clearing first makes repeated calls replace the header label instead of placing another
		// beside it.
		this.header.removeAll();
		
		JLabel l = new JLabel(label, JLabel.LEADING);
		l.setBorder(new EmptyBorder(2, 5, 2, 0));
		l.setFont(new Font("Tahoma", Font.BOLD, 11));
		this.header.add(l);
	}
	
	public void addHeading(String label){
		body.add(Box.createVerticalStrut(10));
		JLabel l=new JLabel(CUtil.toUpperCaseFirst(label));
		l.setFont(new Font("Tahoma", Font.PLAIN, 11));
		JSeparator sep = new JSeparator(JSeparator.HORIZONTAL);
        // The separator keeps its preferred height but takes its maximum width, so the vertical
        // BoxLayout stretches it across the body without making it tall.
        Dimension d = sep.getPreferredSize();
        d.width  = sep.getMaximumSize().width;
        sep.setMaximumSize(d);	
		body.add(l);
		body.add(sep);	
	}
	
	public void addHeading2(String label){
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));
		p.add(new JLabel(label));
		body.add(p);
	}
	
	public void addSpace(int px){
		this.body.add(Box.createVerticalStrut(px));
	}
	
	/**
	 * This overload is chosen only when the argument's static type is VFormPanel; other components
	 * passed to add land on the outer panel instead.
	 */
	public void add(VFormPanel formPanel){
		this.body.add(formPanel);
	}

}
