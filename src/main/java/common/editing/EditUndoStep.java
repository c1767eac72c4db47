/*
 * An undo record that restores its change on the given UndoableEditor.
 */
package common.editing;

public interface EditUndoStep {

	public void restoreStep(UndoableEditor mainFrame);
	
}
