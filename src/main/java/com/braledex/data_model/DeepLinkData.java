/*
 * Deep-link lookup result: the matched entry plus its gallery and collection positions.
 */
package com.braledex.data_model;

public class DeepLinkData {
	public GalleryEntry galleryEntry 	= new GalleryEntry();
	public int galleryIndex 			= 0;
	public int collectionIndex 			= 0;
}
