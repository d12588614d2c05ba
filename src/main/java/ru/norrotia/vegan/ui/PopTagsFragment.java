/*
 * Shows a list of popular tags fetched from the server for the device's country, and makes the
 * activity's search field open a search. Each time the fragment resumes, loadList asks
 * SearchRepository for the tags and, when the reply's status is true, refills
 * PopTagsRecyclerAdapter with them. The editor action listener set in onCreateView sits on a view
 * owned by the activity. Pressing the keyboard's search key puts a SearchFragment carrying the
 * typed text into main_search_container and records the change on the back stack.
 */
package ru.norrotia.vegan.ui;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.norrotia.vegan.R;
import ru.norrotia.vegan.core.APIConnectionService;
import ru.norrotia.vegan.core.PopTagsRecyclerAdapter;
import ru.norrotia.vegan.core.model.search.PopularTagsResponseModel;
import ru.norrotia.vegan.core.rep.SearchRepository;

public class PopTagsFragment extends Fragment {

    private RecyclerView popularTagsRecyclerView = null;
    private PopTagsRecyclerAdapter popTagsRecyclerAdapter = null;
    /**
     * This field belongs to the activity's layout, not to this fragment's view, so the fragment
     * shares it with SearchFragment.
     */
    private EditText searchEditText = null;

    public PopTagsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popular_tags, container,
                false);

        popularTagsRecyclerView = (RecyclerView) rootView.findViewById(R.id.popular_tags_recycler_view);
        popularTagsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        popTagsRecyclerAdapter = new PopTagsRecyclerAdapter(getContext(), getFragmentManager(), getActivity());
        popularTagsRecyclerView.setAdapter(popTagsRecyclerAdapter);

        // The lookup goes through the activity's view tree, so the activity must already have its
        // content view set when the view is created, or the next line fails on a null field.
        searchEditText = (EditText) getActivity().findViewById(R.id.search_edit_text);

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action is handled; other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    searchEditText.setError(null);
                    // Text of two characters or fewer, such as "ab", shows the three-letter error;
                    // "abc" opens the search.
                    if (v.length() > 2) {
                        SearchFragment searchFragment = new SearchFragment();
                        searchFragment.setSearchTag(searchEditText.getText().toString());
                        // Whatever is in main_search_container is replaced and the change goes on
                        // the back stack, so Back returns to the previous content.
                        getFragmentManager().beginTransaction().replace(R.id.main_search_container, searchFragment)
                                .addToBackStack("SearchFragment").commit();

                    } else {
                        searchEditText.setError(getResources().getString(R.string.min_letters_3_message));
                    }
                    // The search action counts as consumed in both branches, whether it opened a
                    // search or showed the error.
                    handled = true;
                }
                return handled;
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView refreshes the tags each time the fragment comes
        // back to the foreground, for example after Back from a search.
        loadList();
    }

    private void loadList() {
        SearchRepository service =
                new APIConnectionService().createService(SearchRepository.class);
        // Tags are requested for the country code of the default locale, for example "RU" for the
        // locale ru_RU.
        Call<PopularTagsResponseModel> call = service.getPopularTags(Locale.getDefault().getCountry());
        call.enqueue(new Callback<PopularTagsResponseModel>() {
            @Override
            public void onResponse(Call<PopularTagsResponseModel> call, Response<PopularTagsResponseModel> response) {
                // A non-2xx reply shows its HTTP reason phrase. A 2xx reply whose body status is
                // false changes nothing and leaves the current list on screen.
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {
                        // The newest reply replaces the list, which onResume reloads each time.
                        popTagsRecyclerAdapter.clearData();
                        if (response.body().getData().size() > 0) {
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                popTagsRecyclerAdapter
                                        .addData(response.body().getData().get(i));
                                popTagsRecyclerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    Snackbar.make(popularTagsRecyclerView, response.message(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<PopularTagsResponseModel> call, Throwable t) {
                // Network or parsing failures show the exception's message.
                Snackbar.make(popularTagsRecyclerView, t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
