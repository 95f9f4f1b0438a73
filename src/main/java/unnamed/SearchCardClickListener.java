/*
 * One click listener serves two roles on a search card, chosen by the kind given at construction:
 * kind 0 closes the input's suggestion dropdown and then runs the card's close callback, and kind
 * 1 empties the search text.
 */
package unnamed;

import android.view.View;
import android.widget.AutoCompleteTextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.client.android.ui.screens.home.main.binding.SearchCardBinding;
import meteor.test.and.grade.internet.connection.speed.SearchCardView;

public final class SearchCardClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; only 0 and 1 are handled.
     */
    public final int kind;
    /**
     * Holds the card the click acts on; both branches cast it to SearchCardView.
     */
    public final Object target;

    public SearchCardClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        AutoCompleteTextView searchInput;
        if (this.kind != 0) {
            if (this.kind == 1) {
                // Clears the search input
                SearchCardBinding searchCardBinding = ((SearchCardView) this.target).binding;
                // Kind 1 does nothing if the binding or its input is absent.
                if (!(searchCardBinding == null || (searchInput = searchCardBinding.searchInput) == null)) {
                    searchInput.setText("");
                }
            } else {
                throw null;
            }
            return;
        }
        ((SearchCardView) this.target).binding.searchInput.dismissDropDown();
        Function0<Unit> closeClick = ((SearchCardView) this.target).getCloseClick();
        // The close callback is optional; with none set, the click only dismisses the dropdown.
        if (closeClick != null) {
            closeClick.invoke();
        }
    }
}
