/*
 * Section records of one snapshot. Each toJson builds a new JSONObject, passes every field to
 * putValue under a fixed key, and returns the object's text, so each section becomes its own JSON
 * object. DataTraffic also parses its text back through one shared key list. Keys do not always
 * follow the field names, so renaming a field or a key means changing the other side of the
 * mapping in step.
 */
package telemetry.sdk.core.domain.model.snapshot

import org.json.JSONException
import org.json.JSONObject
import telemetry.sdk.util.optLongOrNull
import telemetry.sdk.util.putValue

// The snapshot's sections. Each toJson writes exactly the keys that SnapshotJsonCodec reads back.

data class ServiceState(
    val isManual: Boolean,
    val operatorAlphaLong: String?,
    val operatorNumeric: String?,
    val roaming: Boolean,
    val state: Int?,
    val isUsingCarrierAggregation: Boolean?,
    val stringValue: String?,
    val cellBandwidths: String?,
    val updateTime: Long?,
    val networkRegistrationInfo: String?
) {
    /**
     * isManual and roaming are non-null, so a value always reaches putValue. roaming goes under
     * is_roaming, stringValue under service_state_content, and updateTime under
     * service_state_update_time.
     */
    fun toJson(): String = JSONObject().apply {
        putValue("is_manual", isManual)
        putValue("operator_alpha_long", operatorAlphaLong)
        putValue("operator_numeric", operatorNumeric)
        putValue("is_roaming", roaming)
        putValue("state", state)
        putValue("is_using_carrier_aggregation", isUsingCarrierAggregation)
        putValue("service_state_content", stringValue)
        putValue("cell_bandwidths", cellBandwidths)
        putValue("service_state_update_time", updateTime)
        putValue("network_registration_info", networkRegistrationInfo)
    }.toString()
}

/**
 * The three required fields are Ints, so the has_ keys carry numbers rather than booleans; only
 * accessBackgroundLocation can be null.
 */
data class PermissionState(
    val readPhoneState: Int,
    val accessFineLocation: Int,
    val accessCoarseLocation: Int,
    val accessBackgroundLocation: Int?
) {
    fun toJson(): String = JSONObject().apply {
        putValue("has_read_phone_state", readPhoneState)
        putValue("has_fine_location", accessFineLocation)
        putValue("has_coarse_location", accessCoarseLocation)
        putValue("has_access_background_location", accessBackgroundLocation)
    }.toString()
}

/**
 * The coordinates, accuracy and speed are Doubles, and age and time are Longs. Every field is
 * nullable.
 */
data class LocationFix(
    val altitude: Double?,
    val latitude: Double?,
    val longitude: Double?,
    val accuracy: Double?,
    val age: Long?,
    val mockingEnabled: Boolean?,
    val speed: Double?,
    val time: Long?,
    val provider: String?
) {
    /**
     * Only mockingEnabled is renamed, to mocking_enabled; every other key is its field name.
     */
    fun toJson(): String = JSONObject().apply {
        putValue("altitude", altitude)
        putValue("latitude", latitude)
        putValue("longitude", longitude)
        putValue("accuracy", accuracy)
        putValue("age", age)
        putValue("mocking_enabled", mockingEnabled)
        putValue("speed", speed)
        putValue("time", time)
        putValue("provider", provider)
    }.toString()
}

/**
 * Has no toJson; it is the one section here without its own serialisation.
 */
data class LocationSettings(val enabled: Boolean?)

/**
 * id is the only field whose key does not follow its name: it goes under subscription_id.
 */
