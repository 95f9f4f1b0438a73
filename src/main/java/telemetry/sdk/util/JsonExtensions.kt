/*
 * Null-aware JSONObject helpers: each reader checks isNull first, so the strict getter runs only
 * on a present, non-null value, and putValue leaves a key out instead of storing null, so what it
 * writes reads back as null through these helpers.
 */
package telemetry.sdk.util

import org.json.JSONObject

// Each opt* helper gives null when the key is absent or holds JSON null.

fun JSONObject.optStringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

fun JSONObject.optInteger(key: String): Int? = if (isNull(key)) null else getInt(key)

fun JSONObject.optLongOrNull(key: String): Long? = if (isNull(key)) null else getLong(key)

fun JSONObject.optDoubleOrNull(key: String): Double? = if (isNull(key)) null else getDouble(key)

fun JSONObject.optBooleanOrNull(key: String): Boolean? = if (isNull(key)) null else getBoolean(key)

/** Puts the value only when it is not null. */
fun JSONObject.putValue(key: String, value: Any?) {
    if (value != null) put(key, value)
}
