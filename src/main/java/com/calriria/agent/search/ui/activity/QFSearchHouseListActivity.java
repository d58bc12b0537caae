/*
 * Sets up the shared search screen from QFSearchBaseActivity for finding houses by estate name,
 * listing code or key number. Text typed into the tag editor is debounced by 400 ms before the
 * inherited delayInputRun runs. Clearing the text or deleting the last tag switches back to a sale
 * or rent list fragment chosen by houseState. readLocalOrNetworkData loads the per-user search
 * history from SharedPreferences and creates that fragment, which replaceHomeFragment,
 * onEditTagDelete and clearClick then use. When launched with fromLease, gotoSearch turns the
 * chosen tags into a SearchGardenModel, records their ids through viewHistory and opens
 * /house/lease_list; otherwise it defers to the base class.
 */
package com.calriria.agent.search.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.AssociateListBean;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.fragment.QFSearchHouseBaseFragment;
import com.calriria.agent.search.ui.fragment.QFSearchRentHouseFragment;
import com.calriria.agent.search.ui.fragment.QFSearchSaleHouseFragment;
import com.calriria.agent.service.bean.SearchBean;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.ui.widget.EditTag;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/search/house")
public class QFSearchHouseListActivity extends QFSearchBaseActivity {

    // 本地搜索历史的存储键
    public String searchHistory;
    /**
     * Read from the fromLease extra in initView and false when absent; it decides whether
     * gotoSearch builds the lease-list navigation itself.
     */
    boolean fromLease;
    /**
     * History parsed in readLocalOrNetworkData; it stays null when nothing is stored or parsing
     * fails, and is then handed on to the fragments as null.
     */
    AssociateListBean associateListBean;
    /**
     * The concrete type follows houseState: QFSearchSaleHouseFragment for "sale" and
     * QFSearchRentHouseFragment otherwise. replaceHomeFragment casts using the same test, so the
     * two checks must stay in step.
     */
    QFSearchHouseBaseFragment houseListFragment;

    @Override
    protected void initView() {
        super.initView();
        fromLease = getIntent().getBooleanExtra("fromLease", false);
        setHouseListEditChange(true);
        editTagKeyword.getEditText().setHint("输入小区名称、房源编码、钥匙号");
        editTagKeyword.getEditText().requestFocus();
        rlConfirm.setVisibility(View.GONE);
    }

    @Override
    protected Map<String, String> generateParams() {
        return new HashMap<>();
    }