data class SubscriptionInfo(
    val activeCount: Int?,
    val carrierName: String?,
    val dataRoaming: Int?,
    val displayName: String?,
    val id: Int?,
    val isDataSim: Boolean?,
    val isDefaultSim: Boolean?,
    val isSmsSim: Boolean?,
    val isVoiceSim: Boolean?,
    val mccmncList: String?,
    val networkId: String?,
    val slotIndex: Int?,
    val cardId: Int?,
    val isEmbedded: Boolean?,
    val activeDataId: Int?
) {
    fun toJson(): String = JSONObject().apply {
        putValue("active_count", activeCount)
        putValue("carrier_name", carrierName)
        putValue("data_roaming", dataRoaming)
        putValue("display_name", displayName)
        putValue("subscription_id", id)
        putValue("is_data_sim", isDataSim)
        putValue("is_default_sim", isDefaultSim)
        putValue("is_sms_sim", isSmsSim)
        putValue("is_voice_sim", isVoiceSim)
        putValue("mccmnc_list", mccmncList)
        putValue("network_id", networkId)
        putValue("slot_index", slotIndex)
        putValue("card_id", cardId)
        putValue("is_embedded", isEmbedded)
        putValue("active_data_id", activeDataId)
    }.toString()
}

/**
 * callState, dataActivity, dataState and networkRoaming are non-null. The operator fields are
 * renamed: networkId becomes network_operator, networkIdSim becomes sim_operator, and the two
 * names become network_operator_name and sim_operator_name.
 */
data class PhoneState(
    val callState: Int,
    val dataActivity: Int,
    val dataState: Int,
    val networkRoaming: Boolean,
    val networkId: String?,
    val networkIdSim: String?,
    val networkName: String?,
    val networkNameSim: String?,
    val networkTypeInt: Int?,
    val voiceNetworkTypeInt: Int?,
    val activeModemCount: Int?,
    val supportedModemCount: Int?
) {
    /**
     * networkTypeInt and voiceNetworkTypeInt lose their Int suffix in the keys.
     */
    fun toJson(): String = JSONObject().apply {
        putValue("call_state", callState)
        putValue("data_activity", dataActivity)
        putValue("data_state", dataState)
        putValue("is_network_roaming", networkRoaming)
        putValue("network_operator", networkId)
        putValue("sim_operator", networkIdSim)
        putValue("network_operator_name", networkName)
        putValue("sim_operator_name", networkNameSim)
        putValue("network_type", networkTypeInt)
        putValue("voice_network_type", voiceNetworkTypeInt)
        putValue("active_modem_count", activeModemCount)
        putValue("supported_modem_count", supportedModemCount)
    }.toString()
}

/**
 * bucket is written as app_standby_bucket; every field is nullable.
 */
data class AppStandby(
    val foregroundAppProcess: Boolean?,
    val isDeviceIdle: Boolean?,
    val isPowerSaveMode: Boolean?,
    val isAppInactive: Boolean?,
    val bucket: Int?
) {
    fun toJson(): String = JSONObject().apply {
        putValue("foreground_app_process", foregroundAppProcess)
        putValue("is_device_idle", isDeviceIdle)
        putValue("is_power_save_mode", isPowerSaveMode)
        putValue("is_app_inactive", isAppInactive)
        putValue("app_standby_bucket", bucket)
    }.toString()
}

/**
 * All twenty-one fields are nullable. Several keys differ from their fields: linkSpeed goes under
 * link_psd, hiddenSsid under is_hidden_ssid, is80211mc under is_80211mc_responder and passpoint
 * under is_passpoint.
 */
data class WifiState(
    val bssid: String?,
    val freq: Int?,
    val ssid: String?,
    val hiddenSsid: Boolean?,
    val linkSpeed: Int?,
    val rssi: Int?,
    val macAddress: String?,
    val ip: Int?,
    val supplicantState: String?,
    val capabilities: String?,
    val centerFq0: Int?,
    val centerFq1: Int?,
    val channelWidth: Int?,
    val fq: Int?,
    val is80211mc: Boolean?,
    val passpoint: Boolean?,
    val level: Int?,
    val operatorName: String?,
    val venueName: String?,
    val scanAge: Long?,
    val wifiOn: Boolean?
) {
    fun toJson(): String = JSONObject().apply {
        putValue("bssid", bssid)
        // freq goes under frequency, while the fq field below takes the freq key, so the two must
        // not be swapped when editing.
        putValue("frequency", freq)
        putValue("ssid", ssid)
        putValue("is_hidden_ssid", hiddenSsid)
        putValue("link_psd", linkSpeed)
        putValue("rssi", rssi)
        putValue("mac_address", macAddress)
        // ip is an Int here, as DhcpInfo's addresses are, not text.
        putValue("ip", ip)
        putValue("supplicant_state", supplicantState)
        putValue("capabilities", capabilities)
        putValue("center_fq_0", centerFq0)
        putValue("center_fq_1", centerFq1)
        putValue("channel_width", channelWidth)
        putValue("freq", fq)
        putValue("is_80211mc_responder", is80211mc)
        putValue("is_passpoint", passpoint)
        putValue("level", level)
        putValue("operator_name", operatorName)
        putValue("venue_name", venueName)
        // scanAge is the only Long in this section.
        putValue("scan_age", scanAge)
        putValue("wifi_on", wifiOn)
    }.toString()
}

