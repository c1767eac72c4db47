/*
 * Holds an image as four separate byte planes (red, green, blue, alpha), one byte per pixel in
 * row-major order, along with a width, a height and a format code. A texture is built in one of
 * four ways: by drawing a list of images into a square, by copying a block out of another texture,
 * by reading planes from a package stream, or by loading an uncompressed TGA file. Every
 * constructor goes through createArrays, which sets the size and format and allocates all four
 * planes. The format decides what write and readFromPackage store, and the two use the same
 * layout. The texture can be turned into an AWT image, whole or one image's rectangle, and
 * clipEmptyEdges trims transparent borders and reports the offset of the cropped part.
 */
package tex.gfxpackage;

import common.file.LittleEndianFileInput;
import common.file.LittleEndianFileOutput;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.List;

public class Texture {
	/**
	 * hasAlpha is true for every format but RGB, and hasRGB for every format but A; SPECIAL_AI is
	 * stored as one packed byte per pixel.
	 */
	public static final int TEXTURE_FORMAT_RGB = 0;
	public static final int TEXTURE_FORMAT_RGBA = 1;
	public static final int TEXTURE_FORMAT_A = 2;
	public static final int TEXTURE_FORMAT_SPECIAL_AI = 3;

	/**
	 * Every constructor replaces these defaults through createArrays.
	 */
	public int width = 8;
	public int height = 8;
	private int textureFormat = TEXTURE_FORMAT_RGB;

	/**
	 * Pixel (x, y) is at index x + y * width in each plane; planes the format does not read stay
	 * zero.
	 */
	public byte[] red = null;
	public byte[] green = null;
	public byte[] blue = null;
	public byte[] alpha = null;

	/**
	 * Builds a square sz x sz texture in the given format and draws the images in list order, so a
	 * later image overwrites an earlier one where their rectangles overlap.
	 */
	public Texture(int sz, int format, List<Image> images) {
		createArrays(sz, sz, format);
		for (int i = 0; i < images.size(); i++)
			drawImage(images.get(i));
	}

	/**
	 * Copies the w x h block at (x, y) of tex, and the caller must keep that block inside tex;
	 * e.g. with tex.width 16, x 2 and y 3, copying starts at index 50 and the next row at 66.
	 */
	public Texture(Texture tex, int x, int y, int w, int h) {
		createArrays(w, h, tex.textureFormat);
		int ptr = x + y * tex.width;
		for (int i = 0; i < h; i++) {
			int off = i * w;
			for (int j = 0; j < w; j++) {
				red[off + j] = tex.red[ptr + j];
				green[off + j] = tex.green[ptr + j];
				blue[off + j] = tex.blue[ptr + j];
				alpha[off + j] = tex.alpha[ptr + j];
			}
			// The source index steps by the source width, while the destination offset above steps
			// by w.
			ptr += tex.width;
		}
	}

	/**
	 * The format decides which planes readFromPackage fills.
	 */
	public Texture(int w, int h, int format, LittleEndianFileInput in)
			throws IOException {
		createArrays(w, h, format);
		readFromPackage(in);
	}

	/**
	 * Reads an uncompressed TGA file, taking its width and height from the header and textureType
	 * as the format.
	 */
	public Texture(String file, int textureSize, int textureType)
			throws IOException {
		// tga
		LittleEndianFileInput input = new LittleEndianFileInput(file);
		// The finally block closes the stream even when a read fails partway.
		try {
			byte idLength = input.stream.readByte();
			byte colorMapType = input.stream.readByte();
			byte dataType = input.stream.readByte();
			short colorMapOrigin = input.readShort();
			short colorMapLength = input.readShort();
			byte colorMapDepth = input.stream.readByte();
			short xOrigin = input.readShort();
			short yOrigin = input.readShort();
			short w = input.readShort();
			short h = input.readShort();
			byte depth = input.stream.readByte();
			byte imageDescriptor = input.stream.readByte();
			width = w;
			height = h;
			createArrays(width, height, textureType);

			// Skips the image ID and any colour map; e.g. a 24-bit map has 3-byte entries, so 256
			// entries skip 768 bytes.
			input.stream.skip(idLength);
			if (colorMapType > 0) {
				input.stream.skip(((colorMapDepth + 7) / 8) * colorMapLength);
			}

			// Depths above 24 are read as 4 bytes per pixel (B, G, R, A), others as 3 bytes (B, G,
			// R) with opaque alpha.
			if (depth > 24) {
				// Rows are read bottom-up, so the first pixel in the file lands in the last row.
				for (int row = height - 1; row >= 0; row--) {
					for (int col = 0; col < width; col++) {
						int index = col + row * width;
						blue[index] = input.stream.readByte();
						green[index] = input.stream.readByte();
						red[index] = input.stream.readByte();
						alpha[index] = input.stream.readByte();
					}
				}
			} else {
				for (int row = height - 1; row >= 0; row--) {
					for (int col = 0; col < width; col++) {
						int index = col + row * width;
						blue[index] = input.stream.readByte();
						green[index] = input.stream.readByte();
						red[index] = input.stream.readByte();
						alpha[index] = (byte) 0xFF;
					}
				}
			}
		} finally {
			input.stream.close();
		}
	}

