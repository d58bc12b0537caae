/*
 * Base for a swipeable picture viewer. It inflates the layout named by getResourceId, binds a
 * ViewPager to a QFHouseBrowsePicturesPagerAdapter and exposes two hooks for subclasses.
 * onQFViewCreated runs before the pager is set up. onQFViewPrepared runs after it, either at once
 * or, when storage permissions must be requested, from the permission-result callback.
 */
package com.calriria.agent.house.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calriria.agent.common.base.BaseFragment;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseBrowsePicturesPagerAdapter;

/**
 * 浏览图片主类
 */
public class BrowsePicturesBaseFragment extends BaseFragment {


    ViewPager viewpager;
    QFHouseBrowsePicturesPagerAdapter adapter;
    /**
     * Requested together under request code 321, which onRequestPermissionsResult matches.
     */
    private String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};



    /**
     * Subclasses override this to choose their layout, which must contain banner_viewpager.
     */
    public int getResourceId() {
        return R.layout.house_simple_fragment_browse_pictures;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before viewpager and adapter are assigned, so an override must not touch either of
        // them.
        onQFViewCreated(view,savedInstanceState);
        viewpager = EasyViewUtil.findViewById(view, R.id.banner_viewpager);

        adapter = new QFHouseBrowsePicturesPagerAdapter(getContext());
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        //判断是否有写入权限、读取权限
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is made only when both permissions are missing; if either is granted,
            // onQFViewPrepared runs directly. When a request is made, onQFViewPrepared is
            // called from onRequestPermissionsResult.
            requestPermissions(permissions, 321);
        } else {
            onQFViewPrepared(view,savedInstanceState);
        }
    }

    public void onQFViewCreated(View view, Bundle savedInstanceState) {

    }

    public void onQFViewPrepared(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, perms, grantResults);
        // Runs whatever the grant results are. savedInstanceState is passed as null on this path,
        // and nothing happens if the view is already gone.
        if (requestCode == 321 && getView() != null) {
            onQFViewPrepared(getView(), null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getResourceId(), container, false);
    }
}
