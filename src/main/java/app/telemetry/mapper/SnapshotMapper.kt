/*
 * Flattens one SignalSnapshot into a single string-keyed HashMap, one entry per captured field.
 * toMap creates the map and assigns the top-level identity, version and config fields directly. It
 * then walks each nullable sub-object in its own with block. Last, it passes the remaining
 * sub-objects to the add* helpers, which write into the same map in place. Boolean fields go
 * through the file-private toI extension, so true and false land as Int 1 and 0, while a null
 * Boolean stays null. The class holds no fields, so each call starts from a new map and calls
 * share no state.
 */
package app.telemetry.mapper

import app.util.MapUtils
import telemetry.sdk.core.domain.model.snapshot.DataTraffic
import telemetry.sdk.core.domain.model.snapshot.DisplayInfo
import telemetry.sdk.core.domain.model.snapshot.EsimInfo
import telemetry.sdk.core.domain.model.snapshot.PhysicalChannelConfig
import telemetry.sdk.core.domain.model.snapshot.PublicIp
import telemetry.sdk.core.domain.model.snapshot.ScreenState
import app.telemetry.SignalSnapshot
import telemetry.sdk.core.domain.model.snapshot.SignalStrength
import app.common.Converter

/**
 * Implements Converter with a concrete java.util.HashMap as output. The add* helpers declare
 * Kotlin's HashMap, which on the JVM is the same class, so toMap can hand them its own map.
 */
