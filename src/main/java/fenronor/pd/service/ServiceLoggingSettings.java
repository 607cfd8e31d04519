/*
 * Pairs one LogType with a list of notification strings and exposes both through getters.
 */
package fenronor.pd.service;

import java.util.ArrayList;
import java.util.List;

public class ServiceLoggingSettings {
    /** The kinds of log lines, each with its own settings. */
    public enum LogType {
        GENERAL, HALF, Internal, NOTIFICATIONS, SERVER_MESSAGES, ALGORITHM_STATE_CHANGE, ACCELEROMETER,
        WIFI_STATE_CHANGE
    }

    private ServiceLoggingSettings.LogType logType;
    private List<String> notifications;

    /**
     * Keeps the caller's list itself, so later changes to that list show through getNotifications.
     */
    public ServiceLoggingSettings(ServiceLoggingSettings.LogType logType, List<String> notifications) {
        this.logType = logType;
        this.notifications = notifications;
    }

    public ServiceLoggingSettings(ServiceLoggingSettings.LogType logType, String[] notifications) {
        this.logType = logType;
        // Copies the array into a new list; a null array throws NullPointerException in the loop.
        this.notifications = new ArrayList();
        for (String notification : notifications) {
            this.notifications.add(notification);
        }
    }

    public ServiceLoggingSettings.LogType getLogType() {
        return this.logType;
    }

    public List<String> getNotifications() {
        return this.notifications;
    }
}
