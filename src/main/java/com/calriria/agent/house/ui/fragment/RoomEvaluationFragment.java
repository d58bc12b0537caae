/*
 * Shows a house's room evaluations in three panels: sale, rent and owner self-recommendations,
 * with a radio group to switch between them. When the lazy parent asks for data, the fragment
 * fetches the evaluation info for the house id and stores the parsed result in its own arguments
 * bundle. It then builds the panels from that stored value and passes the same value to the host
 * through IHouseLoader, or null on a request error. The views found in onCreateView must already
 * exist when the response arrives, because every build step writes into radioGroup and the three
 * panel containers.
 */
package com.calriria.agent.house.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.ui.view.fragment.LazyFragment;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.house.R;
import com.calriria.agent.house.callback.IHouseLoader;
import com.calriria.agent.house.ui.activity.ModifyEvaluationActivity;
import com.calriria.agent.service.bean.EvaluationInfoBean;
import com.calriria.agent.service.bean.EvaluationInfoBean.EvaluationsBean;
import com.calriria.agent.service.bean.EvaluationInfoBean.EvaluationsPerson;
import com.calriria.agent.service.bean.ServiceModelWrapper;
import com.calriria.agent.service.bean.ServiceModelWrapper.HouseCommentAll;
import com.calriria.agent.service.bean.ServiceModelWrapper.OwnerRecommend;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.ReturnResult;
import com.calriria.agent.service.qenum.HouseState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own tab listener, but registers itself only at the end of fillHouseComment, once the
 * panels have been filled.
 */
public class RoomEvaluationFragment extends LazyFragment implements RadioGroup.OnCheckedChangeListener {
    /**
     * Captured in onAttach and used as the launching context when the edit button opens
     * ModifyEvaluationActivity.
     */
    Activity activity;
    private RadioGroup radioGroup;
    /**
     * Containers for the sale, rent and recommendation panels; onCheckedChanged leaves exactly one
     * of them visible for each known tab id.
     */
    private ViewGroup ll_sale, ll_rent, ll_self_recommend;
    /**
     * Stays null when the host does not implement IHouseLoader, in which case updateMainData does
     * nothing.
     */
    private IHouseLoader houseLoader;

    /**
     * The "gardenName" and "houseId" keys are read back later by loadData and initData, so they
     * must stay in step with those reads.
     */
    public static Fragment newInstance(String gardenName, String houseId) {
        Fragment fragment = new RoomEvaluationFragment();
        Bundle bundle = new Bundle();
        bundle.putString("gardenName", gardenName);
        bundle.putString("houseId", houseId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is always attached to an Activity host; the loader
        // interface is optional and checked separately.
        this.activity = (Activity) context;
        if (context instanceof IHouseLoader) {
            houseLoader = (IHouseLoader) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.house_fragment_room_evaluation, null);
        // This must run before any response arrives, because initData and everything it calls use
        // the fields that initView sets.
        initView(view);
        return view;
    }

    private void initView(View view) {
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_tab);
        ll_sale = (ViewGroup) view.findViewById(R.id.ll_sale);
        ll_rent = (ViewGroup) view.findViewById(R.id.ll_rent);
        ll_self_recommend = (ViewGroup) view.findViewById(R.id.ll_self_recommend);
    }

    /**
     * Builds the panels from the response that loadData stored under "housePublishRoomDto". A
     * missing response, whether the request failed or the result was not successful, produces one
     * generic no-data notice in the sale panel with the tabs hidden.
     */
    private void initData() {
        if (getArguments() == null) return;
        String gardenName = getArguments().getString("gardenName");
        String houseId = getArguments().getString("houseId");
        HouseCommentAll houseComment = (HouseCommentAll) getArguments().getSerializable("housePublishRoomDto");
        if (houseComment == null) {
            fillEmpty(ll_sale);
            radioGroup.setVisibility(View.GONE);
        } else {
            // Null lists are replaced with empty ones so that fillHouseComment can call size() and
            // iterate without null checks.
            fillHouseComment(houseId,
                    gardenName,
                    houseComment.houseRoomCommentDtos == null ? new ArrayList<EvaluationInfoBean>() : houseComment.houseRoomCommentDtos,
                    houseComment.selfRecommendDto == null ? new ArrayList<OwnerRecommend>() : houseComment.selfRecommendDto);
        }
    }

