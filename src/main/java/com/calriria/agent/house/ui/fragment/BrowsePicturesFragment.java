/*
 * Full-screen picture browser with two modes read from the arguments. In ADDPIC mode the top-right
 * button removes the current picture and records it for the host. In SYSADDPIC mode it toggles
 * selection of the current picture and updates a count label. Everything is set up in
 * onQFViewPrepared, after the base class has created the pager and adapter. onPageSelected then
 * keeps index, the "n/total" title and the top-right icon in step with the visible page. The host
 * reads getDelList and is told through OnfinishActivityLinister when the last picture is deleted.
 */
package com.calriria.agent.house.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.EasyViewUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.RoomTypeUploadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * 浏览图片
 */

public class BrowsePicturesFragment extends BrowsePicturesBaseFragment implements ViewPager.OnPageChangeListener {

    /**
     * The default 0 matches neither mode, so with no INT_KEY argument the button does nothing and
     * the icon is never set.
     */
    private int type = 0;
    public static final int ADDPIC = 1;
    public static final int SYSADDPIC = 2;
    TextView title, complete;
    ImageView iv_topRight;
    OnfinishActivityLinister linister;
    /**
     * Position of the visible page, starting from INT_KEY1 and updated by onPageSelected; both the
     * button and the icon logic read it.
     */
    int index = 0;
    ArrayList<ImageProvider> arrayList;
    /**
     * Pictures selected in SYSADDPIC mode; its size is shown in the complete label.
     */
    ArrayList<ImageProvider> addList = new ArrayList<>();
    /**
     * The comparator in getDelList casts these entries to Integer, so only Integer values may be
     * added.
     */
    ArrayList delList = new ArrayList();

    @Override
    public int getResourceId() {
        return R.layout.house_fragment_browse_pictures;
    }

    @Override
    public void onQFViewPrepared(View view, Bundle savedInstanceState) {
        super.onQFViewPrepared(view, savedInstanceState);
        type = getArguments().getInt(ExtraConstant.INT_KEY);
        index = getArguments().getInt(ExtraConstant.INT_KEY1);
        // In SYSADDPIC mode every entry is cast to RoomTypeUploadItem, and deletePic casts adapter
        // items the same way.
        arrayList = (ArrayList<ImageProvider>) getArguments().getSerializable(ExtraConstant.LIST_KEY);
        title = EasyViewUtil.findViewById(view, R.id.title);
        complete = EasyViewUtil.findViewById(view, R.id.complete);
        iv_topRight = EasyViewUtil.findViewById(view, R.id.iv_topRight);
        viewpager.addOnPageChangeListener(this);
        iv_topRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case ADDPIC://添加图片
                        deletePic(index);
                        break;
                    case SYSADDPIC://系统添加图片
                        RoomTypeUploadItem image = (RoomTypeUploadItem) arrayList.get(index);
                        // The flag is stored on the item itself, so showTopRightImage shows the
                        // right checkbox when the user pages back to it.
                        image.setIscheck(!image.isIscheck());
                        if (image.isIscheck()) {//被选中
                            addList.add(image);
                            iv_topRight.setImageResource(R.drawable.res_circle_checkbox_press);
                        } else {
                            addList.remove(image);
                            iv_topRight.setImageResource(R.drawable.res_circle_checkbox_normal_grey);
                        }
                        complete.setText(String.format(Locale.CHINA, getString(R.string.house_pic_compelet), addList.size()));
                        break;
                }
            }
        });
        // Items must be in the adapter before the title reads getCount and before setCurrentItem
        // moves to index.
        adapter.addItems(arrayList);
        title.setText(String.format(Locale.CHINA, getString(R.string.house_pic_page), index + 1, adapter.getCount()));
        viewpager.setCurrentItem(index);
        showTopRightImage();

    }

    private void showTopRightImage() {
        switch (type) {
            case ADDPIC://添加图片
                iv_topRight.setImageResource(R.drawable.res_del_pic);
                break;
            case SYSADDPIC://系统添加图片
                RoomTypeUploadItem image = (RoomTypeUploadItem) arrayList.get(index);
                iv_topRight.setImageResource(image.isIscheck() ? R.drawable.res_circle_checkbox_press : R.drawable.res_circle_checkbox_normal_grey);
                break;
        }
    }

    private void deletePic(int index) {
        // Removes the item's `what` value, then the item, then updates the title. With 3 pictures,
        // deleting index 2 leaves 2 and shows "2/2" because index is not below the count; deleting
        // index 0 shows "1/2".
        viewpager.removeView(viewpager.getChildAt(index));
        //获得删除的item的描述信息
        RoomTypeUploadItem item = (RoomTypeUploadItem) adapter.getItem(index);
        delList.add(item.what);
        adapter.removeItem(index);
        viewpager.setCurrentItem(index);
        title.setText(String.format(Locale.CHINA, "%1$d/%2$d", index >= adapter.getCount() ? adapter.getCount() : index + 1, adapter.getCount()));
        // Once no pictures remain, the host is asked to finish, but only if a listener was set.
        if (adapter.getCount() == 0) {
            if (linister != null) {
                linister.onfinishActivity();
            }
        }
    }

    /**
     * 接收监听器，在fragment中调用
     */
    public OnfinishActivityLinister setOnfinishActivityLinister(OnfinishActivityLinister linister) {
        // Returns the listener that was just stored.
        return this.linister = linister;
    }

    /**
     * 返回结束acivity
     */
    public interface OnfinishActivityLinister {
        void onfinishActivity();
    }

    /**
     * 返回删除队列
     */
    public ArrayList getDelList() {
        //倒序排列
        Collections.sort(delList, new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o2 - o1;
            }
        });
        return delList;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        BrowsePicturesFragment.this.index = position;
        // The title is 1-based, so page 0 of 5 shows "1/5".
        title.setText(String.format(Locale.CHINA, "%1$d/%2$d", BrowsePicturesFragment.this.index + 1, adapter.getCount()));
        showTopRightImage();

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is attached in onQFViewPrepared and detached here, when the fragment is
        // destroyed.
        viewpager.removeOnPageChangeListener(this);
    }


}
