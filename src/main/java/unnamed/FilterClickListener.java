/*
 * Callback for a tap on a filter item, passing the tapped view, its adapter position and the
 * view's id.
 */
package unnamed;

import android.view.View;

public interface FilterClickListener {
    void onFilterClick(View view, int position, int itemId);
}
