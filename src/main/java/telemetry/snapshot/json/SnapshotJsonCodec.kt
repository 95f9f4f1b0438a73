/*
 * Converts a SignalSnapshot to and from a flat JSONObject for storage or transport. deserialize
 * first takes the shared header fields from the base class's decodeHeader, then reads a set of
 * required top-level scalars, then turns each optional section (a JSON object kept as a string
 * under an upper-case key) into its domain model one at a time, and finally passes everything in
 * order to the SignalSnapshot constructor. serialize runs the same path in reverse: it starts from
 * encodeHeader's object and adds the scalars and each section's toJson result under the same keys.
 * The two methods share no state, but the key strings they use must match exactly, because those
 * keys are the whole contract between writer and reader.
 */
package telemetry.snapshot.json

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
import telemetry.sdk.core.domain.model.snapshot.SignalSnapshot
import telemetry.sdk.core.domain.model.snapshot.SignalStrength
import telemetry.sdk.core.domain.model.snapshot.SimCarrier
import telemetry.sdk.core.domain.model.snapshot.SubscriptionInfo
import telemetry.sdk.core.domain.model.snapshot.WcdmaCellInfo
import telemetry.sdk.core.domain.model.snapshot.WifiState
import telemetry.sdk.util.optBooleanOrNull
import telemetry.sdk.util.optDoubleOrNull
import telemetry.sdk.util.optInteger
import telemetry.sdk.util.optLongOrNull
import telemetry.sdk.util.optStringOrNull
import telemetry.sdk.util.putValue
import org.json.JSONException
import org.json.JSONObject

/**
 * Has no fields and keeps no state between calls, so one instance can serve many snapshots; the
 * header part of the format is left to AbstractJsonCodec's decodeHeader and encodeHeader.
 */
class SnapshotJsonCodec : AbstractJsonCodec<SignalSnapshot>() {