/**
 * Seven nullable Ints. ip goes under dhcp_ip, which keeps it apart from WifiState's ip key, and
 * leaseDuration goes under lease_dur.
 */
data class DhcpInfo(
    val dns1: Int?,
    val dns2: Int?,
    val gateway: Int?,
    val ip: Int?,
    val leaseDuration: Int?,
    val netmask: Int?,
    val serverAddress: Int?
) {
    fun toJson(): String = JSONObject().apply {
        putValue("dns1", dns1)
        putValue("dns2", dns2)
        putValue("gateway", gateway)
        putValue("dhcp_ip", ip)
        putValue("lease_dur", leaseDuration)
        putValue("netmask", netmask)
        putValue("server_address", serverAddress)
    }.toString()
}

/**
 * Thirty-one nullable fields. The isXAvailable flags are written as is_x_reachable, the transport
 * and is_not flags keep their names, isForegroundApps goes under is_running_foreground, and the
 * two bandwidths are Ints.
 */
data class NetworkCapabilities(
    val isCaptivePortal: Boolean?,
    val isCbsAvailable: Boolean?,
    val isDunAvailable: Boolean?,
    val isEimsAvailable: Boolean?,
    val isForegroundApps: Boolean?,
    val isFotaAvailable: Boolean?,
    val isIaAvailable: Boolean?,
    val isImsAvailable: Boolean?,
    val isInternetAvailable: Boolean?,
    val isMmsAvailable: Boolean?,
    val isNotCongested: Boolean?,
    val isNotMetered: Boolean?,
    val isNotRestricted: Boolean?,
    val isNotRoaming: Boolean?,
    val isNotSuspended: Boolean?,
    val isNotVpn: Boolean?,
    val isRcsAvailable: Boolean?,
    val isSuplAvailable: Boolean?,
    val isTrusted: Boolean?,
    val isValidated: Boolean?,
    val isWifiP2pAvailable: Boolean?,
    val isXcapAvailable: Boolean?,
    val isTransportBluetooth: Boolean?,
    val isTransportCellular: Boolean?,
    val isTransportEthernet: Boolean?,
    val isTransportLowpan: Boolean?,
    val isTransportVpn: Boolean?,
    val isTransportWifi: Boolean?,
    val isTransportWifiAware: Boolean?,
    val upstreamBandwidthKbps: Int?,
    val downstreamBandwidthKbps: Int?
) {
    fun toJson(): String = JSONObject().apply {
        putValue("is_captive_portal", isCaptivePortal)
        putValue("is_cbs_reachable", isCbsAvailable)
        // Dun and Eims gain emergency in their keys. The Eims key is spelt
        // is_eims_emergencyReachable, and a reader must use it exactly as written.
        putValue("is_dun_emergency_reachable", isDunAvailable)
        putValue("is_eims_emergencyReachable", isEimsAvailable)
        putValue("is_running_foreground", isForegroundApps)
        putValue("is_fota_reachable", isFotaAvailable)
        putValue("is_ia_reachable", isIaAvailable)
        putValue("is_ims_reachable", isImsAvailable)
        putValue("is_internet_reachable", isInternetAvailable)
        putValue("is_mms_reachable", isMmsAvailable)
        putValue("is_not_congested", isNotCongested)
        putValue("is_not_metered", isNotMetered)
        putValue("is_not_restricted", isNotRestricted)
        putValue("is_not_roaming", isNotRoaming)
        putValue("is_not_suspended", isNotSuspended)
        putValue("is_not_vpn", isNotVpn)
        putValue("is_rcs_reachable", isRcsAvailable)
        putValue("is_supl_reachable", isSuplAvailable)
        putValue("is_trusted", isTrusted)
        putValue("is_validated", isValidated)
        putValue("is_wifi_p2p_reachable", isWifiP2pAvailable)
        putValue("is_xcap_reachable", isXcapAvailable)
        putValue("is_transport_bluetooth", isTransportBluetooth)
        putValue("is_transport_cellular", isTransportCellular)
        putValue("is_transport_ethernet", isTransportEthernet)
        putValue("is_transport_lowpan", isTransportLowpan)
        putValue("is_transport_vpn", isTransportVpn)
        putValue("is_transport_wifi", isTransportWifi)
        putValue("is_transport_wifi_aware", isTransportWifiAware)
        putValue("upstream_bandwidth_kbps", upstreamBandwidthKbps)
        putValue("downstream_bandwidth_kbps", downstreamBandwidthKbps)
    }.toString()
}

