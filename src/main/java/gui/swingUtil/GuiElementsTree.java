package gui.swingUtil;

import common.file.TextFile;

import java.io.IOException;
import java.util.TreeMap;

import javax.swing.JComponent;

/**
 *	Wrapper for the TreeMap that we use for maintaining components, 
 *	managing their name-to-instance mapping.
 */
public class GuiElementsTree {

	/**
	 * Both maps are keyed on the same names and filled together by putWithType; TreeMap keeps
	 * names sorted, so generated getters and branches come out in name order.
	 */
	protected TreeMap<String, JComponent> items = new TreeMap<String, JComponent>(); // name,item
	protected TreeMap<String, String>     types = new TreeMap<String, String>();     // name,type

	// For function-switching
	private static final int FUNC_NONE = 0; // no function -> default response: ignore
	private static final int FUNC_ACTION_PERFORMED = 1; // actionPerformed(), keyed on the action command
	private static final int FUNC_GUI_CHANGED = 2; // notifyGuiChanged(), keyed on the item name
	private static final int FUNC_STATE_CHANGED = 3; // JSlider
	private static final int FUNC_LIST_SELECTION = 4; // JList
	private static final int FUNC_TABLE_SELECTION = 5; // JTable
	/**
	 * Size of the counter array in writeGettersToFile; it must stay one more than the largest
	 * FUNC_ value.
	 */
	private static final int NUM_FUNCS = 6; // number of function kinds above
	
	/**
	 * Tags are compared ignoring case, and lookup stops at the first entry with a matching tag, so
	 * for a repeated tag only its first entry is used.
	 */
	private static final ComponentInfo[] TYPES = { // tag, swing class, whether a getter is written, and which action function is used (if any)
		new ComponentInfo("button", "JButton", false, FUNC_ACTION_PERFORMED),
		new ComponentInfo("label", "JLabel", true, FUNC_NONE),
		new ComponentInfo("checkbox", "JCheckBox", true, FUNC_GUI_CHANGED),
		new ComponentInfo("panel", "JPanel", false, FUNC_NONE),
		new ComponentInfo("label", "JLabel", true, FUNC_NONE),
		new ComponentInfo("image", "JImageComponent", true, FUNC_NONE),
		new ComponentInfo("scrollbar", "JScrollPane", true, FUNC_NONE),
		new ComponentInfo("toolbarseparator", "JToolBar.Separator", false, FUNC_NONE),
		new ComponentInfo("dialogbutton", "JButton", false, FUNC_NONE),
		new ComponentInfo("toolbar", "JToolBar", true, FUNC_NONE),
		new ComponentInfo("toolbar", "JToolBar", true, FUNC_NONE),
		new ComponentInfo("toolbar", "JToolBar", true, FUNC_NONE),
		new ComponentInfo("tabs", "JTabbedPane", false, FUNC_NONE), 
		new ComponentInfo("slider", "JSlider", true, FUNC_STATE_CHANGED),
		new ComponentInfo("list", "JListScrollPane", true, FUNC_LIST_SELECTION),
		new ComponentInfo("radiogroup", "JRadioGroup", true, FUNC_NONE),
		new ComponentInfo("combobox", "JComboBox", true, FUNC_NONE),
		new ComponentInfo("edit", "JTextField", true, FUNC_NONE),
		new ComponentInfo("table", "JTable", true, FUNC_TABLE_SELECTION),
	};
	
	/// Adds item, and stores its type too!
	public void putWithType(String name, JComponent comp, String tag) {	
		// A repeated name replaces both the component and its tag.
		items.put(name, comp);
		types.put(name, tag);
	}
	
	/// Returns the item
	public JComponent get(String name) {
		return items.get(name);
	}

