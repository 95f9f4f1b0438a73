/*
 * Inflates SearchCardBinding with this view as the parent and attaches it, then gives the close
 * and clear buttons listeners built with 0 and 1 and this view. binding is declared above init, so
 * it is set before init reads it. closeClick starts null; HostActivity sets it to hide the card.
 */
package meteor.test.and.grade.internet.connection.speed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.client.android.ui.screens.home.main.binding.SearchCardBinding
import unnamed.SearchCardClickListener

/** A search input with close and clear buttons; closeClick runs when the card is closed. */
class SearchCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    @JvmField
    var binding: SearchCardBinding? = SearchCardBinding.inflate(LayoutInflater.from(context), this, true)

    var closeClick: (() -> Unit)? = null

    init {
        binding?.closeButton?.setOnClickListener(SearchCardClickListener(0, this))
        binding?.clearButton?.setOnClickListener(SearchCardClickListener(1, this))
    }
}
