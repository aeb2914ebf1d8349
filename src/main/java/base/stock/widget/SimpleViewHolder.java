/*
 * A plain RecyclerView holder that only wraps the item view passed in, with no fields and no
 * binding.
 */
package base.stock.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }

}
