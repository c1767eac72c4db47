package gui.swingUtil;

import common.config.ConfigSettings;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;

import se.datadosen.component.RiverLayout;

public class SpringPanelParser extends PanelParser
{

	public SpringPanelParser(ConfigSettings inSettings, EventCatcher inDocument)
	{
		super(inSettings, inDocument);
	}

	/**
	 * Creates a new panel for the given tag, using a spring grid, border or river layout.
	 */
	protected JPanel createPanel(String inTag)
	{
		// Any layout value other than one starting with "border" or equal to "river" (any case),
		// including none, gives a spring grid.
		boolean grid = true; //assume grid/spring by default
		boolean border = false;
		boolean river = false;
		String[] regions = null;

		JPanel panel = new JPanel();
		String layout = guiSettings.getProperty(inTag+".layout", "");
		if (layout.startsWith("border"))
		{
			grid = false;
			border = true;
			panel.setLayout(new BorderLayout());
			// Regions follow the colon, one per sub-item in order, e.g. "border:north,center".
			// Without a colon the whole string is split.
			regions = layout.substring(layout.indexOf(":")+1).split(",");
		}
		else if (layout.equalsIgnoreCase("river"))
		{
			grid = false;
			river = true;
			panel.setLayout(new RiverLayout());
		}
		else
		{
			panel.setLayout(new SpringLayout());
		}

		String thisText = guiSettings.getProperty(inTag + ".text", "");
		if(thisText.length() > 0)
		{
			panel.setBorder(new TitledBorder(thisText));
		}
		Vector<ItemWithOrder> items = fetchAllSubItems(inTag + ".");
		int subCounter = 0;
		for(ItemWithOrder iw : items)
		{
			JComponent newItem = parseItem(iw.itemPropertyField);
			if(newItem != null)
			{
				if (grid)
				{
					panel.add(newItem);
				}
				else if (border)
				{
					// subCounter also advances for items that parse to null, so each region stays
					// tied to its sub-item position. Fewer regions than sub-items throws.
					String region = regions[subCounter].trim();
					// Normalises case, e.g. " north" becomes "North", to match BorderLayout region
					// names.
					region = region.substring(0,1).toUpperCase() + region.substring(1).toLowerCase();
					panel.add(newItem, region);
				}
				else if (river)
				{
					String line = guiSettings.getProperty(iw.itemPropertyField + ".river", "");
					panel.add(newItem, line);
				}
			}
			subCounter++;
		}
		//Lay out the panel.
		if (grid)
		{
			SpringUtilities.makeCompactGrid(panel,
				guiSettings.getIntProperty(inTag + ".rows", 1),
				guiSettings.getIntProperty(inTag + ".cols", 1),
				5, 5,        //initX, initY
				5, 5);       //xPad, yPad
		}
		return panel;
	}

	/**
	 * Get whether to use automatic component sizes (true) or force to fill (false).
	 * @param inTag GUI item identifier (panel/menu/button) for which to check.
	 * @return always true for this parser.
	 */
	protected boolean useComponentSize(String inTag)
	{
		return true;
	}

}
