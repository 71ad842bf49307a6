package cz.galvazo.fireposlite;

public final class BuildConfig {
    public static final String APPLICATION_ID = "cz.galvazo.ladyposlite";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "ladypos";
    public static final int VERSION_CODE = 10000032;
    public static final String VERSION_NAME = "1.0.32";
}