class SnapshotMapper : Converter<SignalSnapshot, java.util.HashMap<String, Any?>> {
    /**
     * Fills the map in a fixed sequence: direct top-level fields, the inline sub-object blocks,
     * the helper-written sub-objects, then ELAPSED_REAL_TIME. No key literal is written twice; for
     * example, LTE_RSRQ comes from lteSignal and CS_LTE_RSRQ from lteCellInfo. Because of this,
     * the sequence never decides which value wins unless a repeated key is added.
     */
    override fun toMap(input: SignalSnapshot): java.util.HashMap<String, Any?> {
        // Indexed assignment on a HashMap stores the key even when the value is null, so these
        // directly assigned keys appear in every result. Keys passed to MapUtils.putValue follow
        // whatever null handling that helper applies.
        val values = java.util.HashMap<String, Any?>().also { map ->
            map["_id"] = input.id
            map["TIME"] = input.time
            map["NAME"] = input.name
            map["ANDROID_SDK"] = input.androidSdk
            // ANDROID_VRS and CELLS_INFO go through MapUtils.putValue instead of direct
            // assignment. Unlike their neighbours, their presence on null depends on that helper.
            MapUtils.putValue(map, "ANDROID_VRS", input.androidVrs)
            map["APP_VRS_CODE"] = input.appVrsCode
            map["CLIENT_VRS_CODE"] = input.clientVrsCode
            map["DC_VRS_CODE"] = input.dcVrsCode
            map["DB_VRS_CODE"] = input.dbVrsCode
            map["REPORT_CONFIG_REVISION"] = input.reportConfigRevision
            map["REPORT_CONFIG_ID"] = input.reportConfigId
            map["CONFIG_HASH"] = input.configHash
            map["COHORT_ID"] = input.cohortId
            map["NETWORK_CONNECTION_TYPE"] = input.networkConnectionType
            MapUtils.putValue(map, "CELLS_INFO", input.cellsInfo)
        }

        // with takes a nullable receiver here, so this may be null and every read uses ?.; a null
        // dataSettings still makes all three putValue calls, each with null, rather than skipping
        // them.
        with(input.dataSettings) {
            // ?.toI() keeps null apart from false: dataEnabled true gives 1, false gives 0, and
            // null passes null through unchanged.
            MapUtils.putValue(values, "DATA_ENABLED", this?.dataEnabled?.toI())
            MapUtils.putValue(values, "PREFERRED_NETWORK_MODE", this?.preferredNetworkMode)
            MapUtils.putValue(values, "ADAPTIVE_CONNECTIVITY_ENABLED", this?.adaptiveConnectivityEnabled?.toI())
        }

        // cellBandwidths and networkRegistrationInfo are handed over as they are, with no
        // conversion, so the map holds whatever object types serviceState exposes for them.
        with(input.serviceState) {
            MapUtils.putValue(values, "SS_IS_MANUAL", this?.isManual?.toI())
            MapUtils.putValue(values, "SS_OPERATOR_ALPHA_LNG", this?.operatorAlphaLong)
            MapUtils.putValue(values, "SS_OPERATOR_NUM", this?.operatorNumeric)
            MapUtils.putValue(values, "SS_ROAMING", this?.roaming?.toI())
            MapUtils.putValue(values, "SS_STATE", this?.state)
            MapUtils.putValue(values, "SS_IS_USING_CARRIER_AGGREGATION", this?.isUsingCarrierAggregation?.toI())
            MapUtils.putValue(values, "SS_STRING_VALUE", this?.stringValue)
            MapUtils.putValue(values, "SS_CELL_BANDWIDTHS", this?.cellBandwidths)
            MapUtils.putValue(values, "SS_UPDATE_TIME", this?.updateTime)
            MapUtils.putValue(values, "NETWORK_REGISTRATION_INFO", this?.networkRegistrationInfo)
        }

        // Permission values are passed without toI, so they keep whatever type permissionState
        // holds rather than being turned into 1/0.
        with(input.permissionState) {
            MapUtils.putValue(values, "PM_READ_PHONE_STATE", this?.readPhoneState)
            MapUtils.putValue(values, "PM_ACCESS_FINE_LOCATION", this?.accessFineLocation)
            MapUtils.putValue(values, "PM_ACCESS_COARSE_LOCATION", this?.accessCoarseLocation)
            MapUtils.putValue(values, "PM_ACCESS_BACKGROUND_LOCATION", this?.accessBackgroundLocation)
        }

        // Unlike most other blocks, a failed guard skips every one of the nine putValue calls
        // instead of passing nulls. For example, latitude 51.5 with longitude null writes no
        // ALTITUDE, LOC_ACCURACY or LOC_PROVIDER either, even if those are set.
        with(input.locationFix) {
            // Location fields are only written when both coordinates are known
            if (this != null && this.latitude != null && this.longitude != null) {
                // Only the two coordinates are checked, so altitude, accuracy, age, speed, time
                // and provider may still be null individually once the guard passes.
                MapUtils.putValue(values, "ALTITUDE", this.altitude)
                MapUtils.putValue(values, "LATITUDE", this.latitude)
                MapUtils.putValue(values, "LONGITUDE", this.longitude)
                MapUtils.putValue(values, "LOC_ACCURACY", this.accuracy)
                MapUtils.putValue(values, "LOC_AGE", this.age)
                MapUtils.putValue(values, "LOC_MOCKING_ENABLED", this.mockingEnabled?.toI())
                MapUtils.putValue(values, "LOC_SPEED", this.speed)
                MapUtils.putValue(values, "LOC_TIME", this.time)
                MapUtils.putValue(values, "LOC_PROVIDER", this.provider)
            }
        }

        // A null locationSettings skips the call entirely, so LOC_ENABLED is never handed to
        // putValue. A non-null one whose enabled is null still passes null.
        with(input.locationSettings) {
            if (this != null) {
                MapUtils.putValue(values, "LOC_ENABLED", this.enabled?.toI())
            }
        }

        // dataRoaming is passed without toI, so it keeps the form subscriptionInfo holds. The four
        // SB_IS_ flags and isEmbedded become 1/0.
        with(input.subscriptionInfo) {
            MapUtils.putValue(values, "SB_ACTIVE_COUNT", this?.activeCount)
            MapUtils.putValue(values, "SB_CARRIER_NAME", this?.carrierName)
            MapUtils.putValue(values, "SB_DATA_ROAMING", this?.dataRoaming)
            MapUtils.putValue(values, "SB_DISPLAY_NAME", this?.displayName)
            MapUtils.putValue(values, "SB_ID", this?.id)
            MapUtils.putValue(values, "SB_IS_DATA_SIM", this?.isDataSim?.toI())
            MapUtils.putValue(values, "SB_IS_DEFAULT_SIM", this?.isDefaultSim?.toI())
            MapUtils.putValue(values, "SB_IS_SMS_SIM", this?.isSmsSim?.toI())
            MapUtils.putValue(values, "SB_IS_VOICE_SIM", this?.isVoiceSim?.toI())
            MapUtils.putValue(values, "SB_MCCMNC_LIST", this?.mccmncList)
            MapUtils.putValue(values, "SB_NETWORK_ID", this?.networkId)
            MapUtils.putValue(values, "SB_SLOT_INDEX", this?.slotIndex)
            MapUtils.putValue(values, "SB_CARD_ID", this?.cardId)
            MapUtils.putValue(values, "SB_IS_EMBEDDED", this?.isEmbedded?.toI())
            MapUtils.putValue(values, "SB_ACTIVE_DATA_ID", this?.activeDataId)
        }

        // NETWORK_ID and NETWORK_NAME here are distinct keys from SB_NETWORK_ID and
        // SB_CARRIER_NAME in the subscription block, so both sources survive side by side.
        with(input.phoneState) {
            MapUtils.putValue(values, "CALL_STATE", this?.callState)
            MapUtils.putValue(values, "DATA_ACTIVITY", this?.dataActivity)
            MapUtils.putValue(values, "DATA_STATE", this?.dataState)
            MapUtils.putValue(values, "IS_NETWORK_ROAMING", this?.networkRoaming?.toI())
            MapUtils.putValue(values, "NETWORK_ID", this?.networkId)
            MapUtils.putValue(values, "NETWORK_ID_SIM", this?.networkIdSim)
            MapUtils.putValue(values, "NETWORK_NAME", this?.networkName)
            MapUtils.putValue(values, "NETWORK_NAME_SIM", this?.networkNameSim)
            MapUtils.putValue(values, "NETWORK_TYPE_INT", this?.networkTypeInt)
            MapUtils.putValue(values, "VOICE_NETWORK_TYPE_INT", this?.voiceNetworkTypeInt)
            MapUtils.putValue(values, "ACTIVE_MODEM_COUNT", this?.activeModemCount)
            MapUtils.putValue(values, "SUPPORTED_MODEM_COUNT", this?.supportedModemCount)
        }

        // Only the four flag values are converted with toI; bucket is stored as appStandby holds
        // it.
        with(input.appStandby) {
            MapUtils.putValue(values, "IS_APP_INACTIVE", this?.isAppInactive?.toI())
            MapUtils.putValue(values, "FOREGROUND_APP_PROCESS", this?.foregroundAppProcess?.toI())
            MapUtils.putValue(values, "IS_DEVICE_IDLE", this?.isDeviceIdle?.toI())
            MapUtils.putValue(values, "IS_POWER_SAVE_MODE", this?.isPowerSaveMode?.toI())
            MapUtils.putValue(values, "APP_STANDBY_BUCKET", this?.bucket)

            // Reads input.experimental, not a property of this, so EXPERIMENTAL is passed
            // regardless of whether appStandby is null. Its place inside this with block has no
            // effect on the result.
            MapUtils.putValue(values, "EXPERIMENTAL", input.experimental)
        }

        // freq and fq are separate properties written to separate keys, WF_FREQ and WF_FQ. The
        // four Boolean properties (hiddenSsid, is80211mc, passpoint, wifiOn) become 1/0; every
        // other value is stored as wifiState holds it.
        with(input.wifiState) {
            MapUtils.putValue(values, "WF_BSSID", this?.bssid)
            MapUtils.putValue(values, "WF_FREQ", this?.freq)
            MapUtils.putValue(values, "WF_SSID", this?.ssid)
            MapUtils.putValue(values, "WF_HIDDEN_SSID", this?.hiddenSsid?.toI())
            MapUtils.putValue(values, "WF_LINK_SPD", this?.linkSpeed)
            MapUtils.putValue(values, "WF_RSSI", this?.rssi)
            MapUtils.putValue(values, "WF_MAC_ADDRESS", this?.macAddress)
            MapUtils.putValue(values, "WF_IP", this?.ip)
            MapUtils.putValue(values, "WF_SUPPLICANT_STATE", this?.supplicantState)
            MapUtils.putValue(values, "WF_CAPABILITIES", this?.capabilities)
            MapUtils.putValue(values, "WF_CENTER_FQ_0", this?.centerFq0)
            MapUtils.putValue(values, "WF_CENTER_FQ_1", this?.centerFq1)
            MapUtils.putValue(values, "WF_CHANNEL_WD", this?.channelWidth)
            MapUtils.putValue(values, "WF_FQ", this?.fq)
            MapUtils.putValue(values, "WF_80211MC", this?.is80211mc?.toI())
            MapUtils.putValue(values, "WF_PASSPOINT", this?.passpoint?.toI())
            MapUtils.putValue(values, "WF_LEVEL", this?.level)
            MapUtils.putValue(values, "WF_OPERATOR_NAME", this?.operatorName)
            MapUtils.putValue(values, "WF_VENUE_NAME", this?.venueName)
            MapUtils.putValue(values, "WF_SCAN_AGE", this?.scanAge)
            MapUtils.putValue(values, "WIFI_ON", this?.wifiOn?.toI())
        }

        // DHCP values are passed through unconverted; a null dhcpInfo passes null for all seven
        // keys.
        with(input.dhcpInfo) {
            MapUtils.putValue(values, "DHCP_DNS1", this?.dns1)
            MapUtils.putValue(values, "DHCP_DNS2", this?.dns2)
            MapUtils.putValue(values, "DHCP_GATEWAY", this?.gateway)
            MapUtils.putValue(values, "DHCP_IP", this?.ip)
            MapUtils.putValue(values, "DHCP_LEASE_DUR", this?.leaseDuration)
            MapUtils.putValue(values, "DHCP_NETMASK", this?.netmask)
            MapUtils.putValue(values, "DHCP_SERVER_ADDR", this?.serverAddress)
        }

        // The 29 NC_IS_ capability flags each go through toI, while the two bandwidth values at
        // the end are stored raw.
        with(input.networkCapabilities) {
            MapUtils.putValue(values, "NC_IS_CAPTIVE_PORTAL", this?.isCaptivePortal?.toI())
            MapUtils.putValue(values, "NC_IS_CBS_AVAILABLE", this?.isCbsAvailable?.toI())
            MapUtils.putValue(values, "NC_IS_DUN_AVAILABLE", this?.isDunAvailable?.toI())
            MapUtils.putValue(values, "NC_IS_EIMS_AVAILABLE", this?.isEimsAvailable?.toI())
            MapUtils.putValue(values, "NC_IS_FOREGROUND_APPS", this?.isForegroundApps?.toI())
            MapUtils.putValue(values, "NC_IS_FOTA_AVAILABLE", this?.isFotaAvailable?.toI())
            MapUtils.putValue(values, "NC_IS_IA_AVAILABLE", this?.isIaAvailable?.toI())
            MapUtils.putValue(values, "NC_IS_IMS_AVAILABLE", this?.isImsAvailable?.toI())
            MapUtils.putValue(values, "NC_IS_INTERNET_AVAILABLE", this?.isInternetAvailable?.toI())
            MapUtils.putValue(values, "NC_IS_MMS_AVAILABLE", this?.isMmsAvailable?.toI())
            MapUtils.putValue(values, "NC_IS_RCS_AVAILABLE", this?.isRcsAvailable?.toI())
            MapUtils.putValue(values, "NC_IS_SUPL_AVAILABLE", this?.isSuplAvailable?.toI())
            MapUtils.putValue(values, "NC_IS_WIFI_P2P_AVAILABLE", this?.isWifiP2pAvailable?.toI())
            MapUtils.putValue(values, "NC_IS_XCAP_AVAILABLE", this?.isXcapAvailable?.toI())
            MapUtils.putValue(values, "NC_IS_NOT_CONGESTED", this?.isNotCongested?.toI())
            MapUtils.putValue(values, "NC_IS_NOT_METERED", this?.isNotMetered?.toI())
            MapUtils.putValue(values, "NC_IS_NOT_RESTRICTED", this?.isNotRestricted?.toI())
            MapUtils.putValue(values, "NC_IS_NOT_ROAMING", this?.isNotRoaming?.toI())
            MapUtils.putValue(values, "NC_IS_NOT_SUSPENDED", this?.isNotSuspended?.toI())
            MapUtils.putValue(values, "NC_IS_NOT_VPN", this?.isNotVpn?.toI())
            MapUtils.putValue(values, "NC_IS_TRUSTED", this?.isTrusted?.toI())
            MapUtils.putValue(values, "NC_IS_VALIDATED", this?.isValidated?.toI())
            MapUtils.putValue(values, "NC_IS_TRANSPORT_BLUETOOTH", this?.isTransportBluetooth?.toI())
            MapUtils.putValue(values, "NC_IS_TRANSPORT_CELLULAR", this?.isTransportCellular?.toI())
            MapUtils.putValue(values, "NC_IS_TRANSPORT_ETHERNET", this?.isTransportEthernet?.toI())
            MapUtils.putValue(values, "NC_IS_TRANSPORT_LOWPAN", this?.isTransportLowpan?.toI())
            MapUtils.putValue(values, "NC_IS_TRANSPORT_VPN", this?.isTransportVpn?.toI())
            MapUtils.putValue(values, "NC_IS_TRANSPORT_WIFI", this?.isTransportWifi?.toI())
            MapUtils.putValue(values, "NC_IS_TRANSPORT_WIFI_AWARE", this?.isTransportWifiAware?.toI())
            MapUtils.putValue(values, "NC_UPSTREAM_BANDWIDTH_KBPS", this?.upstreamBandwidthKbps)
            MapUtils.putValue(values, "NC_DOWNSTREAM_BANDWIDTH_KBPS", this?.downstreamBandwidthKbps)
        }

        // Level and scale are stored as separate keys; no percentage is computed here. present is
        // the only value converted with toI.
        with(input.batteryState) {
            MapUtils.putValue(values, "BT_LEVEL", this?.level)
            MapUtils.putValue(values, "BT_SCALE", this?.scale)
            MapUtils.putValue(values, "BT_HEALTH", this?.health)
            MapUtils.putValue(values, "BT_PLUGGED", this?.plugged)
            MapUtils.putValue(values, "BT_STATUS", this?.status)
            MapUtils.putValue(values, "BT_TECH", this?.tech)
            MapUtils.putValue(values, "BT_TEMP", this?.temp)
            MapUtils.putValue(values, "BT_VOLT", this?.voltage)
            MapUtils.putValue(values, "BT_PRESENT", this?.present?.toI())
        }

        // The GSM_ identity keys and the CS_GSM_ signal keys all read the same gsmCellInfo object,
        // so a null gsmCellInfo passes null for all nine.
        with(input.gsmCellInfo) {
            MapUtils.putValue(values, "GSM_CID", this?.cid)
            MapUtils.putValue(values, "GSM_LAC", this?.lac)
            MapUtils.putValue(values, "GSM_MCC", this?.mcc)
            MapUtils.putValue(values, "GSM_MNC", this?.mnc)
            MapUtils.putValue(values, "GSM_ARFCN", this?.arfcn)
            MapUtils.putValue(values, "GSM_BSIC", this?.bsic)
            MapUtils.putValue(values, "CS_GSM_ASU", this?.asu)
            MapUtils.putValue(values, "CS_GSM_DBM", this?.dbm)
            MapUtils.putValue(values, "CS_GSM_LEVEL", this?.level)
        }

        // CS_LTE_RSRQ, CS_LTE_RSSNR and CS_LTE_DBM come from the cell info object and stay
        // separate from LTE_RSRQ and LTE_RSSNR written later from lteSignal.
        with(input.lteCellInfo) {
            MapUtils.putValue(values, "LTE_CI", this?.ci)
            MapUtils.putValue(values, "LTE_PCI", this?.pci)
            MapUtils.putValue(values, "LTE_TAC", this?.tac)
            MapUtils.putValue(values, "LTE_MCC", this?.mcc)
            MapUtils.putValue(values, "LTE_MNC", this?.mnc)
            MapUtils.putValue(values, "LTE_EARFCN", this?.earfcn)
            MapUtils.putValue(values, "CS_LTE_ASU", this?.asu)
            MapUtils.putValue(values, "CS_LTE_RSRQ", this?.rsrq)
            MapUtils.putValue(values, "CS_LTE_RSSNR", this?.rssnr)
            MapUtils.putValue(values, "CS_LTE_DBM", this?.dbm)
            MapUtils.putValue(values, "CS_LTE_LEVEL", this?.level)
            MapUtils.putValue(values, "CS_LTE_TIMING_ADVANCE", this?.timingAdvance)
            MapUtils.putValue(values, "LTE_CI_CONNECTION_STATUS", this?.connectionStatus)
        }

        // The CS_CDMA_ and CS_EVDO_ keys here are distinct from CDMA_DBM, CDMA_ECIO and the EVDO_
        // keys that addSignalStrength writes from a different object.
        with(input.cdmaCellInfo) {
            MapUtils.putValue(values, "CDMA_BSID", this?.bsid)
            MapUtils.putValue(values, "CDMA_SYS_ID", this?.sysId)
            MapUtils.putValue(values, "CDMA_NET_ID", this?.netId)
            MapUtils.putValue(values, "CDMA_LAT", this?.lat)
            MapUtils.putValue(values, "CDMA_LNG", this?.lng)
            MapUtils.putValue(values, "CS_CDMA_ASU", this?.asu)
            MapUtils.putValue(values, "CS_CDMA_DBM", this?.dbm)
            MapUtils.putValue(values, "CS_CDMA_ECIO", this?.ecio)
            MapUtils.putValue(values, "CS_CDMA_LEVEL", this?.level)
            MapUtils.putValue(values, "CS_EVDO_DBM", this?.evdoDbm)
            MapUtils.putValue(values, "CS_EVDO_ECIO", this?.evdoEcio)
            MapUtils.putValue(values, "CS_EVDO_LEVEL", this?.evdoLevel)
            MapUtils.putValue(values, "CS_EVDO_SNR", this?.evdoSnr)
        }

        // Same layout as the GSM block: identity fields under WCDMA_ and signal fields under
        // CS_WCDMA_, all from wcdmaCellInfo.
        with(input.wcdmaCellInfo) {
            MapUtils.putValue(values, "WCDMA_CID", this?.cid)
            MapUtils.putValue(values, "WCDMA_LAC", this?.lac)
            MapUtils.putValue(values, "WCDMA_MCC", this?.mcc)
            MapUtils.putValue(values, "WCDMA_MNC", this?.mnc)
            MapUtils.putValue(values, "WCDMA_PSC", this?.psc)
            MapUtils.putValue(values, "WCDMA_UARFCN", this?.uarfcn)
            MapUtils.putValue(values, "CS_WCDMA_ASU", this?.asu)
            MapUtils.putValue(values, "CS_WCDMA_DBM", this?.dbm)
            MapUtils.putValue(values, "CS_WCDMA_LEVEL", this?.level)
        }

        // SIM_CARRIER_NAME is a separate key from SB_CARRIER_NAME, so carrier names from
        // simCarrier and subscriptionInfo are both kept.
        with(input.simCarrier) {
            MapUtils.putValue(values, "SIM_CARRIER_ID", this?.carrierId)
            MapUtils.putValue(values, "SIM_CARRIER_NAME", this?.carrierName)
            MapUtils.putValue(values, "SIM_SPECIFIC_CARRIER_ID", this?.specificCarrierId)
            MapUtils.putValue(values, "SIM_SPECIFIC_CARRIER_NAME", this?.specificCarrierName)
        }

        // LTE_RSRP appears only here; the other three LTE_ signal keys pair with CS_LTE_ keys from
        // lteCellInfo.
        with(input.lteSignal) {
            MapUtils.putValue(values, "LTE_RSRP", this?.rsrp)
            MapUtils.putValue(values, "LTE_RSRQ", this?.rsrq)
            MapUtils.putValue(values, "LTE_RSSNR", this?.rssnr)
            MapUtils.putValue(values, "LTE_CQI", this?.cqi)
        }

        // Each helper mutates values in place and returns nothing, so the map reference itself
        // never changes between these calls.
        addScreenState(input.screenState, values)

        addEsimInfo(input.esimInfo, values)

        addSignalStrength(input.signalStrength, values)

        addDisplayInfo(input.displayInfo, values)

        addPublicIp(input.publicIp, values)

        addDataTraffic(input.dataTraffic, values)

        addPhysicalChannel(input.physicalChannelConfig, values)

        // Written after all helpers; since no helper uses this key, its position only affects call
        // order, not the stored value.
        MapUtils.putValue(values, "ELAPSED_REAL_TIME", input.elapsedRealTime)
        // Returns the same map instance that every block and helper above filled.
        return values
    }

