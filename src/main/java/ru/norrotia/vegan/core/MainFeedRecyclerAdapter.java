/*
 * Feeds a RecyclerView with posts of five kinds: images, GIFs, videos, native ads and text. The
 * adapter keeps its own list of response models, which addData fills and clearData empties.
 * getItemViewType maps each post's type string to a layout code, onCreateViewHolder inflates the
 * matching layout into a holder that caches its child views, and onBindViewHolder fills that
 * holder from the model at the position and sets its listeners. Like taps and double taps go to
 * like or dislike, which change the row's views at once, send a request through MainRepository and
 * write the server's answer back into the model. Comment, tag and share taps start other
 * activities or a share chooser, while video rows share one adapter flag for their play/pause
 * overlay.
 */
package ru.norrotia.vegan.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeCallbacks;
import com.appodeal.ads.NativeMediaView;
import com.appodeal.ads.native_ad.views.NativeAdViewAppWall;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.norrotia.vegan.R;
import ru.norrotia.vegan.core.model.feed.FeedResponseDataModel;
import ru.norrotia.vegan.core.model.feed.LikeResponseModel;
import ru.norrotia.vegan.core.rep.MainRepository;
import ru.norrotia.vegan.ui.FunnCommentActivity;
import ru.norrotia.vegan.ui.TagSearchResultActivity;

/**
 * The holder type is the base RecyclerView.ViewHolder, so every bind casts to a concrete holder.
 * Each cast holds only while getItemViewType, onCreateViewHolder and onBindViewHolder use the same
 * constants below.
 */
