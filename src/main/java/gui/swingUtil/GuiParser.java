package gui.swingUtil;

import common.config.ConfigSettings;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

// Abstract base class defining base functions for gui parsing
//  (basically, extractName() and fetchAllSubItems())
public abstract class GuiParser {

	/**
	 * guiSettings must be set before fetchAllSubItems is called.
	 */
	protected EventCatcher eventCatcher = null;
	protected ConfigSettings guiSettings = null;
	
	//// ABSTRACT METHODS
	protected abstract JComponent parseItem(String blockName);
	
	//// PUBLIC METHODS
	
	/// Removes everything before the final dot
	protected String extractName(String blockName) {
		// Example: "main.panel.ok" gives "ok". With no dot, lastIndexOf gives -1 and the whole
		// string is returned.
		return blockName.substring(blockName.lastIndexOf(".")+1, blockName.length());
	}

	/// Fetches all values for given guiSettings istance (matching the keys with the given
	//  parameter) and the order of the values. This is to make sure panels are added in
	//  the correct order.
	protected Vector<ItemWithOrder> fetchAllSubItems(String prefix) {
		// Fetch all relevant item properties and their GUI order
		Vector<ItemWithOrder> items = new Vector<ItemWithOrder>();
		
		for (Iterator<String> i=guiSettings.getKeySetIterator(); i.hasNext();) {
			String key = i.next();
			// The prefix should end with its dot. Example: prefix "main." keeps the block
			// "main.ok" but drops "main.tools.ok"; prefix "main" would drop both.
			if (key.startsWith(prefix)) {
				String value = guiSettings.getProperty(key, "");
				if (value.equals("{BLOCK}")) {
					// Quick filter; toss all sub-sub-blocks
					// Note: probably not foolproof
					String subKey = key.substring(prefix.length(), key.length());
					if (subKey.indexOf(".") == -1) {
						items.add(new ItemWithOrder(key, guiSettings.getPropertyOrder(key)));
					}
				}
			}
		}

		// Sort 'em
		Collections.sort(items);
		return items;
	}

	// Utility inner class pairing a property field with its order
	protected class ItemWithOrder implements Comparable<Object> {
		// Data
		public String itemPropertyField;
		public int    itemOrder;
		
		public ItemWithOrder(String field, int order) {
			itemPropertyField = field;
			itemOrder = order;
		}
		
		/// Comparing to other objects <-- for sorting vector of guititems,
		//  using the specified order property
		public int compareTo(Object arg0) {
			// Ascending by itemOrder. Equal orders compare as 0, and Collections.sort is stable,
			// so those keep key iteration order.
			if (itemOrder == ((ItemWithOrder)arg0).itemOrder) {
				return 0;
			} else if (((ItemWithOrder)arg0).itemOrder < itemOrder){
				return 1;
			} else {
				return -1;
			}
		}
	}

}
