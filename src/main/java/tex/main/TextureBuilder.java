/*
 * Starts the texture editor: main creates one TextureBuilder, whose constructor does all the
 * setup. It loads "editors.cfg", falling back to an empty default config if that throws, and gets
 * or creates the "textureEditor" settings section. It then creates the TexEditCatcher that handles
 * GUI events, builds the window from a layout file and shows it. Closing the window disposes it,
 * notifies the catcher and saves the config back to the same file, so settings changed during the
 * session persist. The other window callbacks and actionPerformed do nothing.
 */
package tex.main;

import common.config.ConfigSettings;
import common.config.DefaultConfig;
import common.log.StaticLog;

import gui.swingUtil.PanelParser;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class TextureBuilder implements WindowListener, ActionListener
{
	/**
	 * 	Version / filever.
	 */
	public static final String TEX_VERSION = "v1.4 - File Format v3";
	
	/**
	 * 	Keepalive flag.
	 */
	private boolean keepAlive;
	
	/**
	 * 	Settings object.
	 */
	private DefaultConfig config;
	
	private TexEditCatcher catcher;
	
	/**
	 * 	Main type of app, create the object.
	 */
	public static void main(String[] argv)
	{
		new TextureBuilder();
	}
	
	/**
	 * 	Constructor.
	 */
	public TextureBuilder()
	{
		//Init flags.
		keepAlive = true;
		config = null;
		catcher = null;
		// Set before the rest of startup, so later log output goes to this file.
		StaticLog.LOG_FILENAME = "messages.log";
		
		//Main form.
		JFrame lMainWnd = new JFrame("Texture Builder " + TEX_VERSION);
		lMainWnd.addWindowListener(this);
		
		//Create config object
		try {
			config = new DefaultConfig("editors.cfg");
		} catch (Exception e) {
			config = new DefaultConfig();
		}
		
		ConfigSettings lSettings = config.getSettings("textureEditor");
		// A new section is put into the config so the save on close includes it.
		if(lSettings == null)
		{
			lSettings = new ConfigSettings();
			config.putSettings("textureEditor", lSettings);
		}
		
		// The catcher must exist before parsing, because the parser is given it and the menu bar
		// is then looked up in its guiElements.
		catcher = new TexEditCatcher(lMainWnd,lSettings);
		
		//Parse gui
		Dimension lDim = new Dimension();
		lMainWnd.setContentPane(PanelParser.parsePanelConfig("resources/texEdit.txt", catcher, lDim));
		// The parser fills lDim, which then sizes the frame.
		lMainWnd.setSize(lDim.width, lDim.height);
		
		//Set menu
		if(catcher.guiElements.get("MenuBar") != null)
		{
			// A menu bar is only set when the layout defined a "MenuBar" element.
			lMainWnd.setJMenuBar((JMenuBar) catcher.guiElements.get("MenuBar"));
		}
		
		//Show
		lMainWnd.setVisible(true);
	}
	
	/**
	 * 	WindowActivated.
	 */
	public void windowActivated(WindowEvent e)
	{
	}

	/**
	 * 	WindowClosed.
	 */
	public void windowClosed(WindowEvent e)
	{
	}

	/**
	 * 	WindowClosing.
	 */
	public void windowClosing(WindowEvent e)
	{
		keepAlive = false;
		e.getWindow().dispose();
		// The catcher is notified before the config is saved.
		catcher.notifyWindowClosed();
		try
		{
			config.saveConfig("editors.cfg");
		}
		catch(IOException ex)
		{
			// A failed save is only printed, and the window stays closed.
			ex.printStackTrace();
		}
	}

	/**
	 * 	WindowDeactivated.
	 */
	public void windowDeactivated(WindowEvent e)
	{
	}

	/**
	 * 	WindowDeiconified.
	 */
	public void windowDeiconified(WindowEvent e)
	{
	}

	/**
	 * 	WindowIconified.
	 */
	public void windowIconified(WindowEvent e)
	{
	}

	/**
	 * 	WindowOpened.
	 */
	public void windowOpened(WindowEvent e)
	{
	}

	/**
	 * 	ActionPerformed.
	 */
	public void actionPerformed(ActionEvent e)
	{
	}
}
