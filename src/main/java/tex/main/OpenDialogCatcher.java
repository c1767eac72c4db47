/*
 * Lists the package files under the output folder in the open dialog, searching subfolders too and
 * showing each path relative to that folder. A double-click on the list acts like pressing OK. The
 * parent catcher must be a TexEditCatcher, since the folder is taken from it on each opening.
 */
package tex.main;

import gui.swingUtil.DialogEventCatcher;
import gui.swingUtil.EventCatcher;
import gui.swingUtil.JListScrollPane;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.event.ListSelectionEvent;

public class OpenDialogCatcher extends DialogEventCatcher
{
	/**
	 * 	Root folder.
	 */
	protected String rootFolder;

	/**
	 * 	Package List.
	 */
	public JListScrollPane fileList;

	/**
	 * 	Constructor.
	 */
	public OpenDialogCatcher(String aWindowName, JDialog aDialog, EventCatcher aParentCatcher)
	{
		super(aWindowName, aDialog, aParentCatcher);
	}

	/**
	 * 	Save reference to gui elements on creation.
	 */
	public void notifyGuiCreated()
	{
		super.notifyGuiCreated();
		
		fileList = (JListScrollPane) guiElements.get("PackageList");
		fileList.getList().addMouseListener(this);
	}

	/**
	 * 	NotifyDialogOpening.
	 */
	public void notifyDialogOpening()
	{
		super.notifyDialogOpening();
		
		// The list is cleared and rebuilt on every opening, so it follows the current output
		// folder without keeping old entries.
		rootFolder = ((TexEditCatcher) parentCatcher).getOutputFolder();
		System.out.println(rootFolder);
		fileList.getModel().removeAllElements();
		addFilesToList(new File(rootFolder));
	}
	
	/**
	 *	Enumerate files 
	 */
	private void addFilesToList(File aRoot)
	{
		File[] lFiles = aRoot.listFiles(new TexEditCatcher.PackageFileFilter(false));
		// A folder that does not exist or cannot be read lists nothing.
		if(lFiles == null) return;
		for(File lFile : lFiles)
		{
			// Folders returned by the filter are searched in turn.
			if(lFile.isDirectory())
			{
				addFilesToList(lFile);
			}
			else
			{
				String lPath = lFile.getPath();
				// Strips the root folder prefix; e.g. root "data/out" and file
				// "data/out/sub/info.txt" give "/sub/info.txt".
				lPath = lPath.substring(rootFolder.length(), lPath.length());
				fileList.getModel().addElement(lPath);
			}
		}
	}

	/**
	 * 	ValueChanged.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
	}

	/**
	 * 	MouseClicked.
	 */
	public void mouseClicked(MouseEvent aEvent)
	{
		if(aEvent.getSource() == fileList.getList() && aEvent.getClickCount() == 2)
		{
			// Sends an OK action with the list as its source, as if the OK button had been
			// pressed.
			actionPerformed(new ActionEvent(fileList.getList(),0,BUTTON_OK));
		}
	}
}
