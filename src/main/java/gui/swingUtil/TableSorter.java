package gui.swingUtil;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Table model over another model, whose changes show through. Once its table's header is given,
 * a click on a column header sorts the rows by that column (a second click reverses the order).
 */
public class TableSorter extends AbstractTableModel {
	private static final long serialVersionUID = 1L;

	protected TableModel model;
	protected boolean preventEditing = false;

	public TableSorter(TableModel model) {
		this.model = model;
		model.addTableModelListener(e -> fireTableChanged(new TableModelEvent(this,
				e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType())));
	}

	/** The header must belong to a table that shows this model. */
	public void setTableHeader(JTableHeader header) {
		header.getTable().setRowSorter(new TableRowSorter<TableSorter>(this));
	}

	/** When set, no cell can be edited. */
	public void setPreventEditing(boolean preventEditing) {
		this.preventEditing = preventEditing;
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class<?> getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(row, column);
	}

	public boolean isCellEditable(int row, int column) {
		return !preventEditing && model.isCellEditable(row, column);
	}

	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, row, column);
	}
}
