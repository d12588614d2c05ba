/*
 * Feeds a RecyclerView from an in-memory list of comment models. Callers append with addData and
 * then notify; onBindViewHolder reads the row's model by position and fills the holder's four
 * views; clearData empties the list and redraws at once. The context passed to the constructor is
 * used both to inflate rows and as the context for Glide's avatar requests.
 */
package ru.norrotia.vegan.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.curioustechizen.ago.RelativeTimeTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import ru.norrotia.vegan.R;
import ru.norrotia.vegan.core.model.comment.CommentResponseDataModel;

/**
 * One row per comment: the author's avatar and name, the text and how long ago it was written.
 */
public class CommentRecyclerAdapter extends RecyclerView.Adapter<CommentRecyclerAdapter.CommentViewHolder> {

    /**
     * Created empty in the constructor. Row order is the order addData was called in, and adapter
     * positions index straight into it.
     */
    private List<CommentResponseDataModel> commentList = null;
    private Context context = null;

    public CommentRecyclerAdapter(Context context) {
        this.context = context;
        commentList = new ArrayList<>();
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row itself. The parent is
        // still passed so the row's layout params resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.comment_recycler_item, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        CommentResponseDataModel comment = commentList.get(position);
        // Glide loads the avatar asynchronously into the recycled view, replacing any request left
        // on that view from the comment it showed before.
        Glide.with(context).load(comment.getUserpicUrl()).into(holder.avatarImageView);
        holder.authorTextView.setText(comment.getFullName());
        holder.textTextView.setText(comment.getText());
        // the timestamp comes in seconds
        holder.timeTextView.setReferenceTime(comment.getCreatedAtTimestamp() * 1000L);
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * Adding does not notify; the caller does.
     */
    public void addData(CommentResponseDataModel commentResponseDataModel) {
        commentList.add(commentResponseDataModel);
    }

    /**
     * Clearing notifies right away, so the list never shows rows whose data has been removed.
     */
    public void clearData() {
        commentList.clear();
        notifyDataSetChanged();
    }

    /**
     * Looks up the four row views once per inflated row, so binding a recycled row only has to set
     * values.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView avatarImageView = null;
        private TextView authorTextView = null;
        private TextView textTextView = null;
        private RelativeTimeTextView timeTextView = null;

        CommentViewHolder(View itemView) {
            super(itemView);
            avatarImageView = (CircleImageView) itemView.findViewById(R.id.comment_avatar_image_view);
            authorTextView = (TextView) itemView.findViewById(R.id.comment_author_text_view);
            textTextView = (TextView) itemView.findViewById(R.id.comment_text_view);
            timeTextView = (RelativeTimeTextView) itemView.findViewById(R.id.comment_time_text_view);
        }
    }
}
