/*
 * Decides on launch whether to skip sign-in: it goes to the main screen at once only when the
 * saved flag is set and Realm holds at least one user. Otherwise it shows the name form and sends
 * the name to the signup endpoint asynchronously. On success it stores a new user row built from
 * the reply and sets the flag before opening the main screen. Each kind of failure ends in a
 * Snackbar anchored on the button, and the user stays on the form.
 */
package ru.norrotia.vegan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.norrotia.vegan.R;
import ru.norrotia.vegan.core.APIConnectionService;
import ru.norrotia.vegan.core.MainUserModel;
import ru.norrotia.vegan.core.model.login.LoginPostModel;
import ru.norrotia.vegan.core.model.login.LoginResponseDataModel;
import ru.norrotia.vegan.core.model.login.LoginResponseModel;
import ru.norrotia.vegan.core.rep.AutorizeRepository;

/**
 * The launcher: signs the user up by name, stores the user in Realm and marks the user as signed
 * in under USER_LOGINNED, the flag ProfileFragment clears when the server no longer knows the token.
 * A signed-in user goes straight on to the main screen.
 */
public class LoginStartActivity extends AppCompatActivity {
    private EditText nameEditText = null;
    private Button loginButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both checks are needed. The flag could be set while Realm holds no user, and the main
        // screen's feed reads the last stored user straight away.
        if (getSharedPreferences("ru.norrotia.vegan.PREFERENCE_KEY", Context.MODE_PRIVATE).getBoolean("USER_LOGINNED", false)
                && !Realm.getDefaultInstance().where(MainUserModel.class).findAll().isEmpty()) {
            openMainScreen();
            // Returning before setContentView means the form is never built for an activity that
            // is already finishing.
            return;
        }
        setContentView(R.layout.activity_login_start);

        nameEditText = (EditText) findViewById(R.id.login_name_edit_text);
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name is refused on the field and nothing is sent.
                if (nameEditText.getText().length() > 0) {
                    signIn(nameEditText.getText().toString());
                } else {
                    nameEditText.setError(getResources().getString(R.string.system_min_letters_message));
                }
            }
        });
    }

    private void signIn(String name) {
        LoginPostModel loginPostModel = new LoginPostModel();
        loginPostModel.setName(name);

        // The service is built for each request, so the base URL property is read at the moment of
        // sending.
        AutorizeRepository service = new APIConnectionService().createService(AutorizeRepository.class);
        Call<LoginResponseModel> call = service.loginUser(loginPostModel);
        call.enqueue(new Callback<LoginResponseModel>() {
            @Override
            public void onResponse(Call<LoginResponseModel> call, Response<LoginResponseModel> response) {
                // isSuccessful covers HTTP 2xx only. A 2xx body can still carry status false,
                // which the inner branch handles.
                if (response.isSuccessful()) {
                    if (response.body().isStatus()) {
                        LoginResponseDataModel data = response.body().getData();
                        // Each sign-in copies a new row into Realm; earlier rows are kept, not
                        // overwritten.
                        MainUserModel mainUserModel = new MainUserModel();
                        mainUserModel.setUserToken(data.getAccessToken());
                        mainUserModel.setFullName(data.getFullName());
                        mainUserModel.setAvatarURL(data.getUserpicUrl());

                        Realm realm = Realm.getDefaultInstance();
                        // Realm writes must sit inside a transaction. copyToRealm stores a managed
                        // copy, so the unmanaged mainUserModel is not tracked after this.
                        realm.beginTransaction();
                        realm.copyToRealm(mainUserModel);
                        realm.commitTransaction();

                        // The flag is written only after the commit, so a launch that finds the
                        // flag set also finds a stored user.
                        getSharedPreferences("ru.norrotia.vegan.PREFERENCE_KEY", Context.MODE_PRIVATE).edit().putBoolean("USER_LOGINNED", true).apply();
                        openMainScreen();
                    } else {
                        // A refused sign-in shows the server's reason.
                        Snackbar.make(loginButton, response.body().getError().getMessage(), Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    // A non-2xx reply shows the HTTP reason phrase from the status line, such as
                    // "Not Found" for a 404.
                    Snackbar.make(loginButton, response.message(), Snackbar.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponseModel> call, Throwable t) {
                // onFailure covers transport errors and replies whose body could not be converted.
                // The exception's message is shown as it is.
                Snackbar.make(loginButton, t.getMessage(), Snackbar.LENGTH_LONG).show();
            }
        });
    }

    /**
     * finish() takes the launcher off the back stack, so Back from the main screen leaves the app
     * instead of returning to the form.
     */
    private void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
