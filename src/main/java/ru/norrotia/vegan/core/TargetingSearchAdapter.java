/*
 * Holds search-result posts in memory and renders each one as a grid cell. On every bind the
 * post's type decides whether the cell shows a picture or a title. A click starts the single-post
 * screen with the post id as the "id" extra. Callers append with addData and then notify; there is
 * no clear, so the list only grows.
 */
package ru.norrotia.vegan.core;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import ru.norrotia.vegan.R;
import ru.norrotia.vegan.core.model.feed.FeedResponseDataModel;
import ru.norrotia.vegan.ui.SingleEachPostActivity;

/**
 * Grid cells for the tag results: the post's picture for image and gif posts, its title for the
 * rest. A tap opens the post in SingleEachPostActivity.
 */
public class TargetingSearchAdapter extends RecyclerView.Adapter<TargetingSearchAdapter.CellViewHolder> {

    private List<FeedResponseDataModel> postList = null;
    private Context context = null;

    public TargetingSearchAdapter(Context context) {
        this.context = context;
        postList = new ArrayList<>();
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.targeting_search_item, parent, false);
        return new CellViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CellViewHolder holder, final int position) {
        final FeedResponseDataModel post = postList.get(position);
        // Calling equals on the literal keeps a null type from throwing. For example, a type of
        // "video" or null gives false, so the cell shows the title.
        boolean hasPicture = "image".equals(post.getType()) || "gif".equals(post.getType());
        // Both visibilities are set on every bind because cells are recycled. A picture cell
        // reused for a text post must hide the image and show the title again.
        holder.imageView.setVisibility(hasPicture ? View.VISIBLE : View.GONE);
        holder.titleTextView.setVisibility(hasPicture ? View.GONE : View.VISIBLE);
        if (hasPicture) {
            Glide.with(context).load(post.getFileUrl()).into(holder.imageView);
        } else {
            holder.titleTextView.setText(post.getTitle());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SingleEachPostActivity.class);
                // The id travels as an int extra under the key "id", and the receiving activity
                // must read it under that key.
                intent.putExtra("id", post.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    /**
     * Adding does not notify; the caller does.
     */
    public void addData(FeedResponseDataModel feedResponseDataModel) {
        postList.add(feedResponseDataModel);
    }

    static class CellViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView = null;
        private TextView titleTextView = null;

        CellViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.targeting_image_view);
            titleTextView = (TextView) itemView.findViewById(R.id.targeting_title_text_view);
        }
    }
}
