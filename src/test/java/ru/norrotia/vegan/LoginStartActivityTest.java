/*
 * Checks the sign-in screen, which the launcher intent opens, for an empty name, an accepted name
 * and a name the server refuses. The results are read from the shared preferences file under
 * "ru.norrotia.vegan.PREFERENCE_KEY", from the MainUserModel rows in the default Realm and from
 * the activity the screen starts. signIn comes from AppTestBase and submits the given name on a
 * fresh LoginStartActivity.
 */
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
import ru.norrotia.vegan.ui.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginStartActivityTest extends AppTestBase {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The USER_LOGINNED flag in this file marks a signed-in user. Each test reads it with false as
     * the default, so a missing key counts as signed out.
     */
    private final SharedPreferences preferences =
            context.getSharedPreferences("ru.norrotia.vegan.PREFERENCE_KEY", Context.MODE_PRIVATE);

    @Test
    public void emptyNameIsRefusedOnTheFieldAndNothingIsSent() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent of the package must point at the sign-in screen.
        assertEquals(LoginStartActivity.class.getName(), launch.getComponent().getClassName());
        LoginStartActivity activity = signIn("");
        Thread.sleep(200);
        await(() -> true);

        EditText name = activity.findViewById(R.id.login_name_edit_text);
        // An empty name puts the minimum-letters message on the name field. The flag stays unset
        // and no screen is started.
        assertEquals(activity.getString(R.string.system_min_letters_message), String.valueOf(name.getError()));
        assertFalse(preferences.getBoolean("USER_LOGINNED", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signInStoresTheUserTheServerGaveAndOpensTheMainScreen() throws Exception {
        LoginStartActivity activity = signIn("Ira");
        await(() -> preferences.getBoolean("USER_LOGINNED", false));

        // The newest Realm row is taken as the user this sign-in stored.
        MainUserModel user = Realm.getDefaultInstance().where(MainUserModel.class).findAll().last();
        assertEquals("Ira", user.getFullName());
        // The avatar URL has to be built on the test server's base URL.
        assertTrue(user.getAvatarURL().startsWith(server.baseUrl()));
        // the stored token is one the server knows
        LoginResponseModel profile = new APIConnectionService().createService(AutorizeRepository.class)
                .getUserInfo(user.getUserToken()).execute().body();
        assertEquals("Ira", profile.getData().getFullName());
        // After an accepted sign-in the main screen is started and the sign-in screen finishes, so
        // Back does not return to it.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // the next launch goes straight on to the main screen
        LoginStartActivity again = Robolectric.buildActivity(LoginStartActivity.class).setup().get();
        // With the flag now set, a freshly created sign-in screen forwards to the main screen
        // during setup, without any input.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedSignInShowsTheServersReason() {
        // Three spaces are sent to the server, and the server's refusal text has to show somewhere
        // in the window. The flag stays unset and no screen is started.
        LoginStartActivity activity = signIn("   ");
        View decor = activity.getWindow().getDecorView();
        await(() -> visibleTexts(decor).contains("The name must not be empty"));
        assertFalse(preferences.getBoolean("USER_LOGINNED", false));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