    /**
     * Picks the layout from the number of entries. Two entries show both sale and rent tabs, one
     * entry shows only its own type, and any other count shows either the recommendation panel
     * alone or an empty notice. For example, one RENT entry plus one recommendation gives visible
     * tabs with the sale button hidden and the rent panel shown.
     */
    private void fillHouseComment(String houseId, String gardenName, ArrayList<EvaluationInfoBean> housePublishRoomDto, ArrayList<OwnerRecommend> selfRecommendDto) {
        final boolean hasRecommend = hasSelfRecommend(selfRecommendDto);
        if (housePublishRoomDto.size() == 2) {
            // 有出售 也 有出租
            radioGroup.setVisibility(View.VISIBLE);
            ll_sale.setVisibility(View.VISIBLE);
            ll_rent.setVisibility(View.GONE);
            ll_self_recommend.setVisibility(View.GONE);
            // The rent button is the middle segment when a recommendation button follows it, and
            // the right-hand, rounded end otherwise.
            radioGroup.findViewById(R.id.rg_rent).setBackgroundResource(hasRecommend ? R.drawable.res_shape_main_middle_radius_bg : R.drawable.res_shape_main_right_radius_bg);
            for (final EvaluationInfoBean evaluationInfoBean : housePublishRoomDto) {
                // Any bizType other than "SALE" is treated as rent, so each entry fills exactly
                // one of the two panels.
                if (TextUtils.equals("SALE", evaluationInfoBean.bizType)) {
                    //   出售
                    refreshView(ll_sale,
                            evaluationInfoBean.evaluations,
                            evaluationInfoBean.person,
                            gardenName,
                            evaluationInfoBean.bizType,
                            houseId,
                            evaluationInfoBean.showEditEvaluationBtn);
                } else {
                    //   出租
                    refreshView(ll_rent,
                            evaluationInfoBean.evaluations,
                            evaluationInfoBean.person,
                            gardenName,
                            evaluationInfoBean.bizType,
                            houseId,
                            evaluationInfoBean.showEditEvaluationBtn);
                }
            }
        } else if (housePublishRoomDto.size() == 1) {
            // With a single business type, the tabs are only needed if there is a recommendation
            // tab to switch to.
            radioGroup.setVisibility(hasRecommend ? View.VISIBLE : View.GONE);
            ll_self_recommend.setVisibility(View.GONE);
            // The entry counts as a sale when its bizType equals the SALE constant's name;
            // anything else takes the rent branch.
            if (TextUtils.equals(HouseState.SALE.name(), housePublishRoomDto.get(0).bizType)) {
                ll_sale.setVisibility(View.VISIBLE);
                ll_rent.setVisibility(View.GONE);
                ll_self_recommend.setVisibility(View.GONE);
                radioGroup.findViewById(R.id.rg_rent).setVisibility(View.GONE);
                //   有出售无出租
                refreshView(ll_sale,
                        housePublishRoomDto.get(0).evaluations,
                        housePublishRoomDto.get(0).person,
                        gardenName,
                        housePublishRoomDto.get(0).bizType,
                        houseId,
                        housePublishRoomDto.get(0).showEditEvaluationBtn);
            } else {
                //   无售有租
                ll_sale.setVisibility(View.GONE);
                ll_rent.setVisibility(View.VISIBLE);
                ll_self_recommend.setVisibility(View.GONE);
                radioGroup.findViewById(R.id.rg_sale).setVisibility(View.GONE);
                refreshView(ll_rent,
                        housePublishRoomDto.get(0).evaluations,
                        housePublishRoomDto.get(0).person,
                        gardenName,
                        housePublishRoomDto.get(0).bizType,
                        houseId,
                        housePublishRoomDto.get(0).showEditEvaluationBtn);

            }
        } else {
            // This covers zero entries, and also any count above two. For example, with no entries
            // but two recommendations, only the recommendation panel shows, and with neither, the
            // sale panel carries the no-data notice.
            radioGroup.setVisibility(View.GONE);
            ll_rent.setVisibility(View.GONE);
            if (hasRecommend) {
                ll_sale.setVisibility(View.GONE);
                ll_self_recommend.setVisibility(View.VISIBLE);
            } else {
                ll_sale.setVisibility(View.VISIBLE);
                fillEmpty(ll_sale);
                ll_self_recommend.setVisibility(View.GONE);
            }

        }
        // This runs in every branch, so the recommendation button's visibility always matches the
        // list and its rows are added even when the panel starts hidden.
        buildSelfRecommendView(selfRecommendDto);
        radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Used when there is nothing to show at all; the edit button is hidden, so no evaluation can
     * be started from this notice.
     */
    private void fillEmpty(ViewGroup parent) {
        final ViewGroup viewGroup = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.house_view_house_comment_no_data, null);
        viewGroup.findViewById(R.id.tv_edit).setVisibility(View.GONE);
        TextView tvMsg = (TextView) viewGroup.findViewById(R.id.tv_msg);
        tvMsg.setText(getString(R.string.house_no_comment_msg,""));
        parent.addView(viewGroup);
    }

