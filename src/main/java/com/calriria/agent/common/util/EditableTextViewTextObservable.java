/*
 * Turns a TextView's text changes into an RxJava observable. The InitialValueObservable base emits
 * the current text on subscribing. After that a Listener, which is both the TextWatcher and the
 * subscriber's Disposable, forwards each change until it is disposed.
 */
package com.calriria.agent.common.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jakewharton.rxbinding2.InitialValueObservable;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

/**
 * The text of a text view as an observable: the current text on subscription, then the view's
 * editable text after each change. Disposing removes the text watcher.
 */
class EditableTextViewTextObservable extends InitialValueObservable<CharSequence> {

    private final TextView view;

    EditableTextViewTextObservable(TextView view) {
        this.view = view;
    }

    @Override
    protected void subscribeListener(Observer<? super CharSequence> observer) {
        Listener listener = new Listener(view, observer);
        // onSubscribe comes before the watcher is added, so the observer holds the Disposable, and
        // can dispose it, before any change arrives.
        observer.onSubscribe(listener);
        view.addTextChangedListener(listener);
    }

    @Override
    protected CharSequence getInitialValue() {
        return view.getText();
    }

    private static final class Listener extends MainThreadDisposable implements TextWatcher {
        private final TextView view;
        private final Observer<? super CharSequence> observer;

        Listener(TextView view, Observer<? super CharSequence> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!isDisposed()) {
                // The emitted value is the view's live Editable, and later edits change it; an
                // observer that keeps it must copy it, for example with toString().
                observer.onNext(s);
            }
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs onDispose on the main thread, where the watcher can be
            // removed from the view.
            view.removeTextChangedListener(this);
        }
    }
}
