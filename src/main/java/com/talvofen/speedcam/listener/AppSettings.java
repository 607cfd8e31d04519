package com.talvofen.speedcam.listener;

/**
 * The settings that the drawers show and the listener through which the drawers tell the main
 * screen that one of them changed.
 */
public interface AppSettings {

    /**
     * One entry per drawer item. Each is stored as a boolean under its own name
     * (SharedPreferences.isTypeOfSettingsEnabled), whether or not that item is a toggle.
     */
    enum TypeOfSettings {
        PROFILE(false),
        DETECT_POI_TYPES(true),
        ENABLE_ONLINE_MAP(false),
        SPEED_UNIT(false),
        SCREEN_TRANSPARENCY(false),
        VOLUME(true),
        SPEAK_OUT_WHEN_DANGER(true),
        USE_FLASHLIGHT_WHEN_DANGER(false),
        TRAFFIC_JAM(false),
        ENABLE_FULL_SCREEN(false),
        ENABLE_OVERLAY_SCREEN(false),
        ONLINE_HAZARDS(true),
        EXTENDED_SETTINGS(false);

        public final boolean enabledByDefault;

        TypeOfSettings(boolean enabledByDefault) {
            this.enabledByDefault = enabledByDefault;
        }
    }

    interface LandingUIListener {
        void onSettingsInDrawerChanged(TypeOfSettings typeOfSettings);

        void onSpeedUnitChanged();

        void onNighModeEnabled(boolean enabled);

        void onPoiFilterOpen();

        void onPoiFilterSettingsChanged();
    }
}
