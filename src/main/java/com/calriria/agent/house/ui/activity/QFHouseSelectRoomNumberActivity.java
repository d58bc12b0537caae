/*
 * Lets the user pick a building floor and then either a room from a grid or a typed room number,
 * and hands the choice back to the calling screen as an activity result. The intent extra compared
 * against "ROOM" chooses the mode. In room mode, one request loads floors together with their
 * rooms; the server may first require a slider puzzle, and after the puzzle passes the room
 * request runs again. In the other mode, only floors are loaded and the user types the number.
 * Tapping a room branches on its house id and status to return room info, show a dialog, or look
 * up house edit options.
 */
package com.calriria.agent.house.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpMethod;
import com.calriria.agent.common.base.RecyclerViewBaseAdapter;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.model.CommonModelWrapper;
import com.calriria.agent.common.util.BitmapHelper2;
import com.calriria.agent.common.util.DisplayUtil;
import com.calriria.agent.common.util.EasyDialog;
import com.calriria.agent.common.util.EasyToastUtil;
import com.calriria.agent.common.util.SystemUtil;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.house.R;
import com.calriria.agent.house.adapter.QFHouseSelectFloorAdapter;
import com.calriria.agent.house.adapter.QFHouseSelectRoomNumberAdapter;
import com.calriria.agent.house.bean.FloorBean;
import com.calriria.agent.house.bean.HouseEditOptionBean;
import com.calriria.agent.house.bean.HouseResotreKeyReceive;
import com.calriria.agent.house.bean.RoomBean;
import com.calriria.agent.house.bean.RoomInfoBean;
import com.calriria.agent.service.base.BaseActivity;
import com.calriria.agent.service.constant.UrlConstant;
import com.calriria.agent.service.network.QFBaseOkhttpRequest;
import com.calriria.agent.service.network.ReturnResult;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function 选择房间号
 */
