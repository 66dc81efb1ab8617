/*
 * Photo picker panel that switches between a menu (take photo, album, cancel) and a preview of one
 * held bitmap. Menu taps are forwarded to an action listener. The host passes the chosen image
 * back through setResult, which shows the preview and tells a marker listener to show. Closing the
 * preview, or hiding with recycle, recycles the held bitmap, so a caller must not keep drawing a
 * bitmap it has handed over.
 */
package com.youdao.ydpublish.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youdao.ydpublish.R;

public class PublishImageSelector extends FrameLayout implements View.OnClickListener {

    private View mResultContent;
    private ImageView mResultImage;
    private IImageSelectorActionListener mActionListener;
    private IMarkerListener mImageMarkerListener;
    private View mSelectorMenu;
    private OnHideListener mHideListener;

    public PublishImageSelector(Context context) {
        super(context);
        init();
    }

    public PublishImageSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PublishImageSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

        Drawable background = getBackground();
        if (background == null) {
            // The default background is set only when the layout or style supplied none.
            setBackgroundResource(R.color.publish_bg);
        }

        LayoutInflater.from(getContext()).inflate(R.layout.view_publish_image_selector, this, true);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_album).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.im_close_photo).setOnClickListener(this);
        mResultContent = findViewById(R.id.lv_photo_result);
        mSelectorMenu = findViewById(R.id.lv_photo_menu);
        mResultImage = (ImageView) findViewById(R.id.im_photo);
    }

    /**
     * Set image selecting callback.
     *
     * @param l
     */
    public void setImageSelectorActionListener(IImageSelectorActionListener l) {
        mActionListener = l;
    }

    /**
     * Set image marker listener.
     *
     * @param listener
     */
    public void setImageMarkerListener(IMarkerListener listener) {
        mImageMarkerListener = listener;
    }

    /**
     * Show imageselector.
     */
    public void show() {
        setVisibility(View.VISIBLE);
        // Re-syncs the menu, the preview and the marker listener with the current bitmap each time
        // the panel is shown.
        updateResultView();
    }

    /**
     * Hide image selector.
     */
    public void hide(boolean recycle) {
        setVisibility(View.GONE);
        // hide(false) keeps the bitmap, so a later show() brings the preview back. hide(true)
        // recycles it.
        if (recycle) {
            release();
        }
    }

    /**
     * Clean result image.
     */
    public void clean() {
        release();
        mResultContent.setVisibility(View.GONE);
    }

    private void release() {
        // The bitmap is kept aside while setResult(null) detaches it from the ImageView, so it is
        // recycled only after no view still refers to it.
        Bitmap bitmap = mResult;
        setResult(null);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    private Bitmap mResult;

    /**
     * Set result image.
     *
     * @param image
     */
    public void setResult(Bitmap image) {
        // null clears the preview and brings the menu back. Replacing a bitmap here does not
        // recycle the old one; only release() recycles.
        mResult = image;
        mResultImage.setImageBitmap(mResult);

        updateResultView();
    }

    /**
     * Get result.
     *
     * @return
     */
    public Bitmap getResult() {
        return mResult;
    }

    private void updateResultView() {
        if (mResult != null) {
            mSelectorMenu.setVisibility(View.GONE);
            mResultContent.setVisibility(View.VISIBLE);
            if (mImageMarkerListener != null) {
                mImageMarkerListener.show();
            }
        } else {
            mSelectorMenu.setVisibility(View.VISIBLE);
            mResultContent.setVisibility(View.GONE);
            if (mImageMarkerListener != null) {
                mImageMarkerListener.dismiss();
            }
        }
    }

    @Override
    public void onClick(View view) {
        IImageSelectorActionListener action = mActionListener;

        int viewId = view.getId();
        if (viewId == R.id.tv_take_photo) {
            if (action != null) {
                action.onPhotoTake();
            }
        } else if (viewId == R.id.tv_album) {
            if (action != null) {
                action.onImageSelect();
            }
        } else if (viewId == R.id.tv_cancel) {
            // Cancel hides the panel and recycles the image before the hide listener is notified.
            hide(true);
            if (mHideListener != null) {
                mHideListener.onHide();
            }
        } else if (viewId == R.id.im_close_photo) {
            // The image is cleared before onImageCancel, so the listener sees getResult() return
            // null.
            clean();
            if (action != null) {
                action.onImageCancel();
            }
        }
    }


    public void setOnHideListener(OnHideListener listener) {
        mHideListener = listener;
    }

    public interface OnHideListener{
        void onHide();
    }
}
