/*
 * Drives a sprite-package editor: once the GUI is built it binds the named Swing components, then
 * loads a SpritePackage and fills the texture, image, bundle and animation lists. The user edits
 * animations and per-image editor offsets. An animation is three parallel lists (image ids,
 * delays, steps), and selection events pass through valueChanged, guarded by eventLock.
 * updateFrameList resets the frame state, and updateFrameSelection copies the chosen frame into
 * the spinners. A Swing Timer started in reloadGui calls updateAnimation every ANIM_STEP ms, and
 * redrawAnimationImage paints the preview from cached scaled copies. Saving writes offsets and
 * animations back into the info file, rebuilds the .dat with TexBuilder and reloads the lists;
 * notifyGuiCreated must run before any handler, since the handlers use the component fields
 * without null checks.
 */
package tex.main;

import common.config.ConfigSettings;
import common.file.ResourceLoader;
import common.log.Logger;
import common.log.StaticLog;

import gui.swingUtil.DialogEventCatcher;
import gui.swingUtil.EventCatcher;
import gui.swingUtil.JImageComponent;
import gui.swingUtil.JListScrollPane;
import gui.swingUtil.JRadioGroup;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.filechooser.FileFilter;

import tex.TexBuilder;
import tex.config.TexConfig;
import tex.config.TexSettings;
import tex.gfxpackage.Animation;
import tex.gfxpackage.Image;
import tex.gfxpackage.ImageBundle;
import tex.gfxpackage.ImageHeader;
import tex.gfxpackage.SpritePackage;
import tex.gfxpackage.Texture;

/**
 * EventCatcher for the TexEdit program.
 */
public class TexEditCatcher extends EventCatcher implements Logger {
	/**
	 * Timer interval in milliseconds, and also the amount of time each timer tick adds to the
	 * preview's position within the current frame.
	 */
	protected static final int ANIM_STEP = 10;

	/**
	 * Persistent editor settings; the output folder, background colour and prevFolder are written
	 * back into it.
	 */
	protected ConfigSettings settings;
	
	/**
	 * Package name read from the info file; the .dat is loaded from getOutputFolder() plus this
	 * name.
	 */
	protected String packageFileName = "";
	/**
	 * Bare file name of the info file; together with fileDirectory it gives the path that
	 * savePackage reads and rewrites.
	 */
	protected String infoFileName = "";
	protected String fileDirectory = "";
	
	/**
	 * Null until a package loads; mousePressed, flipImageXOffsets and savePackage check for null,
	 * but most other handlers assume a package is present.
	 */
	protected SpritePackage spritePackage = null;
	/**
	 * One slot per texture, allocated empty in reloadGui and filled on first paint by
	 * redrawTextureImage.
	 */
	protected BufferedImage textureBIs[] = null;
	/**
	 * Scaled preview copies keyed by image or bundle id; reloadGui sets this to null so images
	 * from a previous package are never reused, and redrawAnimationImage recreates it.
	 */
	protected TreeMap<Integer, BufferedImageTriplet> imageBIs = null;
	protected Animation currentAnim = null;
	/**
	 * currentAnim, currentImage and frameIndex are cleared together in updateFrameList; a
	 * frameIndex of -1 means no frame is selected.
	 */
	protected ImageHeader currentImage = null;
	protected int frameIndex = -1;
	/**
	 * Texture list index recorded at the end of each valueChanged; the animation list renderer
	 * compares against it.
	 */
	protected int textureIndex = -1;
	protected Color bgColor;
	
	/**
	 * Icons for the animation list: the "on" icon marks animations whose first frame lies on the
	 * selected texture.
	 */
	static final ImageIcon listOffIcon = ResourceLoader.openImageResource("resources/animlist_off.gif");
	static final ImageIcon listOnIcon = ResourceLoader.openImageResource("resources/animlist_on.gif");
	
	// GUI elements
	protected JListScrollPane logList;
	protected JListScrollPane textureList;
	protected JListScrollPane imageList;
	protected JListScrollPane bundleList;
	protected JListScrollPane animList;
	protected JListScrollPane frameList;
	protected JImageComponent textureImage,animationImage;
	protected JButton removeAnimButton;
	protected JTextField animNameEdit,outputFolderEdit;
	protected JSpinner imageOffX,imageOffY,frameDelay,frameStep;
	protected JCheckBox linkAnimationCB;
	protected JRadioGroup textureSelectionMode;
	protected JSlider zoomSlider;
	protected JLabel animationLengthLabel,imageWidthLabel,imageHeightLabel;
	
	/**
	 * Reentrancy counter: valueChanged returns at once while it is above zero, so selection
	 * changes made by code inside a handler do not run the handler again.
	 */
	protected int eventLock = 0;
	/**
	 * Preview playback position: the current frame index and the milliseconds spent in it, kept
	 * separately for the main and the linked animation.
	 */
	protected int animCurrentFrame = 0;
	protected int animCurrentMS = 0;
	/**
	 * The animation listed right after currentAnim, drawn over it when the link check box is set;
	 * null for the last animation or when unlinked.
	 */
	protected Animation linkedAnim = null;
	protected int linkedCurrentFrame = 0;
	protected int linkedCurrentMS = 0;
	/**
	 * Created once in reloadGui, and stopped and cleared when the window closes.
	 */
	protected Timer animTimer = null;
	
	public TexEditCatcher(JFrame parent,ConfigSettings settings) {
		super(parent);
		this.settings = settings;
	}
	
	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#getSubCatcher(java.lang.String, javax.swing.JDialog)
	 */
	public EventCatcher getSubCatcher(String dialogName,JDialog dialog) {
		// Maps dialog names to their catchers; the package-creation catcher also gets the editor
		// settings, and unknown names go to the superclass.
		if(dialogName.equals("CreatePackageItem")) {
			NewPackageDialogCatcher npdc;
			npdc = new NewPackageDialogCatcher("CreatePackageItem",dialog,this);
			npdc.setEditorSettings(settings);
			return npdc;
		}
		if(dialogName.equals("OpenFileBtn")) return new OpenDialogCatcher("OpenFileBtn",dialog,this);
		return super.getSubCatcher(dialogName,dialog);
	}

	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#imageRepainted(java.lang.String, gui.swingUtil.JImageComponent, java.awt.Graphics)
	 */
	public void imageRepainted(String tag,JImageComponent comp,Graphics g) {
		// Texture painting waits until reloadGui has allocated textureBIs, because
		// redrawTextureImage indexes into it.
		if(tag.equalsIgnoreCase("TextureImage") && textureBIs!=null) redrawTextureImage(comp,g);
		else if(tag.equalsIgnoreCase("AnimationImage")) redrawAnimationImage(comp,g);
	}
	
	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#notifyGuiChanged(java.lang.String)
	 */
	public void notifyGuiChanged(String dataName) {
	}
	
