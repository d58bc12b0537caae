/*
 * Wraps a TextView in EditableTextViewTextObservable and returns it as an RxBinding initial-value
 * stream of the view's text.
 */
package com.calriria.agent.common.util;

import android.widget.TextView;

import com.jakewharton.rxbinding2.InitialValueObservable;

public class RxViewExtend {

    public static InitialValueObservable<CharSequence> textChanges(TextView view) {
        return new EditableTextViewTextObservable(view);
    }
}
