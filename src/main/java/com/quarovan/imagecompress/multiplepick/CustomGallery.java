/*
 * Holds one gallery entry's storage path and its selected flag.
 */
package com.quarovan.imagecompress.multiplepick;

public class CustomGallery {
	public boolean isSeleted = false;
	public String sdcardPath;
}