	public void notifyChildDialogClosed(String tag,int result,DialogEventCatcher sender) {
		System.out.println("Dialog closed: "+tag+", "+result);
		// Only OK results act: the create dialog writes a new info file, and the open dialog opens
		// the selected entry under the output folder.
		if(tag.equals("CreatePackageItem") && result==JOptionPane.OK_OPTION)
			newPackage((NewPackageDialogCatcher)sender);
		else if(tag.equals("OpenFileBtn") && result==JOptionPane.OK_OPTION) {
			OpenDialogCatcher odc = (OpenDialogCatcher)sender;
			// Without a selected file nothing is opened.
			if(!odc.fileList.getList().isSelectionEmpty())
				openPackage(getOutputFolder()+odc.fileList.getList().getSelectedValue());
		}
		
	}
	
	public void notifyGuiCreated() {
		// Looks up each component by its GUI name; all later handlers rely on these fields being
		// set here.
		logList = (JListScrollPane)guiElements.get("MessageList");
		textureList = (JListScrollPane)guiElements.get("TextureList");
		imageList = (JListScrollPane)guiElements.get("ImageList");
		bundleList = (JListScrollPane)guiElements.get("BundleList");
		animList = (JListScrollPane)guiElements.get("AnimationList");
		frameList = (JListScrollPane)guiElements.get("AnimationFrameList");
		animList.getList().setCellRenderer(new AnimListCellRenderer());
		// Single selection keeps one current animation, which updateFrameList reads by index.
		animList.getList().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		textureImage = (JImageComponent)guiElements.get("TextureImage");
		animationImage = (JImageComponent)guiElements.get("AnimationImage");
		removeAnimButton = (JButton)guiElements.get("RemoveAnimationBtn");
		animNameEdit = (JTextField)guiElements.get("NewAnimationNameEdit");
		outputFolderEdit = (JTextField)guiElements.get("OutputFolderEdit");
		linkAnimationCB = (JCheckBox)guiElements.get("LinkColorLayerCB");
		imageOffX = (JSpinner)guiElements.get("OffsetXSpinner");
		imageOffY = (JSpinner)guiElements.get("OffsetYSpinner");
		frameDelay = (JSpinner)guiElements.get("DelaySpinner");
		frameStep = (JSpinner)guiElements.get("StepSpinner");
		textureSelectionMode = (JRadioGroup)guiElements.get("TextureSelectionMode");
		zoomSlider = (JSlider)guiElements.get("ZoomSlider");
		animationLengthLabel = (JLabel)guiElements.get("AnimationLengthLabel");
		imageWidthLabel = (JLabel)guiElements.get("ImageWidthLabel");
		imageHeightLabel = (JLabel)guiElements.get("ImageHeightLabel");
		// Each colour component defaults to 192 when it is missing from the settings.
		bgColor = new Color(settings.getIntProperty("bgRed",192),
				settings.getIntProperty("bgGreen",192),
				settings.getIntProperty("bgBlue",192));
		// Falls back to the working directory when no output folder has been saved.
		outputFolderEdit.setText(settings.getProperty("outputFolder",System.getProperty("user.dir")));
	}
	
