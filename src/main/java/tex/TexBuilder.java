package tex;

import common.log.Logger;
import common.log.StandardLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import tex.config.TexConfig;
import tex.config.TexSettings;
import tex.gfxpackage.Animation;
import tex.gfxpackage.Image;
import tex.gfxpackage.ImageBundle;
import tex.gfxpackage.ImageHeader;
import tex.gfxpackage.SpritePackage;
import tex.gfxpackage.Texture;

/**
 * TexBuilder is an application that creates texture packages.
 *
 */
public class TexBuilder {

    /** File extension for TGA files. */
	public static final String IMAGE_EXT = ".tga";
	/** Images preceded by this character will be ignored. */
	public static final String IMAGE_IGNORE = "#";
	/** Images followed by this string (and an X & Y) will have custom offsets. */
	public static final String IMAGE_OFFSET = "@";
	/** Images followed by this string (and an X & Y) will have custom origo. */
	public static final String IMAGE_ORIGO = "\u00a4";
	
	// attributes
	private TexConfig properties = null;
	private TexSettings packageSettings = null;
	private SpritePackage sprites = null;
	private BufferedReader inputReader;
	private Logger log = null;
	private boolean skipQuestions = false;

	/**
	 * Runs the application.
	 * @param args
	 */
	public static void main(String[] args) {
		new TexBuilder().runMain(args, new StandardLogger());
	}
	
