package com.youdao.ydpublish.view;

/** Told when a widget starts or stops holding an attachment. */
public interface IMarkerListener {
    void show();

    void dismiss();
}