	/**
	 * Add a log message to the message list.
	 * @param s Message to log
	 */
	public void addLog(String s) {
		StaticLog.append(s);
		// Before notifyGuiCreated runs, logList is null and messages go only to StaticLog.
		if(logList!=null) {
			logList.getModel().addElement(s);
			// Scrolls so the newest message is visible.
			logList.getList().ensureIndexIsVisible(logList.getModel().getSize()-1);
		}
	}
	
	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#notifyWindowClosed()
	 */
	public void notifyWindowClosed() {
		// Stores the output folder in the settings, which are saved next
		getOutputFolder();
		// Stop the animation timer
		if(animTimer!=null) {
			animTimer.stop();
			// Clearing the field lets a later reloadGui create and start a fresh timer.
			animTimer = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		// Hit-tests a click on the texture view against image rectangles, first plain images, then
		// bundle members; the first match wins.
		if(spritePackage==null) return;
		if(e.getSource()==textureImage) {
			if(!textureList.getList().isSelectionEmpty()) {
				int tex = textureList.getList().getSelectedIndex();
				// Selection mode from the radio group: 0 selects the first animation that uses the
				// hit image, any other value selects the image or bundle itself in its list.
				int sm = textureSelectionMode.getSelection();
				int x = e.getX();
				int y = e.getY();
				for(Image img:spritePackage.getImages()) {
					// Names starting with "#" are also kept out of the image list by reloadGui, so
					// they are not clickable either.
					if(img.name.startsWith("#")) continue;
					if(img.textureNum!=tex) continue;
					// Both edges are inclusive: a rect at x=10 with width 20 matches clicks from
					// 10 to 30.
					if(img.rect.x<=x && img.rect.x+img.rect.width>=x &&
							img.rect.y<=y && img.rect.y+img.rect.height>=y) {
						System.out.println("("+img.rect.x+", "+img.rect.y+")");
						if(sm==0) this.selectAnimationByImageId(img.id);
						else imageList.getList().setSelectedValue(img.name,true);
						return;
					}
				}
				for(ImageBundle ib:spritePackage.getImageBundles()) {
					for(Image img:ib.images) {
						if(img.textureNum!=tex) continue;
						if(img.rect.x<=x && img.rect.x+img.rect.width>=x &&
								img.rect.y<=y && img.rect.y+img.rect.height>=y) {
							// Animation frames refer to a bundle by the bundle's own id, so that
							// id is searched rather than the member image's id.
							if(sm==0) this.selectAnimationByImageId(ib.id);
							else bundleList.getList().setSelectedValue(ib.name,true);
							return;
						}
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#mouseDragged(java.awt.event.MouseEvent)
	 */
	public void mouseDragged(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#mouseMoved(java.awt.event.MouseEvent)
	 */
	public void mouseMoved(MouseEvent e) {
	}

	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Timer events carry no button command, so they are handled before the command string is
		// examined.
		if(e.getSource()==animTimer) {
			updateAnimation(false);
			return;
		}
		// Commands are compared case-insensitively here; the last three branches use exact equals.
		if(e.getActionCommand().equalsIgnoreCase("AddAnimationBtn")) addNewAnimation();
		else if(e.getActionCommand().equalsIgnoreCase("RemoveAnimationBtn")) removeAnimation();
		else if(e.getActionCommand().equalsIgnoreCase("RenameAnimationBtn")) renameAnimation();
		else if(e.getActionCommand().equalsIgnoreCase("DuplicateAnimationBtn")) duplicateAnimation();
		else if(e.getActionCommand().equalsIgnoreCase("AddFrameBtn")) addFramesToAnimation();
		else if(e.getActionCommand().equalsIgnoreCase("RemoveFrameBtn")) {
			// The three frame lists are parallel, so the same index is removed from each; one
			// frame is always kept because playback and drawing read frame entries directly.
			if(currentAnim==null || frameIndex<0) return;
			if(currentAnim.imageIds.size()<=1) {
				JOptionPane.showMessageDialog(null,"An animation must consist of at least one animation step.");
				return;
			}
			currentAnim.imageIds.remove(frameIndex);
			currentAnim.delays.remove(frameIndex);
			currentAnim.steps.remove(frameIndex);
			// Rebuilding the frame list reselects frame 0 and restarts the preview.
			updateFrameList();
		} else if(e.getActionCommand().equalsIgnoreCase("RestartAnimationBtn")) updateAnimation(true);
		else if(e.getActionCommand().equalsIgnoreCase("OffsetAllBtn")) offsetAll();
		else if(e.getActionCommand().equalsIgnoreCase("CreateLoopBtn")) createLoop();
		else if(e.getActionCommand().equalsIgnoreCase("NormalStepBtn")) frameStep.setValue(1);
		else if(e.getActionCommand().equalsIgnoreCase("LoopStepBtn")) frameStep.setValue(Animation.LOOP_STEP);
		else if(e.getActionCommand().equalsIgnoreCase("HaltDelayBtn")) frameDelay.setValue(Animation.HALT_DELAY);
		else if(e.getActionCommand().equalsIgnoreCase("MoveUpFrameBtn")) {
			// Swaps the selected frame with the one before it in all three lists, e.g. frameIndex
			// 2 swaps entries 1 and 2 and then reselects row 1.
			if(currentAnim!=null && frameIndex>0) {
				Integer imgId = currentAnim.imageIds.get(frameIndex);
				Integer delay = currentAnim.delays.get(frameIndex);
				Integer step = currentAnim.steps.get(frameIndex);
				currentAnim.imageIds.set(frameIndex,currentAnim.imageIds.get(frameIndex-1));
				currentAnim.delays.set(frameIndex,currentAnim.delays.get(frameIndex-1));
				currentAnim.steps.set(frameIndex,currentAnim.steps.get(frameIndex-1));				
				currentAnim.imageIds.set(frameIndex-1,imgId);
				currentAnim.delays.set(frameIndex-1,delay);
				currentAnim.steps.set(frameIndex-1,step);
				// Saved before updateFrameList, which resets frameIndex to -1 and selects row 0.
				int index = frameIndex-1;
				updateFrameList();
				frameList.getList().setSelectedIndex(index);
			}
		} else if(e.getActionCommand().equalsIgnoreCase("MoveDownFrameBtn")) {
			// The upper bound ensures there is a following frame to swap with.
			if(currentAnim!=null && frameIndex>=0 && frameIndex<currentAnim.imageIds.size()-1) {
				Integer imgId = currentAnim.imageIds.get(frameIndex);
				Integer delay = currentAnim.delays.get(frameIndex);
				Integer step = currentAnim.steps.get(frameIndex);
				currentAnim.imageIds.set(frameIndex,currentAnim.imageIds.get(frameIndex+1));
				currentAnim.delays.set(frameIndex,currentAnim.delays.get(frameIndex+1));
				currentAnim.steps.set(frameIndex,currentAnim.steps.get(frameIndex+1));				
				currentAnim.imageIds.set(frameIndex+1,imgId);
				currentAnim.delays.set(frameIndex+1,delay);
				currentAnim.steps.set(frameIndex+1,step);
				int index = frameIndex+1;
				updateFrameList();
				frameList.getList().setSelectedIndex(index);
			}
		} else if(e.getActionCommand().equalsIgnoreCase("SaveFileBtn")) savePackage();
		else if(e.getActionCommand().equalsIgnoreCase("OutputFolderBtn")) {
			JFileChooser jfc = new JFileChooser(this.outputFolderEdit.getText());
			jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if(jfc.showOpenDialog(parentFrame)==JFileChooser.APPROVE_OPTION)
				outputFolderEdit.setText(jfc.getSelectedFile().getPath());
		} else if(e.getActionCommand().equalsIgnoreCase("ChooseBGColorBtn")) {
			// Returns null when cancelled, which leaves the colour unchanged; a chosen colour is
			// stored as three integer settings.
			Color clr = JColorChooser.showDialog(null,"Choose Background Color",bgColor);
			if(clr!=null) {
				bgColor = clr;
				settings.setProperty("bgRed",""+bgColor.getRed());
				settings.setProperty("bgGreen",""+bgColor.getGreen());
				settings.setProperty("bgBlue",""+bgColor.getBlue());
			}
		} else if(e.getActionCommand().equalsIgnoreCase("ExitItem")) {
			// Notify the window listeners that the window is closing
			WindowListener wl[] = parentFrame.getWindowListeners();
			// Sends WINDOW_CLOSING to every listener, so the menu exit runs the same close
			// handling as the window's close button.
			for(WindowListener w:wl) w.windowClosing(new WindowEvent(parentFrame,WindowEvent.WINDOW_CLOSING));
		} else if(e.getActionCommand().equals("OpenDatPackage")) {
			JFileChooser jfc = new JFileChooser(outputFolderEdit.getText());
			// Directories stay visible so the user can navigate; only files ending in .dat are
			// offered.
			jfc.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return f.isDirectory() || f.getAbsolutePath().endsWith(".dat");
				}

				public String getDescription() {
					return ".dat Package Files";
				}
			});
			if(jfc.showOpenDialog(parentFrame)==JFileChooser.APPROVE_OPTION) {
				try {
					String fn = jfc.getSelectedFile().getAbsolutePath();
					// If loading throws, spritePackage keeps its previous value, and reloadGui
					// below shows that package again.
					spritePackage = new SpritePackage(fn);
					// This package has no info file, so a save must not write the one opened before.
					this.infoFileName = "";
					this.addLog("Loaded "+fn);
				} catch(Exception ex) {
					this.addLog("Unable to load package: "+ex.getMessage());
				}
				this.reloadGui();
			}
		} else if(e.getActionCommand().equals("ExtractInfoFile")) {
			JFileChooser jfc = new JFileChooser(outputFolderEdit.getText());
			jfc.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					return f.isDirectory() || f.getAbsolutePath().endsWith(".dat");
				}

				public String getDescription() {
					return ".dat Package Files";
				}
			});
			if(jfc.showOpenDialog(parentFrame)==JFileChooser.APPROVE_OPTION) {
				try {
					String fn = jfc.getSelectedFile().getAbsolutePath();
					// Loaded into a local package, so the package open in the editor is left
					// untouched; the info text is written under the fixed name "_extracted.txt".
					SpritePackage sp = new SpritePackage(fn);
					this.addLog("Loaded "+fn);
					TexBuilder.extractInfoFileFromPackage(sp,"_extracted.txt");
				} catch(Exception ex) {
					this.addLog("Unable to load package: "+ex.getMessage());
				}
			}
		} else if(e.getActionCommand().equals("FlipXOrigoItem")) {
			this.flipImageXOffsets();
		} 
	}
	
	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	public void valueChanged(ListSelectionEvent e) {
		// While the lock is held, the selection changes made below do not re-enter this method;
		// for example, selecting the texture for an image does not clear the image selection.
		if(eventLock>0) return;
		eventLock++;
		if(e.getSource()==imageList.getList() && !imageList.getList().isSelectionEmpty()) {
			int index = imageList.getList().getSelectedIndex();
			// The image's texture becomes the selected texture, and its name is copied into the
			// name field as a suggested animation name.
			Image img = spritePackage.getImage(imageList.getModel().getElementAt(index).toString());
			if(img!=null) {
				// Select the texture
				textureList.getList().setSelectedIndex(img.textureNum);
				animNameEdit.setText(img.name);
			}
			// Image and bundle selections are kept mutually exclusive.
			bundleList.getList().clearSelection();
		} else if(e.getSource()==bundleList.getList() && !bundleList.getList().isSelectionEmpty()) {
			int index = bundleList.getList().getSelectedIndex();
			ImageBundle ib = spritePackage.getImageBundle(bundleList.getModel().getElementAt(index).toString());
			if(ib!=null) {
				// A bundle's texture is taken from its first member image.
				textureList.getList().setSelectedIndex(ib.images.get(0).textureNum);
				animNameEdit.setText(ib.name);
			}
			imageList.getList().clearSelection();
		} else if(e.getSource()==textureList.getList()) {
			imageList.getList().clearSelection();
			bundleList.getList().clearSelection();
		} else if(e.getSource()==animList.getList()) {
			// Copies the animation name into the edit field and rebuilds its frames.
			if(!animList.getList().isSelectionEmpty()) {
				int index = animList.getList().getSelectedIndex();
				animNameEdit.setText(animList.getModel().getElementAt(index).toString());
				updateFrameList();
			}
		} else if(e.getSource()==frameList.getList()) {
			updateFrameSelection();
		}
		// Runs after every branch; the animation list repaints only when the texture changes,
		// because its icons depend on textureIndex.
		int previousTextureIndex = textureIndex;
		textureIndex = textureList.getList().getSelectedIndex();
		if(previousTextureIndex!=textureIndex) animList.getList().repaint();
		textureImage.repaint();
		eventLock--;
	}
	
