/*
 * Compound row showing a label and a red-point marker, inflated from view_message. The constructor
 * stores the styled attribute values in fields. onFinishInflate then finds the child views and
 * pushes the stored label and red-point flag into them. The setters dereference those child
 * fields, so they only work after that lookup has run.
 */
package com.youdao.postgrad.view.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youdao.postgrad.R;

public class MessageView extends FrameLayout {
    
    private String mLabel;
    private boolean mShowRedPoint;
    private int mCount;
    private TextView mLabelTV;
    private TextView mCountTV;
    private ImageView mRedPointIV;
    
    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as root attaches the layout's children directly under this
        // frame.
        LayoutInflater.from(context).inflate(R.layout.view_message, this);
        if (attrs != null) {
            initAttrs(context, attrs);
        }
    }

    /**
     * Missing attributes give null, 0 and false. The TypedArray is recycled in finally even if a
     * read throws.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.MessageView);
        try {
            mLabel = typed.getString(R.styleable.MessageView_messageLabel);
            mCount = typed.getInt(R.styleable.MessageView_messageNum, 0);
            mShowRedPoint = typed.getBoolean(R.styleable.MessageView_messageRedPoint, false);
        } finally {
            typed.recycle();
        }
    }

    /**
     * Runs when this view was itself inflated from XML. Only then are the child fields set and the
     * stored attribute values shown.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLabelTV = (TextView) findViewById(R.id.tv_message_label);
        mCountTV = (TextView) findViewById(R.id.tv_new_message);
        mRedPointIV = (ImageView) findViewById(R.id.iv_red_point);
        setLabel(mLabel);
        setShowRedPoint(mShowRedPoint);
    }

    public void setLabel(String label) {
        mLabel = label;
        mLabelTV.setText(mLabel);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden marker takes no layout space.
     */
    public void setShowRedPoint(boolean showRedPoint) {
        mShowRedPoint = showRedPoint;
        if (mShowRedPoint) {
            mRedPointIV.setVisibility(View.VISIBLE);
        } else {
            mRedPointIV.setVisibility(View.GONE);
        }
    }

    public void setCount(int count) {
        
    }

}