    /**
     * True only for a non-null list with at least one element.
     */
    private boolean hasSelfRecommend(ArrayList<OwnerRecommend> selfRecommendDto) {
        if (selfRecommendDto == null || selfRecommendDto.size() <= 0) return false;
        return true;
    }

    private void buildSelfRecommendView(ArrayList<OwnerRecommend> selfRecommendDto) {
        if (!hasSelfRecommend(selfRecommendDto)) {
            radioGroup.findViewById(R.id.rg_recommend).setVisibility(View.GONE);
        } else {
            radioGroup.findViewById(R.id.rg_recommend).setVisibility(View.VISIBLE);
            for (OwnerRecommend bean : selfRecommendDto) {
                View view = getActivity().getLayoutInflater().inflate(R.layout.house_view_recommend_item, null);
                TextView tvName, tvContent;
                tvName = (TextView) view.findViewById(R.id.tv_name);
                tvContent = (TextView) view.findViewById(R.id.tv_content);
                // The row title uses the SALE description when houseStatusEnum equals "SALE", and
                // the RENT description for every other value.
                tvName.setText(TextUtils.equals(HouseState.SALE.name(), bean.houseStatusEnum) ? getString(R.string.house_recommend_title, HouseState.SALE.getDesc()) : getString(R.string.house_recommend_title, HouseState.RENT.getDesc()));
                // Blank content is shown as a placeholder text, so a row never appears empty.
                tvContent.setText(!TextUtils.isEmpty(bean.content) ? bean.content : "暂无");
                ll_self_recommend.addView(view);
            }
        }
    }