	/**
	 * Rebuilds the frame rows from the selected animation and resets all playback state; the
	 * animation is looked up by list index, which relies on updateAnimationList keeping the list
	 * in package order.
	 */
	private void updateFrameList() {
		frameList.getModel().removeAllElements();
		// Clear all frame selections before doing anything
		currentAnim = null;
		linkedAnim = null;
		currentImage = null;
		frameIndex = -1;
		if(!animList.getList().isSelectionEmpty()) {
			currentAnim = spritePackage.getAnimations()
					.get(animList.getList().getSelectedIndex());
			for(Integer i:currentAnim.imageIds) {
				ImageHeader img = spritePackage.getImageById(i.intValue());
				// Frame ids with no matching image header appear as "{null}".
				if(img!=null) frameList.getModel().addElement(img.name);
				else frameList.getModel().addElement("{null}");
			}
			// The linked animation is the next one in the list; the last animation has none.
			if(linkAnimationCB.isSelected())
				if(animList.getList().getSelectedIndex()<animList.getModel().getSize()-1)
					linkedAnim = spritePackage.getAnimations()
							.get(animList.getList().getSelectedIndex()+1);
			frameList.getList().setSelectedIndex(0);
			// Inside valueChanged the lock blocks the selection event from setSelectedIndex, so
			// the frame state is set here directly.
			updateFrameSelection();	// We still need to force it the first time
			// Restarts the preview at frame 0 and refreshes the length label.
			this.updateAnimation(true);
		}
	}
	
	private void updateFrameSelection() {
		// With no animation or no frame row selected, the frame state is cleared.
		if(currentAnim==null || frameList.getList().isSelectionEmpty()) {
			frameIndex = -1;
			currentImage = null;
			return;
		}
		frameIndex = frameList.getList().getSelectedIndex();
		// frameIndex and currentImage are set before the spinners because each setValue fires
		// stateChanged, which writes the spinner value back into the current frame; doing this
		// first makes those echoes land on the newly selected frame.
		currentImage = spritePackage.getImageById(
				currentAnim.imageIds.get(frameIndex).intValue());
		imageOffX.setValue(currentImage.getEditorOffsetX());
		imageOffY.setValue(currentImage.getEditorOffsetY());
		frameDelay.setValue(currentAnim.delays.get(frameIndex));
		frameStep.setValue(currentAnim.steps.get(frameIndex));
		// Refresh image size
		int w = 0,h = 0;
		// The size comes from the cached unscaled image and stays 0 when this frame has not been
		// drawn yet or the cache was dropped by a reload.
		if(imageBIs!=null) {
			BufferedImageTriplet bi = imageBIs.get(currentImage.id);
			if(bi!=null) {
				w = bi.images[0].getWidth(null);
				h = bi.images[0].getHeight(null);
			}
		}
		imageWidthLabel.setText("Width: "+w);
		imageHeightLabel.setText("Height: "+h);
	}
	
	/* (non-Javadoc)
	 * @see gui.swingUtil.EventCatcher#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e) {
		// Offset spinners edit the current image, delay and step spinners edit the current frame
		// entry; either change restarts the preview so the edit is visible from frame 0.
		if(currentImage!=null) {
			if(e.getSource()==imageOffX)
				currentImage.setEditorOffsetX(Integer.parseInt(imageOffX.getValue().toString()));
			else if(e.getSource()==imageOffY)
				currentImage.setEditorOffsetY(Integer.parseInt(imageOffY.getValue().toString()));
			this.updateAnimation(true);
		}
		if(currentAnim!=null && frameIndex>=0) {
			if(e.getSource()==frameDelay)
				currentAnim.delays.set(frameIndex,Integer.valueOf(frameDelay.getValue().toString()));
			else if(e.getSource()==frameStep)
				currentAnim.steps.set(frameIndex,Integer.valueOf(frameStep.getValue().toString()));
			this.updateAnimation(true);
		}
	}
	
	/**
	 * Mirrors the X offset of each selected image around the origin: newOffX = -(width + offX);
	 * for width 20 and offX -5 the image spans -5..15 before and -15..5 after.
	 */
	private void flipImageXOffsets() {
		if(spritePackage==null) return;
		Image img;
		int flipCount = 0;
		// Only the image list selection is used; bundles are not flipped.
		for(Object o:imageList.getList().getSelectedValues()) {
			img = spritePackage.getImage(o.toString());
			if(img!=null) {
				img.setEditorOffsetX(-(img.rect.width+img.getEditorOffsetX()));
				flipCount++;
			}
		}
		// The count is shown even when it is zero.
		JOptionPane.showMessageDialog(this.parentFrame,flipCount+" images were flipped");
	}
	