	/// Coding help, to help new components be added quickly.
	//  Will create a list of getters for each element in inventory, listing their correct
	//  type. The listing is done when these are found in the static TYPES table.
	public void writeGettersToFile(String filePath) {
		try {
			TextFile tf = new TextFile(filePath, 0);

			// Collect all the names of the action functions, for building their responses
			int[] actionFuncNameCounts = new int[NUM_FUNCS];

			// Write all the getters
			for (String name : items.keySet()) {

				JComponent item = get(name);

				// A null component gets a marker comment instead of a getter.
				if (item == null) {
					tf.writeLine("\t// Item \"" + name + "\" was null!");
					tf.writeLine("");

				} else {
					// Get the type string
					String type = types.get(name);
					String internalType = null;
					boolean internalNoticed = false;

					// Find it in the TYPES table
					for (int k=0; k<TYPES.length; k++) {
						if (TYPES[k].componentId.equalsIgnoreCase(type)) {
							internalType = TYPES[k].componentClass;
							internalNoticed = TYPES[k].createGetter;
							// Counted for every known tag, even one without a getter, so a button
							// still gets an actionPerformed branch.
							actionFuncNameCounts[TYPES[k].actionFunction]++;
							break;
						}
					}

					if (internalType == null) {
						tf.writeLine("\t// TODO: Add pair for \"" + type + "\"!");
						tf.writeLine("");

					} else if (internalNoticed) {
						// Example: name "Show" with tag "checkbox" writes public JCheckBox
						// getShow() { return (JCheckBox)guiElements.get("Show"); }
						tf.writeLine("\tpublic " + internalType + " get" + name + "() {");
						tf.writeLine("\t\treturn (" + internalType + ")guiElements.get(\"" + name + "\");");
						tf.writeLine("\t}");
						tf.writeLine("");

					} // else let it go unnoticed
				}
			}

			// Write only the functions that some item actually uses
			if (actionFuncNameCounts[FUNC_ACTION_PERFORMED] > 0)
				writeActionFunction(tf, FUNC_ACTION_PERFORMED, "\tpublic void actionPerformed(ActionEvent event) {", "event.getActionCommand()");

			// Notify GUI that something has changed
			if (actionFuncNameCounts[FUNC_GUI_CHANGED] > 0)
				writeActionFunction(tf, FUNC_GUI_CHANGED, "\tpublic void notifyGuiChanged(String name) {", "name");

			// Slider state changes
			if (actionFuncNameCounts[FUNC_STATE_CHANGED] > 0)
				writeStateFunction(tf, FUNC_STATE_CHANGED, "\tpublic void stateChanged(ChangeEvent event) {", "");

			// List selection
			if (actionFuncNameCounts[FUNC_LIST_SELECTION] > 0 || actionFuncNameCounts[FUNC_TABLE_SELECTION] > 0)
				writeSelectionFunction(tf); 

		} catch (IOException e) {
			// I/O errors are only printed, and the rest of the output is skipped.
			System.out.println("File error: " + e.getMessage());
		}
	}

	/**
	 * Writes one method: the header, then an if / else if chain comparing usedString with each
	 * matching item name, each with an empty body. Example with buttons "A" and "B": if
	 * (event.getActionCommand().equals("A")) { } else if (...equals("B")) { }
	 */
	private void writeActionFunction(TextFile tf, int type, String headerLine, String usedString) throws IOException {
		// True until the first match, which selects if rather than else if.
		boolean firstLine = true;

		tf.writeLine(headerLine);

		// Iterate all items
		for (String name : items.keySet()) {
			String internalType = types.get(name);
			boolean foundCorrect = false;

			// Find the matching type in the TYPES table
			for (int k=0; k<TYPES.length; k++) {
				// A null or unknown tag leaves foundCorrect false, so the item is skipped.
				if (TYPES[k].componentId.equalsIgnoreCase(internalType)) {
					foundCorrect = (TYPES[k].actionFunction == type);
					break;
				}
			}

			// Write the button line
			if (foundCorrect) {
				if (firstLine) {
					// First line? Start with if.
					firstLine = false;
					tf.writeLine("\t\tif (" + usedString + ".equals(\"" + name + "\")) {");

				} else {
					// Subsequent lines start with else
					tf.writeLine("\t\telse if (" + usedString + ".equals(\"" + name + "\")) {");
				}
				tf.writeLine("\t\t}");

			} // else let it go unnoticed
		}

		tf.writeLine("\t}");
		tf.writeLine("");
	}

