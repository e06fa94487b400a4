package de.lanritro.x4frontend.ui;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;

/**
 * Possible sizes for icons to use. Images found in another size are scaled to the desired square size.
 *
 */
public enum IconSize {
	/** Scale on 16 by 16 or suffix "-16.png". */
	_16(16, 32, 48, 64),
	/** Scale on 24 by 24 or suffix "-24.png". */
	_24(24, 32, 48, 64,16),
	/** Scale on 32 by 32 or suffix "-32.png". */
	_32(32, 48, 64, 16),
	/** Scale on 48 by 48 or suffix "-48.png".*/
	_48(48, 64, 32, 16),
	;

	private static final String imageExtension = ".png";
	private final int desiredSize;
	private final List<String> searchSuffixes = new ArrayList<>();

	/**
	 * Create size element and add it to be searched for as suffix (optimal first).
	 * @param sizes the possible sizes (any with same side length)
	 */
	private IconSize(int... sizes) {
		// The first size is the desired square side, and the order of the sizes sets the search
		// priority.
		desiredSize = sizes[0];
		for (int size : sizes)
			searchSuffixes.add("-" + size + imageExtension);
		// The bare extension goes last as a fallback. For _16 and "x", the search is "x-16.png",
		// "x-32.png", "x-48.png", "x-64.png", then "x.png".
		searchSuffixes.add(imageExtension);
	}

	/**
	 * Get scaled version if not the optimal size.
	 *
	 * @param input Image to scale if not the same size required already
	 * @return the given image or a version scaled to the desired square size
	 */
	public Image scaledVersion(Image input) {
		final Rectangle inBounds= input.getBounds();
		// Only an exact square of the desired side is returned unchanged.
		if (inBounds.height == desiredSize && inBounds.width == desiredSize)
			return input;
		// The scaled image is new and not cached, so whoever receives it must dispose it.
		return new Image(null,input.getImageData().scaledTo(desiredSize, desiredSize));
	}

	/**
	 * Add possible versions of image (in size) to list starting with "-&lt;side-length&gt;.&lt;extension&gt;".
	 *
	 * @param name the original name of the image
	 * @return list of possible versions to search for
	 */
	public List<String> addSearchSuffix(String name) {
		List<String> toSearch = new ArrayList<>(searchSuffixes.size());
		for (String suffix : searchSuffixes) {
			toSearch.add(name + suffix);
		}
		return toSearch;
	}
}
