package com.android.x.camera.gallery;

import android.net.Uri;

import java.util.HashMap;

/**
 * A list of images.
 */
public interface IImageList {
    /**
     * Index-based calls on this list take positions from 0 to getCount() - 1.
     */
    int getCount();
    IImage getImageAt(int i);
    boolean removeImageAt(int i);
    int getImageIndex(IImage image);
    boolean removeImage(IImage image);
    IImage getImageForUri(Uri uri);
    boolean isEmpty();
    // bucket ids for the images in the list
    HashMap<String, String> getBucketIds();
    // release resources held by the list
    void close();
}
