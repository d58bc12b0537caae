/*
 * Runs a bottom tab bar of four tabs (main, customer, message, my) and switches which fragment is
 * shown above it. onCreate registers with EventBus, then initData fills TAG_LIST with fragment
 * tags, then initView binds the tab views and requests the broker role. When that request calls
 * back, setPersBtn shows or hides the customer tab and picks the first tab from intent extras.
 * onSelectButton resets every tab's look, hides each fragment found under a TAG_LIST tag,
 * highlights the chosen tab and passes its index to showOrAddFragment, all in one transaction. Two
 * event handlers re-check customer access and drive a two-step clue flow.
 */
package com.calriria.agent.service.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.service.R;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.util.BrokerRoleHelper;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseMainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index order in both arrays is main, customer, message, my, and each tag is searched only
     * inside its own tab container, so the same tag text can repeat across containers.
     */
    private static final String[] IMG_TAGS = {"im_main", "im_customer", "im_message", "im_my"};
    private static final String[] TEXT_TAGS = {"tv_main", "tv_customer", "tv_message", "tv_my"};

    protected ImageView mainImg;
    protected ImageView customerImg;
    protected ImageView msgImg;
    protected ImageView myImg;
    protected TextView mainText;
    protected TextView customerText;
    protected TextView msgText;
    protected TextView myText;
    protected TextView unreadMsgText;
    protected TextView unreadCircleText;
    protected View mainView;
    protected View customerView;
    protected View msgView;
    protected View myView;
    /**
     * Index i holds the fragment tag for the tab that onSelectButton passes as index i;
     * hideFragments reads it, so initData must run before any tab is selected.
     */
    protected String[] TAG_LIST;
    protected ViewGroup tabbarContainer;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 清除已保存状态标记，使之后仍可提交 Fragment 事务
        onStateNotSaved();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also reset here, so a transaction committed after onStop is not refused because state
        // was saved; the role callback and the delayed clue event can both arrive then.
        onStateNotSaved();
    }

    @Override
    protected boolean needUpdate() {
        return false;
    }

    @Override
    protected boolean hasContainFragment() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_main);
        // Paired with unregister in onDestroy; both handlers use customerView, which initView
        // assigns a few lines below.
        EventBus.getDefault().register(this);
        initData();
        initView();
        reqPermissons();
        updateApp(true, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void initData() {
        // Order must match IMG_TAGS and TEXT_TAGS: 0 main, 1 customer, 2 message, 3 my.
        TAG_LIST = new String[]{"main_v400", "house_circle_v400", "message_v400", "mycenter_v400"};
    }

    protected void initView() {
        mainView = findViewById(R.id.ll_main);
        customerView = findViewById(R.id.ll_customer);
        msgView = findViewById(R.id.ll_message);
        myView = findViewById(R.id.ll_my);
        mainImg = mainView.findViewWithTag(IMG_TAGS[0]);
        customerImg = customerView.findViewWithTag(IMG_TAGS[1]);
        msgImg = msgView.findViewWithTag(IMG_TAGS[2]);
        myImg = myView.findViewWithTag(IMG_TAGS[3]);
        mainText = mainView.findViewWithTag(TEXT_TAGS[0]);
        customerText = customerView.findViewWithTag(TEXT_TAGS[1]);
        msgText = msgView.findViewWithTag(TEXT_TAGS[2]);
        myText = myView.findViewWithTag(TEXT_TAGS[3]);
        // Both unread badges sit inside the message tab container, so they are searched there
        // rather than in the whole layout.
        unreadMsgText = msgView.findViewById(R.id.tv_unread_count);
        unreadCircleText = msgView.findViewById(R.id.tv_unread_circle);
        tabbarContainer = findViewById(R.id.tabbar_container);

        mainView.setOnClickListener(this);
        customerView.setOnClickListener(this);
        msgView.setOnClickListener(this);
        myView.setOnClickListener(this);
        // No tab is highlighted and no fragment shown until this callback runs, because the first
        // selection happens only in setPersBtn.
        BrokerRoleHelper.getInstance().requestBrokerRole(new BrokerRoleHelper.OnUpateRoleListener() {
            @Override
            public void update(List<String> currentAppAuthMap) {
                setPersBtn();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage.ChangeInnerPositionEvent event) {
        BrokerRoleHelper.getInstance().updateAuthMap(event.loginUser);
        // Recomputes only the customer tab's visibility; the selected tab stays as it was.
        customerView.setVisibility(ServiceComponentUtil.hasAuthKey(BrokerRoleHelper.BrokerRoleEnum.QFM_CUSTOMER.name(), true) ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage.ClueBusinessStepOneEvent event) {
        // performClick goes through onClick to onSelectButton, which ignores the click if the
        // customer tab is not visible.
        customerView.performClick();
        // commit only schedules the transaction, so the 500 ms delay lets the customer fragment be
        // shown before step two is posted; the event is posted even if the click was ignored.
        customerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new EventMessage.ClueBusinessStepTwoEvent(event.clueState));
            }
        }, 500);
    }

    protected void setPersBtn() {
        // The role callback can arrive after the activity started finishing; touching views or
        // committing a transaction then is skipped.
        if (isFinishing()) {
            return;
        }
        customerView.setVisibility(ServiceComponentUtil.hasAuthKey(BrokerRoleHelper.BrokerRoleEnum.QFM_CUSTOMER.name(), true) ? View.VISIBLE : View.GONE);
        // 需要显示客户分组列表时，切换到底部客户Tab页
        if (getIntent().getBooleanExtra("SHOW_CUSTOMER_GROUP_LIST", false)) {
            onSelectButton(customerView);
        } else {
            // Otherwise BOOLEAN_KEY picks the tab: true opens message, false or missing opens
            // main.
            onSelectButton(getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false) ? msgView : mainView);
        }
    }

    protected void onSelectButton(View view) {
        // A hidden tab cannot be selected; for example, a GONE customer tab with
        // SHOW_CUSTOMER_GROUP_LIST true leaves no tab selected at all.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }

        if (isFinishing()) {
            return;
        }
        // Every tab is reset first and the matching onXxxClick re-highlights one, so exactly one
        // tab looks focused afterwards.
        clearSelection();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        if (view.getId() == R.id.ll_main) {
            onMainClick(view);
            showOrAddFragment(transaction, 0);
        } else if (view.getId() == R.id.ll_customer) {
            UmengAnalysisUtil.onEvent(getApplicationContext(), "Home_Customer");
            onCustomerClick(view);
            showOrAddFragment(transaction, 1);
        } else if (view.getId() == R.id.ll_message) {
            UmengAnalysisUtil.onEvent(getApplicationContext(), "Home_Message");
            onNotificationClick(view);
            showOrAddFragment(transaction, 2);
        } else if (view.getId() == R.id.ll_my) {
            UmengAnalysisUtil.onEvent(getApplicationContext(), "Home_My");
            onMyCenterClick(view);
            showOrAddFragment(transaction, 3);
        }
        transaction.commit();
    }

    /**
     * Does nothing in this class, so fragments are only hidden, never shown, unless a subclass
     * overrides it; index 0 to 3 follows the TAG_LIST order.
     */
    protected void showOrAddFragment(FragmentTransaction transaction, int index) {
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view are ignored.
        if (v.getId() == R.id.ll_main || v.getId() == R.id.ll_customer
                || v.getId() == R.id.ll_message || v.getId() == R.id.ll_my) {
            onSelectButton(v);
        }
    }

    public void onMainClick(View view) {
        this.mainText.setTextColor(getResources().getColor(R.color.res_color_main));
        this.mainImg.setImageResource(R.drawable.core_main_focus);
    }

    public void onCustomerClick(View view) {
        this.customerText.setTextColor(getResources().getColor(R.color.res_color_main));
        this.customerImg.setImageResource(R.drawable.core_customer_focus);
    }

    public void onNotificationClick(View view) {
        msgText.setTextColor(getResources().getColor(R.color.res_color_main));
        msgImg.setImageResource(R.drawable.core_message_focus);
    }

    public void onMyCenterClick(View view) {
        myText.setTextColor(getResources().getColor(R.color.res_color_main));
        myImg.setImageResource(R.drawable.core_mycener_focus);
    }

    /**
     * Undoes what the four onXxxClick methods set: grey text and the unfocused icon for every tab.
     */
    private void clearSelection() {
        int unFocus = getResources().getColor(R.color.res_color_A2);
        mainText.setTextColor(unFocus);
        mainImg.setImageResource(R.drawable.core_main);
        customerText.setTextColor(unFocus);
        customerImg.setImageResource(R.drawable.core_customer);
        msgText.setTextColor(unFocus);
        msgImg.setImageResource(R.drawable.core_message);
        myText.setTextColor(unFocus);
        myImg.setImageResource(R.drawable.core_mycener);
    }

    private void hideFragments(FragmentTransaction transaction) {
        for (String tag : TAG_LIST) {
            // A tag with no added fragment returns null and is skipped, so tabs never opened cost
            // nothing here.
            Fragment mFragment = getSupportFragmentManager().findFragmentByTag(tag);
            if (mFragment != null) {
                transaction.hide(mFragment);
            }
        }
    }
}
