/*
 * Editor side of undo: it accepts steps, performs an undo and clears pending steps.
 */
package common.editing;

public interface UndoableEditor {
	public void pushUndo(EditUndoStep eus);
	public void performUndo();
	public void clearUndoStack();
}
