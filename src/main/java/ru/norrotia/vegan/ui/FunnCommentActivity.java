/*
 * Shows the comments of one post in a list that loads 25 at a time, and lets the user post a new
 * comment. onCreate reads the stored user, whose token signs each request, and the post id, then
 * builds the views, wires the listeners and loads page 1. Scrolling to the end asks for the next
 * page, while pull-to-refresh and a successful send clear the list and load page 1 again. The
 * fields page, hasNextPage, canLoad and isScrollAdd are shared by the listeners and loadData. They
 * make scrolling ask for a new page only after the previous one came back with items.
 */
package ru.norrotia.vegan.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.norrotia.vegan.R;
import ru.norrotia.vegan.core.APIConnectionService;
import ru.norrotia.vegan.core.CommentRecyclerAdapter;
import ru.norrotia.vegan.core.MainUserModel;
import ru.norrotia.vegan.core.model.comment.CommentPostModel;
import ru.norrotia.vegan.core.model.comment.CommentResponseModel;
import ru.norrotia.vegan.core.model.comment.CommentSendResponseModel;
import ru.norrotia.vegan.core.rep.MainRepository;

public class FunnCommentActivity extends AppCompatActivity {
    private RecyclerView recyclerView = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private EditText commentEditText = null;
    private ImageView sendButton = null;
    /**
     * The next page to ask for; it counts from 1 and goes back to 1 on every reload.
     */
    private int page = 1;
    /**
     * Set when a load comes from scrolling, so loadData skips the refresh spinner; loadData clears
     * it again.
     */
    private boolean isScrollAdd = false;
    /**
     * True only after the latest page returned at least one item; an empty or failed page ends
     * scroll loading.
     */
    private boolean hasNextPage = false;
    private int lastVisibleItem = 0;
    private int totalItemCount = 0;
    private LinearLayoutManager linearLayoutManager = null;
    private CommentRecyclerAdapter commentRecyclerAdapter = null;
    private MainUserModel mainUserModel = null;
    private int postID = 0;
    /**
     * Allows a scroll-triggered load. loadData clears it and only a non-empty page sets it again,
     * so scrolling cannot ask for more pages while one is pending.
     */
    private boolean canLoad = false;
    /**
     * The latest comments request; a reply to an older one, overtaken by a reload, is dropped.
     */
    private Call<CommentResponseModel> commentsCall = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        /* Получить данные пользователя */
        mainUserModel = Realm.getDefaultInstance().where(MainUserModel.class).findAll().last();

        /* Получить id поста */
        postID = getIntent().getIntExtra("id", 0);

