// Stand-in for AndroidX Media3's ExoPlayer (a media renderer, not rebuilt here): it keeps the
// state the app sets (media, repeat mode, volume, play when ready) and decodes nothing.
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

/**
 * The builder returns a player that only records media, repeat mode, volume and play-when-ready;
 * unlike Media3, nothing loads or plays.
 */
public interface ExoPlayer extends Player {

    final class Builder {
        /**
         * The context is ignored; Media3's builder uses it to create the player's components.
         */
        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new StateKeepingPlayer();
        }
    }

    final class StateKeepingPlayer implements ExoPlayer {
        private MediaItem mediaItem;
        private boolean prepared;
        private boolean playWhenReady;
        private int repeatMode = REPEAT_MODE_OFF;
        private float volume = 1f;
        private boolean released;

        @Override
        public void setMediaItem(MediaItem mediaItem) {
            this.mediaItem = mediaItem;
            prepared = false;
        }

        public MediaItem getCurrentMediaItem() {
            return mediaItem;
        }

        @Override
        public void prepare() {
            if (released) {
                throw new IllegalStateException("Player is released");
            }
            prepared = mediaItem != null;
        }

        public boolean isPrepared() {
            return prepared;
        }

        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            this.playWhenReady = playWhenReady;
        }

        @Override
        public boolean getPlayWhenReady() {
            return playWhenReady;
        }

        @Override
        public void setRepeatMode(int repeatMode) {
            this.repeatMode = repeatMode;
        }

        @Override
        public int getRepeatMode() {
            return repeatMode;
        }

        @Override
        public void setVolume(float volume) {
            this.volume = Math.max(0f, Math.min(1f, volume));
        }

        @Override
        public float getVolume() {
            return volume;
        }

        @Override
        public void release() {
            released = true;
            prepared = false;
        }
    }
}
