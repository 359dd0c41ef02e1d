package app.util;

/**
 * Every API URL, built from one API address. The address defaults to this machine on
 * DEFAULT_PORT; the "api.address" system property or setApiAddress points it elsewhere.
 */
public final class ApiUrls {

    public static final int DEFAULT_PORT = 8089;

    private static String apiAddress;

    /** Content images: the image name is appended ("t_" in front for the thumbnail). */
    public static String imageBaseUrl;

    /** Profile images of a user: format with the user id, then append the image name. */
    public static String profileImageFormat;

    static {
        // This runs before any URL field is read. Without it imageBaseUrl and profileImageFormat
        // would be null.
        setApiAddress(System.getProperty("api.address", "http://127.0.0.1:" + DEFAULT_PORT));
    }

    /**
     * The getters build their URL on each call, so they follow a new address at once. A value
     * copied earlier from imageBaseUrl or profileImageFormat keeps the old one.
     */
    public static void setApiAddress(String address) {
        apiAddress = address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
        imageBaseUrl = apiAddress + "/images/";
        profileImageFormat = apiAddress + "/profiles/%s/";
    }

    public static String getApiAddress() {
        return apiAddress;
    }

    public static String getBaseUrl() {
        return apiAddress + "/";
    }

    public static String syncUrl() {
        return apiAddress + "/sync";
    }

    /** The project's data newer than the version sent, if any. */
    public static String getDataUrl() {
        return apiAddress + "/data";
    }

    /** Records that the user accepted the EULA. */
    public static String getEulaUrl() {
        return apiAddress + "/eula";
    }

    public static String logoutUrl() {
        return apiAddress + "/logout";
    }

    public static String getProfileUrl() {
        return apiAddress + "/profile";
    }

    /** Asks whether the caller may open a module that needs access. */
    public static String getAccessUrl() {
        return apiAddress + "/access";
    }

    public static String getPublicProfileUrl() {
        return apiAddress + "/publicprofile";
    }

    public static String getReportUrl() {
        return apiAddress + "/report";
    }

    public static String getQueryUrl() {
        return apiAddress + "/query";
    }

    public static String getPushUrl() {
        return apiAddress + "/push";
    }

    /** Formatted with the module id and the language code. */
    public static String getResultsUrlFormat() {
        // Module 12 with "en" gives "<address>/results/12?lang=en".
        return apiAddress + "/results/%s?lang=%s";
    }

    /** Formatted with the session id and the language. */
    public static String getSessionUrlFormat() {
        return apiAddress + "/sessions/%s?lang=%s";
    }

    /** Debugging (e.g. of web page content) is on while the API is one on this machine. */
    public static boolean isDebug() {
        return apiAddress.startsWith("http://127.0.0.1") || apiAddress.startsWith("http://localhost");
    }
}
