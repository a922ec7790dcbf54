package app.core;

public final class VersionFactory {

    public static final VersionFactory INSTANCE;

    public static ImageItem createVersion() {
        return new ImageItem(2, 3, 0);
    }

    static {
        INSTANCE = new VersionFactory();
    }
}
