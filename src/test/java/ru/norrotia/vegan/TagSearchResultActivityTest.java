/*
 * Follows a tag from a feed row into the tag results screen, which lists posts in a two-column
 * staggered grid, and then from a cell to its post. The expected count comes from
 * MainActivityTest.searchCount, which reads one page of 15. A second test opens the screen for a
 * tag that no post carries.
 */
package ru.norrotia.vegan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.norrotia.vegan.ui.MainActivity;
import ru.norrotia.vegan.ui.SingleEachPostActivity;
import ru.norrotia.vegan.ui.TagSearchResultActivity;

@RunWith(RobolectricTestRunner.class)
public class TagSearchResultActivityTest extends AppTestBase {

    @Test
    public void aTappedTagShowsItsPostsInTwoColumnsAndACellOpensThePost() throws Exception {
        MainActivity activity = mainScreen("Ira");
        // The first row's tag group holds one child view per tag. Its first child is "vegan",
        // which the intent carries as tagID.
        ViewGroup tags = FeedRowTest.firstRow(activity).itemView.findViewById(R.id.feed_tag_text_view);
        tags.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("vegan", intent.getStringExtra("tagID"));

        ActivityController<TagSearchResultActivity> screen = Robolectric.buildActivity(TagSearchResultActivity.class, intent).setup();
        TagSearchResultActivity results = screen.get();
        RecyclerView grid = results.findViewById(R.id.tag_search_recycler_view);
        int expected = MainActivityTest.searchCount("vegan");
        // Waiting for a bound holder at position 0 as well as the count means that the cell can be
        // clicked afterwards.
        await(() -> grid.getAdapter().getItemCount() == expected && grid.findViewHolderForAdapterPosition(0) != null);
        // coming back to the screen keeps the posts it shows, once each
        screen.pause().resume();
        awaitReplies();
        assertEquals(expected, grid.getAdapter().getItemCount());
        // The grid uses 2 columns.
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(results).getNextStartedActivity();
        assertEquals(SingleEachPostActivity.class.getName(), open.getComponent().getClassName());
        // The first cell is post 40, opened by id on the single-post screen.
        assertEquals(40, open.getIntExtra("id", 0));
    }

    @Test
    public void aTagWithoutPostsSaysNothingWasFound() {
        mainScreen("Ira");
        Intent intent = new Intent().putExtra("tagID", "nothing-carries-this");
        TagSearchResultActivity results = Robolectric.buildActivity(TagSearchResultActivity.class, intent).setup().get();
        // An unknown tag leaves the grid empty and shows the no-result text.
        await(() -> results.findViewById(R.id.search_no_result_text_view).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) results.findViewById(R.id.tag_search_recycler_view)).getAdapter().getItemCount());
    }
}
