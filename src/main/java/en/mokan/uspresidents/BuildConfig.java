package en.mokan.uspresidents;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