	/**
	 * Set all images in the selected animation to the same X/Y offset
	 */
	private void offsetAll() {
		if(currentAnim==null) return;
		// Every frame's image gets the current spinner offsets.
		int x = Integer.parseInt(imageOffX.getValue().toString());
		int y = Integer.parseInt(imageOffY.getValue().toString());
		ImageHeader img;
		for(Integer i:currentAnim.imageIds) {
			img = spritePackage.getImageById(i.intValue());
			img.setEditorOffsetX(x);
			img.setEditorOffsetY(y);
		}
		this.updateAnimation(true);
	}
	
	/**
	 * Change animation delays and steps to a simple loop, with the specified delay.
	 */
	private void createLoop() {
		// Rebuilds delays and steps to match imageIds: every frame gets the spinner delay and step
		// 1, and the last frame gets LOOP_STEP; for three frames with delay 100 this gives delays
		// [100,100,100] and steps [1,1,LOOP_STEP].
		if(currentAnim==null) return;
		int delay = Integer.parseInt(frameDelay.getValue().toString());
		currentAnim.delays.clear();
		currentAnim.steps.clear();
		for(int a=0;a<currentAnim.imageIds.size();a++) {
			currentAnim.delays.add(delay);
			if(a<currentAnim.imageIds.size()-1)
				currentAnim.steps.add(1);
			else currentAnim.steps.add(Animation.LOOP_STEP);
		}
		updateAnimation(true);
	}
	
	/**
	 * Add images to an animation
	 */
	private void addFramesToAnimation() {
		// Appends the selected images first and then the selected bundles, each with delay 125 and
		// step 1; names that resolve to nothing are skipped.
		if(currentAnim==null) return;
		if(imageList.getList().isSelectionEmpty() && bundleList.getList().isSelectionEmpty()) {
			JOptionPane.showMessageDialog(null,"Select one (or more) images or bundles first!");
			return;
		}
		Vector<Integer> imgIds = new Vector<Integer>();
		Image img;
		ImageBundle ib;
		if(!imageList.getList().isSelectionEmpty()) {
			for(Object o:imageList.getList().getSelectedValues()) {
				img = spritePackage.getImage(o.toString());
				if(img!=null) imgIds.add(img.id);
			}
		}
		if(!bundleList.getList().isSelectionEmpty()) {
			for(Object o:bundleList.getList().getSelectedValues()) {
				ib = spritePackage.getImageBundle(o.toString());
				if(ib!=null) imgIds.add(ib.id);
			}
		}
		for(Integer i:imgIds) {
			currentAnim.imageIds.add(i);
			currentAnim.delays.add(125);
			currentAnim.steps.add(1);
		}
		// The animation stays selected, so the rebuilt frame list shows the new frames.
		this.updateFrameList();
	}
	
	/**
	 * With reset, it zeros both playback positions and shows the total length; otherwise it
	 * advances one timer tick, moving at most one frame per tick.
	 */
	private void updateAnimation(boolean reset) {
		if(currentAnim==null) return;
		int currentFrameDelay;
		if(reset) {
			animCurrentFrame = animCurrentMS = 0;
			linkedCurrentFrame = linkedCurrentMS = 0;
			int totalLength = 0;
			for(Integer i:currentAnim.delays)
				if(i.intValue()>0) totalLength += i.intValue();
			animationLengthLabel.setText("Animation Length: "+totalLength);
			animationImage.repaint();
			return;
		}
		boolean repaint = false;
		animCurrentMS += ANIM_STEP;
		currentFrameDelay = currentAnim.delays.get(
				animCurrentFrame).intValue();
		// A frame advances once its time reaches its delay, and the leftover time carries over:
		// with delay 25 and 10 ms ticks, the third tick reaches 30, leaving 5 and adding the
		// frame's step. A delay of zero or below holds the frame.
		if(currentFrameDelay>0 && animCurrentMS>=currentFrameDelay) {
			animCurrentMS -= currentFrameDelay;
			animCurrentFrame += currentAnim.steps.get(
					animCurrentFrame).intValue();
			// Steps can move backwards; the result is clamped to the first and last frame.
			if(animCurrentFrame<0) animCurrentFrame = 0;
			else if(animCurrentFrame>=currentAnim.imageIds.size())
				animCurrentFrame = currentAnim.imageIds.size()-1;
			repaint = true;
		}
		// The linked animation runs on its own counters, so frames of different lengths stay
		// independent.
		if(linkedAnim!=null) {
			linkedCurrentMS += ANIM_STEP;
			currentFrameDelay = linkedAnim.delays.get(
					linkedCurrentFrame).intValue();
			if(currentFrameDelay>0 && linkedCurrentMS>=currentFrameDelay) {
				linkedCurrentMS -= currentFrameDelay;
				linkedCurrentFrame += linkedAnim.steps.get(
						linkedCurrentFrame).intValue();
				if(linkedCurrentFrame<0) linkedCurrentFrame = 0;
				else if(linkedCurrentFrame>=linkedAnim.imageIds.size())
					linkedCurrentFrame = linkedAnim.imageIds.size()-1;
				repaint = true;
			}
		}
		// Repaints only when either animation changed frame.
		if(repaint) animationImage.repaint();
	}
	
