/*
 * Shows a one-line status message that a Swing timer clears after a delay given in seconds, unless
 * the message was set as permanent.
 */
package view.component;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class VStatusBar extends JPanel implements ActionListener {
	public static final int DEFAULT_MESSAGE_DISPOSE_INTERVAL=4; 
	
	protected JLabel label = new JLabel();
	/**
	 * This 4 is the repeat interval in milliseconds. Only the initial delay matters, because
	 * actionPerformed stops the timer on its first fire.
	 */
	protected Timer timer = new Timer(DEFAULT_MESSAGE_DISPOSE_INTERVAL, this);
	protected JProgressBar progressBar=new JProgressBar();
	
	public VStatusBar(){
		this.setBorder(UIManager.getBorder("ProgressBar.border"));
		this.setPreferredSize(new Dimension(Integer.MAX_VALUE, 20));
		this.setLayout(new BorderLayout());
		this.label.setBorder(new EmptyBorder(0, 5, 0, 0));
		this.label.setPreferredSize(new Dimension(15, 15));
		this.add(this.label, BorderLayout.CENTER);
	}
	
	public void setMessage(String message, int delay){
		this.label.setText(message);
		// Seconds become milliseconds, so the default 4 gives 4000. restart drops any pending
		// clear, giving the new message its full time.
		this.timer.setInitialDelay(delay*1000);
		this.timer.restart();
	}
	
	public void setMessage(String message){
		this.setMessage(message, DEFAULT_MESSAGE_DISPOSE_INTERVAL);
	}
	
	public void setPermanentMessage(String message){
		this.label.setText(message);
		// Stopping the timer keeps a pending clear from an earlier message from erasing this one.
		this.timer.stop();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		this.label.setText("");
		this.timer.stop();
	}
}