public class QFHouseSelectRoomNumberActivity extends BaseActivity implements AdapterView.OnItemClickListener, RecyclerViewBaseAdapter.OnItemClickListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private TextView tvVerifyFail;
    /**
     * Result codes returned to the caller: 100 carries the room info of a room with no house id,
     * 101 carries the house edit options (or restore-key data) of a room the user chose to reuse,
     * and 102 carries a typed room number plus the selected floor.
     */
    public static final int RESULT_CODE_NOT_RELEASE = 100;
    public static final int RESULT_CODE_INVALID = 101;
    public static final int RESULT_CODE_INPUT = 102;
    private ListView lvLeft;
    private RecyclerView rvRight;
    private RelativeLayout rlInput;
    private EditText etRoomNumber;
    private TextView tvConfirm;
    EasyDialog blockDialog;
    /**
     * Width of the puzzle track in dp; the drag animation converts it to pixels, while the value
     * sent for checking uses it unconverted.
     */
    int inageWidth = 260;
    private ImageView ivSmall;
    private ImageView ivBg;
    private SeekBar seekBar;
    /**
     * necessaryData equal to "ROOM" turns on the room-grid mode; the other two are passed through
     * as request parameters.
     */
    String necessaryData, buildingId, propertyType;//必填项是否需要房号
    /**
     * floorList is only filled in typed-input mode; rowList holds one entry per floor in both
     * modes and backs the left list.
     */
    ArrayList<FloorBean> floorList;
    ArrayList<RoomBean.RowsBean> rowList;
    /**
     * Rooms of the currently shown floor, copied from the matching row so that clearing it leaves
     * rowList untouched.
     */
    ArrayList<RoomBean.RowsBean.RoomsBean> roomList;
    QFHouseSelectFloorAdapter leftAdapter;
    QFHouseSelectRoomNumberAdapter rightAdapter;
    /**
     * Index into rowList of the highlighted floor, used to unselect it on the next tap and to
     * attach floor data to results.
     */
    int lastFloor;
    /**
     * Puzzle id from the slide-init response, sent back with the drag offset so the server can
     * check that puzzle.
     */
    String verifyId;
    /**
     * Posts the delayed hiding of the puzzle failure text.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getInitData must run before initView, because initView reads necessaryData to decide
        // which controls to show.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_activity_select_room_number);
        // 初始化数据
        getInitData();
        // 初始化控件
        initView();
        // 网络请求
        if (TextUtils.equals("ROOM", necessaryData)) {
            getRooms();
        } else {
            getFloors();
        }
    }

    /**
     * Reads the building id, the mode flag and the property type from the launching intent; any of
     * them may be null if the caller omitted it.
     */
    private void getInitData() {
        buildingId = getIntent().getStringExtra(ExtraConstant.STRING_KEY);
        necessaryData = getIntent().getStringExtra(ExtraConstant.STRING_KEY1);
        propertyType = getIntent().getStringExtra(ExtraConstant.STRING_KEY2);
    }

    private void initView() {
        //添加公共的标题
        ((TextView) findViewById(R.id.tvTopTitle)).setText("选择房号");
        //整个列表布局
        lvLeft = (ListView) findViewById(R.id.lv_left);
        //房号布局
        rvRight = (RecyclerView) findViewById(R.id.rv_right);
        //文本框布局
        rlInput = (RelativeLayout) findViewById(R.id.rl_input);
        //文本框
        etRoomNumber = (EditText) findViewById(R.id.et_room_number);
        //确定按钮
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        if (TextUtils.equals("ROOM", necessaryData)) {//如果需要房号，则显示房间的控件，隐藏文本框的控件
            rvRight.setVisibility(View.VISIBLE);
            rlInput.setVisibility(View.GONE);
        } else {
            rvRight.setVisibility(View.GONE);
            rlInput.setVisibility(View.VISIBLE);
        }

        // Typed-input confirm: an empty field only shows a toast, and nothing is returned until
        // floors have loaded.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //通过文本框输入完成，进行后续操作
                if (TextUtils.isEmpty(etRoomNumber.getText().toString())) {
                    EasyToastUtil.showLong(QFHouseSelectRoomNumberActivity.this, getResources().getString(R.string.house_please_input_room_number));
                } else if (floorList != null && !floorList.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra(ExtraConstant.STRING_KEY, etRoomNumber.getText().toString());
                    // Pairs the typed number with the floor the user highlighted, which is index 0
                    // unless they tapped another floor.
                    intent.putExtra(ExtraConstant.OBJECT_KEY, floorList.get(lastFloor));
                    setResult(RESULT_CODE_INPUT, intent);
                    finish();
                }

            }
        });
    }

    /**
     * @function 获取楼层
     */
    private void getFloors() {
        // Loads the floor list for this building and property type; the progress dialog is closed
        // in both the success and the exception callbacks.
        showRequestDialog("");
        QFBaseOkhttpRequest<List<FloorBean>> request = new QFBaseOkhttpRequest<List<FloorBean>>(this, UrlConstant.GET_FLOORS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<List<FloorBean>>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("buildingId", buildingId);
                params.put("propertyType", propertyType);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<List<FloorBean>> data) {
                canceRequestDialog();
                super.onNormalResult(data);
                if (data.isSucceed()) {
                    // An empty or missing floor list only shows a toast, so the left list stays
                    // empty and the confirm button returns nothing.
                    if (data.result == null || data.result.isEmpty()) {
                        ToastHelper.ToastLg("该物业用途没有对应的楼层", QFHouseSelectRoomNumberActivity.this);
                    } else {
                        // The cast relies on the parser producing an ArrayList for the List type,
                        // which Gson does by default.
                        floorList = (ArrayList<FloorBean>) data.result;
                        setFloorData();
                    }
                }
            }

            @Override
            protected void handleException(Throwable ex) {
                canceRequestDialog();
                super.handleException(ex);
            }
        };
        request.execute();
    }

    /**
     * @function填充左侧楼层数据
     */
    private void setFloorData() {
        // Wraps each floor as a row bean so that both modes can share the same left-list adapter
        // and rowList handling.
        rowList = new ArrayList<>();
        RoomBean.RowsBean rowsBean;
        for (FloorBean floorBean : floorList) {
            rowsBean = new RoomBean.RowsBean();
            rowsBean.floorName = floorBean.floorName;
            rowsBean.floorNum = floorBean.floorNum;
            rowsBean.id = floorBean.id;
            rowList.add(rowsBean);
        }
        if (rowList != null && !rowList.isEmpty()) {
            leftAdapter = new QFHouseSelectFloorAdapter(this, rowList);
            lvLeft.setAdapter(leftAdapter);
            lvLeft.setOnItemClickListener(this);
        }
        // Highlights the first floor by default; floorList is non-empty here because getFloors
        // only calls this for a non-empty result.
        lastFloor = 0;
        rowList.get(0).isSelected = true;
        setRoomNumberList(rowList.get(0).floorNum);
    }

    /**
     * @function 获取房号列表数据
     */
    private void getRooms() {
        // Loads every floor of the building with its rooms in one request, keyed by the building
        // id under "value".
        showRequestDialog("");
        QFBaseOkhttpRequest<RoomBean> request = new QFBaseOkhttpRequest<RoomBean>(this, UrlConstant.GET_ROOMS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<RoomBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("value", buildingId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<RoomBean> data) {
                canceRequestDialog();
                super.onNormalResult(data);
                // When the server asks for verification, the rooms in this response are not shown;
                // the puzzle dialog opens instead, and a passed check calls getRooms again.
                if (data.isSucceed() && data.result != null) {
                    if (data.result.showVerify){
                        showSlidingBlockDialog();
                    }else{
                        setRoomData(data.result);
                    }

                }
            }

            @Override
            protected void handleException(Throwable ex) {
                canceRequestDialog();
                super.handleException(ex);
            }
        };
        request.execute();
    }


    /**
     * @function 弹出拼图的摸态框
     */
    private void showSlidingBlockDialog() {
        // A fresh dialog is built on each call, so the puzzle views held in fields always point at
        // the dialog that is showing.
        initBlockDialog();
        blockDialog.show();
        loadBlockVerifyCode();//拼图验证码
    }

    /**
     * @function 画滑块验证
     */
    private void initBlockDialog() {
        // Binds the puzzle views and routes seek-bar events to this activity; the refresh row
        // fetches a new puzzle and so a new verifyId.
        blockDialog = new EasyDialog.Builder(this).view(R.layout.res_dialog_register_vaild_sliding_block).build();
        ivBg = (ImageView) blockDialog.findView(R.id.iv_bg);
        ivSmall = (ImageView) blockDialog.findView(R.id.iv_small);
        seekBar = (SeekBar) blockDialog.findView(R.id.seekbar);
        tvVerifyFail = (TextView) blockDialog.findView(R.id.tv_verify_fail);
        LinearLayout llRefresh = (LinearLayout) blockDialog.findView(R.id.ll_refresh);
        seekBar.setOnSeekBarChangeListener(this);
        llRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBlockVerifyCode();
            }
        });

    }

    /**
     * @function 获取拼图验证码
     */
    private void loadBlockVerifyCode() {
        // Fetches a new puzzle: a background image and a piece image, decoded from strings in the
        // response, plus the piece's vertical position.
        AndroidNetworking.get(UrlConstant.VERIFY_SLIDE_INIT).build().getAsParsed(new TypeToken<ReturnResult<CommonModelWrapper.HouseNumnerVerifySlide>>() {
        }, new ParsedRequestListener<ReturnResult<CommonModelWrapper.HouseNumnerVerifySlide>>() {
            @Override
            public void onResponse(ReturnResult<CommonModelWrapper.HouseNumnerVerifySlide> result) {
                if (result.isSucceed() && result.result != null) {
                    CommonModelWrapper.HouseNumnerVerifySlide verifySlide = result.result;
                    verifyId = verifySlide.verifyId;
                    ivBg.setImageBitmap(BitmapHelper2.stringToBitmap(verifySlide.bgImg));
                    RelativeLayout.LayoutParams layoutParmas = (RelativeLayout.LayoutParams) ivSmall.getLayoutParams();
                    // The server gives the piece's vertical position in dp; it is converted to
                    // pixels and applied as a top margin so the piece lines up with the gap in the
                    // background.
                    layoutParmas.topMargin = DisplayUtil.dip2px(QFHouseSelectRoomNumberActivity.this, verifySlide.y);
                    ivSmall.setLayoutParams(layoutParmas);
                    ivSmall.setImageBitmap(BitmapHelper2.stringToBitmap(verifySlide.smallImg));
                } else {
                    result.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                // On a network failure the images are left as they were and only a toast is shown.
                ToastHelper.ToastSht("获取拼图验证码失败", getApplicationContext());
            }
        });

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        // Converts slider progress (0 to 100) into a pixel offset across the track; for example,
        // progress 50 moves the piece half of the converted 260 dp width to the right of its
        // resting margin.
        int appreMove = (int) ((DisplayUtil.dip2px(this, inageWidth) * progress * 0.01));//实际移动距离
        int left = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin + appreMove;
        int top = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin;
        int right = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin + ivSmall.getMeasuredWidth() + appreMove;
        int bottom = ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin + ivSmall.getMeasuredHeight();
        // layout() shifts the piece on screen without changing its layout params, so leftMargin
        // keeps its resting position and the offset is always added from there.
        ivSmall.layout(left, top, right, bottom);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The checked offset uses the dp width, not pixels: progress 50 gives 260 * 50 * 0.01 =
        // 130, sent as x together with verifyId.
        int x = (int) (inageWidth * seekBar.getProgress() * 0.01);//实际移动距离
        sendSmsForVerifySlide(x);
    }

    private void sendSmsForVerifySlide(int x) {
        // A passed check closes the puzzle and asks for rooms again; a rejected check or a network
        // error shows the failure text and resets the slider.
        AndroidNetworking.get(UrlConstant.VERIFY_SLIDE_CHECK).addQueryParameter("verifyId", verifyId).addQueryParameter("x", String.valueOf(x)).build().getAsParsed(new TypeToken<ReturnResult<String>>() {
        }, new ParsedRequestListener<ReturnResult<String>>() {
            @Override
            public void onResponse(ReturnResult<String> result) {
                if (result.isSucceed()) {
                    // The dialog is dismissed before getRooms, so a second puzzle requested by the
                    // server opens in a new dialog.
                    blockDialog.dismiss();
                    getRooms();
                    ToastHelper.ToastSht("验证成功，进行后续操作", getApplicationContext());
                } else {
                    result.showError();
                    setEror();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht("拼图验证失败", getApplicationContext());
                setEror();
            }
        });
    }

    private void setEror() {
        // Shows the failure text for 2000 ms; removing pending callbacks first restarts the timer
        // when failures come in quick succession.
        tvVerifyFail.setVisibility(View.VISIBLE);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2000);
        // The progress is reset to 0 and the piece is laid out again at its margins, putting it
        // back at the start of the track.
        seekBar.setProgress(0);
        ivSmall.layout(((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin, ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin, ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).leftMargin + ivSmall.getMeasuredWidth(), ((RelativeLayout.LayoutParams) ivSmall.getLayoutParams()).topMargin + ivSmall.getMeasuredHeight());
    }

    /**
     * Hides the failure text; posted by setEror.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            tvVerifyFail.setVisibility(View.GONE);
        }
    };

    /**
     * @function设置地址数据, 默认展示第一个数据
     */
    private void setRoomData(RoomBean roomBean) {
        // Uses the server's rows directly as rowList; with no rows, the left list and the room
        // grid are not set up at all.
        rowList = roomBean.rows;
        if (rowList != null && !rowList.isEmpty()) {
            leftAdapter = new QFHouseSelectFloorAdapter(this, rowList);
            lvLeft.setAdapter(leftAdapter);
            lvLeft.setOnItemClickListener(this);
            lastFloor = 0;
            rowList.get(0).isSelected = true;
            setRoomNumberList(rowList.get(0).floorNum);
        }
    }

    /**
     * 地址列表的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the row whose view is already selected is ignored, so the room grid is not
        // rebuilt and lastFloor stays the same.
        if (view.isSelected()) return;
        // Moves the highlight flag from the previous floor to the tapped one, then refreshes the
        // list.
        rowList.get(lastFloor).isSelected = false;
        rowList.get(position).isSelected = true;
        leftAdapter.notifyDataSetChanged();
        //只有需要房号的时候，才设置房号数据
        if (TextUtils.equals("ROOM", necessaryData)) {
            setRoomNumberList(rowList.get(position).floorNum);
        } else {
            // In typed-input mode, switching floors clears the number typed for the previous
            // floor.
            etRoomNumber.setText("");
        }
        // Updated last, because the lines above still need the old index to unselect the previous
        // floor.
        lastFloor = position;
    }

    /**
     * @function 房号列表的点击事件
     */
    @Override
    public void onItemClick(RecyclerViewBaseAdapter adapter, View view, int position) {
        // Branches on the tapped room: no house id returns its room info, a RENT, SALE or
        // RENT_SALE status offers a dialog to view the house, and any other status checks the
        // house edit options.
        final RoomBean.RowsBean.RoomsBean roomsBean = roomList.get(position);
        //点击的房间,存在房源id，则查询房间的状态，如果租售状态不同则弹框
        if (TextUtils.isEmpty(roomsBean.houseId)) {//没有房源id时获取房间信息
            getRoomInfo(roomsBean.roomId);
        } else if (TextUtils.equals("RENT",roomsBean.houseStatus) || TextUtils.equals("SALE",roomsBean.houseStatus) || TextUtils.equals("RENT_SALE",roomsBean.houseStatus)){
            showReleaseDialog(roomsBean);
        } else {
            getHouseInfo(roomsBean);
        }
    }

    private void getRoomInfo(String roomId) {
        // Unlike the floor and room loads, this request shows no progress dialog; on success it
        // returns result code 100 with the room info and closes.
        QFBaseOkhttpRequest<RoomInfoBean> request = new QFBaseOkhttpRequest<RoomInfoBean>(this, UrlConstant.GET_ROOM_INFO) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<RoomInfoBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", roomId);
                return params;
            }

            @Override
            protected void onNormalResult(ReturnResult<RoomInfoBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    Intent intent = new Intent();
                    intent.putExtra(ExtraConstant.OBJECT_KEY, data.result);
                    setResult(RESULT_CODE_NOT_RELEASE, intent);
                    finish();
                }
            }

        };
        request.execute();
    }

    private void getHouseInfo(final RoomBean.RowsBean.RoomsBean roomsBean) {
        // Asks for the edit options of the house on this room; a locked house only shows an
        // information dialog, otherwise the user is asked whether to reuse the data.
        QFBaseOkhttpRequest<HouseEditOptionBean> request = new QFBaseOkhttpRequest<HouseEditOptionBean>(this, UrlConstant.HOUSE_EDIT_OPTIONS) {
            @Override
            protected HttpMethod getHttpMethod() {
                return HttpMethod.GET;
            }

            @Override
            public Type getParseType() {
                return new TypeToken<ReturnResult<HouseEditOptionBean>>() {
                }.getType();
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> parms = new HashMap<>();
                parms.put("id", roomsBean.houseId);
                return parms;
            }

            @Override
            protected void onNormalResult(ReturnResult<HouseEditOptionBean> data) {
                super.onNormalResult(data);
                if (data.isSucceed() && data.result != null) {
                    if (data.result.lockHouseState) {
                        showLockHouseStateDialog();
                    } else {
                        showInvalidDialog(roomsBean.roomNumber, data.result);
                    }
                }
            }

        };
        request.execute();
    }

    private void queryRestoreKeyReceive(final RoomBean.RowsBean.RoomsBean roomsBean) {
        // Looks up restore-key data for a room, fills in the room's house, room and number fields
        // and the highlighted floor's id and name, and returns it with code 101.
        AndroidNetworking.get(UrlConstant.HOUSE_EDIT_RESTORE_KEY_RECEIVE).addQueryParameter("roomId", roomsBean.roomId).build().getAsParsed(new TypeToken<ReturnResult<HouseResotreKeyReceive>>() {
        }, new ParsedRequestListener<ReturnResult<HouseResotreKeyReceive>>() {
            @Override
            public void onResponse(ReturnResult<HouseResotreKeyReceive> result) {
                if (result.isSucceed() && result.result != null) {
                    HouseResotreKeyReceive item = result.result;
                    item.houseId = roomsBean.houseId;
                    item.roomId = roomsBean.roomId;
                    item.roomNumber = roomsBean.roomNumber;
                    // Floor details come from the highlighted row, which is the floor whose rooms
                    // the grid is showing.
                    item.floorId = rowList.get(lastFloor).id;
                    item.floorName = rowList.get(lastFloor).floorName;
                    Intent intent = new Intent();
                    intent.putExtra(ExtraConstant.OBJECT_KEY, item);
                    setResult(RESULT_CODE_INVALID, intent);
                    finish();
                } else {
                    result.showError();
                }
            }

            @Override
            public void onError(ANError anError) {
                ToastHelper.ToastSht(R.string.common_data_exception, getApplicationContext());
            }
        });
    }

    public void showReleaseDialog(final RoomBean.RowsBean.RoomsBean roomsBean) {
        // Dialog for a room that is already listed; confirming opens the house detail route with
        // the room's house id and leaves this screen open.
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_confirm)).setText(getResources().getString(R.string.res_examine));
        ((TextView) dialog.findView(R.id.tv_content)).setText(getResources().getString(R.string.res_release_room_number, roomsBean.roomNumber));
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ARouter.getInstance().build("/house/detail").withString(ExtraConstant.STRING_KEY, roomsBean.houseId).navigation();
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showInvalidDialog(final String roomNumber, final HouseEditOptionBean optionBean) {
        // Asks whether to reuse the existing house data; confirming returns code 101 with the
        // options and room number, cancelling only closes the dialog.
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_confirm)).setText(getResources().getString(R.string.res_yes));
        ((TextView) dialog.findView(R.id.tv_content)).setText(getResources().getString(R.string.res_release_data, roomNumber));
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra(ExtraConstant.OBJECT_KEY, optionBean);
                intent.putExtra(ExtraConstant.STRING_KEY,roomNumber);
                setResult(QFHouseSelectRoomNumberActivity.RESULT_CODE_INVALID, intent);
                finish();
            }
        });
        dialog.findView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void showLockHouseStateDialog() {
        // Information-only dialog: the cancel button is hidden, so the single button just
        // dismisses it.
        EasyDialog.Builder builder = new EasyDialog.Builder(this);
        final EasyDialog dialog = builder.view(R.layout.res_single_center_confirm).build();
        ((TextView) dialog.findView(R.id.tv_confirm)).setText("知道了");
        ((TextView) dialog.findView(R.id.tv_content)).setText("该房间不允许拓房");
        dialog.findView(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findView(R.id.tv_cancel).setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * @fuction  填充房号列表数据
     */
    private void setRoomNumberList(String floor) {
        //判断必填项是否有房号，只有必填项包含房号才获取房号信息
        if (TextUtils.equals("ROOM", necessaryData)) {
            // The previous floor's copy is cleared first; if no row matches the floor number, the
            // grid stays empty rather than keeping old rooms.
            if (roomList != null) {
                roomList.clear();
            }
            for (int i = 0; i < rowList.size(); i++) {
                RoomBean.RowsBean rowsBean = rowList.get(i);
                if (TextUtils.equals(floor, rowsBean.floorNum)) {
                    //拷贝一份，不改变本地数据
                    this.roomList = (ArrayList<RoomBean.RowsBean.RoomsBean>) rowsBean.rooms.clone();
                    break;
                }
            }
        }
        // The adapter and its 4-column grid are created on the first call only; later calls swap
        // in the new room list. In typed-input mode roomList stays null and the grid is hidden.
        if (rightAdapter == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);
            rvRight.setLayoutManager(layoutManager);
            rightAdapter = new QFHouseSelectRoomNumberAdapter(this, R.layout.house_item_selecte_room_number, roomList);
            rvRight.setAdapter(rightAdapter);
            rightAdapter.setOnItemClickListener(this);
        } else {
            rightAdapter.setmObjects(roomList);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled by this click listener; the confirm button has its own
        // listener.
        if (v.getId() == R.id.btnBack) {//返回
            SystemUtil.goBack(this);
        }
    }
}
