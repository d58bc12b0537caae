/*
 * Shows a ranked table of per-subordinate counts for a date range and can save the same table as a
 * JPEG image. Start-up reads the range from the intent, builds the header, then requests the child
 * organisation list; only that request's callback starts the table request, because the director
 * and vice-president filters need the first child's id. The table request feeds quantifyList, the
 * measured column widths and a new ScrollAdapter, which `setQuantifyViewData` draws from. Changing
 * the date (through an EventBus event) or the NEW/TOTAL tab reruns the table request, and the
 * share button rebuilds the table in a separate layout on a worker thread.
 */
package com.calriria.agent.core.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.FileAccessor;
import com.calriria.agent.common.util.ScreenCaptureHelper;
import com.calriria.agent.common.util.ThreadManager;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.common.widget.BottomView;
import com.calriria.agent.core.R;
import com.calriria.agent.core.bean.QuantifyNextBean;
import com.calriria.agent.core.util.QuantifyUtil;
import com.calriria.agent.core.widget.CHScrollView;
import com.calriria.agent.service.bean.OrgBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.PositionFlagEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * `headerScroll`, `mHScrollViews` and `self` are not declared here, so they come from
 * QuantifyBaseActivity; the header scroll view is added to that list first, so it sits at index 0.
 */
public class QuantifyNextdataActivity extends QuantifyBaseActivity implements View.OnClickListener {
    private TextView tvTime;
    private TextView tvNewadd;
    private TextView tvTotal;
    private TextView tvIndex;
    private TextView tvName;
    private TextView tvTuo;
    private TextView tvKan;
    private TextView tvWeihu;
    private TextView tvYao;
    private TextView tvWeituo;
    private TextView tvZhan;
    private TextView tvKe;
    private TextView tvDai;
    private TextView tvJin;
    private ListView lvData;
    private BottomView bottomView;
    private LinearLayout llData;
    private LinearLayout llEmpty;

    /**
     * Holds the current range (`begin`, `end`) and `desc`; an empty `desc` selects the smaller
     * 12sp time label, otherwise 15sp. It is replaced on each date-change event.
     */
    CommonModelWrapper.QuantifyDate date;
    /**
     * Raw intent extras, used only to build the first `date`; later date changes do not update
     * them.
     */
    String startDateStr;
    String endDateStr;

    /**
     * Starts as NEW, so the first load uses the NEW url and shows the `tvJin` column; only the two
     * tab clicks change it.
     */
    public QuantifyType type = QuantifyType.NEW;
    String orgId;
    /**
     * `areaId`, `regionId` and `cityCuId` stay null until the org-list callback fills the one
     * matching the user's role; the table request sends that one.
     */
    String areaId = null;
    String regionId = null;
    String cityCuId = null;

    /**
     * Shared by the on-screen adapter rows and the share image; null after an empty or failed
     * load.
     */
    List<QuantifyNextBean> quantifyList;

    /**
     * Pixel widths of the index and name columns, set after the first successful load's layout
     * pass; they stay 0 before that, so a share image made earlier gets zero-width columns.
     */
    int indexWidth;
    int nameWidth;

    public enum QuantifyType {
        NEW, TOTAL
    }

