/*
 * Shows one post fetched by id: an image, gif or looping video, with its title, tags, relative
 * publish time, like count and first comments, plus links to the full comments, a tag search and a
 * share chooser. onCreate finds the post id and the stored user whose token signs each request.
 * onResume rebuilds the toolbar, views and listeners and calls loadData, so the post is fetched
 * again on every return to the screen. loadData fills the views and wires the double tap and like
 * button to like() and dislike(), which share isLiked and likeCount with it.
 */
package ru.norrotia.vegan.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.norrotia.vegan.R;
import ru.norrotia.vegan.core.APIConnectionService;
import ru.norrotia.vegan.core.MainUserModel;
import ru.norrotia.vegan.core.SinglePostCommentAdapter;
import ru.norrotia.vegan.core.model.feed.LikeResponseModel;
import ru.norrotia.vegan.core.model.singlepost.SinglePostResponseModel;
import ru.norrotia.vegan.core.rep.MainRepository;

public class SingleEachPostActivity extends AppCompatActivity {
    private ImageView imageView = null;
    private int id = 0;
    private TextView titleTextView = null;
    private TagContainerLayout tagContainerLayout = null;
    private RelativeTimeTextView timeTextView = null;
    /**
     * User record whose token goes into the post, like and unlike requests.
     */
    private MainUserModel mainUserModel = null;
    private EasyVideoPlayer videoPlayer = null;
    private RecyclerView commentRecyclerView = null;
    private SinglePostCommentAdapter commentRecyclerAdapter = null;
    private TextView commentWatchTextView = null;
    private TextView likeCountTextView = null;
    private ImageView likeImageView = null;
    private ImageView commentImageView = null;
    private ImageView shareImageView = null;
    /**
     * Whether the current user has liked the post. It is set from the post response, changes only
     * after the server confirms a like or unlike, and decides which of the two a tap sends.
     */
    private boolean isLiked = false;
    private int likeCount = 0;
    private ImageView bigLikeImage = null;
    /**
     * Loaded once in onCreate and replayed by each like(), which attaches a fresh listener to it
     * every time.
     */
    private Animation likeAnimation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_post);
        // Takes the last MainUserModel in the default Realm, so at least one must be stored before
        // this screen opens.
        mainUserModel = Realm.getDefaultInstance().where(MainUserModel.class).findAll().last();
        // The post id comes from the "id" extra. When that is missing or 0 and the intent carries
        // data, the last path segment is used instead, e.g. a path ending in /item/42 gives 42, so
        // that segment must be numeric.
        id = getIntent().getIntExtra("id", 0);
        if (id == 0 && getIntent().getData() != null) {
            id = Integer.valueOf(getIntent().getData().getLastPathSegment());
        }
        likeAnimation = AnimationUtils.loadAnimation(this, R.anim.like_anim);
    }

    /**
     * Clears the title and sets a grey back arrow. Making the toolbar the support action bar
     * routes that arrow to onOptionsItemSelected as android.R.id.home.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.font_grey));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_left_grey600_24dp));
        setSupportActionBar(toolbar);
    }

    /**
     * Looks up every view and attaches a new comment adapter. Because onResume calls this each
     * time, each reload fills a fresh adapter instead of appending to comments already shown.
     * initListeners is called last because it needs these fields set.
     */
    private void initViews() {
        imageView = (ImageView) findViewById(R.id.post_image_view);
        titleTextView = (TextView) findViewById(R.id.post_title_text_view);
        tagContainerLayout = (TagContainerLayout) findViewById(R.id.post_tag_text_view);
        timeTextView = (RelativeTimeTextView) findViewById(R.id.post_pub_date_text_view);
        videoPlayer = (EasyVideoPlayer) findViewById(R.id.post_video_player);
        commentRecyclerView = (RecyclerView) findViewById(R.id.comment_recycler_view);
        commentRecyclerAdapter = new SinglePostCommentAdapter(this);
        commentRecyclerView.setAdapter(commentRecyclerAdapter);
        commentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        commentWatchTextView = (TextView) findViewById(R.id.watch_all_comm_text_view);
        bigLikeImage = (ImageView) findViewById(R.id.post_image_like_big);
        likeCountTextView = (TextView) findViewById(R.id.single_liked_count_text_view);
        likeImageView = (ImageView) findViewById(R.id.single_post_like_image_view);
        commentImageView = (ImageView) findViewById(R.id.single_post_comment_image_view);
        shareImageView = (ImageView) findViewById(R.id.single_post_share_image_view);
        initListeners();
    }

    /**
     * Wires only the listeners that do not depend on the loaded post. The like button and double
     * tap are wired later in loadData because they need isLiked from the response.
     */
    private void initListeners() {

        // The "watch all" text and the comment icon both open FunnCommentActivity with the same
        // post id.
        commentWatchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleEachPostActivity.this, FunnCommentActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        commentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleEachPostActivity.this, FunnCommentActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });

        tagContainerLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The tapped tag's text is sent as "tagID", which TagSearchResultActivity uses
                // both as the search term and as its toolbar title.
                Intent intent = new Intent(SingleEachPostActivity.this, TagSearchResultActivity.class);
                intent.putExtra("tagID", text);
                startActivity(intent);
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });

        shareImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Builds a plain-text link from the post id, e.g. id 42 gives a URL ending in
                // /item/42, the same form whose last segment onCreate parses from intent data.
                String textToShare = "http://app.example/item/" + id;
                sendIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                // Wrapping the intent in a chooser lets the user pick the receiving app each time.
                startActivity(Intent.createChooser(sendIntent, getString(R.string.share_text)));
            }
        });
    }

    /**
     * Runs on first show and on every return, so the toolbar, views and listeners are rebuilt and
     * the post, like state and comments are reloaded from the server each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initToolbar();
        initViews();
        loadData();
    }

    /**
     * Requests the post with the user's token and fills the views only for a successful HTTP
     * response whose body reports status true. Any other response leaves the screen as the layout
     * left it, and a network failure shows the error message in a toast.
     */
    private void loadData() {
        MainRepository mainRepository = new APIConnectionService().createService(MainRepository.class);
        Call<SinglePostResponseModel> call = mainRepository.getPost(id, mainUserModel.getUserToken());
        call.enqueue(new Callback<SinglePostResponseModel>() {
            @Override
            public void onResponse(Call<SinglePostResponseModel> call, Response<SinglePostResponseModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {
                        isLiked = response.body().getData().getContent().getData().isLiked();
                        // The content type picks the viewer. "image" and "gif" share the Glide
                        // path and "video" uses the player, while any other type changes neither
                        // view's visibility.
                        switch (response.body().getData().getContent().getData().getType()) {
                            case "image":
                                imageView.setVisibility(View.VISIBLE);
                                videoPlayer.setVisibility(View.GONE);
                                // Loads the file at high priority, caches the original downloaded
                                // data on disk and fades the image in.
                                Glide.with(SingleEachPostActivity.this)
                                        .load(response.body().getData().getContent().getData().getFileUrl())
                                        .priority(Priority.HIGH)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .crossFade()
                                        .into(imageView);
                                break;
                            case "gif":
                                imageView.setVisibility(View.VISIBLE);
                                videoPlayer.setVisibility(View.GONE);
                                Glide.with(SingleEachPostActivity.this)
                                        .load(response.body().getData().getContent().getData().getFileUrl())
                                        .priority(Priority.HIGH)
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .crossFade()
                                        .into(imageView);
                                break;
                            // Video hides the image view, plays from the file URL in a loop, and
                            // has its controls hidden if they are showing.
                            case "video":
                                imageView.setVisibility(View.GONE);
                                videoPlayer.setVisibility(View.VISIBLE);
                                videoPlayer.setSource(Uri.parse(response.body().getData().getContent().getData().getFileUrl()));
                                videoPlayer.setLoop(true);
                                if (videoPlayer.isControlsShown()) {
                                    videoPlayer.disableControls();
                                }
                                videoPlayer.setCallback(new EasyVideoCallback() {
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
                                break;
                        }
                        // double tap on the image toggles the like
                        imageView.setOnTouchListener(new View.OnTouchListener() {
                            // The detector is created once per listener. Its double tap toggles
                            // the like through the same isLiked check as the like button.
                            private GestureDetector gestureDetector = new GestureDetector(SingleEachPostActivity.this, new GestureDetector.SimpleOnGestureListener() {
                                @Override
                                public boolean onDoubleTap(MotionEvent e) {
                                    if (isLiked) {
                                        dislike();
                                    } else {
                                        like();
                                    }
                                    return super.onDoubleTap(e);
                                }
                            });

                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                // Every touch goes to the detector. Returning true consumes it, so
                                // the image view keeps receiving the rest of the gesture,
                                // including the second tap.
                                gestureDetector.onTouchEvent(event);
                                return true;
                            }
                        });

                        // A post without a title hides the title view rather than showing empty
                        // text.
                        if (response.body().getData().getContent().getData().getTitle() != null) {
                            titleTextView.setText(response.body().getData().getContent().getData().getTitle());
                        } else {
                            titleTextView.setVisibility(View.GONE);
                        }
                        // Base count for the instant display in like() and dislike(), e.g. 10
                        // becomes 11 on like or 9 on dislike before the server replies. The
                        // server's count then replaces both the text and this field.
                        likeCount =response.body().getData().getContent().getData().getLikesCount();
                        likeCountTextView.setText(String.valueOf(response.body().getData().getContent().getData().getLikesCount()));
                        // The icon reflects the server's like state. like() and dislike() switch
                        // it immediately on each tap.
                        if (isLiked) {
                            likeImageView.setImageResource(R.drawable.like_red);
                        } else {
                            likeImageView.setImageResource(R.drawable.like);
                        }
                        // Toggles through the same isLiked check as the double tap. isLiked
                        // changes only when the server confirms, so each tap is decided by the
                        // last confirmed state.
                        likeImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isLiked) {
                                    dislike();
                                } else {
                                    like();
                                }
                            }
                        });

                        // The total is appended only when there are comments, e.g. 7 gives the
                        // string resource followed by " (7)". With no comments the layout's own
                        // text stays.
                        if (response.body().getData().getComments().getMeta().getTotalCount() > 0) {
                            commentWatchTextView.setText(getString(R.string.watch_all_comment_text) + " (" + response.body().getData().getComments().getMeta().getTotalCount() + ")");
                        }
                        // the published timestamp comes in seconds
                        timeTextView.setReferenceTime(response.body().getData().getContent().getData().getPublishedAtTimestamp() * 1000L);
                        // The response's tag list becomes the tags that the listener set up in
                        // initListeners turns into tag searches.
                        tagContainerLayout.setTags(response.body().getData().getContent().getData().getTags());
                        // Each returned comment is added and the adapter is notified once at the
                        // end. An empty list hides the comment list.
                        if (response.body().getData().getComments().getData().size() > 0) {
                            commentRecyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < response.body().getData().getComments().getData().size(); i++) {
                                commentRecyclerAdapter.addData(response.body().getData().getComments().getData().get(i));
                            }
                            commentRecyclerAdapter.notifyDataSetChanged();
                        } else {
                            commentRecyclerView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SinglePostResponseModel> call, Throwable t) {
                Toast.makeText(SingleEachPostActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends an unlike request with an optimistic display: the icon and count change before the
     * call. isLiked and likeCount change only when the server answers with status true.
     */
    private void dislike() {
        likeImageView.setImageResource(R.drawable.like);
        // Shows one less than the last known count, e.g. 10 becomes 9, without changing likeCount
        // itself.
        likeCountTextView.setText(String.valueOf(likeCount-1));
        MainRepository mainRepository = new APIConnectionService().createService(MainRepository.class);
        Call<LikeResponseModel> likeCall = mainRepository.unlike(id, mainUserModel.getUserToken());
        likeCall.enqueue(new Callback<LikeResponseModel>() {
            @Override
            public void onResponse(Call<LikeResponseModel> call, Response<LikeResponseModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {
                        // The server's count replaces both the field and the text, so the next tap
                        // starts from the confirmed value.
                        likeCount = response.body().getData().getLikesCount();
                        likeCountTextView.setText(String.valueOf(response.body().getData().getLikesCount()));
                        isLiked = false;
                    } else {
                        Toast.makeText(SingleEachPostActivity.this, "OoppSs...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LikeResponseModel> call, Throwable t) {
                Toast.makeText(SingleEachPostActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a like request. It also plays the large heart over the image, then updates the icon
     * and count ahead of the server's reply in the same way as dislike().
     */
    private void like() {
        bigLikeImage.setVisibility(View.VISIBLE);
        bigLikeImage.startAnimation(likeAnimation);
        // The listener is replaced on each call. When the animation ends, the heart is hidden
        // after a further 1000 ms.
        likeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The Handler is created on the thread running like(), which is the UI thread
                // because like() is called only from the click and touch listeners.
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
        likeImageView.setImageResource(R.drawable.like_red);
        // For example, 10 becomes 11 on screen while likeCount stays 10 until the reply.
        likeCountTextView.setText(String.valueOf(likeCount+1));
        MainRepository mainRepository = new APIConnectionService().createService(MainRepository.class);
        Call<LikeResponseModel> likeCall = mainRepository.like(id, mainUserModel.getUserToken());
        likeCall.enqueue(new Callback<LikeResponseModel>() {
            @Override
            public void onResponse(Call<LikeResponseModel> call, Response<LikeResponseModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {
                        // On success the server's count and isLiked = true take over. On a false
                        // status only a toast is shown.
                        likeCount = response.body().getData().getLikesCount();
                        likeCountTextView.setText(String.valueOf(response.body().getData().getLikesCount()));
                        isLiked = true;
                    } else {
                        Toast.makeText(SingleEachPostActivity.this, "OoppSs...", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<LikeResponseModel> call, Throwable t) {
                Toast.makeText(SingleEachPostActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The toolbar's back arrow arrives as android.R.id.home and acts like the back button. Other
     * items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
