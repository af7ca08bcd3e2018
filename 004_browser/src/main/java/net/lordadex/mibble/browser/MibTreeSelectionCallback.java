package net.lordadex.mibble.browser;

/**
 * MIB tree에서 선택된 node를 전달 받는 interface.
 */
public interface MibTreeSelectionCallback {

	/**
	 * 선택된 node가 바뀌었을 때 호출된다.
	 * 
	 * @param node	선택된 node, 선택이 없으면 null.
	 */
	public void updateSelectedNode(MibNode node);
}
