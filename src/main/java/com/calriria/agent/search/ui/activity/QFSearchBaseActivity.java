/*
 * Runs a search screen where the user types or speaks a keyword, sees grouped results, and picks
 * houses as tags before moving on to a house list. Text changes are debounced through handler and
 * delayInputRun into gotoSearch(String). Its response is split by type into per-category lists
 * held in fields and handed to associateFragment, while subclasses decide what replaceHomeFragment
 * and replaceAssociateFragment show and add request parameters through generateParams. Tags picked
 * through addTag and removed through deleteTag or the tag view keep houseList, the isAdd marks in
 * the sale and rent results, and the clear, confirm and voice controls in step. On confirm,
 * cacheHouseListToLocal merges the picks into a per-user JSON history in SharedPreferences, capped
 * per category, and gotoSearch() sends the picks to the house list screen and closes this one.
 */
package com.calriria.agent.search.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.callback.IDisplay;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.AssociateListBean;
import com.calriria.agent.common.util.KeyBoardUtils;
import com.calriria.agent.common.util.SharedPreferencesUtils;
import com.calriria.agent.common.util.StringUtils;
import com.calriria.agent.common.util.UmengAnalysisUtil;
import com.calriria.agent.common.widget.IflytekVoiceView;
import com.calriria.agent.search.R;
import com.calriria.agent.search.ui.fragment.QFSearchAssociateFragment;
import com.calriria.agent.service.base.IflytekBaseActivity;
import com.calriria.agent.service.bean.HouseListItemDto;
import com.calriria.agent.service.bean.SearchBean;
import com.calriria.agent.service.bean.SearchGardenModel;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.event.EventMessage;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.ui.widget.EditTag;
import com.calriria.agent.service.util.RNSystemUtil;
import com.calriria.agent.service.util.RNTargetEnum;
import com.calriria.agent.service.util.ServiceComponentUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The keyboard listener, the text watcher, the tag handlers and the click handler all read and
 * write the same visibility flags (isKeyBoardShow, showHint, isHomePageShow), so a change to one
 * path usually needs the matching change in the others.
 */