/**
 * Every key carries the current_battery_ prefix; tech becomes current_battery_technology and temp
 * becomes current_battery_temperature.
 */
data class BatteryState(
    val level: Int?,
    val scale: Int?,
    val plugged: Int?,
    val status: Int?,
    val tech: String?,
    val temp: Int?,
    val health: Int?,
    val voltage: Int?,
    val present: Boolean?
) {
    fun toJson(): String = JSONObject().apply {
        // level and scale stay separate Ints; no percentage is worked out here.
        putValue("current_battery_level", level)
        putValue("current_battery_scale", scale)
        putValue("current_battery_plugged", plugged)
        putValue("current_battery_status", status)
        putValue("current_battery_technology", tech)
        putValue("current_battery_temperature", temp)
        putValue("current_battery_health", health)
        putValue("current_battery_voltage", voltage)
        putValue("current_battery_present", present)
    }.toString()
}

/**
 * Each key is gsm_ plus the field name; for example, cid goes under gsm_cid.
 */
data class GsmCellInfo(
    val cid: Int?,
    val lac: Int?,
    val mcc: Int?,
    val mnc: Int?,
    val arfcn: Int?,
    val bsic: Int?,
    val asu: Int?,
    val dbm: Int?,
    val level: Int?
) {
    fun toJson(): String = JSONObject().apply {
        putValue("gsm_cid", cid)
        putValue("gsm_lac", lac)
        putValue("gsm_mcc", mcc)
        putValue("gsm_mnc", mnc)
        putValue("gsm_arfcn", arfcn)
        putValue("gsm_bsic", bsic)
        putValue("gsm_asu", asu)
        putValue("gsm_dbm", dbm)
        putValue("gsm_level", level)
    }.toString()
}

/**
 * Each key is lte_ plus the snake-cased field, except connectionStatus, which becomes
 * lte_cell_info_connection_status.
 */
data class LteCellInfo(
    val ci: Int?,
    val pci: Int?,
    val tac: Int?,
    val mnc: Int?,
    val mcc: Int?,
    val earfcn: Int?,
    val asu: Int?,
    val dbm: Int?,
    val level: Int?,
    val rsrq: Int?,
    val rssnr: Int?,
    val timingAdvance: Int?,
    val connectionStatus: Int?
) {
    fun toJson(): String = JSONObject().apply {
        putValue("lte_ci", ci)
        putValue("lte_pci", pci)
        putValue("lte_tac", tac)
        putValue("lte_mnc", mnc)
        putValue("lte_mcc", mcc)
        putValue("lte_earfcn", earfcn)
        putValue("lte_asu", asu)
        putValue("lte_dbm", dbm)
        putValue("lte_level", level)
        // lte_rsrq and lte_rssnr stay apart from LteSignal's keys, which end in _reflection.
        putValue("lte_rsrq", rsrq)
        putValue("lte_rssnr", rssnr)
        putValue("lte_timing_advance", timingAdvance)
        putValue("lte_cell_info_connection_status", connectionStatus)
    }.toString()
}

