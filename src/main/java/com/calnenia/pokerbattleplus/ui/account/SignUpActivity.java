/*
 * Sets up the account-creation screen. It finds the username and password fields and their
 * enclosing layouts, then passes all four views to a SubmitUserAccountButtonClickedListener
 * attached to the submit button, which does the submission work. The screen uses the sign_up
 * layout and the account-create title, with the hamburger turned off.
 */
package com.calnenia.pokerbattleplus.ui.account;

import android.os.Bundle;
import android.view.View;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.SubmitUserAccountButtonClickedListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class SignUpActivity extends AbstractPokerRangesPlusActivity {

    private TextInputEditText login_username;
    private TextInputEditText login_password;
    private TextInputLayout login_username_container;
    private TextInputLayout login_password_container;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These lookups come after super.onCreate so that a content view can already be in place;
        // findViewById returns null until one is set.
        login_username_container = findViewById(R.id.login_username_container);
        login_password_container = findViewById(R.id.login_password_container);

        login_username = findViewById(R.id.login_username);
        login_password = findViewById(R.id.login_password);

        final View submitButton = findViewById(R.id.submit_button);
        // The constructor takes the activity, then the username and password edit texts, then
        // their containers; each pair has the same type, so swapping the two would still compile
        // but would mix up the fields.
        submitButton.setOnClickListener(
                new SubmitUserAccountButtonClickedListener(this,
                        login_username,
                        login_password,
                        login_username_container,
                        login_password_container));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sign_up;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.account_create_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
