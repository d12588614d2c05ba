/*
 * Shows the signed-in user's avatar and name above a paged list of posts the user liked. The user
 * is the last MainUserModel in the default Realm, and its token goes with both requests.
 * onCreateView fills the header from that stored record, and loadProfileData then refreshes it
 * from the server. Liked posts arrive in pages of 15 through loadLikedPost: setUserVisibleHint
 * starts them at page 1, and the scroll listener asks for the following pages. The flags canLoad
 * and hasNextPage are shared by the listener and the callbacks, and they allow one next-page
 * request at a time. An "Unauthorized" reply to either request logs the user out and opens the
 * login screen.
 */
package ru.norrotia.vegan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import io.realm.Realm;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.norrotia.vegan.R;
import ru.norrotia.vegan.core.APIConnectionService;
import ru.norrotia.vegan.core.MainFeedRecyclerAdapter;
import ru.norrotia.vegan.core.MainUserModel;
import ru.norrotia.vegan.core.model.feed.FeedResponseModel;
import ru.norrotia.vegan.core.model.login.LoginResponseModel;
import ru.norrotia.vegan.core.rep.AutorizeRepository;
import ru.norrotia.vegan.core.rep.MainRepository;

public class ProfileFragment extends Fragment {

    private MainUserModel mainUserModel = null;
    private ImageView avatarImageView = null;
    private TextView fullNameTextView = null;
    private RecyclerView recyclerView = null;
    /**
     * Number of the page last requested, counted from 1.
     */
    private int page = 1;
    /**
     * Cleared when a request starts and set again only after a non-empty page arrives, so the
     * scroll listener cannot start a second request while one is pending.
     */
    private boolean canLoad = false;
    /**
     * True only after the last reply carried posts; an empty page, a false status or any error
     * stops paging until page 1 is loaded again.
     */
    private boolean hasNextPage = false;
    private int lastVisibleItem = 0;
    private int totalItemCount = 0;
    private MainFeedRecyclerAdapter mainFeedRecyclerAdapter = null;
    private LinearLayoutManager linearLayoutManager = null;
    private TextView noResultTextView = null;

    public ProfileFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored user record is required here; the last record in the results is the one used.
        mainUserModel = Realm.getDefaultInstance().where(MainUserModel.class).findAll().last();
        // The adapter is created here, not in onCreateView, so it survives view recreation;
        // onCreateView then empties it.
        mainFeedRecyclerAdapter = new MainFeedRecyclerAdapter(getContext(), mainUserModel, getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile, container,
                false);

