/*
 * Inflates search_card and resolves its input and its close and clear buttons once, in the private
 * constructor, exposing them as final fields. An id the layout lacks leaves that field null, since
 * findViewById returns null for it.
 */
package app.client.android.ui.screens.home.main.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import meteor.test.and.grade.internet.connection.speed.R;

/** View binding for res/layout/search_card.xml. */
public final class SearchCardBinding {
    public final View root;
    public final AutoCompleteTextView searchInput;
    public final Button closeButton;
    public final Button clearButton;

    private SearchCardBinding(View root) {
        this.root = root;
        this.searchInput = root.findViewById(R.id.search_input);
        this.closeButton = root.findViewById(R.id.close_button);
        this.clearButton = root.findViewById(R.id.clear_button);
    }

    public static SearchCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing false keeps inflate returning the card's own root rather than the parent, so
        // root and the lookups below point at the card. When attachToParent is true, parent must
        // be non-null.
        View root = inflater.inflate(R.layout.search_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SearchCardBinding(root);
    }
}
