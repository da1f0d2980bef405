/*
 * Handles the login form's submit click. It reads both fields, clears old errors and checks the
 * username and the password separately, so errors for both can show at once. Only when every check
 * passes does it run the login as background work through the activity's progress-bar helper. It
 * closes the activity when a player comes back and leaves it open otherwise.
 */
package com.calnenia.pokerbattleplus;

import android.view.View;

import com.calnenia.pokerbattleplus.battle.BattlePlayer;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.apache.commons.lang3.StringUtils;

/**
 * Validates the username + password the user filled in and logs in with them,
 * closing the activity once the login succeeds.
 */
public class SubmitUserAccountButtonClickedListener implements View.OnClickListener {

    private static final String USERNAME_REGEX = "^[a-zA-Z0-9]+$";

    private final AbstractPokerRangesPlusActivity activity;
    private final TextInputEditText loginUsernameTextField;
    private final TextInputEditText loginPasswordTextField;
    private final TextInputLayout loginUsernameContainer;
    private final TextInputLayout loginPasswordContainer;
    private final LoginService loginService;

    public SubmitUserAccountButtonClickedListener(final AbstractPokerRangesPlusActivity activity,
            final TextInputEditText loginUsernameTextField, final TextInputEditText loginPasswordTextField,
            TextInputLayout loginUsernameContainer, TextInputLayout loginPasswordContainer) {
        super();
        this.activity = activity;
        this.loginService = new LoginService(activity);
        this.loginUsernameTextField = loginUsernameTextField;
        this.loginPasswordTextField = loginPasswordTextField;
        this.loginUsernameContainer = loginUsernameContainer;
        this.loginPasswordContainer = loginPasswordContainer;
    }

    @Override
    public void onClick(View view) {
        // Read once per click and held in finals so the background work uses exactly what was
        // validated.
        final String username = loginUsernameTextField.getEditableText().toString();
        final String password = loginPasswordTextField.getEditableText().toString();
        // Clear any previous error indicators
        loginUsernameContainer.setError(null);
        loginPasswordContainer.setError(null);
        // validate username
        boolean isInputValid = true;
        // Only the first failing username rule is shown. For example, "ab" gets the length
        // message, while "ab!" passes the length check and fails the alphanumeric one.
        // StringUtils.isAlphanumeric accepts any Unicode letter or digit, not only ASCII.
        if (StringUtils.isBlank(username)) {
            // empty username check
            loginUsernameContainer.setError("Username should not be empty");
            isInputValid = false;
        } else if (username.length() < 3) {
            // size of username validation
            loginUsernameContainer.setError("Username must contain at least 3 characters");
            isInputValid = false;
        } else if (!StringUtils.isAlphanumeric(username)) {
            // invalid chars in username validation
            loginUsernameContainer.setError("Username should only contain letters or numbers. No other characters allowed.");
            isInputValid = false;
        }
        // validate password
        if (StringUtils.isBlank(password)) {
            // empty password check
            loginPasswordContainer.setError("Password should not be empty");
            isInputValid = false;
        } else if (password.length() < 6) {
            // size of password validation
            loginPasswordContainer.setError("Password must contain at least 6 characters.");
            isInputValid = false;
        }
        if (isInputValid) {
            activity.doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<BattlePlayer>() {

                @Override
                public BattlePlayer doWorkInBackground() throws FeatureLockedException {
                    activity.clearCacheToForceRefresh();
                    return loginService.login(username, password);
                }
            }, new ProgressBarEnabledUiWork<BattlePlayer>() {

                @Override
                public void doWorkInForeground(BattlePlayer battlePlayer) {
                    // A null player means the login failed; the activity stays open and this
                    // callback shows no error.
                    final boolean isLoginSuccessful = battlePlayer != null;
                    if (isLoginSuccessful) {
                        activity.finish();
                    }
                }
            });
        }
    }
}
