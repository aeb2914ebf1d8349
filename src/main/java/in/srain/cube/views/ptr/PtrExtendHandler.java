package in.srain.cube.views.ptr;

import android.view.View;

/**
 * Checks whether a refresh can start against the content view given at construction instead of the one passed in.
 */
public abstract class PtrExtendHandler extends PtrDefaultHandler {

    private final View content;

    public PtrExtendHandler(View content) {
        this.content = content;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The content view given to the constructor decides whether pulling may start; the content
        // argument is ignored.
        return super.checkCanDoRefresh(frame, this.content, header);
    }
}
