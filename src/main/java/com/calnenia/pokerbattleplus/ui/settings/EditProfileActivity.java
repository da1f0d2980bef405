/*
 * Lets the user replace their profile avatar. The current avatar is fetched in the background and
 * drawn with a border. A button opens an image picker that asks, where supported, for a square
 * 300-pixel crop written to a cache file. onActivityResult takes the picked image from that file
 * or from the returned content Uri. processPhotoUpdate sends a non-square image to the Crop
 * library and uploads a square one. Two files in the external cache directory carry state between
 * these steps, so their names and the order of writes, renames and deletes matter.
 */
package com.calnenia.pokerbattleplus.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calnenia.pokerbattleplus.AbstractPokerRangesPlusActivity;
import com.calnenia.pokerbattleplus.R;
import com.calnenia.pokerbattleplus.player.avatar.PlayerAvatarService;
import com.calnenia.pokerbattleplus.player.login.LoginService;
import com.calnenia.pokerbattleplus.trainer.renderer.BitmapUtil;
import com.calnenia.pokerbattleplus.util.CloseableUtility;
import com.calnenia.pokerbattleplus.util.FeatureLockedException;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledBackgroundWork;
import com.calnenia.pokerbattleplus.util.ProgressBarEnabledUiWork;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class EditProfileActivity extends AbstractPokerRangesPlusActivity {

    /**
     * Request code for the picker. It must differ from Crop.REQUEST_CROP, because onActivityResult
     * tests the crop code first and would send a clash to handleCrop.
     */
    private static final int REQUEST_PICK = 8123;
    /**
     * Side length in pixels requested from pickers that honour the outputX and outputY extras.
     */
    private static int AVATAR_IMAGE_SIZE = 300;

    private BitmapUtil bitmapUtil;
    private LoginService loginService;
    private PlayerAvatarService playerAvatarService;
    private ImageView avatar_player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loginService = new LoginService(this);
        bitmapUtil = new BitmapUtil(this);
        playerAvatarService = new PlayerAvatarService(this);

        avatar_player = (ImageView) findViewById(R.id.avatar_player);

        renderPlayerAvatar();

        initializePickNewImage();
    }

    private void renderPlayerAvatar() {
        // The login id is read on the background thread. A null byte array in the foreground step
        // leaves whatever image the layout already shows.
        doBackgroundLoad(new ProgressBarEnabledBackgroundWork<byte[]>() {
            @Override
            public byte[] doWorkInBackground() throws FeatureLockedException {
                return playerAvatarService.fetchAvatarForUser(loginService.getLogin().getId());
            }
        }, new ProgressBarEnabledUiWork<byte[]>() {
            @Override
            public void doWorkInForeground(byte[] avatarImage) {
                if (avatarImage != null) {
                    ((ImageView) findViewById(R.id.avatar_player)).setImageBitmap(bitmapUtil
                            .createBorderedAvatarBitmap(avatarImage));
                }
            }
        });
    }


    private void initializePickNewImage() {
        // pick image.
        findViewById(R.id.choose_profile_picture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without mounted external storage the picker is never opened, since both working
                // files live in the external cache directory.
                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    Toast.makeText(EditProfileActivity.this, getString(R.string.
                            editbaby_select_baby_picture_error_no_storage), Toast.LENGTH_LONG).show();
                } else {
                    // Old files are deleted first, so the exists check in onActivityResult cannot
                    // mistake an earlier pick's output for this one.
                    cleanPastImage();

                    openPickerForPostKitKat();
                }
            }
        });
    }

    private void openPickerForPostKitKat() {
        try {
            // Launch picker to choose a photo
            final Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // The crop extras are only hints, and aspectX and aspectY of 1 ask for a square. A
            // picker that ignores them returns a content Uri instead, which onActivityResult
            // handles in its second branch.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", AVATAR_IMAGE_SIZE);
            intent.putExtra("outputY", AVATAR_IMAGE_SIZE);
            intent.putExtra("scale", true);
            // With return-data false the image is not sent back inside the Intent but written to
            // the output Uri set below.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true); // no face detection
            intent.putExtra("circleCrop", true);

            // Points the picker at babyimage.png in the external cache; getAvatarImageFile creates
            // the directory before returning.
            intent.putExtra("output", Uri.fromFile(getAvatarImageFile()));

            startActivityForResult(Intent.createChooser(intent, getString(R.string.editbaby_select_baby_picture)),
                    REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void cleanPastImage() {
        File previousImage = getAvatarImageFile();

        if (previousImage.exists()) {
            previousImage.delete();
        }
        File previousUncroppedImage = getAvatarImageUncroppedFile();

        if (previousUncroppedImage.exists()) {
            previousUncroppedImage.delete();
        }
    }

    private File getAvatarImageFile() {
        File mediaStorageDir = getExternalCacheDir();

        // Create the storage directory if it does not exist
        mediaStorageDir.mkdirs();

        return new File(mediaStorageDir, "babyimage.png");
    }

    private File getAvatarImageUncroppedFile() {
        File mediaStorageDir = getExternalCacheDir();

        // Create the storage directory if it does not exist
        mediaStorageDir.mkdirs();

        return new File(mediaStorageDir, "babyimage_uncropped.png");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Crop results arrive here too, because Crop.start is given this activity.
        if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        } else if (requestCode == REQUEST_PICK && resultCode == RESULT_OK) {
            // check if file exists, because some apps support that.
            File imageFile = getAvatarImageFile();

            // The file exists only when the picker honoured the output extra.
            if (imageFile.exists()) {
                BitmapFactory.Options opts = new BitmapFactory.Options();

                Bitmap pickedImage = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);
                // The crop screen starts from the uncropped file, so an image that is not square
                // is moved there.
                if (pickedImage != null && pickedImage.getWidth() != pickedImage.getHeight()) {
                    imageFile.renameTo(getAvatarImageUncroppedFile());
                }
                // The bitmap decoded before the rename is still passed on, and only its shape
                // decides whether the crop screen opens. A file that fails to decode yields null,
                // which ends in the not-updated toast.
                processPhotoUpdate(pickedImage);
            } else if (data != null && data.getData() != null) {
                // let's create the uncropped file ourselves from the picked image, and initiate
                // crop activity.

                processPhotoUpdate(getThumbnail(data.getData()));
            } else {
                // Neither an output file nor a data Uri came back.
                Toast.makeText(this,
                        getResources().getText(R.string.editbaby_noPhotoPicked).toString(), Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // The cropped output is read back through getThumbnail, so it is downsampled the same
            // way, and then fed to processPhotoUpdate again. A square result is uploaded, while a
            // non-square one reopens the crop screen.
            Bitmap thumbnail = getThumbnail(Crop.getOutput(result));
            processPhotoUpdate(thumbnail);
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Any other result code, such as a cancelled crop, returns with no message.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void processPhotoUpdate(Bitmap croppedImage) {
        if (croppedImage == null) {
            Toast.makeText(this,
                    getResources().getText(R.string.editbaby_photoNotUpdated).toString(), Toast.LENGTH_LONG)
                    .show();
        } else {
            // Every caller puts the full image in babyimage_uncropped.png first when it is not
            // square, either by rename or by copy, so the crop can start from that file.
            if (croppedImage.getWidth() != croppedImage.getHeight()) {
                // let's crop this photo
                File outputFile = getAvatarImageUncroppedFile();
                Uri outputUri = Uri.fromFile(outputFile);
                Uri sourceUri = Uri.fromFile(outputFile);
                // Source and output are the same file, so the crop overwrites the uncropped copy
                // in place. The result comes back under Crop.REQUEST_CROP.
                Crop.of(sourceUri, outputUri).asSquare().start(this);
            } else {
                // image is already square, all good
                saveAvatarImage(croppedImage);
            }
        }
    }

    protected void saveAvatarImage(Bitmap croppedImage) {
        // Protected hook that only forwards to updateAvatarImage, so a subclass can change what
        // saving does.
        updateAvatarImage(croppedImage);
    }

    protected void updateAvatarImage(final Bitmap croppedImage) {
        doBackgroundLoadWithProgressBar(new ProgressBarEnabledBackgroundWork<byte[]>() {
            @Override
            public byte[] doWorkInBackground() throws FeatureLockedException {
                // The bitmap is converted to bytes and submitted on the background thread with the
                // current login id.
                return playerAvatarService.submitNewAvatar(loginService.getLogin().getId(), bitmapUtil
                        .toByteArray(croppedImage));
            }
        }, new ProgressBarEnabledUiWork<byte[]>() {
            @Override
            public void doWorkInForeground(byte[] serverResponse) {
                // The image shown is rebuilt from the bytes the service returned, not from the
                // local bitmap. A null response leaves the old avatar on screen.
                if (serverResponse != null) {
                    avatar_player.setImageBitmap(bitmapUtil.createBorderedAvatarBitmap(serverResponse));
                }
            }
        });
    }

    public Bitmap getThumbnail(Uri uri) {

        try {
            // Read the bounds first to compute the scale ratio.
            // We only care about a high value in dimensions.

            InputStream imageStream = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels, so
            // this first stream is used up just for measuring.
            options.inJustDecodeBounds = true;
            options.inDither = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(imageStream, null, options);
            imageStream.close();

            // BitmapFactory sets both dimensions to -1 when it cannot decode the stream.
            if (options.outWidth == -1 || options.outHeight == -1) {
                // problem opening this image.
                return null;
            }

            // A non-square source is copied to the uncropped file here, because the later crop
            // step reads that file rather than the Uri.
            if (options.outHeight != options.outWidth) {
                // copy the input stream into an uncropped image file.
                writeToUncroppedFile(uri);
            }

            int originalSize = (options.outHeight > options.outWidth) ? options.outHeight
                    : options.outWidth;
            // Integer division sets the scale. For a 1000 by 600 image, 1000 / 90 gives 11, which
            // the power-of-two step turns into a sample size of 8, decoding about 125 by 75. A
            // longest side of 90 or less keeps a ratio of 1.0.
            double ratio = (originalSize > 90) ? (originalSize / 90) : 1.0;

            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = getPowerOfTwoForSampleRatio(ratio);
            bitmapOptions.inDither = true; //optional
            bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The stream is opened again, since the bounds pass consumed the first one.
            imageStream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, bitmapOptions);
            imageStream.close();

            return bitmap;
        } catch (SecurityException e) {
            return null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void writeToUncroppedFile(Uri uri) throws IOException {
        InputStream input = null;
        FileOutputStream fos = null;

        try {
            input = getContentResolver().openInputStream(uri);
            File outputFile = getAvatarImageUncroppedFile();
            // Overwrites any earlier uncropped file with a byte-for-byte copy of the source.
            fos = new FileOutputStream(outputFile);

            // now, let's copy it there.
            IOUtils.copy(input, fos);
        } finally {
            // Both streams are closed whether or not the copy throws, with the output closed
            // first.
            CloseableUtility.close(fos);
            CloseableUtility.close(input);
        }
    }

    private static int getPowerOfTwoForSampleRatio(double ratio) {
        // Rounds the ratio down to a power of two: 11.0 becomes 8 and 3.9 becomes 2. A ratio below
        // 1 floors to 0, whose highest one bit is 0, so the guard returns 1.
        int k = Integer.highestOneBit((int) Math.floor(ratio));
        if (k == 0) return 1;
        else return k;
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_profile;
    }

    @Override
    protected int getScreenTitleResource() {
        return R.string.edit_profile_title;
    }

    @Override
    protected boolean isHamburgerEnabledScreen() {
        return false;
    }
}