    // Nested sections are stored as JSON strings; a missing, blank or unparseable section becomes null.
    override fun deserialize(input: JSONObject): SignalSnapshot {
        // The header is decoded first and its six values are copied into the first six constructor
        // arguments below; an exception raised there stops the decode before any other key is
        // read.
        val header = super.decodeHeader(input)
        // These top-level reads use org.json get* calls, which throw JSONException when the key is
        // absent; nothing here catches it, so a record missing, say, CONFIG_HASH fails the whole
        // decode instead of producing a partial snapshot.
        val deviceSdkInt = input.getString("device_sdk_int")
        val androidVrsCode = input.getString("ANDROID_VRS")
        val appVersion = input.getString("app_version")
        // CLIENT_VRS_CODE is read as a long while DB_VRS_CODE and the two REPORT_CONFIG values are
        // read as ints, so the types serialize writes for them have to stay readable this way.
        val clientVrsCode = input.getLong("CLIENT_VRS_CODE")
        val dcVrsCode = input.getString("DC_VRS_CODE")
        val dbVrsCode = input.getInt("DB_VRS_CODE")
        val reportConfigRevision = input.getInt("REPORT_CONFIG_REVISION")
        val reportConfigId = input.getInt("REPORT_CONFIG_ID")
        val configHash = input.getString("CONFIG_HASH")
        val cohortId = input.getString("COHORT_ID")
        // CELLS_INFO is passed through as raw text and never parsed into a model here.
        val cellsInfo = input.optStringOrNull("CELLS_INFO")
        // optInt returns the given default when the key is absent or its value can't be read as an
        // int, so a record with no NETWORK_CONNECTION_TYPE yields -1 rather than an error.
        val networkConnectionType = input.optInt("NETWORK_CONNECTION_TYPE", -1)

        // Each section follows the same steps: fetch the string, drop it if null or blank, parse
        // it into a JSONObject, build the model from named keys, and turn a JSONException from any
        // of those steps into a null section.
        val serviceState = input.optStringOrNull("SERVICE_STATE")
            .takeIf {
                // A value of "   " fails this check, so the section becomes null without a parse
                // attempt; the safe call on let then returns null as well.
                it != null && it.isNotBlank()
            }?.let {
                try {
                    // The JSONObject constructor throws JSONException on text that isn't a JSON
                    // object, for example "[1,2]" or a truncated "{\"state\":", which the catch
                    // below turns into a null section.
                    JSONObject(it).let {
                        // is_manual and is_roaming use getBoolean, so they are required inside the
                        // section: "{\"is_manual\":true}" parses, then getBoolean("is_roaming")
                        // throws, and the whole ServiceState is discarded instead of being built
                        // with one missing flag.
                        ServiceState(
                            it.getBoolean("is_manual"),
                            it.optStringOrNull("operator_alpha_long"),
                            it.optStringOrNull("operator_numeric"),
                            it.getBoolean("is_roaming"),
                            it.optInteger("state"),
                            it.optBooleanOrNull("is_using_carrier_aggregation"),
                            it.optStringOrNull("service_state_content"),
                            it.optStringOrNull("cell_bandwidths"),
                            it.optLongOrNull("service_state_update_time"),
                            it.optStringOrNull("network_registration_info")
                        )
                    }
                } catch (e: JSONException) {
                    // Only JSONException is caught; any other exception thrown while building the
                    // model leaves deserialize uncaught.
                    null
                }
            }

        val permissionState = input.optStringOrNull("PERMISSION_STATE")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // The three location and phone permission values use getInt and are
                        // required, so "{}" gives a null PermissionState; only
                        // has_access_background_location may be left out.
                        PermissionState(
                            it.getInt("has_read_phone_state"),
                            it.getInt("has_fine_location"),
                            it.getInt("has_coarse_location"),
                            it.optInteger("has_access_background_location")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val locationFix = input.optStringOrNull("LOCATION_DATA")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // No field here is read with a throwing get call, so an empty "{}" still
                        // produces a LocationFix whose fields come only from the opt helpers.
                        LocationFix(
                            it.optDoubleOrNull("altitude"),
                            it.optDoubleOrNull("latitude"),
                            it.optDoubleOrNull("longitude"),
                            it.optDoubleOrNull("accuracy"),
                            it.optLongOrNull("age"),
                            it.optBooleanOrNull("mocking_enabled"),
                            it.optDoubleOrNull("speed"),
                            it.optLongOrNull("time"),
                            it.optStringOrNull("provider")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val locationSettings = input.optStringOrNull("LOCATION_SETTINGS")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    // Written with a named local instead of let, but it behaves like the other
                    // sections: parse failure gives null, and the only key read is
                    // location_enabled.
                    val jSetting = JSONObject(it)
                    LocationSettings(
                        jSetting.optBooleanOrNull("location_enabled")
                    )
                } catch (e: JSONException) {
                    null
                }
            }

        val subscriptionInfo: SubscriptionInfo? = input.optStringOrNull("SUBSCRIPTIONS")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // Every key here uses an opt helper, so a well-formed object with none of
                        // these keys still yields a SubscriptionInfo; it becomes null only if the
                        // string is missing, blank or not a JSON object.
                        SubscriptionInfo(
                            it.optInteger("active_count"),
                            it.optStringOrNull("carrier_name"),
                            it.optInteger("data_roaming"),
                            it.optStringOrNull("display_name"),
                            it.optInteger("subscription_id"),
                            it.optBooleanOrNull("is_data_sim"),
                            it.optBooleanOrNull("is_default_sim"),
                            it.optBooleanOrNull("is_sms_sim"),
                            it.optBooleanOrNull("is_voice_sim"),
                            it.optStringOrNull("mccmnc_list"),
                            it.optStringOrNull("network_id"),
                            it.optInteger("slot_index"),
                            it.optInteger("card_id"),
                            it.optBooleanOrNull("is_embedded"),
                            it.optInteger("active_data_id")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val telephonyData: PhoneState? = input.optStringOrNull("TELEPHONY_DATA")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // call_state, data_activity, data_state and is_network_roaming are
                        // required here; leaving any of them out makes the whole PhoneState null,
                        // while the operator and modem fields may be absent.
                        PhoneState(
                            it.getInt("call_state"),
                            it.getInt("data_activity"),
                            it.getInt("data_state"),
                            it.getBoolean("is_network_roaming"),
                            it.optStringOrNull("network_operator"),
                            it.optStringOrNull("sim_operator"),
                            it.optStringOrNull("network_operator_name"),
                            it.optStringOrNull("sim_operator_name"),
                            it.optInteger("network_type"),
                            it.optInteger("voice_network_type"),
                            it.optInteger("active_modem_count"),
                            it.optInteger("supported_modem_count")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        // EXPERIMENTAL is kept as raw text and skips the blank check the parsed sections apply, so
        // whatever string optStringOrNull returns is stored unchanged.
        val experimental = input.optStringOrNull("EXPERIMENTAL")

        val systemStatus: AppStandby? = input.optStringOrNull("SYSTEM_STATUS")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // All five values are optional, so a section holding only, for example,
                        // app_standby_bucket still produces an AppStandby with the other flags
                        // coming from the opt helpers.
                        AppStandby(
                            it.optBooleanOrNull("foreground_app_process"),
                            it.optBooleanOrNull("is_device_idle"),
                            it.optBooleanOrNull("is_power_save_mode"),
                            it.optBooleanOrNull("is_app_inactive"),
                            it.optInteger("app_standby_bucket")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val wifiState: WifiState? = input.optStringOrNull("WIFI_STATUS")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // Arguments are passed by position, so the order must follow the WifiState
                        // constructor; frequency and freq are two separate keys mapped to two
                        // separate arguments.
                        WifiState(
                            it.optStringOrNull("bssid"),
                            it.optInteger("frequency"),
                            it.optStringOrNull("ssid"),
                            it.optBooleanOrNull("is_hidden_ssid"),
                            it.optInteger("link_psd"),
                            it.optInteger("rssi"),
                            it.optStringOrNull("mac_address"),
                            it.optInteger("ip"),
                            it.optStringOrNull("supplicant_state"),
                            it.optStringOrNull("capabilities"),
                            it.optInteger("center_fq_0"),
                            it.optInteger("center_fq_1"),
                            it.optInteger("channel_width"),
                            it.optInteger("freq"),
                            it.optBooleanOrNull("is_80211mc_responder"),
                            it.optBooleanOrNull("is_passpoint"),
                            it.optInteger("level"),
                            it.optStringOrNull("operator_name"),
                            it.optStringOrNull("venue_name"),
                            it.optLongOrNull("scan_age"),
                            it.optBooleanOrNull("wifi_on")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        // The DHCP addresses, lease and netmask are all read as ints, so serialize's
        // DhcpInfo.toJson output has to keep them as values optInteger can read.
        val dhcpStatus: DhcpInfo? = input.optStringOrNull("DHCP_STATUS")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        DhcpInfo(
                            it.optInteger("dns1"),
                            it.optInteger("dns2"),
                            it.optInteger("gateway"),
                            it.optInteger("dhcp_ip"),
                            it.optInteger("lease_dur"),
                            it.optInteger("netmask"),
                            it.optInteger("server_address")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val networkCapability: NetworkCapabilities? = input.optStringOrNull("NETWORK_CAPABILITY")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // This is a long run of Boolean arguments passed by position; moving one
                        // key to another slot still compiles but silently swaps the meaning of two
                        // capability flags, so edits must follow the NetworkCapabilities parameter
                        // order exactly.
                        NetworkCapabilities(
                            it.optBooleanOrNull("is_captive_portal"),
                            it.optBooleanOrNull("is_cbs_reachable"),
                            it.optBooleanOrNull("is_dun_emergency_reachable"),
                            it.optBooleanOrNull("is_eims_emergencyReachable"),
                            it.optBooleanOrNull("is_running_foreground"),
                            it.optBooleanOrNull("is_fota_reachable"),
                            it.optBooleanOrNull("is_ia_reachable"),
                            it.optBooleanOrNull("is_ims_reachable"),
                            it.optBooleanOrNull("is_internet_reachable"),
                            it.optBooleanOrNull("is_mms_reachable"),
                            it.optBooleanOrNull("is_not_congested"),
                            it.optBooleanOrNull("is_not_metered"),
                            it.optBooleanOrNull("is_not_restricted"),
                            it.optBooleanOrNull("is_not_roaming"),
                            it.optBooleanOrNull("is_not_suspended"),
                            it.optBooleanOrNull("is_not_vpn"),
                            it.optBooleanOrNull("is_rcs_reachable"),
                            it.optBooleanOrNull("is_supl_reachable"),
                            it.optBooleanOrNull("is_trusted"),
                            it.optBooleanOrNull("is_validated"),
                            it.optBooleanOrNull("is_wifi_p2p_reachable"),
                            it.optBooleanOrNull("is_xcap_reachable"),
                            it.optBooleanOrNull("is_transport_bluetooth"),
                            it.optBooleanOrNull("is_transport_cellular"),
                            it.optBooleanOrNull("is_transport_ethernet"),
                            it.optBooleanOrNull("is_transport_lowpan"),
                            it.optBooleanOrNull("is_transport_vpn"),
                            it.optBooleanOrNull("is_transport_wifi"),
                            it.optBooleanOrNull("is_transport_wifi_aware"),
                            it.optInteger("upstream_bandwidth_kbps"),
                            it.optInteger("downstream_bandwidth_kbps")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val batteryStatus: BatteryState? = input.optStringOrNull("BATTERY_STATUS")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // Level and scale arrive as separate values and are not combined into a
                        // percentage here.
                        BatteryState(
                            it.optInteger("current_battery_level"),
                            it.optInteger("current_battery_scale"),
                            it.optInteger("current_battery_plugged"),
                            it.optInteger("current_battery_status"),
                            it.optStringOrNull("current_battery_technology"),
                            it.optInteger("current_battery_temperature"),
                            it.optInteger("current_battery_health"),
                            it.optInteger("current_battery_voltage"),
                            it.optBooleanOrNull("current_battery_present")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val cellInfoGsm: GsmCellInfo? = input.optStringOrNull("CELL_INFO_GSM")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // As with the other cell sections, the argument order matches the key
                        // order in this list; all values are optional ints, so a partial cell
                        // description still produces a model.
                        GsmCellInfo(
                            it.optInteger("gsm_cid"),
                            it.optInteger("gsm_lac"),
                            it.optInteger("gsm_mcc"),
                            it.optInteger("gsm_mnc"),
                            it.optInteger("gsm_arfcn"),
                            it.optInteger("gsm_bsic"),
                            it.optInteger("gsm_asu"),
                            it.optInteger("gsm_dbm"),
                            it.optInteger("gsm_level")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val cellInfoLte: LteCellInfo? = input.optStringOrNull("CELL_INFO_LTE")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // Thirteen Int arguments in a row are passed by position, so a swap such
                        // as lte_mcc and lte_mnc compiles cleanly and only shows up as wrong data.
                        LteCellInfo(
                            it.optInteger("lte_ci"),
                            it.optInteger("lte_pci"),
                            it.optInteger("lte_tac"),
                            it.optInteger("lte_mnc"),
                            it.optInteger("lte_mcc"),
                            it.optInteger("lte_earfcn"),
                            it.optInteger("lte_asu"),
                            it.optInteger("lte_dbm"),
                            it.optInteger("lte_level"),
                            it.optInteger("lte_rsrq"),
                            it.optInteger("lte_rssnr"),
                            it.optInteger("lte_timing_advance"),
                            it.optInteger("lte_cell_info_connection_status")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val cellInfoCdma: CdmaCellInfo? = input.optStringOrNull("CELL_INFO_CDMA")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // Several of these keys hold similar quantities (dbm, ecio, level for both
                        // CDMA and EVDO), so their relative order here has to match the
                        // CdmaCellInfo constructor parameter for parameter.
                        CdmaCellInfo(
                            it.optInteger("cdma_bsid"),
                            it.optInteger("cdma_sys_id"),
                            it.optInteger("cdma_net_id"),
                            it.optInteger("cdma_lat"),
                            it.optInteger("cdma_lng"),
                            it.optInteger("cdma_asu"),
                            it.optInteger("cdma_dbm"),
                            it.optInteger("cdma_ecio"),
                            it.optInteger("cdma_level"),
                            it.optInteger("cdma_evdo_dbm"),
                            it.optInteger("cdma_evdo_ecio"),
                            it.optInteger("cdma_evdo_level"),
                            it.optInteger("cdma_evdo_snr")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val cellInfoWcdma: WcdmaCellInfo? = input.optStringOrNull("CELL_INFO_WCDMA")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // The strength keys here carry a cs_ prefix while the identity keys don't;
                        // both kinds must match what WcdmaCellInfo.toJson writes, or those fields
                        // read back as absent.
                        WcdmaCellInfo(
                            it.optInteger("wcdma_cid"),
                            it.optInteger("wcdma_lac"),
                            it.optInteger("wcdma_mcc"),
                            it.optInteger("wcdma_mnc"),
                            it.optInteger("wcdma_psc"),
                            it.optInteger("wcdma_uarfcn"),
                            it.optInteger("cs_wcdma_asu"),
                            it.optInteger("cs_wcdma_dbm"),
                            it.optInteger("cs_wcdma_level")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val simCarrier: SimCarrier? = input.optStringOrNull("SIM_CARRIER")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        SimCarrier(
                            it.optInteger("sim_carrier_id"),
                            it.optStringOrNull("sim_carrier_name"),
                            it.optInteger("sim_specific_carrier_id"),
                            it.optStringOrNull("sim_specific_carrier_name")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val lteReflection: LteSignal? = input.optStringOrNull("LTE_REFLECTION")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // The four reflection values are separate optional ints; a missing one
                        // doesn't void the section.
                        LteSignal(
                            it.optInteger("lte_rsrp_reflection"),
                            it.optInteger("lte_rsrq_reflection"),
                            it.optInteger("lte_rssnr_reflection"),
                            it.optInteger("lte_cqi_reflection")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val screenStatus: ScreenState? = input.optStringOrNull("SCREEN_STATUS")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        ScreenState(
                            it.optBooleanOrNull("is_screen_on"),
                            it.optBooleanOrNull("is_screen_locked")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val esimStatus: EsimInfo? = input.optStringOrNull("ESIM_STATUS")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        EsimInfo(
                            it.optBooleanOrNull("esim_is_enabled"),
                            it.optStringOrNull("esim_os_version"),
                            it.optInteger("esim_card_id_for_default_euicc")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val deviceSettings: DataSettings? = input.optStringOrNull("DEVICE_SETTINGS")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // These inner keys are upper-case, unlike the lower-case keys of the other
                        // sections, so they have to match DataSettings.toJson character for
                        // character.
                        DataSettings(
                            it.optBooleanOrNull("IS_DATA_ENABLED"),
                            it.optInteger("PREFERRED_NETWORK_MODE"),
                            it.optBooleanOrNull("IS_ADAPTIVE_CONNECTIVITY_ENABLED")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val signalStrengthFields: SignalStrength? = input.optStringOrNull("SIGNAL_STRENGTH_FIELDS")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // Mixes ints, a string and a long; signal_strength_time is read as a long,
                        // so a value too large for an int still survives.
                        SignalStrength(
                            it.optInteger("gsm_bit_error_rate"),
                            it.optInteger("gsm_signal_strength"),
                            it.optInteger("cdma_dbm"),
                            it.optInteger("cdma_ecio"),
                            it.optInteger("evdo_dbm"),
                            it.optInteger("evdo_ecio"),
                            it.optInteger("evdo_snr"),
                            it.optStringOrNull("signal_strength_string"),
                            it.optLongOrNull("signal_strength_time")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }
        // DATA_USAGE is handed to DataTraffic.parse as fetched, including null or a blank string,
        // without the blank check and catch used for the other sections, so how those inputs are
        // handled depends on that method.
        val dataUsage = DataTraffic.parse(input.optStringOrNull("DATA_USAGE"))
        val displayInfo: DisplayInfo? = input.optStringOrNull("TELEPHONY_DISPLAY_INFO")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // The update time is read as a long, next to the two network type ints.
                        DisplayInfo(
                            it.optInteger("display_network_type_int"),
                            it.optInteger("display_override_network_type_int"),
                            it.optLongOrNull("display_network_type_update_time")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val publicIp: PublicIp? = input.optStringOrNull("LAST_PUBLIC_IP")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // last_public_ip and last_public_ips are two separate string keys; the
                        // second is kept as text and not split here.
                        PublicIp(
                            it.optStringOrNull("last_public_ip"),
                            it.optLongOrNull("last_public_ip_timestamp"),
                            it.optStringOrNull("last_public_ips")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        val physicalChannelConfig: PhysicalChannelConfig? = input.optStringOrNull("TELEPHONY_PHYSICAL_CHANNEL_CONFIG")
            .takeIf {
                it != null && it.isNotBlank()
            }?.let {
                try {
                    JSONObject(it).let {
                        // The channel config is kept as one string plus a timestamp, not parsed
                        // further.
                        PhysicalChannelConfig(
                            it.optStringOrNull("physical_channel_config_string"),
                            it.optLongOrNull("physical_channel_config_timestamp")
                        )
                    }
                } catch (e: JSONException) {
                    null
                }
            }

        // ELAPSED_REAL_TIME is the only optional top-level long; when absent it is passed on
        // without failing the decode.
        val elapsedRealTime = input.optLongOrNull("ELAPSED_REAL_TIME")

        // All arguments are positional and follow the SignalSnapshot constructor order, not the
        // order the values were read: androidVrsCode comes after dcVrsCode here, and
        // deviceSettings sits between telephonyData and cellsInfo. Several neighbours share a type
        // (String or Int), so a swap would compile and corrupt data quietly.
        return SignalSnapshot(
            header.bootTime,
            header.uptime,
            header.buildId,
            header.buildType,
            header.buildTag,
            header.sequence,
            deviceSdkInt,
            appVersion,
            clientVrsCode,
            dcVrsCode,
            androidVrsCode,
            dbVrsCode,
            reportConfigRevision,
            reportConfigId,
            configHash,
            cohortId,
            serviceState,
            permissionState,
            locationFix,
            locationSettings,
            subscriptionInfo,
            telephonyData,
            deviceSettings,
            cellsInfo,
            networkConnectionType,
            systemStatus,
            experimental,
            wifiState,
            dhcpStatus,
            networkCapability,
            batteryStatus,
            cellInfoGsm,
            cellInfoLte,
            cellInfoCdma,
            cellInfoWcdma,
            simCarrier,
            lteReflection,
            screenStatus,
            esimStatus,
            signalStrengthFields,
            displayInfo,
            publicIp,
            dataUsage,
            physicalChannelConfig,
            elapsedRealTime
        )
    }

    /**
     * Writes under the same keys deserialize reads; renaming a key on only one side makes a
     * required field fail to decode, or makes an optional section come back as null.
     */
    override fun serialize(input: SignalSnapshot): JSONObject? {
        // Starts from the object encodeHeader returns, so the header keys decodeHeader needs are
        // already present before the snapshot fields are added.
        val jObj = super.encodeHeader(input)
        // The required scalars use put directly; deserialize reads each of them with a throwing
        // get call, so each must end up in the object for the record to decode again.
        jObj.put("app_version", input.appVersion)
        jObj.put("device_sdk_int", input.deviceSdkInt)
        jObj.put("CLIENT_VRS_CODE", input.clientVrsCode)
        jObj.put("DC_VRS_CODE",input.dcVrsCode)
        jObj.put("ANDROID_VRS", input.androidVrsCode)
        jObj.put("DB_VRS_CODE", input.dbVrsCode)
        jObj.put("REPORT_CONFIG_REVISION", input.reportConfigRevision)
        jObj.put("REPORT_CONFIG_ID", input.reportConfigId)
        jObj.put("CONFIG_HASH",input.configHash)
        jObj.put("COHORT_ID",input.cohortId)
        // Each optional section is written as its toJson result, or null when absent, through
        // putValue; deserialize later reads these keys as strings and parses them back into
        // JSONObjects.
        jObj.putValue("SERVICE_STATE", input.serviceState?.toJson())
        jObj.putValue("PERMISSION_STATE", input.permissionState?.toJson())
        // Property names don't always match the keys: locationData is written under LOCATION_DATA,
        // which deserialize reads into locationFix, and subscriptions and wifiStatus map to
        // SUBSCRIPTIONS and WIFI_STATUS the same way.
        jObj.putValue("LOCATION_DATA", input.locationData?.toJson())
        // LocationSettings has no toJson call here; a one-key object is built inline and turned
        // into its text with toString, so the value stored is a string that deserialize can parse
        // with JSONObject(it).
        jObj.putValue(
            "LOCATION_SETTINGS",
            input.locationSettings?.let {
                JSONObject().apply {
                    putValue("location_enabled", it.enabled)
                }
            }?.toString()
        )
        jObj.putValue("SUBSCRIPTIONS", input.subscriptions?.toJson())
        jObj.putValue("TELEPHONY_DATA", input.telephonyData?.toJson())
        jObj.putValue("CELLS_INFO", input.cellsInfo)
        // Read back with optInt and a default of -1, so if no value ends up under this key,
        // deserialize gives -1.
        jObj.putValue("NETWORK_CONNECTION_TYPE", input.networkConnectionType)
        jObj.putValue("SYSTEM_STATUS", input.systemStatus?.toJson())
        jObj.putValue("EXPERIMENTAL", input.experimental)
        jObj.putValue("WIFI_STATUS", input.wifiStatus?.toJson())
        jObj.putValue("DHCP_STATUS", input.dhcpStatus?.toJson())
        jObj.putValue("NETWORK_CAPABILITY", input.networkCapability?.toJson())
        jObj.putValue("BATTERY_STATUS", input.batteryStatus?.toJson())
        jObj.putValue("CELL_INFO_GSM", input.cellInfoGsm?.toJson())
        jObj.putValue("CELL_INFO_LTE", input.cellInfoLte?.toJson())
        jObj.putValue("CELL_INFO_CDMA", input.cellInfoCdma?.toJson())
        jObj.putValue("CELL_INFO_WCDMA", input.cellInfoWcdma?.toJson())
        jObj.putValue("SIM_CARRIER", input.simCarrier?.toJson())
        jObj.putValue("LTE_REFLECTION", input.lteReflection?.toJson())
        jObj.putValue("SCREEN_STATUS", input.screenStatus?.toJson())
        jObj.putValue("ESIM_STATUS", input.esimStatus?.toJson())
        jObj.putValue("DEVICE_SETTINGS", input.deviceSettings?.toJson())
        jObj.putValue("SIGNAL_STRENGTH_FIELDS", input.signalStrengthFields?.toJson())
        // DATA_USAGE is read back through DataTraffic.parse rather than the shared section
        // pattern, so its toJson output has to be what that parse method accepts.
        jObj.putValue("DATA_USAGE", input.dataUsage?.toJson())
        jObj.putValue("TELEPHONY_DISPLAY_INFO", input.displayInfo?.toJson())
        jObj.putValue("LAST_PUBLIC_IP", input.publicIp?.toJson())
        jObj.putValue("TELEPHONY_PHYSICAL_CHANNEL_CONFIG", input.physicalChannelConfig?.toJson())
        // Read back with optLongOrNull, so leaving this key out doesn't break a later deserialize.
        jObj.putValue("ELAPSED_REAL_TIME", input.elapsedRealTime)

        // The object returned is the one encodeHeader produced with all fields added, so null is
        // never returned even though the declared type allows it.
        return jObj
    }
}
