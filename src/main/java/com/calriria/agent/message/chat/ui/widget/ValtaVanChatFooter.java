/*
 * Chat input bar that swaps among four layouts through setMode. Typing shows the text box, voice
 * mode swaps it for the hold-to-record button, and the extras and quick-reply panels each show
 * only in their own mode. Clicks and record-button touches become calls on one
 * OnChattingLinstener. Mode toggles work without a listener, but every other action is dropped
 * while none is set. The recording popup is built lazily by showVoiceDialog, and its volume image
 * and hint view stay null until then. Its delayed dismissal is shared by showVoiceDialog,
 * tooShortPopuWindow and removePopuWindow.
 */
package com.calriria.agent.message.chat.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calriria.agent.message.R;
import com.calriria.agent.service.bean.QuickReplyBean;

import java.util.List;

/**
 * 聊天底部栏：switches between typing (text box and send), talking (hold to record, slide up to
 * cancel), the panel of extras (photo, camera, sale and rent houses, file, video) and the quick
 * replies. What each choice does is left to the listener; the recording popup (volume and hints)
 * is shown and hidden on the activity's word.
 */
public class ValtaVanChatFooter extends LinearLayout implements View.OnClickListener {

    /**
     * Mode values compared by setMode and onClick; any other value lays the bar out like MODE_TEXT
     * but still hides the keyboard.
     */
    public static final int MODE_TEXT = 1;
    public static final int MODE_VOICE = 2;
    public static final int MODE_MORE = 3;
    public static final int MODE_REPLY = 4;

    /**
     * How far above the button (dp) the finger must slide to cancel a recording.
     */
    private static final int CANCEL_DISTANCE_DP = 50;
    /**
     * How long the too-short hint stays up before dismissRunnable closes the popup.
     */
    private static final long TOO_SHORT_SHOW_MS = 500;

    private ImageView ivVoice;
    private CCPEditText mImEditText;
    private TextView btnSend;
    private ValtavanAudioRecordBtn btnRecord;
    private View llMore;
    private View llQuickReply;
    /**
     * Slots in the order tv_reply1 to tv_reply3; setReply fills them by list index, and onClick
     * reads the slot that matches the clicked id.
     */
    private TextView[] tvReplies;

    private PopupWindow voicePopup;
    private ImageView ivVolume;
    private TextView tvVoiceHint;

    private OnChattingLinstener listener;
    private int mode = MODE_TEXT;
    /**
     * True while the finger is beyond the cancel distance, and forced to true when a gesture ends
     * as a cancel; every new press clears it.
     */
    private boolean voiceRecordCancle;

    public ValtaVanChatFooter(Context context) {
        this(context, null);
    }

    public ValtaVanChatFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ValtaVanChatFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflated straight into this layout with attach set to true, so the findViewById calls
        // below find the children on this view.
        LayoutInflater.from(context).inflate(R.layout.message_view_chat_footer, this, true);
        ivVoice = findViewById(R.id.iv_voice_mode);
        mImEditText = findViewById(R.id.et_input);
        btnSend = findViewById(R.id.btn_send);
        btnRecord = findViewById(R.id.btn_record);
        llMore = findViewById(R.id.ll_more);
        llQuickReply = findViewById(R.id.ll_quick_reply);
        tvReplies = new TextView[]{findViewById(R.id.tv_reply1), findViewById(R.id.tv_reply2), findViewById(R.id.tv_reply3)};

