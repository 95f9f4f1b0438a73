/*
 * Stateless singletons; UiState and HostActivity compare them by identity with ===.
 */
package app.client.android.ui.screens.home.main.results.details.state.events

object CollapsedEvent

object ExpandedEvent

object PrimaryClickEvent