/**
 * Each key is cdma_ plus the snake-cased field, so the evdo fields become cdma_evdo_ keys.
 */
data class CdmaCellInfo(
    val bsid: Int?,
    val sysId: Int?,
    val netId: Int?,
    val lat: Int?,
    val lng: Int?,
    val asu: Int?,
    val dbm: Int?,
    val ecio: Int?,
    val level: Int?,
    val evdoDbm: Int?,
    val evdoEcio: Int?,
    val evdoLevel: Int?,
    val evdoSnr: Int?
) {
    fun toJson(): String = JSONObject().apply {
        putValue("cdma_bsid", bsid)
        putValue("cdma_sys_id", sysId)
        putValue("cdma_net_id", netId)
        putValue("cdma_lat", lat)
        putValue("cdma_lng", lng)
        putValue("cdma_asu", asu)
        // SignalStrength uses the same cdma_dbm and cdma_ecio keys for its cdmaDbm and cdmaEcio,
        // each section in its own JSON object.
        putValue("cdma_dbm", dbm)
        putValue("cdma_ecio", ecio)
        putValue("cdma_level", level)
        putValue("cdma_evdo_dbm", evdoDbm)
        putValue("cdma_evdo_ecio", evdoEcio)
        putValue("cdma_evdo_level", evdoLevel)
        putValue("cdma_evdo_snr", evdoSnr)
    }.toString()
}

/**
 * The identity fields take a wcdma_ prefix, but asu, dbm and level take cs_wcdma_.
 */
data class WcdmaCellInfo(
    val cid: Int?,
    val lac: Int?,
    val mcc: Int?,
    val mnc: Int?,
    val psc: Int?,
    val uarfcn: Int?,
    val asu: Int?,
    val dbm: Int?,
    val level: Int?
) {
    fun toJson(): String = JSONObject().apply {
        putValue("wcdma_cid", cid)
        putValue("wcdma_lac", lac)
        putValue("wcdma_mcc", mcc)
        putValue("wcdma_mnc", mnc)
        putValue("wcdma_psc", psc)
        putValue("wcdma_uarfcn", uarfcn)
        putValue("cs_wcdma_asu", asu)
        putValue("cs_wcdma_dbm", dbm)
        putValue("cs_wcdma_level", level)
    }.toString()
}

/**
 * Each key is sim_ plus the snake-cased field.
 */
data class SimCarrier(
    val carrierId: Int?,
    val carrierName: String?,
    val specificCarrierId: Int?,
    val specificCarrierName: String?
) {
    fun toJson(): String = JSONObject().apply {
        putValue("sim_carrier_id", carrierId)
        putValue("sim_carrier_name", carrierName)
        putValue("sim_specific_carrier_id", specificCarrierId)
        putValue("sim_specific_carrier_name", specificCarrierName)
    }.toString()
}

/**
 * cqi appears only here. The other three reuse LteCellInfo's names with a _reflection suffix.
 */
data class LteSignal(val rsrp: Int?, val rsrq: Int?, val rssnr: Int?, val cqi: Int?) {
    fun toJson(): String = JSONObject().apply {
        putValue("lte_rsrp_reflection", rsrp)
        putValue("lte_rsrq_reflection", rsrq)
        putValue("lte_rssnr_reflection", rssnr)
        putValue("lte_cqi_reflection", cqi)
    }.toString()
}

/**
 * on and locked become is_screen_on and is_screen_locked; both can be null.
 */
data class ScreenState(val on: Boolean?, val locked: Boolean?) {
    fun toJson(): String = JSONObject().apply {
        putValue("is_screen_on", on)
        putValue("is_screen_locked", locked)
    }.toString()
}