    /**
     * EventBus registration must come before any date change can arrive, and `initView` must run
     * before `getOrgData`, because its callback writes to the views found there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quantify_nextdata);
        EventBus.getDefault().register(this);
        getIntentData();
        initView();
        getOrgData();
    }

    /**
     * Unregistering here pairs with the register in `onCreate`, so date events stop reaching a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getIntentData() {
        startDateStr = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        endDateStr = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        date = new CommonModelWrapper.QuantifyDate(startDateStr, endDateStr);
        // The logged-in user's org id is the parent for the org-list query and the filter for
        // agent and store-manager tables.
        orgId = ServiceComponentUtil.getLoginUser().orgId;
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tvTopTitle);
        tvTitle.setVisibility(View.VISIBLE);
        TextView shareTxt = (TextView) findViewById(R.id.btnSubmit);
        shareTxt.setText("生成图片");
        findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
        findViewById(R.id.btnSubmit).setOnClickListener(this);    //生成图片
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvNewadd = (TextView) findViewById(R.id.tv_new_add);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvIndex = (TextView) findViewById(R.id.tv_index);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTuo = (TextView) findViewById(R.id.tv_tuo);
        tvKan = (TextView) findViewById(R.id.tv_kan);
        tvWeihu = (TextView) findViewById(R.id.tv_weihu);
        tvYao = (TextView) findViewById(R.id.tv_yao);
        tvWeituo = (TextView) findViewById(R.id.tv_weituo);
        tvZhan = (TextView) findViewById(R.id.tv_zhan);
        tvKe = (TextView) findViewById(R.id.tv_ke);
        tvDai = (TextView) findViewById(R.id.tv_dai);
        tvJin = (TextView) findViewById(R.id.tv_jin);
        // `type` is always NEW at this point, so this branch shows the `tvJin` header; the tab
        // handlers toggle it later.
        if (type == QuantifyType.NEW) {
            tvJin.setVisibility(View.VISIBLE);
        } else {
            tvJin.setVisibility(View.GONE);
        }

        llData = (LinearLayout) findViewById(R.id.ll_data);
        lvData = (ListView) findViewById(R.id.lv_data);
        llEmpty = (LinearLayout) findViewById(R.id.ll_empty);

        tvNewadd.setOnClickListener(this);
        tvTotal.setOnClickListener(this);
        tvTime.setOnClickListener(this);

        // Registers the header's horizontal scroller first, so index 0 of `mHScrollViews` is the
        // header and row scrollers follow it.
        headerScroll = (CHScrollView) findViewById(R.id.item_scroll);
        mHScrollViews.add(headerScroll);

        // Role decides the page title and name-column header; a role not listed here (such as
        // AGENT) keeps the layout's default texts.
        String positionFlag = ServiceComponentUtil.getPositionFlag();
        if (TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), positionFlag)) {
            tvTitle.setText("经纪人量化");
            tvName.setText("经纪人");
        } else if (TextUtils.equals(PositionFlagEnum.DIRECTOR.name(), positionFlag)) {
            tvTitle.setText("分店量化");
            tvName.setText("分店");
        } else if (TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(), positionFlag)) {
            tvTitle.setText("片区量化");
            tvName.setText("片区");
        } else if (TextUtils.equals(PositionFlagEnum.GENERALMANAGER.name(), positionFlag)) {
            tvTitle.setText("大区量化");
            tvName.setText("大区");
        }

        // The same label formatting and size rule are repeated in `getQuantifyData` and `savePic`,
        // so all three show the same date text.
        QuantifyUtil.formatQuantifyDate(tvTime, date);
        if (TextUtils.isEmpty(date.desc)) {
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }

    }

    //查询下级组织列表
    private void getOrgData() {
        // Fetches the user's child organisations; for DIRECTOR and VICEPRISIDENT it narrows them
        // to one second type, and other roles send only `parentId`.
        QFBaseOkhttpRequest<CommonModelWrapper.ItemPageMode<OrgBean>> request = new QFBaseOkhttpRequest<CommonModelWrapper.ItemPageMode<OrgBean>>(this, UrlConstant.QUERY_ORG_PAGE) {
            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<OrgBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("parentId", orgId);
                String positionFlag = ServiceComponentUtil.getPositionFlag();
                if (TextUtils.equals(PositionFlagEnum.DIRECTOR.name(), positionFlag)) {
                    parms.put("secondTypes", "AGENT_BIZAREA");
                } else if (TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(), positionFlag)) {
                    parms.put("secondTypes", "AGENT_REGION");
                }
                return parms;
            }

            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            protected void onNormalResult(ReturnResult<CommonModelWrapper.ItemPageMode<OrgBean>> data) {
                final String positionFlag = ServiceComponentUtil.getPositionFlag();
                if (data != null && data.result != null && !ArrayUtils.isEmpty(data.result.items) && data.result.items.get(0) != null) {
                    if (TextUtils.equals(PositionFlagEnum.DIRECTOR.name(), positionFlag)) {
                        areaId = data.result.items.get(0).id;
                    } else if (TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(), positionFlag)) {
                        regionId = data.result.items.get(0).id;
                    }
                }
                if (TextUtils.equals(PositionFlagEnum.GENERALMANAGER.name(), positionFlag)) {
                    cityCuId = ServiceComponentUtil.getLoginUser().cuid;
                }
                // Called whatever the org response held, so the table request always follows; if
                // nothing matched, the role's id parameter goes out as null.
                getQuantifyData();
            }
        };
        request.execute();
    }

    /**
     * Loads the table for the current `type` and `date`; it is called from the org callback, the
     * tab clicks and date events.
     */
    private void getQuantifyData() {
        QuantifyUtil.formatQuantifyDate(tvTime, date);
        if (TextUtils.isEmpty(date.desc)) {
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        String url = null;
        // The url depends only on `type`; since `type` is always NEW or TOTAL, one branch is
        // always taken.
        if (type == QuantifyType.NEW) {
            url = UrlConstant.HOUSE_BUSINESS_DETAIL_DATA;
        } else if (type == QuantifyType.TOTAL) {
            url = UrlConstant.HOUSE_BUSINESS_TOTAL_DETAIL_DATA;
        }

        QFBaseOkhttpRequest<List<QuantifyNextBean>> request = new QFBaseOkhttpRequest<List<QuantifyNextBean>>(this, url) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<QuantifyNextBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                // Asks for page 1 with a page size of 999, so everything comes in one response and
                // the list has no paging.
                params.put("page", "1");
                params.put("pageSize", "999");
                params.put("startDate", date.begin);
                params.put("endDate", date.end);
                String positionFlag = ServiceComponentUtil.getPositionFlag();
                // Exactly one id filter is sent per role: `orgId` for AGENT and STOREMANAGER,
                // `areaId` for DIRECTOR, `regionId` for VICEPRISIDENT, `cityCuId` for
                // GENERALMANAGER.
                if (TextUtils.equals(PositionFlagEnum.AGENT.name(), positionFlag)) {
                    params.put("orgId", orgId);
                }
                if (TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), positionFlag)) {
                    params.put("orgId", orgId);
                } else if (TextUtils.equals(PositionFlagEnum.DIRECTOR.name(), positionFlag)) {
                    params.put("areaId", areaId);
                } else if (TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(), positionFlag)) {
                    params.put("regionId", regionId);
                } else if (TextUtils.equals(PositionFlagEnum.GENERALMANAGER.name(), positionFlag)) {
                    params.put("cityCuId", cityCuId);
                }
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<QuantifyNextBean>> data) {
                // Skips view updates when the response arrives after the user has left the screen.
                if (isFinishing()) {
                    return;
                }
                // An empty or failed result shows the empty view and clears quantifyList, so the
                // share image draws no rows.
                if (data.isSucceed() && data.result != null && !ArrayUtils.isEmpty(data.result)) {
                    lvData.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                    quantifyList = data.result;

                    // Finds the longest display name by character count so the name column can fit
                    // it; a strict `>` keeps the first of equal lengths. For example, "Li", "Wang"
                    // and "Zhao" give "Wang".
                    String maxName = "";
                    for (int i = 0; i < quantifyList.size(); i++) {
                        QuantifyNextBean quantifyNextBean = quantifyList.get(i);
                        String positionFlag = ServiceComponentUtil.getPositionFlag();
                        if (TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), positionFlag)) {
                            if (quantifyNextBean.name.length() > maxName.length()) {
                                maxName = quantifyNextBean.name;
                            }
                        } else if (TextUtils.equals(PositionFlagEnum.DIRECTOR.name(), positionFlag)) {
                            if (quantifyNextBean.orgName.length() > maxName.length()) {
                                maxName = quantifyNextBean.orgName;
                            }
                        } else if (TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(), positionFlag)) {
                            if (quantifyNextBean.orgName.length() > maxName.length()) {
                                maxName = quantifyNextBean.orgName;
                            }
                        } else if (TextUtils.equals(PositionFlagEnum.GENERALMANAGER.name(), positionFlag)) {
                            if (quantifyNextBean.orgName.length() > maxName.length()) {
                                maxName = quantifyNextBean.orgName;
                            }
                        }
                    }
                    // An off-screen TextView at the row text size, measured with a spec of 0
                    // (unspecified), gives the natural pixel width of the longest name.
                    final TextView textView = new TextView(self);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(layoutParams);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setText(maxName);
                    textView.measure(0, 0);
                    // Posting to `tvTuo` defers the work until after layout, so the header's
                    // `tvIndex` and `tvTuo` have real measured widths to copy.
                    tvTuo.post(new Runnable() {
                        @Override
                        public void run() {
                            indexWidth = tvIndex.getMeasuredWidth();
                            // Adds 10 px of slack to the name width; for example, a 96 px name
                            // gives a 106 px column for the header and every row.
                            nameWidth = textView.getMeasuredWidth() + 10;
                            // The header `tvTuo` width is the base width for every count column;
                            // rows then add 36dp in `setQuantifyViewData`.
                            int dataWidth = tvTuo.getMeasuredWidth();

                            tvName.setWidth(nameWidth);
                            ScrollAdapter adapter = new ScrollAdapter(quantifyList, dataWidth);
                            lvData.setAdapter(adapter);

                            // After each layout pass, copies the header's horizontal offset to
                            // every registered row scroller (from index 1), so rows stay lined up
                            // with the header.
                            headerScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                @SuppressWarnings("deprecation")
                                public void onGlobalLayout() {
                                    if (mHScrollViews != null && !mHScrollViews.isEmpty()) {
                                        int scrollX = headerScroll.getScrollX();
                                        for (int i = 1; i < mHScrollViews.size(); i++) {
                                            mHScrollViews.get(i).scrollTo(scrollX, 0);
                                        }
                                    }
                                }
                            });
                        }
                    });

                } else {
                    quantifyList = null;
                    lvData.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                }
            }
        };
        request.execute();
    }

    @Override
    public void onClick(View v) {
        // The date picker does not return a value here; the new range comes back through
        // `onEventMainThread`.
        int id = v.getId();
        if (id == R.id.tv_time) {
            QuantifyUtil.gotoChangeQuantifyDate(this, date);
        } else if (id == R.id.tv_new_add) {
            // Returning when the tab is already selected avoids a repeat request; otherwise it
            // swaps the highlight colours, shows or hides the `tvJin` header and reloads.
            if (type == QuantifyType.NEW) {
                return;
            }
            tvNewadd.setTextColor(getResources().getColor(R.color.res_color_FF9933));
            tvTotal.setTextColor(getResources().getColor(R.color.res_color_33));
            type = QuantifyType.NEW;
            tvJin.setVisibility(View.VISIBLE);
            getQuantifyData();
        } else if (id == R.id.tv_total) {
            if (type == QuantifyType.TOTAL) {
                return;
            }
            tvNewadd.setTextColor(getResources().getColor(R.color.res_color_33));
            tvTotal.setTextColor(getResources().getColor(R.color.res_color_FF9933));
            type = QuantifyType.TOTAL;
            tvJin.setVisibility(View.GONE);
            getQuantifyData();
        } else if (id == R.id.btnSubmit) {
            //生成图片
            UmengAnalysisUtil.onEvent(getApplicationContext(), "Quantization_Save_pic");
            saveScreenCapture();
        }
    }

    //截图保存
    private void saveScreenCapture() {
        // Building and encoding the bitmap runs on the shared thread pool, keeping the UI thread
        // free; the returned File is not used here.
        ThreadManager.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                savePic();
            }
        });
    }

    /**
     * Builds a separate view tree from the share layout (never attached to the window), fills it
     * with the current state and every list row, and writes it as a JPEG.
     */
    private File savePic() {
        View view = View.inflate(self, R.layout.view_quantify_nextdata_share, null);
        String positionFlag = ServiceComponentUtil.getPositionFlag();
        if (TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), positionFlag)) {
            ((TextView) view.findViewById(R.id.tvTopTitle)).setText("经纪人量化");
        } else if (TextUtils.equals(PositionFlagEnum.DIRECTOR.name(), positionFlag)) {
            ((TextView) view.findViewById(R.id.tvTopTitle)).setText("分店量化");
        } else if (TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(), positionFlag)) {
            ((TextView) view.findViewById(R.id.tvTopTitle)).setText("片区量化");
        } else if (TextUtils.equals(PositionFlagEnum.GENERALMANAGER.name(), positionFlag)) {
            ((TextView) view.findViewById(R.id.tvTopTitle)).setText("大区量化");
        }
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView tvNewadd = (TextView) view.findViewById(R.id.tv_new_add);
        TextView tvTotal = (TextView) view.findViewById(R.id.tv_total);
        TextView tvJinShare = (TextView) view.findViewById(R.id.tv_jin);

        QuantifyUtil.formatQuantifyDate(tvTime, date);
        if (TextUtils.isEmpty(date.desc)) {
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            tvTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        // Repeats the on-screen tab highlight and `tvJin` visibility for the current `type`, so
        // the image matches the screen.
        if (type == QuantifyType.NEW) {
            tvNewadd.setTextColor(getResources().getColor(R.color.res_color_FF9933));
            tvTotal.setTextColor(getResources().getColor(R.color.res_color_33));
            tvJinShare.setVisibility(View.VISIBLE);
        } else {
            tvNewadd.setTextColor(getResources().getColor(R.color.res_color_33));
            tvTotal.setTextColor(getResources().getColor(R.color.res_color_FF9933));
            tvJinShare.setVisibility(View.GONE);
        }

        TextView tvNameTitle = (TextView) view.findViewById(R.id.tv_name);
        TextView tvTuoTitle = (TextView) view.findViewById(R.id.tv_tuo);
        // Measured without constraints because this view is never laid out; its natural width is
        // the base for the image's count columns, which may differ from the on-screen `dataWidth`.
        tvTuoTitle.measure(0, 0);

        LinearLayout llData = (LinearLayout) view.findViewById(R.id.ll_data);
        int dataWidth = tvTuoTitle.getMeasuredWidth();

        // Reuses the on-screen `nameWidth`, so the image's name column fits the longest name from
        // the last successful load.
        tvNameTitle.setWidth(nameWidth);
        // With an empty or null list the image has only the header rows; each list item adds one
        // inflated row to `llData`.
        if (quantifyList != null && !quantifyList.isEmpty()) {
            for (int i = 0; i < quantifyList.size(); i++) {
                View dataView = View.inflate(self, R.layout.item_quantify_nextdata_share, null);
                TextView tvIndex = (TextView) dataView.findViewById(R.id.tv_index);
                TextView tvName = (TextView) dataView.findViewById(R.id.tv_name);
                TextView tvTuo = (TextView) dataView.findViewById(R.id.tv_tuo);
                TextView tvKan = (TextView) dataView.findViewById(R.id.tv_kan);
                TextView tvWeihu = (TextView) dataView.findViewById(R.id.tv_weihu);
                TextView tvYao = (TextView) dataView.findViewById(R.id.tv_yao);
                TextView tvWeituo = (TextView) dataView.findViewById(R.id.tv_weituo);
                TextView tvzhan = (TextView) dataView.findViewById(R.id.tv_zhan);
                TextView tvKe = (TextView) dataView.findViewById(R.id.tv_ke);
                TextView tvDai = (TextView) dataView.findViewById(R.id.tv_dai);
                TextView tvJin = (TextView) dataView.findViewById(R.id.tv_jin);

                setQuantifyViewData(i, dataWidth, tvIndex, tvName, tvTuo, tvKan, tvWeihu, tvYao, tvWeituo, tvzhan, tvKe, tvDai, tvJin);
                llData.addView(dataView);
            }
        }
        // A millisecond-timestamp file name in the quantify directory, so each save gives a new
        // file.
        final String filePath = FileAccessor.QUANTIFY_DIR + File.separator + System.currentTimeMillis() + ".jpg";
        final File file = new File(filePath);
        final Bitmap bitmap = ScreenCaptureHelper.generateBitmap(self, view);
        BitmapHelper2.savePic(bitmap, file);
        // The toast and the media-library notice touch the UI and system, so they are posted back
        // to the main thread after the file is written.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.ToastLg("保存成功", self);
                BitmapHelper2.notificationSysLibrary(self, filePath);
            }
        });
        return file;
    }

    /**
     * Delivered on the main thread because it updates views; it keeps the current `type` and
     * reloads with the new range.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ChangeQuantifyDateEvent event) {
        date = new CommonModelWrapper.QuantifyDate(event.startDate, event.endDate);
        getQuantifyData();
    }

    /**
     * List adapter for the on-screen table; it holds the list and the base data width it was built
     * with, and a new one is set on every successful load.
     */
    class ScrollAdapter extends BaseAdapter {
        List<QuantifyNextBean> quantifyList;
        int dataWidth;

        public ScrollAdapter(List<QuantifyNextBean> quantifyList, int dataWidth) {
            this.quantifyList = quantifyList;
            this.dataWidth = dataWidth;
        }

        @Override
        public int getCount() {
            return quantifyList.size();
        }

        @Override
        public Object getItem(int position) {
            return quantifyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through `Holder` tags, so rows are inflated only when the ListView has
         * none to recycle.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(QuantifyNextdataActivity.this).inflate(R.layout.item_quantify_nextdata, null);
                holder = new Holder();
                holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_index);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvTuo = (TextView) convertView.findViewById(R.id.tv_tuo);
                holder.tvKan = (TextView) convertView.findViewById(R.id.tv_kan);
                holder.tvWeihu = (TextView) convertView.findViewById(R.id.tv_weihu);
                holder.tvYao = (TextView) convertView.findViewById(R.id.tv_yao);
                holder.tvWeituo = (TextView) convertView.findViewById(R.id.tv_weituo);
                holder.tvZhan = (TextView) convertView.findViewById(R.id.tv_zhan);
                holder.tvKe = (TextView) convertView.findViewById(R.id.tv_ke);
                holder.tvDai = (TextView) convertView.findViewById(R.id.tv_dai);
                holder.tvJin = (TextView) convertView.findViewById(R.id.tv_jin);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Adds the row's horizontal scroller to `mHScrollViews` so the header's layout
            // listener can align it with the header.
            addHViews((CHScrollView) convertView.findViewById(R.id.item_scroll));
            setQuantifyViewData(position, dataWidth, holder.tvIndex, holder.tvName, holder.tvTuo, holder.tvKan, holder.tvWeihu, holder.tvYao, holder.tvWeituo, holder.tvZhan, holder.tvKe, holder.tvDai, holder.tvJin);
            convertView.setTag(holder);
            return convertView;
        }
    }

    /**
     * Caches the eleven cell views of one row so `getView` skips repeated `findViewById` calls.
     */
    class Holder {
        TextView tvIndex;
        TextView tvName;
        TextView tvTuo;
        TextView tvKan;
        TextView tvWeihu;
        TextView tvYao;
        TextView tvWeituo;
        TextView tvZhan;
        TextView tvKe;
        TextView tvDai;
        TextView tvJin;
    }

    /**
     * Fills one row from `quantifyList` at `position`. Both the adapter and `savePic` use it, so
     * screen and image share the same widths and values.
     */
    private void setQuantifyViewData(int position, int dataWidth, TextView tvIndex, TextView tvName, TextView tvTuo, TextView tvKan, TextView tvWeihu, TextView tvYao, TextView tvWeituo, TextView tvZhan, TextView tvKe, TextView tvDai, TextView tvJin) {
        tvIndex.setWidth(indexWidth);
        tvName.setWidth(nameWidth);
        // Each count column is the header width plus 36dp in pixels; for example, a 60 px header
        // at density 2 gives 60 + 72 = 132 px.
        tvTuo.setWidth(dataWidth + DisplayUtil.dip2px(this, 36));
        tvKan.setWidth(dataWidth + DisplayUtil.dip2px(this, 36));
        tvWeihu.setWidth(dataWidth + DisplayUtil.dip2px(this, 36));
        tvYao.setWidth(dataWidth + DisplayUtil.dip2px(this, 36));
        tvWeituo.setWidth(dataWidth + DisplayUtil.dip2px(this, 36));
        tvZhan.setWidth(dataWidth + DisplayUtil.dip2px(this, 36));
        tvKe.setWidth(dataWidth + DisplayUtil.dip2px(this, 36));
        tvDai.setWidth(dataWidth + DisplayUtil.dip2px(this, 36));
        tvJin.setWidth(dataWidth + DisplayUtil.dip2px(this, 36));
        // Reads the activity's `quantifyList`, not the adapter's copy, so the two must refer to
        // the same load.
        QuantifyNextBean quantifyNextBean = quantifyList.get(position);
        // Rank is the 1-based position in the server's order, with no sorting here.
        tvIndex.setText(String.valueOf(position + 1));
        String name = "";
        // Store managers see person names and the other three listed roles see org names; any
        // other role gets an empty name.
        String positionFlag = ServiceComponentUtil.getPositionFlag();
        if (TextUtils.equals(PositionFlagEnum.STOREMANAGER.name(), positionFlag)) {
            name = quantifyNextBean.name;
        } else if (TextUtils.equals(PositionFlagEnum.DIRECTOR.name(), positionFlag)) {
            name = quantifyNextBean.orgName;
        } else if (TextUtils.equals(PositionFlagEnum.VICEPRISIDENT.name(), positionFlag)) {
            name = quantifyNextBean.orgName;
        } else if (TextUtils.equals(PositionFlagEnum.GENERALMANAGER.name(), positionFlag)) {
            name = quantifyNextBean.orgName;
        }
        tvName.setText(name);

        // NEW fills nine columns including `tvJin`; TOTAL fills eight and hides `tvJin`. This
        // matches the header, whose `tvJin` is toggled by the same `type`.
        if (type == QuantifyType.NEW) {
            tvTuo.setText(quantifyNextBean.newExpand % 1.0 == 0 ? Integer.toString((quantifyNextBean.newExpand)) : String.valueOf(quantifyNextBean.newExpand));
            tvKan.setText(quantifyNextBean.newSurvey % 1.0 == 0 ? Integer.toString((quantifyNextBean.newSurvey)) : String.valueOf(quantifyNextBean.newSurvey));
            tvWeihu.setText(quantifyNextBean.newMaintainHouse % 1.0 == 0 ? Integer.toString((quantifyNextBean.newMaintainHouse)) : String.valueOf(quantifyNextBean.newMaintainHouse));
            tvYao.setText(quantifyNextBean.newKey % 1.0 == 0 ? Integer.toString((quantifyNextBean.newKey)) : String.valueOf(quantifyNextBean.newKey));
            tvWeituo.setText(quantifyNextBean.newEntrust % 1.0 == 0 ? Integer.toString((quantifyNextBean.newEntrust)) : String.valueOf(quantifyNextBean.newEntrust));
            tvZhan.setText(quantifyNextBean.newBooth % 1.0 == 0 ? Integer.toString((quantifyNextBean.newBooth)) : String.valueOf(quantifyNextBean.newBooth));
            tvKe.setText(quantifyNextBean.newPrivateCustomer % 1.0 == 0 ? Integer.toString((quantifyNextBean.newPrivateCustomer)) : String.valueOf(quantifyNextBean.newPrivateCustomer));
            tvDai.setText(quantifyNextBean.newLead % 1.0 == 0 ? Integer.toString((quantifyNextBean.newLead)) : String.valueOf(quantifyNextBean.newLead));

            tvJin.setVisibility(View.VISIBLE);
            tvJin.setText(quantifyNextBean.newValtavanCustomer % 1.0 == 0 ? Integer.toString((quantifyNextBean.newValtavanCustomer)) : String.valueOf(quantifyNextBean.newValtavanCustomer));
        } else if (type == QuantifyType.TOTAL) {
            tvTuo.setText(quantifyNextBean.totalReceive % 1.0 == 0 ? Integer.toString((quantifyNextBean.totalReceive)) : String.valueOf(quantifyNextBean.totalReceive));
            tvKan.setText(quantifyNextBean.totalSurveyHouse % 1.0 == 0 ? Integer.toString((quantifyNextBean.totalSurveyHouse)) : String.valueOf(quantifyNextBean.totalSurveyHouse));
            tvWeihu.setText(quantifyNextBean.totalMaintainHouse % 1.0 == 0 ? Integer.toString((quantifyNextBean.totalMaintainHouse)) : String.valueOf(quantifyNextBean.totalMaintainHouse));
            tvYao.setText(quantifyNextBean.totalKey % 1.0 == 0 ? Integer.toString((quantifyNextBean.totalKey)) : String.valueOf(quantifyNextBean.totalKey));
            tvWeituo.setText(quantifyNextBean.totalEntrust % 1.0 == 0 ? Integer.toString((quantifyNextBean.totalEntrust)) : String.valueOf(quantifyNextBean.totalEntrust));
            tvZhan.setText(quantifyNextBean.totalBooth % 1.0 == 0 ? Integer.toString((quantifyNextBean.totalBooth)) : String.valueOf(quantifyNextBean.totalBooth));
            tvKe.setText(quantifyNextBean.totalPrivateCustomer % 1.0 == 0 ? Integer.toString((quantifyNextBean.totalPrivateCustomer)) : String.valueOf(quantifyNextBean.totalPrivateCustomer));
            tvDai.setText(quantifyNextBean.totalLead % 1.0 == 0 ? Integer.toString((quantifyNextBean.totalLead)) : String.valueOf(quantifyNextBean.totalLead));

            tvJin.setVisibility(View.GONE);
        }
    }

    /**
     * Appends to the shared list from the base class; the header's global-layout listener scrolls
     * every entry after the first.
     */
    public void addHViews(final CHScrollView hScrollView) {
        mHScrollViews.add(hScrollView);
    }
}
