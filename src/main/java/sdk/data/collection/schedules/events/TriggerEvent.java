/*
 * Events that RoutineManager matches by identity. Its screen receiver supplies SCREEN_ON and
 * SCREEN_OFF, and REFRESH_BASE_ROUTINES also starts DEVICE_BOOT routines.
 */
package sdk.data.collection.schedules.events;

public enum TriggerEvent {
    DEVICE_BOOT,
    SCREEN_ON,
    SCREEN_OFF,
    CALL_ENDED,
    WIFI_CONNECTED,
    WIFI_DISCONNECTED,
    INTENSIVE_DATA_TRANSFER_OFF,
    HAS_RECENT_LOCATION,
    HAS_FRESH_LOCATION_OR_WIFI_IP,
    REFRESH_BASE_ROUTINES
}
