/*
 * Binds the rows of a chat list to RongIM `Message` objects. Every row reuses one inflated layout,
 * and each bind shows either the left (received) or right (sent) half, with one sub-panel picked
 * by content type: voice, text or image. Text content is parsed with Gson as `IMMessage` JSON, and
 * its `type` field selects plain text, a house card, a phone-reply panel, a phone-mark panel or a
 * hot panel. Text that cannot be parsed is shown raw. `ViewPlayAnim` and `releaseVoiceAnim` share
 * the voice playback fields, so a second tap on the playing row stops it. Long-press menus and
 * resends post an empty message to the `Handler` passed in at construction after they change
 * stored message state.
 */
package com.calriria.agent.message.chat.ui.widget;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.calriria.agent.common.constant.ExtraConstant;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.util.DateTimeUtils;
import com.calriria.agent.common.util.MediaPlayTools;
import com.calriria.agent.common.util.MyLogger;
import com.calriria.agent.common.util.SaasApplicationContext;
import com.calriria.agent.common.util.ToastHelper;
import com.calriria.agent.message.R;
import com.calriria.agent.message.chat.bean.IMMessage;
import com.calriria.agent.message.chat.bean.ImgInfo;
import com.calriria.agent.message.chat.bean.QChatPublic;
import com.calriria.agent.message.chat.db.IMessageSqlManager;
import com.calriria.agent.message.chat.db.ImgInfoSqlManager;
import com.calriria.agent.message.chat.ui.activity.IMChatActivity;
import com.calriria.agent.message.chat.utils.CCPAudioManager;
import com.calriria.agent.message.chat.utils.RongCloudIMUtils;
import com.calriria.agent.service.bean.CommonImage;
import com.calriria.agent.service.bean.HouseMessage;
import com.calriria.agent.service.bean.ReplyPhone;
import com.calriria.agent.service.ui.activity.ImagePagerActivity;
import com.calriria.agent.service.util.ServiceComponentUtil;
import com.zyyoona7.popup.EasyPopup;

import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The layout id 0 given to the superclass is never inflated by `ArrayAdapter`, because `getView`
 * is overridden and always inflates or reuses `message_list_item_voice` itself.
 */
public class IMGroupChatItemAdapter extends ArrayAdapter<Message> {


    LayoutInflater mInflater;
    /**
     * These two values are the only ones `mVoicePlayState` takes. `ViewPlayAnim` moves it to
     * PLAYING, and `releaseVoiceAnim` moves it back to STOP.
     */
    private static final int TYPE_VOICE_PLAYING = 3;
    private static final int TYPE_VOICE_STOP = 4;
    //是否为听筒模式
    private boolean isEarpiece = false;

    static Context context;
    private String imagePath;
    /**
     * Set together with `mVoiceAnimImage` in `ViewPlayAnim` and cleared together in
     * `releaseVoiceAnim`. Both are non-null only while a voice clip's background animation has
     * been started and not yet released.
     */
    AnimationDrawable mVoiceAnimation = null;
    ImageView mVoiceAnimImage;
    /**
     * Starts at STOP. `releaseVoiceAnim` uses PLAYING to decide whether to stop `MediaPlayTools`
     * and reset the audio route, and what position to return.
     */
    public int mVoicePlayState = TYPE_VOICE_STOP;
    /**
     * List position of the row whose clip was last started, or -1. `releaseVoiceAnim` returns it
     * so `ViewPlayAnim` can tell whether the tap was on the row that is already playing.
     */
    private int mPlayPosition = -1;
    /**
     * Position of the row last long-pressed, recorded by `setOnLongClick` after the popup is
     * shown.
     */
    int mSelectedRow = 0;

    /**
     * Supplies the inflater, string resources, `startActivity`, the system clipboard and
     * `requestPhone` for the hot panel.
     */
    IMChatActivity chatActivity;
    /**
     * Receives an empty `android.os.Message` after a resend succeeds or fails and after a delete
     * from the popup.
     */
    private Handler mHandler;

    /**
     * Peer avatar URL, already converted once in the constructor and loaded into every received
     * row's left avatar.
     */
    private String headUrl;
    private String voipId;
    /**
     * When true, a type-6 reply with state 1 shows no agree panel, so the add-customer shortcut is
     * not offered.
     */
    private boolean privateCustomer;

    /**
     * `ArrayAdapter` keeps `iChatMsg` as its backing storage. Changes the caller makes to that
     * list appear after `notifyDataSetChanged`.
     */
    public IMGroupChatItemAdapter(List<Message> iChatMsg, IMChatActivity c, Handler handler, String headUrl, String voipId, boolean privateCustomer) {
        super(c, 0, iChatMsg);
        this.chatActivity = c;
        this.mInflater = chatActivity.getLayoutInflater();
        this.mHandler = handler;
        // Converts the avatar URL once here with size 375x375, so `getView` does not repeat the
        // work on every bind.
        this.headUrl = ServiceComponentUtil.parseImageUrls(headUrl,"375x375");
        this.voipId = voipId;
        this.privateCustomer = privateCustomer;
    }

