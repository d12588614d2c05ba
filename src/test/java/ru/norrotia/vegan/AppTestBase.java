package ru.norrotia.vegan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import apiserver.ApiServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.norrotia.vegan.core.APIConnectionService;
import ru.norrotia.vegan.core.model.login.LoginPostModel;
import ru.norrotia.vegan.core.rep.AutorizeRepository;
import ru.norrotia.vegan.core.rep.MainRepository;
import ru.norrotia.vegan.ui.LoginStartActivity;
import ru.norrotia.vegan.ui.MainActivity;

/**
 * Starts the stand-in API server on 127.0.0.1 for each test and points the app's base URL at it.
 */
public abstract class AppTestBase {

    protected ApiServer server = null;

    @Before
    public void startServer() throws IOException {
        server = ApiServer.start(0);
        System.setProperty(APIConnectionService.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The app's launcher, started as a launcher starts it, with the name typed and sent.
     */
    public static LoginStartActivity signIn(String name) {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoginStartActivity activity = Robolectric.buildActivity(LoginStartActivity.class, launch).setup().get();
        ((EditText) activity.findViewById(R.id.login_name_edit_text)).setText(name);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    /**
     * A new user signed in through the launcher, on the main screen that the launcher opens.
     */
    public static MainActivity mainScreen(String name) {
        return mainScreenController(name).get();
    }

    public static ActivityController<MainActivity> mainScreenController(String name) {
        LoginStartActivity login = signIn(name);
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
    }

    /**
     * The token of a second user, signed up with the server directly.
     */
    public static String anotherUsersToken() throws IOException {
        LoginPostModel other = new LoginPostModel();
        other.setName("Other");
        return new APIConnectionService().createService(AutorizeRepository.class)
                .loginUser(other).execute().body().getData().getAccessToken();
    }

    /**
     * Another user likes the post, so the server's count moves past what a screen shows.
     */
    public static void likeAsAnotherUser(int id) throws IOException {
        new APIConnectionService().createService(MainRepository.class).like(id, anotherUsersToken()).execute();
    }

    /**
     * The text of the share that the activity started last, through a chooser.
     */
    public static String sharedLink(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * The drawable resource an ImageView shows.
     */
    public static int drawableId(ImageView imageView) {
        return shadowOf(imageView.getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs the main looper until the condition holds: OkHttp answers on its own thread and
     * Retrofit posts the callback to the main looper.
     */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the screen");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Runs the main looper until every API request sent so far has been answered and its callback
     * has run, for checks that a reply changed nothing.
     */
    public static void awaitReplies() throws ReflectiveOperationException {
        Field client = APIConnectionService.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(null)).dispatcher();
        await(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The texts of the shown TextViews in the tree, in order; an empty field gives its hint.
     */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
