package gui.swingUtil;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class EditorTreeNode extends DefaultMutableTreeNode {
	static final long serialVersionUID = 3465;
	private Icon nodeIcon = null;
	
	/// Constructor. Must use setter to set icon.
	public EditorTreeNode(String nodeName) {
		super(nodeName);
	}
	
	/// Constructor with icon as second parameter
	public EditorTreeNode(String nodeName, Icon setIcon) {
		super(nodeName);
		nodeIcon = setIcon;
	}

	//// PUBLIC METHODS
	
	/// Returns icon
	public Icon getIcon() {
		return nodeIcon;
	}
	
	/// Sets icon
	public void setIcon(Icon mNodeIcon) {
		nodeIcon = mNodeIcon;
	}
	
	/// Returns the ID/name of this node
	public String getId() {
		// The user object as a string, which is the name given at construction.
		return toString();
	}
	
	/// Looks through the direct children for a child with matching ID/name
	public EditorTreeNode findChild(String searchedId) {
		// Only direct children are searched, and the first match wins if names repeat. Every child
		// must be an EditorTreeNode, or the cast fails.
		for (int i=0; i<this.getChildCount(); i++) {
			EditorTreeNode child = (EditorTreeNode)this.getChildAt(i);
			
			// Is child the one we want?
			if (child.getId().equals(searchedId)) {
				return child;
			}
		}
		// Not found among children
		return null;
	}
}
