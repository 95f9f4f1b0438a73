/*
 * dispatch clears expanded on CollapsedEvent before it calls the listener, so the listener already
 * reads the new value. Other events leave expanded as it is, and with no listener set the event
 * goes nowhere.
 */
package app.client.android.ui.screens.home.main.results.details.state

import app.client.android.ui.screens.home.main.results.details.state.events.CollapsedEvent

/** Whether the details are expanded; each dispatched event goes on to the listener. */
class UiState {
    @JvmField
    var expanded = false

    var listener: ((Any) -> Unit)? = null

    fun dispatch(event: Any) {
        if (event === CollapsedEvent) expanded = false
        listener?.invoke(event)
    }
}
