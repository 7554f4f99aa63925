/*
 * Shows one image per drawable resource id and lets the user pick one by tapping. Each bind
 * decodes the resource. For the item at selectedIndex it shows a copy whose non-white pixels are
 * replaced with replaceColor, and other items show the plain decode. A click reads the position
 * stored in the view's tag, updates selectedIndex and reports it to the listener.
 */
package app.colorpicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torravel.foreign.other.image.ImageUtils;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder> {

    /**
     * Resource ids, not color values: each entry is decoded with BitmapFactory.decodeResource.
     */
    int[] colors;
    int selectedIndex = 0;
    OnColorSelectedListener listener;
    /**
     * The color passed to replaceColorPixExceptWhite for the selected item.
     */
    int replaceColor;

    public ColorPickerAdapter(int[] colors) {
        this.colors = colors;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        Bitmap bitmap0 = BitmapFactory.decodeResource(holder.imageView.getResources(), colors[position]);
        // The recolored bitmap is built on every bind, even when the item is not selected and
        // bitmap0 is shown.
        Bitmap bitmap = ImageUtils.replaceColorPixExceptWhite(bitmap0, replaceColor);
        holder.imageView.setImageBitmap(selectedIndex == position ? bitmap : bitmap0);
        // The tag carries the bound position, so the click listener knows which item was tapped;
        // it is reset on each bind as holders are recycled.
        holder.imageView.setTag(position);
    }

    @Override
    public ColorPickerAdapter.ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ColorViewHolder(imageView);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public ColorPickerAdapter setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedIndex changes without notifying the adapter, so the recolored image
                    // moves only when items are bound again.
                    selectedIndex = (int) v.getTag();
                    listener.onColorSelected(selectedIndex);
                }
            });
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int index);
    }
}
