/*
 * Shows the media grid cells and tracks which cells are picked, as two lists of media ids: one for
 * photos and one for videos. getItemViewType reads each item's type. onCreateViewHolder uses that
 * type to choose a video or a photo holder, and onBindViewHolder has the holder render the item.
 * The inner holders read and change the adapter's id lists directly. Each tap adds or removes an
 * id, tells the OnPhotoClickListener, and redraws the whole grid so masks and check marks stay in
 * step.
 */
package com.quaroza.stock.ui.imagePicker.imagePicker;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.os.BuildCompat;
import androidx.recyclerview.widget.RecyclerView;

import base.stock.tools.TimeUtil;
import base.stock.tools.media.ImageLoaderUtil;
import base.stock.tools.view.ViewUtil;

import com.quaroza.common.ui.R;
import com.quaroza.stock.ui.adapter.RecyclerArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoAdapter extends RecyclerArrayAdapter<IssueMediaItem, RecyclerView.ViewHolder> {
    private final int maxPhotoPick;
    private final int maxVideoPick;
    private final boolean showPickStatus;
    private final OnPhotoClickListener onPhotoClick;
    private final LayoutInflater layoutInflater;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Ids of picked photos, taken from each item's thumbnailId and shared by every
     * PhotoViewHolder; its size is compared with maxPhotoPick.
     */
    private ArrayList<Long> alreadyPickPhotoIds = new ArrayList<>();

    /**
     * Ids of picked videos, taken from localVideo.getId() and compared with maxVideoPick.
     */
    private ArrayList<Long> alreadyPickVideoIds = new ArrayList<>();

    public PhotoAdapter(Context context, int columns, int maxPhotoPick, int maxVideoPick, boolean showPickStatus, OnPhotoClickListener onPhotoClick) {
        layoutInflater = LayoutInflater.from(context);
        this.onPhotoClick = onPhotoClick;
        this.maxPhotoPick = maxPhotoPick;
        this.maxVideoPick = maxVideoPick;
        this.showPickStatus = showPickStatus;
    }

    /**
     * Clears only the photo id list; alreadyPickVideoIds is left as it is, and no redraw is
     * requested here.
     */
    public void resetSelection() {
        alreadyPickPhotoIds.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a null list, a null item or a position past the end, so such positions get
        // a photo holder.
        List<IssueMediaItem> photos = getData();
        if (photos != null && !photos.isEmpty() && position < photos.size()) {
            return photos.get(position) == null ? 0 : photos.get(position).type;
        }

        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both holder kinds inflate the same layout, so it must contain tv_duration for
        // VideoHolder as well as photo_cell, mask and check.
        View view = layoutInflater.inflate(R.layout.picker_photo_item, parent, false);

        // view type 2 is a video item
        if (viewType == 2) {
            return new VideoHolder(view);
        }

        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A holder that is neither inner type is left unbound.
        IssueMediaItem item = get(position);
        if (holder instanceof PhotoViewHolder) {
            ((PhotoViewHolder) holder).renderData(item);
        } else if (holder instanceof VideoHolder) {
            ((VideoHolder) holder).onGetData(item, position);
        }
    }

    class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView photoCell;
        View mask;
        ImageView check;


        PhotoViewHolder(View view) {
            super(view);
            photoCell = view.findViewById(R.id.photo_cell);
            mask = view.findViewById(R.id.mask);
            check = view.findViewById(R.id.check);
        }

        public void renderData(IssueMediaItem photo) {
            // On Q and above with a positive id, the image is loaded from a MediaStore content
            // URI: for id 42 that is EXTERNAL_CONTENT_URI + "/" + 42. Otherwise the item's picUrl
            // is used.
            if (BuildCompat.isAtLeastQ()) {
                if (photo.thumbnailId > 0) {
                    ImageLoaderUtil.displayImageWithHolder(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + photo.thumbnailId).toString(), photoCell);
                } else {
                    ImageLoaderUtil.displayImageWithHolder(photo.picUrl, photoCell);
                }
            } else {
                ImageLoaderUtil.displayImageWithHolder(photo.picUrl, photoCell);
            }
            // The mask covers unpicked cells once the limit is reached: with maxPhotoPick 3 and
            // three ids picked, every cell whose id is not in the list is masked. With a limit of
            // 0, every unpicked cell is masked.
            ViewUtil.setVisibleOrGone(mask, alreadyPickPhotoIds.size() >= maxPhotoPick && !alreadyPickPhotoIds.contains(photo.thumbnailId));

            if (alreadyPickPhotoIds.contains(photo.thumbnailId)) {
                check.setImageResource(R.drawable.bg_checkbox_selected);
            } else {
                check.setImageResource(R.drawable.bg_checkbox_unselected);
            }

            itemView.setOnClickListener((v) -> {
                // contains boxes the long id, and remove is given Long.valueOf so that
                // remove(Object) is called, not remove(int index), which would treat the id as a
                // position.
                if (alreadyPickPhotoIds.contains(photo.thumbnailId)) {
                    alreadyPickPhotoIds.remove(Long.valueOf(photo.thumbnailId));
                    if (onPhotoClick != null) {
                        onPhotoClick.onPhotoCancel(photo);
                    }
                } else {
                    // When showPickStatus is false, the listener is still told of the tap, but the
                    // id is never stored, so the cell never shows as checked.
                    if (showPickStatus) {
                        alreadyPickPhotoIds.add(Long.valueOf(photo.thumbnailId));
                    }
                    if (onPhotoClick != null) {
                        onPhotoClick.onPhotoClick(photo);
                    }
                }
                // The whole grid is rebound, because one pick can change the mask on every other
                // cell.
                notifyDataSetChanged();
            });

        }


    }

    /**
     * Bare holder with no binding logic; PhotoController builds its fixed header cells from it.
     */
    static class PhotoViewHolder2 extends RecyclerView.ViewHolder {
        ImageView photoCell;
        View mask;
        ImageView check;

        PhotoViewHolder2(View view) {
            super(view);
            photoCell = view.findViewById(R.id.photo_cell);
            mask = view.findViewById(R.id.mask);
            check = view.findViewById(R.id.check);
        }

    }

    class VideoHolder extends RecyclerView.ViewHolder {
        final ImageView photoCell;
        final View mask;
        final ImageView check;
        final TextView tvDuration;

        VideoHolder(View view) {
            super(view);
            photoCell = view.findViewById(R.id.photo_cell);
            mask = view.findViewById(R.id.mask);
            check = view.findViewById(R.id.check);
            tvDuration = view.findViewById(R.id.tv_duration);
        }


        /**
         * Binds only when localVideo is set; otherwise this call sets no text, check state, click
         * handler or image.
         */
        public void onGetData(final IssueMediaItem item, int position) {


            if (item.localVideo != null) {

                // getDuration is divided by 1000, so 65000 becomes 65 seconds before it is
                // formatted as hours, minutes and seconds.
                tvDuration.setText(TimeUtil.secondsToHMS(item.localVideo.getDuration() / 1000));
                ViewUtil.setVisibleOrGone(mask, alreadyPickVideoIds.size() >= maxVideoPick && !alreadyPickVideoIds.contains(item.localVideo.getId()));

                if (alreadyPickVideoIds.contains(item.localVideo.getId())) {
                    check.setImageResource(R.drawable.bg_checkbox_selected);
                } else {
                    check.setImageResource(R.drawable.bg_checkbox_unselected);
                }

                itemView.setOnClickListener((v) -> {
                    if (alreadyPickVideoIds.contains(item.localVideo.getId())) {
                        // Long.valueOf makes this remove the id by value and not by index.
                        alreadyPickVideoIds.remove(Long.valueOf(item.localVideo.getId()));
                        if (onPhotoClick != null) {
                            onPhotoClick.onPhotoCancel(item);
                        }
                    } else {
                        if (showPickStatus) {
                            alreadyPickVideoIds.add(Long.valueOf(item.localVideo.getId()));
                        }
                        if (onPhotoClick != null) {
                            onPhotoClick.onPhotoClick(item);
                        }
                    }

                    notifyDataSetChanged();
                });


                // A thumbnail is requested only on Q and above with a positive id; in any other
                // case this method sets no image.
                if (BuildCompat.isAtLeastQ()) {
                    if (item.localVideo.getId() > 0) {
                        ImageLoaderUtil.displayImage(Uri.parse(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString() + File.separator + item.localVideo.getId()).toString(), photoCell);

                    }
                }

            }
        }

        private void showVideoFrame() {
        }
    }

    /**
     * onPhotoClick fires when an unpicked cell is tapped, and onPhotoCancel when a picked cell is
     * tapped again.
     */
    public interface OnPhotoClickListener {
        void onPhotoClick(IssueMediaItem item);

        void onPhotoCancel(IssueMediaItem item);
    }

}
