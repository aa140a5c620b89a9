/*
 * Backs a RecyclerView menu built from two parallel arrays, one of image resource ids and one of
 * labels. The click listener attached to each new view looks at the label currently shown and, for
 * three fixed label texts, starts the matching activity.
 */
package lt.ixsadex.orai.adapters;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.activities.AboutActivity;
import lt.ixsadex.orai.activities.PlacesActivity;
import lt.ixsadex.orai.activities.RadarActivity;
import lt.ixsadex.orai.holders.MenuViewHolder;

/** Adapter for the main menu list */
public class MenuAdapter extends RecyclerView.Adapter<MenuViewHolder> {
    private Integer[] imageDataset;
    private String[] textDataset;

    public MenuAdapter(Integer[] imageArray, String[] textArray) {
        imageDataset = imageArray;
        textDataset = textArray;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_list_item, parent, false);
        final LinearLayout layout = (LinearLayout) v;
        // This relies on the label TextView being the second child of the menu_list_item root
        // LinearLayout.
        final TextView textView = (TextView) layout.getChildAt(1);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The destination is chosen by the text that onBindViewHolder last set, so a
                // recycled view always opens the screen for its current label. A label that
                // matches none of the three opens nothing.
                if (textView.getText().equals("Išsaugotos vietovės")) {
                    Intent intent = new Intent(view.getContext(), PlacesActivity.class);
                    view.getContext().startActivity(intent);
                } else if (textView.getText().equals("Žemėlapiai")) {
                    Intent intent = new Intent(view.getContext(), RadarActivity.class);
                    view.getContext().startActivity(intent);
                } else if (textView.getText().equals("Apie programėlę")) {
                    Intent intent = new Intent(view.getContext(), AboutActivity.class);
                    view.getContext().startActivity(intent);
                }
            }
        });

        MenuViewHolder vh = new MenuViewHolder(layout);
        return vh;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, int position) {

        // The arrays are indexed by position together, so imageDataset has to be at least as long
        // as textDataset.
        holder.imageView.setImageResource(imageDataset[position]);
        holder.textView.setText(textDataset[position]);
    }

    @Override
    public int getItemCount() {
        // Only the label array sets the row count.
        return textDataset.length;
    }
}
