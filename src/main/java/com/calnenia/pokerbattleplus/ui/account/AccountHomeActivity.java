package com.calnenia.pokerbattleplus.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.ui.settings.LoginActivity;

/**
 * Account hub for a guest: leads to sign up or to log in, and closes once the user is no longer a
 * guest.
 */
public class AccountHomeActivity extends AbstractPokerRangesPlusActivity {

    private LoginService loginService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any onResume runs, since onResume reads it.
        loginService = new LoginService(this);

        findViewById(R.id.account_home_signup_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hub stays below the opened screen, so returning from it runs onResume here
                // and the guest check happens again.
                startActivity(new Intent(AccountHomeActivity.this, SignUpActivity.class));
            }
        });
        findViewById(R.id.account_home_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountHomeActivity.this, LoginActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a successful sign up or log in, the hub has done its job.
        if (!loginService.isGuestAccountStatus()) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_home;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.account_home_title;
    }

    /**
     * Without the hamburger menu, this screen is left by going back to the one below it.
     */
    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
