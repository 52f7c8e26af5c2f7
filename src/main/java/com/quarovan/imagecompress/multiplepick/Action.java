package com.quarovan.imagecompress.multiplepick;

/**
 * Actions for the selector
 */
public class Action {
    /**
     * Intent action for picking multiple images.
     */
    public static final String ACTION_MULTIPLE_PICK = "luminous.ACTION_MULTIPLE_PICK";
    /**
     * Intent action for picking a single image.
     */
    public static final String ACTION_PICK = "luminous.ACTION_PICK";
}