/**
 * The keys carry an esim_ prefix; cardIdForDefaultEuicc becomes esim_card_id_for_default_euicc.
 */
data class EsimInfo(val enabled: Boolean?, val osVersion: String?, val cardIdForDefaultEuicc: Int?) {
    fun toJson(): String = JSONObject().apply {
        putValue("esim_is_enabled", enabled)
        putValue("esim_os_version", osVersion)
        putValue("esim_card_id_for_default_euicc", cardIdForDefaultEuicc)
    }.toString()
}

/**
 * Its keys are upper-case, unlike every other section, and a reader must match that case.
 */
data class DataSettings(
    val dataEnabled: Boolean?,
    val preferredNetworkMode: Int?,
    val adaptiveConnectivityEnabled: Boolean?
) {
    fun toJson(): String = JSONObject().apply {
        putValue("IS_DATA_ENABLED", dataEnabled)
        putValue("PREFERRED_NETWORK_MODE", preferredNetworkMode)
        putValue("IS_ADAPTIVE_CONNECTIVITY_ENABLED", adaptiveConnectivityEnabled)
    }.toString()
}

/**
 * The evdo keys here have no cdma_ prefix, unlike CdmaCellInfo's cdma_evdo_ keys. stringValue and
 * time become signal_strength_string and signal_strength_time.
 */
data class SignalStrength(
    val gsmBitErrorRate: Int?,
    val gsmSignalStrength: Int?,
    val cdmaDbm: Int?,
    val cdmaEcio: Int?,
    val evdoDbm: Int?,
    val evdoEcio: Int?,
    val evdoSnr: Int?,
    val stringValue: String?,
    val time: Long?
) {
    fun toJson(): String = JSONObject().apply {
        putValue("gsm_bit_error_rate", gsmBitErrorRate)
        putValue("gsm_signal_strength", gsmSignalStrength)
        putValue("cdma_dbm", cdmaDbm)
        putValue("cdma_ecio", cdmaEcio)
        putValue("evdo_dbm", evdoDbm)
        putValue("evdo_ecio", evdoEcio)
        putValue("evdo_snr", evdoSnr)
        putValue("signal_strength_string", stringValue)
        putValue("signal_strength_time", time)
    }.toString()
}

/**
 * The keys gain a display_ prefix, and the two network types gain an _int suffix.
 */
data class DisplayInfo(val networkType: Int?, val overrideNetworkType: Int?, val networkTypeUpdateTime: Long?) {
    fun toJson(): String = JSONObject().apply {
        putValue("display_network_type_int", networkType)
        putValue("display_override_network_type_int", overrideNetworkType)
        putValue("display_network_type_update_time", networkTypeUpdateTime)
    }.toString()
}

/**
 * All three keys carry the last_public_ prefix.
 */
data class PublicIp(val ip: String?, val timestamp: Long?, val ips: String?) {
    fun toJson(): String = JSONObject().apply {
        putValue("last_public_ip", ip)
        putValue("last_public_ip_timestamp", timestamp)
        putValue("last_public_ips", ips)
    }.toString()
}

/**
 * Both keys take the physical_channel_config_ prefix.
 */
data class PhysicalChannelConfig(val configString: String?, val configTimestamp: Long?) {
    fun toJson(): String = JSONObject().apply {
        putValue("physical_channel_config_string", configString)
        putValue("physical_channel_config_timestamp", configTimestamp)
    }.toString()
}