	/**
	 * Every plane gets width * height bytes whatever the format; e.g. 64 x 32 gives 2048 bytes
	 * each, and earlier contents are dropped.
	 */
	private void createArrays(int w, int h, int format) {
		width = w;
		height = h;
		textureFormat = format;
		int sz = width * height;
		red = new byte[sz];
		green = new byte[sz];
		blue = new byte[sz];
		alpha = new byte[sz];
	}

	public void write(LittleEndianFileOutput out) throws IOException {
		// Packs a pixel into one byte: the top 7 bits of red become the low 7 bits, and bit 7 is
		// set when alpha is above 63; e.g. red 200 with alpha 128 gives 100 | 0x80 = 228. Green
		// and blue are not written.
		if (textureFormat == TEXTURE_FORMAT_SPECIAL_AI) {
			for (int i = 0; i < alpha.length; i++) {
				int value = (red[i] & 0xFF) >> 1;
				if ((alpha[i] & 0xFF) > (0xFF >> 2)) {
					value |= 0x80;
				}
				out.stream.writeByte(value);
			}
		} else {
			// Planes go out whole and one after another, three for RGB, one for A and four for
			// RGBA, in the order readFromPackage expects.
			if (hasRGB()) {
				out.stream.write(red, 0, red.length);
				out.stream.write(green, 0, green.length);
				out.stream.write(blue, 0, blue.length);
			}
			if (hasAlpha()) {
				out.stream.write(alpha, 0, alpha.length);
			}
		}
	}

	/**
	 * Writes an uncompressed 32-bit TGA (data type 2, no ID or colour map, origin 0) with BGRA
	 * pixels in bottom-up rows, the layout the TGA constructor reads on its depth > 24 path.
	 */
	public void writeAsTGA(String file) throws IOException {
		LittleEndianFileOutput out = new LittleEndianFileOutput(file);
		try {
			out.stream.writeByte(0);
			out.stream.writeByte(0);
			out.stream.writeByte(2);
			out.writeShort((short) 0);
			out.writeShort((short) 0);
			out.stream.writeByte(0);
			out.writeShort((short) 0);
			out.writeShort((short) 0);
			out.writeShort((short) width);
			out.writeShort((short) height);
			out.stream.writeByte(32);
			out.stream.writeByte(0);
			for (int row = height - 1; row >= 0; row--) {
				for (int col = 0; col < width; col++) {
					int index = col + row * width;
					out.stream.writeByte(blue[index]);
					out.stream.writeByte(green[index]);
					out.stream.writeByte(red[index]);
					out.stream.writeByte(alpha[index]);
				}
			}
		} finally {
			out.stream.close();
		}
	}

	private void readFromPackage(LittleEndianFileInput in) throws IOException {
		// Unpacks write's SPECIAL_AI byte: bit 7 gives alpha 0 or 255, and the low 7 bits doubled
		// give grey; e.g. 228 gives alpha 255 and 200 in all three colour planes, so the lowest
		// red bit and any partial alpha are lost.
		if (textureFormat == TEXTURE_FORMAT_SPECIAL_AI) {
			for (int i = 0; i < alpha.length; i++) {
				byte alphaAndIntensity = in.stream.readByte();
				if ((alphaAndIntensity & 0x80) != 0) {
					alpha[i] = (byte) 0xFF;
				} else {
					alpha[i] = 0;
				}
				byte value = (byte) ((alphaAndIntensity & 0x7F) << 1);
				red[i] = value;
				green[i] = value;
				blue[i] = value;
			}
		} else {
			if (hasRGB()) {
				in.stream.read(red, 0, red.length);
				in.stream.read(green, 0, green.length);
				in.stream.read(blue, 0, blue.length);
			}
			if (hasAlpha()) {
				in.stream.read(alpha, 0, alpha.length);
			}
		}
	}

	/**
	 * Copies the image's data planes into its rectangle at (rect.x, rect.y), and the rectangle
	 * must fit inside this texture.
	 */
	private void drawImage(Image image) {
		int ptr = image.rect.x + image.rect.y * width;
		for (int i = 0; i < image.rect.height; i++) {
			int off = i * image.rect.width;
			for (int j = 0; j < image.rect.width; j++) {
				red[ptr + j] = image.data.red[off + j];
				green[ptr + j] = image.data.green[off + j];
				blue[ptr + j] = image.data.blue[off + j];
				alpha[ptr + j] = image.data.alpha[off + j];
			}
			ptr += width;
		}
	}

	public boolean hasAlpha() {
		return textureFormat != TEXTURE_FORMAT_RGB;
	}