	/**
	 * Method that actually runs the application.
	 * @param args
	 * @param log
	 */
	public void runMain(String[] args, Logger log) {
		// setup
		this.log = log;
		
		// is there at least one argument left?
		if (args.length < 1) {
			log.addLog("Usage: TexBuilder <options> <folder>");
			log.addLog("Where:");
			log.addLog("   <folder> is the folder where the texture properties file");
			log.addLog("      (\"info.txt\") can be found. The builder will look for");
			log.addLog("      all files ending with \".tga\", but will ignore files");
			log.addLog("      beginning with \"#\".");
			log.addLog("   <options> can be any of the following:");
			log.addLog("      -f < file>");
			log.addLog("         Identifies a different properties file name.");
			log.addLog("      -s");
			log.addLog("         Only rebuild sprite data (keep original textures and");
			log.addLog("         don't read any of the TGA files).");
			log.addLog("      -w");
			log.addLog("         Write output TGA files for each created texture (used");
			log.addLog("         for reference).");
			log.addLog("      -y");
			log.addLog("         Skip all questions (answers yes to everything).");
			log.addLog("      -o <folder>");
			log.addLog("         Sets a different output folder for the created package.");
			return;
		}

		// set up the standard input reader
		inputReader = new BufferedReader(new InputStreamReader(System.in));

		// get the name of the folder, which should be where the last argument points
		String folder = args[args.length-1];
		// Separators are normalised and a trailing "/" is added so file names can be appended
		// directly. For example, "C:\gfx" becomes "C:/gfx/".
		folder = folder.replace('\\', '/');
		if (!folder.endsWith("/")) folder += "/";
		// Output goes to the input folder unless "-o" is given. The property file is always read
		// from the input folder.
		String outputFolder = folder;
		
		// get additional arguments, if there are any
		String propsFileName = "info.txt";
		boolean settingsOnly = false;
		boolean writeTextures = false;
		if (args.length > 1) {
			// The last argument is always the folder. "-f" and "-o" take a value only when one
			// remains before it, so "-f <folder>" alone ignores "-f".
			for (int i=0; i < args.length-1; i++) {
				if (args[i].equals("-s")) settingsOnly = true;
				else if (args[i].equals("-w")) writeTextures = true;
				else if ((args[i].equals("-f")) && (i < args.length-2))
					propsFileName = args[++i];
				else if ((args[i].equals("-o")) && (i < args.length-2)) {
					outputFolder = args[++i];
		            outputFolder = outputFolder.replace('\\', '/');
		            if (!outputFolder.endsWith("/")) outputFolder += "/";
				} else if (args[i].equals("-y"))
					skipQuestions = true;
			}
		}

		// create the file loader
		String propsPath = folder + propsFileName;
		try {
			properties = new TexConfig(propsPath);
			packageSettings = properties.getSettings("package");
		} catch (FileNotFoundException e) {
			// A new property file comes with a new, empty SpritePackage, so there are no old
			// textures to keep and a full build is forced.
			if (!createNewPropertyFile(propsPath)) return;
			settingsOnly = false;
		} catch (IOException e) {
			log.addLog("Properties IO Error: " + e.getMessage());
			return;
		}

		// create the sprite package object
		if (sprites == null) {
			try {
				sprites = new SpritePackage(outputFolder+packageSettings.propPackageName());
			} catch (Exception e) {
				log.addLog("Error: Unable to open package file! Will be rebuilt from scratch.");
				sprites = new SpritePackage(packageSettings.propTextureSize(), packageSettings.propTextureFormat());
				settingsOnly = false;
			}
		}
				
		// go through the folder and build a sprite package
		if (settingsOnly) {
			log.addLog("\"-s\" specified, ignoring TGA changes...");
		} else {
			buildImages(folder);
		}

		// These run in both modes, so offsets and animations edited in the property file reach the
		// package even with "-s".
		updateImages();
		updateAnimations();
		
		// write the new properties file
		try {
			// The properties are saved before the package, so entries added by prompts persist
			// even if writing the package fails.
			properties.saveConfig(propsPath);
		} catch (Exception e) {
			log.addLog("Unable to write properties: " + e.getMessage());
		}

		// write the new package file
		try {
			sprites.write(outputFolder + packageSettings.propPackageName());
		} catch (Exception e) {
			log.addLog("Error: Unable to write texture file! " + e.getMessage());
		}
		
		// write some statistics
		log.addLog("Built \"" + packageSettings.propPackageName() +
				"\" containing " + sprites.getImages().size() + " images (" +
				sprites.getNumBundles() + " bundles) with " +
				sprites.getAnimations().size() + " animations in " +
				sprites.getTextures().size() + " textures.");
		log.addLog("... into destination folder: " + outputFolder);

		// see if we should write the textures as well
		if (writeTextures) {
			List<Texture> textures = sprites.getTextures();
			for (int i=0; i < textures.size(); i++) {
				Texture tex = textures.get(i);
				try {
					// Indexes below 10 get a leading zero: 3 gives "#texture03.tga", 12 gives
					// "#texture12.tga". The IMAGE_IGNORE prefix makes buildImages skip these files
					// on later runs, even though they sit in the input folder.
					String iString = (i < 10 ? "texture0" : "texture");
					tex.writeAsTGA(folder + IMAGE_IGNORE + iString + i + IMAGE_EXT);
				} catch (IOException e) {
					log.addLog("Unable to write texture " + i + ": " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Creates a new properties file.
	 * @param path the path where the properties file should go
	 * @return true if the properties were created, false otherwise
	 */
	private boolean createNewPropertyFile(String path) {
		// Without prompts a missing property file cannot be created, so the run stops.
		if (skipQuestions) {
			log.addLog("Unable to open " + path + "!");
			return false;
		}
		
		// ask the user if the file should be created
		log.addLog("Unable to open " + path + ", would you like to create the file (yes/no)?");
		try {
			if (!inputReader.readLine().toLowerCase().startsWith("y")) return false;
		} catch (Exception e) {
			// Also at the end of the input, where there is no line.
			return false;
		}

		// ask the user for the package name
		log.addLog("Please specify the texture package file name (including extensions):");
		String fileName = "sprites.gfx";
		try {
			fileName = inputReader.readLine();
		} catch (IOException e) {
			log.addLog("IO error, " + e.getMessage() + ", defaulting to \"sprites.gfx\".");
		}
		
		// find out what texture size the user wants to have
		log.addLog("Please specify the texture size (64, 128, 256, 512 or 1024):");
		int size = -1;
		while (size < 0) {
			try {
				String answer = inputReader.readLine();
				// The input has ended, so no answer can come.
				if (answer == null) return false;
				size = Integer.parseInt(answer);
				if ((size == 64) || (size == 128) || (size == 256) || (size == 512) || (size == 1024)) break;
				log.addLog("The only supported sizes are 64, 128, 256, 512 and 1024:");
				size = -1;
			} catch (Exception e) {
				size = -1;
				log.addLog("Please specify a number:");
			}
		}

		// find out what spacing the user wants to have
		log.addLog("Please specify the texture spacing (default is 0):");
		int spacing = -1;
		while (spacing < 0) {
			try {
				String answer = inputReader.readLine();
				if (answer == null) return false;
				spacing = Integer.parseInt(answer);
				// Zero spacing is accepted. Only negative values are asked for again.
				if (spacing >= 0) break;
				log.addLog("The spacing must be 0 or higher: ");
				spacing = -1;
			} catch (Exception e) {
				spacing = -1;
				log.addLog("Please specify a number:");
			}
		}

		// find out the texture format
		log.addLog("Please choose the texture format:");
		log.addLog("0 - Red Green Blue, 24 bits");
		log.addLog("1 - Red Green Blue Alpha, 32 bits");
		log.addLog("2 - Alpha, 8 bits");
		log.addLog("3 - Alpha with Intensity, 8 bits (1 bit alpha)");
		int format = -1;
		while (format < 0) {
			try {
				String answer = inputReader.readLine();
				if (answer == null) return false;
				format = Integer.parseInt(answer);
				if ((format >= 0) && (format <= 3)) break;
				log.addLog("The texture format must be 0, 1, 2 or 3: ");
				format = -1;
			} catch (Exception e) {
				format = -1;
				log.addLog("Please specify a number:");
			}
		}

		// see if large files should be split
		log.addLog("Should the package split large images? (yes/no):");
		boolean split = false;
		try {
			if (inputReader.readLine().toLowerCase().startsWith("y")) split = true;
		} catch (Exception e) {
			split = false;
		}
		
		// now we can create the properties
		properties = new TexConfig();
		packageSettings = new TexSettings();
		packageSettings.setProperty("name", fileName);
		packageSettings.setProperty("textureSize", Integer.toString(size));
		packageSettings.setProperty("textureFormat", Integer.toString(format));
		packageSettings.setProperty("spacing", Integer.toString(spacing));
		packageSettings.setProperty("split", split ? "true" : "false");
		properties.putSettings("package", packageSettings);
		// Empty blocks are created so buildImages and the update methods find them. No cuts block
		// is created.
		properties.putSettings("images", new TexSettings());
		properties.putSettings("animations", new TexSettings());

		// also, create the sprites object
		sprites = new SpritePackage(size, format);
		
		return true;
	}
	
	/**
	 * Starts building the images, concatenating all TGA files into a textures package.
	 * <p>Ignores files ending in TGA but starting with an IGNORE character.
	 * <p>If the image has an entry in the "cuts" properties block, the image is
	 * considered to be made up of cols * rows sub-images, and that many sub-images are created.
	 * @param folder the disk folder to work in
	 */
	private void buildImages(String folder) {
		
		// create a class for storing objects for building images
		BuildImageSettings settings = new BuildImageSettings();
		settings.imProps = properties.getSettings("images");
		settings.animProps = properties.getSettings("animations");
		settings.cutProps = properties.getSettings("cuts");
		
		// list the files in the folder, in name order
		String[] files = new File(folder).list();
		if (files == null) {
			log.addLog("Error: Unable to read the folder " + folder + "!");
			return;
		}
		Arrays.sort(files);
		// With "-y" every new image is added without prompting.
		settings.includeAll = skipQuestions;
		settings.ignoreAll = false;
		settings.akarraNames = packageSettings.propAkarraNaming();
		settings.cropSprites = packageSettings.propCropSprites();
		
		// sort through the images and add them to the sprites object
		sprites.clearAll();
		// The textures are rebuilt from the package block, so the header loaded with an old
		// package must take its size and format too.
		sprites.getHeader().textureSize = packageSettings.propTextureSize();
		sprites.getHeader().textureFormat = packageSettings.propTextureFormat();
		for (int i=0; i < files.length; i++) {
					
			// is this a Targa file?
			if (!files[i].endsWith(IMAGE_EXT)) continue;
			if (files[i].startsWith(IMAGE_IGNORE)) continue;
			
			// remove ".tga" from the file name
			String imagePath = folder + files[i];
			String imageName = files[i].substring(0, files[i].length() - IMAGE_EXT.length());
			
			// is this supposed to be a cut image?
			boolean imIsCut = false;
			int imCols = 1;
			int imRows = 1;
			int imStartIndex = 0;
			
			// The cuts block is optional, because new property files do not create it. The images
			// and animations blocks are expected to exist.
			if (settings.cutProps != null) {
				if(settings.cutProps.getProperty(imageName, null) != null) {
					imIsCut = true;
					imCols = settings.cutProps.getIntProperty(imageName+".cols", 1);
					imRows = settings.cutProps.getIntProperty(imageName+".rows", 1);
					int offX = settings.cutProps.getIntProperty(imageName+".x", 0);
					int offY = settings.cutProps.getIntProperty(imageName+".y", 0);
					imStartIndex = settings.cutProps.getIntProperty(imageName+".index", 0);
					int num = imCols * imRows;
					for (int k=0; k < num; k++) {
						// Sub-images of a cut are registered as "NNNN-name" with an origo suffix,
						// so addImage stores the cut's x/y as negated offsets for every cell. The
						// returned name is not needed here.
						String imName = getIndexString(k+imStartIndex)+"-"+imageName+IMAGE_ORIGO+offX+","+offY;
						addImage(imName, settings);
					}
				} else {
					imageName = addImage(imageName, settings);
				}
				
			} else {
				imageName = addImage(imageName, settings);
			}
			
			// read the Targa file
			Texture tex = null;
			try {
				tex = new Texture(imagePath, packageSettings.propTextureSize(),
						packageSettings.propTextureFormat());
			} catch (Exception e) {
				log.addLog("Error: Unable to read TGA \"" + imagePath + "\", " + e.getMessage());
				continue;
			}
			
			if (imIsCut) {
				// create a cut image
				int num = imCols*imRows;
				// Cell sizes use integer division, so leftover pixels are dropped. For example,
				// width 100 with 3 columns gives 33-pixel cells and the last column of pixels is
				// unused.
				int cellWidth = tex.width / imCols;
				int cellHeight = tex.height / imRows;
				
				// Cut cells must each fit in one texture. They are never split into bundles.
				if ((cellWidth > packageSettings.propTextureSize()) ||
						(cellHeight > packageSettings.propTextureSize())) {
					log.addLog("ERROR: Ignored \""+imagePath+"\", was too big to be cut into Image objects!");
					continue;
				}
				
				for (int j=0; j < num; j++) {
					String imName = getIndexString(j+imStartIndex) + "-" + imageName;
					// Cells are taken row by row. With 3 columns, j = 4 is column 1, row 1.
					Texture t2 = new Texture(tex, (j%imCols)*cellWidth, (j/imCols)*cellHeight,
										cellWidth, cellHeight);
					Image im = new Image(imName, t2, settings.cropSprites);
					im.setEditorOffsetX(settings.imProps.getIntProperty(imName+".offX", 0));
					im.setEditorOffsetY(settings.imProps.getIntProperty(imName+".offY", 0));
					sprites.addImage(im);
				}
			} else {
				// create a regular TGA image
				
				if ((tex.width > packageSettings.propTextureSize()) ||
						(tex.height > packageSettings.propTextureSize())) {
					
					// Oversized images become an ImageBundle only when splitting is enabled.
					// Otherwise they are skipped.
					if (!packageSettings.propSplitImages()) {
						log.addLog("Warning: Ignored \""+imagePath+"\", was too big to fit in a single texture!");
						continue;
					}
					
					ImageBundle b = new ImageBundle(imageName, tex,
							packageSettings.propTextureSize(), sprites);
					b.setEditorOffsetX(settings.imProps.getIntProperty(imageName+".offX", 0));
					b.setEditorOffsetY(settings.imProps.getIntProperty(imageName+".offY", 0));
					sprites.addBundle(b);

				} else {
					Image im = new Image(imageName, tex, settings.cropSprites);
					im.setEditorOffsetX(settings.imProps.getIntProperty(imageName+".offX", 0));
					im.setEditorOffsetY(settings.imProps.getIntProperty(imageName+".offY", 0));
					sprites.addImage(im);
				}
			}
		}
		
		// go through all images and insert them as tightly as possible
		LinkedList<Image> remainingImages = new LinkedList<Image>(sprites.getImages());
		log.addLog("Sorting...");
		// Sorting and then reversing places images in the reverse of Image's natural order before
		// packing.
		Collections.sort(remainingImages);
		Collections.reverse(remainingImages);
		Vector<List<Image>> textureLists = new Vector<List<Image>>();
		int i;
		int texNum = 0;
		int texWidth = packageSettings.propTextureSize();
		int texSpacing = packageSettings.propTextureSpacing();
		log.addLog("Placing into texture lists...");
		// Progress is logged at most once per texture, each time roughly another tenth of the
		// images is placed. For example, 250 images give listDiv 25 and a first limit of 225. With
		// fewer than 10 images listDiv is 0, so every texture after the first logs.
		int listDiv = remainingImages.size() / 10;
		int listLimit = remainingImages.size() - listDiv;
		while (!remainingImages.isEmpty()) {
			List<Image> imagesForTexture = new Vector<Image>();
			// w and h hold the size of the last image that failed to fit this texture. Any later
			// image at least as wide and as tall is skipped without a fit test. Both start at
			// Integer.MAX_VALUE, so the first pass tries every image.
			int w = Integer.MAX_VALUE;
			int h = Integer.MAX_VALUE;

			for (i=0; i < remainingImages.size(); i++) {
				Image im = remainingImages.get(i);
				
				// bail out early if this image is not smaller than one that already failed to fit
				if ((im.rect.width >= w) && (im.rect.height >= h)) continue;
				
				// see if the image fits in the current "captive" area
				if (im.fitsInTexture(texWidth, texSpacing,
						imagesForTexture)) {
					// fits
					im.textureNum = texNum;
					imagesForTexture.add(im);
					// Removing at i shifts the next image into slot i, so the decrement keeps it
					// from being skipped.
					remainingImages.remove(i);
					i--;
					
				} else {
					// didn't fit, update w and h
					w = im.rect.width;
					h = im.rect.height;
				}
			}
			
			// at this point there are no more images that will fit in the list
			textureLists.add(imagesForTexture);
			// texNum always equals the index of imagesForTexture in textureLists, so each image's
			// textureNum matches the order textures are added below.
			texNum++;
			if (remainingImages.size() < listLimit) {
				log.addLog("Progress...");
				listLimit -= listDiv;
			}
		}
		
		// at this point we have a list of lists of image rectangles, just what the Texture constructor likes
		log.addLog("Creating textures...");
		for (i=0; i < textureLists.size(); i++) {
			// create a texture object with the "captive" rectangles
			Texture t = new Texture(texWidth, packageSettings.propTextureFormat(),
					textureLists.get(i));
			sprites.addTexture(t);
		}
	}
	
	/**
	 * Zero-pads to four digits so cut names sort in numeric order: 7 gives "0007", 42 gives
	 * "0042", 1234 gives "1234".
	 */
	private String getIndexString(int i) {
		if (i >= 1000) return "" + i;
		if (i >= 100) return "0" + i;
		if (i >= 10) return "00" + i;
		return "000" + i;
	}
	
	/**
	 * Adds an image to the images properties list, if not already there.
	 * @param imageName the name of the image
	 * @param settings the image settings
	 * @return the image name without any offset or origo suffix
	 */
	private String addImage(String imageName, BuildImageSettings settings) {
		// search for image offsets, if needed
		int offset = imageName.indexOf(IMAGE_OFFSET);
		int origo = imageName.indexOf(IMAGE_ORIGO);
		int offX = 0;
		int offY = 0;
		// The "@" suffix is checked before the origo suffix. Position 0 does not count, so a name
		// must have at least one character before the marker. The name is cut at the marker even
		// when its values are bad; the offsets then stay 0.
		if (offset > 0) {
			String offStr = imageName.substring(offset+1, imageName.length());
			imageName = imageName.substring(0, offset);
			String[] values = offStr.split(",");
			if (values.length != 2) {
				log.addLog("Error! Offset available, but not two values! Image: "+imageName+", offsets: "+offStr);
			} else {
				try {
					offX = Integer.parseInt(values[0]);
					offY = Integer.parseInt(values[1]);
				} catch (Exception e) {
					log.addLog("Error! Offset available, but not integers! Image: "+imageName+", offsets: "+offStr);
				}
			}
		} else if (origo > 0) {
			String origoStr = imageName.substring(origo+1, imageName.length());
			imageName = imageName.substring(0, origo);
			String[] values = origoStr.split(",");
			if (values.length != 2) {
				log.addLog("Error! Origo available, but not two values! Image: "+imageName+", origo: "+origoStr);
			} else {
				try {
					// Origo values are stored negated, so "name" + IMAGE_ORIGO + "8,16" gives offX
					// -8 and offY -16.
					offX = -Integer.parseInt(values[0]);
					offY = -Integer.parseInt(values[1]);
				} catch (Exception e) {
					log.addLog("Error! Origo available, but not integers! Image: "+imageName+", origo: "+origoStr);
				}
			}
		}
		
		// Only names not yet in the images block are prompted and stored. Existing entries keep
		// their stored offsets, and any offset suffix in the file name is then dropped without
		// effect.
		if (settings.imProps.getProperty(imageName, null) == null) {
			// new image
			if (settings.ignoreAll) return imageName;
			
			if (!settings.includeAll) {
				log.addLog("Would you like to add this image? (yes/no/all/none)");
				String str = "no";
				try {
					str = inputReader.readLine();
				} catch (Exception e) {}
				// At the end of the input the answer stays "no".
				if (str == null) str = "no";
				// "all" also adds this image. "none" skips it and every later new image. Any other
				// answer not starting with "y" skips only this one. Answers are compared as typed,
				// without lowercasing.
				if (str.equals("all")) {
					settings.includeAll = true;
				} else if (!str.startsWith("y")) {
					if (str.equals("none")) {
						settings.ignoreAll = true;
						return imageName;
					}
					return imageName;
				}
			}
			
			// the image is supposed to be included
			settings.imProps.setProperty(imageName, "{BLOCK}");
			settings.imProps.setProperty(imageName+".offX", ""+offX);
			settings.imProps.setProperty(imageName+".offY", ""+offY);
			
			// add the image to an animation
			String animName = imageName;
			boolean animAdded = false;
			// With Akarra-style naming the animation name is the text before the first "-". It is
			// cut again at the first "a" when the first "_" comes after that "a". The image joins
			// that animation if it exists, and otherwise starts a new one-frame animation under
			// that name.
			if (settings.akarraNames && (animName.indexOf("-") > 0)) {
				animName = animName.substring(0, animName.indexOf("-"));
				if ((animName.indexOf("a") >= 0) && (animName.indexOf("_") > animName.indexOf("a")))
					animName = animName.substring(0, animName.indexOf("a"));
				if (settings.animProps.getProperty(animName, null) != null) {
					String str = settings.animProps.getProperty(animName+".images", "");
					// Lists are joined with ", ". Each appended frame gets delay "halt" and step
					// 1, matching a new animation's first frame.
					settings.animProps.setProperty(animName+".images", str + ", " + imageName);
					str = settings.animProps.getProperty(animName+".delays", "");
					settings.animProps.setProperty(animName+".delays", str + ", halt");
					str = settings.animProps.getProperty(animName+".steps", "");
					settings.animProps.setProperty(animName+".steps", str + ", 1");
					animAdded = true;
				}
			}
			if (!animAdded) {
				settings.animProps.setProperty(animName, "{BLOCK}");
				settings.animProps.setProperty(animName+".images", imageName);
				settings.animProps.setProperty(animName+".delays", "halt");
				settings.animProps.setProperty(animName+".steps", "1");
			}
		}
		
		return imageName;
	}
	
	/**
	 * Updates the "images" block, assuming that the {@link #sprites} object is ready.
	 * Any modified offset values will be updated.
	 * Only images marked as {BLOCK} will be updated.
	 */
	private void updateImages() {
		TexSettings imProps = properties.getSettings("images");
		Iterator<String> keys = imProps.getKeySetIterator();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = imProps.getProperty(key, null);
			// Only keys whose value is {BLOCK} are entries. Their ".offX" and ".offY" sub-keys are
			// skipped here.
			if ((value == null) || (!value.equals("{BLOCK}"))) continue;
			
			ImageHeader info = sprites.getImageInfo(key);
			// Configured names with no built image or bundle are left untouched.
			if (info == null) continue;
			
			boolean modified = false;
			// The property file wins: an offset that differs from the package's is copied into the
			// package.
			if (imProps.getIntProperty(key+".offX", 0) != info.getEditorOffsetX()) {
				modified = true;
				info.setEditorOffsetX(imProps.getIntProperty(key+".offX", 0));
			}
			if (imProps.getIntProperty(key+".offY", 0) != info.getEditorOffsetY()) {
				modified = true;
				info.setEditorOffsetY(imProps.getIntProperty(key+".offY", 0));
			}
			
			if (modified) {
				log.addLog("Updated offsets for \"" + key + "\".");
			}
		}
	}

	/**
	 * This will take the data from the animation configuration and compile it to
	 * real animation objects.
	 * All properties that are marked with {BLOCK} will be turned into {@link Animation} objects.
	 */
	private void updateAnimations() {
		TexSettings aProps = properties.getSettings("animations");
		// The info file holds every animation, so those loaded with the package (with "-s") go.
		sprites.getAnimations().clear();
		Iterator<String> keys = aProps.getKeySetIterator();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = aProps.getProperty(key, null);
			if ((value == null) || (!value.equals("{BLOCK}"))) continue;
			
			Animation anim = null;
			try {
				anim = new Animation(sprites, key, aProps.getProperty(key+".images", ""),
						aProps.getProperty(key+".steps", ""),
						aProps.getProperty(key+".delays", ""));
			} catch (IllegalArgumentException e) {
				// A malformed animation is logged and skipped; the others are still built.
				log.addLog("Syntax error in animation \"" + key + "\": " + e.getMessage());
				continue;
			}
			sprites.addAnimation(anim);
		}
	}
	
	/**
	 * Creates a property file by querying a SpritePackage file.
	 * @param sp the sprite package to look at
	 * @param path the file name where the configuration should be written
	 * @throws IOException if an I/O error occurs
	 */
	public static void extractInfoFileFromPackage(SpritePackage sp, String path)
		throws IOException
	{
		TexConfig cfg = new TexConfig();
		TexSettings packageSettings = new TexSettings();
		packageSettings.setProperty("name", "???");
		packageSettings.setProperty("textureSize", Integer.toString(sp.getHeader().textureSize));
		packageSettings.setProperty("textureFormat", Integer.toString(sp.getHeader().textureFormat));
		packageSettings.setProperty("spacing", "0");
		packageSettings.setProperty("split", "true");
		cfg.putSettings("package", packageSettings);
		TexSettings imProps = new TexSettings();
		TexSettings aProps = new TexSettings();
		cfg.putSettings("images", imProps);
		cfg.putSettings("animations", aProps);

		for (Image im : sp.getImages()) {
			imProps.setProperty(im.name, "{BLOCK}");
			imProps.setProperty(im.name+".offX", ""+im.getEditorOffsetX());
			imProps.setProperty(im.name+".offY", ""+im.getEditorOffsetY());
		}
		
		for (ImageBundle b : sp.getImageBundles()) {
			imProps.setProperty(b.name, "{BLOCK}");
			imProps.setProperty(b.name+".offX", ""+b.getEditorOffsetX());
			imProps.setProperty(b.name+".offY", ""+b.getEditorOffsetY());
		}
		
		for (Animation a : sp.getAnimations()) {
			aProps.setProperty(a.name, "{BLOCK}");
			aProps.setProperty(a.name+".delays", a.getDelayString());
			aProps.setProperty(a.name+".images", a.getImageString(sp));
			aProps.setProperty(a.name+".steps", a.getStepString());
		}
		
		cfg.saveConfig(path);
	}
	
	/**
	 * This class stores some settings that are used between some of the methods.
	 * Used to avoid huge method parameter lists.
	 *
	 */
	private class BuildImageSettings {
		/** The explicit image properties block. */
		public TexSettings imProps;
		/** The animation properties block. */
		public TexSettings animProps;
		/** The image cut properties block. */
		public TexSettings cutProps;
		/** Whether or not subsequent images should be automatically included. */
		public boolean includeAll;
		/** Whether or not subsequent images should automatically not be included. */
		public boolean ignoreAll;
		/** Whether or not animations should be created from Akarra-style image names. */
		public boolean akarraNames;
		/** Whether or not image should be cropped transparency-wise. */
		public boolean cropSprites;
	}
}
