package in.srain.cube.views.ptr.util;

/**
 * Tells the pull-to-refresh headers whether the app shows its light theme; the app sets the
 * getter at start-up. Light until it is set.
 */
public class PtrThemeService {

    public interface LightModeGetter {
        boolean isLightMode();
    }

    private static LightModeGetter lightModeGetter;

    public static void setLightModeGetter(LightModeGetter getter) {
        lightModeGetter = getter;
    }

    public static boolean isLightMode() {
        return lightModeGetter == null || lightModeGetter.isLightMode();
    }
}
