// Stand-in for SlideAndDragListView (com.yydcdut.sdlv, not served by any registry): only what the app calls.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

/**
 * One menu button: width (px), background, text, text color and size (sp), and side: a negative
 * direction puts it on the right (shown by sliding the row left), otherwise on the left.
 */
public class MenuItem {
    int width;
    Drawable background;
    String text;
    int textColor;
    int textSize;
    int direction;

    private MenuItem() {
    }

    public static class Builder {
        private final MenuItem mItem = new MenuItem();

        public Builder setWidth(int width) {
            mItem.width = width;
            return this;
        }

        public Builder setBackground(Drawable background) {
            mItem.background = background;
            return this;
        }

        public Builder setText(String text) {
            mItem.text = text;
            return this;
        }

        public Builder setTextColor(int color) {
            mItem.textColor = color;
            return this;
        }

        public Builder setTextSize(int sizeSp) {
            mItem.textSize = sizeSp;
            return this;
        }

        public Builder setDirection(int direction) {
            mItem.direction = direction;
            return this;
        }

        public MenuItem build() {
            return mItem;
        }
    }
}