	private void redrawTextureImage(JImageComponent comp,Graphics g) {
		// An index outside the texture array, such as -1 when no texture is selected, falls back
		// to texture 0.
		if(textureIndex<0 || textureIndex>=textureBIs.length) textureIndex = 0;
		// Converts each texture to a BufferedImage only on its first paint.
		if(textureBIs[textureIndex]==null)
			textureBIs[textureIndex] = 
				spritePackage.getTextures().get(textureIndex).getBufferedImage(true);
		Graphics2D g2 = (Graphics2D)g;
		g2.drawImage(textureBIs[textureIndex],0,0,null);
		// Outlines are inset by one pixel and shrunk by three so the 2-pixel stroke stays inside
		// the rectangle.
		g2.setStroke(new BasicStroke(2));
		g2.setPaint(Color.red);
		// An image selection takes precedence; bundle outlines are drawn only when no image is
		// selected.
		if(!imageList.getList().isSelectionEmpty()) {
			Image img;
			for(int i:imageList.getList().getSelectedIndices()) {
				String imgName = imageList.getModel().getElementAt(i).toString();
				img = spritePackage.getImage(imgName);
				if(img.textureNum==textureIndex)
					g2.drawRect(img.rect.x+1,img.rect.y+1,img.rect.width-3,img.rect.height-3);
			}
		} else if(!bundleList.getList().isSelectionEmpty()) {
			ImageBundle ib;
			for(int i:bundleList.getList().getSelectedIndices()) {
				String ibName = bundleList.getModel().getElementAt(i).toString();
				ib = spritePackage.getImageBundle(ibName);
				for(Image img:ib.images)
					if(img.textureNum==textureIndex)
						g2.drawRect(img.rect.x+1,img.rect.y+1,img.rect.width-3,img.rect.height-3);
			}
		}
		// Frames of the selected animation are outlined in blue on top; each frame id is resolved
		// to a header, then by name to an image, otherwise to a bundle whose members are outlined.
		if(!animList.getList().isSelectionEmpty()) {
			Animation anim = spritePackage.getAnimation(animList.getList().getSelectedValue().toString());
			if(anim!=null) {
				g2.setPaint(Color.blue);
				Image img;
				ImageHeader ih;
				for(Integer i:anim.imageIds) {
					ih = spritePackage.getImageById(i.intValue());
					img = spritePackage.getImage(ih.name);
					if(img!=null && img.textureNum==textureIndex) 
						g2.drawRect(img.rect.x+1,img.rect.y+1,img.rect.width-3,img.rect.height-3);
					else if(img==null) {
						for(Image img2:spritePackage.getImageBundle(ih.name).images)
							if(img2.textureNum==textureIndex)
								g2.drawRect(img2.rect.x+1,img2.rect.y+1,img2.rect.width-3,img2.rect.height-3);
					}
				}
			}
		}
	}
	
	/**
	 * Redraw the current frame in the animation editor.
	 */
	private void redrawAnimationImage(JImageComponent comp,Graphics g) {
		if(currentAnim==null) return;
		// Created here after reloadGui clears it, then filled one frame at a time.
		if(imageBIs==null) imageBIs = new TreeMap<Integer, BufferedImageTriplet>();
		Integer iId = currentAnim.imageIds.get(animCurrentFrame);
		BufferedImageTriplet bi = imageBIs.get(iId);
		ImageHeader ih = spritePackage.getImageById(iId.intValue());
		// On a cache miss the frame's image is found by name; for a bundle its first member image
		// is used, and when neither exists nothing is painted.
		if(bi==null) {
			Image img = spritePackage.getImage(ih.name);
			if(img==null) {
				ImageBundle ib = spritePackage.getImageBundle(ih.name);
				if(ib==null) return;
				img = ib.images.get(0);
			}
			bi = new BufferedImageTriplet(spritePackage.getTextures()
					.get(img.textureNum).getBufferedImageForImage(img,true));
			imageBIs.put(iId,bi);
		}
		// Rendering the image
		Graphics2D g2 = (Graphics2D)g;
		// The slider value indexes the three scaled copies directly, so only values 0 to 2 can be
		// drawn.
		int zoom = zoomSlider.getValue();
		g2.setPaint(bgColor);
		g2.fillRect(0,0,256,256);
		g2.setStroke(new BasicStroke(1));
		g2.setPaint(Color.red);
		// The canvas is 256 by 256 with the origin at (128,128), marked by crosshairs and a red
		// square of side 16<<zoom; zoom 1 gives a 32-pixel square.
		int osize = 16 << zoom;
		g2.drawLine(128,0,128,256);
		g2.drawLine(0,128,256,128);
		g2.drawRect(128-osize/2,128-osize/2,osize,osize);
		int zoomFactor = (1<<zoom);
		g2.drawImage(bi.images[zoom],
				128+ih.getActualOffsetX()*zoomFactor,128+ih.getActualOffsetY()*zoomFactor,null);
		// The linked frame is drawn over the main frame around the same origin.
		if(linkAnimationCB.isSelected() && linkedAnim!=null) {
			iId = linkedAnim.imageIds.get(linkedCurrentFrame);
			bi = imageBIs.get(iId);
			ih = spritePackage.getImageById(iId.intValue());
			if(bi==null) {
				Image img = spritePackage.getImage(ih.name);
				if(img==null) return;	// Bundles not supported
				bi = new BufferedImageTriplet(
						spritePackage.getTextures().get(img.textureNum).getBufferedImageForImage(img,true));
				imageBIs.put(iId,bi);
			}
			g2.drawImage(bi.images[zoom],
					128+ih.getActualOffsetX()*zoomFactor,128+ih.getActualOffsetY()*zoomFactor,null);
		}
	}
	
	private void addNewAnimation() {
		// Needs a selection, a non-empty name and a name that getAnimation does not already find.
		if(imageList.getList().isSelectionEmpty() && bundleList.getList().isSelectionEmpty()) {
			JOptionPane.showMessageDialog(null,"Select at least one image or bundle first.");
			return;
		}
		String name = animNameEdit.getText();
		if(name.length()<1) {
			JOptionPane.showMessageDialog(null,"Animation name is empty!");
			return;
		}
		if(spritePackage.getAnimation(name)!=null) {
			JOptionPane.showMessageDialog(null,"An animation with that name already exists!");
			return;
		}
		Animation anim = new Animation(name);
		String imgName;
		// An image selection takes precedence over a bundle selection; each frame starts with
		// HALT_DELAY and step 1.
		if(!imageList.getList().isSelectionEmpty()) {
			for(int ii:imageList.getList().getSelectedIndices()) {
				// Create an id reference
				imgName = imageList.getModel().getElementAt(ii).toString();
				Image img = spritePackage.getImage(imgName);
				anim.imageIds.add(img.id);
				// Create a standard delay and step
				anim.delays.add(Animation.HALT_DELAY);
				anim.steps.add(1);
			}
		} else if(!bundleList.getList().isSelectionEmpty()) {
			for(int ii:bundleList.getList().getSelectedIndices()) {
				// Create an id reference
				imgName = bundleList.getModel().getElementAt(ii).toString();
				ImageBundle ib = spritePackage.getImageBundle(imgName);
				anim.imageIds.add(ib.id);
				// Create a standard delay and step
				anim.delays.add(Animation.HALT_DELAY);
				anim.steps.add(1);
			}
		}
		spritePackage.addAnimation(anim);
		this.updateAnimationList();
		// Selecting the new entry fires valueChanged, which loads its frames.
		animList.getList().setSelectedValue(name,true);	// Select new animation
	}
	
	private void removeAnimation() {
		if(currentAnim==null) return;
		// Removes the animation from the package; with no selection left, updateFrameList clears
		// the frame view.
		spritePackage.getAnimations().remove(currentAnim);
		currentAnim = null;
		currentImage = null;
		frameIndex = -1;
		updateAnimationList();
		updateFrameList();
	}
	
