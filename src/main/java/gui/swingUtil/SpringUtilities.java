package gui.swingUtil;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid placement for panels using SpringLayout.
 */
public class SpringUtilities {

	/**
	 * Lays the first rows * cols components of parent out row by row: each column is as wide as
	 * its widest component and each row as tall as its tallest. initX/initY is the top-left
	 * margin, xPad/yPad the gaps between cells.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols,
			int initX, int initY, int xPad, int yPad) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		int count = Math.min(rows * cols, parent.getComponentCount());
		Spring x = Spring.constant(initX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int i = c; i < count; i += cols)
				width = Spring.max(width, layout.getConstraints(parent.getComponent(i)).getWidth());
			for (int i = c; i < count; i += cols) {
				SpringLayout.Constraints cons = layout.getConstraints(parent.getComponent(i));
				cons.setX(x);
				cons.setWidth(width);
			}
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}
		Spring y = Spring.constant(initY);
		for (int r = 0; r * cols < count; r++) {
			Spring height = Spring.constant(0);
			for (int i = r * cols; i < Math.min(count, (r + 1) * cols); i++)
				height = Spring.max(height, layout.getConstraints(parent.getComponent(i)).getHeight());
			for (int i = r * cols; i < Math.min(count, (r + 1) * cols); i++) {
				SpringLayout.Constraints cons = layout.getConstraints(parent.getComponent(i));
				cons.setY(y);
				cons.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}
		SpringLayout.Constraints parentCons = layout.getConstraints(parent);
		parentCons.setConstraint(SpringLayout.SOUTH, y);
		parentCons.setConstraint(SpringLayout.EAST, x);
	}
}
