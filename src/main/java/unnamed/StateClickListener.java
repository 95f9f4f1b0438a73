/*
 * A click listener that drives a details screen's UiState, read from the host activity at each
 * click: kind 0 dispatches a primary-click event, and kind 1 toggles between expanded and
 * collapsed. Moving to expanded sets the expanded flag before dispatching; the collapse branch
 * dispatches without changing the flag here.
 */
package unnamed;

import android.view.View;

import app.client.android.ui.screens.home.main.results.details.state.UiState;
import app.client.android.ui.screens.home.main.results.details.state.events.CollapsedEvent;
import app.client.android.ui.screens.home.main.results.details.state.events.ExpandedEvent;
import app.client.android.ui.screens.home.main.results.details.state.events.PrimaryClickEvent;
import app.client.android.ui.screens.home.main.results.details.view.HostActivity;

public final class StateClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick; values other than 0 and 1 are not handled.
     */
    public final int kind;
    /**
     * Must be a HostActivity; its uiState is fetched on each click rather than stored.
     */
    public final Object target;

    public StateClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        if (this.kind != 0) {
            if (this.kind == 1) {
                // Toggles between the expanded and collapsed state
                UiState uiState = ((HostActivity) this.target).uiState();
                // For example, with expanded false, a click sets it to true and sends
                // ExpandedEvent, and the next click sees true and sends CollapsedEvent.
                if (uiState.expanded) {
                    uiState.dispatch(CollapsedEvent.INSTANCE);
                } else {
                    uiState.expanded = true;
                    uiState.dispatch(ExpandedEvent.INSTANCE);
                }
            } else {
                throw null;
            }
        } else {
            ((HostActivity) this.target).uiState().dispatch(PrimaryClickEvent.INSTANCE);
        }
    }
}