public class MainFeedRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Layout codes returned by getItemViewType. A type string that matches none of them leaves 0,
     * which goes to the default layout in onCreateViewHolder and to no branch in onBindViewHolder.
     */
    private static final int IMAGE_VIEW_TYPE = 1;
    private static final int GIF_VIEW_TYPE = 2;
    private static final int VIDEO_VIEW_TYPE = 3;
    private static final int AD_VIEW_TYPE = 4;
    private static final int TEXT_VIEW_TYPE = 5;

    /**
     * Loaded once in the constructor and reused by every like on every row. Its single listener is
     * therefore whichever listener the latest like with a big heart set.
     */
    private Animation likeAnimation = null;

    /**
     * Backing list for adapter positions. getItemCount, getItemViewType, every bind and every
     * network callback index into it by the position captured when the row was bound.
     */
    private List<FeedResponseDataModel> feedList = null;
    /**
     * Used for Glide loads, new picture views, intents, toasts and string lookups. Inflation uses
     * the parent's context instead.
     */
    private Context context = null;
    /**
     * Supplies the user token sent with every like and unlike request.
     */
    private MainUserModel mainUserModel = null;

    /**
     * Starts false and becomes true on every video bind. Each ACTION_DOWN on any video row flips
     * it, and the overlay of the touched row is shown or hidden to match.
     */
    private boolean isVisibleControls = false;
    /**
     * Used only to ask Appodeal to cache another native ad after a load fails.
     */
    private Activity activity = null;

    /**
     * The list starts empty, so no rows show until the caller adds data and notifies the
     * RecyclerView.
     */
    public MainFeedRecyclerAdapter(Context context, MainUserModel mainUserModel, Activity activity) {
        this.context = context;
        feedList = new ArrayList<>();
        this.mainUserModel = mainUserModel;
        this.activity = activity;

        // Loading the animation here gives all rows one shared instance instead of one per like.
        likeAnimation = AnimationUtils.loadAnimation(context, R.anim.like_anim);
    }

    /**
     * Each view type code maps to one layout and one holder class. Passing false as the last
     * inflate argument leaves attaching the view to RecyclerView, which needs to add it itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case IMAGE_VIEW_TYPE:

                View imageView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_image_recycler_item, parent, false);

                viewHolder = new ImageViewHolder(imageView);
                break;
            case GIF_VIEW_TYPE:

                View gifView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_gif_recycler_item, parent, false);

                viewHolder = new GifViewHolder(gifView);
                break;

            case VIDEO_VIEW_TYPE:

                View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_video_recycler_item, parent, false);

                viewHolder = new VideoViewHolder(videoView);
                break;

            case AD_VIEW_TYPE:
                // The ad layout holds the app-wall ad view and a media view, and ADViewHolder
                // looks both up.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_ad_recycler_item, parent, false);

                viewHolder = new ADViewHolder(view);
                break;

            case TEXT_VIEW_TYPE:
                View textView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_text_recycler_item, parent, false);

                viewHolder = new TextViewHolder(textView);
                break;
            // Reached for view type 0, that is, for any post whose type string getItemViewType
            // does not know.
            default:

                View defView = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_recycler_item, parent, false);

                viewHolder = new DefaultViewHolder(defView);
                break;
        }

        return viewHolder;
    }

    /**
     * Dispatches on the holder's view type, which RecyclerView took from getItemViewType for this
     * position, so each cast matches the holder onCreateViewHolder built. Every listener is set
     * again on each bind, so a recycled holder's old listeners are replaced. Each new listener
     * captures the position as it was at bind time.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        switch (holder.getItemViewType()) {
            case IMAGE_VIEW_TYPE:
                final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

                // The layout's single picture view stays hidden on image rows, and this post's
                // pictures go into imagesLayout instead.
                imageViewHolder.imageView.setVisibility(View.GONE);

                // A recycled holder still holds the pictures of the post it showed before.
                // Removing them first keeps the pictures of two posts from piling up in one row.
                if (imageViewHolder.imagesLayout.getChildCount() > 0) {
                    imageViewHolder.imagesLayout.removeAllViews();
                }

            // One new ImageView is added per URL, in list order. For example, three URLs give
            // imagesLayout three children, each filled by its own high-priority Glide load with a
            // cross-fade. An empty URL list leaves the layout with no children.
            if (feedList.get(position).getFileUrls().size() > 0){
                for (int y = 0; y < feedList.get(position).getFileUrls().size(); y++) {
                    ImageView imageView = new ImageView(context);
                    imageViewHolder.imagesLayout.addView(imageView);

                    Glide.with(context)
                            .load(feedList.get(position).getFileUrls().get(y))
                            .priority(Priority.HIGH)
                            .crossFade()
                            .into(imageView);
                }
            }

            // This touch listener and the like layout's click listener do the same thing: each
            // toggles the like based on the model's current flag. It sits on imagesLayout, which
            // gets the touches that its generated pictures leave unhandled.
            imageViewHolder.imagesLayout.setOnTouchListener(new View.OnTouchListener() {
                // The detector belongs to this listener, so each bind creates a fresh one. onTouch
                // feeds it every event, and it acts only on double taps.
                private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {

                        // The flag is read when the tap happens, not at bind time. After a
                        // confirmed like, the next double tap therefore becomes a dislike.
                        if (feedList.get(position).isLiked()) {
                            dislike(position, imageViewHolder.likeImageView, imageViewHolder.likeCountTextView);
                        } else {
                            like(position, imageViewHolder.likeImageView, imageViewHolder.likeCountTextView, imageViewHolder.bigLikeImage);
                        }

                        // onTouch ignores the detector's return value, so this result does not
                        // change whether the touch is consumed.
                        return super.onDoubleTap(e);
                    }
                });

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    gestureDetector.onTouchEvent(event);

                    // Returning true consumes every touch that reaches the layout, including
                    // single taps and scrolls that the detector does not act on.
                    return true;
                }
            });

            // The heart icon follows the model's flag, which like and dislike change only after
            // the server confirms.
            if (feedList.get(position).isLiked()) {
                imageViewHolder.likeImageView.setImageResource(R.drawable.like_red);
            } else {
                imageViewHolder.likeImageView.setImageResource(R.drawable.like);
            }
            // A tap on the like layout makes the same toggle as a double tap on the pictures.
            imageViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedList.get(position).isLiked()) {
                        dislike(position, imageViewHolder.likeImageView, imageViewHolder.likeCountTextView);
                    } else {
                        like(position, imageViewHolder.likeImageView, imageViewHolder.likeCountTextView, imageViewHolder.bigLikeImage);
                    }
                }
            });

            // A zero count hides the label with INVISIBLE, which keeps its space, while a null
            // title below uses GONE and frees its space.
            if (feedList.get(position).getCommentsCount() == 0) {
                imageViewHolder.commentCountTextView.setVisibility(View.INVISIBLE);
            } else {
                imageViewHolder.commentCountTextView.setVisibility(View.VISIBLE);
                imageViewHolder.commentCountTextView.setText(String.valueOf(feedList.get(position).getCommentsCount()));
            }

            // Same rule for likes: a count of 0 hides the label, and 1 or more shows the number.
            if (feedList.get(position).getLikesCount() == 0) {
                imageViewHolder.likeCountTextView.setVisibility(View.INVISIBLE);
            } else {
                imageViewHolder.likeCountTextView.setVisibility(View.VISIBLE);
                imageViewHolder.likeCountTextView.setText(String.valueOf(feedList.get(position).getLikesCount()));
            }

            if (feedList.get(position).getTitle() == null) {
                imageViewHolder.titleTextView.setVisibility(View.GONE);
            } else {
                imageViewHolder.titleTextView.setVisibility(View.VISIBLE);
                imageViewHolder.titleTextView.setText(feedList.get(position).getTitle());
            }

            // The timestamp is read as seconds and scaled to the milliseconds RelativeTimeTextView
            // expects, e.g. 1234 becomes 1234000.
            imageViewHolder.pubDateTextView.setReferenceTime(feedList.get(position).getPublishedAtTimestamp() * 1000);
            // The model's tags replace whatever tags the recycled holder showed before.
            imageViewHolder.tagGroup.setTags(feedList.get(position).getTags());
            // This callback's own position parameter shadows the adapter position. The tag text,
            // not the index, is what gets passed on.
            imageViewHolder.tagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, String text) {
                    // TagSearchResultActivity receives the tag text under the extra key tagID.
                    Intent intent = new Intent(context, TagSearchResultActivity.class);
                    intent.putExtra("tagID", text);
                    context.startActivity(intent);
                }

                @Override
                public void onTagLongClick(int position, String text) {

                }

                @Override
                public void onTagCrossClick(int position) {

                }
            });

            // Opens FunnCommentActivity with the post id under the extra key id, read from the
            // model when the tap happens.
            imageViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FunnCommentActivity.class);
                    intent.putExtra("id", feedList.get(position).getId());
                    context.startActivity(intent);
                }
            });

            // Sharing needs only the post id, which share turns into the shared text.
            imageViewHolder.shareImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(feedList.get(position).getId());
                }
            });

                break;
            case GIF_VIEW_TYPE:
                // GIF rows show a single file URL rather than the URL list used by image rows.
                final GifViewHolder gifViewHolder = (GifViewHolder) holder;
                // Glide plays the bundled loading GIF as a thumbnail until the post's GIF arrives.
                // SOURCE caching keeps the original download on disk, and fitCenter scales it to
                // fit inside the view.
                Glide.with(context)
                        .load(feedList.get(position).getFileUrl())
                        .asGif()
                        .thumbnail(Glide.with(context).load(R.drawable.loading).asGif().crossFade())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .fitCenter()
                        .priority(Priority.NORMAL)
                        .crossFade()
                        .into(gifViewHolder.imageView);

                // Unlike image rows, the double-tap listener sits on the GIF view itself, and it
                // also consumes all touches on that view.
                gifViewHolder.imageView.setOnTouchListener(new View.OnTouchListener() {
                    private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {

                            if (feedList.get(position).isLiked()) {
                                dislike(position, gifViewHolder.likeImageView, gifViewHolder.likeCountTextView);
                            } else {
                                like(position, gifViewHolder.likeImageView, gifViewHolder.likeCountTextView, gifViewHolder.bigLikeImage);
                            }

                            return super.onDoubleTap(e);
                        }
                    });

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        gestureDetector.onTouchEvent(event);

                        return true;
                    }
                });

                if (feedList.get(position).isLiked()) {
                    gifViewHolder.likeImageView.setImageResource(R.drawable.like_red);
                } else {
                    gifViewHolder.likeImageView.setImageResource(R.drawable.like);
                }
                gifViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedList.get(position).isLiked()) {
                            dislike(position, gifViewHolder.likeImageView, gifViewHolder.likeCountTextView);
                        } else {
                            like(position, gifViewHolder.likeImageView, gifViewHolder.likeCountTextView, gifViewHolder.bigLikeImage);
                        }
                    }
                });

                // Same zero-hides rule as image rows: INVISIBLE keeps the label's space in the
                // row.
                if (feedList.get(position).getCommentsCount() == 0) {
                    gifViewHolder.commentCountTextView.setVisibility(View.INVISIBLE);
                } else {
                    gifViewHolder.commentCountTextView.setVisibility(View.VISIBLE);
                    gifViewHolder.commentCountTextView.setText(String.valueOf(feedList.get(position).getCommentsCount()));
                }

                if (feedList.get(position).getLikesCount() == 0) {
                    gifViewHolder.likeCountTextView.setVisibility(View.INVISIBLE);
                } else {
                    gifViewHolder.likeCountTextView.setVisibility(View.VISIBLE);
                    gifViewHolder.likeCountTextView.setText(String.valueOf(feedList.get(position).getLikesCount()));
                }

                // A null title removes the title view from the layout, and any other value, even
                // an empty one, is shown.
                if (feedList.get(position).getTitle() == null) {
                    gifViewHolder.titleTextView.setVisibility(View.GONE);
                } else {
                    gifViewHolder.titleTextView.setVisibility(View.VISIBLE);
                    gifViewHolder.titleTextView.setText(feedList.get(position).getTitle());
                }

                gifViewHolder.pubDateTextView.setReferenceTime(feedList.get(position).getPublishedAtTimestamp() * 1000);
                gifViewHolder.tagGroup.setTags(feedList.get(position).getTags());
                gifViewHolder.tagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position, String text) {
                        Intent intent = new Intent(context, TagSearchResultActivity.class);
                        intent.putExtra("tagID", text);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onTagLongClick(int position, String text) {

                    }

                    @Override
                    public void onTagCrossClick(int position) {

                    }
                });

                gifViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FunnCommentActivity.class);
                        intent.putExtra("id", feedList.get(position).getId());
                        context.startActivity(intent);
                    }
                });

                gifViewHolder.shareImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(feedList.get(position).getId());
                    }
                });

                break;
            case VIDEO_VIEW_TYPE:
                // Video rows use EasyVideoPlayer and a separate overlay button in place of the
                // player's own controls.
                final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                // Each bind sets this post's URL as the player's source, so a recycled player
                // switches to the new video.
                videoViewHolder.videoView.setSource(Uri.parse(feedList.get(position).getFileUrl()));
                // Looping makes the video start over at its end instead of stopping.
                videoViewHolder.videoView.setLoop(true);

                // The player's built-in controls are turned off whenever they are shown, which
                // leaves playPauseImageView as the only play control.
                if (videoViewHolder.videoView.isControlsShown()) {
                    videoViewHolder.videoView.disableControls();
                }

                // Only onPaused acts, forwarding the pause to the player, and every other player
                // event is left empty.
                videoViewHolder.videoView.setCallback(new EasyVideoCallback() {
                    @Override
                    public void onStarted(EasyVideoPlayer player) {

                    }

                    @Override
                    public void onPaused(EasyVideoPlayer player) {
                        player.pause();
                    }

                    @Override
                    public void onPreparing(EasyVideoPlayer player) {

                    }

                    @Override
                    public void onPrepared(EasyVideoPlayer player) {

                    }

                    @Override
                    public void onBuffering(int percent) {

                    }

                    @Override
                    public void onError(EasyVideoPlayer player, Exception e) {

                    }

                    @Override
                    public void onCompletion(EasyVideoPlayer player) {

                    }

                    @Override
                    public void onRetry(EasyVideoPlayer player, Uri source) {

                    }

                    @Override
                    public void onSubmit(EasyVideoPlayer player, Uri source) {

                    }
                });

                // isVisibleControls is an adapter field, not a holder field, so every video row
                // reads and writes the same flag. Binding any video row marks the overlay as shown.
                isVisibleControls = true;

                // The overlay is shown on every bind, to match isVisibleControls being set to true
                // above, with the play icon, since the new source is not playing yet.
                videoViewHolder.playPauseImageView.setVisibility(View.VISIBLE);
                videoViewHolder.playPauseImageView.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                // The listener is tied to this holder's player and overlay, so it controls only
                // the video in its own row.
                videoViewHolder.playPauseImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The icon and the start or pause choice follow this row's player.
                        if (videoViewHolder.videoView.isPlaying()) {
                            videoViewHolder.playPauseImageView.setImageResource(R.drawable.ic_play_circle_outline_white_48dp);
                            videoViewHolder.videoView.pause();
                        } else {
                            videoViewHolder.playPauseImageView.setImageResource(R.drawable.ic_pause_circle_outline_white_48dp);
                            videoViewHolder.videoView.start();
                        }
                    }
                });

                // Title, counts and heart follow the same rules as the image and GIF rows.
                if (feedList.get(position).getTitle() == null) {
                    videoViewHolder.titleTextView.setVisibility(View.GONE);
                } else {
                    videoViewHolder.titleTextView.setVisibility(View.VISIBLE);
                    videoViewHolder.titleTextView.setText(feedList.get(position).getTitle());
                }

                if (feedList.get(position).getCommentsCount() == 0) {
                    videoViewHolder.commentCountTextView.setVisibility(View.INVISIBLE);
                } else {
                    videoViewHolder.commentCountTextView.setVisibility(View.VISIBLE);
                    videoViewHolder.commentCountTextView.setText(String.valueOf(feedList.get(position).getCommentsCount()));
                }

                if (feedList.get(position).getLikesCount() == 0) {
                    videoViewHolder.likeCountTextView.setVisibility(View.INVISIBLE);
                } else {
                    videoViewHolder.likeCountTextView.setVisibility(View.VISIBLE);
                    videoViewHolder.likeCountTextView.setText(String.valueOf(feedList.get(position).getLikesCount()));
                }

                if (feedList.get(position).isLiked()) {
                    videoViewHolder.likeImageView.setImageResource(R.drawable.like_red);
                } else {
                    videoViewHolder.likeImageView.setImageResource(R.drawable.like);
                }
                // Video rows have a big heart like the other media rows, so like animates it here
                // too.
                videoViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedList.get(position).isLiked()) {
                            dislike(position, videoViewHolder.likeImageView, videoViewHolder.likeCountTextView);
                        } else {
                            like(position, videoViewHolder.likeImageView, videoViewHolder.likeCountTextView, videoViewHolder.bigLikeImage);
                        }
                    }
                });

                // This listener does two jobs: each finger-down toggles the overlay, and every
                // event also reaches the double-tap detector for liking.
                videoViewHolder.videoView.setOnTouchListener(new View.OnTouchListener() {
                    private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {

                            if (feedList.get(position).isLiked()) {
                                dislike(position, videoViewHolder.likeImageView, videoViewHolder.likeCountTextView);
                            } else {
                                like(position, videoViewHolder.likeImageView, videoViewHolder.likeCountTextView, videoViewHolder.bigLikeImage);
                            }

                            return super.onDoubleTap(e);
                        }
                    });

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Only ACTION_DOWN toggles. A single tap toggles once, while a double tap
                        // has two downs and toggles twice, so the overlay ends as it was while the
                        // like still changes.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            // The branch depends on the last toggle on any video row, not on this
                            // row's overlay. For example, after a tap hides row A's overlay, a tap
                            // on row B takes the show branch.
                            if (isVisibleControls) {
                                videoViewHolder.playPauseImageView.setVisibility(View.GONE);
                                isVisibleControls = false;
                            } else {
                                videoViewHolder.playPauseImageView.setVisibility(View.VISIBLE);
                                isVisibleControls = true;
                            }

                        }

                        gestureDetector.onTouchEvent(event);

                        // Consuming every event keeps the touches on this row's listener and
                        // detector.
                        return true;
                    }
                });

                videoViewHolder.pubDateTextView.setReferenceTime(feedList.get(position).getPublishedAtTimestamp() * 1000);
                videoViewHolder.tagGroup.setTags(feedList.get(position).getTags());
                videoViewHolder.tagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position, String text) {
                        Intent intent = new Intent(context, TagSearchResultActivity.class);
                        intent.putExtra("tagID", text);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onTagLongClick(int position, String text) {

                    }

                    @Override
                    public void onTagCrossClick(int position) {

                    }
                });

                videoViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FunnCommentActivity.class);
                        intent.putExtra("id", feedList.get(position).getId());
                        context.startActivity(intent);
                    }
                });

                videoViewHolder.shareImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(feedList.get(position).getId());
                    }
                });

                break;

            case AD_VIEW_TYPE:
                // Ad rows bind nothing straight from the model. Their content arrives only through
                // the Appodeal callbacks set below.
                final ADViewHolder adViewHolder = (ADViewHolder) holder;

                // setNativeCallbacks is a static Appodeal call, so each ad bind replaces the
                // callbacks that the previous ad bind set. The callbacks write into the holder
                // captured here.
                Appodeal.setNativeCallbacks(new NativeCallbacks() {
                    @Override
                    public void onNativeLoaded() {
                        // Takes the first ad of a one-ad request and attaches it to this row's
                        // app-wall view.
                        NativeAd nativeAd = Appodeal.getNativeAds(1).get(0);
                        adViewHolder.nativeAdView.setNativeAd(nativeAd);
                        // Only ads that contain video get the media view. For other ads it is
                        // hidden with GONE, so it takes no space.
                        if (nativeAd.containsVideo()) {
                            nativeAd.setNativeMediaView(adViewHolder.nativeMediaView);
                        } else {
                            adViewHolder.nativeMediaView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNativeFailedToLoad() {
                        // Asks Appodeal to cache one native ad, passing the activity given at
                        // construction.
                        Appodeal.cache(activity, Appodeal.NATIVE, 1);
                    }

                    @Override
                    public void onNativeShown(NativeAd nativeAd) {

                    }

                    @Override
                    public void onNativeClicked(NativeAd nativeAd) {

                    }
                });

                break;
            case TEXT_VIEW_TYPE:
                // Text rows have no picture or video, so the like layout is their only like
                // control.
                final TextViewHolder textViewHolder = (TextViewHolder) holder;

                if (feedList.get(position).isLiked()) {
                    textViewHolder.likeImageView.setImageResource(R.drawable.like_red);
                } else {
                    textViewHolder.likeImageView.setImageResource(R.drawable.like);
                }
                textViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedList.get(position).isLiked()) {
                            dislike(position, textViewHolder.likeImageView, textViewHolder.likeCountTextView);
                        } else {
                            // Text rows have no big heart view, so like gets null and skips the
                            // animation and its listener.
                            like(position, textViewHolder.likeImageView, textViewHolder.likeCountTextView, null);
                        }
                    }
                });

                if (feedList.get(position).getCommentsCount() == 0) {
                    textViewHolder.commentCountTextView.setVisibility(View.INVISIBLE);
                } else {
                    textViewHolder.commentCountTextView.setVisibility(View.VISIBLE);
                    textViewHolder.commentCountTextView.setText(String.valueOf(feedList.get(position).getCommentsCount()));
                }

                if (feedList.get(position).getLikesCount() == 0) {
                    textViewHolder.likeCountTextView.setVisibility(View.INVISIBLE);
                } else {
                    textViewHolder.likeCountTextView.setVisibility(View.VISIBLE);
                    textViewHolder.likeCountTextView.setText(String.valueOf(feedList.get(position).getLikesCount()));
                }

                if (feedList.get(position).getTitle() == null) {
                    textViewHolder.titleTextView.setVisibility(View.GONE);
                } else {
                    textViewHolder.titleTextView.setVisibility(View.VISIBLE);
                    textViewHolder.titleTextView.setText(feedList.get(position).getTitle());
                }

                textViewHolder.pubDateTextView.setReferenceTime(feedList.get(position).getPublishedAtTimestamp() * 1000);
                textViewHolder.tagGroup.setTags(feedList.get(position).getTags());
                textViewHolder.tagGroup.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position, String text) {
                        Intent intent = new Intent(context, TagSearchResultActivity.class);
                        intent.putExtra("tagID", text);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onTagLongClick(int position, String text) {

                    }

                    @Override
                    public void onTagCrossClick(int position) {

                    }
                });

                textViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, FunnCommentActivity.class);
                        intent.putExtra("id", feedList.get(position).getId());
                        context.startActivity(intent);
                    }
                });

                textViewHolder.shareImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        share(feedList.get(position).getId());
                    }
                });

                break;
        }


    }

    /**
     * The row count is the list size, so rows added through addData count only once RecyclerView
     * is told about them.
     */
    @Override
    public int getItemCount() {
        return feedList.size();
    }

    /**
     * Maps the model's type string to a layout code. For example, "gif" gives 2 and an unknown
     * string gives 0. A null type throws NullPointerException, since a switch on a String does so
     * for null.
     */
    @Override
    public int getItemViewType(int position) {

        // 0 matches no constant, which leads to the default holder.
        int viewType = 0;

        switch (feedList.get(position).getType()) {
            case "image":
                viewType = IMAGE_VIEW_TYPE;
                break;
            case "gif":
                viewType = GIF_VIEW_TYPE;
                break;
            case "video":
                viewType = VIDEO_VIEW_TYPE;
                break;
            case "ad":
                viewType = AD_VIEW_TYPE;
                break;
            case "text":
                viewType = TEXT_VIEW_TYPE;
                break;
        }

        return viewType;
    }

    /**
     * Appends one post without notifying the RecyclerView. The caller must call a notify method,
     * such as notifyItemInserted or notifyDataSetChanged, before the new row shows.
     */
    public void addData(FeedResponseDataModel feedResponseDataModel) {
        feedList.add(feedResponseDataModel);
    }

    /**
     * Unlike addData, this notifies at once, so RecyclerView drops all rows right after the list
     * is emptied.
     */
    public void clearData() {
        feedList.clear();
        notifyDataSetChanged();
    }

    /**
     * Holder for the fallback layout. It looks up one picture view, and onBindViewHolder has no
     * branch that fills it.
     */
    private class DefaultViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView = null;

        DefaultViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.feed_image_item);
        }

    }

    /**
     * Looks up the video row's views once per holder, so binds reuse the stored references instead
     * of searching the view tree again.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {

        private EasyVideoPlayer videoView = null;
        private ImageView commentImageView = null,
                likeImageView = null,
                shareImageView = null,
                bigLikeImage = null;
        private TextView likeCountTextView = null,
                commentCountTextView = null;
        private RelativeTimeTextView pubDateTextView = null;

        private LinearLayout commentLayout = null;
        private TagContainerLayout tagGroup = null;

        private TextView titleTextView = null;
        /**
         * Overlay button that taps on the video show or hide and that starts or pauses the player.
         */
        private CircleImageView playPauseImageView = null;
        private LinearLayout likeLayout = null;

        VideoViewHolder(View itemView) {
            super(itemView);
            videoView = (EasyVideoPlayer) itemView.findViewById(R.id.feed_video_item);
            commentImageView = (ImageView) itemView.findViewById(R.id.feed_comment_image_view);
            likeImageView = (ImageView) itemView.findViewById(R.id.feed_like_image_view);
            bigLikeImage = (ImageView) itemView.findViewById(R.id.feed_image_like_item);
            pubDateTextView = (RelativeTimeTextView) itemView.findViewById(R.id.feed_pub_date_text_view);
            shareImageView = (ImageView) itemView.findViewById(R.id.feed_share_image_view);
            likeCountTextView = (TextView) itemView.findViewById(R.id.feed_like_count_text_view);
            commentCountTextView = (TextView) itemView.findViewById(R.id.feed_comment_count_text_view);

            commentLayout = (LinearLayout) itemView.findViewById(R.id.feed_comment_layout);
            tagGroup = (TagContainerLayout) itemView.findViewById(R.id.feed_tag_text_view);

            titleTextView = (TextView) itemView.findViewById(R.id.header_item_title_text_view);
            playPauseImageView = (CircleImageView) itemView.findViewById(R.id.play_pause_video_image_view);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.like_layout);
        }
    }

    /**
     * Same views as the video holder, with a picture view in place of the player and no overlay
     * button.
     */
    private class GifViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView = null;
        private ImageView commentImageView = null,
                likeImageView = null,
                shareImageView = null,
                bigLikeImage = null;
        private TextView likeCountTextView = null,
                commentCountTextView = null;
        private RelativeTimeTextView pubDateTextView = null;

        private LinearLayout commentLayout = null;
        private TagContainerLayout tagGroup = null;

        private TextView titleTextView = null;
        private LinearLayout likeLayout = null;

        GifViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.feed_image_item);
            commentImageView = (ImageView) itemView.findViewById(R.id.feed_comment_image_view);
            likeImageView = (ImageView) itemView.findViewById(R.id.feed_like_image_view);
            bigLikeImage = (ImageView) itemView.findViewById(R.id.feed_image_like_item);
            shareImageView = (ImageView) itemView.findViewById(R.id.feed_share_image_view);
            pubDateTextView = (RelativeTimeTextView) itemView.findViewById(R.id.feed_pub_date_text_view);
            likeCountTextView = (TextView) itemView.findViewById(R.id.feed_like_count_text_view);
            commentCountTextView = (TextView) itemView.findViewById(R.id.feed_comment_count_text_view);

            commentLayout = (LinearLayout) itemView.findViewById(R.id.feed_comment_layout);
            tagGroup = (TagContainerLayout) itemView.findViewById(R.id.feed_tag_text_view);

            titleTextView = (TextView) itemView.findViewById(R.id.header_item_title_text_view);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.like_layout);
        }
    }

    /**
     * Has no big heart view, which is why the text branch passes null to like.
     */
    private class TextViewHolder extends RecyclerView.ViewHolder {

        private ImageView commentImageView = null,
                likeImageView = null,
                shareImageView = null;
        private TextView likeCountTextView = null,
                commentCountTextView = null;
        private RelativeTimeTextView pubDateTextView = null;

        private LinearLayout commentLayout = null;
        private TagContainerLayout tagGroup = null;

        private TextView titleTextView = null;
        private LinearLayout likeLayout = null;

        TextViewHolder(View itemView) {
            super(itemView);
            commentImageView = (ImageView) itemView.findViewById(R.id.feed_comment_image_view);
            likeImageView = (ImageView) itemView.findViewById(R.id.feed_like_image_view);
            shareImageView = (ImageView) itemView.findViewById(R.id.feed_share_image_view);
            pubDateTextView = (RelativeTimeTextView) itemView.findViewById(R.id.feed_pub_date_text_view);
            likeCountTextView = (TextView) itemView.findViewById(R.id.feed_like_count_text_view);
            commentCountTextView = (TextView) itemView.findViewById(R.id.feed_comment_count_text_view);

            commentLayout = (LinearLayout) itemView.findViewById(R.id.feed_comment_layout);
            tagGroup = (TagContainerLayout) itemView.findViewById(R.id.feed_tag_text_view);

            titleTextView = (TextView) itemView.findViewById(R.id.header_item_title_text_view);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.like_layout);
        }
    }

    /**
     * Keeps the single picture view, which binds hide, next to imagesLayout, which receives the
     * generated pictures.
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView = null;
        private ImageView commentImageView = null,
                likeImageView = null,
                shareImageView = null;
        private TextView likeCountTextView = null,
                commentCountTextView = null;
        private RelativeTimeTextView pubDateTextView = null;

        private LinearLayout commentLayout = null;
        private ImageView bigLikeImage = null;
        private TagContainerLayout tagGroup = null;


        private TextView titleTextView = null;
        private LinearLayout likeLayout = null;
        /**
         * Container that each bind empties and then refills with one ImageView per file URL.
         */
        private LinearLayout imagesLayout = null;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.feed_image_item);
            commentImageView = (ImageView) itemView.findViewById(R.id.feed_comment_image_view);
            likeImageView = (ImageView) itemView.findViewById(R.id.feed_like_image_view);
            bigLikeImage = (ImageView) itemView.findViewById(R.id.feed_image_like_item);
            shareImageView = (ImageView) itemView.findViewById(R.id.feed_share_image_view);
            pubDateTextView = (RelativeTimeTextView) itemView.findViewById(R.id.feed_pub_date_text_view);
            likeCountTextView = (TextView) itemView.findViewById(R.id.feed_like_count_text_view);
            commentCountTextView = (TextView) itemView.findViewById(R.id.feed_comment_count_text_view);

            commentLayout = (LinearLayout) itemView.findViewById(R.id.feed_comment_layout);
            tagGroup = (TagContainerLayout) itemView.findViewById(R.id.feed_tag_text_view);

            titleTextView = (TextView) itemView.findViewById(R.id.header_item_title_text_view);
            likeLayout = (LinearLayout) itemView.findViewById(R.id.like_layout);
            imagesLayout = (LinearLayout) itemView.findViewById(R.id.feed_image_item_linear);
        }
    }

    /**
     * Holds the two Appodeal views that onNativeLoaded fills for this row.
     */
    private class ADViewHolder extends RecyclerView.ViewHolder {

        private NativeAdViewAppWall nativeAdView = null;
        private NativeMediaView nativeMediaView = null;

        ADViewHolder(View itemView) {
            super(itemView);

            nativeAdView = (NativeAdViewAppWall) itemView.findViewById(R.id.feed_ad_item);
            nativeMediaView = (NativeMediaView) itemView.findViewById(R.id.feed_ad_video_item);
        }
    }

    /**
     * Runs an unlike: it shows the expected result at once, then sends the unlike request. If the
     * server confirms, it stores the server's flag and count in the model and shows that count.
     * Every call site calls it only when the model's liked flag is true.
     */
    private void dislike(final int position, ImageView likeImageView, final TextView likeCountTextView) {

        likeImageView.setImageResource(R.drawable.like);
        // The label shows the expected count before the server answers, e.g. a stored count of 5
        // shows 4, and a stored count of 1 hides it. The model itself stays unchanged until
        // onResponse.
        likeCountTextView.setText(String.valueOf(feedList.get(position).getLikesCount() - 1));
        if (feedList.get(position).getLikesCount() - 1 == 0) {
            likeCountTextView.setVisibility(View.INVISIBLE);
        } else {
            likeCountTextView.setVisibility(View.VISIBLE);
        }

        // A new service is built through APIConnectionService on every call.
        MainRepository mainRepository = new APIConnectionService().createService(MainRepository.class);

        // The request carries the post id and the user's token. Retrofit's enqueue runs it in the
        // background and, on Android, delivers the callbacks on the main thread, which lets them
        // update views.
        Call<LikeResponseModel> likeCall = mainRepository.unlike(feedList.get(position).getId(), mainUserModel.getUserToken());
        likeCall.enqueue(new Callback<LikeResponseModel>() {
            @Override
            public void onResponse(Call<LikeResponseModel> call, Response<LikeResponseModel> response) {
                // An unsuccessful HTTP status falls through silently and leaves the early label in
                // place. A successful response whose body status is false shows a short toast
                // instead.
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {
                        feedList.get(position).setLiked(false);
                        // The server's count replaces the guess, so the label ends on the server's
                        // value even when it differs from the stored count minus one.
                        feedList.get(position).setLikesCount(response.body().getData().getLikesCount());
                        likeCountTextView.setText(String.valueOf(response.body().getData().getLikesCount()));
                        // Here a zero count uses GONE, which frees the label's space, while the
                        // early guess and the bind use INVISIBLE.
                        if (feedList.get(position).getLikesCount() == 0) {
                            likeCountTextView.setVisibility(View.GONE);
                        } else {
                            likeCountTextView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(context, "OoppSs...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LikeResponseModel> call, Throwable t) {
                // On a network or parsing failure the toast shows the throwable's message. The
                // icon and label keep the early state, while the model keeps its old flag and
                // count.
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs a like: it plays the optional big-heart animation, shows a red heart and the count plus
     * one at once, then sends the like request. Every call site calls it only when the model's
     * liked flag is false. bigLikeImage may be null.
     */
    private void like(final int position, ImageView likeImageView, final TextView likeCountTextView, final ImageView bigLikeImage) {

        // The big heart is made visible before the animation starts, so it shows for the whole
        // animation.
        if (bigLikeImage != null) {
            bigLikeImage.setVisibility(View.VISIBLE);
            bigLikeImage.startAnimation(likeAnimation);
        }

        // The one shared animation gets a new listener on every like with a big heart, replacing
        // the previous listener. When the animation ends, the big heart is hidden 1000 ms later.
        if (bigLikeImage != null) likeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // A Handler made without arguments uses the current thread's looper, here the main
                // thread that runs the animation callbacks. It hides the captured big heart 1000
                // ms after the animation ends.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bigLikeImage.setVisibility(View.GONE);
                    }
                }, 1000);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The red heart shows at once, before the server answers.
        likeImageView.setImageResource(R.drawable.like_red);
        // Guess before the server answers: a stored count of 0 shows 1, and the label is made
        // visible because the count is now at least 1.
        likeCountTextView.setText(String.valueOf(feedList.get(position).getLikesCount() + 1));
        likeCountTextView.setVisibility(View.VISIBLE);

        MainRepository mainRepository = new APIConnectionService().createService(MainRepository.class);

        Call<LikeResponseModel> likeCall = mainRepository.like(feedList.get(position).getId(), mainUserModel.getUserToken());
        likeCall.enqueue(new Callback<LikeResponseModel>() {
            @Override
            public void onResponse(Call<LikeResponseModel> call, Response<LikeResponseModel> response) {

                // On a confirmed like the model becomes liked and takes the server's count.
                // Visibility is left as set above, so the label stays visible.
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {
                        feedList.get(position).setLiked(true);
                        feedList.get(position).setLikesCount(response.body().getData().getLikesCount());
                        likeCountTextView.setText(String.valueOf(response.body().getData().getLikesCount()));
                    } else {
                        // A false body status keeps the red heart and the guessed count on screen
                        // while the model stays unliked.
                        Toast.makeText(context, "OoppSs...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LikeResponseModel> call, Throwable t) {
                Toast.makeText(context, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds a plain-text ACTION_SEND intent whose text is a post address ending in the id, for
     * example ending in 42 for id 42. It opens a chooser titled with the share_text string.
     */
    private void share(int id) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        String textToShare = "http://posts.example/item/" + id;
        intent.putExtra(Intent.EXTRA_TEXT, textToShare);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_text)));

    }

}
