package common.file;

import javax.swing.ImageIcon;

/**
 * Loads resource files, with paths relative to the working folder.
 */
public class ResourceLoader {

	public static ImageIcon openImageResource(String path) {
		return new ImageIcon(path);
	}
}
