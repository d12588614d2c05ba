/*
 * Covers the three pages of the main screen's ViewPager: the feed at index 0, search with its
 * popular tags at index 1 and the profile at index 2. Expected counts are taken straight from the
 * API through Retrofit-style services made by APIConnectionService and compared with the adapter
 * sizes on screen. count returns -1 when the given RecyclerView is not in the current layout,
 * which tells whether the search results or the tag list are showing. The last two tests restart
 * the server so that the stored token becomes unknown.
 */
package ru.norrotia.vegan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import io.realm.Realm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ru.norrotia.vegan.core.APIConnectionService;
import ru.norrotia.vegan.core.MainUserModel;
import ru.norrotia.vegan.core.rep.MainRepository;
import ru.norrotia.vegan.core.rep.SearchRepository;
import ru.norrotia.vegan.ui.LoginStartActivity;
import ru.norrotia.vegan.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    /**
     * Asks for page 1 with 15 results, so the count it returns never exceeds 15 and matches a
     * single page on screen.
     */
    static int searchCount(String term) throws Exception {
        return new APIConnectionService().createService(SearchRepository.class)
                .search(term, 1, 15, currentUser().getUserToken(), null).execute().body().getData().size();
    }

    private static MainUserModel currentUser() {
        // The newest stored MainUserModel is treated as the signed-in user.
        return Realm.getDefaultInstance().where(MainUserModel.class).findAll().last();
    }

    private static int count(MainActivity activity, int recyclerViewId) {
        RecyclerView recyclerView = activity.findViewById(recyclerViewId);
        return recyclerView == null ? -1 : recyclerView.getAdapter().getItemCount();
    }

    private static ActivityController<MainActivity> searchPage() {
        // Signs in as "Ira" and returns the controller so that tests can pause, resume or recreate
        // the activity.
        ActivityController<MainActivity> screen = mainScreenController("Ira");
        ((ViewPager) screen.get().findViewById(R.id.main_view_pager)).setCurrentItem(1);
        // The search page is ready once its tag list has at least one row.
        await(() -> count(screen.get(), R.id.popular_tags_recycler_view) > 0);
        return screen;
    }

    private static void search(EditText field, String query) {
        field.setText(query);
        // Runs the field's search action as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void feedShowsTheFirstPageBindsEveryRowTypeAndPagesToTheLastPost() {
        MainActivity activity = mainScreen("Ira");
        RecyclerView feed = activity.findViewById(R.id.feed_recycler_view);
        RecyclerView.Adapter adapter = feed.getAdapter();
        // The first feed page holds 15 posts.
        await(() -> adapter.getItemCount() == 15);
        assertTrue(visibleTexts(feed).contains("Green bowl with chickpeas and tahini"));

        // unknown (0), image, gif, video, ad and text rows all bind; the ad row stays empty
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every position is given a new holder of its own view type, so each type is bound at
            // least once, including rows outside the laid-out area.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            types.add(holder.getItemViewType());
        }
        // The six types 0 to 5 must all turn up within the first page.
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2, 3, 4, 5)), types);

        // a page may end with an ad or unknown row; its end still loads the next page
        while (adapter.getItemCount() < 40) {
            int shown = adapter.getItemCount();
            feed.scrollToPosition(shown - 1);
            await(() -> adapter.getItemCount() > shown);
        }
        assertEquals(40, adapter.getItemCount());
    }

    @Test
    public void aPopularTagOpensItsSearchResults() throws Exception {
        ActivityController<MainActivity> screen = searchPage();
        MainActivity activity = screen.get();
        RecyclerView tags = activity.findViewById(R.id.popular_tags_recycler_view);
        List<String> popular = new APIConnectionService().createService(SearchRepository.class)
                .getPopularTags(null).execute().body().getData();
        // The first visible tag must be the first one the server returns.
        assertEquals(popular.get(0), visibleTexts(tags).get(0));

        // coming back to the main screen loads the tags again, in place of the old list
        boolean[] reloaded = {false};
        tags.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        // On resume the tags are fetched again. The size check after the change notice shows that
        // the old list was replaced rather than added to.
        screen.pause().resume();
        await(() -> reloaded[0]);
        assertEquals(popular.size(), tags.getAdapter().getItemCount());

        tags.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a tag starts a search for it, fills the field with the tag and shows as many
        // results as the API's first page.
        int expected = searchCount(popular.get(0));
        await(() -> count(activity, R.id.search_recycler_view) == expected);
        assertEquals(popular.get(0), ((EditText) activity.findViewById(R.id.search_edit_text)).getText().toString());

        // a screen that the system recreates shows the same tag's results again
        screen.recreate();
        await(() -> count(screen.get(), R.id.search_recycler_view) == expected);
    }

    @Test
    public void typedSearchNeedsThreeLettersShowsMatchesAndSaysWhenNothingMatches() throws Exception {
        MainActivity activity = searchPage().get();
        EditText field = activity.findViewById(R.id.search_edit_text);

        // Two letters are one short of the three a search needs, so only the field's error
        // appears.
        search(field, "ab");
        assertEquals(activity.getString(R.string.min_letters_3_message), String.valueOf(field.getError()));

        search(field, "soup");
        int soup = searchCount("soup");
        await(() -> count(activity, R.id.search_recycler_view) == soup);

        // a second query typed on the results screen replaces the first one's posts
        search(field, "avocado");
        int avocado = searchCount("avocado");
        // The result count must match the second query's own count, so the first query's posts are
        // gone.
        await(() -> count(activity, R.id.search_recycler_view) == avocado);
        assertTrue(visibleTexts(activity.findViewById(R.id.search_recycler_view)).contains("Avocado toast, the eternal classic"));

        // the field's right drawable clears it and goes back to the tags
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getRight() - 1, 1, 0));
        await(() -> count(activity, R.id.search_recycler_view) == -1 && count(activity, R.id.popular_tags_recycler_view) > 0);
        assertEquals("", field.getText().toString());

        search(field, "zzzz");
        await(() -> activity.findViewById(R.id.search_recycler_view) != null
                && activity.findViewById(R.id.search_no_result_text_view).getVisibility() == View.VISIBLE);
        // A query with no match keeps an empty result list and shows the no-result text.
        assertEquals(0, count(activity, R.id.search_recycler_view));
    }

    @Test
    public void profileShowsTheServersNameAndOnceShownTheLikedPosts() throws Exception {
        MainActivity activity = mainScreen("Ira");
        MainUserModel user = currentUser();
        MainRepository repository = new APIConnectionService().createService(MainRepository.class);
        // Two likes are set directly on the server, so the profile must show 2 liked posts.
        repository.like(40, user.getUserToken()).execute();
        repository.like(38, user.getUserToken()).execute();
        // Only the local Realm copy is renamed, so the profile showing "Ira" proves that the name
        // comes from the server.
        user.setFullName("Stored name");

        ViewPager pager = activity.findViewById(R.id.main_view_pager);
        pager.setCurrentItem(2);
        await(() -> count(activity, R.id.profile_liked_post_recycler_view) == 2);
        await(() -> "Ira".equals(((TextView) activity.findViewById(R.id.profile_name_text_view)).getText().toString()));

        // shown again, the page loads the liked posts afresh, each once
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        awaitReplies();
        // After leaving and returning, the list is reloaded and still has 2 rows, not 4.
        assertEquals(2, count(activity, R.id.profile_liked_post_recycler_view));
    }

    @Test
    public void anUnauthorizedProfileSignsTheUserOut() throws Exception {
        MainActivity activity = mainScreen("Ira");
        // a new server knows no user, so the stored token is unknown to it
        stopServer();
        startServer();

        ((ViewPager) activity.findViewById(R.id.main_view_pager)).setCurrentItem(2);
        // Showing the profile triggers the unauthorized reply, which starts the sign-in screen.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginStartActivity.class.getName(), next.getComponent().getClassName());
        // The default here is true, so the assertion passes only if the flag was actually written
        // as false.
        assertFalse(activity.getSharedPreferences("ru.norrotia.vegan.PREFERENCE_KEY", Context.MODE_PRIVATE)
                .getBoolean("USER_LOGINNED", true));
    }

    @Test
    public void anUnauthorizedReplyToAClosedScreenIsLeftAlone() throws Exception {
        ActivityController<MainActivity> screen = mainScreenController("Ira");
        stopServer();
        startServer();

        ((ViewPager) screen.get().findViewById(R.id.main_view_pager)).setCurrentItem(2);
        // The screen is destroyed while the profile request is still pending. The test passes as
        // long as the late unauthorized reply throws nothing.
        screen.pause().stop().destroy();
        awaitReplies();
    }
}
