package gui.swingUtil;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Just a JLabel containing an image, really, but we add quick mouse
 * detection by making it point to an EventCatcher when created
 */

public class JImageComponent extends JLabel {

	// Eliminate warning
	public static final long serialVersionUID = 0L;
	
	// Src is used for notifying an event catcher if image is repainted
	// (indicating that we should repaint any overlays on the image)
	EventCatcher parent = null;
	String dataName = "";
	
	/**
	 * A null catcher means no overlay callback after painting.
	 */
	public JImageComponent(ImageIcon icon, EventCatcher mEventCatcher, String mDataName) {
		super(icon);
		
		// Make the component opaque when an image is present
		if (icon != null) {
			// Without an icon the label stays non-opaque, so the background shows through.
			setOpaque(true);
		}
		parent = mEventCatcher;
		dataName = mDataName;
	}
	
	/// Paints the image, then lets the parent draw overlays
	protected void paintComponent(Graphics g) {
		// First paint the component itself
		super.paintComponent(g);
		
		// If this component has a parent attached, notify it (and pass graphics object)
		if (parent != null) {
			// Called after the label has painted, so overlays drawn with g land on top of the
			// image.
			parent.imageRepainted(dataName, this, g);
		}
	}
}
