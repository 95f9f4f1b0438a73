/*
 * Checks that SnapshotJsonCodec round-trips the fixture snapshot, and how deserialize treats a
 * missing required key compared with damaged or absent section values.
 */
package telemetry

import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import telemetry.snapshot.json.SnapshotJsonCodec

class SnapshotJsonCodecTest {
    private val codec = SnapshotJsonCodec()
    private val full = SnapshotFixtures.codecSnapshot

    /**
     * Serializing and then reparsing the text gives each test its own JSONObject to edit, and
     * exercises the string form rather than the in-memory object.
     */
    private fun encoded(): JSONObject = JSONObject(codec.serialize(full).toString())

    @Test
    fun filledSnapshotSurvivesSerializeThenDeserialize() {
        assertEquals(full, codec.deserialize(encoded()))
    }

    @Test(expected = JSONException::class)
    fun missingRequiredTopLevelKeyFails() {
        codec.deserialize(encoded().apply { remove("CONFIG_HASH") })
    }

    @Test
    fun blankMalformedOrIncompleteSectionBecomesNullWhileTheRestSurvives() {
        val json = encoded().apply {
            put("SERVICE_STATE", "   ")
            put("LOCATION_DATA", "[]")
            put("TELEPHONY_DATA", JSONObject().put("call_state", 1).toString())
            put("DATA_USAGE", "not json")
            remove("NETWORK_CONNECTION_TYPE")
        }
        // Unlike CONFIG_HASH, a missing NETWORK_CONNECTION_TYPE does not throw but reads as -1.
        val expected = full.copy(
            serviceState = null, locationData = null, telephonyData = null, dataUsage = null, networkConnectionType = -1
        )
        assertEquals(expected, codec.deserialize(json))
    }
}
