package gui.swingUtil;

import common.config.ConfigSettings;

import java.awt.BorderLayout;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import se.datadosen.component.RiverLayout;

// File: RiverPanelParser.java
//
// Description: This class inherits from the PanelParser class, and is instanciated
//   and called upon by the 'parsePanelConfig' method from the PanelParser class.
//   Custom panel positioning in properly defined in the createPanel() method and
//   The documentation about that is available in that method.
//
public class RiverPanelParser extends PanelParser
{
  // Constructor, which takes config data and a catcher for business logic.
  public RiverPanelParser(ConfigSettings guiSettings, EventCatcher eventCatcher)
  {
    super(guiSettings, eventCatcher);
  }
  
  //-------------------------------------------------------------------------------
  // This method is declared abstract in the super class and MUST be implemented
  // by this class.
  //
  // For River panels, this is pretty straight forward.
  // Each component's "river" parameter is passed as its RiverLayout constraint.
  // If no layout if defined, the River layout is used. For a BorderLayout, the tree
  // placements  must be in the following format:
  // layout=border:NORTH, SOUTH, EAST, SOUTH
  //
  @Override
  protected JPanel createPanel(String panelName)
  {
    JPanel newPanel = new JPanel();

    // Set the layout of the panel. If it starts with "border", it's a BorderLayout,
    // otherwise it's a RiverLayout (default).
    String layout = guiSettings.getProperty(panelName+".layout", "");
    boolean riverLayout = true;
    String[] layoutItem = null;
    // The check is case-sensitive and matches any layout starting with "border". Positions are the
    // comma-separated entries after the first ":"; without a colon the whole string becomes one
    // entry.
    if (layout.startsWith("border"))
    {
      riverLayout = false;
      newPanel.setLayout(new BorderLayout());
      layoutItem = layout.substring(layout.indexOf(":")+1).split(",");
    }
    else
    {
      newPanel.setLayout(new RiverLayout());
    }
    
    // Create a border with text.
    String borderDescription = guiSettings.getProperty(panelName+".text", "");
    // Only a non-empty text adds a titled border. Tab panes clear this key, so their panels get
    // none.
    if (borderDescription.length() > 0)
    {
      TitledBorder panelBorder = new TitledBorder(borderDescription);
      newPanel.setBorder(panelBorder);
    }

    // Go through all options for this panel: Add all parsed SwingItems to the panel,
    Vector<ItemWithOrder> itemNames = fetchAllSubItems(panelName+".");
    
    // itemOrder advances for every sub-item, including ones that parse to null, so each sub-item
    // uses up one position.
    int itemOrder = 0;
    Iterator<ItemWithOrder> iter = itemNames.iterator();
    while (iter.hasNext())
    {
      String itemName = iter.next().itemPropertyField;
      JComponent newItem = parseItem(itemName);
      if (newItem != null)
      {
        if (riverLayout)
        {
          String componentPosition = guiSettings.getProperty(itemName+".river", "");
          // The ".river" value is passed unchanged as the RiverLayout constraint, and is empty
          // when unset.
          newPanel.add(newItem, componentPosition);
        }
        else
        {
          // Every sub-item up to the last one that parses needs a non-empty position, or the
          // indexing throws.
          String componentPosition = layoutItem[itemOrder].trim();
          // Normalises case to match BorderLayout's names, so " north" becomes "North".
          componentPosition = componentPosition.substring(0, 1).toUpperCase() + componentPosition.substring(1).toLowerCase();  
          newPanel.add(newItem, componentPosition);
        }
        
      }
      itemOrder++;
    }
    
    return newPanel; 
  } 
  

  //-------------------------------------------------------------------------------
  // This method is declared abstract in the super class and MUST be implemented
  // by this class.
  //
  // The list must contain the itemTypes for the components, which MUST use their set
  // size. 
  //
  @Override
  protected boolean useComponentSize(String itemType)
  {
    // Matching is case-sensitive, so only lower-case type names get their configured size here.
    if (itemType.equals("image"))
      return true;
    if (itemType.equals("list"))
      return true;
    if (itemType.equals("radiogroup"))
      return true;
    
    return false;
  }
}