        initToolbar();
        initViews();
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.comment_text));
        toolbar.setTitleTextColor(getResources().getColor(R.color.font_grey));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_left_grey600_24dp));
        setSupportActionBar(toolbar);
    }

    private void initViews(){
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.comment_recycler_view);
        commentRecyclerAdapter = new CommentRecyclerAdapter(this);
        linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setAdapter(commentRecyclerAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);

        commentEditText = (EditText) findViewById(R.id.comment_edit_text);
        sendButton = (ImageView) findViewById(R.id.comment_send_button);

        initListeners();
        // Runs after the listeners are set, so the first reply can already enable scroll paging.
        // Here page is 1 and isScrollAdd is false, so the spinner shows.
        loadData(page);
    }

    private void initListeners(){
        /* При отпускании Input */
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the send action is consumed; returning false for other actions leaves them
                // to the default handling. Empty input shows an error instead of sending.
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    if(commentEditText.getText().length() > 0){
                        sendComment(commentEditText.getText().toString());
                    }else{
                        commentEditText.setError(getResources().getString(R.string.system_min_letters_message));
                    }
                    handled = true;
                }
                return handled;
            }
        });

        /* Кнопка Отправить */
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(commentEditText.getText().length() > 0){
                    sendComment(commentEditText.getText().toString());
                }else{
                    commentEditText.setError(getResources().getString(R.string.system_min_letters_message));
                }
            }
        });

        /* Листенер, который следит, за тем, докрутили ли мы до конца списка */
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // With 25 comments the positions run from 0 to 24, so seeing position 24 means the
                // end is reached, and page 2 is asked for when canLoad allows it.
                if(lastVisibleItem == totalItemCount - 1){
                    if(hasNextPage){
                        // Set even when canLoad blocks the load; it stays set until the next
                        // loadData call, which then skips the spinner.
                        isScrollAdd = true;
                        if(canLoad){
                            ++page;
                            loadData(page);
                        }
                    }
                }
            }
        });

        /* Листенер, который слушает, потянул ли пользователь вниз (обновить данные) */
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing before loading avoids duplicates when page 1 is added again. The new
                // request replaces commentsCall, so a late reply to an older page is ignored.
                commentRecyclerAdapter.clearData();
                page = 1;
                loadData(page);
            }
        });
    }

    private void sendComment(String comment){
        /* Скрыть Keyboard */
        InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(commentEditText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        /* Настроить коммент */
        CommentPostModel commentPostModel = new CommentPostModel();
        commentPostModel.setText(comment);

        /* Настроить сервис Retrofit2 */
        MainRepository mainRepository = new APIConnectionService().createService(MainRepository.class);
        // A new service is built for each send, as for each load.
        Call<CommentSendResponseModel> call = mainRepository.comment(postID, mainUserModel.getUserToken(), commentPostModel);
        call.enqueue(new Callback<CommentSendResponseModel>() {
            @Override
            public void onResponse(Call<CommentSendResponseModel> call, Response<CommentSendResponseModel> response) {
                if(response.isSuccessful()){
                    // A false status keeps the typed text and shows nothing. On success the input
                    // is emptied and the list is reloaded from page 1, so the new comment shows in
                    // the list.
                    if(response.body().isStatus()){
                        commentEditText.setText("");
                        commentEditText.clearFocus();

                        commentRecyclerAdapter.clearData();
                        page = 1;
                        loadData(page);
                    }
                }else{
                    // response.message() is the HTTP status text of the failed reply.
                    Snackbar.make(recyclerView, response.message(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CommentSendResponseModel> call, Throwable t) {
                Snackbar.make(recyclerView, t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void loadData(int page){
        // Both flags drop before the request, so the scroll listener stops asking for pages until
        // this reply arrives.
        canLoad = false;
        hasNextPage = false;
        // Scroll loads keep the list visible without the pull spinner. The flag is consumed here,
        // so the next load starts from a clean state.
        if(!isScrollAdd)swipeRefreshLayout.setRefreshing(true);
        isScrollAdd = false;
        MainRepository mainRepository = new APIConnectionService().createService(MainRepository.class);
        // The parameter page shadows the field; callers pass the field after updating it. Each
        // request asks for 25 comments.
        Call<CommentResponseModel> call = mainRepository.getComments(postID, page, 25, mainUserModel.getUserToken());
        commentsCall = call;
        call.enqueue(new Callback<CommentResponseModel>() {
            @Override
            public void onResponse(Call<CommentResponseModel> call, Response<CommentResponseModel> response) {
                // Returning early leaves the spinner and the flags to the newer request.
                if(call != commentsCall) return;
                if(response.isSuccessful()){
                    if(response.body().isStatus()){
                        swipeRefreshLayout.setRefreshing(false);

                        // Any non-empty page counts as possibly not the last. With 30 comments,
                        // page 1 brings 25 and page 2 brings 5, and both set hasNextPage. Page 3
                        // comes back empty, which leaves canLoad false and stops further scroll
                        // loads.
                        if(response.body().getData().size() > 0){
                            for(int i=0; i<response.body().getData().size(); i++){
                                commentRecyclerAdapter.addData(response.body().getData().get(i));
                            }
                            commentRecyclerAdapter.notifyDataSetChanged();
                            hasNextPage = true;
                            canLoad = true;
                        }else{
                            hasNextPage = false;
                        }
                    }else{
                        hasNextPage = false;
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }else{
                    // An error also ends paging, so the user must pull to refresh to try again
                    // from page 1.
                    hasNextPage = false;
                    swipeRefreshLayout.setRefreshing(false);
                    Snackbar.make(recyclerView, response.message(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<CommentResponseModel> call, Throwable t) {
                if(call != commentsCall) return;
                swipeRefreshLayout.setRefreshing(false);
                hasNextPage = false;
                // For failures such as network or parsing errors, the exception message is shown
                // as it is.
                Snackbar.make(recyclerView, t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's back arrow, set up as the support action bar in initToolbar, arrives
            // as android.R.id.home and closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
