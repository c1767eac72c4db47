package gui.swingUtil;

import common.config.ConfigSettings;

import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

// File: MenuParser.java
//
// Description: The MenuParser class creates/parses a menubar from menu
//   configuration data. This is wrapped into a separate class for
//   cleanliness. This class has its own parseItem() method for the
//   menu-specific item types. The MenuParser is called from 
//   the PanelParser when creating a menubar.
//
public class MenuParser extends GuiParser
{
  //-------------------------------------------------------------------------------
  // Main interface method for parsing a menubar element. Called from PanelParser.
  //
  public JMenuBar parseMenu(ConfigSettings guiSettings, EventCatcher eventCatcher)
  {
    // Without menu settings no menubar is built, and the caller registers nothing.
    if (guiSettings == null)
      return null;

    this.guiSettings = guiSettings;
    this.eventCatcher = eventCatcher;

    // The top menu is the first dot-free key the iterator yields; "menuBar" is used only when
    // every key contains a dot.
    String topMenuName = "menuBar";
    Iterator<String> iter = this.guiSettings.getKeySetIterator();
    while(iter.hasNext())
    {
      String key = iter.next();

      int dotPos = key.indexOf(".");
      if (dotPos == -1)
      {
        topMenuName = key;
        break;
      }
    }
    
    return createMenuBar(topMenuName);
  }

  @Override
  protected JComponent parseItem(String itemName)
  {
    String itemType = guiSettings.getProperty(itemName+".type", "");

    JMenuItem newItem = null;
    if (itemType.equalsIgnoreCase("menu"))
    {
      newItem = createMenu(itemName); 
    }
    else if (itemType.equalsIgnoreCase("menuitem"))
    {
      newItem = createMenuItem(itemName); 
    }
    else if (itemType.equalsIgnoreCase("dialogmenuitem"))
    {
      newItem = createDialogMenuItem(itemName); 
    }
    else if (itemType.equalsIgnoreCase("separator"))
    {
      // Separators give null. createMenu turns a null into a separator, while createMenuBar drops
      // it. Unlisted types also give null and are handled the same way.
      return null;
    }

    // Only built items are registered, under the extracted name and the type string as written.
    if (newItem != null)
      eventCatcher.guiElements.putWithType(extractName(itemName), newItem, itemType);
    
    return newItem;
  }

  // createMenuBar()
  //
  // Creates a menubar, called for config files on the first level of the menu run through
  // the MenuParser (i.e a sub-menu structure). 
  //
  private JMenuBar createMenuBar(String configFileName)
  {
    JMenuBar newMenuBar = new JMenuBar();

    Vector<ItemWithOrder> itemNames = fetchAllSubItems(configFileName+".");
    
    Iterator<ItemWithOrder> iter = itemNames.iterator();
    while (iter.hasNext())
    {
      String itemName = iter.next().itemPropertyField;
      JComponent newItem = parseItem(itemName);
      if (newItem != null)
        newMenuBar.add(newItem);
    }
    
    return newMenuBar; 
  } 
  
  // createMenu()
  //
  // Creates a menu in a menubar, called for config files on the second level of the menu run through
  // the MenuParser (i.e a sub-sub-menu structure).
  //
  private JMenu createMenu(String configFileName)
  {
    String menuName = guiSettings.getProperty(configFileName+".text", configFileName);
    
    JMenu newMenu = new JMenu(menuName);

    Vector<ItemWithOrder> itemNames = fetchAllSubItems(configFileName+".");
    
    Iterator<ItemWithOrder> iter = itemNames.iterator();
    while (iter.hasNext())
    {
      String itemName = iter.next().itemPropertyField;
      JComponent newItem = parseItem(itemName);
      if (newItem != null)
      {
        newMenu.add(newItem);
      }
      else
      {
        // Reached for separators and also for any unrecognised item type.
        newMenu.addSeparator(); 
      }
    }
    
    return newMenu; 
  } 

  // createMenuItem()
  //
  // Creates a simple menuitem in a menu. Should be on the last level of a structure.
  //
  private JMenuItem createMenuItem(String configFileName)
  {
    String menuItemName = guiSettings.getProperty(configFileName+".text", configFileName);
    
    JMenuItem newMenuItem = new JMenuItem(menuItemName);
    newMenuItem.addActionListener(eventCatcher);
    // The catcher tells items apart by this command, which is the same extracted name used as the
    // element key.
    newMenuItem.setActionCommand(extractName(configFileName));
    return newMenuItem;
  } 

  // createDialogMenuItem()
  //
  // Creates a menuitem in a menu with a listener that opens a dialog.
  // The dialog is built from the panel config given by the "file" parameter.
  //
  private JMenuItem createDialogMenuItem(String configFileName)
  {
    String menuItemName = guiSettings.getProperty(configFileName+".text", configFileName);
    
    JMenuItem newMenuItem = new JMenuItem(menuItemName);
    newMenuItem.addActionListener(eventCatcher);
    newMenuItem.setActionCommand(extractName(configFileName));
    
    // Without a "file" entry this is just a plain menu item.
    if ((guiSettings.getProperty(configFileName+".file", null) != null))
    {
      // The dialog must exist first because the sub-catcher is bound to it.
      JDialog dialog = new JDialog(eventCatcher.parentFrame);
  
      // Set the dialog catcher to be the button catcher
      EventCatcher buttonDialogCatcher =
          eventCatcher.getSubCatcher(extractName(configFileName), dialog);
  
      // With no sub-catcher, or no parsed panel below, the item is still returned but opens no
      // dialog.
      if (buttonDialogCatcher == null)
        return newMenuItem;
  
      Dimension dialogSize = new Dimension();
      // The dialog file is parsed now, when the menu is built. The call fills dialogSize from its
      // frame width and height, 800 x 600 by default.
      JPanel newPanel = PanelParser.parsePanelConfig(
          guiSettings.getProperty(configFileName+".file", ""), buttonDialogCatcher, dialogSize);
      
      if (newPanel != null)
      {
        dialog.setSize(dialogSize.width, dialogSize.height);
        dialog.setTitle(menuItemName);
        dialog.setContentPane(newPanel);
        // Dialogs are modal unless ".modal" is false.
        newMenuItem.addActionListener(new DialogButtonListener(dialog,
            extractName(configFileName), guiSettings.getBooleanProperty(configFileName+".modal", true)));
      }
    }
    
    return newMenuItem;
  } 
}
