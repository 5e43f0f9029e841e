/*
 * Edits the language and logging preferences. The constructor fills the language list and the
 * levels 1 to 8, then sets the controls from the given MSettings. getSettings later builds a new
 * MSettings from whatever the controls hold. The keep-log checkbox decides whether the level label
 * and list can be used.
 */
package view.dialog;

import controller.Application;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import model.MLanguage;
import model.MSettings;

import view.component.VDialog;

@SuppressWarnings("serial")
public class VSettings extends VDialog {

	protected JCheckBox keepLog = new JCheckBox();
	protected JComboBox logLevels = new JComboBox();
	protected JComboBox languages = new JComboBox();
	protected JLabel lblLogLevel = new JLabel(Application.tr("log.level"));

	public VSettings(final MSettings settings, final Frame parent) {
		super(parent, Application.tr("settings"));
		// Ties the enabled state of the label and level list to the checkbox during user clicks.
		// The constructor sets the initial state itself because setSelected does not fire an
		// action event.
		keepLog.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				lblLogLevel.setEnabled(keepLog.isSelected());
				logLevels.setEnabled(keepLog.isSelected());
			}
		});
		// Items are Integer objects 1 through 8. getSettings casts them back to Integer and uses
		// 0, which is outside this list, when logging is off.
		for (int i = 1; i <= 8; i++) {
			logLevels.addItem(i);
		}
		// If creating a language throws, a severe entry is logged, and the list may hold only the
		// Turkish entry or nothing.
		try {
			languages.addItem(new MLanguage(MLanguage.TURKISH));
			languages.addItem(new MLanguage(MLanguage.ENGLISH));
		} catch (final Exception e) {
			Application.logger.severe("unsupported language");
		}
		addFormRow(Application.tr("language"), languages);
		addFormRow(Application.tr("keep.log") + " ?", keepLog);
		addFormRow(lblLogLevel, logLevels);
		addButton(Application.tr("cancel"), 2);
		addButton(Application.tr("save"), 1);
		getContentPane().add(Box.createHorizontalStrut(200), BorderLayout.NORTH);
		packForm();

		// Indices follow insertion order, Turkish 0 and English 1. If neither test matches, the
		// list keeps its current selection.
		if (settings.getLanguage().isTurkish()) {
			languages.setSelectedIndex(0);
		} else if (settings.getLanguage().isEnglish()) {
			languages.setSelectedIndex(1);
		}

		if (settings.isLoggingEnabled()) {
			keepLog.setSelected(true);
			// Matches by equals, so a level of 3 selects the item 3. A level not in the list
			// leaves the selection unchanged.
			logLevels.setSelectedItem(settings.getLogLevel());
			logLevels.setEnabled(true);
			lblLogLevel.setEnabled(true);
		} else {
			keepLog.setSelected(false);
			logLevels.setEnabled(false);
			lblLogLevel.setEnabled(false);
		}
	}

	public MSettings getSettings() {
		final MSettings settings = new MSettings();
		// The cast gets null if the language list is empty.
		settings.setLanguage((MLanguage) languages.getSelectedItem());
		if (keepLog.isSelected()) {
			settings.setLogLevel((Integer) logLevels.getSelectedItem());
		} else {
			settings.setLogLevel(0);
		}
		return settings;
	}

}
