/*
 * Runs a post search and shows the results in a paged list, using the search field that belongs to
 * the activity. A tag given through setSearchTag, for example by the popular tags list, is
 * searched as soon as the view exists. After that, the keyboard's search key searches the field's
 * own text instead. search sends the query with the stored user token and the country, appends
 * each non-empty page to MainFeedRecyclerAdapter, and sets hasNextPage and canLoad. The scroll
 * listener uses these flags to ask for the next page when the last row shows. A tap on the field's
 * right drawable clears it and pops the back stack.
 */
package ru.norrotia.vegan.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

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
import ru.norrotia.vegan.core.rep.SearchRepository;

public class SearchFragment extends Fragment {

    private MainUserModel mainUserModel = null;
    private EditText searchEditText = null;
    private RecyclerView recyclerView = null;
    private MainFeedRecyclerAdapter mainFeedRecyclerAdapter = null;
    private int page = 1;
    private boolean hasNextPage = false;
    private int lastVisibleItem = 0;
    private int totalItemCount = 0;
    private LinearLayoutManager linearLayoutManager = null;
    private TextView noResultTextView = null;
    /**
     * Non-empty while the opening tag drives the search. It becomes "" once the user searches
     * typed text, which switches search to the field's contents.
     */
    private String searchTag = null;
    /**
     * Cleared when a request starts and set only after a non-empty page, so scrolling cannot start
     * a second request while one is pending.
     */
    private boolean canLoad = false;


    public SearchFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment that the system recreates gets its tag back from the saved state.
        if (savedInstanceState != null) {
            searchTag = savedInstanceState.getString("searchTag");
        }
        // The last stored user record provides the token sent with every search.
        mainUserModel = Realm.getDefaultInstance().where(MainUserModel.class).findAll().last();
        mainFeedRecyclerAdapter = new MainFeedRecyclerAdapter(getContext(), mainUserModel, getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_search, container,
                false);

        // The field belongs to the activity, so the listeners that initListeners sets replace any
        // listeners another fragment put on the same field.
        searchEditText = (EditText) getActivity().findViewById(R.id.search_edit_text);
        noResultTextView = (TextView) rootView.findViewById(R.id.search_no_result_text_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.search_recycler_view);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mainFeedRecyclerAdapter);

        initListeners();

        // searchTag must be set before this point, through setSearchTag or saved state. An empty
        // tag leaves the list empty until the user searches.
        if (!searchTag.isEmpty()) {
            search(page);
            // The field shows the opening tag, so pressing search again without editing searches
            // the same text, now through the typed-query path.
            searchEditText.setText(searchTag);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once the user has typed a query the saved tag is "", so a recreated fragment starts with
        // an empty list.
        outState.putString("searchTag", searchTag);
    }

    @Override
    public void onStart() {
        super.onStart();
        searchEditText.clearFocus();
    }

    private void initListeners() {
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // GONE hides any earlier no-result message before the new search starts.
                    noResultTextView.setVisibility(View.GONE);
                    searchEditText.setError(null);
                    // Queries shorter than three characters show an error instead of searching. A
                    // typed query replaces the tag and the list, from the first page.
                    if (v.length() > 2) {
                        searchTag = "";
                        page = 1;
                        mainFeedRecyclerAdapter.clearData();
                        search(page);
                    } else {
                        searchEditText.setError(getResources().getString(R.string.min_letters_3_message));
                    }
                    handled = true;
                }
                return handled;
            }
        });


        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // For example, with 25 results page 2 is requested once position 24 shows. canLoad
                // stays false until that reply arrives, so further scroll steps request nothing.
                if (lastVisibleItem == totalItemCount - 1) {
                    if (hasNextPage && canLoad) {
                        page++;
                        search(page);
                    }
                }
            }
        });

        // A tap on the right compound drawable clears the query and goes back
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean result = false;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables() is the right drawable, so one must be set.
                    // For example, with a width of 1000 and a drawable 48 wide, taps at x 952 or
                    // more within the field count.
                    if (event.getX() >= (searchEditText.getWidth() - searchEditText.getCompoundDrawables()[2].getBounds().width())) {
                        searchEditText.setText("");
                        // The back stack is popped only when it holds an entry; otherwise the tap
                        // just clears the field.
                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() >= 1) {
                            getFragmentManager().popBackStack();
                        }
                        // Only a release inside the drawable's strip counts as consumed; every
                        // other touch returns false and keeps the field's own handling.
                        result = true;
                    }
                }

                return result;
            }
        });
    }

    private void search(final int page) {

        // Both flags drop before the request so the scroll listener waits for this reply.
        canLoad = false;
        hasNextPage = false;

        SearchRepository service =
                new APIConnectionService().createService(SearchRepository.class);

        Call<FeedResponseModel> call;
        // The tag that the fragment was opened with is searched with 15 per page. Once a query is
        // typed here, the field's text is searched with 25 per page.
        if (!searchTag.isEmpty()) {
            call = service.search(searchTag, page, 15, mainUserModel.getUserToken(), Locale.getDefault().getCountry());
        } else {
            call = service.search(searchEditText.getText().toString(), page, 25, mainUserModel.getUserToken(), Locale.getDefault().getCountry());
        }

        call.enqueue(new Callback<FeedResponseModel>() {
            @Override
            public void onResponse(Call<FeedResponseModel> call, Response<FeedResponseModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {
                        // Results are appended without clearing, so the code that starts a new
                        // search empties the adapter first, as the editor listener does.
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                mainFeedRecyclerAdapter
                                        .addData(response.body().getData().get(i));
                            }
                            mainFeedRecyclerAdapter.notifyDataSetChanged();

                            hasNextPage = true;
                            canLoad = true;
                        } else {
                            // The no-result message shows only when the first page is empty; an
                            // empty later page just ends paging.
                            if (page == 1 && response.body().getData().isEmpty()) {
                                noResultTextView.setVisibility(View.VISIBLE);
                            }
                            hasNextPage = false;
                        }
                    } else {
                        hasNextPage = false;
                    }
                } else {
                    // A non-2xx reply only stops paging and shows nothing to the user.
                    hasNextPage = false;
                }
            }

            @Override
            public void onFailure(Call<FeedResponseModel> call, Throwable t) {
                hasNextPage = false;
                // Network or parsing failures stop paging and show the exception's message.
                Snackbar.make(recyclerView, t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * This must be called before the fragment's view is created, because onCreateView and search
     * read the tag. A recreated fragment restores it in onCreate.
     */
    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }
}
