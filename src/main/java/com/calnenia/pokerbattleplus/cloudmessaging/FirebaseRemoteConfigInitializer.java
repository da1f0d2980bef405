/*
 * On initialize, asks Firebase for this install's instance id asynchronously. Once it arrives, the
 * token is logged and passed to UserDeviceService, which submits it for the logged-in user.
 */
package com.calnenia.pokerbattleplus.cloudmessaging;

import android.content.Context;

import com.calnenia.pokerbattleplus.util.PokerBattlePlusLogger;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class FirebaseRemoteConfigInitializer {
    public static void initialize(Context context) {
        spitOutFirebaseInstanceId(context);
    }

    /**
     * Logs the Firebase instance token and submits it for the logged-in user.
     */
    private static void spitOutFirebaseInstanceId(final Context context) {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        // A null result is only logged, and nothing is submitted.
                        if(instanceIdResult == null) {
                            PokerBattlePlusLogger.w("Firebase Instance ID token NOT FOUND");
                        } else {
                            String deviceToken = instanceIdResult.getToken();
                            PokerBattlePlusLogger.i("Firebase Instance ID token: [" + deviceToken + "]");
                            // submit works on its own thread, so this callback returns without
                            // waiting for the server call.
                            new UserDeviceService(context).submit(deviceToken);
                        }
                    }
                });
    }
}
