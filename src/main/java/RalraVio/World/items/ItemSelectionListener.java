package RalraVio.World.items;

/**
 * Callback pair for selection changes; each call carries the affected node.
 */
public interface ItemSelectionListener  {

	/**
	 * called when an item is selected
	 * @param md the item that was selected.
	 */
	void onSelect(TreeNodeData md);
	
	/**
	 * called when an item is deselected
	 * @param md the item that was unselected
	 */
	void onDeselect(TreeNodeData md);

}
