/*
 * Builds the main frame: an application menu, the toolbar, a split pane with the tree on the left
 * and the info panel on the right, and a status bar. The controller passed in handles all menu and
 * toolbar commands and tree selection. The controller changes the tree only through the exposed
 * model and root.
 */
package view.skeleton;

import controller.Application;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import model.MIcon;
import model.MSystem;

import view.VTreeCellRenderer;
import view.component.VStatusBar;

/**
 * Ana pencere: menü, araç çubuğu, solda sistem/okuyucu/nesne ağacı, sağda seçili
 * düğümün bilgi paneli, altta durum çubuğu.
 */
@SuppressWarnings("serial")
public class ApplicationWindow extends JFrame {

	protected ApplicationToolBar toolBar;
	protected VStatusBar statusBar = new VStatusBar();
	protected DefaultMutableTreeNode root;
	protected DefaultTreeModel treeModel;
	protected JTree tree;
	protected JSplitPane splitPane;

	public ApplicationWindow(final MSystem system, final ActionListener listener, final TreeSelectionListener selectionListener) {
		super("AKIA");
		setIconImage(MIcon.getInstance().APPLICATION.getImage());
		// Closing the frame ends the process.
		setDefaultCloseOperation(EXIT_ON_CLOSE);

		final JMenuBar menuBar = new JMenuBar();
		final JMenu menu = new JMenu(Application.tr("application"));
		// Each command doubles as its translation key; "settings" reaches the controller's
		// action_settings.
		addMenuItem(menu, "settings", listener);
		addMenuItem(menu, "about", listener);
		menu.addSeparator();
		addMenuItem(menu, "exit", listener);
		menuBar.add(menu);
		setJMenuBar(menuBar);

		toolBar = new ApplicationToolBar(listener);
		// The root's user object is the system model; the controller adds reader nodes directly
		// under it.
		root = new DefaultMutableTreeNode(system);
		treeModel = new DefaultTreeModel(root);
		tree = new JTree(treeModel);
		tree.setCellRenderer(new VTreeCellRenderer());
		tree.addTreeSelectionListener(selectionListener);

		final JScrollPane treePane = new JScrollPane(tree);
		treePane.setMinimumSize(new Dimension(200, 100));
		// The right side starts as an empty scroll pane until the first setInfoPanel.
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, new JScrollPane());
		splitPane.setDividerLocation(250);

		getContentPane().add(toolBar, BorderLayout.NORTH);
		getContentPane().add(splitPane, BorderLayout.CENTER);
		getContentPane().add(statusBar, BorderLayout.SOUTH);
		setSize(900, 600);
		setLocationRelativeTo(null);
	}

	protected void addMenuItem(final JMenu menu, final String actionCommand, final ActionListener listener) {
		final JMenuItem item = new JMenuItem(Application.tr(actionCommand));
		item.setActionCommand(actionCommand);
		item.addActionListener(listener);
		menu.add(item);
	}

	/** Seçili düğümün bilgi panelini gösterir */
	public void setInfoPanel(final JComponent panel) {
		// Kept across the swap so replacing the right component does not move the divider the user
		// set.
		final int dividerLocation = splitPane.getDividerLocation();
		splitPane.setRightComponent(panel);
		splitPane.setDividerLocation(dividerLocation);
	}

	public ApplicationToolBar getToolBar() {
		return toolBar;
	}

	public VStatusBar getStatusBar() {
		return statusBar;
	}

	public DefaultMutableTreeNode getRoot() {
		return root;
	}

	public DefaultTreeModel getTreeModel() {
		return treeModel;
	}

	public JTree getTree() {
		return tree;
	}
}
