/*
 * Robolectric tests that drive HostActivity and its SearchCardView by clicking real views, then
 * read visibility, popup state or activity state. Each test gets a fresh activity from the @Before
 * method. showDropDown first gives a card's input an adapter and opens its popup. The last two
 * tests call the listener classes directly with a kind number and a null view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.client.android.ui.screens.home.main.results.details.view.HostActivity;
import meteor.test.and.grade.internet.connection.speed.R;
import meteor.test.and.grade.internet.connection.speed.SearchCardView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private HostActivity activity;
    private SearchCardView card;

    @Before
    public void startActivity() {
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window, so the drop-down popup has a window to open in.
        activity = Robolectric.buildActivity(HostActivity.class).setup().visible().get();
        card = activity.findViewById(R.id.search_card);
    }

    private AutoCompleteTextView showDropDown(SearchCardView view) {
        AutoCompleteTextView input = view.binding.searchInput;
        input.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[]{"alpha", "alps"}));
        input.showDropDown();
        // Without an open popup, the later isPopupShowing false checks would pass trivially.
        assertTrue(input.isPopupShowing());
        return input;
    }

    @Test
    public void closeDismissesTheDropDownAndHidesTheCard() {
        AutoCompleteTextView input = showDropDown(card);
        card.binding.closeButton.performClick();
        assertFalse(input.isPopupShowing());
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void clearEmptiesTheTypedText() {
        card.binding.searchInput.setText("alp");
        card.binding.clearButton.performClick();
        assertEquals("", card.binding.searchInput.getText().toString());
    }

    @Test
    public void toggleShowsTheDetailsAndASecondClickHidesThem() {
        View details = activity.findViewById(R.id.details);
        View toggle = activity.findViewById(R.id.toggle_button);
        assertEquals(View.GONE, details.getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        toggle.performClick();
        // The second click returns the view to GONE and leaves uiState().expanded false, which
        // shows that the toggle flips its state rather than only setting it.
        assertEquals(View.GONE, details.getVisibility());
        assertFalse(activity.uiState().expanded);
    }

    @Test
    public void primaryButtonFinishesTheActivity() {
        activity.findViewById(R.id.primary_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cardWithoutCloseCallbackStillClosesItsDropDown() {
        SearchCardView standalone = new SearchCardView(activity);
        ((android.view.ViewGroup) card.getParent()).addView(standalone);
        AutoCompleteTextView input = showDropDown(standalone);
        standalone.binding.closeButton.performClick();
        assertFalse(input.isPopupShowing());
        // The popup closes but the card stays VISIBLE, so hiding the card, as in the first close
        // test, depends on the callback this card lacks.
        assertEquals(View.VISIBLE, standalone.getVisibility());
    }

    @Test
    public void nullBindingMakesClearANoOp() {
        card.binding = null;
        // Passes if kind 1 returns without touching the null binding; any exception fails the
        // test.
        new SearchCardClickListener(1, card).onClick(null);
    }

    @Test
    public void unknownKindThrowsOnClick() {
        View.OnClickListener[] unknown = {new SearchCardClickListener(2, card), new StateClickListener(2, activity)};
        for (View.OnClickListener listener : unknown) {
            try {
                listener.onClick(null);
                // This AssertionError is not caught by the NullPointerException handler, so a
                // listener that returns normally for kind 2 fails the test.
                throw new AssertionError("no exception from " + listener);
            } catch (NullPointerException expected) {
            }
        }
    }
}
