/*
 * A five-star rating row inflated from its own layout, in which each star is an ImageButton and
 * clicking one sets the rating to that star's number. The current rating lives in indexStar and is
 * redrawn by setRating, which lights the stars up to that number and clears the rest.
 * setViewEnable turns clicks on or off, so the row can be read-only while setRating still changes
 * it from code.
 */
package com.calriria.agent.customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.calriria.agent.customer.R;

public class RatingBarView extends LinearLayout implements View.OnClickListener {

    /**
     * The stars in order, with ivb1 first. They are bound in onFinishInflate and stay null before
     * that.
     */
    ImageButton ivb1,ivb2,ivb3,ivb4,ivb5;
    public RatingBarView(Context context) {
        super(context);
    }

    public RatingBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this view, so its star buttons become children that
        // onFinishInflate can find by id.
        LayoutInflater.from(context).inflate(R.layout.customer_ratingbar_view,this,true);
   }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ivb1 = (ImageButton) findViewById(R.id.ivb1);
        ivb2 = (ImageButton) findViewById(R.id.ivb2);
        ivb3 = (ImageButton) findViewById(R.id.ivb3);
        ivb4 = (ImageButton) findViewById(R.id.ivb4);
        ivb5 = (ImageButton) findViewById(R.id.ivb5);

        ivb1.setOnClickListener(this);
        ivb2.setOnClickListener(this);
        ivb3.setOnClickListener(this);
        ivb4.setOnClickListener(this);
        ivb5.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Maps each star's id to its position, so tapping the third star gives a rating of 3 even
        // if the rating was already higher.
        if (id == R.id.ivb1) {   setRating(1);   } else if (id == R.id.ivb2) {   setRating(2);   } else if (id == R.id.ivb3) {   setRating(3);  } else if (id == R.id.ivb4) {   setRating(4);   } else if (id == R.id.ivb5) {  setRating(5); }
    }


    public int getRating() {
        return indexStar;
    }


    /**
     * Starts at 0, meaning no star is lit, until setRating is called.
     */
    int indexStar = 0;

    /**
     * Only 0 to 5 redraw the stars. Any other value is still stored and returned by getRating, but
     * it leaves the images as they were.
     */
    public void setRating(int star) {
        indexStar = star;
        // Star N and every star before it get the pressed drawable, and the rest get the normal
        // one. For example, setRating(3) lights ivb1 to ivb3 and clears ivb4 and ivb5.
        switch (indexStar) {
            case 0:
                ivb1.setImageResource(R.drawable.customer_star_padding_normal);
                ivb2.setImageResource(R.drawable.customer_star_padding_normal);
                ivb3.setImageResource(R.drawable.customer_star_padding_normal);
                ivb4.setImageResource(R.drawable.customer_star_padding_normal);
                ivb5.setImageResource(R.drawable.customer_star_padding_normal);
                break;
            case 1:
                ivb1.setImageResource(R.drawable.customer_star_padding_press);
                ivb2.setImageResource(R.drawable.customer_star_padding_normal);
                ivb3.setImageResource(R.drawable.customer_star_padding_normal);
                ivb4.setImageResource(R.drawable.customer_star_padding_normal);
                ivb5.setImageResource(R.drawable.customer_star_padding_normal);
                break;
            case 2:
                ivb1.setImageResource(R.drawable.customer_star_padding_press);
                ivb2.setImageResource(R.drawable.customer_star_padding_press);
                ivb3.setImageResource(R.drawable.customer_star_padding_normal);
                ivb4.setImageResource(R.drawable.customer_star_padding_normal);
                ivb5.setImageResource(R.drawable.customer_star_padding_normal);
                break;
            case 3:
                ivb1.setImageResource(R.drawable.customer_star_padding_press);
                ivb2.setImageResource(R.drawable.customer_star_padding_press);
                ivb3.setImageResource(R.drawable.customer_star_padding_press);
                ivb4.setImageResource(R.drawable.customer_star_padding_normal);
                ivb5.setImageResource(R.drawable.customer_star_padding_normal);
                break;
            case 4:
                ivb1.setImageResource(R.drawable.customer_star_padding_press);
                ivb2.setImageResource(R.drawable.customer_star_padding_press);
                ivb3.setImageResource(R.drawable.customer_star_padding_press);
                ivb4.setImageResource(R.drawable.customer_star_padding_press);
                ivb5.setImageResource(R.drawable.customer_star_padding_normal);
                break;
            case 5:
                ivb1.setImageResource(R.drawable.customer_star_padding_press);
                ivb2.setImageResource(R.drawable.customer_star_padding_press);
                ivb3.setImageResource(R.drawable.customer_star_padding_press);
                ivb4.setImageResource(R.drawable.customer_star_padding_press);
                ivb5.setImageResource(R.drawable.customer_star_padding_press);
                break;
        }
    }

    public void setViewEnable(boolean enable) {
        // Passing false sets null listeners, so taps no longer change the rating. Passing true
        // reattaches this view as the listener.
        ivb1.setOnClickListener(enable ? this : null);
        ivb2.setOnClickListener(enable ? this : null);
        ivb3.setOnClickListener(enable ? this : null);
        ivb4.setOnClickListener(enable ? this : null);
        ivb5.setOnClickListener(enable ? this : null);
    }
}
