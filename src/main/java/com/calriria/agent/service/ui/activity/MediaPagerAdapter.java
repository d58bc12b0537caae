/*
 * Builds the pages of the ViewPager-based viewers from ImageProvider items, choosing a zoomable
 * picture or a tap-to-play video for each item. Video views are tracked by position in videoViews,
 * so pauseVideos can reach every live video and destroyItem can stop the one whose page leaves.
 * The list is held, not copied: callers that change it must call notifyDataSetChanged, and
 * getItemPosition then makes every page rebuild.
 */
package com.calriria.agent.service.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.calriria.agent.common.callback.ImageProvider;
import com.calriria.agent.common.imageloader.ImageLoaderOptions;
import com.calriria.agent.common.imageloader.ImageLoaderUtil;
import com.calriria.agent.common.qenum.MediaType;
import com.calriria.agent.common.util.ViewUtils;
import com.calriria.agent.common.widget.TouchImageView;
import com.calriria.agent.service.R;
import com.calriria.agent.service.callback.IMediaType;

import java.util.List;

/**
 * Pages of the picture and video viewers: a zoomable picture, or a video that plays and pauses on
 * a tap (its first frame is shown until it plays).
 */
class MediaPagerAdapter extends PagerAdapter {

    private final List<? extends ImageProvider> items;
    private final boolean allVideo;
    /**
     * Live video views keyed by page position; destroyItem removes an entry when its page is
     * destroyed.
     */
    private final SparseArray<VideoView> videoViews = new SparseArray<>();

    /**
     * @param allVideo true when every item is a video; otherwise an item is a video when it is an
     *                 IMediaType of type VIDEO.
     */
    MediaPagerAdapter(List<? extends ImageProvider> items, boolean allVideo) {
        this.items = items;
        this.allVideo = allVideo;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return items == null ? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after a change of the list, so a removed item disappears at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageProvider item = items.get(position);
        // Both kinds of page load from getImgUrl, which for a video page is the video's address.
        View page = isVideo(item) ? videoPage(container, position, item.getImgUrl()) : imagePage(container, item.getImgUrl());
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The video is found through its parent page, which is the object this adapter returned,
        // not through the position key; walking backwards keeps the remaining indexes valid while
        // removeAt shifts them.
        for (int i = videoViews.size() - 1; i >= 0; i--) {
            VideoView videoView = videoViews.valueAt(i);
            if (videoView.getParent() == object) {
                // Stops and releases the player, so a page that has left no longer plays or holds
                // it.
                videoView.stopPlayback();
                videoViews.removeAt(i);
            }
        }
        container.removeView((View) object);
    }

    /**
     * Pauses every video that is playing, for example when another page is shown.
     */
    void pauseVideos() {
        for (int i = 0; i < videoViews.size(); i++) {
            VideoView videoView = videoViews.valueAt(i);
            // Only playing videos are touched; pausing also shows the play icon again, which
            // videoPage stored as the view's tag.
            if (videoView.isPlaying()) {
                videoView.pause();
                ((View) videoView.getTag()).setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean isVideo(ImageProvider item) {
        // allVideo overrides the item type; otherwise only an IMediaType reporting VIDEO gets a
        // video page, and every other ImageProvider is shown as a picture.
        return allVideo || (item instanceof IMediaType && ((IMediaType) item).getMeidaTye() == MediaType.VIDEO);
    }

    private View imagePage(ViewGroup container, String url) {
        TouchImageView imageView = new TouchImageView(container.getContext());
        ImageLoaderUtil.getInstance().loadImage(new ImageLoaderOptions.Builder(imageView, url)
                .error(R.drawable.res_image_error)
                .placeholder(R.drawable.res_image_default)
                .build());
        return imageView;
    }

    private View videoPage(ViewGroup container, int position, String url) {
        // Layers stack in the order they are added: the video at the bottom, the first-frame cover
        // over it, and the play icon on top, centred.
        FrameLayout page = new FrameLayout(container.getContext());
        final VideoView videoView = new VideoView(container.getContext());
        page.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        final ImageView cover = new ImageView(container.getContext());
        cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
        page.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        final ImageView play = new ImageView(container.getContext());
        play.setImageResource(android.R.drawable.ic_media_play);
        page.addView(play, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ViewUtils.loadVideoScreenshot(container.getContext(), url, cover, 0);
        // Only sets the source; nothing plays until the page is tapped.
        videoView.setVideoPath(url);
        videoView.setTag(play);
        videoViews.put(position, videoView);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles: pausing shows the play icon again, and starting hides the cover
                // and the icon. The cover is never shown again, so a paused video shows its own
                // current frame.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    play.setVisibility(View.VISIBLE);
                } else {
                    cover.setVisibility(View.GONE);
                    play.setVisibility(View.GONE);
                    videoView.start();
                }
            }
        });
        videoView.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                // At the end only the play icon returns, so the last frame stays visible until the
                // next tap.
                play.setVisibility(View.VISIBLE);
            }
        });
        return page;
    }
}
