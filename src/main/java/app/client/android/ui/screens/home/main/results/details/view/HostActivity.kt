/*
 * Builds the host screen and ties it to one UiState that lives as long as the activity; uiState()
 * hands out that same object. The primary and toggle buttons get click listeners built with 0 and
 * 1 and this activity.
 */
package app.client.android.ui.screens.home.main.results.details.view

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.client.android.ui.screens.home.main.results.details.state.UiState
import app.client.android.ui.screens.home.main.results.details.state.events.PrimaryClickEvent
import meteor.test.and.grade.internet.connection.speed.R
import meteor.test.and.grade.internet.connection.speed.SearchCardView
import unnamed.StateClickListener

/** The search card, a primary button that finishes, and a toggle that shows or hides the details. */
class HostActivity : Activity() {
    private val state = UiState()

    fun uiState(): UiState = state

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.host_activity)
        // The !! makes a layout without these ids fail here in onCreate rather than at first use.
        val searchCard = findViewById<SearchCardView>(R.id.search_card)!!
        val details = findViewById<View>(R.id.details)!!
        findViewById<View>(R.id.primary_button)!!.setOnClickListener(StateClickListener(0, this))
        findViewById<View>(R.id.toggle_button)!!.setOnClickListener(StateClickListener(1, this))
        searchCard.closeClick = { searchCard.visibility = View.GONE }
        state.listener = { event ->
            if (event === PrimaryClickEvent) {
                finish()
            } else {
                // Any event other than PrimaryClickEvent resyncs the details from expanded, which
                // UiState has already cleared for CollapsedEvent: true shows them, false hides
                // them.
                details.visibility = if (state.expanded) View.VISIBLE else View.GONE
            }
        }
    }
}
