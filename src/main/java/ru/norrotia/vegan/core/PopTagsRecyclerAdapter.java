/*
 * Lists tag strings held in memory and turns each row into a navigation entry. Binding sets the
 * text and a click listener; a click builds a SearchFragment with that tag and swaps it into the
 * container through the fragment manager given at construction. Callers fill the list with addData
 * followed by their own notify, and clearData empties the list and redraws.
 */
package ru.norrotia.vegan.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.norrotia.vegan.R;
import ru.norrotia.vegan.ui.SearchFragment;

/**
 * One row per popular tag. A tap opens SearchFragment for that tag in the search page's container,
 * on the back stack, the same way PopTagsFragment opens a typed query.
 */
public class PopTagsRecyclerAdapter extends RecyclerView.Adapter<PopTagsRecyclerAdapter.TagViewHolder> {

    private List<String> tagList = null;
    private Context context = null;
    /**
     * Must be the manager that owns the main_search_container view, or the replace on click has no
     * container to go into.
     */
    private FragmentManager fragmentManager = null;

    public PopTagsRecyclerAdapter(Context context, FragmentManager fragmentManager, Activity activity) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        tagList = new ArrayList<>();
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_tag_recycler_item, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        // Each bind replaces the row's listener, so a recycled row opens the tag it now shows
        // rather than the one it showed before.
        holder.tagTextView.setText(tagList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchFragment searchFragment = new SearchFragment();
                searchFragment.setSearchTag(tagList.get(position));
                fragmentManager.beginTransaction().replace(R.id.main_search_container, searchFragment)
                        .addToBackStack("SearchFragment").commit();
            }
        });
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    /**
     * Adding does not notify; the caller does.
     */
    public void addData(String tag) {
        tagList.add(tag);
    }

    /**
     * Notifies straight away, so no row is left pointing at a tag that is gone.
     */
    public void clearData() {
        tagList.clear();
        notifyDataSetChanged();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {

        private TextView tagTextView = null;

        TagViewHolder(View itemView) {
            super(itemView);
            tagTextView = (TextView) itemView.findViewById(R.id.pop_tag_text_view);
        }
    }
}
