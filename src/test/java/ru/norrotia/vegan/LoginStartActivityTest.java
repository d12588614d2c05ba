package ru.norrotia.vegan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.norrotia.vegan.core.APIConnectionService;
import ru.norrotia.vegan.core.MainUserModel;
import ru.norrotia.vegan.core.model.login.LoginResponseModel;
import ru.norrotia.vegan.core.rep.AutorizeRepository;
import ru.norrotia.vegan.ui.LoginStartActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginStartActivityTest extends AppTestBase {

    private final SharedPreferences preferences = RuntimeEnvironment.getApplication()
            .getSharedPreferences("ru.norrotia.vegan.PREFERENCE_KEY", Context.MODE_PRIVATE);

    /** The launcher as the launcher starts it, with the name typed into its field. */
    private LoginStartActivity launchWithName(String name) {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginStartActivity.class.getName(), launch.getComponent().getClassName());
        LoginStartActivity activity = Robolectric.buildActivity(LoginStartActivity.class, launch).setup().get();
        ((EditText) activity.findViewById(R.id.login_name_edit_text)).setText(name);
        activity.findViewById(R.id.login_button).performClick();
        return activity;
    }

    @Test
    public void emptyNameIsRefusedOnTheFieldAndNothingIsSent() throws Exception {
        LoginStartActivity activity = launchWithName("");
        Thread.sleep(200);
        await(() -> true);

        EditText name = activity.findViewById(R.id.login_name_edit_text);
        assertEquals(activity.getString(R.string.system_min_letters_message), String.valueOf(name.getError()));
        assertFalse(preferences.getBoolean("USER_LOGINNED", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signInStoresTheUserTheServerGave() throws Exception {
        launchWithName("Ira");
        await(() -> preferences.getBoolean("USER_LOGINNED", false));

        MainUserModel user = Realm.getDefaultInstance().where(MainUserModel.class).findAll().last();
        assertEquals("Ira", user.getFullName());
        assertTrue(user.getAvatarURL().startsWith(server.baseUrl()));
        // the stored token is one the server knows
        LoginResponseModel profile = new APIConnectionService().createService(AutorizeRepository.class)
                .getUserInfo(user.getUserToken()).execute().body();
        assertEquals("Ira", profile.getData().getFullName());
    }

    @Test
    public void refusedSignInShowsTheServersReason() {
        LoginStartActivity activity = launchWithName("   ");
        View decor = activity.getWindow().getDecorView();
        await(() -> visibleTexts(decor).contains("The name must not be empty"));
        assertFalse(preferences.getBoolean("USER_LOGINNED", false));
    }
}