    /**
     * Writes 25 traffic keys, delta counters for the interval followed by running totals, split by
     * Wi-Fi and cellular. No arithmetic happens here, and a null dataTraffic passes null for every
     * key.
     */
    fun addDataTraffic(dataTraffic: DataTraffic?, values: HashMap<String, Any?>) {
        MapUtils.putValue(values, "DT_DELTA_TX_BYTES_WIFI", dataTraffic?.deltaTxBytesWifi)
        MapUtils.putValue(values, "DT_DELTA_RX_BYTES_WIFI", dataTraffic?.deltaRxBytesWifi)
        MapUtils.putValue(values, "DT_DELTA_TX_BYTES_CELL", dataTraffic?.deltaTxBytesCell)
        MapUtils.putValue(values, "DT_DELTA_RX_BYTES_CELL", dataTraffic?.deltaRxBytesCell)
        MapUtils.putValue(values, "DT_DELTA_INTERVAL", dataTraffic?.deltaInterval)
        MapUtils.putValue(values, "DT_DELTA_TX_DROPS_WIFI", dataTraffic?.deltaTxDropsWifi)
        MapUtils.putValue(values, "DT_DELTA_TX_PACKETS_WIFI", dataTraffic?.deltaTxPacketsWifi)
        MapUtils.putValue(values, "DT_DELTA_TX_DROPS_CELL", dataTraffic?.deltaTxDropsCell)
        MapUtils.putValue(values, "DT_DELTA_TX_PACKETS_CELL", dataTraffic?.deltaTxPacketsCell)
        MapUtils.putValue(values, "DT_DELTA_RX_DROPS_WIFI", dataTraffic?.deltaRxDropsWifi)
        MapUtils.putValue(values, "DT_DELTA_RX_PACKETS_WIFI", dataTraffic?.deltaRxPacketsWifi)
        MapUtils.putValue(values, "DT_DELTA_RX_DROPS_CELL", dataTraffic?.deltaRxDropsCell)
        MapUtils.putValue(values, "DT_DELTA_RX_PACKETS_CELL", dataTraffic?.deltaRxPacketsCell)
        MapUtils.putValue(values, "DT_TOT_TX_DROPS_WIFI", dataTraffic?.totTxDropsWifi)
        MapUtils.putValue(values, "DT_TOT_TX_PACKETS_WIFI", dataTraffic?.totTxPacketsWifi)
        MapUtils.putValue(values, "DT_TOT_TX_DROPS_CELL", dataTraffic?.totTxDropsCell)
        MapUtils.putValue(values, "DT_TOT_TX_PACKETS_CELL", dataTraffic?.totTxPacketsCell)
        MapUtils.putValue(values, "DT_TOT_RX_DROPS_WIFI", dataTraffic?.totRxDropsWifi)
        MapUtils.putValue(values, "DT_TOT_RX_PACKETS_WIFI", dataTraffic?.totRxPacketsWifi)
        MapUtils.putValue(values, "DT_TOT_RX_DROPS_CELL", dataTraffic?.totRxDropsCell)
        MapUtils.putValue(values, "DT_TOT_RX_PACKETS_CELL", dataTraffic?.totRxPacketsCell)
        MapUtils.putValue(values, "DT_TOT_RX_BYTES_CELL", dataTraffic?.totRxBytesCell)
        MapUtils.putValue(values, "DT_TOT_RX_BYTES_WIFI", dataTraffic?.totRxBytesWifi)
        MapUtils.putValue(values, "DT_TOT_TX_BYTES_CELL", dataTraffic?.totTxBytesCell)
        MapUtils.putValue(values, "DT_TOT_TX_BYTES_WIFI", dataTraffic?.totTxBytesWifi)
    }