/** Traffic counters: delta figures over deltaInterval, and totals, for Wi-Fi and cell. */
data class DataTraffic(
    val deltaTxBytesWifi: Long?,
    val deltaRxBytesWifi: Long?,
    val deltaTxBytesCell: Long?,
    val deltaRxBytesCell: Long?,
    val deltaInterval: Long?,
    val deltaTxDropsWifi: Long?,
    val deltaTxPacketsWifi: Long?,
    val deltaTxDropsCell: Long?,
    val deltaTxPacketsCell: Long?,
    val deltaRxDropsWifi: Long?,
    val deltaRxPacketsWifi: Long?,
    val deltaRxDropsCell: Long?,
    val deltaRxPacketsCell: Long?,
    val totTxDropsWifi: Long?,
    val totTxPacketsWifi: Long?,
    val totTxDropsCell: Long?,
    val totTxPacketsCell: Long?,
    val totRxDropsWifi: Long?,
    val totRxPacketsWifi: Long?,
    val totRxDropsCell: Long?,
    val totRxPacketsCell: Long?,
    val totRxBytesCell: Long?,
    val totRxBytesWifi: Long?,
    val totTxBytesCell: Long?,
    val totTxBytesWifi: Long?
) {
    /**
     * Walks values() and KEYS in step by index, so values()[i] goes under KEYS[i]. For example,
     * index 4 is deltaInterval under delta_interval. Both lists hold 25 entries.
     */
    fun toJson(): String = JSONObject().also { json ->
        values().forEachIndexed { i, value -> json.putValue(KEYS[i], value) }
    }.toString()

    /**
     * Must list the fields in the constructor's order, which is also the order of KEYS and of
     * parse's v[0] to v[24]. Swapping two entries here swaps their keys in the output.
     */
    private fun values() = listOf(
        deltaTxBytesWifi, deltaRxBytesWifi, deltaTxBytesCell, deltaRxBytesCell, deltaInterval,
        deltaTxDropsWifi, deltaTxPacketsWifi, deltaTxDropsCell, deltaTxPacketsCell,
        deltaRxDropsWifi, deltaRxPacketsWifi, deltaRxDropsCell, deltaRxPacketsCell,
        totTxDropsWifi, totTxPacketsWifi, totTxDropsCell, totTxPacketsCell,
        totRxDropsWifi, totRxPacketsWifi, totRxDropsCell, totRxPacketsCell,
        totRxBytesCell, totRxBytesWifi, totTxBytesCell, totTxBytesWifi
    )

    /**
     * KEYS is shared by toJson and parse, so both sides use one key list. Index i names parameter
     * i; for example, KEYS[21], tot_rx_bytes_cell, is totRxBytesCell.
     */
    companion object {
        // In the order of the constructor's parameters.
        private val KEYS = listOf(
            "delta_tx_bytes_wifi", "delta_rx_bytes_wifi", "delta_tx_bytes_cell", "delta_rx_bytes_cell", "delta_interval",
            "delta_tx_drops_wifi", "delta_tx_packets_wifi", "delta_tx_drops_cell", "delta_tx_packets_cell",
            "delta_rx_drops_wifi", "delta_rx_packets_wifi", "delta_rx_drops_cell", "delta_rx_packets_cell",
            "tot_tx_drops_wifi", "tot_tx_packets_wifi", "tot_tx_drops_cell", "tot_tx_packets_cell",
            "tot_rx_drops_wifi", "tot_rx_packets_wifi", "tot_rx_drops_cell", "tot_rx_packets_cell",
            "tot_rx_bytes_cell", "tot_rx_bytes_wifi", "tot_tx_bytes_cell", "tot_tx_bytes_wifi"
        )

        /** Null for null, blank or malformed text. */
        fun parse(json: String?): DataTraffic? {
            // Blank text, such as three spaces, returns null before any parsing.
            if (json == null || json.isBlank()) return null
            return try {
                // Reads each key in KEYS order into a 25-entry list. The JSONObject constructor
                // throws JSONException for text that is not a single JSON object.
                val v = JSONObject(json).let { obj -> KEYS.map { obj.optLongOrNull(it) } }
                // Positional: v[i] feeds parameter i, so the KEYS order and the constructor order
                // must match.
                DataTraffic(
                    v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12],
                    v[13], v[14], v[15], v[16], v[17], v[18], v[19], v[20], v[21], v[22], v[23], v[24]
                )
            } catch (e: JSONException) {
                // Only JSONException is caught. An object such as {} still parses, and each field
                // gets whatever optLongOrNull returns for an absent key.
                null
            }
        }
    }
}