	/**
	 * Same chain, but it compares event.getSource() with the item's generated getter, so it relies
	 * on that getter being written. usedString is appended after the call. Example: slider "Zoom"
	 * gives if (event.getSource() == getZoom()) {
	 */
	private void writeStateFunction(TextFile tf, int type, String headerLine, String usedString) throws IOException {
		boolean firstLine = true;

		tf.writeLine(headerLine);

		// Iterate all items
		for (String name : items.keySet()) {
			String internalType = types.get(name);
			boolean foundCorrect = false;

			// Find the matching type in the TYPES table
			for (int k=0; k<TYPES.length; k++) {
				if (TYPES[k].componentId.equalsIgnoreCase(internalType)) {
					foundCorrect = (TYPES[k].actionFunction == type);
					break;
				}
			}

			// Write the button line
			if (foundCorrect) {
				if (firstLine) {
					// First line? Start with if.
					firstLine = false;
					tf.writeLine("\t\tif (event.getSource() == get" + name + "()" + usedString + ") {");

				} else {
					// Subsequent lines start with else
					tf.writeLine("\t\telse if (event.getSource() == get" + name + "()" + usedString + ") {");
				}
				tf.writeLine("\t\t}");

			} // else let it go unnoticed
		}

		tf.writeLine("\t}");
		tf.writeLine("");
	}

	/**
	 * Writes a single valueChanged method covering both lists and tables.
	 */
	private void writeSelectionFunction(TextFile tf) throws IOException {
		String[] usedString = new String[2];
		boolean firstLine = true;
		String prefix = "\t\tif ";

		// Store what's used by the two function types...
		usedString[0] = "event.getSource() == get";
		usedString[1] = ".get";

		tf.writeLine("\tpublic void valueChanged(ListSelectionEvent event) {");
		// The generated code returns while the selection is still adjusting, so only the final
		// selection is handled.
		tf.writeLine("\t\tif (event.getValueIsAdjusting()) {");
		tf.writeLine("\t\t\treturn;");
		tf.writeLine("\t\t}");
		tf.writeLine("\t\t");

		// Iterate all items
		for (String name : items.keySet()) {
			String internalType = types.get(name);
			// Stays 0 (FUNC_NONE) for an unknown tag, which leaves the item out.
			int internalFunction = 0; 

			// Find the matching type in the TYPES table
			for (int k=0; k<TYPES.length; k++) {
				if (TYPES[k].componentId.equalsIgnoreCase(internalType)) {
					internalFunction = TYPES[k].actionFunction;
					break;
				}
			}

			// Write the selection line
			if (internalFunction == FUNC_LIST_SELECTION || internalFunction == FUNC_TABLE_SELECTION) {
				if (firstLine) {
					// First line? Start with if.
					firstLine = false;
					prefix = "\t\tif ";

				} else {
					// Subsequent lines start with else
					prefix="\t\telse if ";
				}
				// Example: list "Files" gives event.getSource() == getFiles().getList(); table
				// "Grid" gives event.getSource() == getGrid().getSelectionModel().
				if (internalFunction == FUNC_LIST_SELECTION) {
					tf.writeLine(prefix + "(" + usedString[0] + name + "()" + usedString[1] + "List()) {");
				} else {
					tf.writeLine(prefix + "(" + usedString[0] + name + "()" + usedString[1] + "SelectionModel()) {");
				}
				tf.writeLine("\t\t}");

			} // else let it go unnoticed
		}

		tf.writeLine("\t}");
		tf.writeLine("");
	}

	
	/// Utility class to pack component information more neatly in a single area
	private static class ComponentInfo {
		// These are for function-switching
		public static final int FUNC_NONE = 0; // no function -> default response: ignore
		public static final int FUNC_ACTION_PERFORMED = 1; // actionPerformed(), keyed on the action command
		public static final int FUNC_GUI_CHANGED = 2; // notifyGuiChanged(), keyed on the item name
		public static final int FUNC_STATE_CHANGED = 3; // JSlider
		public static final int FUNC_LIST_SELECTION = 4; // JList
		public static final int FUNC_TABLE_SELECTION = 5; // JTable
		public static final int NUM_FUNCS = 6; // number of function kinds above

		// Actual values
		public String componentId; // the tag used in the resource text files (internal standard)
		public String componentClass;// the name of the actual JComponent that this applies to
		public boolean createGetter; // only false if a getter doesn't make sense
		public int actionFunction; // indicates which action function the item is included in

		// Constructor
		public ComponentInfo(String id, String classname, boolean creategetter, int actionfunction) {
			componentId = id;
			componentClass = classname;
			createGetter = creategetter;
			actionFunction = actionfunction;
		}
	}

}
