// Stand-in for AndroidX Media3's PlayerView (not served here): a frame that holds a player and
// shows the shutter colour, since the stand-in player renders no frames.
package androidx.media3.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.media3.common.Player;

public class PlayerView extends FrameLayout {
    private Player player;
    private boolean useController = true;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    private boolean keepContentOnPlayerReset;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Only stores the player; Media3 also attaches its video output.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    public boolean getUseController() {
        return useController;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    /**
     * Colours this whole frame; Media3 colours only its shutter view.
     */
    public void setShutterBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setKeepContentOnPlayerReset(boolean keepContentOnPlayerReset) {
        this.keepContentOnPlayerReset = keepContentOnPlayerReset;
    }
}
