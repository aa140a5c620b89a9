package android.support.v7.widget;

import android.content.Context;

/** Stand-in for recyclerview-v7's LinearLayoutManager: the stand-in RecyclerView lists vertically. */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Ignores the context; unlike the library, this manager lays out nothing.
     */
    public LinearLayoutManager(Context context) {
    }
}
