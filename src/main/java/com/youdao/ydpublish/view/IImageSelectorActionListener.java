/*
 * Callbacks for the image selector's take-photo, pick-image and cancel actions.
 */
package com.youdao.ydpublish.view;

public interface IImageSelectorActionListener {
    void onPhotoTake();

    void onImageSelect();

    void onImageCancel();
}
