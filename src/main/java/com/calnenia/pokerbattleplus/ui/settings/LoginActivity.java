/*
 * Login screen that looks up the username and password fields with their surrounding input
 * layouts. It hands all four to a SubmitUserAccountButtonClickedListener on the login button,
 * which handles the submit. The layout, the screen title and a disabled hamburger menu are
 * supplied to the base activity through the three overrides.
 */
package com.calnenia.pokerbattleplus.ui.settings;

import android.os.Bundle;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.SubmitUserAccountButtonClickedListener;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class LoginActivity extends AbstractPokerRangesPlusActivity {

    private TextInputEditText login_username;
    private TextInputEditText login_password;
    private TextInputLayout login_username_container;
    private TextInputLayout login_password_container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups come after super.onCreate. This class never calls setContentView, so the
        // layout from getLayoutId must already be attached by then or findViewById would return
        // null.
        login_username_container = (TextInputLayout) findViewById(R.id.login_username_container);
        login_password_container = (TextInputLayout) findViewById(R.id.login_password_container);

        login_username = (TextInputEditText) findViewById(R.id.login_username);
        login_password = (TextInputEditText) findViewById(R.id.login_password);

        findViewById(R.id.login_button).setOnClickListener(new SubmitUserAccountButtonClickedListener(this, //NOSONAR
                login_username, login_password, login_username_container, login_password_container));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.login_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