        final RecyclerViewHeader header = (RecyclerViewHeader) rootView.findViewById(R.id.recycler_view_header);
        noResultTextView = (TextView) rootView.findViewById(R.id.search_no_result_text_view);
        avatarImageView = (ImageView) header.findViewById(R.id.profile_avatar_image_view);
        // The header first shows the stored avatar and name, and loadProfileData replaces them
        // with the server's values when its reply arrives.
        Glide.with(getContext()).load(mainUserModel.getAvatarURL()).into(avatarImageView);
        fullNameTextView = (TextView) header.findViewById(R.id.profile_name_text_view);
        fullNameTextView.setText(mainUserModel.getFullName());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.profile_liked_post_recycler_view);
        linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mainFeedRecyclerAdapter);
        // The profile header scrolls together with the liked posts list
        header.attachTo(recyclerView);

        // Each new view starts from an empty list and page 1. The posts themselves are requested
        // from setUserVisibleHint, not from here.
        mainFeedRecyclerAdapter.clearData();
        page = 1;

        loadProfileData();

        initListeners();

        return rootView;
    }

    /**
     * The liked posts load from the first page each time this page becomes visible to the user;
     * the first page's reply replaces the list. The user record is read again first, so the
     * request carries the latest stored token.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            mainUserModel = Realm.getDefaultInstance().where(MainUserModel.class).findAll().last();
            page = 1;
            loadLikedPost(page);
        }
    }

    private void initListeners() {
        // onScrolled runs on every scroll step, so while the last row stays visible this check
        // repeats. Checking canLoad keeps those repeats from requesting the same page twice.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // A next page is wanted once the last adapter position is on screen; for example,
                // with 15 posts it is wanted when position 14 shows.
                if (lastVisibleItem == totalItemCount - 1) {
                    if (hasNextPage && canLoad) {
                        page++;
                        loadLikedPost(page);
                    }
                }
            }
        });
    }

    private void loadProfileData() {
        AutorizeRepository service =
                new APIConnectionService().createService(AutorizeRepository.class);
        // The stored token authorizes the profile request.
        Call<LoginResponseModel> call = service.getUserInfo(mainUserModel.getUserToken());
        call.enqueue(new Callback<LoginResponseModel>() {
            @Override
            public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {

                        // Glide.with needs a context. The reply can arrive after the fragment has
                        // detached, when getContext() returns null, and then the avatar is not
                        // loaded.
                        if (getContext() != null) {
                            Glide.with(getContext()).load(response.body().getData().getUserpicUrl()).priority(Priority.NORMAL).crossFade().into(avatarImageView);
                        }

                        fullNameTextView.setText(response.body().getData().getFullName());

                    }
                } else {
                    Snackbar.make(fullNameTextView, response.message(), Snackbar.LENGTH_LONG).show();
                    // The HTTP reason phrase is compared. "Unauthorized" clears the login flag and
                    // replaces this activity with the login screen, unless the fragment is already
                    // detached and has no context.
                    if (response.message().equals("Unauthorized") && getContext() != null) {
                        // Writing USER_LOGINNED false to the app's private preferences marks the
                        // user as logged out. Finishing the activity keeps Back from returning to
                        // it.
                        getContext().getSharedPreferences("ru.norrotia.vegan.PREFERENCE_KEY", Context.MODE_PRIVATE).edit().putBoolean("USER_LOGINNED", false).apply();
                        startActivity(new Intent(getContext(), LoginStartActivity.class));
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                Snackbar.make(fullNameTextView, t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    private void loadLikedPost(final int page) {
        // Both flags drop before the request goes out, so the scroll listener waits for this reply
        // before it can ask for another page.
        canLoad = false;
        hasNextPage = false;
        MainRepository service =
                new APIConnectionService().createService(MainRepository.class);
        // Each page holds 15 posts and is requested for the default locale's country code.
        Call<FeedResponseModel> call = service.getLikedPost(page, 15, mainUserModel.getUserToken(), Locale.getDefault().getCountry());
        call.enqueue(new Callback<FeedResponseModel>() {
            @Override
            public void onResponse(Call<FeedResponseModel> call, Response<FeedResponseModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {
                        // Only page 1 clears the list, so later pages append to it and a fresh
                        // page 1 replaces everything shown.
                        if (page == 1) {
                            mainFeedRecyclerAdapter.clearData();
                        }
                        if (response.body().getData().size() > 0) {
                            // INVISIBLE hides the no-result message but keeps its space in the
                            // layout.
                            noResultTextView.setVisibility(View.INVISIBLE);
                            for (int i = 0; i < response.body().getData().size(); i++) {
                                mainFeedRecyclerAdapter
                                        .addData(response.body().getData().get(i));
                            }
                            mainFeedRecyclerAdapter.notifyDataSetChanged();

                            hasNextPage = true;
                            canLoad = true;
                        } else {
                            // The message shows only for an empty first page. An empty later page
                            // just ends paging; for example, an empty page 3 leaves pages 1 and 2
                            // on screen.
                            if (page == 1 && response.body().getData().isEmpty()) {
                                noResultTextView.setVisibility(View.VISIBLE);
                            }
                            hasNextPage = false;
                        }
                    } else {
                        hasNextPage = false;
                    }
                } else {
                    // A non-2xx reply stops paging and shows the reason phrase; "Unauthorized"
                    // then logs the user out in the same way as loadProfileData does.
                    hasNextPage = false;
                    Snackbar.make(recyclerView, response.message(), Snackbar.LENGTH_LONG).show();
                    if (response.message().equals("Unauthorized") && getContext() != null) {
                        getContext().getSharedPreferences("ru.norrotia.vegan.PREFERENCE_KEY", Context.MODE_PRIVATE).edit().putBoolean("USER_LOGINNED", false).apply();
                        startActivity(new Intent(getContext(), LoginStartActivity.class));
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onFailure(Call<FeedResponseModel> call, Throwable t) {
                // A failed request also stops paging; the next page 1 load, on the next visibility
                // change, enables it again.
                hasNextPage = false;
                Snackbar.make(recyclerView, t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }
}
