/*
 * Adapts a list of TemplateItem for the Gallery strip. The item at a position is the list's
 * object, and its id is the position itself. The list is kept as passed in, so changes to it need
 * notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each template's picture as a square in the template strip.
 */
public class TemplateAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<TemplateItem> templates;

    public TemplateAdapter(Context context, ArrayList<TemplateItem> templates) {
        this.context = context;
        this.templates = templates;
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    @Override
    public Object getItem(int position) {
        return templates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast back to ImageView, since this adapter only ever creates
        // ImageViews.
        ImageView view = convertView != null ? (ImageView) convertView : new ImageView(context);
        // 64 dp converted to pixels, for example 128 at density 2; the cast drops any fraction.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        // The parent is a Gallery, so the view uses Gallery's own LayoutParams type.
        view.setLayoutParams(new Gallery.LayoutParams(size, size));
        // CENTER_CROP fills the square while keeping the aspect ratio, trimming the longer side.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageResource(templates.get(position).getImageResource());
        return view;
    }
}
