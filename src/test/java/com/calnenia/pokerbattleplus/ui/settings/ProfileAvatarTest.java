/*
 * Tests the player avatar under Robolectric. The first test opens edit profile from home and
 * answers the picker with a generated landscape PNG. It lets android-crop's screen crop it,
 * forwards the crop result, and checks that the server received a 128 by 128 image that home then
 * shows from the app's avatar cache. The second test uploads bytes that are no image and checks
 * that edit profile ends with a BitmapDrawable that holds no bitmap.
 */
package com.calnenia.pokerbattleplus.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.calnenia.pokerbattleplus.HomeActivity;
import com.calnenia.pokerbattleplus.Host;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.standin.GameServerStandIn;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The profile picture: picked, cropped square by android-crop's own screen, uploaded and shown. */
@RunWith(RobolectricTestRunner.class)
public class ProfileAvatarTest {

    @Test
    public void aPickedPictureIsCroppedUploadedAndComesBackFromTheServer() throws IOException {
        GameServerStandIn server = GameServerStandIn.shared();
        Host host = new Host();
        HomeActivity home = host.home();
        // The logged-in player's id is the key for reading the upload back from the server and
        // from the avatar cache.
        long uid = new LoginService(home).getLogin().getId();

        home.findViewById(R.id.avatar_player_container).performClick();
        EditProfileActivity edit = host.next(EditProfileActivity.class);
        // The picture button starts a chooser, whose EXTRA_INTENT holds the ACTION_PICK intent
        // checked below.
        edit.findViewById(R.id.choose_profile_picture).performClick();
        // The picking app: the user picks a landscape photo, handed back as a file uri.
        Intent pick = shadowOf(edit.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File photo = new File(edit.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // At 240 by 160 the picture is not square, which is what makes the app send it to the
            // crop screen.
            Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the file uri back to edit profile as the picker's successful result.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Not square, so the app starts android-crop's screen; the user taps Done once the frame is up.
        CropImageActivity crop = host.next(CropImageActivity.class);
        // Done is tapped again on every wait step, because the first taps can come before the crop
        // frame is ready.
        host.runUntil("the crop to close", () -> {
            crop.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
            return host.top() != crop;
        });
        // The drawable is kept by reference, so the wait below can tell when a new one replaces
        // it.
        Drawable shownBefore = ((ImageView) edit.findViewById(R.id.avatar_player)).getDrawable();
        // Forwards the crop screen's result code and intent to edit profile, as the finished
        // activity's result.
        shadowOf(edit).receiveResult(crop.getIntent(), shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        host.runUntil("the new avatar shown", () -> ((ImageView) edit.findViewById(R.id.avatar_player)).getDrawable() != shownBefore);

        byte[] uploaded = server.avatarOf(uid);
        Bitmap square = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // Whatever the crop size, the uploaded image is 128 by 128 pixels.
        assertEquals(128, square.getWidth());
        assertEquals(128, square.getHeight());

        // Home shows it again from the app's avatar cache, filled from battle/avatar/image.
        host.back();
        // After going back, waits until home is on top and its avatar has been decoded.
        host.runUntil("home's avatar", () -> host.top() == home
                && ((ImageView) home.findViewById(R.id.avatar_player)).getDrawable() instanceof BitmapDrawable);
        PlayerAvatarService avatars = new PlayerAvatarService(home);
        assertTrue(avatars.isCached(uid));
        // The cached bytes must be exactly the uploaded ones.
        assertArrayEquals(uploaded, avatars.fetchAvatarForUser(uid));
    }

    /** Real image decoding, which gives no bitmap for bytes that are no image. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anAvatarThatIsNoImageIsNotShown() {
        Host host = new Host();
        HomeActivity home = host.home();
        // Uploads text bytes as the logged-in player's avatar, which is the input that decodes to
        // nothing.
        new PlayerAvatarService(home).submitNewAvatar(new LoginService(home).getLogin().getId(), "no image".getBytes());
        home.findViewById(R.id.avatar_player_container).performClick();
        EditProfileActivity edit = host.next(EditProfileActivity.class);
        ImageView avatar = edit.findViewById(R.id.avatar_player);
        // With native decoding the bytes give no bitmap, so the view ends up with a BitmapDrawable
        // whose bitmap is null.
        host.runUntil("the avatar's answer", () -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap() == null);
    }
}
