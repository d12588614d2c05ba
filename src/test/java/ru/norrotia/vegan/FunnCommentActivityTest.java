/*
 * Opens the comment screen of post 40 the way a user does, by tapping the comment area of the
 * first feed row, and checks paging, pull-to-refresh and sending. openedFromTheFeed takes the
 * intent the feed started, checks that it carries id 40 and builds the activity from it.
 * firstRowTexts returns null while position 0 has no holder, so wait conditions test for null
 * before reading it.
 */
package ru.norrotia.vegan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.norrotia.vegan.core.APIConnectionService;
import ru.norrotia.vegan.core.model.comment.CommentPostModel;
import ru.norrotia.vegan.core.rep.MainRepository;
import ru.norrotia.vegan.ui.FunnCommentActivity;
import ru.norrotia.vegan.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FunnCommentActivityTest extends AppTestBase {

    /** The comments of post 40 (30 of them), opened from its feed row. */
    private static FunnCommentActivity openedFromTheFeed() {
        MainActivity activity = mainScreen("Ira");
        FeedRowTest.firstRow(activity).itemView.findViewById(R.id.feed_comment_layout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(40, intent.getIntExtra("id", 0));
        // setup() runs create, start and resume, so the first page request is already sent when
        // the activity is returned.
        return Robolectric.buildActivity(FunnCommentActivity.class, intent).setup().get();
    }

    private static List<String> firstRowTexts(RecyclerView list) {
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        return first == null ? null : visibleTexts(first.itemView);
    }

    @Test
    public void listsTwentyFiveAPagePagesAtTheEndAndAPullReloadsFromTheFirstPage() throws Exception {
        FunnCommentActivity activity = openedFromTheFeed();
        RecyclerView list = activity.findViewById(R.id.comment_recycler_view);
        // Pages hold 25 comments: the first load gives 25 of the 30.
        await(() -> list.getAdapter().getItemCount() == 25);
        // Scrolling to position 24, the last of the first page, triggers the next page, and the
        // remaining 5 bring the count to 30.
        list.scrollToPosition(24);
        await(() -> list.getAdapter().getItemCount() == 30);

        CommentPostModel comment = new CommentPostModel();
        comment.setText("Fresh from another user");
        // The comment is posted straight to the API with another user's token, so only a reload
        // can bring it onto this screen.
        new APIConnectionService().createService(MainRepository.class).comment(40, anotherUsersToken(), comment).execute();

        SwipeRefreshLayout swipeRefreshLayout = activity.findViewById(R.id.swipe_refresh_layout);
        // The listener is read by reflection from the private field mListener and called directly,
        // which has the same effect as a pull-down gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
        list.scrollToPosition(0);
        // The new comment is expected as the first row after the refresh, so the reload has to
        // start again from page one.
        await(() -> firstRowTexts(list) != null && firstRowTexts(list).contains("Fresh from another user"));
    }

    @Test
    public void anEmptyCommentIsRefusedAndASentOneShowsAfterTheReload() {
        FunnCommentActivity activity = openedFromTheFeed();
        RecyclerView list = activity.findViewById(R.id.comment_recycler_view);
        await(() -> list.getAdapter().getItemCount() == 25);
        EditText field = activity.findViewById(R.id.comment_edit_text);

        // The send action on an empty field must put the minimum-letters error on the field rather
        // than send anything.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(activity.getString(R.string.system_min_letters_message), String.valueOf(field.getError()));

        field.setText("Lovely bowl");
        activity.findViewById(R.id.comment_send_button).performClick();
        await(() -> firstRowTexts(list) != null && firstRowTexts(list).contains("Lovely bowl"));
        // The first visible text of the new row is the author's name, which here is the signed-in
        // user.
        assertEquals("Ira", firstRowTexts(list).get(0));
        // The field is cleared after a successful send.
        assertEquals("", field.getText().toString());
    }
}
