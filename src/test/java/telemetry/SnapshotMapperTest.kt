/*
 * Checks that SnapshotMapper.toMap flattens an app.telemetry SignalSnapshot into one flat map of
 * column keys, with section prefixes such as SS_, WF_ or DT_ and booleans written as Int 1 or 0.
 * The snapshot is built from the shared fixture sections, so a shifted field shows up as a wrong
 * value under a spot-checked key.
 */
package telemetry

import app.telemetry.SignalSnapshot
import app.telemetry.mapper.SnapshotMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import telemetry.SnapshotFixtures as F

class SnapshotMapperTest {
    private val mapper = SnapshotMapper()
    private val full = SignalSnapshot(
        1L, 2L, "snapshot", 34, "14", 100L, 101L, "dc1", 5, 6, 7, "hash", "cohort", 1, "[cells]",
        F.dataSettings, F.serviceState, F.permissionState, F.locationFix, F.locationSettings,
        F.subscriptionInfo, F.phoneState, F.appStandby, "experimental", F.wifiState, F.dhcpInfo,
        F.networkCapabilities, F.batteryState, F.gsmCellInfo, F.lteCellInfo, F.cdmaCellInfo,
        F.wcdmaCellInfo, F.simCarrier, F.lteSignal, F.screenState, F.esimInfo, F.signalStrength,
        F.displayInfo, F.publicIp, F.dataTraffic, F.physicalChannelConfig, 999L
    )

    @Test
    fun toMapWritesEachSectionsKeysWithBooleansAsOneOrZero() {
        val map = mapper.toMap(full)
        // A fully populated snapshot yields 243 keys; the entries below are a spot check, not the
        // whole map.
        assertEquals(243, map.size)
        // Worked case: DataSettings(true, 9, false) yields DATA_ENABLED 1 and
        // ADAPTIVE_CONNECTIVITY_ENABLED 0, so these expectations must track each fixture's
        // constructor order.
        val expected = mapOf(
            "_id" to 1L, "APP_VRS_CODE" to 100L, "CLIENT_VRS_CODE" to 101L, "CELLS_INFO" to "[cells]",
            "DATA_ENABLED" to 1, "ADAPTIVE_CONNECTIVITY_ENABLED" to 0,
            "SS_IS_MANUAL" to 1, "SS_ROAMING" to 0, "SS_STRING_VALUE" to "state",
            "PM_ACCESS_FINE_LOCATION" to 0, "LATITUDE" to 51.5, "LOC_MOCKING_ENABLED" to 0, "LOC_ENABLED" to 1,
            "SB_ID" to 7, "SB_IS_DATA_SIM" to 1, "NETWORK_ID" to "00101", "NETWORK_NAME_SIM" to "Sim",
            "IS_NETWORK_ROAMING" to 1, "FOREGROUND_APP_PROCESS" to 1, "APP_STANDBY_BUCKET" to 10,
            "EXPERIMENTAL" to "experimental", "WF_FREQ" to 2412, "WF_FQ" to 5180, "WF_80211MC" to 1,
            "DHCP_IP" to 4, "NC_IS_CBS_AVAILABLE" to 0, "NC_IS_RCS_AVAILABLE" to 1,
            "NC_IS_TRANSPORT_WIFI_AWARE" to 1, "NC_DOWNSTREAM_BANDWIDTH_KBPS" to 20000,
            "BT_TECH" to "Li-ion", "BT_PRESENT" to 1, "CS_GSM_DBM" to -80, "LTE_MCC" to 15, "LTE_MNC" to 14,
            "CS_EVDO_SNR" to 6, "CS_WCDMA_DBM" to -85, "SIM_SPECIFIC_CARRIER_ID" to 2032, "LTE_CQI" to 9,
            "SCREEN_ON" to 1, "SCREEN_LOCKED" to 0, "IS_ESIM_ENABLED" to 1, "GSM_BIT_ERROR_RATE" to 99,
            "DISPLAY_OVERRIDE_NETWORK_TYPE_INT" to 5, "LAST_PUBLIC_IPS" to "192.0.2.1,198.51.100.7",
            "DT_DELTA_INTERVAL" to 5L, "DT_TOT_TX_BYTES_WIFI" to 25L, "PHYSICAL_CHANNEL_CONFIG_STRING" to "pcc",
            "ELAPSED_REAL_TIME" to 999L
        )
        // The key is the assertion message, so a failure names the column; an absent key reads as
        // null and fails too.
        expected.forEach { (key, value) -> assertEquals(key, value, map[key]) }
    }

    @Test
    fun missingCoordinateDropsLocationKeysAndNullSettingsLeaveLocEnabledOut() {
        val map = mapper.toMap(full.copy(locationFix = F.locationFix.copy(longitude = null), locationSettings = null))
        listOf("ALTITUDE", "LATITUDE", "LONGITUDE", "LOC_ACCURACY", "LOC_PROVIDER", "LOC_ENABLED").forEach {
            assertFalse(it, map.containsKey(it))
        }
        // Ten keys disappear although only six are checked above, so four further keys not listed
        // also drop out for this input.
        assertEquals(243 - 10, map.size)
    }
}
