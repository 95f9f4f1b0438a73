/*
 * Fully populated snapshot sections, assembled into codecSnapshot, which SnapshotJsonCodecTest
 * round-trips through JSON. SnapshotMapperTest imports this object as F and feeds the same section
 * values into its own SignalSnapshot. Both test classes only read these vals and use copy for
 * variants, so changing a value here changes expectations in both, for example LATITUDE 51.5 or
 * DT_TOT_TX_BYTES_WIFI 25 in the mapper test.
 */
package telemetry

import telemetry.sdk.core.domain.model.snapshot.*

// One filled value of each section, with distinct values so that a swapped field shows.
object SnapshotFixtures {
    val serviceState = ServiceState(true, "Operator", "00101", false, 2, true, "state", "[20000]", 11L, "reg")
    val permissionState = PermissionState(1, 0, 1, 0)
    val locationFix = LocationFix(12.5, 51.5, -0.25, 8.0, 1500L, false, 3.5, 1700000000000L, "gps")
    val locationSettings = LocationSettings(true)
    val subscriptionInfo = SubscriptionInfo(2, "Carrier", 1, "Sim 1", 7, true, false, true, false, "00101", "net", 0, 3, false, 7)
    val phoneState = PhoneState(1, 2, 3, true, "00101", "00102", "Net", "Sim", 13, 14, 1, 2)
    val appStandby = AppStandby(true, false, true, false, 10)
    val wifiState = WifiState(
        "aa:bb", 2412, "home", false, 72, -55, "02:00", 167772161, "COMPLETED", "WPA2",
        2412, 0, 1, 5180, true, false, 3, "op", "venue", 900L, true
    )
    val dhcpInfo = DhcpInfo(1, 2, 3, 4, 86400, 255, 6)
    // Booleans alternate true, false from the first argument, so each field's value follows from
    // the parity of its position; the mapper test's NC_IS_RCS_AVAILABLE 1 and NC_IS_CBS_AVAILABLE
    // 0 depend on that order.
    val networkCapabilities = NetworkCapabilities(
        true, false, true, false, true, false, true, false, true, false,
        true, false, true, false, true, false, true, false, true, false,
        true, false, true, false, true, false, true, false, true, 5000, 20000
    )
    val batteryState = BatteryState(80, 100, 2, 3, "Li-ion", 300, 2, 4200, true)
    val gsmCellInfo = GsmCellInfo(1, 2, 3, 4, 5, 6, 7, -80, 3)
    val lteCellInfo = LteCellInfo(11, 12, 13, 14, 15, 16, 17, -90, 4, -10, 20, 5, 1)
    val cdmaCellInfo = CdmaCellInfo(21, 22, 23, 24, 25, 26, -95, -7, 2, -96, -8, 1, 6)
    val wcdmaCellInfo = WcdmaCellInfo(31, 32, 33, 34, 35, 36, 37, -85, 3)
    val simCarrier = SimCarrier(1839, "Carrier", 2032, "Carrier MVNO")
    val lteSignal = LteSignal(-100, -11, 15, 9)
    val screenState = ScreenState(true, false)
    val esimInfo = EsimInfo(true, "1.2", 4)
    val dataSettings = DataSettings(true, 9, false)
    val signalStrength = SignalStrength(99, 31, -70, -6, -75, -5, 8, "SignalStrength:{}", 123L)
    val displayInfo = DisplayInfo(13, 5, 456L)
    val publicIp = PublicIp("192.0.2.1", 789L, "192.0.2.1,198.51.100.7")
    // Each argument equals its position, so the mapper test can expect DT_DELTA_INTERVAL 5 from
    // the fifth field and DT_TOT_TX_BYTES_WIFI 25 from the last.
    val dataTraffic = DataTraffic(
        1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25
    )
    val physicalChannelConfig = PhysicalChannelConfig("pcc", 321L)

    // Every section is non-null here, so the codec test's copy that nulls four sections and sets
    // networkConnectionType to -1 differs from this value in exactly those fields.
    val codecSnapshot = SignalSnapshot(
        1000L, 2000L, "build", "user", "release-keys", 42L,
        "34", "1.0", 100L, "dc1", "14", 5, 6, 7, "hash", "cohort",
        serviceState, permissionState, locationFix, locationSettings, subscriptionInfo, phoneState,
        dataSettings, "[cells]", 1, appStandby, "experimental", wifiState, dhcpInfo, networkCapabilities,
        batteryState, gsmCellInfo, lteCellInfo, cdmaCellInfo, wcdmaCellInfo, simCarrier, lteSignal,
        screenState, esimInfo, signalStrength, displayInfo, publicIp, dataTraffic, physicalChannelConfig, 999L
    )
}
