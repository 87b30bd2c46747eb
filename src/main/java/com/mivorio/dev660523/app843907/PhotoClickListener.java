/*
 * A single callback that receives the position of the photo to open.
 */
package com.mivorio.dev660523.app843907;

/**
 * Opens the photo at an index of the photo index.
 */
public interface PhotoClickListener {

    void openItem (int index);
}
