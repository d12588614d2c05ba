/*
 * Shows posts carrying one tag in a two-column staggered grid, loaded from the search service 15
 * per page. The tag comes from the "tagID" extra and also titles the toolbar. onResume fetches the
 * first page only while the grid is empty, and the scroll listener asks for the next page once the
 * last visible item reaches the end. canLoad gates paging: search clears it before each request
 * and sets it only when a non-empty page arrives, so one request runs at a time and paging stops
 * after an empty page or a failure.
 */
package ru.norrotia.vegan.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import io.realm.Realm;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.norrotia.vegan.R;
import ru.norrotia.vegan.core.APIConnectionService;
import ru.norrotia.vegan.core.MainUserModel;
import ru.norrotia.vegan.core.TargetingSearchAdapter;
import ru.norrotia.vegan.core.model.feed.FeedResponseModel;
import ru.norrotia.vegan.core.rep.SearchRepository;

public class TagSearchResultActivity extends AppCompatActivity {
    private RecyclerView recyclerView = null;
    /**
     * Last page requested. The scroll listener increments it before each further request.
     */
    private int page = 1;
    private StaggeredGridLayoutManager gridLayoutManager = null;
    private TargetingSearchAdapter targetingSearchAdapter = null;
    private MainUserModel mainUserModel = null;
    private String tag = null;
    /**
     * True only between a non-empty page arriving and the start of the next request.
     */
    private boolean canLoad = false;
    private TextView noResultTextView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_search);
        // Takes the last stored MainUserModel, whose token is sent with every search.
        mainUserModel = Realm.getDefaultInstance().where(MainUserModel.class).findAll().last();
        tag = getIntent().getStringExtra("tagID");
        initToolbar();
        initViews();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(tag);
        toolbar.setTitleTextColor(getResources().getColor(R.color.font_grey));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_left_grey600_24dp));
        setSupportActionBar(toolbar);
    }

    private void initViews() {
        noResultTextView = (TextView) findViewById(R.id.search_no_result_text_view);
        recyclerView = (RecyclerView) findViewById(R.id.tag_search_recycler_view);
        targetingSearchAdapter = new TargetingSearchAdapter(this);
        // Two columns, laid out top to bottom.
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Items are not moved between columns to close gaps.
        gridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(targetingSearchAdapter);

        // loads the next page once the end of the grid is reached
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final int visibleThreshold = 1;
                // Holds one last-visible position per column. The largest one decides whether the
                // end is reached.
                int[] lastVisibleItemPositions = gridLayoutManager.findLastVisibleItemPositions(null);
                int lastVisibleItem = getLastVisibleItem(lastVisibleItemPositions);
                int totalItemCount = gridLayoutManager.getItemCount();
                // With visibleThreshold 1, this fires once the last item is visible, e.g. 30 items
                // and a largest visible position of 29 gives 30 <= 30.
                if (totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (canLoad) {
                        // page is incremented before the call, so after page 1 the next request is
                        // for page 2.
                        TagSearchResultActivity.this.search(++page);
                    }
                    recyclerView.invalidateItemDecorations();
                }
            }
        });
    }

    /**
     * Returns the largest position in the array, e.g. [7, 9] gives 9. An empty array gives 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxPosition = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxPosition = lastVisibleItemPositions[i];
            } else if (lastVisibleItemPositions[i] > maxPosition) {
                maxPosition = lastVisibleItemPositions[i];
            }
        }
        return maxPosition;
    }

    /**
     * Loads the first page, or retries it, while nothing is shown yet; coming back to a filled grid
     * keeps it as it was.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (targetingSearchAdapter.getItemCount() == 0) {
            search(page);
        }
    }

    /**
     * Sends the tag, page number, page size 15, user token and the device locale's country code.
     * The parameter page shadows the field, so the callback checks the page this request asked
     * for.
     */
    private void search(int page) {
        canLoad = false;
        SearchRepository searchRepository = new APIConnectionService().createService(SearchRepository.class);
        Call<FeedResponseModel> call = searchRepository.search(tag, page, 15, mainUserModel.getUserToken(), Locale.getDefault().getCountry());
        call.enqueue(new Callback<FeedResponseModel>() {
            @Override
            public void onResponse(Call<FeedResponseModel> call, Response<FeedResponseModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {
                        // Each item is appended and the grid is notified once. Paging is
                        // re-enabled only here.
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                targetingSearchAdapter.addData(response.body().getData().get(i));
                            }
                            targetingSearchAdapter.notifyDataSetChanged();
                            canLoad = true;
                        } else {
                            // An empty first page means the tag has no posts, so the no-result
                            // text is shown. An empty later page just leaves canLoad false.
                            if (page == 1) {
                                if (response.body().getData().isEmpty()) {
                                    noResultTextView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<FeedResponseModel> call, Throwable t) {
                // The error goes to a Snackbar. canLoad stays false, so scrolling does not retry.
                Snackbar.make(recyclerView, t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow finishes this activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