        ivVoice.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);
        findViewById(R.id.iv_quick_reply).setOnClickListener(this);
        findViewById(R.id.tv_photo).setOnClickListener(this);
        findViewById(R.id.tv_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_sale_house).setOnClickListener(this);
        findViewById(R.id.tv_rent_house).setOnClickListener(this);
        findViewById(R.id.tv_file).setOnClickListener(this);
        findViewById(R.id.tv_video).setOnClickListener(this);
        findViewById(R.id.tv_edit_reply).setOnClickListener(this);
        for (TextView tvReply : tvReplies) {
            tvReply.setOnClickListener(this);
        }
        mImEditText.setOnClickListener(this);
        mImEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps send enabled only while there is text; clearing the box after a send
                // disables it again through this watcher.
                btnSend.setEnabled(s.length() > 0);
            }
        });
        // The watcher only runs on changes, so the empty starting state has to be set by hand.
        btnSend.setEnabled(false);

        // The record button calls this when it finds no permission, and the request is passed on
        // so the host can ask for it.
        btnRecord.setAudioPermsListener(new ValtavanAudioRecordBtn.AudioPermissionListener() {
            @Override
            public void hasNoPermission() {
                if (listener != null) {
                    listener.onRecordReqPerms();
                }
            }
        });
        btnRecord.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // onRecordTouch returns true for down, move, up and cancel, so the button keeps
                // getting the rest of each gesture.
                return onRecordTouch(event);
            }
        });
        // Sets the starting visibility of every part for text mode.
        setMode(MODE_TEXT);
    }

    public void setOnChattingLinstener(OnChattingLinstener listener) {
        this.listener = listener;
    }

    public CCPEditText getmImEditText() {
        return mImEditText;
    }

    /**
     * Shows up to three quick replies; slots without a reply are hidden.
     */
    public void setReply(List<QuickReplyBean> replyList) {
        // Example: a two-item list fills slots 0 and 1 and hides slot 2. A null list or a null
        // item hides its slot and blanks its text, which matters because onClick sends the slot's
        // text.
        for (int i = 0; i < tvReplies.length; i++) {
            if (replyList != null && i < replyList.size() && replyList.get(i) != null) {
                tvReplies[i].setText(replyList.get(i).content);
                tvReplies[i].setVisibility(VISIBLE);
            } else {
                tvReplies[i].setText("");
                tvReplies[i].setVisibility(GONE);
            }
        }
    }

    /**
     * MODE_TEXT, MODE_VOICE, MODE_MORE or MODE_REPLY.
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Only voice mode swaps the text box for the record button; the extras and reply panels
        // each need their own mode, so choosing one closes the other.
        boolean voice = mode == MODE_VOICE;
        mImEditText.setVisibility(voice ? GONE : VISIBLE);
        btnRecord.setVisibility(voice ? VISIBLE : GONE);
        ivVoice.setSelected(voice);
        llMore.setVisibility(mode == MODE_MORE ? VISIBLE : GONE);
        llQuickReply.setVisibility(mode == MODE_REPLY ? VISIBLE : GONE);
        // Every mode but text drops the soft keyboard so it does not cover a panel or the record
        // button; text mode leaves the keyboard as it is.
        if (mode != MODE_TEXT) {
            hideKeyboard();
        }
    }

    /**
     * Whether the finger was slid up to cancel the recording going on.
     */
    public boolean isVoiceRecordCancle() {
        return voiceRecordCancle;
    }

    private boolean onRecordTouch(MotionEvent event) {
        // Computed on each event from the current density: at density 3.0, 50 dp becomes 150 px.
        float cancelDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CANCEL_DISTANCE_DP, getResources().getDisplayMetrics());
        switch (event.getAction()) {
            // A new press starts a fresh recording: the cancel flag is cleared, and the listener
            // gets onRecordInit and then onRecordStart, in that order.
            case MotionEvent.ACTION_DOWN:
                voiceRecordCancle = false;
                btnRecord.setText(R.string.message_record_release);
                btnRecord.setPressed(true);
                if (listener != null) {
                    listener.onRecordInit();
                    listener.onRecordStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // getY is relative to the button, so negative values are above its top. With a 150
                // px cancel distance, y = -160 cancels and y = -100 does not, and sliding back
                // down undoes the cancel.
                boolean cancel = event.getY() < -cancelDistance;
                // The hint is rewritten only when the state flips, not on every move, and it is
                // skipped until showVoiceDialog has built the popup.
                if (cancel != voiceRecordCancle) {
                    voiceRecordCancle = cancel;
                    if (tvVoiceHint != null) {
                        tvVoiceHint.setText(cancel ? R.string.message_record_release_cancel : R.string.message_record_slide_cancel);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                btnRecord.setText(R.string.message_record_hold);
                btnRecord.setPressed(false);
                // With no listener the button still resets its text and pressed state, but nothing
                // is reported.
                if (listener != null) {
                    // A system cancel, such as a parent taking over the gesture, is treated like a
                    // slide-up: the recording is thrown away and isVoiceRecordCancle reports true
                    // afterwards.
                    if (voiceRecordCancle || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        voiceRecordCancle = true;
                        listener.onRecordCancle();
                    } else {
                        listener.onRecordOver();
                    }
                }
                return true;
            default:
                // Any other action is left unconsumed.
                return false;
        }
    }

    /**
     * Shows the recording popup in the middle of the area of the given height above the footer.
     */
    public void showVoiceDialog(int height) {
        // Built on first use; the same popup, volume image and hint view are reused for every
        // later recording.
        if (voicePopup == null) {
            View content = LayoutInflater.from(getContext()).inflate(R.layout.message_popup_voice_record, null);
            ivVolume = content.findViewById(R.id.iv_volume);
            tvVoiceHint = content.findViewById(R.id.tv_voice_hint);
            voicePopup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Otherwise a too-short dismissal still pending from the last recording would close this
        // newly shown popup.
        removeCallbacks(dismissRunnable);
        // Each show clears the hint and volume left over from a previous recording.
        tvVoiceHint.setText(R.string.message_record_slide_cancel);
        ivVolume.setImageLevel(0);
        if (!voicePopup.isShowing()) {
            View content = voicePopup.getContentView();
            // The content has not been laid out yet, so it is measured without limits to learn its
            // natural height.
            content.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // Example: a height of 1000 px and a 300 px popup give y = 350, which centres it. A
            // popup taller than the area is pinned to the top with y = 0.
            int y = Math.max(0, (height - content.getMeasuredHeight()) / 2);
            // The offset is counted from the top of the window that holds the root view, and the
            // popup is centred horizontally.
            voicePopup.showAtLocation(getRootView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y);
        }
    }

    /**
     * Shows the loudness of the recording (in dB) as the level of the volume picture.
     */
    public void displayAmplitude(double amplitude) {
        if (ivVolume != null) {
            // The value is truncated to an int and negatives become level 0, so 42.7 gives level
            // 42; the volume drawable decides which picture a level selects.
            ivVolume.setImageLevel((int) Math.max(0, amplitude));
        }
    }

    /**
     * Tells the user the recording was too short, then hides the popup.
     */
    public void tooShortPopuWindow() {
        // Nothing is done when the popup was never shown or is already gone.
        if (voicePopup == null || !voicePopup.isShowing()) {
            return;
        }
        tvVoiceHint.setText(R.string.message_record_too_short);
        ivVolume.setImageLevel(0);
        removeCallbacks(dismissRunnable);
        // The hint stays up for TOO_SHORT_SHOW_MS before dismissRunnable closes the popup, unless
        // a new showVoiceDialog cancels the dismissal first.
        postDelayed(dismissRunnable, TOO_SHORT_SHOW_MS);
    }

    public void removePopuWindow() {
        // Cancels any pending too-short dismissal first, so it cannot close the popup after it has
        // been shown again.
        removeCallbacks(dismissRunnable);
        if (voicePopup != null && voicePopup.isShowing()) {
            voicePopup.dismiss();
        }
    }

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again at run time because removePopuWindow may already have closed the
            // popup.
            if (voicePopup != null && voicePopup.isShowing()) {
                voicePopup.dismiss();
            }
        }
    };

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the text box's window token to close the soft keyboard open on that window.
            imm.hideSoftInputFromWindow(mImEditText.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_voice_mode) {
            // Each icon returns to text mode when its own mode is already on, so tapping the
            // voice, more or reply icon twice goes back to typing.
            setMode(mode == MODE_VOICE ? MODE_TEXT : MODE_VOICE);
        } else if (id == R.id.et_input) {
            // Tapping the text box closes any panel and leaves voice mode.
            setMode(MODE_TEXT);
        } else if (id == R.id.iv_more) {
            setMode(mode == MODE_MORE ? MODE_TEXT : MODE_MORE);
        } else if (id == R.id.iv_quick_reply) {
            setMode(mode == MODE_REPLY ? MODE_TEXT : MODE_REPLY);
        } else if (listener == null) {
            return;
        } else if (id == R.id.btn_send) {
            String text = mImEditText.getText() == null ? "" : mImEditText.getText().toString();
            // An empty box sends nothing. After a send the box is cleared, which also disables
            // send through the watcher.
            if (!TextUtils.isEmpty(text)) {
                listener.onSendTextMesage(text);
                mImEditText.setText("");
            }
        } else if (id == R.id.tv_photo) {
            listener.onSelectPhoto();
        } else if (id == R.id.tv_take_photo) {
            listener.onTakePhoto();
        } else if (id == R.id.tv_sale_house) {
            listener.onSelectSaleHouse();
        } else if (id == R.id.tv_rent_house) {
            listener.onSelectRentHouse();
        } else if (id == R.id.tv_file) {
            listener.onSelectFile();
        } else if (id == R.id.tv_video) {
            listener.onSelectVideo();
        } else if (id == R.id.tv_reply1) {
            // Sends the text shown in the slot, which setReply filled from the list.
            listener.quickReply1(tvReplies[0].getText().toString());
        } else if (id == R.id.tv_reply2) {
            listener.quickReply2(tvReplies[1].getText().toString());
        } else if (id == R.id.tv_reply3) {
            listener.quickReply3(tvReplies[2].getText().toString());
        } else if (id == R.id.tv_edit_reply) {
            listener.editQuickReply();
        }
    }

    public interface OnChattingLinstener {
        /**
         * Recording was tried without the microphone and storage permissions.
         */
        void onRecordReqPerms();

        /**
         * Called on each press, right before onRecordStart.
         */
        void onRecordInit();

        void onRecordStart();

        /**
         * The finger was lifted after sliding up: the recording is thrown away.
         */
        void onRecordCancle();

        /**
         * The finger was lifted: the recording is to be sent.
         */
        void onRecordOver();

        void onSendTextMesage(String message);

        void onSelectPhoto();

        void onTakePhoto();

        void onSelectSaleHouse();

        void onSelectRentHouse();

        void onSelectFile();

        void onSelectVideo();

        void quickReply1(String reply);

        void quickReply2(String reply);

        void quickReply3(String reply);

        void editQuickReply();
    }
}
