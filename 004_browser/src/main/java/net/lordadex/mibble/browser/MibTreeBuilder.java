package net.lordadex.mibble.browser;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import net.lordadex.mibble.Mib;
import net.lordadex.mibble.MibSymbol;
import net.lordadex.mibble.MibValue;
import net.lordadex.mibble.MibValueSymbol;
import net.lordadex.mibble.value.ObjectIdentifierValue;

/**
 * MIB tree를 만드는 객체. load된 MIB마다 MIB 이름 node를 두고, 그 아래에
 * MIB의 OID symbol들을 OID 순서대로 넣는다.
 */
public class MibTreeBuilder {

	private static MibTreeBuilder instance = null;

	private MibNode root; // tree root.
	private DefaultTreeModel model; // tree model.
	private MibTree tree; // MIB tree.

	public static synchronized MibTreeBuilder getInstance() {
		if (instance == null) {
			instance = new MibTreeBuilder();
		}
		return instance;
	}

	private MibTreeBuilder() {
		root = new MibNode("MIB", null);
		model = new DefaultTreeModel(root);
		tree = new MibTree(model);
	}

	public MibTree getTree() {
		return tree;
	}

	/**
	 * Add a MIB to the tree. 이미 있는 MIB는 다시 넣지 않는다.
	 * 
	 * @param mib	load된 MIB.
	 */
	public void addMib(Mib mib) {
		MibNode mibNode;

		if (findMibNode(mib.getName()) != null) {
			return;
		}
		mibNode = new MibNode(mib.getName(), null);
		for (MibSymbol symbol : mib.getAllSymbols()) {
			addSymbol(mibNode, symbol);
		}
		model.insertNodeInto(mibNode, root, root.getChildCount());
		// 보이지 않는 root는 펼쳐져 있어야 MIB node들이 보인다.
		tree.expandPath(new TreePath(root));
	}

	/**
	 * Remove a MIB from the tree.
	 * 
	 * @param mibName	MIB 이름.
	 * @return tree에 있었으면 true.
	 */
	public boolean unloadMib(String mibName) {
		MibNode mibNode = findMibNode(mibName);

		if (mibNode == null) {
			return false;
		}
		model.removeNodeFromParent(mibNode);
		return true;
	}

	private MibNode findMibNode(String mibName) {
		for (int i = 0; i < root.getChildCount(); i++) {
			MibNode node = (MibNode) root.getChildAt(i);
			if (node.getName().equals(mibName)) {
				return node;
			}
		}
		return null;
	}

	private void addSymbol(MibNode mibNode, MibSymbol symbol) {
		MibValue value;

		if (symbol instanceof MibValueSymbol) {
			value = ((MibValueSymbol) symbol).getValue();
			if (value instanceof ObjectIdentifierValue) {
				addOid(mibNode, (ObjectIdentifierValue) value);
			}
		}
	}

	/**
	 * OID node를 부모 OID node 아래에 넣는다. 없는 부모 node는 먼저 만든다.
	 */
	private MibNode addOid(MibNode mibNode, ObjectIdentifierValue oid) {
		MibNode parent;
		MibNode node;
		String name;
		int pos = 0;

		if (oid.getParent() == null) {
			parent = mibNode;
		} else {
			parent = addOid(mibNode, oid.getParent());
		}
		for (; pos < parent.getChildCount(); pos++) {
			node = (MibNode) parent.getChildAt(pos);
			if (node.getOid().equals(oid.toString())) {
				return node;
			}
			if (node.getValue().getValue() > oid.getValue()) {
				break;
			}
		}
		if (oid.getName().equals("")) {
			name = String.valueOf(oid.getValue());
		} else {
			name = oid.getName() + " (" + oid.getValue() + ")";
		}
		node = new MibNode(name, oid);
		parent.insert(node, pos);
		return node;
	}
}
