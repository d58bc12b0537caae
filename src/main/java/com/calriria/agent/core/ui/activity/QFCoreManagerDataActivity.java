/*
 * Shows a manager's data dashboard. On start, and again after each month or organization change,
 * it fires six requests in parallel, joins them with Observable.zip and renders the performance,
 * house, customer, warning and ranking sections from the combined result. Role flags (vice
 * president, director, store manager) pick the organization parameter name, the default ranking
 * level, the labels and which level radio buttons appear; choosing an area or store in the title
 * popup overwrites those flags, so the screen then behaves as that level. After the joined load,
 * loadWarningData fetches the CUSTOMER, LEAD, ORDER and PERFORMANCE warning details one request at
 * a time. Tab and radio changes reload only the ranking list, while warning tabs redraw from
 * cached fields without new requests.
 */
package com.calriria.agent.core.ui.activity;

import android.arch.lifecycle.Lifecycle;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.blankj.utilcode.util.ScreenUtils;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.rx2androidnetworking.Rx2AndroidNetworking;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.ArrayUtils;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.core.R;
import com.calriria.agent.core.adatper.ManagerDataRankingAdapter;
import com.calriria.agent.core.adatper.ManagerDataWarningAdapter;
import com.calriria.agent.core.bean.BoardAgentBrokersData;
import com.calriria.agent.core.bean.BoardHouseCustomerData;
import com.calriria.agent.core.bean.BoardPerformanceData;
import com.calriria.agent.core.bean.BoardRankingPerformanceData;
import com.calriria.agent.core.bean.BoardWarningPerformanceData;
import com.calriria.agent.core.bean.ManagerDataBoardAllData;
import com.calriria.agent.core.ui.fragment.WheelPickerYearMonthDialogFragment;
import com.calriria.agent.core.util.CoreManagerDataChartUtil;
import com.calriria.agent.core.widget.CoreManagerPopupView;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.bean.OrgBean;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function6;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类作用：管理者数据看板
 */

