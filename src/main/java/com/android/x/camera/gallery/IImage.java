package com.android.x.camera.gallery;

/**
 * One image of an IImageList.
 */
public interface IImage {
}