    @Override
    public void editTagChange() {
        editTagKeyword.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every change cancels the pending delayed search. Together with postDelayed in
                // afterTextChanged, delayInputRun runs only after a 400 ms pause: two letters
                // typed 100 ms apart schedule it once, 400 ms after the second.
                handler.removeCallbacks(delayInputRun);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // When isAddFirstTag is set, one pass treats even empty text as non-empty and goes
                // to the delayed-search branch; the flag is cleared further down.
                if (TextUtils.isEmpty(editable) && !isAddFirstTag) {
                    //文字清空时，如果已有标签则不处理
                    if (houseList != null && houseList.size() > 0) {
                        // With tags still present, empty text keeps the current screen; this
                        // return also skips showing ivVoice below.
                        return;
                    }
                    isHomePageShow = true;
                    ivClear.setVisibility(View.GONE);
                    if (showHint && isKeyBoardShow) {
                        findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
                    }
                    if (isKeyBoardShow) {
                        btnSpeechInput.setVisibility(View.VISIBLE);
                    }
                    // Goes back to the list fragment and hands it the remaining tags.
                    replaceHomeFragment();
                    houseListFragment.onTagDelete(houseList);
                } else {
                    isHomePageShow = false;
                    ivClear.setVisibility(View.VISIBLE);
                    btnSpeechInput.setVisibility(View.GONE);
                    if (showHint) {
                        findViewById(R.id.tv_remind).setVisibility(View.GONE);
                    }
                    keyword = editTagKeyword.getEditText().getText().toString();
                    handler.postDelayed(delayInputRun, 400);
                }
                if(isAddFirstTag){
                    isAddFirstTag = false;
                }
                // The voice icon reappears only for empty text while the keyboard is hidden.
                if (TextUtils.isEmpty(editable) && !isKeyBoardShow) {
                    ivVoice.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onEditTagDelete() {
        editTagKeyword.setHouseTagDeletedCallback(new EditTag.HouseTagDeletedCallback() {
            @Override
            public void onTagDelete(IDisplay bean) {
                // Both branches drop each houseList entry whose id matches the deleted tag; they
                // differ only in which fragment is told: the associate fragment while it is
                // showing, the house list fragment on the home page.
                if (!isHomePage) {
                    for (int i = 0; i < houseList.size(); i++) {
                        SearchBean.SubSearchBean.DtoListBean houseListBean = houseList.get(i);
                        if (TextUtils.equals(houseListBean.id, ((SearchBean.SubSearchBean.DtoListBean) bean).id)) {
                            houseList.remove(houseListBean);
                        }
                    }
                    associateFragment.onTagDelete(searchBean, (SearchBean.SubSearchBean.DtoListBean) bean);
                } else {
                    for (int i = 0; i < houseList.size(); i++) {
                        SearchBean.SubSearchBean.DtoListBean houseListBean = houseList.get(i);
                        if (TextUtils.equals(houseListBean.id, ((SearchBean.SubSearchBean.DtoListBean) bean).id)) {
                            houseList.remove(houseListBean);
                        }
                    }
                    houseListFragment.onTagDelete(houseList);
                }
                //如果标签删完了，且文字也为空
                if ((editTagKeyword.getTagList() == null || editTagKeyword.getTagList().size() <= 0) && TextUtils.isEmpty(editTagKeyword.getEditText().getText())) {
                    replaceHomeFragment();
                    houseListFragment.onTagDelete(houseList);
                }
            }
        });
    }

    @Override
    public void clearClick() {
        // houseList is emptied before the text is cleared, so the afterTextChanged fired by
        // clearing cannot take its early return for remaining tags. The fragment is then told with
        // null rather than an empty list.
        houseList.clear();
        editTagKeyword.removeAllTags();
        editTagKeyword.getEditText().getText().clear();
        editTagKeyword.getEditText().performClick();
        replaceHomeFragment();
        houseListFragment.onTagDelete(null);
        rlConfirm.setVisibility(View.GONE);
    }

    @Override
    public void replaceHomeFragment() {
        // isHomePage marks the list fragment as showing; onEditTagDelete reads it to choose which
        // fragment to notify.
        isHomePage = true;
        editTagKeyword.getEditText().setHint("输入小区名称、房号编码、钥匙号");
        // The loaded history is handed to the fragment again before it is shown.
        if ("sale".equals(houseState)) {
            ((QFSearchSaleHouseFragment) houseListFragment).setAssociateListBean(associateListBean);
        } else {
            ((QFSearchRentHouseFragment) houseListFragment).setAssociateListBean(associateListBean);
        }
        switchFragment(associateFragment, houseListFragment);
    }

    @Override
    public void replaceAssociateFragment() {
        switchFragment(houseListFragment, associateFragment);
    }

    @Override
    public void readLocalOrNetworkData() {
        //从本地读取搜索历史
        String userId = ServiceComponentUtil.getLoginUserId();
        // History is stored per logged-in user under search_history_ followed by the user id.
        searchHistory = "search_history_" + userId;
        String localData = SharedPreferencesUtils.get(this, searchHistory, "");
        if (!TextUtils.isEmpty(localData)) {
            // A malformed stored value is only logged, which leaves associateListBean null.
            try {
                associateListBean = new Gson().fromJson(localData, AssociateListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if ("sale".equals(houseState)) {
            houseListFragment =
                    (QFSearchSaleHouseFragment) QFSearchSaleHouseFragment.newInstance(associateListBean);
        } else {
            houseListFragment =
                    (QFSearchRentHouseFragment) QFSearchRentHouseFragment.newInstance(associateListBean);
        }

        // This is the only place houseListFragment is assigned, so replaceHomeFragment, clearClick
        // and the text and tag callbacks depend on this having run first.
        getSupportFragmentManager().beginTransaction().add(R.id.fm_content, houseListFragment).commit();
    }

    @Override
    public void gotoSearch() {
        if (fromLease) {//选择小区跳转
            // With fromLease set and no tags, the call does nothing.
            if (houseList != null && houseList.size() > 0) {
                List<SearchGardenModel.GardenItem> gardenList = new ArrayList<>();
                for (int i = 0; i < houseList.size(); i++) {
                    SearchBean.SubSearchBean.DtoListBean houseListBean = houseList.get(i);
                    SearchGardenModel.GardenItem gardenItem = new SearchGardenModel.GardenItem();
                    gardenItem.gardenId = houseListBean.id;
                    gardenItem.gardenName = houseListBean.name;
                    gardenList.add(gardenItem);
                }
                // Non-empty typed text replaces mixKeyword; otherwise the inherited value is kept.
                if (!TextUtils.isEmpty(editTagKeyword.getEditText().getText().toString())) {
                    mixKeyword = editTagKeyword.getEditText().getText().toString();
                }
                //组装 要传递的数据
                SearchGardenModel searchGardenModel = new SearchGardenModel();
                //设置搜索来自哪里
                if (associateFragment != null && associateFragment.mPager != null) {
                    if (associateFragment.mPager.getCurrentItem() == 0) {
                        searchGardenModel.searchFromEnum = SearchGardenModel.SearchFromEnum.SECOND;
                    } else {
                        searchGardenModel.searchFromEnum = SearchGardenModel.SearchFromEnum.RENT;
                    }
                } else {
                    //否则根据houseState进行匹配
                    if (!TextUtils.isEmpty(houseState)) {
                        searchGardenModel.searchFromEnum = TextUtils.equals("sale", houseState
                                .toLowerCase()) ? SearchGardenModel.SearchFromEnum.SECOND : SearchGardenModel.SearchFromEnum.RENT;
                    }
                }
                searchGardenModel.gardenList = gardenList;
                searchGardenModel.mixKeyword = mixKeyword;
                // Joins the garden ids with commas; ids 12 and 34 give "12,34".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < searchGardenModel.gardenList.size(); i++) {
                    SearchGardenModel.GardenItem gardenItem = searchGardenModel.gardenList.get(i);
                    if (i == 0) {
                        sb.append(gardenItem.gardenId);
                    } else {
                        sb.append("," + gardenItem.gardenId);
                    }
                }
                // Any value other than SECOND, including an unset one, is recorded as AGENTRENT.
                viewHistory(sb.toString(), searchGardenModel.searchFromEnum == SearchGardenModel.SearchFromEnum.SECOND ? "AGENTSALE" : "AGENTRENT");
                // houseState travels under STRING_KEY and the model as a Serializable under
                // OBJECT_KEY.
                ARouter.getInstance().build("/house/lease_list").withString(ExtraConstant.STRING_KEY, houseState)
                        .withSerializable(ExtraConstant.OBJECT_KEY, searchGardenModel)
                        .navigation();

            }
        } else {
            super.gotoSearch();
        }
    }
}
