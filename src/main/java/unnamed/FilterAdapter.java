/*
 * Binds the names from a string-array resource to inflated item views and sends every tap to a
 * single FilterClickListener. The item count is the length of that array, so the strip changes
 * only when the resource changes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvotor.KhodiyarClock.R;

/**
 * The filter strip: one item for each filter of Set Picture, in its order, named by the
 * filter_names array. A tap reports the item's position.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    private final String[] names;
    private final FilterClickListener listener;

    public FilterAdapter(Context context, FilterClickListener listener) {
        this.names = context.getResources().getStringArray(R.array.filter_names);
        this.listener = listener;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself. The layout's root
        // must be a TextView, since onBindViewHolder casts it to one.
        return new FilterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.khodal_item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterHolder holder, int position) {
        ((TextView) holder.itemView).setText(names[position]);
        // Each bind sets a new listener, replacing the one left from the holder's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the item was bound, so it
                // stays current after items move. It is NO_POSITION (-1) while the holder is being
                // removed. The last argument is the id that the layout gives the item view.
                listener.onFilterClick(v, holder.getAdapterPosition(), v.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.length;
    }

    public static class FilterHolder extends RecyclerView.ViewHolder {
        public FilterHolder(View itemView) {
            super(itemView);
        }
    }
}
