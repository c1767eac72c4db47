/*
 * Draws tree cells with the default Swing look, then swaps in an EditorTreeNode's own icon when it
 * has one.
 */
package gui.swingUtil;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

// Renderer for rendering a EditorTree cell (sets the node's icon when drawing this cell)
public class EditorTreeCellRenderer extends DefaultTreeCellRenderer {
	static final long serialVersionUID = 3465;
	
	public Component getTreeCellRendererComponent(
		    JTree tree,
		    Object value,
		    boolean sel,
		    boolean expanded,
		    boolean leaf,
		    int row,
		    boolean hasFocus) {

		    // Runs first so the text, colours and default icon are set before the icon override.
		    super.getTreeCellRendererComponent(tree, value, sel,
		                                expanded, leaf, row,
		                                hasFocus);
		    
		    if (value instanceof EditorTreeNode) {
		    	Icon icon = ((EditorTreeNode)value).getIcon();
		    	
		    	// A null node icon keeps the default leaf or folder icon.
		    	if (icon != null) {
		    		setIcon(icon);
		    	}
		    }

		    return this;
	}
}
