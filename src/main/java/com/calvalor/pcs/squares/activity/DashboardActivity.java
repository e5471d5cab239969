/*
 * Main menu screen. If the device is online, it reads the installed version name and scrapes the
 * published version in the background, then shows a non-cancelable update prompt when the
 * published version is newer. The capture path sets pickMode, requests storage permission on API
 * 23 and up, and opens the cropper. The crop result goes to ImageStore.capturedBitmap and, for
 * pickMode "1", opens SquareBlurActivity. Images returned under request code 101 go to
 * ImageStore.bitmap. Pressing back asks for confirmation before finishAffinity.
 */
package com.calvalor.pcs.squares.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calvalor.pcs.R;
import com.calvalor.pcs.activity.SplashActivity;
import com.calvalor.pcs.helper.AdHelper;
import com.calvalor.pcs.store.ImageStore;
import com.calvalor.pcs.tutorial.EditSettings;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

import org.jsoup.Jsoup;

@SuppressLint("Registered")
public class DashboardActivity extends AppCompatActivity {

    /**
     * Static, and set to each new instance at the end of onCreate, so it refers to the most
     * recently created dashboard.
     */
    public static Activity current;
    /**
     * Filled only when online; VersionCheckTask starts only after it is set, because onPostExecute
     * compares against it.
     */
    String appVersion;
    /**
     * Matched in onActivityResult for a picked image. The crop result is handled separately under
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    int requestCode = 101;

    LinearLayout captureButton, galleryButton, cameraButton, albumButton;
    /**
     * The capture button sets this to "1" before cropping. Any other value leaves the crop result
     * stored with EditSettings.mode 1 and opens no screen.
     */
    String pickMode = "1";

    private void initViews() {
        // Offline, only a toast is shown and the version check is skipped; the button setup below
        // still runs.
        if (ImageStore.checkInternet(getApplicationContext())) {
                try {
                    appVersion = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
                    // Executed after appVersion is assigned; if the package lookup throws, the
                    // task never starts.
                    new VersionCheckTask().execute();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
        }else{
            Toast.makeText(DashboardActivity.this, "Required internet connection..", Toast.LENGTH_SHORT).show();
        }

        captureButton = findViewById(R.id.btn_capture);
        galleryButton = findViewById(R.id.btn_gallery);
        albumButton = findViewById(R.id.btn_album);
        cameraButton = findViewById(R.id.btn_camera);
        cameraButton.setOnClickListener(new CameraClickListener(this));

        captureButton.setOnClickListener(new PermissionClickListener(this));
        albumButton.setOnClickListener(new OpenAlbumClickListener(this));

        galleryButton.setOnClickListener(new GalleryClickListener(this));

        bannerLayout = findViewById(R.id.bannerLL);
        showBanner();
        // getHelper can return null, so refresh is called only when a helper exists.
        if (SplashActivity.getHelper() != null) {
            SplashActivity.getHelper().refresh();
        }
    }

    private LinearLayout bannerLayout;
    private void showBanner() {
        AdHelper.showBannerAd(DashboardActivity.this, bannerLayout, AdHelper.adUnitId);
    }

    private void startCropper() {
        // The crop result comes back through onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    /**
     * doInBackground runs off the main thread; onPostExecute runs on the main thread and so may
     * build the dialog.
     */
    class VersionCheckTask extends AsyncTask<Void,String,String> {
        private VersionCheckTask() {}

        @Override
        protected String doInBackground(Void... voids) {
            // Stays null if any step throws. When no element matches, first() returns null and
            // ownText throws, which also yields null.
            String newVersion = null;
            try {
                // The 30000 ms timeout is 30 seconds, after which the exception path returns null.
                newVersion = Jsoup.connect(SplashActivity.storePageUrl + getPackageName() + "                              &hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0                                      .6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
                // The value is the own text of the first div whose itemprop is softwareVersion.
                return newVersion;
            } catch (Exception e) {
                return newVersion;
            }
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // Null or empty means the lookup failed, so no prompt is shown. The names compare
            // part by part, so "1.10" is newer than "1.9".
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                if (SplashActivity.isNewerVersion(appVersion, onlineVersion)) {
                    View promptView = getLayoutInflater().inflate(R.layout.update_dialog_layout, null);
                    Button updateBtn = promptView.findViewById(R.id.btn_update);
                    Button laterBtn = promptView.findViewById(R.id.btn_later);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);

                    builder.setView(promptView);

                    // With cancel disabled, the prompt closes only through its two buttons.
                    builder.setCancelable(false);
                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    // Each listener receives the dialog so that it can dismiss it.
                    laterBtn.setOnClickListener(new DismissDialogClickListener(this, dialog));

                    updateBtn.setOnClickListener(new UpdateClickListener(this, dialog));
                }
            }
            // This logs both values even when no prompt was shown, including a null online
            // version.
            Log.d("update", "Current version " + appVersion + "playstore version " + onlineVersion);
        }
    }

    /**
     * From API 23 the cropper starts only from onRequestPermissionsResult under code 786; below it
     * no runtime request is made and the cropper starts at once.
     */
    final void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions (new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 786);
        } else {
            startCropper();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is checked for null before getData is called, so a cancelled pick with no intent is
        // ignored.
        if (requestCode == this.requestCode && resultCode == RESULT_OK
                && null != data && data.getData() != null) {

            Uri pickedImage = data.getData();

            try {
                // Decodes the full image from the content URI; on IOException the error is only
                // printed and ImageStore.bitmap keeps its old value.
                ImageStore.bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), pickedImage);
                if (SplashActivity.getHelper() != null) {
                    SplashActivity.getHelper().refresh();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // request code of the crop activity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The result is read before resultCode is checked because the error branch also needs
            // it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Uri resultUri = result.getUri();
                    ImageStore.capturedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    if (SplashActivity.getHelper() != null) {
                        SplashActivity.getHelper().refresh();
                    }
                    // For example, pickMode "1" sets mode 0 and option 0 and then opens
                    // SquareBlurActivity with the stored bitmap.
                    if (pickMode.equals("1")) {
                        EditSettings.mode = 0;
                        EditSettings.option = 0;
                        startActivity(new Intent(getApplicationContext(), SquareBlurActivity.class));
                    } else {
                        EditSettings.mode = 1;
                        EditSettings.option = 0;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // crop activity reported an error
                if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Toast.makeText(DashboardActivity.this, "Crop failed: " + result.getError().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // "No" has a null listener, so that button just closes the dialog.
        new AlertDialog.Builder(DashboardActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Exit App")
                .setMessage("Are you sure you want to close this activity?")
                .setPositiveButton("Yes", new ExitDialogClickListener(this))
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before setContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_dashboard);
        initViews();
        current = this;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 786 matches the code passed in requestStoragePermission; other request codes are
        // ignored.
        if (requestCode == 786) {
            // An empty array means the request was interrupted, so the cropper does not start.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCropper();
            }
        }
    }
}
