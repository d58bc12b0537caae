/*
 * Shows full-size pictures by placing one of three fragments in the content container, chosen by
 * the STRING_KEY extra: the ADD enum name, the DRAFT enum name, or "RN". Any other value adds no
 * fragment. Each builder copies selected intent extras into its fragment's arguments. Only the ADD
 * path keeps a fragment reference; when that screen is left by the back button or the back key,
 * the fragment's deletion list is returned as an OK result.
 */
package com.calriria.agent.house.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.house.R;
import com.calriria.agent.house.qenum.BIGPicturesEnum;
import com.calriria.agent.house.ui.fragment.BrowsePicturesFragment;
import com.calriria.agent.house.ui.fragment.DraftsBrowsePicturesFragment;
import com.calriria.agent.house.ui.fragment.RNPicturesFragment;
import com.calriria.agent.service.base.BaseActivity;

import java.util.ArrayList;

/**
 * 浏览大图Activity
 *
 */
@Route(path = "/house/pictures")
public class QFHouseBrowsePicturesActivity extends BaseActivity {

    /**
     * The ADD and DRAFT builders both register their fragment under this tag.
     */
    private String TAG_DRAFTS = "tag_drafts";
    private String TAG_RN = "tag_rn";

    String showType;
    BrowsePicturesFragment browsePicturesFragment;
    ArrayList<ImageProvider> imges;
    ArrayList data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_browse_pictures);
        showType = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        // Read for every mode, but only the ADD builder passes it on.
        imges = (ArrayList) getIntent().getSerializableExtra(ExtraConstant.LIST_KEY);
        if (BIGPicturesEnum.ADD.name().equals(showType)) {
            buildBrowsePicturesFragment();
        } else if (BIGPicturesEnum.DRAFT.name().equals(showType)) {
            buildDraftsFragment();
        } else if ("RN".equals(showType)) {
            buildRNPhotoFragment();
        }
    }

    private void buildRNPhotoFragment() {
        RNPicturesFragment rnPicturesFragment = new RNPicturesFragment();
        Bundle bundle = new Bundle();
        // Each extra is copied only when present, so a missing extra leaves its key out of the
        // arguments entirely instead of storing a default.
        if (getIntent().hasExtra(ExtraConstant.OBJECT_KEY)) {
            bundle.putSerializable(ExtraConstant.OBJECT_KEY, getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY));
        }
        if (getIntent().hasExtra(ExtraConstant.LIST_KEY)) {
            // Here LIST_KEY is forwarded as a list of strings, whereas the ADD path passes the
            // list read in onCreate.
            bundle.putStringArrayList(ExtraConstant.LIST_KEY, getIntent().getStringArrayListExtra(ExtraConstant.LIST_KEY));
        }
        if (getIntent().hasExtra(ExtraConstant.INT_KEY)) {
            bundle.putInt(ExtraConstant.INT_KEY, getIntent().getIntExtra(ExtraConstant.INT_KEY, 0));
        }
        rnPicturesFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, rnPicturesFragment).commit();
    }

    private void buildBrowsePicturesFragment() {
        // Looks for an existing fragment under the tag first, so when the fragment manager
        // restores one after recreation no second copy is added, and the field points at the
        // restored instance.
        browsePicturesFragment = (BrowsePicturesFragment) getSupportFragmentManager().findFragmentByTag(TAG_DRAFTS);
        if (browsePicturesFragment == null) {
            browsePicturesFragment = new BrowsePicturesFragment();
            // The fragment's finish callback is routed through onBackClick so the deletion list is
            // returned the same way as a back press.
            browsePicturesFragment.setOnfinishActivityLinister(new BrowsePicturesFragment.OnfinishActivityLinister() {
                @Override
                public void onfinishActivity() {
                    onBackClick(null);
                }
            });
            Bundle bundle = new Bundle();
            // INT_KEY is fixed to 1 for this mode, and the caller's INT_KEY value, or 0 if absent,
            // moves to INT_KEY1.
            bundle.putInt(ExtraConstant.INT_KEY, 1);
            bundle.putInt(ExtraConstant.INT_KEY1, getIntent().getIntExtra(ExtraConstant.INT_KEY, 0));
            bundle.putSerializable(ExtraConstant.LIST_KEY, imges);
            browsePicturesFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, browsePicturesFragment, TAG_DRAFTS).commit();
        }
    }

    private void buildDraftsFragment() {
        DraftsBrowsePicturesFragment draftsBrowsePicturesFragment = (DraftsBrowsePicturesFragment) getSupportFragmentManager().findFragmentByTag(TAG_DRAFTS);
        if (draftsBrowsePicturesFragment == null) {
            draftsBrowsePicturesFragment = new DraftsBrowsePicturesFragment();
            Bundle bundle = new Bundle();
            // Both extras are copied unconditionally, so a missing one is stored as null.
            bundle.putSerializable(ExtraConstant.MAP_KEY, getIntent().getSerializableExtra(ExtraConstant.MAP_KEY));
            bundle.putSerializable(ExtraConstant.OBJECT_KEY, getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY));
            draftsBrowsePicturesFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.content, draftsBrowsePicturesFragment, TAG_DRAFTS).commit();
        }
    }

    @Override
    public void onBackClick(View view) {
        // The field is set only by the ADD builder, so the DRAFT and RN screens leave without
        // setting a result here.
        if (browsePicturesFragment != null) {
            Intent intent = new Intent();
            intent.putExtra(ExtraConstant.LIST_KEY, browsePicturesFragment.getDelList());
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackClick(view);
    }

    @Override
    public void onBackPressed() {
        // setResult runs before the base handling so the result is in place before the activity
        // finishes.
        if (browsePicturesFragment != null) {
            Intent intent = new Intent();
            intent.putExtra(ExtraConstant.LIST_KEY, browsePicturesFragment.getDelList());
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }
}