    /**
     * Appends one panel's content to parent. An empty or null list gives a no-data view that still
     * carries the edit button. Otherwise a card is built with an evaluator row, a title row and
     * one row for each entry that has a description. If no entry has a description, the card is
     * dropped and a no-data view is added instead.
     */
    private void refreshView(ViewGroup parent, final ArrayList<EvaluationsBean> evaluationList, final EvaluationsPerson person, final String gardenName, final String houseState, final String houseId, boolean showEditEvaluationBtn) {
        if (evaluationList == null || evaluationList.size() == 0) {
            final ViewGroup viewGroup = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.house_view_house_comment_no_data, null);
            setTitleData(evaluationList, person, gardenName, houseState, houseId, viewGroup,showEditEvaluationBtn);
            TextView tvMsg = (TextView) viewGroup.findViewById(R.id.tv_msg);
            // The message names sale or rent according to houseState, with the same "SALE" test
            // used for the bizType split.
            tvMsg.setText(TextUtils.equals("SALE", houseState) ? getString(R.string.house_no_comment_msg, "出售") : getString(R.string.house_no_comment_msg, "出租"));
            parent.addView(viewGroup);
        } else {
            final ViewGroup viewGroup = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.house_view_house_comment, null);
            LinearLayout llComments = (LinearLayout) viewGroup.findViewById(R.id.ll_comments);
            final ViewGroup personView = (ViewGroup) (getActivity().getLayoutInflater().inflate(R.layout.house_view_evaluation_person, null));
            TextView tvPerson = (TextView) personView.findViewById(R.id.tv_person);
            boolean hasEvaluation = false;
            ViewGroup titleView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.house_view_house_comment_item, null);
            // Only when person is non-null is the edit button on the title row wired through
            // setTitleData; with a null person, that row's button is left as inflated.
            if (person != null) {
                tvPerson.setText("房评人：" + (TextUtils.isEmpty(person.personName) ? "暂无" : person.personName));
                llComments.addView(personView);
                setTitleData(evaluationList, person, gardenName, houseState, houseId, titleView,showEditEvaluationBtn);
                TextView tvName, tvContent;
                tvName = (TextView) titleView.findViewById(R.id.tv_name);
                tvContent = (TextView) titleView.findViewById(R.id.tv_content);
                tvName.setText("房源标题");
                tvContent.setText(!TextUtils.isEmpty(person.title) ? person.title : "暂无");
                llComments.addView(titleView);
            } else {
                tvPerson.setText("房评人：暂无");
                llComments.addView(personView);
                TextView tvName, tvContent;
                tvName = (TextView) titleView.findViewById(R.id.tv_name);
                tvContent = (TextView) titleView.findViewById(R.id.tv_content);
                tvName.setText("房源标题");
                tvContent.setText("暂无");
                llComments.addView(titleView);
            }
            // Entries with an empty description produce no row. For example, three entries with
            // only one description give exactly one evaluation row beneath the title.
            for (EvaluationsBean evaluationsBean : evaluationList) {
                if (!TextUtils.isEmpty(evaluationsBean.description)) {
                    hasEvaluation = true;
                    View view = getActivity().getLayoutInflater().inflate(R.layout.house_view_house_comment_item, null);
                    TextView tvName, tvContent;
                    tvName = (TextView) view.findViewById(R.id.tv_name);
                    tvContent = (TextView) view.findViewById(R.id.tv_content);
                    tvName.setText(evaluationsBean.typeDesc);
                    tvContent.setText(!TextUtils.isEmpty(evaluationsBean.description) ? evaluationsBean.description : "暂无");
                    llComments.addView(view);
                }
            }
            // In this case the person and title rows built above are discarded along with the
            // unused card.
            if (!hasEvaluation) {
                final ViewGroup viewGroup1 = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.house_view_house_comment_no_data, null);
                setTitleData(evaluationList, person, gardenName, houseState, houseId, viewGroup1,showEditEvaluationBtn);
                TextView tvMsg = (TextView) viewGroup1.findViewById(R.id.tv_msg);
                tvMsg.setText(TextUtils.equals("SALE", houseState) ? getString(R.string.house_no_comment_msg, "出售") : getString(R.string.house_no_comment_msg, "出租"));
                parent.addView(viewGroup1);
            } else
                parent.addView(viewGroup);
        }
    }

    /**
     * Shows the edit button only when the server allows it. A click packs the list, person, garden
     * name, state and house id into extras for ModifyEvaluationActivity. The list can be null
     * here, coming from refreshView's empty branch.
     */
    private void setTitleData(final ArrayList<EvaluationsBean> evaluationList, final EvaluationsPerson person, final String gardenName, final String houseState, final String houseId, ViewGroup viewGroup,boolean showEditEvaluationBtn) {
        TextView tvEdit = (TextView) viewGroup.findViewById(R.id.tv_edit);
        tvEdit.setVisibility(showEditEvaluationBtn ? View.VISIBLE:View.GONE);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Serializable> parameters = new HashMap<String, Serializable>();
                parameters.put(ExtraConstant.OBJECT_KEY, evaluationList);
                parameters.put(ExtraConstant.OBJECT_KEY1, person);
                parameters.put(ExtraConstant.STRING_KEY, gardenName);
                parameters.put(ExtraConstant.STRING_KEY1, houseState);
                parameters.put(ExtraConstant.STRING_KEY2, houseId);
                // This uses the Activity saved in onAttach rather than getActivity() at click
                // time.
                SystemUtil.gotoActivity(activity, ModifyEvaluationActivity.class, false, parameters);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the three tab buttons leave the current visibility unchanged.
        if (checkedId == R.id.rg_sale) {
            ll_sale.setVisibility(View.VISIBLE);
            ll_rent.setVisibility(View.GONE);
            ll_self_recommend.setVisibility(View.GONE);
        } else if (checkedId == R.id.rg_rent) {
            ll_sale.setVisibility(View.GONE);
            ll_rent.setVisibility(View.VISIBLE);
            ll_self_recommend.setVisibility(View.GONE);
        } else if (checkedId == R.id.rg_recommend) {
            ll_sale.setVisibility(View.GONE);
            ll_rent.setVisibility(View.GONE);
            ll_self_recommend.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fetchData() {
        // The lazy-loading hook only triggers the network request; the panels are built later, in
        // the response callback.
        loadData();
    }

    private void loadData() {
        // Unlike initData, this reads the arguments without a null check, so it relies on the
        // fragment having been created through newInstance.
        String houseId = getArguments().getString("houseId");
        AndroidNetworking
                .get(UrlConstant.GET_EVALUATION_INFO)
                .addQueryParameter("houseId", houseId)
                .build()
                .getAsParsed(new TypeToken<ReturnResult<ServiceModelWrapper.HouseCommentAll>>() {
                }, new ParsedRequestListener<ReturnResult<ServiceModelWrapper.HouseCommentAll>>() {
                    @Override
                    public void onResponse(ReturnResult<ServiceModelWrapper.HouseCommentAll> result) {
                        // A result that is null or not successful is treated the same as no data,
                        // both for the panels and for the host.
                        ServiceModelWrapper.HouseCommentAll houseComment = (result != null && result.isSucceed()) ? result.result : null;
                        // The response is stored in the arguments because initData reads it from
                        // there; the panels are built only while the fragment is still attached.
                        getArguments().putSerializable("housePublishRoomDto", houseComment);
                        if (isAdded()) initData();
                        // The host is told even when the fragment is no longer attached and no
                        // panels were built.
                        updateMainData(houseComment);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a request error, the host receives null and no panels are built, so
                        // the fragment keeps its bare inflated layout.
                        updateMainData(null);
                    }
                });
    }

    /**
     * 更新到详情主页面
     */
    public void updateMainData(HouseCommentAll houseComment) {
        // Passes the comment data up to the host screen, which may use it outside this fragment.
        if (houseLoader != null)
            houseLoader.onLoadComment(houseComment);
    }
}
