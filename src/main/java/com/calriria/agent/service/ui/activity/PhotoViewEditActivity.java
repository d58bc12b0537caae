/*
 * Shows pictures in a pager and, when editing is allowed, lets the user delete them one at a time.
 * The intent's list is copied into mPhotos, which the adapter displays; deleteCurrent removes from
 * it and refreshes the pager, and the overridden finish hands the final list back through EventBus
 * once.
 */
package com.calriria.agent.service.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.service.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.event.EventMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture viewer. Extras: LIST_KEY the pictures (ImageProvider), INT_KEY the one to
 * open, BOOLEAN_KEY true to allow deleting. When deleting is allowed, the remaining list is posted
 * as EventMessage.PhotoChangeEvent when the screen closes, changed or not.
 */
public class PhotoViewEditActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TextView tvTitle;
    private MediaPagerAdapter adapter;
    private ArrayList<ImageProvider> mPhotos;
    private boolean editable;
    /**
     * Guards the event, so repeated finish() calls post it only once.
     */
    private boolean resultPosted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_activity_photo_view_edit);
        initData();
        initView();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        Serializable list = getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        // Copied so deletions change only this screen's list, not the object passed in the extra;
        // a missing or non-list extra gives an empty list.
        mPhotos = list instanceof List ? new ArrayList<>((List<ImageProvider>) list) : new ArrayList<ImageProvider>();
        editable = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTopTitle);
        findViewById(R.id.btnBack).setOnClickListener(this);
        // The title bar's submit button is reused as the delete button and is hidden unless
        // editing is allowed.
        TextView tvDelete = (TextView) findViewById(R.id.tvSubmit);
        tvDelete.setText("删除");
        tvDelete.setVisibility(editable ? View.VISIBLE : View.GONE);
        tvDelete.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        adapter = new MediaPagerAdapter(mPhotos, false);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        int position = getIntent().getIntExtra(ExtraConstant.INT_KEY, 0);
        if (position >= 0 && position < mPhotos.size()) {
            viewPager.setCurrentItem(position, false);
        }
        showTitle();
    }

    private void showTitle() {
        tvTitle.setText(mPhotos.isEmpty() ? "" : (viewPager.getCurrentItem() + 1) + "/" + mPhotos.size());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnBack) {
            finish();
        } else if (id == R.id.tvSubmit) {
            deleteCurrent();
        }
    }

    /**
     * Removes the picture shown; closes the screen when none is left.
     */
    private void deleteCurrent() {
        // Also ignores clicks that arrive when deleting is off or nothing is left.
        if (!editable || mPhotos.isEmpty()) {
            return;
        }
        // Removes at the pager's current index; with 3 pictures and the last one shown, deleting
        // leaves 2, and the pager falls back to the new last page, so the title reads "2/2".
        mPhotos.remove(viewPager.getCurrentItem());
        // getItemPosition returns POSITION_NONE, so every page is rebuilt against the shortened
        // list.
        adapter.notifyDataSetChanged();
        if (mPhotos.isEmpty()) {
            // finish() then posts the now empty list.
            finish();
            return;
        }
        showTitle();
    }

    @Override
    public void finish() {
        // Any way of closing that goes through finish() posts the list, including an unchanged
        // one; a read-only viewer posts nothing.
        if (editable && !resultPosted) {
            resultPosted = true;
            EventBus.getDefault().post(new EventMessage.PhotoChangeEvent(mPhotos));
        }
        super.finish();
    }
}
