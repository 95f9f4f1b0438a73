package app.telemetry

import telemetry.sdk.core.domain.model.snapshot.AppStandby
import telemetry.sdk.core.domain.model.snapshot.BatteryState
import telemetry.sdk.core.domain.model.snapshot.CdmaCellInfo
import telemetry.sdk.core.domain.model.snapshot.DataSettings
import telemetry.sdk.core.domain.model.snapshot.DataTraffic
import telemetry.sdk.core.domain.model.snapshot.DhcpInfo
import telemetry.sdk.core.domain.model.snapshot.DisplayInfo
import telemetry.sdk.core.domain.model.snapshot.EsimInfo
import telemetry.sdk.core.domain.model.snapshot.GsmCellInfo
import telemetry.sdk.core.domain.model.snapshot.LocationFix
import telemetry.sdk.core.domain.model.snapshot.LocationSettings
import telemetry.sdk.core.domain.model.snapshot.LteCellInfo
import telemetry.sdk.core.domain.model.snapshot.LteSignal
import telemetry.sdk.core.domain.model.snapshot.NetworkCapabilities
import telemetry.sdk.core.domain.model.snapshot.PermissionState
import telemetry.sdk.core.domain.model.snapshot.PhoneState
import telemetry.sdk.core.domain.model.snapshot.PhysicalChannelConfig
import telemetry.sdk.core.domain.model.snapshot.PublicIp
import telemetry.sdk.core.domain.model.snapshot.ScreenState
import telemetry.sdk.core.domain.model.snapshot.ServiceState
import telemetry.sdk.core.domain.model.snapshot.SignalStrength
import telemetry.sdk.core.domain.model.snapshot.SimCarrier
import telemetry.sdk.core.domain.model.snapshot.SubscriptionInfo
import telemetry.sdk.core.domain.model.snapshot.WcdmaCellInfo
import telemetry.sdk.core.domain.model.snapshot.WifiState

/** The stored snapshot that SnapshotMapper flattens into one map. */
data class SignalSnapshot(
    val id: Long? = null,
    val time: Long? = null,
    val name: String? = null,
    val androidSdk: Int? = null,
    val androidVrs: String? = null,
    val appVrsCode: Long? = null,
    val clientVrsCode: Long? = null,
    val dcVrsCode: String? = null,
    val dbVrsCode: Int? = null,
    val reportConfigRevision: Int? = null,
    val reportConfigId: Int? = null,
    val configHash: String? = null,
    val cohortId: String? = null,
    val networkConnectionType: Int? = null,
    val cellsInfo: String? = null,
    val dataSettings: DataSettings? = null,
    val serviceState: ServiceState? = null,
    val permissionState: PermissionState? = null,
    val locationFix: LocationFix? = null,
    val locationSettings: LocationSettings? = null,
    val subscriptionInfo: SubscriptionInfo? = null,
    val phoneState: PhoneState? = null,
    val appStandby: AppStandby? = null,
    val experimental: String? = null,
    val wifiState: WifiState? = null,
    val dhcpInfo: DhcpInfo? = null,
    val networkCapabilities: NetworkCapabilities? = null,
    val batteryState: BatteryState? = null,
    val gsmCellInfo: GsmCellInfo? = null,
    val lteCellInfo: LteCellInfo? = null,
    val cdmaCellInfo: CdmaCellInfo? = null,
    val wcdmaCellInfo: WcdmaCellInfo? = null,
    val simCarrier: SimCarrier? = null,
    val lteSignal: LteSignal? = null,
    val screenState: ScreenState? = null,
    val esimInfo: EsimInfo? = null,
    val signalStrength: SignalStrength? = null,
    val displayInfo: DisplayInfo? = null,
    val publicIp: PublicIp? = null,
    val dataTraffic: DataTraffic? = null,
    val physicalChannelConfig: PhysicalChannelConfig? = null,
    val elapsedRealTime: Long? = null
)