@Route(path = "/core/managerData")
public class QFCoreManagerDataActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private ImageButton btnBack;
    private RelativeLayout rlTitle;
    private TextView tvTitle;
    private ImageView ivRightArrow;
    private RelativeLayout rlDate;
    private TextView tvDate;
    /**
     * Performance card views filled by setPerformancedata; tvStoreAvgTitle switches between a
     * per-store label and a per-agent-in-store label depending on the store-manager flag.
     */
    private TextView tvPerformanceTotal, tvPerformanceTotalPercentage, tvPerformanceAvg, tvStoreAvgTitle, tvPerformanceTop20Avg;
    /**
     * Sale, rent and new-home rows: the *Percentage views show each type's share as "label (x%)",
     * while the *Percent views show rOCPerformance through setPercentageData as an arrow and
     * colour.
     */
    private TextView tvSalePercentage, tvSaleOrderCount, tvSalePerformance, tvSalePercent, tvSaleRank;
    private TextView tvRentPercentage, tvRentOrderCount, tvRentPerformance, tvRentPercent, tvRentRank;
    private TextView tvNewPercentage, tvNewOrderCount, tvNewPerformance, tvNewPercent, tvNewRank;
    private BarChart barChartPerformance;
    private TextView tvPerformanceTitle, tvTop20PerformanceTitle, tvHouseTitle, tvTop20HouseTitle;
    /**
     * Placeholders shown in place of the performance and customer pie charts when their data is
     * missing or every slice is zero.
     */
    private LinearLayout llPieChartPerformanceEmpty, llPieChartCustomerEmpty;

    private PieChart pieChartCirclePerformance;
    private BarChart barChartHouse;
    private PieChart pieChartCustomer;
    private BarChart barChartCustomer;

    private TextView tvAgentCount;
    /**
     * Five warning tabs. Each layout holds three TextViews: setWarningCountData writes the count
     * into the first one, and selectWarningButton recolours all three.
     */
    private LinearLayout llTuoFang, llTuoKe, llDaiKan, llDanLiang, llYeJi;
    private TextView tvTuoFang1, tvTuoFang2, tvTuoFang3, tvTuoKe1, tvTuoKe2, tvTuoKe3;
    private TextView tvDaiKan1, tvDaiKan2, tvDaiKan3, tvDanLiang1, tvDanLiang2, tvDanLiang3;
    private TextView tvYeJi1, tvYeJi2, tvYeJi3;
    /**
     * Empty-state views swapped with rvWarning and rvRanking whenever their lists are empty.
     */
    private RelativeLayout rlWarningEmpty, rlRankingEmpty;
    private RecyclerView rvWarning;
    private RecyclerView rvRanking;
    /**
     * Help icons; onClick opens the matching explanatory dialog for each one.
     */
    private LinearLayout llPerformanceRemind, llHouseRemind, llCustomerRemind, llWarningRemind;

    private TextView tvExpand, tvExpandPercentage;
    private TextView tvSaleExpand, tvSaleExpandPercentage;
    private TextView tvRentExpand, tvRentExpandPercentage;
    /**
     * Grid for the secondary house metrics. setHouseLineData treats cells 1 to 3 as the first row
     * and shows the second row, with cells 4 and 5, only when four or five metrics are present.
     */
    private LinearLayout llHouseLine1, llHouseLine2;
    private LinearLayout llHouse1, llHouse2, llHouse3, llHouse4, llHouse5;
    private TextView tvHouse1, tvHousePercentage1, tvHouseTitle1;
    private TextView tvHouse2, tvHousePercentage2, tvHouseTitle2;
    private TextView tvHouse3, tvHousePercentage3, tvHouseTitle3;
    private TextView tvHouse4, tvHousePercentage4, tvHouseTitle4;
    private TextView tvHouse5, tvHousePercentage5, tvHouseTitle5;

    private TextView tvPrivateCustomer, tvPrivateCustomerPercentage, tvAvgPrivateCustomer;
    private TextView tvOutLine, tvLead, tvLeadPercentage, tvAvgLead;
    private TextView tvTop20AvgCustomer, tvTop20AvgLead;
    private TextView tvSaleLead, tvSaleLeadPercentage;
    private TextView tvRentLead, tvRentLeadPercentage;
    private TextView tvNewLead, tvNewLeadPercentage;

    /**
     * Ranking tabs for performance, expand, customer and lead; selectRankingButton bolds the
     * chosen label and shows only its underline view.
     */
    private LinearLayout llYejiBang, llTuoFangBang, llTuoKeBang, llDaiKanBang;
    private TextView tvYejiBang, tvTuoFangBang, tvTuoKeBang, tvDaiKanBang;
    private View viewYejiBang, viewTuoFangBang, viewTuoKeBang, viewDaiKanBang;
    /**
     * Ranking level selector. Every check change sets orgType and reloads the ranking list through
     * onCheckedChanged.
     */
    private RadioGroup rgOrgType;
    private RadioButton rbRegion, rbArea, rbStore, rbAgent;

    /**
     * llHighLight shows the viewer's own row from the ranking. llRemind shows a hint instead when
     * the ranking level differs from the viewer's level; setHighLightView chooses between the two.
     */
    private LinearLayout llHighLight, llRemind;
    private TextView tvRemind, tvRank, tvPerformance, tvStore, tvManager;
    /**
     * Ranking column headers, rewritten by setRankTitle from rankModuleType and orgType.
     */
    private TextView tvRankTitle1, tvRankTitle2, tvRankTitle3, tvRankTitle4;

    //预警月份
    private String month;
    //开始日期
    private String startDate;
    //结束日期
    private String endDate;

    /**
     * Role flags read once in initData. onConfirmClick in initPopup overwrites them, so every
     * later check of these fields treats the screen as the chosen area or store level; code that
     * calls ServiceComponentUtil directly still sees the login role.
     */
    private boolean isViceprisident;
    private boolean isDirector;
    private boolean isStoreManager;
    /**
     * Organization sent with every dashboard request: as regionId, areaId or orgId in query
     * strings, and as orgId in the JSON body. It starts as the login organization and is replaced
     * by a popup selection.
     */
    private String orgId;
    //排名数据统计类型
    private String orgType = "STORE";
    //拓房数据统计类型
    private String dataModuleType = "EXPAND";
    //业绩排名数据统计类型
    private String rankModuleType = "PERFORMANCE";
    /**
     * Child organizations fetched by queryOrgPage: areaList for a vice-president login, storeList
     * for a director login. Both are handed to the popup when it is first created.
     */
    private List<OrgBean> areaList;
    private List<OrgBean> storeList;
    /**
     * Set on popup confirm. When both are non-null, the area selection takes precedence and the
     * store is ignored.
     */
    OrgBean selectedArea;// null or selected area
    OrgBean selectedStore;// null or selected store

    //四个模块数据
    BoardPerformanceData performanceData;
    /**
     * Both hold BoardHouseCustomerData, whose dataBoardInfos entries are told apart by module.key;
     * the setters look each metric up by that key, not by position.
     */
    BoardHouseCustomerData houseData, customerData;
    /**
     * Warning summary from the joined load. It supplies the per-module tab counts and the EXPAND
     * detail list.
     */
    List<BoardWarningPerformanceData> warningDataList;
    BoardAgentBrokersData agentBrokersData;
    /**
     * Current ranking. Every ranking reply replaces it, and both the list adapter and
     * setHighLightData read it.
     */
    List<BoardRankingPerformanceData> rankingList;
    List<BoardRankingPerformanceData> rankingPerformanceList = new ArrayList<>();
    //四个模块异常记录
    BoardWarningPerformanceData.EarlyWarnInfoBean warningExpandData;
    /**
     * Agent lists for the customer, lead, order and performance warning tabs, filled as the
     * loadWarningData chain replies. Until a reply arrives, or when no entry matched, the tab
     * shows its empty state.
     */
    private BoardWarningPerformanceData.EarlyWarnInfoBean warningCustomerData;
    private BoardWarningPerformanceData.EarlyWarnInfoBean warningLeadData;
    private BoardWarningPerformanceData.EarlyWarnInfoBean warningOrderData;
    private BoardWarningPerformanceData.EarlyWarnInfoBean warningPerformanceData;

    /**
     * Index of the selected warning tab: 0 expand, 1 customer, 2 lead, 3 order, 4 performance.
     * onClick returns early when the tapped tab is already selected.
     */
    private int selectWarningPos = 0;
    /**
     * Position 0 loads through loadRankingPerformanceData (POST with a JSON body); positions 1 to
     * 3 load through loadRankingData (GET). onCheckedChanged uses this value to pick the endpoint.
     */
    private int selectRankingPos = 0;//0-业绩，1-拓房，2-拓客，3-带看

    /**
     * Created by initWarningData and initRankingData. Later updates only swap the item list
     * through setmObjects, so those init methods must run before the update methods.
     */
    private ManagerDataWarningAdapter warningAdapter;
    private ManagerDataRankingAdapter rankingAdapter;
    /**
     * Built once by initPopup; it keeps the area and store lists that existed at that first build.
     */
    private CoreManagerPopupView coreManagerPopupView;
    /**
     * Help dialogs, each built lazily on its first show and reused afterwards.
     */
    EasyDialog performanceRemindDialog, houseRemindDialog, customerRemindDialog, warningRemindDialog;

    /**
     * True from the end of a joined load until the next performance-ranking reply or reset().
     * loadRankingPerformanceData shows its own progress dialog only while this is true, so ranking
     * requests fired by radio-button checks while loadAllRequest is still running add no second
     * dialog.
     */
    boolean loadComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_manager_data);
        // initView must run before initData and setDataByPost, because both write into the views
        // it looks up.
        initView();
        initData();
        //日期默认取昨天所在月份
        Calendar date = Calendar.getInstance();
        // Going back one day makes the default range the month containing yesterday, so on the
        // first day of a month the board shows the whole previous month.
        date.add(Calendar.DATE, -1);
        // Calendar.MONTH counts from zero, hence the +1. The month is zero-padded to "yyyy-MM":
        // month index 2 gives "03". This string is the "month" field of the JSON body built by
        // generateJsonBody.
        month = date.get(Calendar.YEAR) + "-" + ((date.get(Calendar.MONTH) + 1) > 9 ? (date.get(Calendar.MONTH) + 1) : "0" + ((date.get(Calendar.MONTH) + 1)));
        // Unlike month, startDate and endDate leave the month unpadded, while endDate pads the
        // day: yesterday on day 5 of month index 2 gives "Y-3-01" and "Y-3-05". startDate is sent
        // as dataMonth; endDate only feeds the label.
        startDate = date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + "01";
        endDate = date.get(Calendar.YEAR) + "-" + (date.get(Calendar.MONTH) + 1) + "-" + (date.get(Calendar.DAY_OF_MONTH) > 9 ? date.get(Calendar.DAY_OF_MONTH) : "0" + date.get(Calendar.DAY_OF_MONTH));
        tvDate.setText(startDate + "至 " + endDate);
        // setDataByPost runs before loadAllRequest because it sets orgType per role, and the
        // joined requests read orgType when they are built. If its setChecked call changes the
        // checked button, onCheckedChanged also fires and starts a performance-ranking request of
        // its own.
        setDataByPost();
        loadAllRequest();
        // Only vice-president and director logins fetch child organizations, which are the lists
        // the title popup offers; store managers never get the popup.
        if (isViceprisident) {
            queryOrgPage();
        } else if (isDirector) {
            queryOrgPage();
        }
    }

    private void initView() {
        btnBack = findViewById(R.id.btnBack);

        rlTitle = findViewById(R.id.rlTitle);
        tvTitle = findViewById(R.id.tvTitle);
        ivRightArrow = findViewById(R.id.ivRightArrow);

        rlDate = findViewById(R.id.rlDate);
        tvDate = findViewById(R.id.tvDate);

        tvPerformanceTotal = findViewById(R.id.tvPerformanceTotal);
        tvPerformanceTotalPercentage = findViewById(R.id.tvPerformanceTotalPercentage);
        tvPerformanceAvg = findViewById(R.id.tvPerformanceAvg);
        tvStoreAvgTitle = findViewById(R.id.tvStoreAvgTitle);
        tvPerformanceTop20Avg = findViewById(R.id.tvPerformanceTop20Avg);

        tvSalePercent = findViewById(R.id.tvSalePercent);
        tvSaleOrderCount = findViewById(R.id.tvSaleOrderCount);
        tvSalePerformance = findViewById(R.id.tvSalePerformance);
        tvSalePercentage = findViewById(R.id.tvSalePercentage);
        tvSaleRank = findViewById(R.id.tvSaleRank);

        tvRentPercentage = findViewById(R.id.tvRentPercentage);
        tvRentOrderCount = findViewById(R.id.tvRentOrderCount);
        tvRentPerformance = findViewById(R.id.tvRentPerformance);
        tvRentPercent = findViewById(R.id.tvRentPercent);
        tvRentRank = findViewById(R.id.tvRentRank);

        tvNewPercentage = findViewById(R.id.tvNewPercentage);
        tvNewOrderCount = findViewById(R.id.tvNewOrderCount);
        tvNewPerformance = findViewById(R.id.tvNewPerformance);
        tvNewPercent = findViewById(R.id.tvNewPercent);
        tvNewRank = findViewById(R.id.tvNewRank);

        barChartPerformance = findViewById(R.id.barChartPerformance);
        tvPerformanceTitle = findViewById(R.id.tvPerformanceTitle);
        tvTop20PerformanceTitle = findViewById(R.id.tvTop20PerformanceTitle);
        tvHouseTitle = findViewById(R.id.tvHouseTitle);
        tvTop20HouseTitle = findViewById(R.id.tvTop20HouseTitle);

        llPieChartPerformanceEmpty = findViewById(R.id.llPieChartPerformanceEmpty);
        llPieChartCustomerEmpty = findViewById(R.id.llPieChartCustomerEmpty);

        pieChartCirclePerformance = findViewById(R.id.pieChartPerformance);
        barChartPerformance = findViewById(R.id.barChartPerformance);
        barChartHouse = findViewById(R.id.barChartHouse);
        pieChartCustomer = findViewById(R.id.pieChartCustomer);
        barChartCustomer = findViewById(R.id.barChartCustomer);

        tvAgentCount = findViewById(R.id.tvAgentCount);
        llTuoFang = findViewById(R.id.llTuoFang);
        tvTuoFang1 = findViewById(R.id.tvTuoFang1);
        tvTuoFang2 = findViewById(R.id.tvTuoFang2);
        tvTuoFang3 = findViewById(R.id.tvTuoFang3);
        llTuoKe = findViewById(R.id.llTuoKe);
        tvTuoKe1 = findViewById(R.id.tvTuoKe1);
        tvTuoKe2 = findViewById(R.id.tvTuoKe2);
        tvTuoKe3 = findViewById(R.id.tvTuoKe3);
        llDaiKan = findViewById(R.id.llDaiKan);
        tvDaiKan1 = findViewById(R.id.tvDaiKan1);
        tvDaiKan2 = findViewById(R.id.tvDaiKan2);
        tvDaiKan3 = findViewById(R.id.tvDaiKan3);
        llDanLiang = findViewById(R.id.llDanLiang);
        tvDanLiang1 = findViewById(R.id.tvDanLiang1);
        tvDanLiang2 = findViewById(R.id.tvDanLiang2);
        tvDanLiang3 = findViewById(R.id.tvDanLiang3);
        llYeJi = findViewById(R.id.llYeJi);
        tvYeJi1 = findViewById(R.id.tvYeJi1);
        tvYeJi2 = findViewById(R.id.tvYeJi2);
        tvYeJi3 = findViewById(R.id.tvYeJi3);

        rlWarningEmpty = findViewById(R.id.rlWarningEmpty);
        rlRankingEmpty = findViewById(R.id.rlRankingEmpty);
        rvWarning = findViewById(R.id.rvWarning);
        rvRanking = findViewById(R.id.rvRanking);
        llPerformanceRemind = findViewById(R.id.llPerformanceRemind);
        llHouseRemind = findViewById(R.id.llHouseRemind);
        llCustomerRemind = findViewById(R.id.llCustomerRemind);
        llWarningRemind = findViewById(R.id.llWarningRemind);

        tvExpand = findViewById(R.id.tvExpand);
        tvExpandPercentage = findViewById(R.id.tvExpandPercentage);
        tvSaleExpand = findViewById(R.id.tvSaleExpand);
        tvSaleExpandPercentage = findViewById(R.id.tvSaleExpandPercentage);
        tvRentExpand = findViewById(R.id.tvRentExpand);
        tvRentExpandPercentage = findViewById(R.id.tvRentExpandPercentage);

        llHouseLine1 = findViewById(R.id.llHouseLine1);
        llHouseLine2 = findViewById(R.id.llHouseLine2);
        llHouse1 = findViewById(R.id.llHouse1);
        llHouse2 = findViewById(R.id.llHouse2);
        llHouse3 = findViewById(R.id.llHouse3);
        llHouse4 = findViewById(R.id.llHouse4);
        llHouse5 = findViewById(R.id.llHouse5);
        tvHouse1 = findViewById(R.id.tvHouse1);
        tvHousePercentage1 = findViewById(R.id.tvHousePercentage1);
        tvHouseTitle1 = findViewById(R.id.tvHouseTitle1);
        tvHouse2 = findViewById(R.id.tvHouse2);
        tvHousePercentage2 = findViewById(R.id.tvHousePercentage2);
        tvHouseTitle2 = findViewById(R.id.tvHouseTitle2);
        tvHouse3 = findViewById(R.id.tvHouse3);
        tvHousePercentage3 = findViewById(R.id.tvHousePercentage3);
        tvHouseTitle3 = findViewById(R.id.tvHouseTitle3);
        tvHouse4 = findViewById(R.id.tvHouse4);
        tvHousePercentage4 = findViewById(R.id.tvHousePercentage4);
        tvHouseTitle4 = findViewById(R.id.tvHouseTitle4);
        tvHouse5 = findViewById(R.id.tvHouse5);
        tvHousePercentage5 = findViewById(R.id.tvHousePercentage5);
        tvHouseTitle5 = findViewById(R.id.tvHouseTitle5);

        tvPrivateCustomer = findViewById(R.id.tvPrivateCustomer);
        tvPrivateCustomerPercentage = findViewById(R.id.tvPrivateCustomerPercentage);
        tvAvgPrivateCustomer = findViewById(R.id.tvAvgPrivateCustomer);
        tvOutLine = findViewById(R.id.tvOutLine);
        tvLead = findViewById(R.id.tvLead);
        tvLeadPercentage = findViewById(R.id.tvLeadPercentage);
        tvAvgLead = findViewById(R.id.tvAvgLead);
        tvTop20AvgCustomer = findViewById(R.id.tvTop20AvgCustomer);
        tvTop20AvgLead = findViewById(R.id.tvTop20AvgLead);
        tvSaleLead = findViewById(R.id.tvSaleLead);
        tvSaleLeadPercentage = findViewById(R.id.tvSaleLeadPercentage);
        tvRentLead = findViewById(R.id.tvRentLead);
        tvRentLeadPercentage = findViewById(R.id.tvRentLeadPercentage);
        tvNewLead = findViewById(R.id.tvNewLead);
        tvNewLeadPercentage = findViewById(R.id.tvNewLeadPercentage);

        llYejiBang = findViewById(R.id.llYejiBang);
        tvYejiBang = findViewById(R.id.tvYejiBang);
        viewYejiBang = findViewById(R.id.viewYejiBang);
        llTuoFangBang = findViewById(R.id.llTuoFangBang);
        tvTuoFangBang = findViewById(R.id.tvTuoFangBang);
        viewTuoFangBang = findViewById(R.id.viewTuoFangBang);
        llTuoKeBang = findViewById(R.id.llTuoKeBang);
        tvTuoKeBang = findViewById(R.id.tvTuoKeBang);
        viewTuoKeBang = findViewById(R.id.viewTuoKeBang);
        llDaiKanBang = findViewById(R.id.llDaiKanBang);
        tvDaiKanBang = findViewById(R.id.tvDaiKanBang);
        viewDaiKanBang = findViewById(R.id.viewDaiKanBang);

        rgOrgType = findViewById(R.id.rgOrgType);
        rbRegion = findViewById(R.id.rbRegion);
        rbArea = findViewById(R.id.rbArea);
        rbStore = findViewById(R.id.rbStore);
        rbAgent = findViewById(R.id.rbAgent);
        llHighLight = findViewById(R.id.llHighLight);
        llRemind = findViewById(R.id.llRemind);
        tvRemind = findViewById(R.id.tvRemind);
        tvRank = findViewById(R.id.tvRank);
        tvPerformance = findViewById(R.id.tvPerformance);
        tvStore = findViewById(R.id.tvStore);
        tvManager = findViewById(R.id.tvManager);
        tvRankTitle1 = findViewById(R.id.tvRankTitle1);
        tvRankTitle2 = findViewById(R.id.tvRankTitle2);
        tvRankTitle3 = findViewById(R.id.tvRankTitle3);
        tvRankTitle4 = findViewById(R.id.tvRankTitle4);

        btnBack.setOnClickListener(this);
        rlTitle.setOnClickListener(this);
        rlDate.setOnClickListener(this);
        llPerformanceRemind.setOnClickListener(this);
        llHouseRemind.setOnClickListener(this);
        llCustomerRemind.setOnClickListener(this);
        llWarningRemind.setOnClickListener(this);
        llTuoFang.setOnClickListener(this);
        llTuoKe.setOnClickListener(this);
        llDaiKan.setOnClickListener(this);
        llDanLiang.setOnClickListener(this);
        llYeJi.setOnClickListener(this);
        llYejiBang.setOnClickListener(this);
        llTuoFangBang.setOnClickListener(this);
        llTuoKeBang.setOnClickListener(this);
        llDaiKanBang.setOnClickListener(this);
        rgOrgType.setOnCheckedChangeListener(this);
    }

    private void initData() {
        // Reads the role flags and the login organization. The title arrow is shown for
        // vice-president and director logins, which can open the organization popup, and hidden
        // for store managers; with none of the three roles it keeps its layout default.
        isViceprisident = ServiceComponentUtil.isViceprisident();
        isDirector = ServiceComponentUtil.isDirector();
        isStoreManager = ServiceComponentUtil.isStoreManager();
        tvTitle.setText(ServiceComponentUtil.getLoginOrgName());
        orgId = ServiceComponentUtil.getOrgId();
        if (ServiceComponentUtil.isViceprisident()) {
            ivRightArrow.setVisibility(View.VISIBLE);
        } else if (ServiceComponentUtil.isDirector()) {
            ivRightArrow.setVisibility(View.VISIBLE);
        } else if (ServiceComponentUtil.isStoreManager()) {
            ivRightArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the current role flags: chart titles, the default ranking level in orgType, which
     * level buttons appear and which one is checked. The store-manager branch leaves orgType at
     * its default, or at the value onCheckedChanged sets when rbStore becomes checked. setChecked
     * triggers that listener only if the checked button actually changes.
     */
    private void setDataByPost() {
        if (isViceprisident) {
            tvPerformanceTitle.setText("本大区门店业绩（万）");
            tvHouseTitle.setText("本大区门店新增");
            orgType = "REGION";
            rbRegion.setVisibility(View.VISIBLE);
            rbArea.setVisibility(View.VISIBLE);
            rbStore.setVisibility(View.VISIBLE);
            rbAgent.setVisibility(View.VISIBLE);
            rbRegion.setChecked(true);
        } else if (isDirector) {
            tvPerformanceTitle.setText("本片区门店业绩（万）");
            tvHouseTitle.setText("本片区门店新增");
            orgType = "AREA";
            rbRegion.setVisibility(View.GONE);
            rbArea.setVisibility(View.VISIBLE);
            rbStore.setVisibility(View.VISIBLE);
            rbAgent.setVisibility(View.VISIBLE);
            rbArea.setChecked(true);
        } else if (isStoreManager) {
            tvPerformanceTitle.setText("本门店业绩（万）");
            tvHouseTitle.setText("本门店新增");
            rbRegion.setVisibility(View.GONE);
            rbArea.setVisibility(View.GONE);
            rbStore.setVisibility(View.VISIBLE);
            rbAgent.setVisibility(View.VISIBLE);
            rbStore.setChecked(true);
        }
        // Restores the visual selection of the first warning tab and of the performance ranking
        // tab. The index fields selectWarningPos and selectRankingPos are not touched here;
        // reset() sets them.
        dataModuleType = "EXPAND";
        selectWarningButton(llTuoFang, tvTuoFang1, tvTuoFang2, tvTuoFang3);
        selectRankingButton(tvYejiBang, viewYejiBang);
    }

    //查询下级
    private void queryOrgPage() {
        // Requests one page of up to 999 organizations under the login organization and keeps the
        // items for the title popup. A null response or result leaves both lists untouched.
        AndroidNetworking.get(UrlConstant.QUERY_ORG_PAGE_FOR_APP)
                .addQueryParameter("currentPage", "1")
                .addQueryParameter("pageSize", "999")
                .addQueryParameter("showAllByParentId", "false")
                .addQueryParameter("cityOrgId", ServiceComponentUtil.getLoginUser().cuid)
                .addQueryParameter("parentId", ServiceComponentUtil.getOrgId())
                .build()
                .getAsParsed(new TypeToken<ReturnResult<CommonModelWrapper.ItemPageMode<OrgBean>>>() {
                }, new ParsedRequestListener<ReturnResult<CommonModelWrapper.ItemPageMode<OrgBean>>>() {
                    @Override
                    public void onResponse(ReturnResult<CommonModelWrapper.ItemPageMode<OrgBean>> response) {
                        if (response == null || response.result == null) {
                            return;
                        }
                        // The role comes from ServiceComponentUtil, not from the local flags, so
                        // the login role decides which list receives the items even after a popup
                        // selection has changed the flags.
                        if (ServiceComponentUtil.isViceprisident()) {
                            areaList = response.result.items;
                        } else if (ServiceComponentUtil.isDirector()) {
                            storeList = response.result.items;
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });
    }

    //获取预警记录（拓房，拓客，带看，单量，业绩）
    final void loadWarningData(final String type) {
        // The query parameter name for the organization follows the current role: regionId for a
        // vice president, areaId for a director, orgId otherwise.
        String urlOrgId = "orgId";
        if (isViceprisident) {
            urlOrgId = "regionId";
        } else if (isDirector) {
            urlOrgId = "areaId";
        } else if (isStoreManager) {
            urlOrgId = "orgId";
        }
        AndroidNetworking.get(UrlConstant.MANAGER_DATABOARD_EARLYWARNINGDATA)
                .addQueryParameter("dataMonth", startDate)
                .addQueryParameter("dataModuleType", type)
                .addQueryParameter(urlOrgId, orgId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<BoardWarningPerformanceData>>>() {
                }, new ParsedRequestListener<ReturnResult<List<BoardWarningPerformanceData>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<BoardWarningPerformanceData>> response) {
                        // Keeps the first entry whose earlyWarnInfo.module equals the requested
                        // type, storing it in that tab's field; entries without earlyWarnInfo are
                        // skipped. When nothing matches, the field keeps its previous value, which
                        // is null after reset().
                        List<BoardWarningPerformanceData> warningList = response.result;
                        if (!ArrayUtils.isEmpty(warningList)) {
                            for (BoardWarningPerformanceData boardWarningPerformanceData : warningList) {
                                if (boardWarningPerformanceData.earlyWarnInfo == null) continue;
                                if (TextUtils.equals("CUSTOMER", type) && TextUtils.equals("CUSTOMER", boardWarningPerformanceData.earlyWarnInfo.module)) {
                                    warningCustomerData = boardWarningPerformanceData.earlyWarnInfo;
                                    break;
                                } else if (TextUtils.equals("LEAD", type) && TextUtils.equals("LEAD", boardWarningPerformanceData.earlyWarnInfo.module)) {
                                    warningLeadData = boardWarningPerformanceData.earlyWarnInfo;
                                    break;
                                } else if (TextUtils.equals("ORDER", type) && TextUtils.equals("ORDER", boardWarningPerformanceData.earlyWarnInfo.module)) {
                                    warningOrderData = boardWarningPerformanceData.earlyWarnInfo;
                                    break;
                                } else if (TextUtils.equals("PERFORMANCE", type) && TextUtils.equals("PERFORMANCE", boardWarningPerformanceData.earlyWarnInfo.module)) {
                                    warningPerformanceData = boardWarningPerformanceData.earlyWarnInfo;
                                    break;
                                }
                            }
                        }

                        // The next type is requested only after this reply, so the four requests
                        // run one at a time in the order CUSTOMER, LEAD, ORDER, PERFORMANCE.
                        // PERFORMANCE ends the chain.
                        if (TextUtils.equals("CUSTOMER", type)) {
                            loadWarningData("LEAD");
                        } else if (TextUtils.equals("LEAD", type)) {
                            loadWarningData("ORDER");
                        } else if (TextUtils.equals("ORDER", type)) {
                            loadWarningData("PERFORMANCE");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed request still advances the chain, so one failing type does not
                        // block the remaining tabs; the failed tab keeps whatever it held before.
                        canceRequestDialog();
                        if (TextUtils.equals("CUSTOMER", type)) {
                            loadWarningData("LEAD");
                        } else if (TextUtils.equals("LEAD", type)) {
                            loadWarningData("ORDER");
                        } else if (TextUtils.equals("ORDER", type)) {
                            loadWarningData("PERFORMANCE");
                        }

                    }
                });
    }

    /**
     * Loads the ranking for the expand, customer and lead tabs. The month comes from startDate,
     * the level from orgType and the module from dataModuleType. The reply replaces rankingList,
     * and setRankingData redraws the list and the highlight row; on failure the old list stays.
     */
    private void loadRankingData() {
        showRequestDialog("");
        AndroidNetworking.get(UrlConstant.MANAGER_DATABOARD_RANKINGDATA)
                .addQueryParameter("dataMonth", startDate)
                .addQueryParameter("rankType", orgType)
                .addQueryParameter("dataModuleType", dataModuleType)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<BoardRankingPerformanceData>>>() {
                }, new ParsedRequestListener<ReturnResult<List<BoardRankingPerformanceData>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<BoardRankingPerformanceData>> response) {
                        canceRequestDialog();
                        rankingList = response.result;
                        setRankingData();
                    }

                    @Override
                    public void onError(ANError anError) {
                        canceRequestDialog();
                    }
                });
    }

    /**
     * Loads the performance ranking using the JSON body from generateJsonBody, so it sends month,
     * orgId and orgType as they stand at the moment of the call. The reply replaces rankingList
     * and is redrawn the same way as in loadRankingData.
     */
    private void loadRankingPerformanceData() {
        if (loadComplete) {
            showRequestDialog("");
        }
        AndroidNetworking.post(UrlConstant.GET_PERFORMANCE_RANKING)
                .addJSONObjectBody(generateJsonBody())
                .build()
                .getAsParsed(new TypeToken<ReturnResult<List<BoardRankingPerformanceData>>>() {
                }, new ParsedRequestListener<ReturnResult<List<BoardRankingPerformanceData>>>() {
                    @Override
                    public void onResponse(ReturnResult<List<BoardRankingPerformanceData>> response) {
                        // Clearing loadComplete here means only the first performance-ranking
                        // request after a joined load shows and closes the dialog; later requests
                        // run without one.
                        if (loadComplete) {
                            loadComplete = false;
                            canceRequestDialog();
                        }
                        rankingList = response.result;
                        setRankingData();
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (loadComplete) {
                            loadComplete = false;
                            canceRequestDialog();
                        }
                    }
                });
    }

    //管理者看板全部数据Observable操作符zip会在数据全部返回后再统一返回
    private void loadAllRequest() {
        // Shows one progress dialog for the whole joined load; the success and error consumers
        // both close it.
        showRequestDialog("");
        String urlOrgId = "orgId";
        if (isViceprisident) {
            urlOrgId = "regionId";
        } else if (isDirector) {
            urlOrgId = "areaId";
        } else if (isStoreManager) {
            urlOrgId = "orgId";
        }

        // generateJsonBody is evaluated here, when the observable is built, so month, orgId and
        // orgType are fixed for this load even if they change before the request runs.
        Observable<ReturnResult<BoardPerformanceData>> performanceObservable =
                Rx2AndroidNetworking.post(UrlConstant.MANAGER_DATABOARD_PERFORMANCEDETAIL)
                        .addJSONObjectBody(generateJsonBody())
                        .build()
                        .getParseObservable(new TypeToken<ReturnResult<BoardPerformanceData>>() {
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(new Function<Throwable, ReturnResult<BoardPerformanceData>>() {
                            @Override
                            public ReturnResult<BoardPerformanceData> apply(Throwable throwable) throws Exception {
                                // Swapping an error for an empty ReturnResult lets zip still emit
                                // when this request fails. All six sources use the same pattern,
                                // so one failure never discards the other five results.
                                return new ReturnResult<BoardPerformanceData>();
                            }
                        });

        // The house, customer and agent requests share one query shape: the month start, the
        // ranking level and the role-specific organization parameter.
        Observable<ReturnResult<BoardHouseCustomerData>> houseObservable =
                Rx2AndroidNetworking.get(UrlConstant.MANAGER_DATABOARD_HOUSEDATA)
                        .addQueryParameter("dataMonth", startDate)
                        .addQueryParameter("rankType", orgType)
                        .addQueryParameter(urlOrgId, orgId)
                        .build()
                        .getParseObservable(new TypeToken<ReturnResult<BoardHouseCustomerData>>() {
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(new Function<Throwable, ReturnResult<BoardHouseCustomerData>>() {
                            @Override
                            public ReturnResult<BoardHouseCustomerData> apply(Throwable throwable) throws Exception {
                                return new ReturnResult<BoardHouseCustomerData>();
                            }
                        });

        Observable<ReturnResult<BoardHouseCustomerData>> customerObservable =
                Rx2AndroidNetworking.get(UrlConstant.MANAGER_DATABOARD_CUSTOMERDATA)
                        .addQueryParameter("dataMonth", startDate)
                        .addQueryParameter("rankType", orgType)
                        .addQueryParameter(urlOrgId, orgId)
                        .build()
                        .getParseObservable(new TypeToken<ReturnResult<BoardHouseCustomerData>>() {
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(new Function<Throwable, ReturnResult<BoardHouseCustomerData>>() {
                            @Override
                            public ReturnResult<BoardHouseCustomerData> apply(Throwable throwable) throws Exception {
                                return new ReturnResult<BoardHouseCustomerData>();
                            }
                        });

        // dataModuleType is EXPAND here, because setDataByPost sets it before every
        // loadAllRequest. This request therefore supplies the expand tab's detail and, through its
        // entries, the counts setWarningCountData writes for every module.
        Observable<ReturnResult<List<BoardWarningPerformanceData>>> warningObservable =
                Rx2AndroidNetworking.get(UrlConstant.MANAGER_DATABOARD_EARLYWARNINGDATA)
                        .addQueryParameter("dataMonth", startDate)
                        .addQueryParameter("dataModuleType", dataModuleType)
                        .addQueryParameter(urlOrgId, orgId)
                        .build()
                        .getParseObservable(new TypeToken<ReturnResult<List<BoardWarningPerformanceData>>>() {
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(new Function<Throwable, ReturnResult<List<BoardWarningPerformanceData>>>() {
                            @Override
                            public ReturnResult<List<BoardWarningPerformanceData>> apply(Throwable throwable) throws Exception {
                                return new ReturnResult<List<BoardWarningPerformanceData>>();
                            }
                        });

        Observable<ReturnResult<BoardAgentBrokersData>> agentObservable =
                Rx2AndroidNetworking.get(UrlConstant.MANAGER_DATABOARD_AGENTBROKERS)
                        .addQueryParameter("dataMonth", startDate)
                        .addQueryParameter("rankType", orgType)
                        .addQueryParameter(urlOrgId, orgId)
                        .build()
                        .getParseObservable(new TypeToken<ReturnResult<BoardAgentBrokersData>>() {
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(new Function<Throwable, ReturnResult<BoardAgentBrokersData>>() {
                            @Override
                            public ReturnResult<BoardAgentBrokersData> apply(Throwable throwable) throws Exception {
                                return new ReturnResult<BoardAgentBrokersData>();
                            }
                        });

        // Same POST as loadRankingPerformanceData, so the first ranking shown is the performance
        // ranking for the current orgType.
        Observable<ReturnResult<List<BoardRankingPerformanceData>>> rankingObservable =
                Rx2AndroidNetworking.post(UrlConstant.GET_PERFORMANCE_RANKING)
                        .addJSONObjectBody(generateJsonBody())
                        .build()
                        .getParseObservable(new TypeToken<ReturnResult<List<BoardRankingPerformanceData>>>() {
                        })
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .onErrorReturn(new Function<Throwable, ReturnResult<List<BoardRankingPerformanceData>>>() {
                            @Override
                            public ReturnResult<List<BoardRankingPerformanceData>> apply(Throwable throwable) throws Exception {
                                return new ReturnResult<List<BoardRankingPerformanceData>>();
                            }
                        });

        // zip pairs the first item of each source. Each request emits once, so this produces a
        // single ManagerDataBoardAllData after all six replies or their substitutes are in.
        Observable.zip(performanceObservable, houseObservable, customerObservable, warningObservable, agentObservable, rankingObservable, new Function6<ReturnResult<BoardPerformanceData>
                , ReturnResult<BoardHouseCustomerData>, ReturnResult<BoardHouseCustomerData>, ReturnResult<List<BoardWarningPerformanceData>>
                , ReturnResult<BoardAgentBrokersData>, ReturnResult<List<BoardRankingPerformanceData>>, ManagerDataBoardAllData>() {
            @Override
            public ManagerDataBoardAllData apply(ReturnResult<BoardPerformanceData> performanceData
                    , ReturnResult<BoardHouseCustomerData> houseData
                    , ReturnResult<BoardHouseCustomerData> customerData
                    , ReturnResult<List<BoardWarningPerformanceData>> warningDataList
                    , ReturnResult<BoardAgentBrokersData> agentBrokers
                    , ReturnResult<List<BoardRankingPerformanceData>> rankingList) {
                ManagerDataBoardAllData all = new ManagerDataBoardAllData();
                all.performanceData = performanceData;
                all.houseData = houseData;
                all.customerData = customerData;
                all.warningDataList = warningDataList;
                all.agentBrokersData = agentBrokers;
                all.rankingList = rankingList;
                return all;
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<ManagerDataBoardAllData>autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new Consumer<ManagerDataBoardAllData>() {
                    // Runs on the main thread. The AutoDispose scope above ends the subscription
                    // on ON_DESTROY, so neither consumer runs for a destroyed screen.
                    @Override
                    public void accept(ManagerDataBoardAllData result) throws Exception {
                        // Marks the full load as finished before rendering; the loadComplete field
                        // explains how ranking requests use this flag.
                        loadComplete = true;
                        canceRequestDialog();
                        // Each field takes the reply's result. For a source whose error was
                        // swapped for an empty ReturnResult, this is whatever that empty object
                        // holds, and each setter below returns early when its field is null.
                        performanceData = result.performanceData.result;
                        houseData = result.houseData.result;
                        customerData = result.customerData.result;
                        warningDataList = result.warningDataList.result;
                        agentBrokersData = result.agentBrokersData.result;
                        rankingList = result.rankingList.result;
                        //设置四个模块数据
                        setPerformancedata();
                        setHousedata();
                        setCustomerdata();
                        setWarningCountData();
                        //设置默认拓房记录
                        if (!ArrayUtils.isEmpty(warningDataList)) {
                            // There is no break in this loop, so the last EXPAND entry in the list
                            // is the one kept as warningExpandData.
                            for (BoardWarningPerformanceData boardWarningPerformanceData : warningDataList) {
                                if (boardWarningPerformanceData.earlyWarnInfo == null) break;
                                if (TextUtils.equals("EXPAND", boardWarningPerformanceData.earlyWarnInfo.module)) {
                                    warningExpandData = boardWarningPerformanceData.earlyWarnInfo;
                                }
                            }
                        }
                        // Starts the sequential loadWarningData chain for the other four warning
                        // tabs; it runs after the joined load, not as part of it.
                        loadWarningData("CUSTOMER");
                        // initWarningData with null first builds the adapter on an empty list,
                        // then setWarningData fills it with the expand details. The order matters
                        // because setWarningData only updates an adapter that already exists.
                        initWarningData(null);
                        setWarningData(warningExpandData);
                        setWarningCountData();
                        // initRankingData builds the ranking adapter on rankingList before
                        // setHighLightView reads that list for the viewer's own row.
                        initRankingData();
                        setHighLightView();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Each source replaces its own errors, so this path runs when the combined
                        // stream fails some other way, for example when the success consumer
                        // throws while rendering. It still starts the warning chain and redraws
                        // every section from the fields as they stand.
                        loadComplete = true;
                        canceRequestDialog();
                        MyLogger.getLogger().error(throwable);
                        ToastHelper.ToastSht("请求接口出错", getApplicationContext());
                        loadWarningData("CUSTOMER");
                        setPerformancedata();
                        setHousedata();
                        setCustomerdata();
                        initWarningData(null);
                        setWarningData(warningExpandData);
                        setWarningCountData();
                        initRankingData();
                        setHighLightView();
                    }
                });
    }

    /**
     * Shows the headcount with a role-specific label, and writes each module's warning count into
     * the first TextView of its tab. Without data the views keep their text, which reset() sets to
     * "0".
     */
    final void setWarningCountData() {
        if (agentBrokersData != null) {
            if (isViceprisident) {
                tvAgentCount.setText("当前大区在职人数：" + agentBrokersData.count);
            } else if (isDirector) {
                tvAgentCount.setText("当前片区在职人数：" + agentBrokersData.count);
            } else if (isStoreManager) {
                tvAgentCount.setText("当前分店在职人数：" + agentBrokersData.count);
            }
        }
        if (!ArrayUtils.isEmpty(warningDataList)) {
            for (BoardWarningPerformanceData boardWarningPerformanceData : warningDataList) {
                if (boardWarningPerformanceData.earlyWarnInfo == null) break;
                if (TextUtils.equals("EXPAND", boardWarningPerformanceData.earlyWarnInfo.module)) {
                    tvTuoFang1.setText(String.valueOf(boardWarningPerformanceData.earlyWarnInfo.number));
                } else if (TextUtils.equals("CUSTOMER", boardWarningPerformanceData.earlyWarnInfo.module)) {
                    tvTuoKe1.setText(String.valueOf(boardWarningPerformanceData.earlyWarnInfo.number));
                } else if (TextUtils.equals("LEAD", boardWarningPerformanceData.earlyWarnInfo.module)) {
                    tvDaiKan1.setText(String.valueOf(boardWarningPerformanceData.earlyWarnInfo.number));
                } else if (TextUtils.equals("ORDER", boardWarningPerformanceData.earlyWarnInfo.module)) {
                    tvDanLiang1.setText(String.valueOf(boardWarningPerformanceData.earlyWarnInfo.number));
                } else if (TextUtils.equals("PERFORMANCE", boardWarningPerformanceData.earlyWarnInfo.module)) {
                    tvYeJi1.setText(String.valueOf(boardWarningPerformanceData.earlyWarnInfo.number));
                }
            }
        }
    }

    /**
     * Body shared by the performance-detail and performance-ranking POSTs: month in yyyy-MM form,
     * plus orgId and orgType as they stand at the call.
     */
    private JSONObject generateJsonBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("month", month);
            jsonObject.put("orgId", orgId);
            jsonObject.put("orgType", orgType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    //设置业绩数据
    final void setPerformancedata() {
        // Draws the performance pie, the bar chart and the text rows. The pie is shown only when
        // all four details exist and at least one share is above zero; otherwise the placeholder
        // takes its place.
        if (performanceData == null) return;
        CoreManagerDataChartUtil.initPieChart(this, pieChartCirclePerformance);
        if (performanceData.totalPerformanceDetail != null
                && performanceData.salePerformanceDetail != null
                && performanceData.rentPerformanceDetail != null
                && performanceData.gangedPerformanceDetail != null) {
            pieChartCirclePerformance.setVisibility(View.VISIBLE);
            llPieChartPerformanceEmpty.setVisibility(View.GONE);
            List<Float> cnt = new ArrayList<>();
            // Slice order is fixed: index 0 sale, 1 rent, 2 new. The percentages are parsed as
            // plain numbers without a "%". An empty value counts as 0; a non-numeric value throws here.
            cnt.add(0, TextUtils.isEmpty(performanceData.salePerformanceDetail.percentPerformance) ? 0f : Float.parseFloat(performanceData.salePerformanceDetail.percentPerformance));
            cnt.add(1, TextUtils.isEmpty(performanceData.rentPerformanceDetail.percentPerformance) ? 0f : Float.parseFloat(performanceData.rentPerformanceDetail.percentPerformance));
            cnt.add(2, TextUtils.isEmpty(performanceData.gangedPerformanceDetail.percentPerformance) ? 0f : Float.parseFloat(performanceData.gangedPerformanceDetail.percentPerformance));
            // cnt holds exactly three entries here, so the test reduces to whether any share is
            // positive: shares 0, 0 and 12.5 show the pie, while three zeros show the placeholder.
            // fillPieChart runs in both cases.
            if (!ArrayUtils.isEmpty(cnt) &&
                    (cnt.get(0) > 0 || cnt.get(1) > 0 || cnt.get(2) > 0)) {
                pieChartCirclePerformance.setVisibility(View.VISIBLE);
                llPieChartPerformanceEmpty.setVisibility(View.GONE);
            } else {
                pieChartCirclePerformance.setVisibility(View.GONE);
                llPieChartPerformanceEmpty.setVisibility(View.VISIBLE);
            }
            CoreManagerDataChartUtil.fillPieChart(this, pieChartCirclePerformance, cnt);
        } else {
            pieChartCirclePerformance.setVisibility(View.GONE);
            llPieChartPerformanceEmpty.setVisibility(View.VISIBLE);
        }
        //设置指定柱状图
        CoreManagerDataChartUtil.initPerformanceBarChart(this, barChartPerformance
                , performanceData.totalPerformanceDetail, performanceData.salePerformanceDetail
                , performanceData.rentPerformanceDetail, performanceData.gangedPerformanceDetail);

        // A store-manager view labels the average per person in the store; the other roles see a
        // per-store average.
        if (isStoreManager) {
            tvStoreAvgTitle.setText("店人均业绩");
        } else {
            tvStoreAvgTitle.setText("店均业绩");
        }

        if (performanceData == null) return;
        //设置数据
        if (performanceData.totalPerformanceDetail != null) {
            // A missing detail object leaves its row unchanged. Change figures go through
            // setPercentageData, which adds the arrow and colour.
            tvPerformanceTotal.setText(performanceData.totalPerformanceDetail.performance);
            setPercentageData(tvPerformanceTotalPercentage, performanceData.totalPerformanceDetail.rOCPerformance);
            tvPerformanceAvg.setText(performanceData.totalPerformanceDetail.avgPerformance);
            tvPerformanceTop20Avg.setText(performanceData.totalPerformanceDetail.top20AvgPerformance);
        }
        if (performanceData.salePerformanceDetail != null) {
            // The share label appends "%" to the raw value: percentPerformance "62.5" shows as 售房
            // (62.5%), and an empty value as 售房 (0%).
            tvSalePercentage.setText(TextUtils.isEmpty(performanceData.salePerformanceDetail.percentPerformance)
                    ? "售房 (0%)" : "售房 (" + performanceData.salePerformanceDetail.percentPerformance + "%)");
            tvSaleOrderCount.setText(performanceData.salePerformanceDetail.orderCount);
            tvSalePerformance.setText(performanceData.salePerformanceDetail.performance);
            setPercentageData(tvSalePercent, performanceData.salePerformanceDetail.rOCPerformance);
            tvSaleRank.setText(performanceData.salePerformanceDetail.cityRank);
        }
        if (performanceData.rentPerformanceDetail != null) {
            tvRentPercentage.setText(TextUtils.isEmpty(performanceData.rentPerformanceDetail.percentPerformance)
                    ? "租房 (0%)" : "租房 (" + performanceData.rentPerformanceDetail.percentPerformance + "%)");
            tvRentOrderCount.setText(performanceData.rentPerformanceDetail.orderCount);
            tvRentPerformance.setText(performanceData.rentPerformanceDetail.performance);
            setPercentageData(tvRentPercent, performanceData.rentPerformanceDetail.rOCPerformance);
            tvRentRank.setText(performanceData.rentPerformanceDetail.cityRank);
        }
        if (performanceData.gangedPerformanceDetail != null) {
            tvNewPercentage.setText(TextUtils.isEmpty(performanceData.gangedPerformanceDetail.percentPerformance)
                    ? "新房 (0%)" : "新房 (" + performanceData.gangedPerformanceDetail.percentPerformance + "%)");
            tvNewOrderCount.setText(performanceData.gangedPerformanceDetail.orderCount);
            tvNewPerformance.setText(performanceData.gangedPerformanceDetail.performance);
            setPercentageData(tvNewPercent, performanceData.gangedPerformanceDetail.rOCPerformance);
            tvNewRank.setText(performanceData.gangedPerformanceDetail.cityRank);
        }
    }

    //设置拓房数据
    final void setHousedata() {
        // Fills the house section from houseData.dataBoardInfos; entries without a module are
        // skipped in every pass.
        if (houseData == null) return;
        if (!ArrayUtils.isEmpty(houseData.dataBoardInfos)) {
            List<String> num = new ArrayList<>();
            List<String> percentage = new ArrayList<>();
            List<String> title = new ArrayList<>();
            // EXPAND, SALE_EXPAND and RENT_EXPAND feed the three fixed summary fields; a repeated
            // key overwrites the earlier one.
            for (BoardHouseCustomerData.DataBoardInfosBean dataBoardInfo : houseData.dataBoardInfos) {
                if (dataBoardInfo.module == null) continue;
                if (TextUtils.equals("EXPAND", dataBoardInfo.module.key)) {
                    tvExpand.setText(String.valueOf(dataBoardInfo.incrNum));
                    setPercentageData(tvExpandPercentage, dataBoardInfo.percentage);
                } else if (TextUtils.equals("SALE_EXPAND", dataBoardInfo.module.key)) {
                    tvSaleExpand.setText(String.valueOf(dataBoardInfo.incrNum));
                    setPercentageData(tvSaleExpandPercentage, dataBoardInfo.percentage);
                } else if (TextUtils.equals("RENT_EXPAND", dataBoardInfo.module.key)) {
                    tvRentExpand.setText(String.valueOf(dataBoardInfo.incrNum));
                    setPercentageData(tvRentExpandPercentage, dataBoardInfo.percentage);
                }
            }
            // One pass per key fixes the grid order as SALE_ENTRUST, VIP, MAINTAIN, KEY, SURVEY,
            // whatever order the server uses: a reply listing KEY before VIP still yields titles
            // [VIP, 钥匙]. The three lists stay index-aligned because each match adds to all three.
            for (BoardHouseCustomerData.DataBoardInfosBean dataBoardInfo : houseData.dataBoardInfos) {
                if (dataBoardInfo.module == null) continue;
                if (TextUtils.equals("SALE_ENTRUST", dataBoardInfo.module.key)) {
                    num.add(String.valueOf(dataBoardInfo.incrNum));
                    percentage.add(dataBoardInfo.percentage);
                    title.add("售委托");
                }
            }
            for (BoardHouseCustomerData.DataBoardInfosBean dataBoardInfo : houseData.dataBoardInfos) {
                if (dataBoardInfo.module == null) continue;
                if (TextUtils.equals("VIP", dataBoardInfo.module.key)) {
                    num.add(String.valueOf(dataBoardInfo.incrNum));
                    percentage.add(dataBoardInfo.percentage);
                    title.add("VIP");
                }
            }
            for (BoardHouseCustomerData.DataBoardInfosBean dataBoardInfo : houseData.dataBoardInfos) {
                if (dataBoardInfo.module == null) continue;
                if (TextUtils.equals("MAINTAIN", dataBoardInfo.module.key)) {
                    num.add(String.valueOf(dataBoardInfo.incrNum));
                    percentage.add(dataBoardInfo.percentage);
                    title.add("维护");
                }
            }
            for (BoardHouseCustomerData.DataBoardInfosBean dataBoardInfo : houseData.dataBoardInfos) {
                if (dataBoardInfo.module == null) continue;
                if (TextUtils.equals("KEY", dataBoardInfo.module.key)) {
                    num.add(String.valueOf(dataBoardInfo.incrNum));
                    percentage.add(dataBoardInfo.percentage);
                    title.add("钥匙");
                }
            }
            for (BoardHouseCustomerData.DataBoardInfosBean dataBoardInfo : houseData.dataBoardInfos) {
                if (dataBoardInfo.module == null) continue;
                if (TextUtils.equals("SURVEY", dataBoardInfo.module.key)) {
                    num.add(String.valueOf(dataBoardInfo.incrNum));
                    percentage.add(dataBoardInfo.percentage);
                    title.add("实勘");
                }
            }
            // Absent keys shrink the lists, and setHouseLineData sizes the grid to however many
            // metrics were found.
            setHouseLineData(num, percentage, title);

            // The bar chart receives the full, unfiltered entry list.
            CoreManagerDataChartUtil.initHouseBarChart(this, barChartHouse, houseData.dataBoardInfos);
        }
    }

    private void setHouseLineData(List<String> num, List<String> percentage, List<String> title) {
        // Lays out 1 to 5 cells, with cells 1 to 3 on the first row and cells 4 and 5 on the
        // second. An empty list returns early, and a list longer than five matches no branch, so
        // in both cases the grid keeps its previous content.
        if (ArrayUtils.isEmpty(num)) return;
        if (num.size() == 1) {
            llHouseLine1.setVisibility(View.VISIBLE);
            llHouseLine2.setVisibility(View.GONE);
            llHouse1.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the empty cells' space, so the shown cells stay in
            // their column positions.
            llHouse2.setVisibility(View.INVISIBLE);
            llHouse3.setVisibility(View.INVISIBLE);
            tvHouse1.setText(num.get(0));
            setPercentageData(tvHousePercentage1, percentage.get(0));
            tvHouseTitle1.setText(title.get(0));
        } else if (num.size() == 2) {
            llHouseLine1.setVisibility(View.VISIBLE);
            llHouseLine2.setVisibility(View.GONE);
            llHouse1.setVisibility(View.VISIBLE);
            llHouse2.setVisibility(View.VISIBLE);
            llHouse3.setVisibility(View.INVISIBLE);
            tvHouse1.setText(num.get(0));
            setPercentageData(tvHousePercentage1, percentage.get(0));
            tvHouseTitle1.setText(title.get(0));
            tvHouse2.setText(num.get(1));
            setPercentageData(tvHousePercentage2, percentage.get(1));
            tvHouseTitle2.setText(title.get(1));
        } else if (num.size() == 3) {
            llHouseLine1.setVisibility(View.VISIBLE);
            llHouseLine2.setVisibility(View.GONE);
            llHouse1.setVisibility(View.VISIBLE);
            llHouse2.setVisibility(View.VISIBLE);
            llHouse3.setVisibility(View.VISIBLE);
            tvHouse1.setText(num.get(0));
            setPercentageData(tvHousePercentage1, percentage.get(0));
            tvHouseTitle1.setText(title.get(0));
            tvHouse2.setText(num.get(1));
            setPercentageData(tvHousePercentage2, percentage.get(1));
            tvHouseTitle2.setText(title.get(1));
            tvHouse3.setText(num.get(2));
            setPercentageData(tvHousePercentage3, percentage.get(2));
            tvHouseTitle3.setText(title.get(2));
        } else if (num.size() == 4) {
            // Four metrics show both rows, with cell 5 invisible; five metrics fill every cell.
            llHouseLine1.setVisibility(View.VISIBLE);
            llHouseLine2.setVisibility(View.VISIBLE);
            llHouse1.setVisibility(View.VISIBLE);
            llHouse2.setVisibility(View.VISIBLE);
            llHouse3.setVisibility(View.VISIBLE);
            llHouse4.setVisibility(View.VISIBLE);
            llHouse5.setVisibility(View.INVISIBLE);
            tvHouse1.setText(num.get(0));
            setPercentageData(tvHousePercentage1, percentage.get(0));
            tvHouseTitle1.setText(title.get(0));
            tvHouse2.setText(num.get(1));
            setPercentageData(tvHousePercentage2, percentage.get(1));
            tvHouseTitle2.setText(title.get(1));
            tvHouse3.setText(num.get(2));
            setPercentageData(tvHousePercentage3, percentage.get(2));
            tvHouseTitle3.setText(title.get(2));
            tvHouse4.setText(num.get(3));
            setPercentageData(tvHousePercentage4, percentage.get(3));
            tvHouseTitle4.setText(title.get(3));
        } else if (num.size() == 5) {
            llHouseLine1.setVisibility(View.VISIBLE);
            llHouseLine2.setVisibility(View.VISIBLE);
            llHouse1.setVisibility(View.VISIBLE);
            llHouse2.setVisibility(View.VISIBLE);
            llHouse3.setVisibility(View.VISIBLE);
            llHouse4.setVisibility(View.VISIBLE);
            llHouse5.setVisibility(View.VISIBLE);
            tvHouse1.setText(num.get(0));
            setPercentageData(tvHousePercentage1, percentage.get(0));
            tvHouseTitle1.setText(title.get(0));
            tvHouse2.setText(num.get(1));
            setPercentageData(tvHousePercentage2, percentage.get(1));
            tvHouseTitle2.setText(title.get(1));
            tvHouse3.setText(num.get(2));
            setPercentageData(tvHousePercentage3, percentage.get(2));
            tvHouseTitle3.setText(title.get(2));
            tvHouse4.setText(num.get(3));
            setPercentageData(tvHousePercentage4, percentage.get(3));
            tvHouseTitle4.setText(title.get(3));
            tvHouse5.setText(num.get(4));
            setPercentageData(tvHousePercentage5, percentage.get(4));
            tvHouseTitle5.setText(title.get(4));
        }
    }

    //设置拓客数据
    final void setCustomerdata() {
        // Fills the customer section: role-specific comparison labels, per-key counts and changes,
        // the lead-share pie and its three text rows, then the bar chart.
        if (customerData == null) return;
        if (!ArrayUtils.isEmpty(customerData.dataBoardInfos)) {
            if (isViceprisident) {
                tvTop20AvgCustomer.setText("大区均增私客");
                tvTop20AvgLead.setText("大区均增带看");
            } else if (isDirector) {
                tvTop20AvgCustomer.setText("前20%片区均增私客");
                tvTop20AvgLead.setText("前20%片区均增带看");
            } else if (isStoreManager) {
                tvTop20AvgCustomer.setText("前20%分店均增私客");
                tvTop20AvgLead.setText("前20%分店均增带看");
            }

            for (BoardHouseCustomerData.DataBoardInfosBean dataBoardInfo : customerData.dataBoardInfos) {
                if (dataBoardInfo.module == null) continue;
                if (TextUtils.equals("PRIVATE_CUSTOMER", dataBoardInfo.module.key)) {
                    tvPrivateCustomer.setText(dataBoardInfo.incrNum);
                    setPercentageData(tvPrivateCustomerPercentage, dataBoardInfo.percentage);
                } else if (TextUtils.equals("AVG_PRIVATE_CUSTOMER", dataBoardInfo.module.key)) {
                    tvAvgPrivateCustomer.setText(dataBoardInfo.incrNum);
                } else if (TextUtils.equals("OUT_LINE", dataBoardInfo.module.key)) {
                    tvOutLine.setText(dataBoardInfo.incrNum);
                } else if (TextUtils.equals("LEAD", dataBoardInfo.module.key)) {
                    tvLead.setText(dataBoardInfo.incrNum);
                    setPercentageData(tvLeadPercentage, dataBoardInfo.percentage);
                } else if (TextUtils.equals("AVG_LEAD", dataBoardInfo.module.key)) {
                    tvAvgLead.setText(dataBoardInfo.incrNum);
                }
            }

            //init pieChart
            CoreManagerDataChartUtil.initPieChart(this, pieChartCustomer);
            if (!ArrayUtils.isEmpty(customerData.dataBoardInfos)) {
                // Slots are sale 0, rent 1, new 2. add(index, …) inserts and needs index ≤ current
                // size, so these keys are expected in sale, rent, new order, and the check below
                // reads all three slots. Unlike the performance pie, these percentages carry a "%"
                // that is stripped before parsing: "40%" gives 40.0.
                List<Float> cnt = new ArrayList<>();
                for (BoardHouseCustomerData.DataBoardInfosBean dataBoardInfo : customerData.dataBoardInfos) {
                    if (dataBoardInfo.module == null) continue;
                    if (TextUtils.equals("SALE_LEAD", dataBoardInfo.module.key)) {
                        cnt.add(0, Float.parseFloat(dataBoardInfo.percentage.replace("%", "")));
                    } else if (TextUtils.equals("RENT_LEAD", dataBoardInfo.module.key)) {
                        cnt.add(1, Float.parseFloat(dataBoardInfo.percentage.replace("%", "")));
                    } else if (TextUtils.equals("NEW_LEAD", dataBoardInfo.module.key)) {
                        cnt.add(2, Float.parseFloat(dataBoardInfo.percentage.replace("%", "")));
                    }
                }
                if (!ArrayUtils.isEmpty(cnt) &&
                        (cnt.get(0) > 0 || cnt.get(1) > 0 || cnt.get(2) > 0)) {
                    pieChartCustomer.setVisibility(View.VISIBLE);
                    llPieChartCustomerEmpty.setVisibility(View.GONE);
                } else {
                    pieChartCustomer.setVisibility(View.GONE);
                    llPieChartCustomerEmpty.setVisibility(View.VISIBLE);
                }
                CoreManagerDataChartUtil.fillPieChart(this, pieChartCustomer, cnt);
            } else {
                pieChartCustomer.setVisibility(View.GONE);
                llPieChartCustomerEmpty.setVisibility(View.VISIBLE);
            }

            // The text rows show the raw percentage in parentheses with its "%" kept, e.g. (40%).
            for (BoardHouseCustomerData.DataBoardInfosBean dataBoardInfo : customerData.dataBoardInfos) {
                if (dataBoardInfo.module == null) continue;
                if (TextUtils.equals("SALE_LEAD", dataBoardInfo.module.key)) {
                    tvSaleLead.setText("售房 " + dataBoardInfo.incrNum);
                    tvSaleLeadPercentage.setText("(" + dataBoardInfo.percentage + ")");
                } else if (TextUtils.equals("RENT_LEAD", dataBoardInfo.module.key)) {
                    tvRentLead.setText("租房 " + dataBoardInfo.incrNum);
                    tvRentLeadPercentage.setText("(" + dataBoardInfo.percentage + ")");
                } else if (TextUtils.equals("NEW_LEAD", dataBoardInfo.module.key)) {
                    tvNewLead.setText("新房 " + dataBoardInfo.incrNum);
                    tvNewLeadPercentage.setText("(" + dataBoardInfo.percentage + ")");
                }
            }

            //设置指定柱状图
            CoreManagerDataChartUtil.initCustomerBarChart(this, barChartCustomer, customerData.dataBoardInfos);
        }
    }

    /**
     * Formats a change value with an arrow and a colour. Every "%" is removed before parsing.
     * "12.5%" gives ↑12.5% in the rise colour; "-3" gives ↓3.0% in the fall colour, because the
     * value is a double; "0" or an empty value gives -% in the neutral colour. Non-numeric text
     * throws NumberFormatException.
     */
    private void setPercentageData(TextView textView, String percentage) {
        if (TextUtils.isEmpty(percentage)) {
            textView.setText("-%");
            textView.setTextColor(getResources().getColor(R.color.res_color_99));
        } else {
            Double newPercentage = Double.parseDouble(percentage.replace("%", ""));
            if (newPercentage > 0) {
                textView.setText("↑" + newPercentage + "%");
                textView.setTextColor(getResources().getColor(R.color.res_color_F66262));
            } else if (newPercentage < 0) {
                textView.setText("↓" + Math.abs(newPercentage) + "%");
                textView.setTextColor(getResources().getColor(R.color.res_color_279D00));
            } else {
                textView.setText("-%");
                textView.setTextColor(getResources().getColor(R.color.res_color_99));
            }
        }
    }

    //初始化异常拓房数据
    final void initWarningData(BoardWarningPerformanceData data) {
        // Rebuilds the warning list with a new adapter and a vertical layout. The adapter gets
        // data's agents, or null when there are none, and the visibility pair follows the same
        // emptiness test.
        if (data == null || data.earlyWarnInfo == null || ArrayUtils.isEmpty(data.earlyWarnInfo.agents)) {
            rvWarning.setVisibility(View.GONE);
            rlWarningEmpty.setVisibility(View.VISIBLE);
        } else {
            rvWarning.setVisibility(View.VISIBLE);
            rlWarningEmpty.setVisibility(View.GONE);
        }
        warningAdapter = new ManagerDataWarningAdapter(this, R.layout.core_item_warning
                , data == null || data.earlyWarnInfo == null || ArrayUtils.isEmpty(data.earlyWarnInfo.agents) ? null : data.earlyWarnInfo.agents);
        //分割线
        RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                .size(10)
                .colorResId(R.color.res_white)
                .build();
        rvWarning.addItemDecoration(divider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvWarning.setLayoutManager(layoutManager);
        rvWarning.setAdapter(warningAdapter);
    }

    final void setWarningData(BoardWarningPerformanceData.EarlyWarnInfoBean data) {
        // Swaps the agent list shown for a tab, pushing it into the adapter only when it has
        // agents. An empty tab just hides the list, leaving the adapter's old items in place until
        // the next non-empty tab.
        if (data == null || ArrayUtils.isEmpty(data.agents)) {
            rvWarning.setVisibility(View.GONE);
            rlWarningEmpty.setVisibility(View.VISIBLE);
        } else {
            rvWarning.setVisibility(View.VISIBLE);
            rlWarningEmpty.setVisibility(View.GONE);
            if (warningAdapter != null) {
                warningAdapter.setmObjects(data.agents);
            }
        }
    }

    final void initRankingData() {
        // Builds the ranking adapter on rankingList with type PERFORMANCE, matching the
        // performance ranking the joined load fetched; tab clicks change the type later through
        // setType.
        if (ArrayUtils.isEmpty(rankingList)) {
            rvRanking.setVisibility(View.GONE);
            rlRankingEmpty.setVisibility(View.VISIBLE);
        } else {
            rvRanking.setVisibility(View.VISIBLE);
            rlRankingEmpty.setVisibility(View.GONE);
        }
        rankingAdapter = new ManagerDataRankingAdapter(this, R.layout.core_item_ranking, rankingList, "PERFORMANCE");
        //分割线
        RecyclerView.ItemDecoration divider = new HorizontalDividerItemDecoration.Builder(SaasApplicationContext.application)
                .size(1)
                .colorResId(R.color.res_color_F8)
                .build();
        rvRanking.addItemDecoration(divider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvRanking.setLayoutManager(layoutManager);
        rvRanking.setAdapter(rankingAdapter);
    }

    private void setRankingData() {
        // Redraws the highlight row first, then shows either the list or the empty state. An empty
        // reply hides the list without clearing the adapter's items.
        setHighLightView();
        if (ArrayUtils.isEmpty(rankingList)) {
            rvRanking.setVisibility(View.GONE);
            rlRankingEmpty.setVisibility(View.VISIBLE);
        } else {
            rvRanking.setVisibility(View.VISIBLE);
            rlRankingEmpty.setVisibility(View.GONE);
            if (rankingAdapter != null) {
                rankingAdapter.setmObjects(rankingList);
            }
        }
    }

    /**
     * Resets all five warning tabs to the neutral colours, then highlights the passed layout and
     * its three labels. The arguments must all belong to the same tab, as every caller passes
     * them.
     */
    public void selectWarningButton(LinearLayout llData, TextView tvData1, TextView tvData2, TextView tvData3) {
        llTuoFang.setBackgroundColor(getResources().getColor(R.color.res_color_F5));
        tvTuoFang1.setTextColor(getResources().getColor(R.color.res_color_151515));
        tvTuoFang2.setTextColor(getResources().getColor(R.color.res_color_151515));
        tvTuoFang3.setTextColor(getResources().getColor(R.color.res_color_666666));
        llTuoKe.setBackgroundColor(getResources().getColor(R.color.res_color_F5));
        tvTuoKe1.setTextColor(getResources().getColor(R.color.res_color_151515));
        tvTuoKe2.setTextColor(getResources().getColor(R.color.res_color_151515));
        tvTuoKe3.setTextColor(getResources().getColor(R.color.res_color_666666));
        llDaiKan.setBackgroundColor(getResources().getColor(R.color.res_color_F5));
        tvDaiKan1.setTextColor(getResources().getColor(R.color.res_color_151515));
        tvDaiKan2.setTextColor(getResources().getColor(R.color.res_color_151515));
        tvDaiKan3.setTextColor(getResources().getColor(R.color.res_color_666666));
        llDanLiang.setBackgroundColor(getResources().getColor(R.color.res_color_F5));
        tvDanLiang1.setTextColor(getResources().getColor(R.color.res_color_151515));
        tvDanLiang2.setTextColor(getResources().getColor(R.color.res_color_151515));
        tvDanLiang3.setTextColor(getResources().getColor(R.color.res_color_666666));
        llYeJi.setBackgroundColor(getResources().getColor(R.color.res_color_F5));
        tvYeJi1.setTextColor(getResources().getColor(R.color.res_color_151515));
        tvYeJi2.setTextColor(getResources().getColor(R.color.res_color_151515));
        tvYeJi3.setTextColor(getResources().getColor(R.color.res_color_666666));

        llData.setBackgroundColor(getResources().getColor(R.color.white));
        tvData1.setTextColor(getResources().getColor(R.color.res_color_FF9911));
        tvData2.setTextColor(getResources().getColor(R.color.res_color_FF9911));
        tvData3.setTextColor(getResources().getColor(R.color.res_color_FF9911));
    }

    /**
     * Same reset-then-highlight pattern for the ranking tabs: every label goes plain and grey with
     * its underline hidden, then the passed label turns bold and dark with its underline shown.
     */
    private void selectRankingButton(TextView textView, View view) {
        tvYejiBang.setTypeface(Typeface.DEFAULT);
        tvYejiBang.setTextColor(getResources().getColor(R.color.res_color_666666));
        viewYejiBang.setVisibility(View.GONE);
        tvTuoFangBang.setTypeface(Typeface.DEFAULT);
        tvTuoFangBang.setTextColor(getResources().getColor(R.color.res_color_666666));
        viewTuoFangBang.setVisibility(View.GONE);
        tvTuoKeBang.setTypeface(Typeface.DEFAULT);
        tvTuoKeBang.setTextColor(getResources().getColor(R.color.res_color_666666));
        viewTuoKeBang.setVisibility(View.GONE);
        tvDaiKanBang.setTypeface(Typeface.DEFAULT);
        tvDaiKanBang.setTextColor(getResources().getColor(R.color.res_color_666666));
        viewDaiKanBang.setVisibility(View.GONE);

        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(getResources().getColor(R.color.res_color_151515));
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every click listener registered in initView.
        if (v.getId() == R.id.btnBack) {
            finish();
        } else if (v.getId() == R.id.rlTitle) {
            // This check reads the login role from ServiceComponentUtil, so the popup stays
            // available after a popup selection has switched the local flags to a lower level.
            if (ServiceComponentUtil.isDirectorOrViceprisident()) {
                showQFPopDialog(v);
            }
        } else if (v.getId() == R.id.rlDate) {
            showMonthPicker("");
        } else if (v.getId() == R.id.llPerformanceRemind) {
            showPerformanceRemindDialog();
        } else if (v.getId() == R.id.llHouseRemind) {
            showHouseRemindDialog();
        } else if (v.getId() == R.id.llCustomerRemind) {
            showCustomerRemindDialog();
        } else if (v.getId() == R.id.llWarningRemind) {
            showWarningRemindDialog();
        } else if (v.getId() == R.id.llTuoFang) {//拓房
            // Warning tabs only switch the shown list, using the cached detail fields; no request
            // is made, so a tab whose loadWarningData reply has not arrived shows its empty state.
            if (selectWarningPos == 0) return;
            selectWarningPos = 0;
            selectWarningButton(llTuoFang, tvTuoFang1, tvTuoFang2, tvTuoFang3);
            setWarningData(warningExpandData);
        } else if (v.getId() == R.id.llTuoKe) {//拓客
            if (selectWarningPos == 1) return;
            selectWarningPos = 1;
            selectWarningButton(llTuoKe, tvTuoKe1, tvTuoKe2, tvTuoKe3);
            setWarningData(warningCustomerData);
        } else if (v.getId() == R.id.llDaiKan) {//带看
            if (selectWarningPos == 2) return;
            selectWarningPos = 2;
            selectWarningButton(llDaiKan, tvDaiKan1, tvDaiKan2, tvDaiKan3);
            setWarningData(warningLeadData);
        } else if (v.getId() == R.id.llDanLiang) {//单量
            if (selectWarningPos == 3) return;
            selectWarningPos = 3;
            selectWarningButton(llDanLiang, tvDanLiang1, tvDanLiang2, tvDanLiang3);
            setWarningData(warningOrderData);
        } else if (v.getId() == R.id.llYeJi) {//业绩
            if (selectWarningPos == 4) return;
            selectWarningPos = 4;
            selectWarningButton(llYeJi, tvYeJi1, tvYeJi2, tvYeJi3);
            setWarningData(warningPerformanceData);
        } else if (v.getId() == R.id.llYejiBang) {//业绩榜
            // Ranking tabs update dataModuleType, rankModuleType and the adapter type, then
            // reload: the performance tab through the POST endpoint with the JSON body, the others
            // through the GET endpoint with dataModuleType. setRankTitle runs after rankModuleType
            // changes so the headers match.
            if (selectRankingPos == 0) return;
            selectRankingPos = 0;
            dataModuleType = "PERFORMANCE";
            rankModuleType = "PERFORMANCE";
            rankingAdapter.setType("PERFORMANCE");
            loadRankingPerformanceData();
            selectRankingButton(tvYejiBang, viewYejiBang);
            setRankTitle();
        } else if (v.getId() == R.id.llTuoFangBang) {//拓房记录
            if (selectRankingPos == 1) return;
            selectRankingPos = 1;
            dataModuleType = "EXPAND";
            rankModuleType = "EXPAND";
            rankingAdapter.setType("EXPAND");
            loadRankingData();
            selectRankingButton(tvTuoFangBang, viewTuoFangBang);
            setRankTitle();
        } else if (v.getId() == R.id.llTuoKeBang) {
            if (selectRankingPos == 2) return;
            selectRankingPos = 2;
            dataModuleType = "CUSTOMER";
            rankModuleType = "CUSTOMER";
            rankingAdapter.setType("CUSTOMER");
            loadRankingData();
            selectRankingButton(tvTuoKeBang, viewTuoKeBang);
            setRankTitle();
        } else if (v.getId() == R.id.llDaiKanBang) {
            if (selectRankingPos == 3) return;
            selectRankingPos = 3;
            dataModuleType = "LEAD";
            rankModuleType = "LEAD";
            rankingAdapter.setType("LEAD");
            loadRankingData();
            selectRankingButton(tvDaiKanBang, viewDaiKanBang);
            setRankTitle();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked button to orgType and updates the headers, then reloads through the
        // endpoint the current tab uses. The setChecked calls in setDataByPost and reset() also
        // land here.
        if (checkedId == R.id.rbRegion) {
            orgType = "REGION";
            setRankTitle();
        } else if (checkedId == R.id.rbArea) {
            orgType = "AREA";
            setRankTitle();
        } else if (checkedId == R.id.rbStore) {
            orgType = "STORE";
            setRankTitle();
        } else if (checkedId == R.id.rbAgent) {
            orgType = "AGENT";
            setRankTitle();
        }
        if (selectRankingPos == 0) {
            loadRankingPerformanceData();
        } else {
            loadRankingData();
        }
    }

    private void setRankTitle() {
        // The second column follows the ranking module; the first, third and fourth follow the
        // level. AGENT reuses the store label for the third column and names the agent in the
        // fourth.
        if (TextUtils.equals("PERFORMANCE", rankModuleType)) {
            tvRankTitle2.setText("业绩(万)");
        } else if (TextUtils.equals("EXPAND", rankModuleType)) {
            tvRankTitle2.setText("拓房");
        } else if (TextUtils.equals("CUSTOMER", rankModuleType)) {
            tvRankTitle2.setText("拓客");
        } else if (TextUtils.equals("LEAD", rankModuleType)) {
            tvRankTitle2.setText("带看");
        }
        if (TextUtils.equals("REGION", orgType)) {
            tvRankTitle1.setText("排行");
            tvRankTitle3.setText("大区");
            tvRankTitle4.setText("大区总");
        } else if (TextUtils.equals("AREA", orgType)) {
            tvRankTitle1.setText("排行");
            tvRankTitle3.setText("片区");
            tvRankTitle4.setText("片董");
        } else if (TextUtils.equals("STORE", orgType)) {
            tvRankTitle1.setText("排行");
            tvRankTitle3.setText("分店");
            tvRankTitle4.setText("店长");
        } else if (TextUtils.equals("AGENT", orgType)) {
            tvRankTitle1.setText("排行");
            tvRankTitle3.setText("分店");
            tvRankTitle4.setText("经纪人");
        }
    }

    //根据职位和排名分类显示本级高亮数据或提示
    final void setHighLightView() {
        // When the ranking level equals the viewer's own level (REGION, AREA or STORE), the
        // viewer's own row is highlighted; at a lower level, a hint naming that level replaces it.
        // The branch test reads orgType, while the hint text reads the radio buttons.
        if (isViceprisident) {
            if (TextUtils.equals("REGION", orgType)) {
                setHighLightData();
                llRemind.setVisibility(View.GONE);
            } else {
                llHighLight.setVisibility(View.GONE);
                llRemind.setVisibility(View.VISIBLE);
                if (rbArea.isChecked()) {
                    tvRemind.setText("代表本大区下的片区");
                } else if (rbStore.isChecked()) {
                    tvRemind.setText("代表本大区下的分店");
                } else if (rbAgent.isChecked()) {
                    tvRemind.setText("代表本大区下的经纪人");
                }
            }
        } else if (isDirector) {
            if (TextUtils.equals("AREA", orgType)) {
                setHighLightData();
                llRemind.setVisibility(View.GONE);
            } else {
                llHighLight.setVisibility(View.GONE);
                llRemind.setVisibility(View.VISIBLE);
                if (rbStore.isChecked()) {
                    tvRemind.setText("代表本片区下的分店");
                } else if (rbAgent.isChecked()) {
                    tvRemind.setText("代表本片区下的经纪人");
                }
            }
        } else if (isStoreManager) {
            if (TextUtils.equals("STORE", orgType)) {
                setHighLightData();
                llRemind.setVisibility(View.GONE);
            } else {
                llHighLight.setVisibility(View.GONE);
                llRemind.setVisibility(View.VISIBLE);
                tvRemind.setText("代表本门店下的经纪人");
            }
        }
    }

    private void setHighLightData() {
        // Hidden first so that a ranking without a highlighted entry shows no stale row. The first
        // entry with highLight set is used.
        llHighLight.setVisibility(View.GONE);
        if (ArrayUtils.isEmpty(rankingList)) return;
        BoardRankingPerformanceData highLight = null;
        if (!ArrayUtils.isEmpty(rankingList)) {
            for (BoardRankingPerformanceData rankingPerformance : rankingList) {
                if (rankingPerformance.highLight) {
                    highLight = rankingPerformance;
                    break;
                }
            }
        }
        if (highLight != null) {
            llHighLight.setVisibility(View.VISIBLE);
            // Performance rankings carry rank and performance; the other modules carry rankNum and
            // number. A null rank leaves the previous text in tvRank.
            if (TextUtils.equals("PERFORMANCE", rankModuleType)) {
                if (highLight.rank != null)
                    tvRank.setText(String.valueOf(highLight.rank));
            } else {
                if (highLight.rankNum != null)
                    tvRank.setText(String.valueOf(highLight.rankNum));
            }
            if (TextUtils.equals("PERFORMANCE", rankModuleType)) {
                tvPerformance.setText(highLight.performance);
            } else {
                tvPerformance.setText(highLight.number);
            }
            tvStore.setText(highLight.orgName);
            tvManager.setText(highLight.orgPersonName);
        }
    }

    /**
     * Toggles the organization popup from the title's selected state: when unselected it opens the
     * popup with the arrow pointing up, and when selected it closes the popup with the arrow
     * pointing down.
     */
    private void showQFPopDialog(View view) {
        initPopup(view);
        try {
            boolean isPop = view.isSelected();
            if (!isPop) {
                rlTitle.setSelected(true);
                coreManagerPopupView.show();
                ivRightArrow.setImageDrawable(getResources().getDrawable(R.drawable.res_menu_arrow_up_black));

            } else {
                rlTitle.setSelected(false);
                coreManagerPopupView.dismiss();
                ivRightArrow.setImageDrawable(getResources().getDrawable(R.drawable.res_menu_arrow_down_black));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPopup(View v) {
        // The popup is anchored to the title's parent view.
        View anchor = (View) v.getParent();

        // Built only once; later calls reuse the same popup and its listeners.
        if (coreManagerPopupView == null) {
            coreManagerPopupView = new CoreManagerPopupView(this, areaList, storeList);
            coreManagerPopupView.setOnSelectListener(new CoreManagerPopupView.OnSelectListener() {
                @Override
                public void onCancelClick() {
                    onPressBack();
                }

                @Override
                public void onConfirmClick() {
                    // An area choice switches the screen to director level and a store choice to
                    // store-manager level, by replacing orgId, orgType and the three flags. With
                    // neither chosen, the flags stay as they were and the same data is reloaded.
                    selectedArea = (OrgBean) coreManagerPopupView.getselectedArea();
                    selectedStore = (OrgBean) coreManagerPopupView.getselectedStore();
                    if (selectedArea != null) {
                        tvTitle.setText(selectedArea.name);
                        orgId = selectedArea.id;
                        orgType = "AREA";
                        isViceprisident = false;
                        isDirector = true;
                        isStoreManager = false;
                    } else if (selectedStore != null) {
                        tvTitle.setText(selectedStore.name);
                        orgId = selectedStore.id;
                        orgType = "STORE";
                        isViceprisident = false;
                        isDirector = false;
                        isStoreManager = true;
                    }
                    // The order matters. reset() reads the new flags to check the default radio
                    // button and clears cached data; setDataByPost then reapplies labels and
                    // orgType for the new level; loadAllRequest finally fetches with those values.
                    onPressBack();
                    reset();
                    setDataByPost();
                    loadAllRequest();
                }
            });
            coreManagerPopupView.setOnDismissListener(new CoreManagerPopupView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    onPressBack();
                }
            });
            // XPopup wraps the custom view, and its show and dismiss callbacks keep the view's
            // selected state in step.
            new XPopup.Builder(this).atView(anchor)
                    .setPopupCallback(new XPopupCallback() {
                        @Override
                        public void onShow() {
                            coreManagerPopupView.setSelected(true);
                        }

                        @Override
                        public void onDismiss() {
                            coreManagerPopupView.setSelected(false);
                        }
                    })
                    .asCustom(coreManagerPopupView);
        }
    }

    private void reset() {
        // performClick goes through onClick, which returns early when the tab is already selected.
        // Otherwise it switches to the first warning tab, and the next call switches to the
        // performance ranking, which starts a ranking request.
        llTuoFang.performClick();//默认选中拓房
        //重制预警数字
        tvTuoFang1.setText("0");
        tvTuoKe1.setText("0");
        tvDaiKan1.setText("0");
        tvDanLiang1.setText("0");
        tvYeJi1.setText("0");
        llYejiBang.performClick();//默认选中业绩排行
        //重制排名分类
        if (isViceprisident) {
            // Checking the level's default button fires onCheckedChanged when the check actually
            // changes, which sets orgType and reloads the ranking.
            rbRegion.setChecked(true);
        } else if (isDirector) {
            rbArea.setChecked(true);
        } else if (isStoreManager) {
            rbStore.setChecked(true);
        }
        //清空四个模块数据
        performanceData = null;
        // Cached results are cleared so that tab switches and redraws before the next load
        // finishes have no old details to show. The setters return early on these nulls and leave
        // their views as they were.
        houseData = null;
        customerData = null;
        warningDataList = null;
        agentBrokersData = null;
        warningOrderData = null;
        warningPerformanceData = null;
        rankingList = null;
        rankingPerformanceList = null;
        warningExpandData = null;
        warningCustomerData = null;
        warningLeadData = null;
        selectWarningPos = 0;
        selectRankingPos = 0;
        dataModuleType = "LEAD";
        rankModuleType = "PERFORMANCE";
        if (rankingAdapter != null) {
            rankingAdapter.setType("LEAD");
        }
        // Cleared so the performance-ranking dialog gate stays closed until loadAllRequest
        // completes again.
        loadComplete = false;
    }

    /**
     * Resets the title state and closes the popup if it is showing. Only the popup's own listeners
     * call this, so coreManagerPopupView always exists by then.
     */
    public void onPressBack() {
        rlTitle.setSelected(false);
        if (coreManagerPopupView.isShow()) {
            coreManagerPopupView.dismiss();
            ivRightArrow.setImageDrawable(getResources().getDrawable(R.drawable.res_menu_arrow_down_black));
        }
    }

    private void animateExpand() {
        RotateAnimation rotate = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        ivRightArrow.startAnimation(rotate);
    }

    private void animateCollapse() {
        RotateAnimation rotate = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        ivRightArrow.startAnimation(rotate);
    }

    private void showMonthPicker(String date) {
        // The picker opens on the current month as yyyy-MM, since onClick always passes an empty
        // date, with the current year minus one as its second argument.
        WheelPickerYearMonthDialogFragment.newInstance(TextUtils.isEmpty(date) ? DateTimeUtils.covertDate2Str(DateTimeUtils.getCurrentDay(), "yyyy-MM") : date, Calendar.getInstance().get(Calendar.YEAR) - 1)
                .setOnPickerClickLinstner(new WheelPickerYearMonthDialogFragment.OnTwoPickerClickListener() {
                    @Override
                    public void OnPickerClick(String dateString) {
                        // month keeps the picked yyyy-MM string for the JSON body; startDate and
                        // endDate come from the DateTimeUtils month-start and month-end helpers
                        // applied to that same month.
                        month = dateString;
                        startDate = DateTimeUtils.getSupportBeginDayofMonth(DateTimeUtils.covertStr2Date(dateString, "yyyy-MM"));
                        endDate = DateTimeUtils.getSupportEndDayofMonth(DateTimeUtils.covertStr2Date(dateString, "yyyy-MM"));
                        tvDate.setText(startDate + " 至 " + endDate);
                        //重新加载数据
                        reset();
                        // Same reload sequence as a popup confirm: reset(), then setDataByPost,
                        // then loadAllRequest.
                        setDataByPost();
                        loadAllRequest();
                    }
                }).show(getSupportFragmentManager(), "tag");
    }

    //显示业绩帮助弹窗页面
    private void showPerformanceRemindDialog() {
        // Built on first use at 90% of the screen width and reused afterwards. It ignores back
        // presses and outside touches, so only the close view dismisses it.
        if (performanceRemindDialog == null) {
            EasyDialog.Builder builder = new EasyDialog.Builder(this);
            performanceRemindDialog = builder
                    .view(R.layout.core_dialog_performance_remind)
                    .setCancelable(false)
                    .cancelTouchout(false)
                    .widthpx((int) (ScreenUtils.getScreenWidth() * 0.9))
                    .build();
            performanceRemindDialog.findView(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performanceRemindDialog.dismiss();
                }
            });
        }

        // Texts and visibility are reapplied on every show because the role flags can change
        // through the popup. Each level gets its own rank explanation, and area levels get the
        // per-store average help while a store gets the per-agent help.
        if (isViceprisident) {
            ((TextView) performanceRemindDialog.findView(R.id.tvRankTitle)).setText("大区排名");
            ((TextView) performanceRemindDialog.findView(R.id.tvRankContent)).setText("大区业绩在城市公司所有大区中的排名");
            performanceRemindDialog.findView(R.id.tvStoreAvgTitle).setVisibility(View.VISIBLE);
            performanceRemindDialog.findView(R.id.tvStoreAvgContent).setVisibility(View.VISIBLE);
            performanceRemindDialog.findView(R.id.tvAgentAvgTitle).setVisibility(View.GONE);
            performanceRemindDialog.findView(R.id.tvAgentAvgContent1).setVisibility(View.GONE);
            performanceRemindDialog.findView(R.id.tvAgentAvgContent2).setVisibility(View.GONE);
        } else if (isDirector) {
            ((TextView) performanceRemindDialog.findView(R.id.tvRankTitle)).setText("片区排名");
            ((TextView) performanceRemindDialog.findView(R.id.tvRankContent)).setText("片区业绩在城市公司所有片区中的排名");
            performanceRemindDialog.findView(R.id.tvStoreAvgTitle).setVisibility(View.VISIBLE);
            performanceRemindDialog.findView(R.id.tvStoreAvgContent).setVisibility(View.VISIBLE);
            performanceRemindDialog.findView(R.id.tvAgentAvgTitle).setVisibility(View.GONE);
            performanceRemindDialog.findView(R.id.tvAgentAvgContent1).setVisibility(View.GONE);
            performanceRemindDialog.findView(R.id.tvAgentAvgContent2).setVisibility(View.GONE);
        } else if (isStoreManager) {
            ((TextView) performanceRemindDialog.findView(R.id.tvRankTitle)).setText("门店排名");
            ((TextView) performanceRemindDialog.findView(R.id.tvRankContent)).setText("门店业绩在城市公司所有门店中的排名");
            performanceRemindDialog.findView(R.id.tvStoreAvgTitle).setVisibility(View.GONE);
            performanceRemindDialog.findView(R.id.tvStoreAvgContent).setVisibility(View.GONE);
            performanceRemindDialog.findView(R.id.tvAgentAvgTitle).setVisibility(View.VISIBLE);
            performanceRemindDialog.findView(R.id.tvAgentAvgContent1).setVisibility(View.VISIBLE);
            performanceRemindDialog.findView(R.id.tvAgentAvgContent2).setVisibility(View.VISIBLE);
        }
        performanceRemindDialog.show();
    }

    //显示拓房记录帮助弹窗页面
    private void showHouseRemindDialog() {
        // Same lazy, non-cancelable construction as the performance dialog; the average-new-count
        // explanation is rewritten for the current role each time it opens.
        if (houseRemindDialog == null) {
            EasyDialog.Builder builder = new EasyDialog.Builder(this);
            houseRemindDialog = builder
                    .view(R.layout.core_dialog_house_remind)
                    .setCancelable(false)
                    .cancelTouchout(false)
                    .widthpx((int) (ScreenUtils.getScreenWidth() * 0.9))
                    .build();
            houseRemindDialog.findView(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    houseRemindDialog.dismiss();
                }
            });
        }
        if (isViceprisident) {
            ((TextView) houseRemindDialog.findView(R.id.tvHouseNewAddTitle)).setText("大区均新增");
            ((TextView) houseRemindDialog.findView(R.id.tvHouseNewAddContent)).setText("所在城市公司的所有大区中，单个大区的平均新增");
        } else if (isDirector) {
            ((TextView) houseRemindDialog.findView(R.id.tvHouseNewAddTitle)).setText("前20%片区均新增");
            ((TextView) houseRemindDialog.findView(R.id.tvHouseNewAddContent)).setText("所在城市公司中，指标排名前20%的片区，片区平均新增");
        } else if (isStoreManager) {
            ((TextView) houseRemindDialog.findView(R.id.tvHouseNewAddTitle)).setText("前20%门店均新增");
            ((TextView) houseRemindDialog.findView(R.id.tvHouseNewAddContent)).setText("所在城市公司中，指标排名前20%的门店，店平均新增");
        }
        houseRemindDialog.show();
    }

    private void showCustomerRemindDialog() {
        // Customer help dialog, built and refreshed the same way as the house dialog.
        if (customerRemindDialog == null) {
            EasyDialog.Builder builder = new EasyDialog.Builder(this);
            customerRemindDialog = builder
                    .view(R.layout.core_dialog_customer_remind)
                    .setCancelable(false)
                    .cancelTouchout(false)
                    .widthpx((int) (ScreenUtils.getScreenWidth() * 0.9))
                    .build();
            customerRemindDialog.findView(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customerRemindDialog.dismiss();
                }
            });
        }

        if (isViceprisident) {
            ((TextView) customerRemindDialog.findView(R.id.tvCustomerNewAddTitle)).setText("大区均新增");
            ((TextView) customerRemindDialog.findView(R.id.tvCustomerNewAddContent)).setText("所在城市公司的所有大区中，单个大区的平均新增");
        } else if (isDirector) {
            ((TextView) customerRemindDialog.findView(R.id.tvCustomerNewAddTitle)).setText("前20%片区均新增");
            ((TextView) customerRemindDialog.findView(R.id.tvCustomerNewAddContent)).setText("所在城市公司中，指标排名前20%的片区，片区平均新增");
        } else if (isStoreManager) {
            ((TextView) customerRemindDialog.findView(R.id.tvCustomerNewAddTitle)).setText("前20%门店均新增");
            ((TextView) customerRemindDialog.findView(R.id.tvCustomerNewAddContent)).setText("所在城市公司中，指标排名前20%的门店，店平均新增");
        }
        customerRemindDialog.show();
    }

    private void showWarningRemindDialog() {
        // Warning help dialog. Its content does not depend on role, so it is built once and then
        // simply shown.
        if (warningRemindDialog == null) {
            EasyDialog.Builder builder = new EasyDialog.Builder(this);
            warningRemindDialog = builder
                    .view(R.layout.core_dialog_warning_remind)
                    .setCancelable(false)
                    .cancelTouchout(false)
                    .widthpx((int) (ScreenUtils.getScreenWidth() * 0.9))
                    .build();
            warningRemindDialog.findView(R.id.tvClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    warningRemindDialog.dismiss();
                }
            });
        }
        warningRemindDialog.show();
    }
}
