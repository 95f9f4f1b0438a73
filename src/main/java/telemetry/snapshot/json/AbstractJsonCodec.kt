/*
 * Shares one header layout among JSON codecs: T must expose the six header values, encodeHeader
 * writes them from any T into a new JSONObject, and decodeHeader reads them back as a plain
 * HeaderValues that does not depend on the body type.
 */
package telemetry.snapshot.json

import org.json.JSONObject

/**
 * Base of the JSON codecs: a subclass converts the body, and this class reads and writes the six
 * header values that every encoded object starts with. Each header key is required on reading.
 */
abstract class AbstractJsonCodec<T : AbstractJsonCodec.Header> {

    interface Header {
        val bootTime: Long
        val uptime: Long
        val buildId: String
        val buildType: String
        val buildTag: String
        val sequence: Long
    }

    /**
     * As a data class, two decoded headers compare by value.
     */
    data class HeaderValues(
        override val bootTime: Long,
        override val uptime: Long,
        override val buildId: String,
        override val buildType: String,
        override val buildTag: String,
        override val sequence: Long
    ) : Header

    abstract fun deserialize(input: JSONObject): T

    /**
     * Unlike deserialize, the result may be null, so callers must handle that case.
     */
    abstract fun serialize(input: T): JSONObject?

    fun decodeHeader(input: JSONObject): HeaderValues = HeaderValues(
        input.getLong("BOOT_TIME"),
        input.getLong("UPTIME"),
        input.getString("BUILD_ID"),
        input.getString("BUILD_TYPE"),
        input.getString("BUILD_TAG"),
        input.getLong("SEQUENCE")
    )

    /**
     * Writes exactly the keys decodeHeader reads, so its output decodes to equal values.
     */
    fun encodeHeader(input: T): JSONObject = JSONObject()
        .put("BOOT_TIME", input.bootTime)
        .put("UPTIME", input.uptime)
        .put("BUILD_ID", input.buildId)
        .put("BUILD_TYPE", input.buildType)
        .put("BUILD_TAG", input.buildTag)
        .put("SEQUENCE", input.sequence)
}
