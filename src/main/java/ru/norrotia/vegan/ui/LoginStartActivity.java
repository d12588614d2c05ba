package ru.norrotia.vegan.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import ru.norrotia.vegan.R;

/**
 * The launcher: signs the user up by name.
 */
public class LoginStartActivity extends AppCompatActivity {
    private EditText nameEditText = null;
    private Button loginButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_start);

        nameEditText = (EditText) findViewById(R.id.login_name_edit_text);
        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name is refused on the field and nothing is sent.
                if (nameEditText.getText().length() == 0) {
                    nameEditText.setError(getResources().getString(R.string.system_min_letters_message));
                }
            }
        });
    }
}
