/*
 * A null value leaves the map untouched, so an existing key keeps its previous value.
 */
package app.util

object MapUtils {
    /** Puts the value only when it is not null. */
    @JvmStatic
    fun putValue(map: MutableMap<String, Any?>, key: String, value: Any?) {
        if (value != null) map[key] = value
    }
}
