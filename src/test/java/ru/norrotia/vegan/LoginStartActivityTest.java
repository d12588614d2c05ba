package ru.norrotia.vegan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.norrotia.vegan.ui.LoginStartActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginStartActivityTest {

    @Test
    public void emptyNameIsRefusedOnTheFieldAndNothingIsSent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginStartActivity.class.getName(), launch.getComponent().getClassName());
        LoginStartActivity activity = Robolectric.buildActivity(LoginStartActivity.class, launch).setup().get();

        activity.findViewById(R.id.login_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EditText name = activity.findViewById(R.id.login_name_edit_text);
        assertEquals(activity.getString(R.string.system_min_letters_message), String.valueOf(name.getError()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
