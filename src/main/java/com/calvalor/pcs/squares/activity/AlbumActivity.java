/*
 * Lists every entry of an app-named folder on external storage and shows the paths as a one-column
 * vertical list, opening the share screen on tap. onCreate must set the layout before setupViews,
 * because setupViews finds views by id. setupViews rebuilds fullPath before loadImagePaths reads
 * it. imagePaths is shared with AlbumItemClickListener, which indexes it by tapped position.
 */
package com.calvalor.pcs.squares.activity;

import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvalor.pcs.R;
import com.calvalor.pcs.adapter.AlbumAdapter;
import com.calvalor.pcs.recycler.RecyclerItemTouch;
import com.calvalor.pcs.store.ImageStore;

import java.io.File;
import java.util.ArrayList;

public class AlbumActivity extends AppCompatActivity {

    // Rebuilt in setupViews, since appName is not yet set when the field initializers run
    String albumDir = "/"+this.appName;
    /**
     * The same list is handed to AlbumAdapter, and AlbumItemClickListener reads it by position, so
     * the row order and the list order must stay aligned.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    String fullPath = Environment.getExternalStorageDirectory().getPath() + albumDir;

    /**
     * File.list returns null when the path is missing, is not a directory or cannot be read, so
     * the list stays empty in that case. Every entry is added, subdirectories included, in
     * whatever order File.list gives. For example, fullPath ".../Name" with entry "a.jpg" yields
     * ".../Name/a.jpg".
     */
    private void loadImagePaths(){
        File f = new File(fullPath);
        String[] files = f.list();
        if(files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                String filePath = f + "/" + files[i];
                imagePaths.add(filePath);
            }
        }
    }

    RelativeLayout toolbar;
    RecyclerView recyclerView;
    ImageView backButton;
    String appName;

    private void setupViews(){
        appName = getString(R.string.app_name);
        albumDir = "/" + appName;
        // This must run before loadImagePaths below, which reads fullPath.
        fullPath = Environment.getExternalStorageDirectory().getPath() + albumDir;
        toolbar = findViewById(R.id.toolbar);

        ImageStore.checkInternet(getApplicationContext());
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new FinishOnClickListener(this));

        recyclerView = findViewById(R.id.albumRV);
        loadImagePaths();

        AlbumAdapter adapter = new AlbumAdapter(getApplicationContext(), imagePaths);
        // A span count of 1 makes the grid behave as a single vertical column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1, GridLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Taps reach AlbumItemClickListener with the adapter position, which indexes imagePaths.
        RecyclerItemTouch.attachTo(recyclerView).setOnItemClickListener(new AlbumItemClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        setupViews();
    }
}
