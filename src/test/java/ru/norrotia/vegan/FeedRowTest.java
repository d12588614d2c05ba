/*
 * Drives single rows of the main feed in Robolectric against the test API server and checks what a
 * tap, a double tap and a share do to that row. The static firstRow waits until adapter position 0
 * has a bound holder. The other test classes reuse it to reach post 40 without scrolling. Each
 * test signs in as "Ira" through mainScreen and then acts on views found by their ids in the row's
 * itemView.
 */
package ru.norrotia.vegan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.norrotia.vegan.ui.MainActivity;
import ru.norrotia.vegan.ui.SingleEachPostActivity;

@RunWith(RobolectricTestRunner.class)
public class FeedRowTest extends AppTestBase {

    /** The feed's first row, post 40 (an image post with 12 likes). */
    static RecyclerView.ViewHolder firstRow(MainActivity activity) {
        RecyclerView feed = activity.findViewById(R.id.feed_recycler_view);
        // The holder appears only once the first feed page has arrived and been laid out, so the
        // lookup is repeated until it is non-null.
        await(() -> feed.findViewHolderForAdapterPosition(0) != null);
        return feed.findViewHolderForAdapterPosition(0);
    }

    @Test
    public void theLikeLayoutLikesAndUnlikesAtOnceThenTakesTheServersCount() throws Exception {
        MainActivity activity = mainScreen("Ira");
        RecyclerView.ViewHolder holder = firstRow(activity);
        View row = holder.itemView;
        ImageView icon = row.findViewById(R.id.feed_like_image_view);
        TextView count = row.findViewById(R.id.feed_like_count_text_view);
        assertEquals(R.drawable.like, drawableId(icon));
        assertEquals("12", count.getText().toString());
        // Another account's like raises the server count to 13 before this user taps, so the
        // server's reply can be told apart from the local update.
        likeAsAnotherUser(40);

        row.findViewById(R.id.like_layout).performClick();
        // The icon and count change at once, before any reply: 12 becomes 13 locally, and the
        // server's answer with both likes is 14.
        assertEquals(R.drawable.like_red, drawableId(icon));
        assertEquals("13", count.getText().toString());
        await(() -> "14".equals(count.getText().toString()));

        // the model is liked now, so the same tap unlikes, from the server's count
        row.findViewById(R.id.like_layout).performClick();
        assertEquals(R.drawable.like, drawableId(icon));
        assertEquals("13", count.getText().toString());
        // Rebinding position 0 inside the wait makes the row reread its post model, so the check
        // covers the stored state and not just the views the tap changed.
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(R.id.feed_recycler_view)).getAdapter();
        await(() -> {
            adapter.bindViewHolder(holder, 0);
            return drawableId(icon) == R.drawable.like && "13".equals(count.getText().toString());
        });
    }

    @Test
    public void aDoubleTapOnThePicturesLikesAndTheHeartHidesThoughATextPostIsLikedMeanwhile() {
        MainActivity activity = mainScreen("Ira");
        View row = firstRow(activity).itemView;
        View pictures = row.findViewById(R.id.feed_image_item_linear);
        // Two taps at 0 ms and 100 ms, each released 50 ms after its press, leave a 50 ms gap
        // between them and count as one double tap on the picture area.
        for (long down : new long[] {0, 100}) {
            pictures.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
            pictures.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertEquals(R.drawable.like_red, drawableId(row.findViewById(R.id.feed_like_image_view)));
        assertEquals("13", ((TextView) row.findViewById(R.id.feed_like_count_text_view)).getText().toString());
        View heart = row.findViewById(R.id.feed_image_like_item);
        assertEquals(View.VISIBLE, heart.getVisibility());

        // the fourth row, post 37, is a text post, which has no heart of its own
        RecyclerView feed = activity.findViewById(R.id.feed_recycler_view);
        // Row 3 is built and bound off-screen with its own view type, so its like does not go
        // through the first row's views.
        RecyclerView.ViewHolder text = feed.getAdapter().createViewHolder(feed, feed.getAdapter().getItemViewType(3));
        feed.getAdapter().bindViewHolder(text, 3);
        text.itemView.findViewById(R.id.like_layout).performClick();
        // Three seconds of main-looper time let the heart's timed hide run. Liking the other post
        // in the meantime must not keep the first row's heart on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, heart.getVisibility());
    }

    @Test
    public void shareSendsTheLinkOfThePostThatOpensIt() {
        MainActivity activity = mainScreen("Ira");
        firstRow(activity).itemView.findViewById(R.id.feed_share_image_view).performClick();

        String link = sharedLink(activity);
        assertTrue(link, link.endsWith("/item/40"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // The shared link has to resolve through the manifest's intent filters back to the
        // single-post screen, so a recipient who opens it lands on post 40.
        assertEquals(SingleEachPostActivity.class.getName(),
                activity.getPackageManager().resolveActivity(view, 0).activityInfo.name);
    }
}
