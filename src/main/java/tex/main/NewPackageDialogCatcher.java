/*
 * Backs the new-package dialog. Once the GUI exists, it looks up the dialog's widgets by name.
 * When the dialog opens, it fills in a default info file path from the stored "prevFolder"
 * setting. A button opens a file chooser to pick the path, and getters turn the widget states into
 * package options. setEditorSettings and notifyGuiCreated must both run before
 * notifyDialogOpening, which uses the settings and the file name field.
 */
package tex.main;

import common.config.ConfigSettings;

import gui.swingUtil.DialogEventCatcher;
import gui.swingUtil.EventCatcher;
import gui.swingUtil.JRadioGroup;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.JTextField;

public class NewPackageDialogCatcher extends DialogEventCatcher{

	/**
	 * 	 Variable to identify info.txt file.
	 */
	public static final String FILE_EXTENSION = ".txt";
	
	/**
	 * 	Reference to editor settings
	 */
	protected ConfigSettings settings = null;
	
	/**
	 * 	The file name edit
	 */
	protected JTextField fileNameField;
	
	/**
	 * 	Package name edit box.
	 */
	protected JTextField packageNameField;
	
	/**
	 * 	Texture format group.
	 */
	protected JRadioGroup textureType;
	
	/**
	 * 	Texture size group.
	 */
	protected JRadioGroup textureSize;
	
	/**
	 * 	Split large.
	 */
	protected JRadioGroup splitLarge;
	
	/**
	 * 	Image spacing.
	 */
	protected JSpinner imageSpacing;
	
	/**
	 * 	Constructor.
	 */
	public NewPackageDialogCatcher(String aWindowName,JDialog aDialogRef, EventCatcher aParentCatcher)
	{
		super(aWindowName,aDialogRef,aParentCatcher);
	}

	/**
	 * 	SetEditorSettings.
	 */
	public void setEditorSettings(ConfigSettings aSettings)
	{
		settings = aSettings;
	}
	
	/**
	 * 	NotifyDialogOpening.
	 */
	public void notifyDialogOpening()
	{
		// Falls back to "c:/" when no previous folder is stored.
		String lPath = settings.getProperty("prevFolder", "c:/");
		fileNameField.setText(lPath + "/info.txt");
	}
	
	/**
	 * 	Perform any operations after GUI creation.
	 */
	public void notifyGuiCreated()
	{
		// The keys must match the names the dialog's layout gives these widgets.
		fileNameField = (JTextField) guiElements.get("FileNameField");
		packageNameField = (JTextField) guiElements.get("PackageNameEdit");
		textureType = (JRadioGroup) guiElements.get("TextureType");
		textureSize = (JRadioGroup) guiElements.get("TextureSize");
		splitLarge = (JRadioGroup) guiElements.get("SplitLarge");
		imageSpacing = (JSpinner) guiElements.get("Spacing");
	}
	
	/**
	 * 	Action events.
	 */
	public void actionPerformed(ActionEvent aEvent)
	{
		// Only the file button is handled here; every other command goes to the superclass.
		if(aEvent.getActionCommand().equals("FileNameBtn"))
		{
			JFileChooser lFileDialog = new JFileChooser(fileNameField.getText());
			lFileDialog.setFileFilter(new TexEditCatcher.PackageFileFilter(false));
			// The path is only replaced when the user approves, so cancelling keeps the current
			// text.
			if(lFileDialog.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
			{
				fileNameField.setText(lFileDialog.getSelectedFile().getPath());
			}
		}
		else
		{
			super.actionPerformed(aEvent);
		}
	}
	
	/**
	 * 	GetFileName.
	 */
	public String getFileName()
	{
		String fileName = fileNameField.getText();
		// The check is case-sensitive; e.g. "pack/info" becomes "pack/info.txt".
		if (fileName.endsWith(FILE_EXTENSION) == false)
		{
			fileName += FILE_EXTENSION;
		}
		return fileName;
	}
	
	/**
	 * 	GetPackageName.
	 */
	public String getPackageName()
	{
		return packageNameField.getText();
	}
	
	/**
	 * 	GetTextureType.
	 */
	public int getTextureType()
	{
		// Returns the selected button's index as it is.
		return textureType.getSelection();
	}
	
	/**
	 * 	GetTextureSize.
	 */
	public int getTextureSize()
	{
		// Doubles the size per option; indexes 0, 1 and 2 give 64, 128 and 256.
		return 64 << textureSize.getSelection();
	}
	
	/**
	 * 	GetImageSpacing.
	 */
	public int getImageSpacing()
	{
		// The spinner value goes through its string form, so a non-integer text throws
		// NumberFormatException.
		return Integer.parseInt(imageSpacing.getValue().toString());
	}
	
	/**
	 * 	GetSplit.
	 */
	public boolean getSplit()
	{
		// True only when the option at index 1 is selected.
		return splitLarge.getSelection() == 1;
	}
}
