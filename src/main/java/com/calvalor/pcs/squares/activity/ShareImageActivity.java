/*
 * Shows the image in ImageStore.imageFile and shares it. ImageStore.imageFile must be set before
 * this screen starts, as AlbumItemClickListener does. Each of the four buttons maps to a fixed
 * package name, or to "all", which leaves the package unset. shareTo builds an ACTION_SEND intent
 * with a promo text and a FileProvider content URI, grants read access and shows a chooser.
 * onCreate goes fullscreen, then wires the views, then loads the banner into headerLayout, and
 * refreshes the splash helper when one exists.
 */
package com.calvalor.pcs.squares.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.calvalor.pcs.R;
import com.calvalor.pcs.activity.SplashActivity;
import com.calvalor.pcs.helper.AdHelper;
import com.calvalor.pcs.store.ImageStore;
import com.squareup.picasso.Picasso;

/**
 * The activity is its own click listener, so one onClick serves all four share buttons.
 */
public class ShareImageActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView previewImage;
    ImageView facebookButton, whatsappButton, instagramButton, allButton;

    private void setupViews(){
        ImageView backButton = findViewById(R.id.btn_collage_back);
        backButton.setOnClickListener(new FinishShareClickListener(this));
        previewImage = findViewById(R.id.collagePreview);
        // Picasso loads the file in the background and fills previewImage when it is decoded.
        Picasso.with(getApplicationContext()).load(ImageStore.imageFile).into(previewImage);

        facebookButton = findViewById(R.id.btn_share_fb);
        whatsappButton = findViewById(R.id.btn_share_whatsapp);
        instagramButton = findViewById(R.id.btn_share_instagram);
        allButton = findViewById(R.id.btn_share_all);

        facebookButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
    }

    private LinearLayout headerLayout;
    private void showBanner() {
        AdHelper.showBannerAd(ShareImageActivity.this, headerLayout, AdHelper.adUnitId);
    }

    @Override
    public void onClick(View v){
        String packageName = "";
        // Ids other than the four share buttons fall to default and do nothing.
        switch (v.getId()) {
            case R.id.btn_share_fb:
                packageName = "com.facebook.katana";
                shareTo(packageName);
                break;
            case R.id.btn_share_whatsapp:
                packageName = "com.whatsapp";
                shareTo(packageName);
                break;
            case R.id.btn_share_instagram:
                packageName = "com.instagram.android";
                shareTo(packageName);
                break;
            case R.id.btn_share_all:
                packageName = "all";
                shareTo(packageName);
                break;
            default:
                break;
        }
    }

    void shareTo(String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The type is declared as image/jpeg whatever the file's actual format.
            intent.setType("image/jpeg");
           // With a package set, only that app's matching activities can receive the intent; with
           // "all", any app accepting the type can.
           if(packageName != "all")
                intent.setPackage(packageName);
            String shareMessage = "Using " + getResources().getString(R.string.app_name) +" photo edit App.\n http://play.google.com/store/apps/details?id=" + getPackageName() + "\n #Multiple Photo Blender";
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            // The authority is the package name plus ".fileprovider" and must match the
            // FileProvider declared for the app. A file outside its configured paths makes
            // getUriForFile throw, which ends up in the catch below.
            Uri u1 = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", ImageStore.imageFile);
            intent.putExtra(Intent.EXTRA_STREAM, u1);
            // Without this grant the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share Image"));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_share_edit);
        setupViews();
        // Looked up after setupViews but before showBanner, because showBanner passes this layout
        // to AdHelper.
        headerLayout = findViewById(R.id.headerLL);
        showBanner();

        if (SplashActivity.getHelper() != null) {
            SplashActivity.getHelper().refresh();
        }
    }
}
