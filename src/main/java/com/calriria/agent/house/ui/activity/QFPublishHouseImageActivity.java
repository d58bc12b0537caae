/*
 * Lets an agent choose which floor-plan and interior photos of a listing to publish, then submits
 * the publish form and reacts to the server's status. Both photo grids use ImageAdapter over the
 * lists carried in roomDetail, so every tick or cover choice is written onto the shared picture
 * objects and later read back with getCheckedList. onCreate runs initData, initView and
 * initListener in that order, because each step reads what the previous one set up. Saving fills
 * roomForm from the selections, the comment map and the picked facilities, posts it, and then
 * opens one of three result dialogs. The success and already-published dialogs can open a web
 * preview, fetching its URL first when roomDetail lacks one.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.luck.picture.lib.tools.ScreenUtils;
import com.calriria.agent.common.base.BaseViewHolder;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.HouseModelWrapper;
import com.calriria.agent.house.bean.PublishRoomDto;
import com.calriria.agent.house.bean.PublishRoomForm;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.ReturnResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class QFPublishHouseImageActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private CheckBox cbLayout;
    private RecyclerView rvLayout;
    private CheckBox cbInner;
    private RecyclerView rvInterior;
    ImageAdapter layoutAdapter;
    ImageAdapter innerAdapter;
    /**
     * Source listing from the intent; its two picture lists are handed straight to the adapters,
     * so selection and cover flags land on these objects.
     */
    private PublishRoomDto roomDetail;
    /**
     * Comment key/value pairs from the intent, turned into evaluation entries on save.
     */
    private HashMap<String, String> houseCommentMap;
    /**
     * Request body for the publish call; publishHouse overwrites several of its fields just before
     * sending it.
     */
    private PublishRoomForm roomForm;
    /**
     * Appended to the success dialog's left button label.
     */
    private String fromReason;
    private boolean isSurveyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_publish_image);
        initData();
        initView();
        initListener();
    }

    /**
     * Reads all state from the launching intent; initView dereferences roomDetail right away, so
     * the OBJECT_KEY extra is required.
     */
    private void initData() {
        roomDetail = (PublishRoomDto)getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        roomForm = (PublishRoomForm)getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY1);
        houseCommentMap = (HashMap<String, String>)getIntent().getSerializableExtra("map_data");
        fromReason = getIntent().getStringExtra("fromReason");
    }

    private void initView() {
        ((TextView)findViewById(R.id.tvTopTitle)).setText("发布房源");
        cbLayout = (CheckBox)findViewById(R.id.cb_layout);
        rvLayout = (RecyclerView)findViewById(R.id.rv_layout);
        cbInner = (CheckBox)findViewById(R.id.cb_inner);
        rvInterior = (RecyclerView)findViewById(R.id.rv_interior);
        cbLayout.setOnCheckedChangeListener(this);
        cbInner.setOnCheckedChangeListener(this);
        final TextView btnSubmit = (TextView)findViewById(R.id.tvSubmit);
        btnSubmit.setVisibility(View.VISIBLE);
        btnSubmit.setOnClickListener(this);
        btnSubmit.setText("保存");
        // The adapters get roomDetail's own lists, not copies made here, so toggling an item
        // changes the DTO that getCheckedList later filters.
        layoutAdapter = new ImageAdapter(this, R.layout.house_item_comment_image_publish, roomDetail.publishLayoutPictureList,false,roomDetail.surveyHouse);
        rvLayout.setLayoutManager(new GridLayoutManager(this, 3));
        rvLayout.setAdapter(layoutAdapter);
        // Three columns spaced by 10dp, converted to pixels for the current screen density.
        rvLayout.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 10), false));

        innerAdapter = new ImageAdapter(this, R.layout.house_item_comment_image_publish, roomDetail.publishInteriorPictureList,true,roomDetail.surveyHouse);
        rvInterior.setLayoutManager(new GridLayoutManager(this, 3));
        rvInterior.setAdapter(innerAdapter);
        rvInterior.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 10), false));


        layoutAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                // Survey houses have a fixed photo set, so taps never change what is selected.
                if(roomDetail.surveyHouse){
                    return;
                }
                layoutAdapter.switchSelectedState(position);
            }
        });

        innerAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
                if(roomDetail.surveyHouse){
                    return;
                }
                innerAdapter.switchSelectedState(position);
            }
        });

        // Turning off change animations stops notifyItemChanged from cross-fading the tile each
        // time its check mark flips.
        RecyclerView.ItemAnimator animator = rvLayout.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }

        RecyclerView.ItemAnimator interiorAnimator = rvInterior.getItemAnimator();
        if (interiorAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) interiorAnimator).setSupportsChangeAnimations(false);
        }

        // Survey houses publish every photo and hide both select-all boxes; otherwise only the
        // floor-plan photos start selected, and interior photos keep the selected flags they
        // arrived with.
        if(roomDetail.surveyHouse){
            layoutAdapter.checkOrUnCheckAll(true);
            cbLayout.setVisibility(View.GONE);
            innerAdapter.checkOrUnCheckAll(true);
            cbInner.setVisibility(View.GONE);
        }else{
            // Ticked with its listener detached, so the explicit checkOrUnCheckAll on the next
            // line selects the layout items once.
            setCustomCheck(cbLayout, true);
            layoutAdapter.checkOrUnCheckAll(true);
        }
    }

    /**
     * Only the interior grid gets a long-click handler, so only interior photos can become the
     * cover. Items bound after this point get the handler; this is the normal case, because
     * RecyclerView binds during its first layout pass, after onCreate.
     */
    private void initListener() {
        innerAdapter.setOnItemLongClickListener(new ImageAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int position) {
                new AlertDialog.Builder(QFPublishHouseImageActivity.this)
                        .setItems(new CharSequence[]{"长按设置封面"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                setInnerCover(position);
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * Clears indexPicture on every interior item before setting it on the chosen one, so at most
     * one item carries the cover badge. With an empty list nothing is marked, but the grid is
     * still redrawn.
     */
    private void setInnerCover(int position){

        final List<PublishRoomDto.PublishPictureDto> publishPictureDtos=innerAdapter.getmObjects();
        if(!ArrayUtils.isEmpty(publishPictureDtos)){
            for (PublishRoomDto.PublishPictureDto publishPictureDto:publishPictureDtos){
                publishPictureDto.indexPicture=false;
            }
            publishPictureDtos.get(position).indexPicture=true;
        }
        innerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvSubmit) {
            publishHouse();
        }
    }

    /**
     * Runs only when verfiyData passes. It always does at present, because verfiyData returns
     * true.
     */
    private void publishHouse() {
        boolean pass = verfiyData();
        if (!pass) {
            return;
        }
        //房源评语
        List<PublishRoomDto.PublishEvaluationDto> publishEvaluationList = new ArrayList<>();
        // HashMap iteration order is unspecified, so evaluation entries are sent in no particular
        // order.
        for (Map.Entry<String, String> entry : houseCommentMap.entrySet()) {
            publishEvaluationList.add(new PublishRoomDto.PublishEvaluationDto(entry.getKey(), entry.getValue()));
        }
        roomForm.beEvaluationPerson = true;
        roomForm.publishEvaluationList = publishEvaluationList;
        //图片
        roomForm.publishLayoutPictureList = layoutAdapter.getCheckedList();
        roomForm.publishInteriorPictureList = innerAdapter.getCheckedList();
        //拼接房源配置
        if (roomForm.facilityList != null) {
            List<PublishRoomDto.PublishFacilityDto> facilityList = new ArrayList<>();
            for (PublishRoomDto.PublishFacilityDto facility : roomForm.facilityList) {
                if (facility.selected) {
                    facility.type = facility.facility;
                    facilityList.add(facility);
                }
            }
            roomForm.facilityList = facilityList;
        }
        doPublish();
    }

    /**
     * Posts roomForm as JSON and branches only on the status string; the Boolean payload is not
     * read.
     */
    private void doPublish() {
        AndroidNetworking.post(UrlConstant.PUBLISH_VALTAVAN_HOUSE)
                .addApplicationJsonBody(roomForm)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<Boolean>>() {
                }, new ParsedRequestListener<ReturnResult<Boolean>>() {
                    @Override
                    public void onResponse(ReturnResult<Boolean> response) {
                        // Only this branch posts FabuHouseFinish on EventBus, so other screens
                        // hear about a publish only when it succeeds.
                        if (TextUtils.equals(response.status, "C0000")) {
                            showSuccessDialog();
                            EventBus.getDefault().post(new EventMessage.FabuHouseFinish());
                        } else if (TextUtils.equals(response.status, "PUBLISHED")) {
                            showPublishedDialog();
                        } else if (TextUtils.equals(response.status, "IMAGE_DELETED")) {
                            showImageDeleteDialog();
                        } else {
                            // Any other status is passed to ReturnResult's own error display.
                            response.showError();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht("发布出现错误", getApplicationContext());
                    }
                });
    }

    /**
     * Opens the hybrid web route, passing the preview URL under STRING_KEY and the garden name
     * under STRING_KEY1 as a title.
     */
    private void goToValtavan(String url) {
        ARouter.getInstance().build("/hybrid/web").withString(ExtraConstant.STRING_KEY, url)
                .withString(ExtraConstant.STRING_KEY1, roomDetail.gardenName)
                .navigation();
    }

    /**
     * Asks the server for the preview URL of this room, identified by houseId, roomId and bizType,
     * with the source given as APP.
     */
    private void doQueryValtaVanUrl(final EasyDialog dialog) {
        AndroidNetworking.get(UrlConstant.PUBLISH_VALTAVAN_URL)
                .addQueryParameter("houseId", roomForm.houseId)
                .addQueryParameter("publishRoomId", roomForm.roomId)
                .addQueryParameter("houseStatus", roomForm.bizType)
                .addQueryParameter("source", "APP")
                .build()
                .getAsParsed(new TypeToken<ReturnResult<HouseModelWrapper.ValtaVanHouseUrl>>() {
                }, new ParsedRequestListener<ReturnResult<HouseModelWrapper.ValtaVanHouseUrl>>() {
                    @Override
                    public void onResponse(ReturnResult<HouseModelWrapper.ValtaVanHouseUrl> response) {
                        // Navigation needs a successful status, a result object and a non-empty
                        // extraNetUrl. Only then is the dialog dismissed and this screen finished.
                        if (response.isSucceed() && response.result != null && !TextUtils.isEmpty(response.result.extraNetUrl)) {
                            dialog.dismiss();
                            goToValtavan(response.result.extraNetUrl);
                            finish();
                        } else {
                            ToastHelper.ToastSht(getString(R.string.common_server_error), getApplication());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastHelper.ToastSht(getString(R.string.common_server_error), getApplication());
                    }
                });
    }

    /**
     * Non-cancellable dialog whose width is 75% of the screen; for example, on a 1080px-wide
     * screen the cast gives 810px.
     */
    private void showSuccessDialog() {
        final EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.house_dialog_publish)
                .setCancelable(false)
                .cancelTouchout(false)
                .widthpx((int) (com.blankj.utilcode.util.ScreenUtils.getScreenWidth() * 0.75)).build();
        ((ImageView)dialog.findView(R.id.im_house)).setImageResource(R.drawable.res_alert_success);
        ((TextView)dialog.findView(R.id.tv_title)).setText("发布成功");

        ((TextView)dialog.findView(R.id.tv_left)).setText("返回" + fromReason);
        dialog.findView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before finishing so the dialog is not left attached to a finishing
                // activity.
                dialog.dismiss();
                finish();
            }
        });
        ((TextView)dialog.findView(R.id.tv_right)).setText("查看效果");
        dialog.findView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A URL already in roomDetail is opened directly, with the dialog and screen left
                // in place; otherwise the URL is fetched, and that path closes both.
                if (!TextUtils.isEmpty(roomDetail.extraNetUrl)) {
                    goToValtavan(roomDetail.extraNetUrl);
                } else {
                    doQueryValtaVanUrl(dialog);
                }
            }
        });
        dialog.show();
    }

    /**
     * Same layout and buttons as the success dialog, but with the fail icon, a visible tip line,
     * and a left button that returns to the listing list.
     */
    private void showPublishedDialog() {
        final EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.house_dialog_publish)
                .setCancelable(false)
                .cancelTouchout(false)
                .widthpx((int) (com.blankj.utilcode.util.ScreenUtils.getScreenWidth() * 0.75)).build();

        ((ImageView)dialog.findView(R.id.im_house)).setImageResource(R.drawable.res_alert_fail);
        ((TextView)dialog.findView(R.id.tv_title)).setText("发布失败");
        dialog.findView(R.id.tv_tip).setVisibility(View.VISIBLE);
        ((TextView)dialog.findView(R.id.tv_tip)).setText("房源已被抢先发布");

        ((TextView)dialog.findView(R.id.tv_left)).setText("返回发房列表");
        dialog.findView(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        ((TextView)dialog.findView(R.id.tv_right)).setText("查看效果");
        dialog.findView(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(roomDetail.extraNetUrl)) {
                    goToValtavan(roomDetail.extraNetUrl);
                } else {
                    doQueryValtaVanUrl(dialog);
                }
            }
        });
        dialog.show();
    }

    /**
     * The only result dialog that skips setCancelable(false) and cancelTouchout(false). It hides
     * the container that holds the left button, leaving just the icon, the title and the tip.
     */
    private void showImageDeleteDialog() {
        final EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.house_dialog_publish)
                .widthpx((int) (com.blankj.utilcode.util.ScreenUtils.getScreenWidth() * 0.75)).build();

        ((ImageView)dialog.findView(R.id.im_house)).setImageResource(R.drawable.res_alert_fail);
        ((TextView)dialog.findView(R.id.tv_title)).setText("发布失败");
        dialog.findView(R.id.tv_tip).setVisibility(View.VISIBLE);
        ((TextView)dialog.findView(R.id.tv_tip)).setText("房源图片被删除，不满足发房要求");

        ((ViewGroup)dialog.findView(R.id.tv_left).getParent()).setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Returns true unconditionally, so publishHouse always goes on to build and send the form.
     */
    private boolean verfiyData() {
        return true;
    }

    /**
     * Removes the listener while calling setChecked, so changing the box from code does not run
     * onCheckedChanged and re-select every item.
     */
    private void setCustomCheck(CheckBox allCheck, boolean check) {
        allCheck.setOnCheckedChangeListener(null);
        allCheck.setChecked(check);
        allCheck.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        // Only cb_layout and cb_inner are registered with this listener, so any other id here is
        // treated as the interior box.
        if (id == R.id.cb_layout) {
            layoutAdapter.checkOrUnCheckAll(isChecked);
        } else {
            innerAdapter.checkOrUnCheckAll(isChecked);
        }
    }

    /**
     * Grid adapter for one photo group. The selection and cover state lives on the picture objects
     * themselves, and inner and surveyHouse only change how tiles are drawn.
     */
    public static class ImageAdapter extends RecyclerViewBaseAdapter<PublishRoomDto.PublishPictureDto> {

        /**
         * When true, the picture-type label is shown on each tile.
         */
        private boolean inner;
        /**
         * When true, the check mark is hidden, matching the activity's rule that survey photos are
         * all published.
         */
        private boolean surveyHouse;

        public void setOnItemLongClickListener(OnItemLongClickListener mOnItemLongClickListener) {
            this.mOnItemLongClickListener = mOnItemLongClickListener;
        }

        private OnItemLongClickListener mOnItemLongClickListener;


        public ImageAdapter(Context mContext, int mLayoutId, List<PublishRoomDto.PublishPictureDto> mObjects, boolean inner,boolean surveyHouse) {
            super(mContext, mLayoutId, mObjects);
            this.inner = inner;
            this.surveyHouse = surveyHouse;
        }

        /**
         * Flips one item's selected flag and rebinds only that tile, which is cheaper than
         * refreshing the whole grid.
         */
        public void switchSelectedState(int postion) {
            PublishRoomDto.PublishPictureDto info = getItem(postion);
            info.selected = !info.selected;
            notifyItemChanged(postion);
        }

        /**
         * Builds a new list of the selected items in adapter order; for a null or empty backing
         * list it returns an empty list.
         */
        public List<PublishRoomDto.PublishPictureDto> getCheckedList() {
            if (mObjects == null || mObjects.size() == 0) {
                return new ArrayList<PublishRoomDto.PublishPictureDto>();
            }
            ArrayList<PublishRoomDto.PublishPictureDto> checkedResult = new ArrayList<PublishRoomDto.PublishPictureDto>();
            for (PublishRoomDto.PublishPictureDto model : mObjects) {
                if (model.selected) {
                    checkedResult.add(model);
                }
            }
            return checkedResult;
        }

        /**
         * Sets every item's flag to the same value. It returns early on an empty list, so no
         * refresh is requested.
         */
        public void checkOrUnCheckAll(boolean select) {
            if (mObjects == null || mObjects.size() == 0) {
                return;
            }
            for (PublishRoomDto.PublishPictureDto model : mObjects) {
                model.selected = select;
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindItemHolder(BaseViewHolder holder, int position) {
            PublishRoomDto.PublishPictureDto item = getItem(position);
            ImageView checkedImg = holder.getView(R.id.im_checked);
            // Survey tiles show no check mark at all. Other tiles show the pressed or normal
            // circle depending on the item's selected flag.
            if(surveyHouse){
                checkedImg.setVisibility(View.GONE);
            }else{
                checkedImg.setVisibility(View.VISIBLE);
                checkedImg.setImageResource(item.selected ? R.drawable.res_circle_checkbox_press : R.drawable.res_circle_checkbox_normal_white);
            }
            // Loads the thumbnail, showing a default image while loading and an error image if the
            // load fails.
            ImageLoaderUtil.getInstance().loadImage(
                    new ImageLoaderOptions.Builder(holder.getView(R.id.image), item.thumbnail)
                            .error(R.drawable.res_image_error)
                            .placeholder(R.drawable.res_image_default)
                            .build());

            holder.setVisible(R.id.tv_type,inner);
            holder.setText(R.id.tv_type, item.pictureTypeDesc);
            // The cover badge follows indexPicture, which setInnerCover keeps unique within the
            // interior list.
            holder.getView(R.id.tv_cover).setVisibility(item.indexPicture?View.VISIBLE:View.GONE);
            // The long-click handler is attached at bind time only when a listener is already
            // registered; a listener set later reaches only tiles bound after it.
            if(mOnItemLongClickListener!=null){
                holder.getView(R.id.image).setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Reads the holder's current position when the click happens, so the index
                        // stays right even if items moved after this bind.
                        int position = holder.getLayoutPosition();
                        mOnItemLongClickListener.onItemLongClick(position);
                        // Returning true consumes the long press, so the tile's normal click
                        // toggle does not also fire.
                        return true;
                    }
                });
            }
        }
        public interface OnItemLongClickListener {
            void onItemLongClick(int position);
        }
    }
}
