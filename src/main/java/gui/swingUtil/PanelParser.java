package gui.swingUtil;

import common.config.ConfigSettings;
import common.file.ResourceLoader;
import common.file.StringIO;

import gui.config.PanelConfig;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

// File: PanelParser.java
//
// Description: PanelParser is an abstract class that parses panels, by reading panelconfig
//   files. This is used for creating whole windows as well, since they are created by reading the
//   "frame" part of the panel config "file". Classes that inherit PanelParser should only need
//   to implement the createPanel function and the useComponentSize() function.
//   The main interface method in this class is the static method parsePanelConfig(), 
//   which will give a complete JPanel from a configuration file. 
//   PanelParser inherits from GuiParser, see that class for more details on config structures.
//
public abstract class PanelParser extends GuiParser
{
  /**
   * Height cap for single-line edits. createRadioGroup scales it by the item count, so 4 buttons
   * allow 120 pixels.
   */
  private static final int MAX_EDIT_HEIGHT = 30;
  
  // Don't allow components like edits to be this big
  private final Dimension maximumEditSize = new Dimension(1000, MAX_EDIT_HEIGHT);  

  // parsePanelConfig()
  //
  // Main interface method. Converts the panel config data from 'guiFileName' and returns a JPanel.
  // The 'eventCatcher' is given to all items, and 'frameSize' will contain the
  // desired size of the frame. If a menu section is present, the parsed JMenuBar is
  // registered in the catcher's GUI elements as "MenuBar".
  //
  public static JPanel parsePanelConfig(String guiFileName, EventCatcher eventCatcher, Dimension frameSize)
  {
    // Load the whole file, with all its possible sub-layout files.
    PanelConfig guiConfig;
    // Any failure while loading is printed and turns into a null panel; dialog builders then
    // attach no dialog.
    try
    {
      guiConfig = new PanelConfig(guiFileName);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    
    ConfigSettings guiSettings = guiConfig.getSettings("frame");
    // Without a "frame" section no panel is built and notifyGuiCreated is not called.
    if (guiSettings == null)
    {
      return null;
    }

    // Check what kind of layout it is
    String layoutFormat = guiSettings.getProperty("layout", "spring");
    
    // Find the main panel, containing all other subpanels (in case there are several panels defined)
    String topPanelName = "topPanel";
    // The top panel is the first dot-free key the iterator yields; "topPanel" is used only when
    // every key has a dot.
    Iterator<String> iter = guiSettings.getKeySetIterator();
    while(iter.hasNext())
    {
      String key = iter.next();

      int dotPos = key.indexOf(".");
      if (dotPos == -1)
      {
        topPanelName = key;
        break;
      }
    }
    
    // Get a parser
    PanelParser panelParser = null;

    // Any layout other than "river", ignoring case and including unknown values, uses the spring
    // parser.
    if (layoutFormat.equalsIgnoreCase("river"))
    {
      panelParser = new RiverPanelParser(guiSettings, eventCatcher);
    }
    else
    {
      panelParser = new SpringPanelParser(guiSettings, eventCatcher);
    }
    
    // A null frameSize skips this. Width and height default to 800 x 600.
    if (frameSize != null)
    {
      frameSize.width = panelParser.getFrameWidth();
      frameSize.height = panelParser.getFrameHeight();
    }
    
    JPanel swingPanel = panelParser.createPanel(topPanelName);
    
    // Parse the menu, if it exists
    ConfigSettings guiMenuSettings = guiConfig.getSettings("menu");
    // The menu is parsed after the panel with the same catcher, so both register into the same
    // element collection before notification.
    if (guiMenuSettings != null) 
    {
      JMenuBar menuBar = new MenuParser().parseMenu(guiMenuSettings, eventCatcher);
      if (menuBar != null)
      {
        eventCatcher.guiElements.putWithType("MenuBar", menuBar, "menu");
      }
    }
    
    // Catchers can create private components of above GUIs, so they will be notified
    // when they are all done.
    eventCatcher.notifyGuiCreated();
    
    return swingPanel;
  }
  
  //-------------------------------------------------------------------------------
  // Constructor.
  // Takes the configuration data and the catcher that receives all component events.
  //
  public PanelParser(ConfigSettings guiSettings, EventCatcher eventCatcher)
  {
    this.guiSettings = guiSettings;
    this.eventCatcher = eventCatcher;
  }
  
  /**
   * With no settings, pack is false and the frame size is 800 x 600.
   */
  public boolean shouldPack()
  {
    if (guiSettings != null)
      return guiSettings.getBooleanProperty("pack", false);
    else
      return false;
  }
  
  public int getFrameWidth()
  {
    if (guiSettings != null)
      return guiSettings.getIntProperty("width", 800);
    else
      return 800;
  }
  
  public int getFrameHeight()
  {
    if (guiSettings != null)
      return guiSettings.getIntProperty("height", 600);
    else
      return 600;
  }

  //-------------------------------------------------------------------------------
  // parseItem()
  //
  // The main method. Parses a component, and gives a JComponent derivate as a result.
  // parseItem() looks at what "type" is written in the config data, and sets up a specific 
  // component with different kinds of parameters.
  // Most of the basic Swing elements are implemented here. Others that are available
  // are "toolbar", "toolbarseparator" and "tree".
  //
  @Override
  protected JComponent parseItem(String itemName)
  {
    String itemType = guiSettings.getProperty(itemName+".type", "");

    JComponent newItem = null;
    // These flags matter only when useComponentSize() accepts the type. usingComponentSize marks
    // types sized even without both width and height, and usingMinimumSize also pins the minimum
    // size.
    boolean usingComponentSize = false;
    boolean usingMinimumSize = false;

    if (itemType.equalsIgnoreCase("button"))
    {
      newItem = createButton(itemName);
    }
    else if (itemType.equalsIgnoreCase("panel"))
    {
      newItem = createPanel(itemName); 
    }
    else if (itemType.equalsIgnoreCase("list"))
    {
      usingComponentSize = false;
      newItem = createList(itemName);
    }
    else if (itemType.equalsIgnoreCase("combobox"))
    {
      usingComponentSize = true;
      newItem = createComboBox(itemName);
    }
    else if (itemType.equalsIgnoreCase("edit"))
    {
      usingComponentSize = true;
      newItem = createEditField(itemName);
    }
    else if (itemType.equalsIgnoreCase("spinner"))
    {
      usingComponentSize = true;
      newItem = createSpinner(itemName);
    }
    else if (itemType.equalsIgnoreCase("image"))
    {      
      newItem = createImage(itemName);
      usingMinimumSize = true;
    }
    else if (itemType.equalsIgnoreCase("label"))
    {
      newItem = createLabel(itemName); 
    }
    else if (itemType.equalsIgnoreCase("radiogroup"))
    {
      newItem = createRadioGroup(itemName); 
    }
    else if (itemType.equalsIgnoreCase("checkbox"))
    {
      newItem = createCheckbox(itemName); 
    }
    else if (itemType.equalsIgnoreCase("tabs"))
    {
      newItem = createTabbedPane(itemName);
    }
    else if (itemType.equalsIgnoreCase("dialogbutton"))
    {
      newItem = createDialogButton(itemName);
    }
    else if (itemType.equalsIgnoreCase("togglebutton"))
    {
      newItem = createToggleButton(itemName);
    }
    else if (itemType.equalsIgnoreCase("htmlarea"))
    {
      newItem = createHtmlArea(itemName);
    }
    else if (itemType.equalsIgnoreCase("slider"))
    {
      newItem = createSlider(itemName);
      usingComponentSize = true;
    }
    else if (itemType.equalsIgnoreCase("empty"))
    {
      // With an empty name createLabel reads the key ".text" and falls back to an empty string,
      // giving a blank filler label.
      newItem = createLabel(""); 
    }
    else if (itemType.equalsIgnoreCase("tree"))
    {
      newItem = createTree(itemName);
    }
    else if (itemType.equalsIgnoreCase("toolbar"))
    {
      newItem = createToolBar(itemName);
    }
    else if (itemType.equalsIgnoreCase("toolbarseparator"))
    {
      newItem = createToolBarSeparator(itemName);
    }
    else if (itemType.equalsIgnoreCase("table"))
    {
      newItem = createTable(itemName);
    }

    if (newItem != null)
    {
      int itemWidth = guiSettings.getIntProperty(itemName+".width", 0);
      int itemHeight = guiSettings.getIntProperty(itemName+".height", 0);

      // The type is passed exactly as written, while the checks above ignore case. For example,
      // width=120 with no height makes the height 15. That size is applied only if the type set
      // usingComponentSize; otherwise both values must be positive.
      if (useComponentSize(itemType))
      {
        if ((itemWidth > 0) && (itemHeight > 0))
          usingComponentSize = true;
        else
        {
          // If width and height aren't defined in config, we give it some default anyway
          if (itemWidth <= 0)
            itemWidth = 40;
          if (itemHeight <= 0)
            itemHeight = 15;
        }
        
        if (usingComponentSize)
        {
          newItem.setPreferredSize(new Dimension(itemWidth, itemHeight));
          newItem.setSize(new Dimension(itemWidth, itemHeight));

          if (usingMinimumSize)
            newItem.setMinimumSize(new Dimension(itemWidth, itemHeight));
        }
      }
      
      // Add the item to a list of all GUI elements
      eventCatcher.guiElements.putWithType(extractName(itemName), newItem, itemType);

      // Set font
      String fontFamily = guiSettings.getProperty(itemName+".fontFamily", null);
      int fontSize = guiSettings.getIntProperty(itemName+".fontSize", -1);
      String fontStyle = guiSettings.getProperty(itemName+".fontStyle", null);
      // A font size of 5 or less on its own changes nothing. Once another font key is present, the
      // configured size is used as written.
      if ((fontFamily != null) || (fontSize > 5) || (fontStyle != null))
      {
        // Only set font if some parameter is written in config data

        // Get the default font
        Font tempFont = newItem.getFont();

        // Modify fontFamily, size and style
        fontFamily = guiSettings.getProperty(itemName+".fontFamily", tempFont.getFamily());
        fontSize = guiSettings.getIntProperty(itemName+".fontSize", tempFont.getSize());
        int tempStyle = Font.PLAIN;
        // Only "bold" and "italic" are recognised. Any other style, including a combination, gives
        // a plain font.
        fontStyle = guiSettings.getProperty(itemName+".fontStyle", "plain");
        if (fontStyle.equalsIgnoreCase("bold"))
          tempStyle = Font.BOLD;
        else if (fontStyle.equalsIgnoreCase("italic"))
          tempStyle = Font.ITALIC;

        // Set new font
        newItem.setFont(new Font(fontFamily, tempStyle, fontSize));
      }

      // Items are enabled unless ".enabled" is false.
      newItem.setEnabled(guiSettings.getBooleanProperty(itemName+".enabled", true));
      
      // Add a scroller for the component, if a scroller should be used
      if (guiSettings.getBooleanProperty(itemName+".scroller", false))
      {
        // The item stays registered under its own name and the scroller under name+"Scroller". The
        // parent receives the scroller.
        String scrollerName = extractName(itemName)+"Scroller";
        JScrollPane newScroller = new JScrollPane(newItem);
        // These are 0 when unset and the type was not sized above.
        newScroller.setPreferredSize(new Dimension(itemWidth, itemHeight));
        eventCatcher.guiElements.putWithType(scrollerName, newScroller, "scrollbar");
        return newScroller;
      }
    }
    
    // Unknown types return null, which callers skip.
    return newItem;
  }

  // createPanel()
  //
  // This method is abstract and must be implemented by a subclass.
  // PanelParser just parses component configurations, but the details about how to
  // structure them, and what components could properly be sized must be implemented
  // by the subclass.
  //
  protected abstract JPanel createPanel(String panelName);
  
  // useComponentSize()
  //
  // This method is abstract and must be implemented by a subclass.
  // This method decides which components can properly be put in a panel with a size
  // defined. This is not done by default, since some components does not always use that 
  // size (For example an image that is too small) and components (like imagePanels) must
  // follow another set of rules (like aspect ratio).
  //
  protected abstract boolean useComponentSize(String itemType);
  
  // createTabbedPane()
  //
  // Creates a JTabbedPane. 'configFileName' is the name of the config part.
  // Each panel inside the tabbed panel is determined by a name and a separate config file,
  // which in turn will be parsed. Note that only panel-type components are allowed as children
  // to a JTabbedPane.
  //
  private JTabbedPane createTabbedPane(String configFileName)
  {
    JTabbedPane newTabbedPanel = new JTabbedPane();

    Vector<ItemWithOrder> itemNames = fetchAllSubItems(configFileName+".");
    
    Iterator<ItemWithOrder> iter = itemNames.iterator();
    while (iter.hasNext())
    {
      String itemName = iter.next().itemPropertyField;
      
      String itemType = guiSettings.getProperty(itemName+".type", "");
      // Children of a tab pane that are not panels are ignored.
      if (!itemType.equalsIgnoreCase("panel"))
        continue;
      
      // The tab name falls back to the full item name, not the extracted one.
      String tabName = guiSettings.getProperty(itemName+".text", itemName);
      // Removed so the panel parser does not reuse it, for example as a border title. This changes
      // the shared settings, so later reads no longer see it.
      guiSettings.clearProperty(itemName+".text");
      
      JComponent newItem = parseItem(itemName);
      if (newItem != null)
        newTabbedPanel.addTab(tabName, newItem);
    }
    
    // Attached after all tabs are added, so selection changes caused by adding tabs do not reach
    // the catcher.
    newTabbedPanel.addChangeListener(eventCatcher);
    return newTabbedPanel; 
  } 

  // createButton()
  //
  // Creates a simple button.
  //
  private JButton createButton(String configFileName)
  {
    JButton newButton = new JButton();
    
    String buttonImageFileName = guiSettings.getProperty(configFileName+".image", "");
    // An image replaces the text; the text is used only when no image is set.
    if (buttonImageFileName.length() > 0)
    { 
      newButton.setIcon(ResourceLoader.openImageResource(buttonImageFileName));
    }
    else
    {
      String buttonText = guiSettings.getProperty(configFileName+".text", configFileName);
      newButton.setText(buttonText);
    }
    
    newButton.addActionListener(eventCatcher);
    newButton.setActionCommand(extractName(configFileName));
    newButton.setToolTipText(guiSettings.getProperty(configFileName+".tooltip", ""));
    return newButton;
  } 

  // createToggleButton()
  //
  // Creates a button that can be pressed in or released. (Like a buttonbar button.)
  //
  private JToggleButton createToggleButton(String configFileName)
  {
    JToggleButton newButton = new JToggleButton();
    
    String buttonImageFileName = guiSettings.getProperty(configFileName+".image", "");
    if (buttonImageFileName.length() > 0)
    { 
      newButton.setIcon(ResourceLoader.openImageResource(buttonImageFileName));
    }
    else
    {
      String buttonText = guiSettings.getProperty(configFileName+".text", configFileName);
      newButton.setText(buttonText);
    }
    
    newButton.addActionListener(eventCatcher);
    newButton.setActionCommand(extractName(configFileName));
    newButton.setToolTipText(guiSettings.getProperty(configFileName+".tooltip", ""));
    newButton.setSelected(guiSettings.getBooleanProperty(configFileName+".selected", false));
    return newButton;
  } 

  // createDialogButton()
  //
  // Creates a button with a listener that opens a dialog.
  // The dialog is built from the panel config given by the "file" parameter.
  //
  private JButton createDialogButton(String configFileName)
  {
    JButton newButton = createButton(configFileName);

    // The dialog title uses the text entry even when the button shows an image.
    String buttonText = guiSettings.getProperty(configFileName+".text", configFileName);
    
    if ((guiSettings.getProperty(configFileName+".file", null) != null))
    {
      JDialog dialog = new JDialog(eventCatcher.parentFrame);
  
      // Set the dialog catcher to be the button catcher
      EventCatcher buttonDialogCatcher =
          eventCatcher.getSubCatcher(extractName(configFileName), dialog);
  
      // With no sub-catcher, or no parsed panel below, the button is returned but opens no dialog.
      if (buttonDialogCatcher == null)
        return newButton;
  
      Dimension dialogSize = new Dimension();
      // Dialog files are parsed immediately, so they must not lead back to this file. The nested
      // call fills dialogSize and notifies the sub-catcher before the outer catcher.
      JPanel newPanel = parsePanelConfig(
          guiSettings.getProperty(configFileName+".file", ""), buttonDialogCatcher, dialogSize);
      
      if (newPanel != null)
      {
        dialog.setSize(dialogSize.width, dialogSize.height);
        dialog.setTitle(buttonText);
        dialog.setContentPane(newPanel);
        newButton.addActionListener(new DialogButtonListener(dialog,
            extractName(configFileName), guiSettings.getBooleanProperty(configFileName+".modal", true)));
      }
    }
    
    return newButton;
  } 

  // createList()
  //
  // Creates a simple list.
  //
  private JListScrollPane createList(String configFileName)
  {    
    String[] listItem = fetchStringList(configFileName+".items", "");
    
    DefaultListModel dataModel = new DefaultListModel();
    for (String item : listItem)
    {
      // Blank entries are dropped, so a missing ".items" gives an empty list rather than one empty
      // row.
      if (item.length() > 0)
        dataModel.addElement(item);
    }
    JListScrollPane scrollPane = new JListScrollPane(dataModel);
    
    scrollPane.getList().addListSelectionListener(eventCatcher);
    return scrollPane;
  } 

  // createComboBox()
  //
  // Creates a combobox. It is possible to decide if it is editable or not.
  //
  private JComboBox createComboBox(String configFileName)
  {    
    String[] listItem = fetchStringList(configFileName+".items", "");
    
    DefaultComboBoxModel dataModel = new DefaultComboBoxModel();
    
    for (String item : listItem)
    {
      if (item.length() > 0)
        dataModel.addElement(item);
    }
    
    JComboBox newComboBox = new JComboBox(dataModel);
    
    newComboBox.setEditable(guiSettings.getBooleanProperty(configFileName+".editable", false));
    newComboBox.setMaximumSize(maximumEditSize);
    newComboBox.addActionListener(eventCatcher);
    newComboBox.setActionCommand(extractName(configFileName));
    
    return newComboBox;
  } 

  // createEditField()
  //
  // Creates a textfield.
  // The field can be limited to integers, floats or strings. For float/int formats, a minimum and
  // maximum value can be related in the config file.
  //
  private JTextField createEditField(String configFileName)
  {
    String fieldFormat = guiSettings.getProperty(configFileName+".format", "string");
    String defaultValue = guiSettings.getProperty(configFileName+".text", "");
    // Bounds default to the full int range and are read as ints, even for float fields.
    int minValue = guiSettings.getIntProperty(configFileName+".min", Integer.MIN_VALUE);
    int maxValue = guiSettings.getIntProperty(configFileName+".max", Integer.MAX_VALUE);
    int numColumns = guiSettings.getIntProperty(configFileName+".cols", -1);

    TextFieldListener.FieldType fieldType = TextFieldListener.FieldType.FIELD_STRING;
    if (fieldFormat.equalsIgnoreCase("integer"))
      fieldType = TextFieldListener.FieldType.FIELD_INTEGER;
    else if (fieldFormat.equalsIgnoreCase("float"))
      fieldType = TextFieldListener.FieldType.FIELD_FLOAT;
      
    JTextField newTextField = null;
    // With a positive column count the field keeps its natural width. Otherwise its maximum size
    // is capped so layouts cannot stretch it.
    if (numColumns > 0)
    {
      newTextField = new JTextField(defaultValue, numColumns);
    }
    else
    {
      newTextField = new JTextField(defaultValue);
      newTextField.setMaximumSize(maximumEditSize);
    }
    
    TextFieldListener keyHandler =
      new TextFieldListener(fieldType, eventCatcher, extractName(configFileName), defaultValue, minValue, maxValue);
    newTextField.addActionListener(keyHandler);
    newTextField.addFocusListener(keyHandler);
    newTextField.addCaretListener(eventCatcher);
    
    newTextField.setText(defaultValue);
    
    return newTextField;
  } 

  // createHtmlArea()
  //
  // Creates a panel where a given HTML file (parameter filename) can be displayed.
  //
  private JComponent createHtmlArea(String configFileName)
  {
    String htmlFileName = guiSettings.getProperty(configFileName+".file", "");
    String htmlData;
    try
    {
      htmlData = StringIO.readFileToString(htmlFileName);
    }
    catch (IOException e)
    {
      // On a read failure the error text is written into the settings and shown as a label, which
      // is then registered under the htmlarea type.
      guiSettings.setProperty(configFileName+".text", "Unable to load html file: "+htmlFileName);
      return createLabel(configFileName);
    }

    JEditorPane newHtmlArea = new JEditorPane("text/html", htmlData);

    // The returned and registered component is the scroll pane, not the editor pane.
    JScrollPane newScroller = new JScrollPane(newHtmlArea);
    return newScroller;
  } 
  
  // createSpinner()
  //
  // Creates a spinner.
  //
  private JSpinner createSpinner(String configFileName)
  {    
    int rangeMin = guiSettings.getIntProperty(configFileName+".min", 0);
    int rangeMax = guiSettings.getIntProperty(configFileName+".max", 100);
    int rangeStep = guiSettings.getIntProperty(configFileName+".step", 1);
    int value = guiSettings.getIntProperty(configFileName+".value", 0);
    
    // SpinnerNumberModel requires min <= value <= max and throws IllegalArgumentException
    // otherwise. For example, min=10 without a value fails because the value defaults to 0.
    SpinnerNumberModel stepModel =
      new SpinnerNumberModel(value, rangeMin, rangeMax, rangeStep);
    
    JSpinner newSpinner = new JSpinner(stepModel);
    
    newSpinner.setMaximumSize(maximumEditSize);
    newSpinner.addChangeListener(eventCatcher);
    
    return newSpinner;
  } 

  // createSlider()
  //
  // Creates a slider.
  // Vertical or horizontal orientation and a minimum snap to ticks can be set in the
  // configuration file.
  //
  private JSlider createSlider(String configFileName)
  {
    int orientation = JSlider.HORIZONTAL;
    // Any orientation other than "vertical" gives a horizontal slider.
    if (guiSettings.getProperty(configFileName+".orientation", "horizontal").equalsIgnoreCase("vertical"))
      orientation = JSlider.VERTICAL;
    
    int rangeMin = guiSettings.getIntProperty(configFileName+".min", 0);
    int rangeMax = guiSettings.getIntProperty(configFileName+".max", 100);
    int value = guiSettings.getIntProperty(configFileName+".value", 0);

    // JSlider also rejects a value outside min..max, so min=10 with no value throws.
    JSlider newSlider = new JSlider(orientation, rangeMin, rangeMax, value);

    newSlider.setSnapToTicks(guiSettings.getBooleanProperty(configFileName+".snap", true));
    newSlider.addChangeListener(eventCatcher);

    return newSlider;
  } 
  
  // createImage()
  //
  // Creates a part of the screen where an image can be shown.
  // The parameter "image" in the configuration file decides what image is shown.
  //
  private JImageComponent createImage(String configFileName)
  {
    ImageIcon imageObject = null;

    String imageFileName = guiSettings.getProperty(configFileName+".image", "");
    // Without an image file the component gets a null icon.
    if (imageFileName.length() > 0)
      imageObject = ResourceLoader.openImageResource(imageFileName);

    JImageComponent imageComponent =
      new JImageComponent(imageObject, eventCatcher, extractName(configFileName));
    
    imageComponent.setHorizontalAlignment(SwingConstants.LEFT);
    imageComponent.setVerticalAlignment(SwingConstants.TOP);
    imageComponent.setBorder(BorderFactory.createLineBorder(Color.black));
    
    imageComponent.addMouseListener(eventCatcher);
    imageComponent.addMouseMotionListener(eventCatcher);
    
    return imageComponent;
  } 

  // createLabel()
  //
  // Creates a simple label. Normally used to tell user to fill an edit field or similar.
  //
  private JLabel createLabel(String configFileName)
  {    
    JLabel newLabel = new JLabel();

    String labelText = guiSettings.getProperty(configFileName+".text", configFileName);
    newLabel.setText(labelText);
    return newLabel;
  } 

  // createRadioGroup()
  //
  // Creates a radiogroup and all its radiobuttons, using the definitions in the config file.
  //
  private JPanel createRadioGroup(String configFileName)
  {    
    // Zero rows with one column stacks the buttons vertically, one per row.
    JRadioGroup newRadioGroup = new JRadioGroup(new GridLayout(0, 1),
        eventCatcher, extractName(configFileName));

    String groupName = guiSettings.getProperty(configFileName+".text", "");
    if (groupName.length() > 0)
    {
      newRadioGroup.setBorder(new TitledBorder(groupName));
    }
    else
    {
      Border border = BorderFactory.createLineBorder(Color.black);
      newRadioGroup.setBorder(border);
    }

    // Unlike lists, blank entries are kept here, so without ".items" one button with empty text is
    // created.
    String[] listItem = fetchStringList(configFileName+".items", "");
    
    for (String item : listItem)
    {
      newRadioGroup.createRadioButton(item, maximumEditSize);
    }
    
    newRadioGroup.setMaximumSize(new Dimension(1000, MAX_EDIT_HEIGHT*listItem.length));
    // The first button is selected unless ".index" says otherwise.
    newRadioGroup.setSelection(guiSettings.getIntProperty(configFileName+".index", 0));
    return newRadioGroup;
  } 

  // createCheckbox()
  //
  // Creates a checkbox (a toggle button with a text description).
  //
  private JCheckBox createCheckbox(String configFileName)
  {    
    JCheckBox newCheckbox = new JCheckBox();

    String checkboxName = guiSettings.getProperty(configFileName+".text", configFileName);
    newCheckbox.setText(checkboxName);

    // The state is set before the listener is attached, so the initial value raises no event.
    newCheckbox.setSelected(guiSettings.getBooleanProperty(configFileName+".checked", false));

    newCheckbox.addItemListener(new CheckboxListener(eventCatcher, extractName(configFileName)));
    newCheckbox.setMaximumSize(new Dimension(-1, 20));
    return newCheckbox;
  } 

  // createTree()
  //
  // Creates an EditorTree. - See the EditorTree class for more details about this component.
  //   (parameter 'rootname' for creating)
  //
  private JTree createTree(String configFileName)
  {
    String rootName = guiSettings.getProperty(configFileName+".rootname", "Root");
    EditorTree newTree = new EditorTree(rootName);
    newTree.addTreeSelectionListener(eventCatcher);
    newTree.addMouseListener(eventCatcher);
    
    return newTree;
  } 
  
  // createToolBar()
  //
  // Creates a toolbar with buttons.
  //
  private JToolBar createToolBar(String configFileName)
  {
    JToolBar newToolBar = new JToolBar();
    
    String toolbarOrientation =  guiSettings.getProperty(configFileName+".orientation", "horizontal");
    if (toolbarOrientation.equalsIgnoreCase("vertical"))
      newToolBar.setOrientation(SwingConstants.VERTICAL);

    Vector<ItemWithOrder> itemNames = fetchAllSubItems(configFileName+".");
    
    Iterator<ItemWithOrder> iter = itemNames.iterator();
    while (iter.hasNext())
    {
      String itemName = iter.next().itemPropertyField;
      JComponent newItem = parseItem(itemName);
      if (newItem != null)
      {
        newToolBar.add(newItem);
      }
    }
    
    return newToolBar;
  }
  
  // createToolBarSeparator()
  //
  // Creates a separator in a toolbar. Simple separator-creation.
  //
  private JToolBar.Separator createToolBarSeparator(String configFileName)
  {
    return new JToolBar.Separator();
  }

  // createTable()
  //
  // Creates a resizeable table.
  //
  private JTable createTable(String configFileName)
  {
    // The key is spelled ".colums". Without it the header shows a reminder split across four
    // columns.
    String[] columnNames = fetchStringList(configFileName+".colums", "You, Forgot, \"colums =\", !");
    
    DefaultTableModel tableModel = new DefaultTableModel(columnNames, 0);

    TableSorter sorter = new TableSorter(tableModel);
    
    JTable table = new JTable(sorter);
    
    // The header exists only once the table is built, so it is handed to the sorter afterwards.
    sorter.setTableHeader(table.getTableHeader());
    
    // Set the unscrolled table size.
    int widthX = guiSettings.getIntProperty(configFileName+".width", 200);
    // These are the same keys parseItem reads for sizing. Here they set only the viewport, 200 x
    // 50 by default.
    int heightY = guiSettings.getIntProperty(configFileName+".height", 50);
    table.setPreferredScrollableViewportSize(new Dimension(widthX, heightY));

    // Any value other than "multiple" forces single selection; otherwise the JTable default
    // applies.
    if (!guiSettings.getProperty(configFileName+".selection", "single").equalsIgnoreCase("multiple"))
      table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    
    table.getSelectionModel().addListSelectionListener(eventCatcher);

    // Tables are read-only unless ".editable" is true.
    if (!guiSettings.getBooleanProperty(configFileName+".editable", false))
      sorter.setPreventEditing(true);
    
    return table;
  }

  // fetchStringList()
  // 
  // Gets a comma-separated list of strings from the config file.
  //
  private String[] fetchStringList(String configFileName, String defaultValue)
  {
    // String.split drops trailing empty parts but never returns an empty array. "" gives [""],
    // "a,b," gives [a, b], and "a, " gives [a, ""] after trimming.
    String[] splitList = guiSettings.getProperty(configFileName, defaultValue).split(",");
    
    // Trim all elements in the list
    for (int i = 0; i < splitList.length; i++)
      splitList[i] = splitList[i].trim();
    
    return splitList;
  }
}