	private void renameAnimation() {
		if(currentAnim==null) return;
		String name = animNameEdit.getText();
		// The check is case-insensitive and includes currentAnim, so a rename that only changes
		// letter case is refused.
		for(Animation a:spritePackage.getAnimations()) {
			if(a.name.equalsIgnoreCase(name)) {
				JOptionPane.showMessageDialog(null,"An animation already has that name.");
				return;
			}
		}
		// The lock keeps the list rebuild from firing selection handling; the selection after it
		// unlocks reloads the renamed animation.
		eventLock++;
		currentAnim.name = name;
		updateAnimationList();
		eventLock--;
		animList.getList().setSelectedValue(name,true);
	}
	
	private void duplicateAnimation() {
		if(currentAnim==null) return;
		String name = animNameEdit.getText();
		for(Animation a:spritePackage.getAnimations()) {
			if(a.name.equalsIgnoreCase(name)) {
				JOptionPane.showMessageDialog(null,"An animation already has that name.");
				return;
			}
		}
		Animation anim = new Animation(name);
		// Copies the three lists entry by entry, so later edits to one animation do not change the
		// other.
		for(Integer i:currentAnim.imageIds) anim.imageIds.add(i);
		for(Integer i:currentAnim.delays) anim.delays.add(i);
		for(Integer i:currentAnim.steps) anim.steps.add(i);
		eventLock++;
		spritePackage.addAnimation(anim);
		updateAnimationList();
		eventLock--;
		animList.getList().setSelectedValue(name,true);
	}
	
	private void updateAnimationList() {
		animList.getModel().removeAllElements();
		List<Animation> animations = spritePackage.getAnimations();
		// List rows follow package order, which updateFrameList and its index lookup rely on.
		for(int a=0;a<animations.size();a++) {
			animList.getModel().addElement(animations.get(a).name);
		}
	}
	
	private void newPackage(NewPackageDialogCatcher sender) {
		// Writes a fresh info file with empty images and animations sections and a package section
		// from the dialog values; textures are built only when the file is opened.
		TexConfig tc = new TexConfig();
		tc.putSettings("images",new TexSettings());
		tc.putSettings("animations",new TexSettings());
		TexSettings packageSettings = new TexSettings();
		packageSettings.setProperty("name",sender.getPackageName());
		packageSettings.setProperty("spacing",""+sender.getImageSpacing());
		packageSettings.setProperty("split",""+sender.getSplit());
		packageSettings.setProperty("textureFormat",""+sender.getTextureType());
		packageSettings.setProperty("textureSize",""+sender.getTextureSize());
		packageSettings.setProperty("akarraNames","true");
		tc.putSettings("package",packageSettings);
		try {
			tc.saveConfig(sender.getFileName());
			JOptionPane.showMessageDialog(null,
				"The info file has been written, open it using the \"Open\" button to generate the textures.");
		} catch(IOException ioe) {
			this.addLog("Error, unable to write config: "+ioe.getMessage());
		}
	}
	
	/**
	 * Open a .dat and info file based on the info file name
	 * @param infoFileName Path and name of the .txt file used to create the .dat file
	 */
	private void openPackage(String infoFileName) {
		TexConfig tc = null;
		File f = new File(infoFileName);
		// Splits the path into a bare file name and its directory, and remembers the directory as
		// prevFolder.
		this.infoFileName = f.getName();
		this.fileDirectory = f.getParentFile().getPath();
		settings.setProperty("prevFolder",this.fileDirectory);
		try {
			tc = new TexConfig(fileDirectory+"/"+this.infoFileName);
			addLog("Opened info file: "+this.infoFileName);
		} catch(Exception e) {
			addLog("Unable to open info file: "+e.getMessage());
			return;
		}
		TexSettings tSet = tc.getSettings("package");
		// An info file without a package name cannot name a .dat, so opening stops here.
		if(tSet==null || tSet.getProperty("name","").length()<1) {
			addLog("No package name in info file.");
			return;
		}
		packageFileName = tSet.getProperty("name","");
		try {
			// If the .dat cannot be loaded, it is rebuilt from the info file.
			spritePackage = new SpritePackage(getOutputFolder()+packageFileName);
			addLog("Loaded "+packageFileName);
		} catch(Exception e) {
			addLog("Unable to load package: "+e.getMessage());
			generatePackage();
		}
		// A package that could not be generated either leaves the lists empty.
		this.reloadGui();
	}
	
	/**
	 * Write the info-file based on current offsets and animations.
	 */
	private void savePackage() {
		if(spritePackage==null) return;
		TexConfig tc = null;		
		try {
			// Re-reads the current info file so its other sections survive; only the images and
			// animations sections are replaced.
			tc = new TexConfig(fileDirectory+"/"+this.infoFileName);
		} catch(Exception e) {
			addLog("Unable to rebuild info file! "+e.getMessage());
			return;
		}
		TexSettings imgList = new TexSettings();
		TexSettings animList = new TexSettings();
		// Set images
		for(Image img:spritePackage.getImages()) {
			if(img.name.startsWith("#")) continue;
			// Each entry is written as a "{BLOCK}" key with ".offX" and ".offY" sub-keys; "#"
			// images are skipped, as in the lists.
			imgList.setProperty(img.name,"{BLOCK}");
			imgList.setProperty(img.name+".offX",""+img.getEditorOffsetX());
			imgList.setProperty(img.name+".offY",""+img.getEditorOffsetY());
		}
		for(ImageBundle ib:spritePackage.getImageBundles()) {
			imgList.setProperty(ib.name,"{BLOCK}");
			imgList.setProperty(ib.name+".offX",""+ib.getEditorOffsetX());
			imgList.setProperty(ib.name+".offY",""+ib.getEditorOffsetY());
		}
		// Set animations
		for(Animation a:spritePackage.getAnimations()) {
			animList.setProperty(a.name,"{BLOCK}");
			String str = "";
			// Frames are written as comma-separated lists: image names resolved from the ids, then
			// delays, then steps, e.g. "a, b", "100, 100", "1, LOOP_STEP".
			for(Integer i:a.imageIds) {
				if(str.length()>0) str += ", ";
				str += spritePackage.getImageById(i.intValue()).name;
			}
			String str2 = "";
			for(Integer i:a.delays) {
				if(str2.length()>0) str2 += ", ";
				str2 += ""+i;
			}
			String str3 = "";
			for(Integer i:a.steps) {
				if(str3.length()>0) str3 += ", ";
				str3 += ""+i;
			}
			animList.setProperty(a.name+".images",str);
			animList.setProperty(a.name+".delays",str2);
			animList.setProperty(a.name+".steps",str3);
		}
		tc.putSettings("images",imgList);
		tc.putSettings("animations",animList);
		try {
			tc.saveConfig(fileDirectory+"/"+this.infoFileName);
			addLog("Rebuilt info file: "+this.infoFileName);
		} catch(IOException e) {
			addLog("Unable to rebuild info file! "+e.getMessage());
			return;
		}
		// Rebuilds the .dat so the new offsets and animations are loaded, then refreshes the lists
		// under the lock.
		this.generatePackage();
		// Update GUI
		eventLock++;
		this.reloadGui();
		eventLock--;
	}

