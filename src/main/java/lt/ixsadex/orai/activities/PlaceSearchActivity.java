/*
 * Screen for searching stored places by name and adding one to the user's list. Each change of the
 * query text runs ctrSearchPlaces and binds the returned cursor to a SimpleCursorAdapter that maps
 * "_id" and "name" into list item views. Tapping a row inserts that place, broadcasts the addition
 * only when the insert reports true, and closes the screen. Pulling the list down starts a web
 * service call for all places, and its TASK_GET_ALL_PLACES success reruns the current search and
 * re-enables the search field. A layout listener infers whether the soft keyboard is visible, and
 * scrolling the list while it is shown hides it.
 */
package lt.ixsadex.orai.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SimpleCursorAdapter;

import com.reginald.swiperefresh.CustomSwipeRefreshLayout;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.controllers.AppController;
import lt.ixsadex.orai.controllers.DataController;
import lt.ixsadex.orai.controllers.WSController;
import lt.ixsadex.orai.interfaces.OnKeyboardVisibilityListener;
import lt.ixsadex.orai.objects.PlaceDBObject;

public class PlaceSearchActivity extends ParentActivity implements
        SearchView.OnQueryTextListener, SearchView.OnCloseListener,
        OnKeyboardVisibilityListener {

    /**
     * Parallel to the array below: the column at index i fills the view with the id at index i, so
     * the two orders must match.
     */
    private final static String[] columns = {"_id", "name"};
    private final static int[] to = {R.id.city_id, R.id.city_name};

    private SimpleCursorAdapter cursorAdapter;
    private Cursor searchCursor;
    private ListView placesView;
    private SearchView placeSearchView;
    private CustomSwipeRefreshLayout mCustomSwipeRefreshLayout;
    /**
     * Starts empty, so the first search from onResume runs with "".
     */
    private String searchText = "";
    /**
     * Hides the inherited field; onCreate fills it from the same AppController call the parent
     * uses.
     */
    private DataController dataController;
    /**
     * isKeyboardShown starts true, so the first scroll hides the keyboard even before the layout
     * listener has reported anything.
     */
    private boolean isKeyboardShown = true, isScrolling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent registers the broadcast receiver here and sets its own controller field.
        super.onCreate(savedInstanceState);
        dataController = AppController.getInstance(this).getDataController();
        setContentView(R.layout.activity_search_places);
        setKeyboardListener(this);
        // Runs before the list and refresh setup, whose listeners use placeSearchView.
        setSearchView();
        setListview();
        setRefreshView();
        setClickListeners();
    }

    @Override
    public void finish() {
        if (cursorAdapter != null) {
            // Detaching the cursor before closing it keeps the list from reading a closed cursor.
            cursorAdapter.swapCursor(null);
        }

        if (searchCursor != null) {
            searchCursor.close();
            searchCursor = null;
        }
        if (dataController != null) {
            // Reached only on a real finish, not when the screen is recreated.
            dataController.ctrClosePlacesDb();
        }
        super.finish();
    }

    /**
     * A screen destroyed without finish, as on a turn, closes its cursor too; the next search
     * closes its database.
     */
    @Override
    protected void onDestroy() {
        if (searchCursor != null) {
            searchCursor.close();
        }
        super.onDestroy();
    }

    private void setRefreshView() {
        mCustomSwipeRefreshLayout = (CustomSwipeRefreshLayout) findViewById(R.id.swipelayout);
        mCustomSwipeRefreshLayout
                .setMaintext(getString(R.string.search_place_refresh_text));
        mCustomSwipeRefreshLayout
                .setRefreshMode(2);
        mCustomSwipeRefreshLayout.enableTopProgressBar(true);
        mCustomSwipeRefreshLayout.enableTopRefreshingHead(true);
        mCustomSwipeRefreshLayout
                .setOnRefreshListener(new CustomSwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Search input stays disabled until onUIUpdateSuccess handles
                        // TASK_GET_ALL_PLACES.
                        placeSearchView.setEnabled(false);
                        mCustomSwipeRefreshLayout
                                .setMaintext(getString(R.string.search_place_refreshing_text));
                        initiatePlacesRefresh();
                    }
                });
    }

    private void initiatePlacesRefresh() {
        // This screen is passed as the context; completion is handled in onUIUpdateSuccess under
        // the same task code.
        dataController.makeWsCall(WSController.TASK_GET_ALL_PLACES, null, this);
    }

    private void setListview() {
        placesView = (ListView) findViewById(R.id.places_list);
        placesView.setOnScrollListener(scrollListener);
        placesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter's item is its cursor, already moved to the tapped row.
                final Cursor cursor = (Cursor) placesView.getItemAtPosition(position);
                final String placeName = cursor.getString(cursor
                        .getColumnIndexOrThrow("name")), placeId = cursor.getString(cursor
                        .getColumnIndexOrThrow("_id"));
                final PlaceDBObject place = new PlaceDBObject(placeId, placeName);
                // Broadcasts only when the insert reports true; the screen closes either way.
                if (dataController.ctrInsertUserPlace(place)) {
                    dataController.ctrSendInnerUpdate(
                            ParentActivity.ACTION_ADD_USER_PLACE,
                            place);
                }
                finish();
            }
        });
    }

    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            // Any non-idle state, a touch scroll or a fling, counts as scrolling.
            isScrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
        }

        @Override
        public void onScroll(final AbsListView view, final int firstVisibleItem,
                             final int visibleItemCount, final int totalItemCount) {
            // Hides the keyboard at most once per showing: the flag becomes true again only when
            // the layout listener reports the keyboard as visible.
            if (isKeyboardShown && isScrolling) {
                isKeyboardShown = false;
                hideKeyboard();
            }
        }
    };

    private void hideKeyboard() {
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(placeSearchView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        placeSearchView.clearFocus();
    }

    private void setSearchView() {
        placeSearchView = (SearchView) findViewById(R.id.search);
        // Keeps the field expanded instead of collapsed to an icon.
        placeSearchView.setIconifiedByDefault(false);
        placeSearchView.setOnQueryTextListener(this);
        placeSearchView.setOnCloseListener(this);
    }

    private void showResults(final String query) {
        // The previous cursor goes in with the query and the returned one replaces it in the
        // field; a null result leaves the adapter untouched.
        searchCursor = dataController.ctrSearchPlaces(query, searchCursor);
        if (searchCursor != null) {
            setPlaces(searchCursor);
        }
    }

    @Override
    public boolean onQueryTextChange(final String searchText) {
        this.searchText = searchText;
        showResults(searchText);
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {

        // Results already follow every text change, so submit is left to the SearchView's default
        // handling.
        return false;
    }

    @Override
    public boolean onClose() {
        // False lets the SearchView clear and close in its usual way.
        return false;
    }

    private void setPlaces(final Cursor cursor) {
        // The adapter is built once, with flags 0, so it does not observe or requery the cursor;
        // later cursors go through changeCursor, which also closes the one it replaces.
        if (cursorAdapter == null) {
            cursorAdapter = new SimpleCursorAdapter(this,
                    R.layout.search_list_item, cursor, columns, to, 0);
            placesView.setAdapter(cursorAdapter);
        } else {
            cursorAdapter.changeCursor(cursor);
        }
    }

    private void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        // The first child of the content frame is the root of the inflated layout.
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        activityRootView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            // Threshold in dp, converted to pixels on each layout pass.
                            private final int DefaultKeyboardDP = 100;

                            // Lollipop includes button bar in the root. Add height of button bar (48dp) to maxDiff
                            private final int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

                            private final Rect visibleDisplayFrame = new Rect();

                            private boolean wasOpened;

                            @Override
                            public void onGlobalLayout() {

                                // Convert the dp to pixels.
                                final int estimatedKeyboardHeight = (int) TypedValue
                                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                EstimatedKeyboardDP,
                                                activityRootView.getResources()
                                                        .getDisplayMetrics());

                                // Conclude whether the keyboard is shown or not.
                                activityRootView
                                        .getWindowVisibleDisplayFrame(visibleDisplayFrame);
                                // Example: a 1920 px root with a 1000 px tall visible frame gives
                                // a difference of 920; at density 3 a 148 dp threshold is 444 px,
                                // so the keyboard counts as shown, while a 144 px navigation bar
                                // alone would not.
                                final int heightDiff = activityRootView.getRootView()
                                        .getHeight()
                                        - (visibleDisplayFrame.bottom - visibleDisplayFrame.top);
                                final boolean isShown = heightDiff >= estimatedKeyboardHeight;

                                // Only changes reach the listener, not every layout pass.
                                if (isShown == wasOpened) {
                                    return;
                                }

                                wasOpened = isShown;
                                listener.onVisibilityChanged(isShown);
                            }
                        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reruns the stored query on each resume, which also fills the list the first time the
        // screen appears.
        showResults(searchText);
        placeSearchView.requestFocus();
    }

    @Override
    public void onVisibilityChanged(final boolean isVisible) {
        // Keeps the flag the scroll listener checks in step with the layout listener's reports.
        isKeyboardShown = isVisible;
    }

    private void setClickListeners() {
        findViewById(R.id.search_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onUIUpdateSuccess(final int task, final Intent intent) {
        // Only the full places refresh is handled; broadcasts with any other task are ignored
        // here.
        switch (task) {
            case WSController.TASK_GET_ALL_PLACES:
                showResults(searchText);
                // Stops the pull-to-refresh indicator.
                mCustomSwipeRefreshLayout.onRefreshingComplete();
                placeSearchView.setEnabled(true);
                break;
        }
    }

    @Override
    public void onUIUpdateFailure() {

    }
}
