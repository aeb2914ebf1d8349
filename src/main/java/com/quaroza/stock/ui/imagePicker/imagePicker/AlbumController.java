/*
 * onCreate must run first: through the base class it stores the context and LoaderManager, and it
 * wires the spinner. loadAlbums then starts the loader, which queries each picture's id, bucket id
 * and bucket name, newest first. onLoadFinished groups the rows into the albums list. The
 * spinner's adapter mirrors that list by index, so a picked position maps straight to an album.
 * onLoaderReset empties both and hands the listener an empty all-pictures album.
 */
package com.quaroza.stock.ui.imagePicker.imagePicker;

import android.app.Activity;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the media-store picture buckets into the title spinner, the all-pictures album first, and
 * reports the album picked.
 */
public class AlbumController extends BaseLoaderController {

    /**
     * onSelect runs when a spinner entry is picked; onReset runs when the loader is reset.
     */
    public interface OnDirectorySelectListener {
        void onSelect(Album album);

        void onReset(Album album);
    }

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };

    /**
     * Kept in the same order as the adapter's names, with the all-pictures album at index 0.
     */
    private final List<Album> albums = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnDirectorySelectListener listener;

    public void onCreate(Activity activity, AppCompatSpinner spinner, OnDirectorySelectListener listener) {
        super.onCreate(activity);
        this.listener = listener;
        if (spinner != null) {
            adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new ArrayList<>());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores positions beyond the albums list, since the spinner and the list can
                    // briefly differ in length.
                    if (AlbumController.this.listener != null && position < albums.size()) {
                        AlbumController.this.listener.onSelect(albums.get(position));
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    public void loadAlbums() {
        // initLoader reuses a loader that already has this id and hands back its last result,
        // rather than starting a second query.
        loaderManager.initLoader(getLoaderId(), null, this);
    }

    @Override
    protected int getLoaderId() {
        // Identifies this query within the activity's LoaderManager, so it must not clash with any
        // other loader id in that activity.
        return 2;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Rows come newest first, so each bucket's first row is its cover.
        Map<String, long[]> counts = new LinkedHashMap<>();
        // LinkedHashMap keeps buckets in the order they first appear, so the album holding the
        // newest picture comes first after the all-pictures album.
        Map<String, String> names = new LinkedHashMap<>();
        long allCover = -1L;
        if (data != null && data.moveToFirst()) {
            do {
                long photoId = data.getLong(0);
                String bucketId = data.getString(1);
                // The first row is the newest picture, so it becomes the all-pictures cover; with
                // an empty cursor the cover stays -1.
                if (allCover < 0) allCover = photoId;
                // A row with no bucket still counts toward the all-pictures total, which is the
                // cursor's row count, but joins no bucket.
                if (bucketId == null) continue;
                long[] coverAndCount = counts.get(bucketId);
                if (coverAndCount == null) {
                    // Each value holds the cover id and the count. For rows in buckets A, B, A,
                    // bucket A gets its first row's id and a count of 2, and bucket B gets a count
                    // of 1.
                    counts.put(bucketId, new long[]{photoId, 1});
                    names.put(bucketId, data.getString(2));
                } else {
                    coverAndCount[1]++;
                }
            } while (data.moveToNext());
        }
        albums.clear();
        albums.add(new Album(Album.ALBUM_ID_ALL, allCover, context.getString(Album.ALBUM_NAME_ALL_RES_ID), data == null ? 0 : data.getCount()));
        for (Map.Entry<String, long[]> e : counts.entrySet()) {
            albums.add(new Album(e.getKey(), e.getValue()[0], names.get(e.getKey()), e.getValue()[1]));
        }
        if (adapter != null) {
            // Rebuilds the spinner's names from the albums list, so the indexes of the two match
            // again.
            adapter.clear();
            for (Album album : albums) {
                adapter.add(album.getDisplayName());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the albums built from the old cursor, so that a spinner pick cannot reach an
        // album from it.
        albums.clear();
        if (adapter != null) adapter.clear();
        if (listener != null) {
            listener.onReset(new Album(Album.ALBUM_ID_ALL, -1L, context.getString(Album.ALBUM_NAME_ALL_RES_ID), 0L));
        }
    }
}