public abstract class QFSearchBaseActivity extends IflytekBaseActivity implements
        View.OnClickListener {
     /**
      * Text captured in afterTextChanged and read by delayInputRun once the debounce delay has
      * passed.
      */
     String keyword;
     /**
      * Latest search response, rebuilt on each successful gotoSearch(String); while it is null,
      * setHouselistData and notifyFragmentDataChanged do nothing.
      */
     SearchBean searchBean;
     /**
      * True while the empty-input home view is showing; a search response that arrives while it is
      * true is dropped so it cannot replace the home view.
      */
     boolean isHomePageShow;

     /**
      * Per-category cap on stored history entries, kept by evicting the entry with the lowest
      * sequence before a new one is appended.
      */
     private static final int MAX_COUNT = 10;
     /**
      * Time in milliseconds of the last fragment switch that switchFragment did not throttle.
      */
     long lastTime;

     /**
      * Per-type result lists from the latest response; each is overwritten only when the response
      * contains that type, so a type missing from a newer response keeps its earlier list.
      */
     List<SearchBean.SubSearchBean.DtoListBean> saleSearchList;
     List<SearchBean.SubSearchBean.DtoListBean> rentSearchList;
     List<SearchBean.SubSearchBean.DtoListBean> newHouseSearchList;
     List<SearchBean.SubSearchBean.DtoListBean> gardenSearchList;
     List<SearchBean.SubSearchBean.DtoListBean> customerSearchList;
     List<SearchBean.SubSearchBean.DtoListBean> personSearchList;
    /**
     * Houses picked as tags, in pick order; addTag keeps them to a single sale or rent kind by
     * clearing the list when the current tab differs from the first entry's type.
     */
    List<SearchBean.SubSearchBean.DtoListBean> houseList = new ArrayList<>();
    /**
     * Sale or rent mode; initData overwrites this default with the intent extra, which is null
     * when the extra is absent, so readers check isEmpty first.
     */
    public String houseState = "sale";
    Handler handler = new Handler();
    static final int DELAY = 400;
    /**
     * Debounce for typing: onTextChanged removes a pending run and afterTextChanged posts a new
     * one DELAY ms later, so typing "ab" quickly gives one search for "ab" 400 ms after the last
     * key.
     */
    Runnable delayInputRun = new Runnable() {
        @Override
        public void run() {
            gotoSearch(keyword);
        }
    };
    /**
     * Shows grouped results; its mPager is null until its pages exist, and several methods treat
     * that null as meaning the sale and rent tabs are not available.
     */
    public QFSearchAssociateFragment associateFragment;
    public EditTag editTagKeyword;
    ImageView ivClear;
    ImageView ivVoice;
    RelativeLayout rlConfirm;
    public View btnSpeechInput;
    boolean isAddFirstTag;
    boolean houseCarEntry;
    String customerId;
    /**
     * SharedPreferences key built in initData as search_history_ followed by the login user id, so
     * each user keeps a separate history.
     */
    public String searchHistory;
    /**
     * Free text left in the field beside the tags, sent along with the picks; it keeps its old
     * value when the field is later empty.
     */
    String mixKeyword;
    int totalCount;
    /**
     * Set only by the keyboard listener; the text watcher and tag handlers show tv_remind and
     * btnSpeechInput only while it is true.
     */
    public boolean isKeyBoardShow;
    boolean showHint;
    /**
     * Enables tv_remind, which then shows only when the keyboard is up and there is neither text
     * nor any tag.
     */
    public void setHintShow(boolean showHint) {
        this.showHint = showHint;
    }
    boolean isHouseList;//是否是房源列表重新编辑点过来的页面

    /**
     * Takes effect only if called before initListener, which reads isHouseList once to choose
     * editTagChange over the default text watcher.
     */
    public void setHouseListEditChange(boolean houseList) {
        isHouseList = houseList;
    }

    boolean isHomePage = true;

    /**
     * Replaced in initData by the intent's serializable extra, which may be null, and passed on
     * unchanged to the house list screen.
     */
    ArrayList<HouseListItemDto> selectHouseItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initListener uses the views bound in initView, and its tag-delete
        // callback uses the associateFragment created in initData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_activity_base);
        initView();
        initData();
        initListener();
    }

    protected void initView() {
        editTagKeyword =  findViewById(R.id.edittag_keyword);
        ivClear =  findViewById(R.id.iv_clear);
        ivVoice = findViewById(R.id.iv_voice);
        rlConfirm = findViewById(R.id.rl_confirm);
        btnSpeechInput = findViewById(R.id.btn_speech_input);
        // The tag view is made editable so the user can type a keyword next to the tags.
        editTagKeyword.setEditable(true);
        speechView = findViewById(R.id.speech_input_layout);
        voiceView = (IflytekVoiceView) findViewById(R.id.voice_view);

        // All five buttons are routed to onClick, which tells them apart by view id.
        findViewById(R.id.btn_speech_ok).setOnClickListener(this);
        findViewById(R.id.btn_speech_cancel).setOnClickListener(this);
        findViewById(R.id.btn_speech_input).setOnClickListener(this);
        findViewById(R.id.btn_cancle).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

    }

    protected void initData() {
        // ExtraConstant keys read here are the same keys gotoSearch() fills when it opens the
        // house list, so values read here travel back unchanged.
        houseState = getIntent().getStringExtra("houseState");
        houseCarEntry = getIntent().getBooleanExtra(ExtraConstant.BOOLEAN_KEY, false);
        customerId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        selectHouseItemList = (ArrayList<HouseListItemDto>) getIntent().getSerializableExtra(ExtraConstant.OBJECT_KEY);
        totalCount = getIntent().getIntExtra(ExtraConstant.INT_KEY, 0);
        String userId = ServiceComponentUtil.getLoginUserId();
        searchHistory = "search_history_" + userId;

        associateFragment = (QFSearchAssociateFragment) QFSearchAssociateFragment.newInstance(this, houseCarEntry);

        // Runs after associateFragment exists, so subclass code here can use it.
        readLocalOrNetworkData();

    }

    protected void initListener() {
        // When the keyboard appears, the confirm bar and voice icon hide, and the clear icon
        // replaces the speech button if there is text or a tag. When it hides, confirm shows only
        // if tags exist, and the voice icon shows only when text and tags are both empty.
        new KeyBoardUtils(this).setKeyboardListener(new KeyBoardUtils
                .OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {//显示键盘
                    isKeyBoardShow = true;
                    btnSpeechInput.setVisibility(View.VISIBLE);
                    // The reminder needs all three conditions at once: hinting enabled, no tags
                    // and an empty field.
                    if (showHint && (editTagKeyword.getTagList() == null || editTagKeyword.getTagList().size() <= 0)) {
                        if (TextUtils.isEmpty(editTagKeyword.getEditText().getText().toString())) {
                            findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
                        }
                    }

                    rlConfirm.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(editTagKeyword.getEditText().getText().toString()) || (editTagKeyword.getTagList() != null && editTagKeyword.getTagList().size() > 0)) {
                        ivClear.setVisibility(View.VISIBLE);
                        btnSpeechInput.setVisibility(View.GONE);

                    }
                    ivVoice.setVisibility(View.GONE);

                } else {
                    isKeyBoardShow = false;
                    btnSpeechInput.setVisibility(View.GONE);
                    if (showHint)
                        findViewById(R.id.tv_remind).setVisibility(View.GONE);

                    if (editTagKeyword.getTagList() != null && editTagKeyword.getTagList().size() > 0) {
                        rlConfirm.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(editTagKeyword.getEditText().getText().toString()) && (editTagKeyword.getTagList() == null || editTagKeyword.getTagList().size() <= 0)) {
                        ivClear.setVisibility(View.GONE);
                        ivVoice.setVisibility(View.VISIBLE);

                    } else {
                        ivClear.setVisibility(View.VISIBLE);
                        ivVoice.setVisibility(View.GONE);
                    }

                }
            }
        }, this);
        // Exactly one text handler is installed: editTagChange in re-edit mode, otherwise the
        // debounced search watcher below.
        if (isHouseList) {
            editTagChange();
        } else {
            editTagKeyword.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Cancels the pending search on every change, so only the last edit in a burst
                    // reaches gotoSearch(String).
                    handler.removeCallbacks(delayInputRun);
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field returns to the home view unless a tag was just added or tags
                    // are already picked; in those cases the current results stay.
                    if (TextUtils.isEmpty(s) && !isAddFirstTag) {
                        //这里做一个简单处理 如果是直接选择房源列表显示
                        if (houseList != null && houseList.size() > 0) {
                            return;
                        }
                        isHomePageShow = true;
                        ivClear.setVisibility(View.GONE);
                        if(showHint && isKeyBoardShow)
                            findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
                        if (isKeyBoardShow)
                            btnSpeechInput.setVisibility(View.VISIBLE);
                        replaceHomeFragment();

                    } else {
                        isHomePageShow = false;
                        ivClear.setVisibility(View.VISIBLE);
                        btnSpeechInput.setVisibility(View.GONE);
                        if(showHint)
                        findViewById(R.id.tv_remind).setVisibility(View.GONE);

                        // The keyword is read from the field rather than from s and searched after
                        // DELAY; gotoSearch(String) ignores an empty string.
                        keyword = editTagKeyword.getEditText().getText().toString();
                        handler.postDelayed(delayInputRun, DELAY);
                    }
                    // The voice icon comes back only when the field is empty and the keyboard is
                    // down, because the keyboard listener hides it while the keyboard is up.
                    if (TextUtils.isEmpty(s) && !isKeyBoardShow && !isAddFirstTag) {
                        ivVoice.setVisibility(View.VISIBLE);
                    }
                    // The flag lasts for exactly one afterTextChanged call after the first tag is
                    // added.
                    if (isAddFirstTag)
                        isAddFirstTag = false;
                }
            });
        }

        editTagKeyword.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView centerText, int actionId, KeyEvent event) {
               // The IME action confirms the picks in the same way as tv_confirm, and returning
               // true consumes the action; with no picks nothing happens.
               cacheHouseListToLocal();
                return true;
            }
        });


        onEditTagDelete();

        findViewById(R.id.fm_content).setOnClickListener(this);
        ivClear.setOnClickListener(this);
        ivVoice.setOnClickListener(this);
    }

    public void onEditTagDelete() {
        // Keeps houseList and the result marks in step when a tag is removed from the tag view
        // itself; without a pager the tag stays in houseList.
        editTagKeyword.setHouseTagDeletedCallback(new EditTag.HouseTagDeletedCallback() {
            @Override
            public void onTagDelete(IDisplay multiUserBean) {
                if (associateFragment.mPager != null) {
                    houseList.remove((SearchBean.SubSearchBean.DtoListBean) multiUserBean);
                    associateFragment.onTagDelete(searchBean, (SearchBean
                            .SubSearchBean.DtoListBean) multiUserBean);
                }
                // Once tags and text are both gone, the screen goes back to the home view, as it
                // does after clearing.
                if ((editTagKeyword.getTagList() == null || editTagKeyword.getTagList().size() <= 0) && TextUtils.isEmpty(editTagKeyword.getEditText().getText())) {
                    isHomePageShow = true;
                    ivClear.setVisibility(View.GONE);
                    if (showHint && isKeyBoardShow)
                        findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
                    if (isKeyBoardShow)
                        btnSpeechInput.setVisibility(View.VISIBLE);
                    replaceHomeFragment();
                }
            }
        });
    }

    public void gotoSearch(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            return;
        }
        // Spaces are removed before StringUtils.stringFilter runs, so "a b" is sent as "ab".
        final String formatKeyWord = StringUtils.stringFilter(keyWord.replace(" ", ""));
        QFBaseOkhttpRequest<List<SearchBean.SubSearchBean>> request = new
                QFBaseOkhttpRequest<List<SearchBean.SubSearchBean>>(this, UrlConstant.INDEX_SEARCH) {

                    @Override
                    protected HttpMethod getHttpMethod() {
                        return HttpMethod.GET;
                    }

                    @Override
                    public Type getParseType() {
                        return new TypeToken<ReturnResult<List<SearchBean.SubSearchBean>>>() {
                        }.getType();
                    }

                    @Override
                    public Map<String, String> getParams() {

                        // The subclass parameters from generateParams go out with the keyword in a
                        // GET request.
                        Map<String, String> params = generateParams();
                        params.put("keyword", formatKeyWord);

                        return params;
                    }

                    @Override
                    protected void onNormalResult(ReturnResult<List<SearchBean
                            .SubSearchBean>> ret) {
                        // A failed call or a null result leaves the previous results on screen.
                        if (ret.isSucceed() && ret.result != null) {

                            // Checked when the response arrives, because the user may have cleared
                            // the field while the request was in flight.
                            if (isHomePageShow) {
                                return;
                            }
                            // The associate view is switched in before the new data is set on it.
                            replaceAssociateFragment();
                            searchBean = new SearchBean();
                            searchBean.searchList = ret.result;
                            if(searchBean.searchList!=null&&!searchBean.searchList.isEmpty()){
                                for (SearchBean.SubSearchBean subSearchBean : searchBean.searchList) {
                                    if(subSearchBean!=null){
                                        // Types other than the six listed stay in
                                        // searchBean.searchList but are not copied into any
                                        // per-type list.
                                        if(TextUtils.equals("AGENTSALE",subSearchBean.type)){
                                            saleSearchList = subSearchBean.dtoList;
                                        }else if(TextUtils.equals("AGENTRENT",subSearchBean.type)){
                                            rentSearchList=subSearchBean.dtoList;
                                        }else if(TextUtils.equals("NEWHOUSE",subSearchBean.type)){
                                            newHouseSearchList=subSearchBean.dtoList;
                                        }else if(TextUtils.equals("GARDEN",subSearchBean.type)){
                                            gardenSearchList=subSearchBean.dtoList;
                                        }else if(TextUtils.equals("PERSON",subSearchBean.type)){
                                            personSearchList=subSearchBean.dtoList;
                                        }else if(TextUtils.equals("CUSTOMER",subSearchBean.type)){
                                            customerSearchList=subSearchBean.dtoList;
                                        }
                                    }
                                }
                            }
                            // Picks are marked before the refresh so results already chosen as
                            // tags show as added.
                            setHouselistData();
                            isHomePage = false;
                            associateFragment.setDataAndRefresh(searchBean);
                        }
                    }
                };
        request.execute();
    }

    public abstract void replaceHomeFragment();

    public abstract void replaceAssociateFragment();

    /**
     * 将已选中的房源在租售搜索结果中标记为已添加
     */
    private void setHouselistData() {
        // Matches by id and only ever sets isAdd to true; marks are cleared for unpicked items
        // through notifyFragmentDataChanged instead. Work grows as results times picks.
        if (houseList != null && houseList.size() > 0 && searchBean != null) {
            if (saleSearchList != null && !saleSearchList.isEmpty()) {
                for (int i = 0; i < saleSearchList.size(); i++) {
                    SearchBean.SubSearchBean.DtoListBean s = saleSearchList.get(i);
                    for (int j = 0; j < houseList.size(); j++) {
                        SearchBean.SubSearchBean.DtoListBean houseListDto = houseList.get(j);
                        if (TextUtils.equals(s.id, houseListDto.id)) {
                            s.isAdd = true;
                        }
                    }
                }

            }
            if (rentSearchList != null && !rentSearchList.isEmpty()) {
                for (int i = 0; i < rentSearchList.size(); i++) {
                    SearchBean.SubSearchBean.DtoListBean s = rentSearchList.get(i);
                    for (int j = 0; j < houseList.size(); j++) {
                        SearchBean.SubSearchBean.DtoListBean houseListDto = houseList.get(j);
                        if (TextUtils.equals(s.id, houseListDto.id)) {
                            s.isAdd = true;
                        }
                    }

                }


            }

        }

    }

    /**
     * Dispatches by view id, and exactly one branch runs per click.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_speech_input || v.getId() == R.id.iv_voice) {
            // Voice input is counted as a sale event only when houseState is "sale", ignoring
            // case. Any other value, or none, counts as rent.
            if (!TextUtils.isEmpty(houseState) && TextUtils.equals("sale",houseState.toLowerCase())){
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Sale_Voice_Speach");
            }else{
                UmengAnalysisUtil.onEvent(getApplicationContext(), "HouseList_Rent_Voice_Speach");
            }
            showSpeechView();
        } else if (v.getId() == R.id.btn_speech_ok) {
            // OK stops listening and cancel cancels; both then hide the speech panel with the
            // keyword field as its target.
            mIat.stopListening();
            hideSpeechView(getInputEdit());
        } else if (v.getId() == R.id.btn_speech_cancel) {
            mIat.cancel();
            hideSpeechView(getInputEdit());
        } else if (v.getId() == R.id.btn_cancle) {
            // The keyboard is hidden before the activity finishes.
            hideInput();
            finish();
        } else if (v.getId() == R.id.tv_confirm) {
            cacheHouseListToLocal();

        } else if (v.getId() == R.id.fm_content) {
            hideInput();
        } else if (v.getId() == R.id.iv_clear) {
            // In re-edit mode clearing is left to clearClick. Otherwise picks, tags and text are
            // all removed, the home view returns and the confirm bar hides.
            if (isHouseList) {
                clearClick();
                if(showHint && isKeyBoardShow)
                    findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
                if (isKeyBoardShow)
                    btnSpeechInput.setVisibility(View.VISIBLE);
            } else {
                //清除数据 初始化页面显示
                houseList.clear();
                editTagKeyword.removeAllTags();
                editTagKeyword.getEditText().getText().clear();
                editTagKeyword.getEditText().performClick();
                replaceHomeFragment();
                rlConfirm.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty hook for subclasses, called by the clear icon in re-edit mode.
     */
    public void clearClick() {

    }


    public void cacheHouseListToLocal() {
        // Does nothing when no house is picked. Otherwise each pick's stored entry with the same
        // id is dropped and a new one is appended with the next sequence, so a repeated pick moves
        // to newest; the merged list is written back as JSON, then gotoSearch() leaves the screen.
        if (houseList != null && houseList.size() > 0) {//保存到本地
            String localData = SharedPreferencesUtils.get(this,
                    searchHistory, "");
            AssociateListBean localBean = getLocalData(localData);
            List<AssociateListBean.AssociateBean> associateList = null;
            if (localBean != null) {
                associateList = localBean.associateList;
            }
            // When the stored history is empty, picks are appended to the in-memory
            // localAssociateList as it stands.
            if (associateList != null && associateList.size() > 0) {

                localAssociateList = localBean.associateList;
                for (int i = 0; i < houseList.size(); i++) {
                    SearchBean.SubSearchBean.DtoListBean curBean = houseList.get(i);
                    //移除本地已有的相同记录
                    for (int j = 0; j < associateList.size(); j++) {
                        AssociateListBean.AssociateBean tempBean = associateList.get(j);
                        if (TextUtils.equals(tempBean.id, curBean.id)) {
                            localAssociateList.remove(tempBean);
                        }
                    }
                    addHouseBeanToLocal(curBean);
                }
            } else {//list集合为空
                for (int j = 0; j < houseList.size(); j++) {
                    SearchBean.SubSearchBean.DtoListBean curBean = houseList.get(j);
                    addHouseBeanToLocal(curBean);
                }

            }
            AssociateListBean associateListBean = new AssociateListBean();
            associateListBean.associateList = localAssociateList;
            // The whole history is rewritten, including stored entries of other categories.
            SharedPreferencesUtils.put(this, searchHistory, new Gson()
                    .toJson(associateListBean));

            gotoSearch();
        }

    }

    //跳回房源列表页面进行列表联动处理
    public void gotoSearch() {
        // Each pick becomes a GardenItem carrying its id and name; with no picks there is no
        // navigation.
        if (houseList != null && houseList.size() > 0) {
            List<SearchGardenModel.GardenItem> gardenList = new ArrayList<>();
            for (int i = 0; i < houseList.size(); i++) {
                SearchBean.SubSearchBean.DtoListBean houseListBean = houseList.get(i);
                SearchGardenModel.GardenItem gardenItem = new SearchGardenModel.GardenItem();
                gardenItem.gardenId = houseListBean.id;
                gardenItem.gardenName = houseListBean.name;
                gardenList.add(gardenItem);
            }
            if (!TextUtils.isEmpty(editTagKeyword.getEditText().getText().toString())) {
                mixKeyword = editTagKeyword.getEditText().getText().toString();
            }

            SearchGardenModel model = new SearchGardenModel();
            // Sale or rent follows the pager tab when it exists (page 0 is sale); otherwise
            // houseState decides, and with an empty houseState searchFromEnum is left unset.
            if(associateFragment!=null && associateFragment.mPager!=null){
                if (associateFragment.mPager.getCurrentItem() == 0) {
                    model.searchFromEnum = SearchGardenModel.SearchFromEnum.SECOND;
                } else {
                    model.searchFromEnum = SearchGardenModel.SearchFromEnum.RENT;
                }
            }else {
                if(!TextUtils.isEmpty(houseState)){
                    model.searchFromEnum = TextUtils.equals("sale",houseState.toLowerCase())?SearchGardenModel.SearchFromEnum.SECOND:SearchGardenModel.SearchFromEnum.RENT;
                }
            }

            model.gardenList = gardenList;
            model.mixKeyword = mixKeyword;
            // Ids are joined by commas with no trailing comma, so picks with ids 5 and 9 give
            // "5,9"; any enum other than SECOND is recorded as AGENTRENT.
            StringBuilder stringbuilder = new StringBuilder();
            for (int i = 0; i < model.gardenList.size(); i++) {
                SearchGardenModel.GardenItem gardenItem = model.gardenList.get(i);
                if (i == 0) {
                    stringbuilder.append(gardenItem.gardenId);
                } else {
                    stringbuilder.append("," + gardenItem.gardenId);
                }
            }
            viewHistory(stringbuilder.toString(),model.searchFromEnum== SearchGardenModel.SearchFromEnum.SECOND?"AGENTSALE":"AGENTRENT");

            // SearchHouseFinish is posted before the list screen is opened, and this screen
            // finishes right after navigating.
            EventBus.getDefault().post(new EventMessage.SearchHouseFinish());

            // BOOLEAN_KEY is always true here; the other extras carry the model and the values
            // read in initData.
            ARouter.getInstance().build("/house/QFHouseListActivity")
                    .withString(ExtraConstant.STRING_KEY, houseState)
                    .withSerializable(ExtraConstant.OBJECT_KEY, model)
                    .withBoolean(ExtraConstant.BOOLEAN_KEY, true)
                    .withBoolean(ExtraConstant.BOOLEAN_KEY1, houseCarEntry)
                    .withString(ExtraConstant.STRING_KEY1, customerId)
                    .withSerializable(ExtraConstant.OBJECT_KEY1, selectHouseItemList)
                    .withInt(ExtraConstant.INT_KEY, totalCount)
                    .navigation();
            finish();
        }
    }

    /**
     * Records a view of the given target ids and type; onNormalResult is empty, so the outcome is
     * not used.
     */
    public void viewHistory(final String targetIds, final String type){
        new QFBaseOkhttpRequest<String>(this,
                UrlConstant.INDEX_VIEW_HISTORY) {

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<String>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("targetIds", targetIds);
                params.put("type",type);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<String> ret) {
            }
        }.execute();
    }
    @Override
    protected EditText getInputEdit() {
        return editTagKeyword.getEditText();
    }

    public EditTag getEditTagKeyword() {
        return editTagKeyword;
    }

    public void addTag(SearchBean.SubSearchBean.DtoListBean houseListBean) {
        // Text typed next to the tags is saved as mixKeyword before the tag is added.
        if (!TextUtils.isEmpty(editTagKeyword.getEditText().getText().toString())) {
            mixKeyword = editTagKeyword.getEditText().getText().toString();
        }
        // Marks the first pick so the next afterTextChanged does not treat an empty field as a
        // return to home.
        if (houseList != null && houseList.size() == 0) {
            isAddFirstTag = true;
        }
        // Choosing on one tab drops picks of the other kind. With a rent pick held, choosing on
        // tab 0 clears the list and tags and reinitializes the rent page with searchBean; the
        // reverse does the same for the sale page.
        if (houseList != null && houseList.size() > 0 && associateFragment.mPager != null) {
            //防止选择在租售fragment 选中逻辑处理  列表置空
            if (associateFragment.mPager.getCurrentItem() == 0) {
                if (TextUtils.equals("rent", houseList.get(0).type)) {//租--->售
                    houseList.clear();
                    editTagKeyword.removeAllTags();
                    associateFragment.initRentFragment(searchBean);
                }
            } else if (associateFragment.mPager.getCurrentItem() == 1) {
                if (TextUtils.equals("sale", houseList.get(0).type)) {
                    houseList.clear();
                    editTagKeyword.removeAllTags();
                    associateFragment.initSaleFragment(searchBean);
                }
            }


        }

        houseList.add(houseListBean);
        editTagKeyword.addTag(houseListBean);
        // The hint is removed once a tag exists.
        editTagKeyword.getEditText().setHint("");
        if (editTagKeyword.getTagList() != null && editTagKeyword.getTagList().size() > 0) {
            if (!isKeyBoardShow) {//在键盘显示的情况下不予处理
                ivClear.setVisibility(View.VISIBLE);
                rlConfirm.setVisibility(View.VISIBLE);
                if(showHint)
                findViewById(R.id.tv_remind).setVisibility(View.GONE);

            }

        }
        btnSpeechInput.setVisibility(View.GONE);
        // Refreshes the result lists with this item's isAdd value.
        notifyFragmentDataChanged(houseListBean);

    }


    public void deleteTag(SearchBean.SubSearchBean.DtoListBean houseListBean, boolean replace) {
        // Removes every pick with the same id and the matching tag. When nothing remains, the
        // controls reset, and the home view returns only when replace is true.
        if (editTagKeyword.getTagList() != null && editTagKeyword.getTagList().size() > 0) {
            //移除houseList集合中对应的bean对象
            for (int j = 0; j < houseList.size(); j++) {
                SearchBean.SubSearchBean.DtoListBean localBean = houseList.get(j);
                if (TextUtils.equals(localBean.id, houseListBean.id)) {
                    houseList.remove(localBean);
                }
            }
            editTagKeyword.removeTag(houseListBean);
        }
        if ((editTagKeyword.getTagList() == null || editTagKeyword.getTagList().size() <= 0) && TextUtils.isEmpty(editTagKeyword.getEditText().getText().toString())) {
            ivClear.setVisibility(View.GONE);
            rlConfirm.setVisibility(View.GONE);
            if(showHint) {
                if (isKeyBoardShow)
                    findViewById(R.id.tv_remind).setVisibility(View.VISIBLE);
            }
            if (isKeyBoardShow)
                btnSpeechInput.setVisibility(View.VISIBLE);


            if (replace)
                replaceHomeFragment();
        }
        // Runs even when no tag existed, so the result mark still follows the item's isAdd.
        notifyFragmentDataChanged(houseListBean);
    }

    //选中和取消 局部刷新处理
    private void notifyFragmentDataChanged(SearchBean.SubSearchBean.DtoListBean dto) {
        // Copies dto.isAdd onto results with the same id, using the sale list for type "sale" and
        // the rent list for any other value; nothing happens before the first search result.
        if (searchBean != null) {
                    if(TextUtils.equals("sale",dto.type)){
                        if (saleSearchList!=null&&!saleSearchList.isEmpty())
                            for (int i = 0; i < saleSearchList.size(); i++) {
                                SearchBean.SubSearchBean.DtoListBean houseListBean = saleSearchList.get(i);
                                if (TextUtils.equals(dto.id,houseListBean.id)){
                                    houseListBean.isAdd = dto.isAdd;
                                }
                            }

                    }else{
                        if (rentSearchList!=null&&!rentSearchList.isEmpty())
                            for (int i = 0; i < rentSearchList.size(); i++) {
                                SearchBean.SubSearchBean.DtoListBean houseListBean = rentSearchList.get(i);
                                if (TextUtils.equals(dto.id,houseListBean.id)){
                                    houseListBean.isAdd = dto.isAdd;
                                }
                            }

                    }
            // The fragment gets the whole searchBean again, and the per-type lists it holds are
            // the objects just updated.
            associateFragment.setdata(searchBean);

        }

    }


    /**
     * Called once from initData, after associateFragment is created.
     */
    public abstract void readLocalOrNetworkData();

    /**
     * Must return a mutable map, because gotoSearch(String) adds the keyword to it.
     */
    protected abstract Map<String, String> generateParams();

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void switchFragment(Fragment from, Fragment to) {
        // Calls within 100 ms of the last completed switch are ignored, and an ignored call does
        // not move the timestamp: after a switch at 1000 ms, a call at 1050 is dropped and one at
        // 1120 runs.
        long thisTime = System.currentTimeMillis();
        if (thisTime - lastTime < 100) {
            return;
        }
        if (from != to && !isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // A target not yet added goes into fm_content; otherwise it is only shown.
            // commitAllowingStateLoss lets the commit run even after state is saved.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.fm_content, to).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(to).commitAllowingStateLoss();
            }
        }
        lastTime = System.currentTimeMillis();
    }

    public void gotoPersonActivity(SearchBean.SubSearchBean.DtoListBean personListBean) {
        // Logs the view as PERSON, then opens the detail page by id; this screen stays open.
        viewHistory(personListBean.id,"PERSON");
        ARouter.getInstance()
                .build("/core/personDetail")
                .withString(ExtraConstant.STRING_KEY, personListBean.id)
                .navigation();


    }

    public void gotoCustomerActivity(SearchBean.SubSearchBean.DtoListBean customerListBean) {
        // Logs the view as CUSTOMER, then opens the customer detail page by id; this screen stays
        // open.
        viewHistory(customerListBean.id,"CUSTOMER");
        ARouter.getInstance()
                .build("/customer/QFCustomerDetailActivity")
                .withString(ExtraConstant.STRING_KEY, customerListBean.id)
                .navigation();


    }

    public void gotoGardenActivity(SearchBean.SubSearchBean.DtoListBean houseListBean) {
        // Logs the view as GARDEN, then opens the garden detail page by id; this screen stays
        // open.
        viewHistory(houseListBean.id,"GARDEN");
        ARouter.getInstance()
                .build("/house/gardendetail")
                .withString(ExtraConstant.STRING_KEY, houseListBean.id)
                .navigation();


    }

    public void gotoNewHouseActivity(final SearchBean.SubSearchBean.DtoListBean newHouseListBean) {

        // Logs the view first. Then, when houseCarEntry is set, it posts NewHouseCartSearchEvent
        // and closes; otherwise it opens the house details page with companyId, planId set to the
        // item id, and expandId. Items with an empty id are only logged.
        viewHistory(newHouseListBean.id,"NEWHOUSE");
        if (!isFinishing()) {
            if (newHouseListBean != null && !TextUtils.isEmpty(newHouseListBean.id)) {
                if (houseCarEntry) {
                    EventBus.getDefault().post(new EventMessage
                            .NewHouseCartSearchEvent(newHouseListBean));
                    finish();
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("companyId", newHouseListBean.companyId);
                    bundle.putString("planId", newHouseListBean.id);
                    bundle.putString("expandId", newHouseListBean.expandId);
                    RNSystemUtil.gotoXPTRN(RNTargetEnum.HouseDetails.name(), bundle);
                }
            }
        }
    }

    /**
     * In-memory history being built. The cache methods replace it with the stored list when one
     * exists, and this list is what gets written back.
     */
    List<AssociateListBean.AssociateBean> localAssociateList = new ArrayList<>();

    /**
     * 获得当前本地数据中保存的对象
     *
     * @param localData 从sharePreference中获得到的json
     * @return 对象或者null
     */
    public AssociateListBean getLocalData(String localData) {
        // Empty input gives a new bean, while malformed JSON gives null after the stack trace is
        // printed, so callers must handle null.
        AssociateListBean localBean = null;
        if (!TextUtils.isEmpty(localData)) {
            try {
                localBean = new Gson().fromJson(localData,
                        AssociateListBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            localBean = new AssociateListBean();
        }
        return localBean;


    }

    //按当前租售页签将房源加入本地历史记录
    private void addHouseBeanToLocal(SearchBean.SubSearchBean.DtoListBean currentbean) {
        // Before appending, counts stored entries of the current tab's kind (tab 0 sale, else
        // rent); at MAX_COUNT or more one oldest entry is evicted, so ten sale entries become nine
        // plus the new one. Without a pager nothing is evicted.
        if (localAssociateList != null && localAssociateList.size() > 0 && associateFragment.mPager != null) {
            if (associateFragment.mPager.getCurrentItem() == 0) {//当前添加到售
                ArrayList<AssociateListBean.AssociateBean> associateList = new ArrayList<>();
                for (int i = 0; i < localAssociateList.size(); i++) {
                    AssociateListBean.AssociateBean localBean = localAssociateList.get(i);
                    if (AssociateListBean.AssociateType.SALE == localBean.type) {
                        associateList.add(localBean);
                    }
                }
                if (associateList.size() >= MAX_COUNT) {
                    removeLeastData(associateList);
                }
            } else {//当前添加到租
                ArrayList<AssociateListBean.AssociateBean> associateList = new ArrayList<>();
                for (int i = 0; i < localAssociateList.size(); i++) {
                    AssociateListBean.AssociateBean localBean = localAssociateList.get(i);
                    if (AssociateListBean.AssociateType.RENT == localBean.type) {
                        associateList.add(localBean);
                    }

                }
                if (associateList.size() >= MAX_COUNT) {
                    removeLeastData(associateList);
                }
            }
        }
        AssociateListBean.AssociateBean newAssociateBean = new AssociateListBean.AssociateBean();
        newAssociateBean.showName = currentbean.name;
        // The type comes from the pick itself, not from the tab, and any value other than "sale"
        // is stored as RENT.
        newAssociateBean.type = TextUtils.equals("sale",currentbean.type)?AssociateListBean.AssociateType.SALE: AssociateListBean.AssociateType.RENT;
        int index = 0;
        // The sequence is one above the last entry's: a last entry at 7 gives 8, and an empty list
        // starts at 0. This relies on the last entry holding the highest sequence, which appending
        // preserves.
        if (localAssociateList.size() > 0) {
            AssociateListBean.AssociateBean sequenceBean =
                    localAssociateList.get(localAssociateList.size() - 1);
            index = sequenceBean.sequence + 1;
        }
        newAssociateBean.sequence = index;
        newAssociateBean.city = (currentbean.city);
        newAssociateBean.houseCount = currentbean.houseCount;
        newAssociateBean.id = currentbean.id;
        newAssociateBean.intention = currentbean.intention;
        newAssociateBean.mobile = currentbean.mobile;
        newAssociateBean.name = currentbean.name;
        newAssociateBean.org = currentbean.org;
        newAssociateBean.position = currentbean.position;
        localAssociateList.add(newAssociateBean);
    }

    //移除历史记录中序号最小（最早加入）的一条数据
    private void removeLeastData(ArrayList<AssociateListBean.AssociateBean> associateList) {
        //遍历数组
        AssociateListBean.AssociateBean minBean = associateList.get(0);
        // Linear scan for the smallest sequence, where a tie keeps the earlier entry; the list
        // must not be empty, and callers pass at least MAX_COUNT entries. The entry is removed
        // from localAssociateList, not from the filtered list passed in.
        for (int i = 1; i < associateList.size(); i++) {
            AssociateListBean.AssociateBean localSequenceBean = associateList.get(i);
            if (localSequenceBean.sequence < minBean.sequence) {
                minBean = localSequenceBean;
            }
        }
        //在原始的数据集合中移除这个最小值
        localAssociateList.remove(minBean);

    }


    public void cacheToLocal(SearchBean.SubSearchBean.DtoListBean currentbean, AssociateListBean
            .AssociateType type) {
        // Same merge as cacheHouseListToLocal for a single item with an explicit type: stored
        // entries with the same id are dropped, the item is appended as newest, and the history is
        // rewritten.
        String localData = SharedPreferencesUtils.get(this,
                searchHistory, "");
        AssociateListBean localBean = getLocalData(localData);
        List<AssociateListBean.AssociateBean> associateList = localBean.associateList;

        if (associateList != null && associateList.size() > 0) {

            localAssociateList = localBean.associateList;
            //移除本地已有的相同记录
            for (int i = 0; i < associateList.size(); i++) {
                AssociateListBean.AssociateBean tempBean = associateList.get(i);
                if (TextUtils.equals(tempBean.id, currentbean.id)) {
                    localAssociateList.remove(tempBean);
                }

            }
            addToLocal(currentbean, type);

        } else {
            addToLocal(currentbean, type);
        }
        AssociateListBean associateListBean = new AssociateListBean();
        associateListBean.associateList = localAssociateList;
        SharedPreferencesUtils.put(this, searchHistory, new Gson()
                .toJson(associateListBean));

    }


    private void addToLocal(SearchBean.SubSearchBean.DtoListBean currentbean, AssociateListBean
            .AssociateType type) {
        // NEWHOUSE, PERSON, CUSTOMER and GARDEN entries share one cap: with ten of them stored,
        // the oldest among the four is evicted whatever kind the new item is. Sale and rent
        // entries do not count toward it.
        if (localAssociateList != null && localAssociateList.size() > 0) {

            ArrayList<AssociateListBean.AssociateBean> associateList = new ArrayList<>();
            for (int i = 0; i < localAssociateList.size(); i++) {
                AssociateListBean.AssociateBean localBean = localAssociateList.get(i);
                if (AssociateListBean.AssociateType.NEWHOUSE ==
                        localBean.type) {
                    associateList.add(localBean);
                }
                if (AssociateListBean.AssociateType.PERSON == localBean
                        .type) {
                    associateList.add(localBean);
                }
                if (AssociateListBean.AssociateType.CUSTOMER == localBean
                        .type) {
                    associateList.add(localBean);
                }
                if (AssociateListBean.AssociateType.GARDEN == localBean
                        .type) {
                    associateList.add(localBean);
                }
            }
            if (associateList.size() >= MAX_COUNT) {
                removeLeastData(associateList);
            }

        }


        AssociateListBean.AssociateBean newAssociateBean = new AssociateListBean.AssociateBean();
        newAssociateBean.showName = currentbean.name;
        newAssociateBean.type = type;
        int index = 0;
        if (localAssociateList.size() > 0) {
            AssociateListBean.AssociateBean sequenceBean =
                    localAssociateList.get(localAssociateList.size() - 1);
            index = sequenceBean.sequence + 1;
        }
        newAssociateBean.sequence = index;
        newAssociateBean.city = (currentbean.city);
        newAssociateBean.houseCount = currentbean.houseCount;
        newAssociateBean.id = currentbean.id;
        // Unlike addHouseBeanToLocal, this copies companyId and expandId as well.
        newAssociateBean.companyId = currentbean.companyId;
        newAssociateBean.expandId = currentbean.expandId;
        newAssociateBean.intention = currentbean.intention;
        newAssociateBean.mobile = currentbean.mobile;
        newAssociateBean.name = currentbean.name;
        newAssociateBean.org = currentbean.org;
        newAssociateBean.position = currentbean.position;
        localAssociateList.add(newAssociateBean);
    }
    /**
     * Empty hook, installed instead of the search watcher when isHouseList is set.
     */
    public void  editTagChange(){

    }
}
