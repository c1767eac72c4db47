package gui.swingUtil;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * JTree over a DefaultTreeModel of EditorTreeNode; tracks its own selected node apart from JTree's
 * selection.
 */
public class EditorTree extends JTree {

	private static final long serialVersionUID = 1L;
	private DefaultTreeModel myModel;
	private EditorTreeNode selectedNode = null;
	
	//// PUBLIC METHODS
	
	/// Constructor
	public EditorTree(String rootName) {
		// Initialize UI
		super(new DefaultTreeModel(new EditorTreeNode(rootName)));
		// Kept typed so nodes are inserted through the model.
		myModel = (DefaultTreeModel)this.getModel();
	}
	
	/// Adds node, given parent (which must already exist in this model)
	public EditorTreeNode addNode(EditorTreeNode parent, EditorTreeNode newNode) {
		// Inserting through the model fires the insert event so the view updates; index
		// getChildCount() appends, keeping insertion order.
		myModel.insertNodeInto(newNode, parent, parent.getChildCount());
		this.validate();

		// Return node to caller
		return(newNode);
	}
	
	/// Returns current root node of model (we can cast it)
	public EditorTreeNode getRoot() {
		return (EditorTreeNode)myModel.getRoot();
	}
	
	// Checks whether the given node has been selected (for rendering color)
	public boolean isSelectedNode(EditorTreeNode node) {
		// Identity comparison, not equals.
		return(node == selectedNode);
	}

	/// Sets selected node
	public void setSelectedNode(EditorTreeNode node) {
		// Update internal node!
		selectedNode = node;
	}
	
	/// Returns pointer to currently selected node
	public EditorTreeNode getSelectedNode() {
		return selectedNode;
	}
}
