/*
 * Wires a PhotoAdapter into a RecyclerView and fills it from a MediaStore cursor loader. onCreate
 * builds the adapter, with optional fixed header cells for a snapshot entry and a camera capture
 * entry. load or resetLoad then starts the loader with an Album in its arguments. onCreateLoader
 * turns that Album into a PhotoLoader, and onLoadFinished turns each cursor row into an image item
 * and resets the selection. onCreate must run before any load call, because onLoadFinished and
 * reset both use the adapter it creates.
 */
package com.quaroza.stock.ui.imagePicker.imagePicker;

import android.app.Activity;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.LanguageUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ui.R;
import com.quaroza.kernel.KernelService;
import com.quaroza.stock.ui.recyclerview.WithHeaderFooterRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoController extends BaseLoaderController {
    private static final String ARGS_ALBUM = "ARGS_ALBUM";
    private PhotoAdapter photoAdapter;

    public void onCreate(Activity context, RecyclerView recyclerView, int columns, int maxPhotoPick, boolean ksnapshoot,
                         CapturePhotoHelper capturePhotoHelper, PhotoAdapter.OnPhotoClickListener onPhotoClick, View.OnClickListener clickSnapshot) {
        super.onCreate(context);
        // The loader queries images only, so no video can be picked.
        photoAdapter = new PhotoAdapter(context, columns, maxPhotoPick, 0, ksnapshoot, onPhotoClick);

        // Without a capture helper there are no header cells, and the adapter is attached
        // directly.
        if (capturePhotoHelper == null) {
            recyclerView.setAdapter(photoAdapter);
        } else {

            WithHeaderFooterRecyclerViewAdapter headerFooterAdapter = new WithHeaderFooterRecyclerViewAdapter(photoAdapter);

            if (clickSnapshot != null) {
                // The snapshot cell is added as a header before the capture cell.
                PhotoAdapter.PhotoViewHolder2 kSnapHolder = new PhotoAdapter.PhotoViewHolder2(LayoutInflater.from(context).inflate(R.layout.picker_photo_item, recyclerView, false)) {
                };

                int snapshootResId = LanguageUtil.isNonChinese() ? R.drawable.image_k_snapshoot_en : R.drawable.image_k_snapshoot;
                kSnapHolder.photoCell.setImageResource(snapshootResId);
                // The snapshot handler is set on both the cell and its mask, so a tap reaches it
                // even when the mask is shown.
                kSnapHolder.itemView.setOnClickListener(clickSnapshot);
                kSnapHolder.mask.setOnClickListener(clickSnapshot);
                // The mask is shown when the community service denies the right to snapshots.
                ViewUtil.setVisibleOrGone(kSnapHolder.mask, !KernelService.getCommunityService().hasRightToKSnapshot());
                kSnapHolder.check.setVisibility(View.GONE);
                headerFooterAdapter.addHeaderView(kSnapHolder.itemView);
            }

            PhotoAdapter.PhotoViewHolder2 capturePhotoHolder = new PhotoAdapter.PhotoViewHolder2(LayoutInflater.from(context).inflate(R.layout.picker_photo_item, recyclerView, false)) {
            };

            int capturePhotoResId = LanguageUtil.isNonChinese() ? R.drawable.image_capture_en : R.drawable.image_capture;
            capturePhotoHolder.photoCell.setImageResource(capturePhotoResId);
            capturePhotoHolder.itemView.setOnClickListener((View v) -> {
                capturePhotoHelper.capture();
            });


            // The capture cell always has its mask and check mark hidden.
            capturePhotoHolder.mask.setVisibility(View.GONE);
            capturePhotoHolder.check.setVisibility(View.GONE);
            headerFooterAdapter.addHeaderView(capturePhotoHolder.itemView);
            recyclerView.setAdapter(headerFooterAdapter);
        }
    }

    public void reset() {
        photoAdapter.resetSelection();
    }

    @Override
    protected int getLoaderId() {
        return 1;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The album is passed in the loader arguments; without one, no loader is created.
        Album album = args.getParcelable(ARGS_ALBUM);
        if (album == null) {
            return null;
        }

        return PhotoLoader.newInstance(context, album);
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Every finished load clears the photo selection, so reloading drops previously checked
        // photos. Each row becomes one photo cell, in the loader's newest-first order.
        List<IssueMediaItem> photos = new ArrayList<>();
        if (data != null && data.moveToFirst()) {
            do {
                IssueMediaItem photo = new IssueMediaItem(IssueMediaItem.TYPE_IMAGE);
                // Columns 0 and 2 are _ID and DATA in PhotoLoader's PROJECTION, so changing that
                // array's order breaks this mapping.
                photo.thumbnailId = data.getLong(0);
                photo.picUrl = data.getString(2);
                photos.add(photo);
            } while (data.moveToNext());
        }
        photoAdapter.setData(photos);
        reset();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * initLoader reuses an existing loader with id 1 and its earlier arguments, so a different
     * album here has no effect once that loader exists. Use resetLoad to switch albums.
     */
    public void load(Album album) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ALBUM, album);
        loaderManager.initLoader(getLoaderId(), args, this);
    }

    public void loadAllPhoto(Context context) {
        load(new Album(Album.ALBUM_ID_ALL, -1L, context.getString(Album.ALBUM_NAME_ALL_RES_ID), 0L));
    }

    public void resetLoad(Album album) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_ALBUM, album);
        // restartLoader drops any running loader with this id and queries again with the new
        // album.
        loaderManager.restartLoader(getLoaderId(), args, this);
    }
}
