package net.lordadex.mibble.browser;

import java.util.ArrayList;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * MIB tree. 선택된 node를 등록된 callback에 알려 준다.
 */
public class MibTree extends JTree {

	private ArrayList<MibTreeSelectionCallback> callbacks = new ArrayList<MibTreeSelectionCallback>();

	/**
	 * Create a MIB tree.
	 * 
	 * @param model		tree model, root는 MibNode.
	 */
	public MibTree(DefaultTreeModel model) {
		super(model);
		setRootVisible(false);
		setShowsRootHandles(true);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				MibNode node = (MibNode) getLastSelectedPathComponent();

				for (MibTreeSelectionCallback callback : callbacks) {
					callback.updateSelectedNode(node);
				}
			}
		});
	}

	/**
	 * Add a callback told of each selected node.
	 * 
	 * @param callback	selection callback.
	 */
	public void addMibTreeSelectionCallback(MibTreeSelectionCallback callback) {
		callbacks.add(callback);
	}
}
