/*
 * Handles a tap on an album row by storing that row's file in the static ImageStore.imageFile and
 * then opening ShareImageActivity, which reads that field.
 */
package com.calvalor.pcs.squares.activity;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvalor.pcs.recycler.RecyclerItemTouch;
import com.calvalor.pcs.store.ImageStore;

import java.io.File;

class AlbumItemClickListener implements RecyclerItemTouch.ItemClickListener {
    final AlbumActivity album;

    AlbumItemClickListener(AlbumActivity albumActivity) {
        album = albumActivity;
    }

    @Override
    public void onItemClick(RecyclerView recyclerView, int position, View v) {
        // The field is set before startActivity, because the share screen loads this file when it
        // is created.
        ImageStore.imageFile = new File(album.imagePaths.get(position));
        ImageStore.checkInternet(album.getApplicationContext());
        album.startActivity(new Intent(album.getApplicationContext(), ShareImageActivity.class));
    }
}
