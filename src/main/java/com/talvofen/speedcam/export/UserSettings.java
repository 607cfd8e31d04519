/*
 * Immutable set of display, map, voice and hazard preferences, mostly boxed Booleans so that any
 * of them can be null when unset, plus a brightness level and a hazard filter array.
 */
package com.talvofen.speedcam.export;

public class UserSettings {

    /**
     * Boxed Float, so it is null when no level is given.
     */
    public final Float screenBrightessLevel;
	
	public final Boolean speakOutEnabled;
	
	public final Boolean isMetricSystem;
	
	public final Boolean autoZoomMapEnabled;
	
	public final Boolean autoBrightessEnabled;
	
	public final Boolean rotateMapOnDrivingEnabled;

	public final Boolean showOverlayedWindow;

    public final Boolean cityModeEnabled;

    public final Boolean isMapModeEnabled;

    public final Boolean trafficJamsEnabled;

    public final Boolean fullScreenIfRunnedEnabled;

    public final Boolean trackOnlineHazards;

    public final Boolean nightModeEnabled;

    /**
     * The array is stored by reference, not copied, so changes to the caller's array show through
     * here, and final does not stop writes to its elements.
     */
    public final int[] hazardsFilter;

    /**
     * The parameter order differs from the field order and starts with isMapModeEnabled; callers
     * must match this order, since most neighbouring arguments are Booleans and a swap still
     * compiles.
     */
    public UserSettings(Boolean isMapModeEnabled,
                        Boolean isMetricSystem,
                        Boolean autoBrightessEnabled,
                        Float screenBrightessLevel,
                        Boolean speakOutEnabled,
                        Boolean cityModeEnabled,
                        Boolean autoZoomMapEnabled,
                        Boolean rotateMapOnDrivingEnabled,
                        Boolean trafficJamsEnabled,
                        Boolean fullScreenIfRunnedEnabled,
                        Boolean showOverlayedWindow,
                        Boolean trackOnlineHazards,
                        Boolean nightModeEnabled,
                        int[] hazardsFilter) {
        this.isMapModeEnabled = isMapModeEnabled;
	    this.isMetricSystem = isMetricSystem;
		this.autoBrightessEnabled = autoBrightessEnabled;
		this.screenBrightessLevel = screenBrightessLevel;
		this.speakOutEnabled = speakOutEnabled;
		this.cityModeEnabled = cityModeEnabled;
		this.autoZoomMapEnabled = autoZoomMapEnabled;
		this.rotateMapOnDrivingEnabled = rotateMapOnDrivingEnabled;
		this.trafficJamsEnabled = trafficJamsEnabled;
		this.fullScreenIfRunnedEnabled = fullScreenIfRunnedEnabled;
		this.showOverlayedWindow = showOverlayedWindow;
		this.trackOnlineHazards = trackOnlineHazards;
        this.nightModeEnabled = nightModeEnabled;
        this.hazardsFilter = hazardsFilter;
    }

}