    /**
     * Only enabled is converted with toI; osVersion and cardIdForDefaultEuicc are stored as
     * EsimInfo holds them.
     */
    fun addEsimInfo(esimInfo: EsimInfo?, values: HashMap<String, Any?>) {
        MapUtils.putValue(values, "IS_ESIM_ENABLED", esimInfo?.enabled?.toI())
        MapUtils.putValue(values, "ESIM_OS_VERSION", esimInfo?.osVersion)
        MapUtils.putValue(values, "ESIM_CARD_ID_FOR_DEFAULT_EUICC", esimInfo?.cardIdForDefaultEuicc)

    }

    /**
     * ips is stored as a whole object next to the single ip and its timestamp, without being
     * merged or converted.
     */
    fun addPublicIp(publicIp: PublicIp?, values: HashMap<String, Any?>) {
        MapUtils.putValue(values, "LAST_PUBLIC_IP", publicIp?.ip)
        MapUtils.putValue(values, "LAST_PUBLIC_IP_TIMESTAMP", publicIp?.timestamp)
        MapUtils.putValue(values, "LAST_PUBLIC_IPS", publicIp?.ips)
    }

    /**
     * Both screen flags become 1/0, and a null screenState passes null for both keys.
     */
    fun addScreenState(screenState: ScreenState?, values: HashMap<String, Any?>) {
        MapUtils.putValue(values, "SCREEN_ON", screenState?.on?.toI())
        MapUtils.putValue(values, "SCREEN_LOCKED", screenState?.locked?.toI())
    }

