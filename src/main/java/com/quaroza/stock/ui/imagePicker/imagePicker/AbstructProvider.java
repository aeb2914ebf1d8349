package com.quaroza.stock.ui.imagePicker.imagePicker;

import java.util.Collections;
import java.util.List;

/**
 * A reader of one kind of local media for the picker. Each provider answers the list it knows
 * and leaves the other empty.
 */
public interface AbstructProvider {

    /** Local images, newest first. */
    default List<IssueMediaItem> getImages() {
        return Collections.emptyList();
    }

    /** Local videos, newest first. */
    default List<IssueMediaItem> getVideos() {
        return Collections.emptyList();
    }
}