	/**
	 * Recreate the .dat package, based on the standard package info file & output folder.
	 */
	private void generatePackage() {
		addLog("Generating...");
		TexBuilder tb = new TexBuilder();
		// Runs the builder on the info file and its directory, writing to the output folder; this
		// catcher receives the builder's log messages.
		tb.runMain(new String[] {"-y","-f",infoFileName,"-o",getOutputFolder(),fileDirectory},this);
		// Cleared first so that a failed load leaves spritePackage null, which reloadGui shows as
		// no package.
		spritePackage = null;
		try {
			spritePackage = new SpritePackage(getOutputFolder()+packageFileName);
			// Sanity check
			if(spritePackage.getAnimations().isEmpty())
				JOptionPane.showMessageDialog(this.parentFrame,
						"Sprite package contains no animations!"); 
		} catch(Exception e) {
			addLog("FATAL ERROR! Unable to load package even when it was recreated!");
			return;
		}
	}
	
	/**
	 * Repopulate image/animation names, based on the given image package.
	 */
	private void reloadGui() {
		Image img;
		ImageBundle ib;
		textureList.getModel().removeAllElements();
		imageList.getModel().removeAllElements();
		bundleList.getModel().removeAllElements();
		// Without a package, as after a failed load, every list stays empty.
		if(spritePackage==null) {
			textureBIs = null;
			animList.getModel().removeAllElements();
			updateFrameList();
			return;
		}
		List<Texture> textures = spritePackage.getTextures();
		// Texture rows are just their indices, "0", "1" and so on, matching textureNum.
		for(int a=0;a<textures.size();a++)
			textureList.getModel().addElement(""+a);
		// All slots start empty and are filled when first painted.
		textureBIs = new BufferedImage[textures.size()];
		imageBIs = null;
		for(Iterator<Image> iter = spritePackage.getImages().iterator();iter.hasNext();) {
			img = iter.next();
			if(img.name.startsWith("#")) continue;
			imageList.getModel().addElement(img.name);
		}
		for(Iterator<ImageBundle> iter = spritePackage.getImageBundles().iterator();
				iter.hasNext();) {
			ib = iter.next();
			bundleList.getModel().addElement(ib.name);
		}
		updateAnimationList();
		// No animation is selected now, so this drops the frame state of the previous package.
		updateFrameList();
		// The timer is created once and keeps running across later reloads.
		if(animTimer==null) {
			animTimer = new Timer(ANIM_STEP,this);
			animTimer.start();
		}
	}
	
	/**
	 * Selects the first animation that uses the provided image Id.
	 * @param imgId Image ID to look for
	 */
	private void selectAnimationByImageId(int imgId) {
		// Searches animations in package order and selects the first one whose frames contain the
		// id; the selection then loads it through valueChanged.
		for(Animation a:spritePackage.getAnimations()) {
			for(Integer i:a.imageIds)
				if(imgId==i.intValue()) {
					animList.getList().setSelectedValue(a.name,true);
					return;
				}
		}
	}
	
	/**
	 * Get package output folder.
	 * @return Output folder, always ending with a slash
	 */
	public String getOutputFolder() {
		// Normalises separators and adds a trailing slash, e.g. "C:\out" becomes "C:/out/"; every
		// call also stores the result in settings, which notifyWindowClosed relies on.
		String s = outputFolderEdit.getText().replace('\\','/');
		if(!s.endsWith("/")) s = s+"/";
		settings.setProperty("outputFolder",s);
		return s;
	}

	/**
	 * List cell renderer for animation list.
	 */
	protected class AnimListCellRenderer extends DefaultListCellRenderer {
		public static final long serialVersionUID = 0L;
		
		/**
		 * Marks each animation with the on icon when its associated texture equals textureIndex,
		 * and the off icon otherwise.
		 */
		public Component getListCellRendererComponent(JList list,
				Object value,int index,boolean isSelected,boolean cellHasFocus) {
			super.getListCellRendererComponent(list,value,index,
					isSelected,cellHasFocus);
			boolean isSameTexture = false;
			if(textureIndex>=0) {
				// Find the texture associated with the animation
				Animation anim = spritePackage.getAnimation((String)value);
				// A negative associatedTexture means it is not known yet; it is computed from the
				// first frame's image or bundle and cached on the Animation, and stays negative
				// when neither is found.
				if(anim.associatedTexture<0) {
					ImageHeader ih = spritePackage.getImageById(
							anim.imageIds.get(0).intValue());
					Image img = spritePackage.getImage(ih.name);
					if(img!=null) anim.associatedTexture = img.textureNum;
					else {
						ImageBundle ib = spritePackage.getImageBundle(ih.name);
						if(ib!=null) anim.associatedTexture = ib.images.get(0).textureNum;
					}
				}
				isSameTexture = anim.associatedTexture==textureIndex;
			}
			setIcon(isSameTexture?listOnIcon:listOffIcon);
			return this;
		}
	}
	
	/**
	 * Implements both the Swing and the java.io filter interfaces, so one object can serve a
	 * JFileChooser and File.listFiles.
	 */
	public static class PackageFileFilter extends FileFilter implements java.io.FileFilter {
		protected boolean filesOnly;
		
		public PackageFileFilter(boolean filesOnly) {
			this.filesOnly = filesOnly;
		}
		
		public boolean accept(File f) {
			// With filesOnly set, directories are rejected; otherwise they are accepted so the
			// user can navigate.
			if(f.isDirectory() && !filesOnly) return true;
			return f.getName().endsWith(".txt");
		}
		
		public String getDescription() {
			return "Package info (*.txt)";
		}
	}
	
	/**
	 * Holds one image at 1x, 2x and 4x, so index n is scaled by 1<<n, matching the zoom slider; a
	 * 10x6 image gives 20x12 and 40x24 copies.
	 */
	private static class BufferedImageTriplet {
		public java.awt.Image images[] = new java.awt.Image[3];
		
		public BufferedImageTriplet(BufferedImage bi) {
			images[0] = bi;
			images[1] = bi.getScaledInstance(bi.getWidth()*2,bi.getHeight()*2,BufferedImage.SCALE_SMOOTH);
			images[2] = bi.getScaledInstance(bi.getWidth()*4,bi.getHeight()*4,BufferedImage.SCALE_SMOOTH);
		}
	}
}
