/*
 * RecyclerView holder for a menu row built from a LinearLayout whose first child is an ImageView
 * and second a TextView; the casts rely on that order.
 */
package lt.ixsadex.orai.holders;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MenuViewHolder extends RecyclerView.ViewHolder {

    public ImageView imageView;
    public TextView textView;

    public MenuViewHolder(LinearLayout linearLayout) {
        super(linearLayout);

        imageView = (ImageView) linearLayout.getChildAt(0);
        textView = (TextView)linearLayout.getChildAt(1);
    }
}
