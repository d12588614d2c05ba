package ru.norrotia.vegan.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.norrotia.vegan.R;

/**
 * The search page: a container that shows PopTagsFragment through this page's own fragment
 * manager, so that PopTagsFragment, its adapter and SearchFragment replace the container's content
 * and pop back to the tags within this page.
 */
public class MainSearchFragment extends Fragment {

    public MainSearchFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored page gets its fragments back from the saved state.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.main_search_container, new PopTagsFragment()).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_search, container, false);
    }
}
