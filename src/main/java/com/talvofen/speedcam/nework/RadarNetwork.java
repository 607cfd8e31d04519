package com.talvofen.speedcam.nework;

/**
 * The app's servers and API end points. The server address is a setting: the system property
 * speedcam.server.url, which tests point at the replacement server.
 */
public interface RadarNetwork {

    String SERVER_URL_PROPERTY = "speedcam.server.url";

    String[] APP_SERVER_URLS = {System.getProperty(SERVER_URL_PROPERTY, "https://api.speedcam.example/")};

    /** File names passed to NetworkUtils.getUrlForFileData start with '/', so no '/' ends these. */
    String[] FILE_DATA_SERVER_URLS = {APP_SERVER_URLS[0] + "poi-data"};

    String FILE_DATA_SERVER_PRIMARY = FILE_DATA_SERVER_URLS[0];

    BuildMode BUILD_MODE = BuildMode.PROD;

    enum BuildMode {
        PROD(APP_SERVER_URLS[0]);

        public final String primaryUrl;

        BuildMode(String primaryUrl) {
            this.primaryUrl = primaryUrl;
        }
    }

    enum ApiEndPoint {
        ACTION_ACTIVATE_PROMO("promo/activate"),
        ACTION_SEND_DEVICE_INFO("device/info"),
        ACTION_GET_COUNTRIES("poi/countries"),
        ACTION_ADD_POI("poi/add"),
        ACTION_EDIT_POI("poi/edit"),
        ACTION_DELETE_POI("poi/delete"),
        ACTION_RATE_POI("poi/rate"),
        ACTION_GET_ONLINE_POIS("online-poi/list"),
        ACTION_ADD_ONLINE_POI("online-poi/add"),
        ACTION_RATE_ONLINE_POI("online-poi/rate");

        private final String endPoint;

        ApiEndPoint(String endPoint) {
            this.endPoint = endPoint;
        }

        public String getEndPoint() {
            return endPoint;
        }
    }
}