    /**
     * Affects only rows bound after the call. Rows already on screen keep their old agree-panel
     * state until the adapter redraws them.
     */
    public void setPrivateCustomer(boolean privateCustomer) {
        this.privateCustomer = privateCustomer;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // `getItem` reads from the backing list, so position must be within `0..getCount()-1` as
        // `ListView` guarantees.
        final Message item = getItem(position);
        GroupMsgHolder holder;

        // Read once per bind and captured by the phone click handlers below, which forward it to
        // the add-customer route.
        String fromPlatform = RongCloudIMUtils.getFromPlatform(item.getExtra());

        // A recycled view without a `GroupMsgHolder` tag cannot be rebound, so a fresh row is
        // inflated instead.
        if (convertView == null || convertView.getTag() == null) {
            SetContentView setContentView = new SetContentView().invoke();
            convertView = setContentView.getConvertView();
            holder = setContentView.getHolder();
        } else {
            holder = (GroupMsgHolder) convertView.getTag();
        }

        if (item == null) {
            return convertView;

        }


        // Received messages use the left half. Only voice, text and image content are handled
        // here; any other content type leaves every left sub-panel hidden after the reset.
        if (item.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            // Rows are recycled, so every left sub-panel is hidden first. Each content branch
            // below then shows only the panel for this message.
            holder.setLeftDefult();
            holder.lavatar.setVisibility(View.VISIBLE);
            holder.lavatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCustomerDetail();
                }
            });

            if (item.getContent() instanceof VoiceMessage) {
                holder.gVoiceChatLyLeft.setVisibility(View.VISIBLE);
                final VoiceMessage voiceMessage = (VoiceMessage) item.getContent();
                // The avatar is loaded inside each content branch, not once per row. When a branch
                // skips it, the `ImageView` keeps whatever it last showed.
                ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.lavatar,headUrl)
                        .placeholder(R.drawable.res_default_head).error(
                                R.drawable.res_default_head)
                        .isCircle()
                        .build());
                int length = voiceMessage.getDuration();
                // A zero duration would render as 0'' so it is shown as one second. For example, a
                // duration of 0 shows 1'' and a duration of 7 shows 7''.
                length = (length == 0) ? 1 : length;//如果长度为0默认1秒钟
                holder.lDuration.setText(length + "''");

                // The anonymous listener needs an effectively final reference. This copy points at
                // the same holder object, which stays attached to this row view.
                final GroupMsgHolder finalHolder = holder;
                holder.gVoiceChatLyLeft.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty file path shows the media-ejected toast instead of attempting
                        // playback.
                        if (!TextUtils.isEmpty(voiceMessage.getUri().getPath())) {

                            // The left voice icon is passed on because its background is the
                            // animation that `ViewPlayAnim` starts, and its id later tells
                            // `releaseVoiceAnim` which static drawable to restore.
                            ViewPlayAnim(finalHolder.vChatContentFrom, voiceMessage.getUri().getPath(),
                                    position);
                        } else {
                            ToastHelper.ToastSht(R.string.common_media_ejected,chatActivity);
                        }
                    }
                });

            } else if (item.getContent() instanceof TextMessage) {
                // The text body is expected to be `IMMessage` JSON. Plain text is handled by the
                // catch below.
                String content = ((TextMessage) item.getContent()).getContent();

                try {
                    Gson gson = new Gson();
                    // Gson throws on malformed JSON, which drops into the catch. For empty content
                    // it returns null, and then no left panel is made visible.
                    final IMMessage result = gson.fromJson(content, IMMessage.class);

                    if (result != null) {


                        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.lavatar,headUrl)
                                .placeholder(R.drawable.res_default_head).error(
                                        R.drawable.res_default_head)
                                .isCircle()
                                .build());

                        // Type 1 is plain text wrapped in JSON. Its `message` field goes to the
                        // emoji-aware text view.
                        if (result.getType() == 1) {
                            holder.imFileNameLeft.setEmojiText(result.getMessage());
                            holder.llLeftTextMsg.setVisibility(View.VISIBLE);
                        } else if (result.getType() == 2) {
                            holder.llLeftHouse.setVisibility(View.VISIBLE);

                            if (result.getHosue() != null) {

                                String thumbnail;

                                // House type 7 uses its floor-plan image field instead of the
                                // thumbnail.
                                if (result.getHosue().getType() == 7) {
                                    thumbnail = result.getHosue().huXingPicUrl;
                                } else {
                                    thumbnail = result.getHosue().getThumbnail();
                                }

                                // Thumbnail URLs may carry a `{size}` placeholder. For example,
                                // `x/{size}.jpg` becomes `x/386x289.jpg`, while URLs without the
                                // token are loaded unchanged.
                                if (!TextUtils.isEmpty(thumbnail) && thumbnail.contains("{size}")) {
                                    thumbnail = thumbnail.replace("{size}", "386x289");
                                }
                                ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.ivLeftHousePhoto, thumbnail)
                                        .placeholder(R.drawable.res_house_list_default)
                                        .error(R.drawable.res_house_list_error)
                                        .build());


                                holder.tvLeftTitle.setText(result.getHosue().getTitile());

                                // The spec and price lines come from the type-specific formatters
                                // below, so the same card reads differently for each house type.
                                holder.tvLeftFormat.setText(getFormatApartmentArea(result.getHosue()));

                                holder.tvLeftPrice.setText(getFormatPrice(result.getHosue()));

                                // Tapping the card opens the house's web URL with its title
                                // through the hybrid web route.
                                holder.llLeftHouse.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setOnLookHouse(result);
                                    }
                                });

                            }

                        } else if (result.getType() == 6) {

                            holder.leftContent.setVisibility(View.GONE);

                            final ReplyPhone replyPhone = result.replyPhone;

                            if (replyPhone != null) {

                                // State 1 shows a tappable agree panel only when the peer is not
                                // yet a private customer. State 2 shows the refuse panel. Any
                                // other state, or state 1 with `privateCustomer` true, shows
                                // nothing.
                                if (replyPhone.state == 1 && !privateCustomer) {
                                    holder.llLeftPhoneAgree.setVisibility(View.VISIBLE);
                                    holder.llLeftPhoneAgree.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The phone from the reply and the platform read at
                                            // the top of `getView` pre-fill the add-customer
                                            // screen.
                                            gotoAddPrivateCustomer(replyPhone.phone, fromPlatform);
                                        }
                                    });
                                } else if (replyPhone.state == 2) {
                                    holder.llLeftPhoneRefuse.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                } catch (Exception ex) {

                    // Any exception thrown in the try, not only a JSON parse error, ends here. The
                    // raw content is then shown as ordinary text.
                    holder.imFileNameLeft.setEmojiText(content);
                    holder.llLeftTextMsg.setVisibility(View.VISIBLE);

                    MyLogger.getLogger().e(ex.toString());
                }


            } else if (item.getContent() instanceof ImageMessage) {

                // For received images, the thumbnail is the local URI when one exists. A null URI
                // makes the loader fall back to the file-icon placeholder.
                holder.llLeftPhoto.setVisibility(View.VISIBLE);

                final ImageMessage imageMessage = (ImageMessage) item.getContent();

                ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.lavatar,headUrl)
                                .placeholder(R.drawable.res_default_head).error(
                                        R.drawable.res_default_head)
                                .isCircle()
                                .build());



                ImageLoaderUtil.getInstance().loadImage(
                        new ImageLoaderOptions.Builder(holder.imFileIconL, imageMessage.getLocalUri() != null ? imageMessage.getLocalUri().toString() : null)
                                .placeholder(R.drawable.talk_box_file_icon)
                                .error(R.drawable.talk_box_file_icon)
                                .build());

                OnClickListener photoClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<CommonImage> list = new ArrayList<>();

                        // Received images prefer the remote URI. If it is missing, the stored
                        // `ImgInfo` keyed by the message's object name is used, taking the big
                        // image path first and then the thumbnail path.
                        Uri remoteUri = ((ImageMessage) item.getContent()).getRemoteUri();
                        if (remoteUri != null && !TextUtils.isEmpty(remoteUri.toString())) {
                            list.add(new CommonImage(remoteUri.toString()));
                        } else {


                            ImgInfo imgInfo = ImgInfoSqlManager.getInstance().getImgInfo(item.getObjectName() + "");

                            if (imgInfo != null) {
                                if (!TextUtils.isEmpty(imgInfo.getBigImgPath()))
                                    list.add(new CommonImage(imgInfo.getBigImgPath()));
                                else if (!TextUtils.isEmpty(imgInfo.getThumbImgPath()))
                                    list.add(new CommonImage(imgInfo.getThumbImgPath()));
                            }
                        }
                        // The pager is opened with a one-element list starting at index 0. With no
                        // usable path, a toast is shown instead.
                        if (!list.isEmpty()) {
                            Intent intent = new Intent(chatActivity,ImagePagerActivity.class);
                            intent.putExtra(ExtraConstant.LIST_KEY,list);
                            intent.putExtra(ExtraConstant.INT_KEY,0);
                            chatActivity.startActivity(intent);
                        }else {
                            ToastHelper.ToastSht("暂无图片!",SaasApplicationContext.application);
                        }
                    }
                };
                holder.llLeftPhoto.setOnClickListener(photoClickListener);
            }
        } else {
            // Sent messages use the right half. The logged-in user's photo is the avatar, and it
            // is loaded only when a login user exists.
            holder.setRightDefult();
            if (ServiceComponentUtil.getLoginUser() != null) {
                ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.ravatar,ServiceComponentUtil.getLoginUser().photoUrl)
                        .placeholder(R.drawable.res_default_head).error(
                                R.drawable.res_default_head)
                        .isCircle()
                        .build());
            }
            // The sent-voice branch mirrors the received one, but uses the right-side icon so that
            // `releaseVoiceAnim` restores the outgoing drawable.
            if (item.getContent() instanceof VoiceMessage) {

                holder.gVoiceChatLyRight.setVisibility(View.VISIBLE);
                final VoiceMessage voiceMessage = (VoiceMessage) item.getContent();
                int length = voiceMessage.getDuration();
                length = (length == 0) ? 1 : length;//如果长度为0默认1秒钟
                holder.rDuration.setText(length + "''");
                final GroupMsgHolder finalHolder = holder;
                holder.gVoiceChatLyRight.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(voiceMessage.getUri().getPath())) {

                            ViewPlayAnim(finalHolder.vChatContentTo, voiceMessage.getUri().getPath(),
                                    position);
                        } else {
                            ToastHelper.ToastSht(R.string.common_media_ejected,chatActivity);
                        }
                    }
                });
            } else if (item.getContent() instanceof TextMessage) {

                // Sent text is parsed the same way as received text, but it recognises types 1, 5,
                // 688 and 2.
                String content = ((TextMessage) item.getContent()).getContent();

                try {
                    Gson gson = new Gson();
                    final IMMessage result = gson.fromJson(content, IMMessage.class);

                    if (result != null) {

                        if (result.getType() == 1) {

                            String s = result.getMessage();

                            // A type-1 message containing `#phone#` is shown as a tappable phone
                            // line. For example, `label#phone#12345` sets the text to `label` and
                            // the tag to `12345`, and a tap reads the number back from the tag.
                            if (s.contains("#phone#")) {
                                String[] pList = s.split("#phone#");
                                holder.rightContent.setVisibility(View.GONE);

                                holder.phoneCustomer.setVisibility(View.VISIBLE);
                                holder.phoneCustomer.setText(pList[0]);
                                holder.phoneCustomer.setTag(pList[1]);

                                holder.phoneCustomer.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gotoAddPrivateCustomer((String) v.getTag(), fromPlatform);
                                    }
                                });
                            } else {
                                holder.imFileNameRight.setEmojiText(s);
                                holder.llRightTextMsg.setVisibility(View.VISIBLE);

                            }

                        } else if (result.getType() == 5) {
                            holder.rightContent.setVisibility(View.GONE);
                            holder.llPhoneMark.setVisibility(View.VISIBLE);
                        } else if (result.getType() == 688) {
                            holder.rightContent.setVisibility(View.GONE);
                            holder.hotView.setVisibility(View.VISIBLE);

                            holder.hotView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    chatActivity.requestPhone();
                                }
                            });

                        } else if (result.getType() == 2) {
                            holder.llRightHouse.setVisibility(View.VISIBLE);
                            if (result.getHosue() != null) {
                                String thumbnail;

                                if (result.getHosue().getType() == 7) {
                                    thumbnail = result.getHosue().huXingPicUrl;
                                } else {
                                    thumbnail = result.getHosue().getThumbnail();
                                }

                                if (!TextUtils.isEmpty(thumbnail) && thumbnail.contains("{size}")) {
                                    // Unlike the received card, the sent card also trims the URL
                                    // after substituting the size.
                                    thumbnail = thumbnail.replace("{size}", "386x289").trim();
                                }

                                ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.ivRightHousePhoto, thumbnail)
                                        .placeholder(R.drawable.res_house_list_default)
                                        .error(R.drawable.res_house_list_error)
                                        .build());

                                holder.tvRightTitle.setText(result.getHosue().getTitile());


                                holder.tvRightFormat.setText(getFormatApartmentArea(result.getHosue()));

                                holder.tvRightPrice.setText(getFormatPrice(result.getHosue()));

                                holder.llRightHouse.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        setOnLookHouse(result);
                                    }
                                });

                            }
                        }
                    }

                } catch (Exception ex) {

                    holder.imFileNameRight.setEmojiText(content);
                    holder.llRightTextMsg.setVisibility(View.VISIBLE);

                    MyLogger.getLogger().e(ex.toString());
                }
            } else if (item.getContent() instanceof ImageMessage) {
                holder.llRightPhoto.setVisibility(View.VISIBLE);

                final ImageMessage imageMessage = (ImageMessage) item.getContent();
                // The tag records the local URI string of the bound image. The load below reads
                // the same string back.
                holder.imFileIconR.setTag(imageMessage.getLocalUri().toString());
                if (holder.imFileIconR.getTag() != null
                        && holder.imFileIconR.getTag().equals(imageMessage
                        .getLocalUri().toString())) {

                    ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(holder.imFileIconR,imageMessage.getLocalUri(  ).toString())
                            .placeholder(R.drawable.talk_box_file_icon)
                            .error(R.drawable.talk_box_file_icon)
                            .build());

                }

                OnClickListener photoClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ArrayList<CommonImage> list = new ArrayList<>();

                        // Sent images prefer the local file URI over the stored `ImgInfo` paths,
                        // while received images prefer the remote URI.
                        Uri localUri = ((ImageMessage) item.getContent()).getLocalUri();
                        if (localUri != null && !TextUtils.isEmpty(localUri.toString())) {
                            list.add(new CommonImage(localUri.toString()));
                        } else {


                            ImgInfo imgInfo = ImgInfoSqlManager.getInstance().getImgInfo(item.getObjectName() + "");

                            if (imgInfo != null) {
                                if (!TextUtils.isEmpty(imgInfo.getBigImgPath()))
                                    list.add(new CommonImage(imgInfo.getBigImgPath()));
                                else if (!TextUtils.isEmpty(imgInfo.getThumbImgPath()))
                                    list.add(new CommonImage(imgInfo.getThumbImgPath()));
                            }
                        }
                        if (!list.isEmpty()) {
                            Intent intent = new Intent(chatActivity,ImagePagerActivity.class);
                            intent.putExtra(ExtraConstant.LIST_KEY,list);
                            intent.putExtra(ExtraConstant.INT_KEY,0);
                            chatActivity.startActivity(intent);
                        }else {
                            ToastHelper.ToastSht("暂无图片!",SaasApplicationContext.application);
                        }
                    }


                };
                holder.llRightPhoto.setOnClickListener(photoClickListener);
            }

            // The read or unread label comes from the message's received status. It appears only
            // on sent rows.
            holder.tvRightReadStatus.setText(item.getReceivedStatus().isRead() ? "已读" : "未读");

            // SENDING shows the spinner, SENT shows nothing, and FAILED shows an error icon that
            // opens the resend dialog. Other statuses keep both hidden from `setRightDefult`.
            if (item.getSentStatus() == Message.SentStatus.SENDING) {
                holder.rProBar.setVisibility(View.VISIBLE);
                holder.vErrorIcon.setVisibility(View.GONE);
            } else if (item.getSentStatus() == Message.SentStatus.SENT) {
                holder.rProBar.setVisibility(View.GONE);
                holder.vErrorIcon.setVisibility(View.GONE);
            } else if (item.getSentStatus() == Message.SentStatus.FAILED) {
                holder.vErrorIcon.setVisibility(View.VISIBLE);
                holder.rProBar.setVisibility(View.GONE);
                holder.vErrorIcon.setTag(position);
                holder.vErrorIcon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        reSend(item);
                    }
                });
            }
        }

        // One listener is shared by every bubble type on both sides. Returning true consumes the
        // long press, so the bubble's click handler does not also fire.
        OnLongClickListener longClick = new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                setOnLongClick(position, v, item);
                return true;
            }
        };

        // Listeners are attached to panels on both sides regardless of visibility. Only visible
        // panels can receive the touch.
        holder.llRightTextMsg.setOnLongClickListener(longClick);
        holder.gVoiceChatLyRight.setOnLongClickListener(longClick);
        holder.llRightPhoto.setOnLongClickListener(longClick);
        holder.llRightHouse.setOnLongClickListener(longClick);

        holder.gVoiceChatLyLeft.setOnLongClickListener(longClick);
        holder.llLeftTextMsg.setOnLongClickListener(longClick);
        holder.llLeftPhoto.setOnLongClickListener(longClick);
        holder.llLeftHouse.setOnLongClickListener(longClick);

        // The first row always shows its time. A later row shows it only when more than five
        // minutes passed since the previous message. For example, 10:00:00 then 10:05:01 is 301000
        // ms, which is over 300000 and shows; exactly five minutes apart hides it.
        if (position == 0) {
            holder.gTime.setText(DateTimeUtils.getInterval(new Date(item.getSentTime()),false));
            holder.gTime.setVisibility(View.VISIBLE);
        } else {
            final Message itemLast = getItem(position - 1);
            if (item.getSentTime() - itemLast.getSentTime() > DateUtils.MINUTE_IN_MILLIS * 5) {
                holder.gTime.setText(DateTimeUtils.getInterval(new Date(item.getSentTime()), false));
                holder.gTime.setVisibility(View.VISIBLE);

            } else {
                holder.gTime.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Requires a non-null house on `result`. It passes the house URL and title as the two string
     * extras of the hybrid web route.
     */
    private void setOnLookHouse(IMMessage result) {
        ARouter.getInstance().build("/hybrid/web")
                .withString(ExtraConstant.STRING_KEY,result.getHosue().getUrl())
                .withString(ExtraConstant.STRING_KEY1,result.getHosue().getTitile())
                .navigation();
    }


    /**
     * Chooses the earpiece or speaker label resource according to the flag passed from
     * `ViewPlayAnim`.
     */
    private void updateVoicePlayModelView(boolean isEarpiece) {

        if (isEarpiece){
            String string = chatActivity.getString(R.string.message_voice_listen_earpiece);
        }else {
            String string = chatActivity.getString(R.string.message_voice_listen_speaker);
        }
    }


    //对listview播放语音状态状态处理
    void ViewPlayAnim(ImageView iView, String amrPath, final int position) {
        // Any current playback is stopped first. If the returned previous position equals this
        // one, the tap is a stop toggle: tapping row 3 while row 3 plays returns 3 and exits.
        // Tapping row 5 while row 3 plays stops row 3 and goes on to play row 5.
        int oldPlayPosition = releaseVoiceAnim(position);
        if (oldPlayPosition == position) {
            return;
        }
        // Recorded before the try, so `mPlayPosition` changes even if playback below does not
        // start.
        mPlayPosition = position;
        try {
            if (!TextUtils.isEmpty(amrPath) && mVoicePlayState == TYPE_VOICE_STOP) {
                //播放动画
                mVoiceAnimation = (AnimationDrawable) iView.getBackground();
                mVoiceAnimImage = iView;

                // The speaker or earpiece route is chosen from `isEarpiece` before `playVoice`, so
                // the clip starts on the intended output.
                CCPAudioManager.getInstance().switchSpeakerEarpiece(chatActivity, isEarpiece);
                MediaPlayTools.getInstance().playVoice(amrPath, false);
                // When the clip ends, `releaseVoiceAnim` resets the icon and returns the state to
                // STOP. A later tap on the same row then sees -1 and plays again instead of
                // toggling off.
                MediaPlayTools.getInstance().setOnVoicePlayCompletionListener(new MediaPlayTools.OnVoicePlayCompletionListener() {

                    @Override
                    public void OnVoicePlayCompletion() {
                        releaseVoiceAnim(position);
                    }
                });
                updateVoicePlayModelView(isEarpiece);

                // The animation starts and the state becomes PLAYING only after playback has been
                // requested. An exception earlier in the try leaves the state at STOP.
                mVoiceAnimation.start();
                mVoicePlayState = TYPE_VOICE_PLAYING;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Public so callers can stop playback, for example when leaving the screen. Passing -1 also
     * clears `mPlayPosition`. It returns the last playing position if audio was playing, otherwise
     * -1.
     */
    public int releaseVoiceAnim(int position) {


        if (mVoiceAnimation != null) {
            mVoiceAnimation.stop();

            int backgroundResId = 0;

            // The static drawable is chosen by view id: the left icon gets the incoming drawable
            // and the right icon the outgoing one. Any other id gets 0, which leaves no
            // background.
            if (mVoiceAnimImage.getId() == R.id.voice_chat_recd_tv_l) {
                backgroundResId = R.drawable.message_voice_play_from;
            } else if (mVoiceAnimImage.getId() == R.id.voice_chat_recd_tv_r) {
                backgroundResId = R.drawable.message_voice_play_to;
            }

            // `View.setBackgroundResource` returns early when given the resource id already set,
            // so clearing to 0 first forces a fresh drawable instead of keeping the stopped
            // animation frame.
            mVoiceAnimImage.setBackgroundResource(0);
            mVoiceAnimImage.setBackgroundResource(backgroundResId);
            mVoiceAnimation = null;
            mVoiceAnimImage = null;
        }
        // Other positions leave `mPlayPosition` untouched, so the return below still reports the
        // row that was playing.
        if (position == -1) {
            mPlayPosition = position;
        }

        // Only a PLAYING state stops the player and restores the audio route. A second call finds
        // STOP and returns -1.
        if (mVoicePlayState == TYPE_VOICE_PLAYING) {
            MediaPlayTools.getInstance().stop();
            CCPAudioManager.getInstance().resetSpeakerState(chatActivity);
            mVoicePlayState = TYPE_VOICE_STOP;
            return mPlayPosition;
        }
        return -1;
    }

    /**
     * Returns whether the path names an existing file. A missing file also shows a toast.
     */
    boolean isLocalAmr(String amrPath) {
        File file = new File(amrPath);
        if (file.exists()) {
            return true;
        } else {
            ToastHelper.ToastSht(R.string.message_toast_local_voice_not_exist,chatActivity);
            return false;
        }
    }
    /**
     * Asks for confirmation, then resends the same `Message` object through `RongIMClient`. The
     * outcome is written to the local store and signalled to `mHandler`.
     */
    void reSend(final Message message){
        AlertDialog.Builder builder  = new AlertDialog.Builder(chatActivity);
        builder.setMessage("确认重发改消息？");
        builder.setTitle("重发");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(message!=null){
                    try {

                        // The second and third arguments are the push content and push data
                        // strings. `onAttached` needs no handling here.
                        RongIMClient.getInstance().sendMessage(message, "推送消息", "", new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message iMessage) {

                            }

                            @Override
                            public void onSuccess(Message iMessage) {
                                // The stored status is the enum ordinal, keyed by the message's
                                // object name as a string. The `onError` branch writes FAILED the
                                // same way.
                                IMessageSqlManager.setIMessageSendStatus(iMessage.getObjectName() + "", Message.SentStatus.SENT.ordinal());
                                // An empty `android.os.Message` with `what` 0 is the only signal
                                // sent. The receiver has to reload state itself.
                                android.os.Message message = new android.os.Message();
                                mHandler.sendMessage(message);
                            }

                            @Override
                            public void onError(Message iMessage, RongIMClient.ErrorCode errorCode) {
                                IMessageSqlManager.setIMessageSendStatus(iMessage.getObjectName() + "", Message.SentStatus.FAILED.ordinal());
                                android.os.Message message = new android.os.Message();
                                mHandler.sendMessage(message);
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Cancelling only dismisses the dialog, so the message keeps its FAILED status.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    String getLoadString(String string){
        Uri uri = Uri.fromFile(new File(string));
        return uri.toString();
    }

    /**
     * Builds a multi-line summary. The price label depends on type (1 total, 3 average, others
     * rent), and the following lines depend on type too. With an empty price, the result begins
     * with a newline.
     */
    private String getHouseFormat(HouseMessage houseMessage) {

        StringBuffer sb = new StringBuffer();

        if (!TextUtils.isEmpty(houseMessage.getPrice())) {
            if (houseMessage.getType() == 1) {
                sb.append("总价:" + houseMessage.getPrice() + "万元");
            } else if (houseMessage.getType() == 3) {
                sb.append("均价:" + houseMessage.getPrice() + "元/平米");
            } else {
                sb.append("租价:" + houseMessage.getPrice() + "元/月");
            }
        }

        // Type 1 lists layout then area in 平米. Types 2 and the fallback list area as region then
        // layout. Type 3 lists only region. Empty fields are skipped.
        if (houseMessage.getType() == 1) {
            if (!TextUtils.isEmpty(houseMessage.getApartment())) {
                sb.append("\n户型:" + houseMessage.getApartment());
            }
            if (!TextUtils.isEmpty(houseMessage.getArea())) {
                sb.append("\n面积:" + houseMessage.getArea() + "平米");
            }
        } else if (houseMessage.getType() == 2) {
            if (!TextUtils.isEmpty(houseMessage.getArea())) {
                sb.append("\n区域:" + houseMessage.getArea());
            }
            if (!TextUtils.isEmpty(houseMessage.getApartment()))
                sb.append("\n户型:" + houseMessage.getApartment());
        } else if (houseMessage.getType() == 3) {
            if (!TextUtils.isEmpty(houseMessage.getArea())) {
                sb.append("\n区域:" + houseMessage.getArea());
            }
        } else {
            if (!TextUtils.isEmpty(houseMessage.getArea())) {
                sb.append("\n区域:" + houseMessage.getArea());
            }
            if (!TextUtils.isEmpty(houseMessage.getApartment()))
                sb.append("\n户型:" + houseMessage.getApartment());
        }


        return sb.toString();
    }


    /**
     * Builds the single spec line on house cards. For type 1 with layout `A` and area `89`, the
     * result is `A/89平米`. If the area is empty, the result is `A/` with a trailing slash.
     */
    private String getFormatApartmentArea(HouseMessage houseMessage) {

        StringBuffer sb = new StringBuffer();

        if (houseMessage.getType() == 1) {
            if (!TextUtils.isEmpty(houseMessage.getApartment())) {
                sb.append(houseMessage.getApartment() + "/");
            }
            if (!TextUtils.isEmpty(houseMessage.getArea())) {
                sb.append(houseMessage.getArea() + "平米");
            }
        } else if (houseMessage.getType() == 2) {
            if (!TextUtils.isEmpty(houseMessage.getArea())) {
                sb.append(houseMessage.getArea() + "/");
            }
            if (!TextUtils.isEmpty(houseMessage.getApartment()))
                sb.append(houseMessage.getApartment());
        } else if (houseMessage.getType() == 3) {
            if (!TextUtils.isEmpty(houseMessage.getArea())) {
                sb.append(houseMessage.getArea());
            }
        } else if (houseMessage.getType() == 7) {
            if (!TextUtils.isEmpty(houseMessage.getApartment())) {
                sb.append(houseMessage.getApartment() + "/");
            }

            if (!TextUtils.isEmpty(houseMessage.getArea())) {
                sb.append(houseMessage.getArea() + "m²");
            }

            if (!TextUtils.isEmpty(houseMessage.huXingPropertyType)) {
                sb.append(" ");
                sb.append(houseMessage.huXingPropertyType);
            }
        } else {
            // The fallback puts the slash before the area, so an empty layout with area `90` gives
            // `/90m²`.
            if (!TextUtils.isEmpty(houseMessage.getApartment())) {
                sb.append(houseMessage.getApartment());
            }
            if (!TextUtils.isEmpty(houseMessage.getArea())) {
                sb.append("/");
                sb.append(houseMessage.getArea() + "m²");
            }
        }

        return sb.toString();
    }

    /**
     * An empty price returns an empty string for every type, including type 7, even though type 7
     * then uses a separate price field.
     */
    private String getFormatPrice(HouseMessage houseMessage) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(houseMessage.getPrice())) {
            if (houseMessage.getType() == 1 || houseMessage.getType() == 5) {
                sb.append(houseMessage.getPrice() + "万");
            } else if (houseMessage.getType() == 2) {
                sb.append(houseMessage.getPrice() + "元/月");
            } else if (houseMessage.getType() == 3) {
                sb.append(houseMessage.getPrice() + "元/m²");
            } else if (houseMessage.getType() == 4) {
                sb.append(houseMessage.getPrice() + "元/m²·月");
            } else if (houseMessage.getType() == 7) {//新房
                // For type 7, an empty price or `0` shows a no-quote label. Otherwise it is `约`
                // plus the price plus a rent or per-unit suffix. For example, `350` not for rent
                // gives `约350万/套`.
                if (!TextUtils.isEmpty(houseMessage.newHouseTypePrice) && !TextUtils.equals("0",houseMessage.newHouseTypePrice)) {
                    // Counts as rent only when the sale status exactly equals `在租`.
                    boolean forRent = TextUtils.equals(houseMessage.huXingsaleStatus,"在租");
                    sb.append("约");
                    sb.append(houseMessage.newHouseTypePrice);
                    sb.append(forRent?"元/月":"万/套");
                } else {
                    sb.append("暂无报价");
                }
            } else {
                // Types without their own branch are priced in 万, the same as types 1 and 5.
                sb.append(houseMessage.getPrice() + "万");
            }
        }
        return sb.toString();
    }

    /**
     * Holds the popup currently shown, so the next long press or any menu action can dismiss it
     * before doing more.
     */
    EasyPopup mEasyPopup;

    /**
     * 显示可右上角点击
     *
     * @param anchorView
     */
    private void showTopMorePopup(View anchorView, final Message item) {
        //...显示具体内容
        // 每次长按都按当前消息重建弹出框
        dissMissTopMorePopWindow();
        // `initViews` decides what the menu shows for this item: resend only for FAILED messages,
        // copy only for text content, and delete always.
        mEasyPopup =  new EasyPopup(chatActivity)
                .setContentView(R.layout.message_view_popup_chat)
                .setFocusAndOutsideEnable(true)
                .setOnViewListener(new EasyPopup.OnViewListener() {
                    @Override
                    public void initViews(View view, EasyPopup easyPopup) {
                        View tvResend = view.findViewById(R.id.tvResend);

                        if (item.getSentStatus() == Message.SentStatus.FAILED) {
                            tvResend.setVisibility(View.VISIBLE);

                            tvResend.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The popup is dismissed before the resend dialog opens, so
                                    // the two are not on screen together.
                                    dissMissTopMorePopWindow();
                                    reSend(item);
                                }
                            });
                        }


                        View tvCopy = view.findViewById(R.id.tvCopy);
                        if (item.getContent() instanceof TextMessage) {
                            tvCopy.setVisibility(View.VISIBLE);
                            tvCopy.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dissMissTopMorePopWindow();
                                    // Copy follows the same parsing as display. Type 1 copies the
                                    // message text. Any other type copies the house URL, and if
                                    // the house is missing the resulting exception copies the raw
                                    // content instead.
                                    ClipboardManager cmb = (ClipboardManager) chatActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    String content = ((TextMessage) item.getContent()).getContent();

                                    try {
                                        Gson gson = new Gson();
                                        IMMessage result = gson.fromJson(content, IMMessage.class);
                                        // A null parse result, as with empty content, copies
                                        // nothing.
                                        if (result != null) {
                                            if (result.getType() == 1) {
                                                cmb.setText(result.getMessage());
                                            } else {
                                                cmb.setText(result.getHosue().getUrl());
                                            }
                                        }
                                    } catch (Exception ex) {
                                        cmb.setText(content);
                                        MyLogger.getLogger().e(ex.toString());
                                    }
                                }
                            });
                        }

                        view.findViewById(R.id.tvDelete).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dissMissTopMorePopWindow();
                                try {
                                    // This removes the row only from the local store by object
                                    // name. The adapter's list is left to whoever handles the
                                    // `Handler` message.
                                    IMessageSqlManager.deleteIMMessageByMsgId(item.getObjectName() + "");
                                    android.os.Message message = new android.os.Message();
                                    mHandler.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }).apply();
        mEasyPopup.showAtAnchorView(anchorView, 2, 0);
    }

    /**
     * 销毁弹出框
     */
    private void dissMissTopMorePopWindow() {
        // On the first long press there is no previous popup, so the null check is needed.
        if (mEasyPopup != null) {
            mEasyPopup.dismiss();
        }
    }

    /*
     *加载长按
     * */
    private void setOnLongClick(int position, View anchor, final Message item) {

        // The popup is shown before `mSelectedRow` is updated. Both use the position and view of
        // the row that received the long press.
        showTopMorePopup(anchor, item);

        mSelectedRow = position;
    }



    private void gotoCustomerDetail() {
    }



    /**
     * Opens the add-customer route in ADD mode, pre-filled with this chat's `voipId`, the
     * message's platform and the phone number.
     */
    private void gotoAddPrivateCustomer(String phone, String fromPlatform) {
        ARouter.getInstance()
                .build("/customer/entryCus")
                .withString(ExtraConstant.STRING_KEY, "ADD")
                .withString("voipId", voipId)
                .withString("fromPlatform", fromPlatform)
                .withString("customerMobile", phone)
                .navigation();
    }


    /**
     * Opens a public-account entry in the same hybrid web route and with the same two extras as a
     * house card.
     */
    private void gotoGZHDetail(QChatPublic chatPublic) {
        ARouter.getInstance().build("/hybrid/web").withString(ExtraConstant.STRING_KEY, chatPublic.url)
                .withString(ExtraConstant.STRING_KEY1, chatPublic.title)
                .navigation();

    }

    /**
     * Inflates one row, creates and tags its holder, and looks up every child view once. The
     * getters return null until `invoke` has run, which is why `getView` chains `invoke()` before
     * calling them.
     */
    private class SetContentView {
        private View convertView;
        private GroupMsgHolder holder;

        public View getConvertView() {
            return convertView;
        }

        public GroupMsgHolder getHolder() {
            return holder;
        }

        public SetContentView invoke() {
            // With a null root, the inflater ignores the layout attributes of the XML root
            // element, and the list supplies default layout params.
            convertView = mInflater.inflate(R.layout.message_list_item_voice, null);

            holder = new GroupMsgHolder();
            // The tag is what `getView` checks to decide whether a recycled view can be rebound.
            convertView.setTag(holder);

            holder.lavatar = (ImageView) convertView.findViewById(R.id.voice_chat_avatar_l);
            holder.ravatar = (ImageView) convertView.findViewById(R.id.voice_chat_avatar_r);
            holder.gLayoutLeft = (LinearLayout) convertView
                    .findViewById(R.id.voice_item_left);
            holder.gLayoutRight = (LinearLayout) convertView
                    .findViewById(R.id.voice_item_right);

            holder.leftContent = convertView.findViewById(R.id.ll_left_content);
            holder.rightContent = convertView.findViewById(R.id.ll_right_content);

            holder.gTime = (TextView) convertView.findViewById(R.id.voice_chat_time);

            holder.gVoiceChatLyLeft = (LinearLayout) convertView.findViewById(R.id.voice_chat_ly_l);
            holder.gVoiceChatLyRight = (LinearLayout) convertView.findViewById(R.id.voice_chat_ly_r);
            holder.imFileIconL = (ImageView) convertView.findViewById(R.id.im_chatting_file_icon_l);

            holder.imFileIconR = (ImageView) convertView.findViewById(R.id.im_chatting_file_icon);

            holder.imShadeLeft = (ImageView) convertView.findViewById(R.id.im_shade_left);
            holder.imShadeRight = (ImageView) convertView.findViewById(R.id.im_shade_right);

            // These views provide the `setEmojiText` call used for plain text on each side.
            holder.imFileNameLeft = (CCPTextView) convertView.findViewById(R.id.file_name_left);
            holder.imFileNameRight = (CCPTextView) convertView.findViewById(R.id.file_name_right);

            holder.ivRightHousePhoto = (ImageView) convertView.findViewById(R.id.ivRightHousePhoto);

            holder.ivLeftHousePhoto = (ImageView) convertView.findViewById(R.id.ivLeftHousePhoto);


            holder.rProBar = (ProgressBar) convertView.findViewById(R.id.voice_sending_r);

            holder.lDuration = (TextView) convertView.findViewById(R.id.voice_content_len_l);
            holder.rDuration = (TextView) convertView.findViewById(R.id.voice_content_len_r);
            holder.vChatContentFrom = (ImageView) convertView.findViewById(R.id.voice_chat_recd_tv_l);
            holder.vChatContentTo = (ImageView) convertView.findViewById(R.id.voice_chat_recd_tv_r);
            holder.vErrorIcon = (ImageView) convertView.findViewById(R.id.error_Icon);


            holder.llRightHouse = (LinearLayout) convertView.findViewById(R.id.llRightHouse);
            holder.llRightTextMsg = (LinearLayout) convertView.findViewById(R.id.llRightTextMsg);
            holder.llRightPhoto = (RelativeLayout) convertView.findViewById(R.id.llRightPhoto);


            holder.llLeftHouse = (LinearLayout) convertView.findViewById(R.id.llLeftHouse);
            holder.llLeftTextMsg = (LinearLayout) convertView.findViewById(R.id.llLeftTextMsg);
            holder.llLeftPhoto = (RelativeLayout) convertView.findViewById(R.id.llLeftPhoto);

            holder.tvRightTitle = (TextView) convertView.findViewById(R.id.tvRightTitle);
            holder.tvRightFormat = (TextView) convertView.findViewById(R.id.tvRightFormat);
            holder.tvRightPrice = (TextView) convertView.findViewById(R.id.tvRightPrice);


            holder.tvLeftTitle = (TextView) convertView.findViewById(R.id.tvLeftTitle);
            holder.tvLeftFormat = (TextView) convertView.findViewById(R.id.tvLeftFormat);
            holder.tvLeftPrice = (TextView) convertView.findViewById(R.id.tvLeftPrice);

            holder.tvRightReadStatus = (TextView) convertView.findViewById(R.id.tv_right_read_status);

            // The agree and refuse panels exist only for received messages. `setLeftDefult` hides
            // them on each received bind.
            holder.llLeftPhoneAgree = (ViewGroup) convertView.findViewById(R.id.ll_phone_agree);
            holder.llLeftPhoneRefuse = (ViewGroup) convertView.findViewById(R.id.ll_phone_refuse);

            holder.tvLeftPhoneAgree = (TextView) convertView.findViewById(R.id.tv_phone_agree);


            holder.hotView = convertView.findViewById(R.id.ll_hot);

            holder.llPhoneMark = convertView.findViewById(R.id.ll_phone_mark);

            holder.phoneCustomer = (TextView) convertView.findViewById(R.id.tv_phone_customer);

            return this;
        }
    }


    /**
     * Caches every child view of one inflated row. Nearly all fields come in left and right pairs,
     * and the two reset methods restore their visibility before each bind.
     */
    class GroupMsgHolder {

        LinearLayout gLayoutLeft;
        LinearLayout gLayoutRight;

        LinearLayout gVoiceChatLyLeft;
        LinearLayout gVoiceChatLyRight;

        ImageView lavatar;
        ImageView ravatar;
        View leftContent;
        View rightContent;
        TextView gTime;

        TextView lDuration;
        TextView rDuration;

        ImageView imFileIconL;
        ImageView imFileIconR;

        ProgressBar rProBar;
        ImageView imShadeLeft;
        ImageView imShadeRight;

        CCPTextView imFileNameLeft;
        CCPTextView imFileNameRight;

        ImageView ivRightHousePhoto;

        ImageView ivLeftHousePhoto;

        ImageView vChatContentFrom;
        ImageView vChatContentTo;
        ImageView vErrorIcon;

        LinearLayout llRightHouse;
        LinearLayout llRightTextMsg;
        RelativeLayout llRightPhoto;

        LinearLayout llLeftHouse;
        LinearLayout llLeftTextMsg;
        RelativeLayout llLeftPhoto;


        TextView tvRightTitle;
        TextView tvRightFormat;
        TextView tvRightPrice;


        TextView tvLeftTitle;
        TextView tvLeftFormat;
        TextView tvLeftPrice;

        TextView tvRightReadStatus;

        ViewGroup llLeftPhoneAgree;
        ViewGroup llLeftPhoneRefuse;

        TextView tvLeftPhoneAgree;

        View hotView;

        View llPhoneMark;

        TextView phoneCustomer;


        /**
         * Hides the left half and every right sub-panel so that a recycled row shows only what the
         * current sent message enables. Left sub-panels are not reset because their whole
         * container is hidden.
         */
        private void setRightDefult() {
            gLayoutLeft.setVisibility(View.GONE);
            gLayoutRight.setVisibility(View.VISIBLE);
            rightContent.setVisibility(View.VISIBLE);
            gVoiceChatLyRight.setVisibility(View.GONE);

            llRightHouse.setVisibility(View.GONE);
            llRightTextMsg.setVisibility(View.GONE);
            llRightPhoto.setVisibility(View.GONE);

            // The time header is hidden here and decided again at the end of `getView`.
            gTime.setVisibility(View.GONE);
            rProBar.setVisibility(View.GONE);
            vErrorIcon.setVisibility(View.GONE);
            hotView.setVisibility(View.GONE);

            llPhoneMark.setVisibility(View.GONE);


            phoneCustomer.setVisibility(View.GONE);
            // Clears the stored phone number so a recycled row cannot dial the previous message's
            // number.
            phoneCustomer.setTag(null);;

            // `rightContent` is made visible again because the type 6, 5 and 688 branches and the
            // phone line hide it for their own message only.
            rightContent.setVisibility(View.VISIBLE);
        }


        /**
         * Resets the received half before binding. Right-side items such as the spinner and error
         * icon are left alone because `gLayoutRight` is hidden.
         */
        private void setLeftDefult() {
            gLayoutLeft.setVisibility(View.VISIBLE);
            gLayoutRight.setVisibility(View.GONE);

            leftContent.setVisibility(View.VISIBLE);

            gVoiceChatLyLeft.setVisibility(View.GONE);
            llLeftTextMsg.setVisibility(View.GONE);
            llLeftPhoto.setVisibility(View.GONE);
            llLeftHouse.setVisibility(View.GONE);
            gTime.setVisibility(View.GONE);

            llLeftPhoneAgree.setVisibility(View.GONE);
            llLeftPhoneRefuse.setVisibility(View.GONE);

        }
    }


}
