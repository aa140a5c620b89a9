/*
 * Shows a back button and a vertical list of three menu entries, each an icon paired with a label,
 * built by MenuAdapter. The data-controller callbacks required by the parent activity do nothing
 * here.
 */
package lt.ixsadex.orai.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.adapters.MenuAdapter;

public class MenuActivity extends ParentActivity {
    private RecyclerView.Adapter menuAdapter;
    private RecyclerView.LayoutManager menuLayoutManager;
    private RecyclerView menuRecyclerView;
    /**
     * Icons and labels are paired by index, so both arrays must keep the same length and order.
     */
    private Integer[] menuImageDataset = {R.drawable.ic_favorite_red_900_36dp,
            R.drawable.zemelapis, R.drawable.logo};
    private String[] menuTextDataset = {"Išsaugotos vietovės", "Žemėlapiai", "Apie programėlę"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        menuRecyclerView = (RecyclerView) findViewById(R.id.menu_recycle_view);
        // Lets the list skip re-measuring itself when items change, since the entry count here
        // never changes.
        menuRecyclerView.setHasFixedSize(true);
        menuLayoutManager = new LinearLayoutManager(this);
        menuRecyclerView.setLayoutManager(menuLayoutManager);
        menuAdapter = new MenuAdapter(menuImageDataset, menuTextDataset);
        menuRecyclerView.setAdapter(menuAdapter);
        setClickListeners();
    }

    private void setClickListeners() {
        findViewById(R.id.menu_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The menu holds no data to refresh, so both callbacks are left empty.
     */
    @Override
    public void onUIUpdateSuccess(int taskAction, Intent extraData) {

    }

    @Override
    public void onUIUpdateFailure() {

    }
}
