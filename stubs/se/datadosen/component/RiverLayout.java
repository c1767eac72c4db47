/*
 * Stand-in for the RiverLayout layout manager, which no package registry here serves. Written for
 * this project from the way its resource files use it: components run left to right in rows, and
 * each component's constraint string holds words, of which these are read:
 *   br     the component starts a new row
 *   p      the component starts a new row after an extra gap
 *   hfill  the component stretches over the width left in its row
 *   vfill  the component's row takes the height left in the container, and the component fills it
 * Other words are ignored.
 */
package se.datadosen.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RiverLayout implements LayoutManager2 {
	private static final int GAP = 5;
	private static final int PARAGRAPH_GAP = 10;

	private final Map<Component, String> constraints = new HashMap<Component, String>();

	public void addLayoutComponent(Component comp, Object constraint) {
		constraints.put(comp, constraint == null ? "" : constraint.toString());
	}

	public void addLayoutComponent(String name, Component comp) {
		addLayoutComponent(comp, name);
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	private boolean has(Component comp, String word) {
		String constraint = constraints.get(comp);
		return constraint != null && (" " + constraint + " ").contains(" " + word + " ");
	}

	/** The visible components, one list a row. */
	private List<List<Component>> rows(Container parent) {
		List<List<Component>> rows = new ArrayList<List<Component>>();
		List<Component> row = null;
		for (Component comp : parent.getComponents()) {
			if (!comp.isVisible()) continue;
			if (row == null || has(comp, "br") || has(comp, "p")) {
				row = new ArrayList<Component>();
				rows.add(row);
			}
			row.add(comp);
		}
		return rows;
	}

	private int rowHeight(List<Component> row) {
		int height = 0;
		for (Component comp : row) height = Math.max(height, comp.getPreferredSize().height);
		return height;
	}

	private int gapAbove(List<Component> row) {
		return has(row.get(0), "p") ? PARAGRAPH_GAP + GAP : GAP;
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int width = 0;
		int height = 0;
		for (List<Component> row : rows(parent)) {
			int rowWidth = GAP;
			for (Component comp : row) rowWidth += comp.getPreferredSize().width + GAP;
			width = Math.max(width, rowWidth);
			height += gapAbove(row) + rowHeight(row);
		}
		return new Dimension(width + insets.left + insets.right,
				height + GAP + insets.top + insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		List<List<Component>> rows = rows(parent);
		int extraHeight = parent.getHeight() - preferredLayoutSize(parent).height;
		int vfillRows = 0;
		for (List<Component> row : rows) if (rowHasVfill(row)) vfillRows++;
		int y = insets.top;
		for (List<Component> row : rows) {
			y += gapAbove(row);
			int height = rowHeight(row);
			if (rowHasVfill(row) && extraHeight > 0) height += extraHeight / vfillRows;
			int hfills = 0;
			int rowWidth = GAP;
			for (Component comp : row) {
				rowWidth += comp.getPreferredSize().width + GAP;
				if (has(comp, "hfill")) hfills++;
			}
			int extraWidth = Math.max(0, parent.getWidth() - insets.left - insets.right - rowWidth);
			int x = insets.left + GAP;
			for (Component comp : row) {
				Dimension size = comp.getPreferredSize();
				int width = size.width + (has(comp, "hfill") ? extraWidth / hfills : 0);
				int compHeight = has(comp, "vfill") ? height : Math.min(size.height, height);
				comp.setBounds(x, y + (height - compHeight) / 2, width, compHeight);
				x += width + GAP;
			}
			y += height;
		}
	}

	private boolean rowHasVfill(List<Component> row) {
		for (Component comp : row) if (has(comp, "vfill")) return true;
		return false;
	}

	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	public void invalidateLayout(Container target) {
	}
}