    /**
     * Uses keys without the CS_ prefix, so these values never overwrite the per-cell CS_ keys
     * written earlier in toMap.
     */
    fun addSignalStrength(signalStrength: SignalStrength?, values: HashMap<String, Any?>) {

        MapUtils.putValue(values, "GSM_SIGNAL_STRENGTH", signalStrength?.gsmSignalStrength)
        MapUtils.putValue(values, "GSM_BIT_ERROR_RATE", signalStrength?.gsmBitErrorRate)
        MapUtils.putValue(values, "CDMA_DBM", signalStrength?.cdmaDbm)
        MapUtils.putValue(values, "CDMA_ECIO", signalStrength?.cdmaEcio)
        MapUtils.putValue(values, "EVDO_DBM", signalStrength?.evdoDbm)
        MapUtils.putValue(values, "EVDO_ECIO", signalStrength?.evdoEcio)
        MapUtils.putValue(values, "EVDO_SNR", signalStrength?.evdoSnr)
        MapUtils.putValue(values, "SIGNAL_STRENGTH_STRING", signalStrength?.stringValue)
        MapUtils.putValue(values, "SIGNAL_STRENGTH_TIME", signalStrength?.time)
    }

    /**
     * networkType and overrideNetworkType are stored under keys ending in _INT, separate from
     * NETWORK_TYPE_INT written from phoneState.
     */
    fun addDisplayInfo(displayInfo: DisplayInfo?, values: HashMap<String, Any?>) {
        MapUtils.putValue(values, "DISPLAY_NETWORK_TYPE_INT", displayInfo?.networkType)
        MapUtils.putValue(values, "DISPLAY_OVERRIDE_NETWORK_TYPE_INT", displayInfo?.overrideNetworkType)
        MapUtils.putValue(values, "DISPLAY_NETWORK_TYPE_UPDATE_TIME", displayInfo?.networkTypeUpdateTime)
    }

    /**
     * Stores the config string and its timestamp as given; a null physicalChannelConfig passes
     * null for both keys.
     */
    fun addPhysicalChannel(physicalChannelConfig: PhysicalChannelConfig?, values: HashMap<String, Any?>) {
        MapUtils.putValue(values, "PHYSICAL_CHANNEL_CONFIG_STRING", physicalChannelConfig?.configString)
        MapUtils.putValue(values, "PHYSICAL_CHANNEL_CONFIG_TIMESTAMP", physicalChannelConfig?.configTimestamp)
    }

}

// Booleans are stored as 1/0
private fun Boolean.toI(): Int = if (this) 1 else 0