	public boolean hasRGB() {
		return textureFormat != TEXTURE_FORMAT_A;
	}

	public BufferedImage getBufferedImage(boolean transparent) {
		BufferedImage bi = null;
		// Alpha is only kept when it is asked for and the format has it; otherwise an opaque BGR
		// image is made.
		if (transparent && hasAlpha()) {
			bi = new BufferedImage(width, height,
					BufferedImage.TYPE_4BYTE_ABGR);
			for (int i = 0; i < height; i++)
				for (int j = 0; j < width; j++) {
					int k = j + i * width;
					// Each byte is masked with 0xFF to keep its sign out of the packed ARGB int;
					// e.g. alpha 0x80 with R, G, B 0x10, 0x20, 0x30 gives 0x80102030.
					bi.setRGB(j, i,
							((alpha[k] & 0xFF) << 24)
									+ ((red[k] & 0xFF) << 16)
									+ ((green[k] & 0xFF) << 8)
									+ (blue[k] & 0xFF));
				}
		} else {
			bi = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
			for (int i = 0; i < height; i++)
				for (int j = 0; j < width; j++) {
					int k = j + i * width;
					bi.setRGB(j, i, ((red[k] & 0xFF) << 16)
							+ ((green[k] & 0xFF) << 8) + (blue[k] & 0xFF));
				}
		}
		return bi;
	}

	public BufferedImage getBufferedImageForImage(Image image,
			boolean transparent) {
		BufferedImage bi = null;
		if (transparent && hasAlpha()) {
			bi = new BufferedImage(image.rect.width, image.rect.height,
					BufferedImage.TYPE_4BYTE_ABGR);
			for (int i = 0; i < image.rect.height; i++)
				for (int j = 0; j < image.rect.width; j++) {
					// Maps the rectangle's local pixel (j, i) into the texture; e.g. with rect at
					// (4, 2) and width 16, (0, 0) is index 36.
					int k = j + image.rect.x + (i + image.rect.y) * width;
					bi.setRGB(j, i,
							((alpha[k] & 0xFF) << 24)
									+ ((red[k] & 0xFF) << 16)
									+ ((green[k] & 0xFF) << 8)
									+ (blue[k] & 0xFF));
				}
		} else {
			bi = new BufferedImage(image.rect.width, image.rect.height,
					BufferedImage.TYPE_3BYTE_BGR);
			for (int i = 0; i < image.rect.height; i++)
				for (int j = 0; j < image.rect.width; j++) {
					int k = j + image.rect.x + (i + image.rect.y) * width;
					bi.setRGB(j, i, ((red[k] & 0xFF) << 16)
							+ ((green[k] & 0xFF) << 8) + (blue[k] & 0xFF));
				}
		}
		return bi;
	}

	public TextureClip clipEmptyEdges() {
		// Only textures with alpha and both sides above 8 are clipped; others come back unchanged
		// at offset (0, 0).
		if ( hasAlpha() && (this.width > 8 && this.height > 8)) {
			int top = this.height;
			int bottom = 0;
			int left = this.width;
			int right = 0;

			boolean isEmpty = true;
			for (int y = 0; y < this.height; y++) {
				for (int x = 0; x < this.width; x++) {
					int p = x + y * this.width;
					// Rows are scanned top-down, so the first non-zero alpha gives the top; the
					// bounds keep one transparent row and column above and left, while right and
					// bottom are exclusive ends.
					if (alpha[p] != 0) {
						if (isEmpty) {
							isEmpty = false;
							top = y - 1;
						}

						if (left > x - 1) {
							left = x - 1;
						}
						if (right < x + 1) {
							right = x + 1;
						}
						if (bottom < y + 1) {
							bottom = y + 1;
						}
					}
				}
			}

			// A texture whose alpha is all zero is returned as it is.
			if(isEmpty){
				return new TextureClip(this, 0, 0);
			}
			
			if (top < 0) {
				top = 0;
			}
			if (left < 0) {
				left = 0;
			}

			if (bottom > this.height) {
				bottom = this.height;
			}
			if (right > this.width) {
				right = this.width;
			}
			// E.g. a 16 x 16 texture with one pixel at (5, 7) gives left 4, top 6, right 6, bottom
			// 8, so a 2 x 2 copy at offset (4, 6).
			return new TextureClip(new Texture(this, left, top,
					right - left, bottom - top),left,top);
		}else{
			return new TextureClip(this, 0, 0);
		}
	}
	
	/**
	 * Pairs the cropped texture with the place of its top-left corner in the source.
	 */
	public static class TextureClip {
		public int xOffset;
		public int yOffset;
		Texture newTexture;
		
		public TextureClip(Texture aNewTexture,int aXOffset,int aYOffset){
			newTexture = aNewTexture;
			xOffset = aXOffset;
			yOffset = aYOffset;
		}
	}

}
