/*
 * A toast that shows text in a custom layout in place of the standard one. The constructor
 * inflates the layout and keeps its text view. Each setter fills that view, sets the duration and
 * returns the toast, so the caller still has to call show().
 */
package com.calriria.agent.message.chat.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calriria.agent.message.R;

/**公定toast
 */

public class ChatToast extends Toast {

    TextView chapterNameTV;

    public ChatToast(Context context) {
        super(context);

        LayoutInflater inflater =  LayoutInflater.from(context);
        // Inflated without a parent, because the toast owns the view through setView.
        View view = inflater.inflate(R.layout.message_toast_layout, null);
        chapterNameTV = view.findViewById(R.id.tvContent);
        setView(view);
    }

    /**
     * Returns the toast without showing it; call show() on the result.
     */
    public ChatToast showToastL(String desc) {
        this.chapterNameTV.setText(desc);
        this.setDuration(LENGTH_LONG);
        return this;
    }

    public ChatToast showToastS(String desc) {
        this.chapterNameTV.setText(desc);
        this.setDuration(LENGTH_SHORT);
        return this;
    }

    /**
     * The int overloads take a string resource id, not a number to display.
     */
    public ChatToast showToastL(int desc) {
        this.chapterNameTV.setText(desc);
        this.setDuration(LENGTH_LONG);
        return this;
    }

    public ChatToast showToastS(int desc) {
        this.chapterNameTV.setText(desc);
        this.setDuration(LENGTH_SHORT);
        return this;
    }

}
