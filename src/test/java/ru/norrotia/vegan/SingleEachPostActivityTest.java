/*
 * Opens the single-post screen by post id and by a view link, then checks what it shows and where
 * its taps lead. The open helper first signs in through mainScreen, which builds a MainActivity
 * whose result is not used. It then builds the post screen from the given intent and waits until
 * the title matches. Post 40 has 12 likes and 30 comments, and post 39 has 30 likes.
 */
package ru.norrotia.vegan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.norrotia.vegan.ui.FunnCommentActivity;
import ru.norrotia.vegan.ui.SingleEachPostActivity;

@RunWith(RobolectricTestRunner.class)
public class SingleEachPostActivityTest extends AppTestBase {

    private static String text(SingleEachPostActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SingleEachPostActivity open(Intent intent, String title) {
        mainScreen("Ira");
        SingleEachPostActivity activity = Robolectric.buildActivity(SingleEachPostActivity.class, intent).setup().get();
        // The title is the last thing this helper waits for, so the post's data has been bound
        // before any assertion runs.
        await(() -> title.equals(text(activity, R.id.post_title_text_view)));
        return activity;
    }

    @Test
    public void byIdItShowsThePostItsFirstCommentsAndLeadsToThemAll() {
        SingleEachPostActivity activity = open(new Intent().putExtra("id", 40), "Green bowl with chickpeas and tahini");

        // The tag view is a group whose visible texts are the post's tags, in server order.
        assertEquals(Arrays.asList("vegan", "lunch", "salad"), visibleTexts(activity.findViewById(R.id.post_tag_text_view)));
        assertEquals("12", text(activity, R.id.single_liked_count_text_view));
        assertEquals(R.drawable.like, drawableId(activity.findViewById(R.id.single_post_like_image_view)));
        // The screen shows only the first 3 comments. The link below them names the total: 30.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.comment_recycler_view)).getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.watch_all_comment_text) + " (30)", text(activity, R.id.watch_all_comm_text_view));

        // Both the link and the comment icon must start the comment screen for post 40.
        for (int opener : new int[] {R.id.watch_all_comm_text_view, R.id.single_post_comment_image_view}) {
            activity.findViewById(opener).performClick();
            Intent comments = shadowOf(activity).getNextStartedActivity();
            assertEquals(FunnCommentActivity.class.getName(), comments.getComponent().getClassName());
            assertEquals(40, comments.getIntExtra("id", 0));
        }

        activity.findViewById(R.id.single_post_share_image_view).performClick();
        // The share link ends in /item/40 and resolves back to this screen through the manifest.
        String link = sharedLink(activity);
        assertTrue(link, link.endsWith("/item/40"));
        assertEquals(SingleEachPostActivity.class.getName(), activity.getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 0).activityInfo.name);
    }

    @Test
    public void byLinkItOpensThePostWhoseIconLikesAndUnlikesIt() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/item/39"));
        // A view intent whose path ends in /item/39 must resolve to this screen before it is
        // opened with it.
        assertEquals(SingleEachPostActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        SingleEachPostActivity activity = open(link, "When the tofu finally gets crispy");
        ImageView icon = activity.findViewById(R.id.single_post_like_image_view);
        assertEquals("30", text(activity, R.id.single_liked_count_text_view));
        // The other account's like makes the server count 31 before the tap, so the server's reply
        // reads 32.
        likeAsAnotherUser(39);

        icon.performClick();
        // The tap turns the icon red and shows 31 at once. The server's reply then replaces it
        // with 32.
        assertEquals(R.drawable.like_red, drawableId(icon));
        assertEquals("31", text(activity, R.id.single_liked_count_text_view));
        await(() -> "32".equals(text(activity, R.id.single_liked_count_text_view)));

        // liked now, so the icon unlikes, counting from the server's 32
        icon.performClick();
        assertEquals(R.drawable.like, drawableId(icon));
        // The unlike counts down from the server's 32 to 31, not from the local 31.
        assertEquals("31", text(activity, R.id.single_liked_count_text_view));
    }
}
