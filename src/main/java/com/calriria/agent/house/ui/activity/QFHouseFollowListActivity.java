/*
 * Shows the follow-up records of a house as eight tabs, one HouseFollowFragment per follow-up
 * type, above an input box that saves a new follow-up. Tab titles and type codes are parallel
 * arrays filled in init before the pager adapter is built, and getTabView pairs them by position.
 * Saving posts the trimmed text with the house id, and on success it clears the box and posts
 * AddFollowSuccessEvent. Fragments are found by the tag FragmentPagerAdapter gives them, both to
 * close open swipe rows on a page change or on destroy and to refresh every tab after a follow-up
 * is pinned or unpinned.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.util.ClickFilter;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.NoScrollViewPager;
import com.calriria.agent.common.widget.PagerSlidingTabStrip;
import com.calriria.agent.common.widget.SwipeLayoutManager;
import com.calriria.agent.house.R;
import com.calriria.agent.house.bean.QFHouseFollowBean;
import com.calriria.agent.house.ui.fragment.HouseFollowFragment;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 房源跟进列表页面
 */
public class QFHouseFollowListActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Holds the type codes by tab position, matching mTitles index for index; the empty string at
	 * index 0 is what the all-follow-ups tab receives.
	 */
	private String[]              TYPES;
	private PagerSlidingTabStrip	pstTabs;
	private NoScrollViewPager	vpFollow;
	private String[] mTitles;

	private EditText etContent;

	private TextView btnSave;
	private String               houseId;
	private String               roomId;

	private LinearLayout llInputFollow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_activity_follow_list);
		TextView topTitile = (TextView) findViewById(R.id.tvTopTitle);
		topTitile.setText("房源跟进");
		houseId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
		roomId=getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
		init();

	}

	@Override
	protected void onDestroy() {
		closeSwipLayout();
		//关闭音频
		Intent intent=new Intent("com.valberia.agent.app.musicplayer.action.STOP");
		intent.setPackage(getPackageName());
		startService(intent);
		super.onDestroy();
    }

    private void closeSwipLayout(){
	    if(adapter == null )
	        return;
        int count = adapter.getCount();
        if(count > 0) {
            for (int i = 0; i < count; i++) {
                // FragmentPagerAdapter's default tag is "android:switcher:" plus the pager id and
                // the position, which lets the adapter's fragments be found without holding
                // references to them.
                final String tag = "android:switcher:" + R.id.vp_follow_house + ":" + i;
                HouseFollowFragment fragment = (HouseFollowFragment) getSupportFragmentManager().findFragmentByTag(tag);
                if(fragment != null){
                    // The swipe state lives in the SwipeLayoutManager singleton, so these same
                    // close and clear calls simply repeat once for each fragment found.
                    SwipeLayoutManager.getInstance().closeCurrentLayout();
                    SwipeLayoutManager.getInstance().clearCurrentLayout();
                }
            }
        }
    }

	@Override
	protected boolean hasContainFragment() {
		return true;
	}

	private void init() {
		mTitles = new String[] {"全部跟进","拓房人跟进",  "钥匙人跟进", "委托人跟进", "实勘人跟进", "独家人跟进",
				"核查人跟进", "维护人跟进  "};
		// Must keep the same length and order as mTitles, because getCount comes from mTitles and
		// getTabView indexes TYPES with the pager position.
		TYPES = new String[] { "", "RECEIVE", "KEY", "ENTRUST", "SURVEY", "EXCLUSIVE", "CHECK", "MAINTAIN"};
		initView();
	}

	private void initView() {
		btnSave = (TextView) findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);
		etContent = (EditText) findViewById(R.id.etContent);
		llInputFollow = (LinearLayout) findViewById(R.id.llInputFollow);
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// The save text is greyed with res_color_85 while the box is empty and darkened
				// with res_color_33 once it has text; the button itself stays clickable either
				// way.
				btnSave.setTextColor(editable.length()==0?getResources().getColor(R.color.res_color_85):getResources().getColor(R.color.res_color_33));
			}
		});
		pstTabs = (PagerSlidingTabStrip) findViewById(R.id.pst_follow_house);
		ViewUtils.setTabStyle(this, pstTabs);
		pstTabs.setTabPaddingLeftRight(15);
		vpFollow = (NoScrollViewPager) findViewById(R.id.vp_follow_house);
		// With eight titles the limit is 7, so every tab stays created and closeSwipLayout and
		// topingOrCancelRefresh can reach each fragment by its tag.
		vpFollow.setOffscreenPageLimit(mTitles.length - 1);
		adapter = new FolllowHousePageAdapter(getSupportFragmentManager());
		vpFollow.setAdapter(adapter);
		pstTabs.setViewPager(vpFollow);
		pstTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				closeSwipLayout();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnSave) {
			if (ClickFilter.isFastDoubleClick()) {
				return;
			} else {
				addFollow();
			}

		}
	}

	private void addFollow() {
		final String textContext = etContent.getText().toString().trim();
		// Whitespace-only input is rejected because the text is trimmed first, and the
		// 300-character limit below also counts the trimmed text.
		if (TextUtils.isEmpty(textContext)) {
			ToastHelper.ToastSht("内容不能为空", getApplicationContext());
			return;
		}
		if (textContext.length() > 300) {
			ToastHelper.ToastSht("内容长度不能超过300个字", getApplicationContext());
			return;
		}
		hideInput();
		QFBaseOkhttpRequest<String> request = new QFBaseOkhttpRequest<String>(this, UrlConstant.HOUSE_FOLLOW_SAVE) {
			@Override
			public Type getParseType() {
				return new TypeToken<ReturnResult<String>> (){}.getType();
			}

			// Unlike the JSON bodies sent by the success screen, this request sends houseId and
			// textContent as a parameter map.
			@Override
			public Map<String, String> getParams() {
				Map<String, String> params = new HashMap<>();
				params.put("houseId", houseId);
				params.put("textContent", textContext);
				return params;
			}

			@Override
			protected void onNormalResult(ReturnResult<String> dto) {
				super.onNormalResult(dto);
				if(dto.isSucceed()){
					// A successful reply with a null result leaves the text in place and posts no
					// event.
					if(dto.result != null){
						ToastHelper.ToastSht("保存成功", QFHouseFollowListActivity.this);
						etContent.setText("");
						hideInput();
						EventBus.getDefault().post(new EventMessage.AddFollowSuccessEvent());


					}
				}
			}
			@Override
			protected void commonHandlerError(ReturnResult dto) {
				super.commonHandlerError(dto);

			}
		};
		request.execute();
	}

	/**
	 * Back navigation returns RESULT_OK to the caller only when this is true; it starts false.
	 */
	boolean update = false;
	@Override
	public void onBackPressed() {
		if (update){
			setResult(RESULT_OK);
		}
		super.onBackPressed();


	}

	@Override
	public void onBackClick(View v) {
		if (update){
			setResult(RESULT_OK);
		}

		finish();
	}

	FolllowHousePageAdapter adapter;
	class FolllowHousePageAdapter extends FragmentPagerAdapter {

		public FolllowHousePageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return getTabView(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTitles[position];
		}

		@Override
		public int getCount() {
			return mTitles.length;
		}
	}

	public final Fragment getTabView(int position) {
		// A negative position gives null, while a position at or past the array length would throw
		// on TYPES.
		if(position < 0){
			return null;
		}

		return HouseFollowFragment.newInstance(position, houseId,roomId, TYPES[position]);
	}

	/**
	 *置顶取消成功以后刷新页面
	 */
	public void topingOrCancelRefresh(QFHouseFollowBean followBean) {
		// Nothing is refreshed when this is called before the pager has been set up.
		if(adapter == null)
			return;
		int count = adapter.getCount();
		if(count > 0) {
			for (int i = 0; i < count; i++) {
				final String tag = "android:switcher:" + R.id.vp_follow_house + ":" + i;
				HouseFollowFragment fragment = (HouseFollowFragment) getSupportFragmentManager().findFragmentByTag(tag);
				if(fragment != null){
					 // Each live tab receives the changed bean first and then reloads its pinned
					 // follow-ups.
					 fragment.refreshFragment(followBean);
					fragment.getTopFollow();
				}
			}
		}
	}
}
