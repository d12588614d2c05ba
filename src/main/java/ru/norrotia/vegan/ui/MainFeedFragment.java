/*
 * Loads the feed page by page through MainRepository, sending the stored user's token and the
 * device's country. Each page's posts are appended to one adapter that lives as long as the
 * fragment. A scroll listener asks for the next page when the last row becomes visible. Two flags,
 * set by loadFeed and its callback, gate that request, and paging stops after an empty, refused or
 * failed page.
 */
package ru.norrotia.vegan.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.realm.Realm;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.norrotia.vegan.R;
import ru.norrotia.vegan.core.APIConnectionService;
import ru.norrotia.vegan.core.MainFeedRecyclerAdapter;
import ru.norrotia.vegan.core.MainUserModel;
import ru.norrotia.vegan.core.model.feed.FeedResponseModel;
import ru.norrotia.vegan.core.rep.MainRepository;

/**
 * The feed page: every post, newest first, 15 per page, the next page appended when the list is
 * scrolled to its end.
 */
public class MainFeedFragment extends Fragment {

    /**
     * Taken once in onCreate as the last stored user; its token goes with every feed request.
     */
    private MainUserModel mainUserModel = null;
    private RecyclerView recyclerView = null;
    private MainFeedRecyclerAdapter mainFeedRecyclerAdapter = null;
    private LinearLayoutManager linearLayoutManager = null;
    /**
     * The page number the last request asked for. It starts at 1 and rises by one with each
     * scroll-triggered load.
     */
    private int page = 1;
    private boolean hasNextPage = false;
    /**
     * hasNextPage turns false once a page comes back empty, refused or failed. canLoad is true
     * only between a successful page and the next request.
     */
    private boolean canLoad = false;
    private int lastVisibleItem = 0;
    private int totalItemCount = 0;

    public MainFeedFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // last() needs at least one stored user, and the launcher opens the main screen only after
        // one has been stored.
        mainUserModel = Realm.getDefaultInstance().where(MainUserModel.class).findAll().last();
        mainFeedRecyclerAdapter = new MainFeedRecyclerAdapter(getContext(), mainUserModel, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feed, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.feed_recycler_view);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mainFeedRecyclerAdapter);

        // The pager may destroy this view and create it again; the adapter outlives it, so the
        // feed starts over from page 1.
        mainFeedRecyclerAdapter.clearData();
        page = 1;

        // Runs on every scroll step, so the flags are what keep repeated calls at the bottom from
        // stacking requests.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // For example, with 15 rows loaded at positions 0 to 14, this fires when row 14
                // becomes the last visible one.
                if (lastVisibleItem == totalItemCount - 1) {
                    if (hasNextPage && canLoad) {
                        // The page number is raised before the request is sent. A failed page is
                        // not retried, because hasNextPage turns false.
                        page++;
                        loadFeed(page);
                    }
                }
            }
        });

        loadFeed(page);

        return rootView;
    }

    private void loadFeed(int page) {
        // Both flags stay false until a non-empty page arrives, so scrolling cannot start another
        // request meanwhile.
        canLoad = false;
        hasNextPage = false;

        MainRepository service = new APIConnectionService().createService(MainRepository.class);
        // The page size is fixed at 15. The country code comes from the default locale, for
        // example "RU" for ru_RU.
        Call<FeedResponseModel> call = service.getFeed(page, 15, mainUserModel.getUserToken(), Locale.getDefault().getCountry(), null);
        call.enqueue(new Callback<FeedResponseModel>() {
            @Override
            public void onResponse(Call<FeedResponseModel> call, Response<FeedResponseModel> response) {
                // An empty data list counts as the end of the feed: nothing is added and
                // hasNextPage stays false.
                if (response.isSuccessful() && response.body().isStatus() && response.body().getData().size() > 0) {
                    for (int i = 0; i < response.body().getData().size(); i++) {
                        mainFeedRecyclerAdapter.addData(response.body().getData().get(i));
                    }
                    // One notify follows the whole page, because addData itself does not notify.
                    mainFeedRecyclerAdapter.notifyDataSetChanged();

                    hasNextPage = true;
                    canLoad = true;
                } else {
                    // canLoad stays false as loadFeed set it, so this view requests no further
                    // page.
                    hasNextPage = false;
                }
            }

            @Override
            public void onFailure(Call<FeedResponseModel> call, Throwable t) {
                // A transport failure ends paging as well, and the Snackbar shows the exception's
                // message.
                hasNextPage = false;
                Snackbar.make(recyclerView, t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
