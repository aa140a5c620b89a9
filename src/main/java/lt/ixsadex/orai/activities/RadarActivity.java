/*
 * Shows five weather map pages, each an animated series of frames, with a time list, seek bar and
 * play, step and speed controls. On a fresh start it checks connectivity, then a background task
 * downloads and parses a WMS capabilities XML into parallel per-page arrays of frame URLs, keys
 * and display times, and only afterwards calls initWindow to build the UI. After a restore, the
 * arrays come back from the saved Bundle and initWindow runs at once. Every control reads the
 * current page from the ViewPager and the shown frame from that page's OneFragment, and setText
 * keeps the date, hour and time list in step with them. A java.util.Timer advances frames while
 * animation plays, hopping to the UI thread for each step.
 */
package lt.ixsadex.orai.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.fragments.OneFragment;
import lt.ixsadex.orai.fragments.SmartFragmentStatePagerAdapter;
import lt.ixsadex.orai.utils.DiskLruImageCache;
import lt.ixsadex.orai.views.RadarViewPager;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RadarActivity extends ParentActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Returns true only when an active network exists and is connected; a null NetworkInfo means
     * there is no network at all.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * One Timer for the whole activity, shared by every animation run: each startAnimation adds a
     * task to it, and onDestroy cancels it.
     */
    private final Timer timer = new Timer();

    /**
     * Screen size in pixels, stored by initWindow and passed to every fragment created in
     * ViewPagerAdapter.getItem; being static, it holds whatever the last initWindow call measured.
     */
    public static int displayWidth;
    public static int displayHeight;

    /**
     * One legend URL slot per page, handed to that page's fragment through setLinks and
     * getImgLegendUrl.
     */
    private final String[] imgLegendsUrls = new String[5];

    /**
     * Backs lwAdapter directly, so it is cleared and refilled in place rather than replaced; it
     * holds the date-time strings of the current page's frames.
     */
    private final ArrayList<String> times = new ArrayList<>(); //VISOS NUO PASIRINKTO LAIKO DATOS

    public RadarViewPager viewPager;
    private ViewPagerAdapter adapter;
    public SeekBar seekBar = null;

    public DiskLruImageCache lruCache = null;

    private boolean animationPlay = false; //NUSTATO ANIMACIJOS BŪSENA (PAUZUOTA AR VYKDOMA)
    /**
     * Set by cancelAnimation and read by the running TimerTask, which cancels itself on its next
     * tick and then clears this flag again.
     */
    private boolean stopTimer = false;
    private int timerInterval = 1000; // MILISEKUNDĖS, KAS KIEK BUS KEIČIAMAS VAIZDAS ANIMUOJANT
    /**
     * Only 0 (1000 ms) and 1 (500 ms) are used; the value is saved across restarts and re-applied
     * through setAnimationSpeed.
     */
    private int animationSpeed = 0; //ANIMACIJOS GREITIS, DARBUI SU TimerInterval KINTAMAJU
    /**
     * Either "LANDSCAPE" or "PORTRAIT", set in initWindow from the configuration and given to
     * fragments created by getItem.
     */
    private String orientation = null; //NURODO DABARTINE EKRANO ORIENTACIJA
    private ProgressBar progressBar;
    /**
     * Non-null only when restoring from a Bundle that holds viewPagerPos; initWindow uses it to
     * choose the restore branch.
     */
    private Bundle savedInstanceState = null;

    public int bCurrentImage;
    /**
     * Usable frame count per page. For forecast pages it counts frames from the current hour
     * onward, because of the shift in getXML. The seek bar maximum and the time list length come
     * from it.
     */
    private int[] arrLength = new int[5];

    /**
     * Per-page base time from the XML: the RUN text for forecast pages or the default attribute
     * for radar; only entries 0-3 are parsed later.
     */
    private String[] defaultTimes = new String[5];
    /**
     * Rows are pages (0-3 forecast layers, 4 radar) and columns are frames. allTimes rows are
     * replaced by whatever split returns, but the other tables keep 60 columns, so a page holds at
     * most 60 frames; a longer list throws while URLs are built, and the task then ends the
     * activity.
     */
    private String[][] allTimes = new String[5][60];
    private String[][] imgUrls = new String[5][60];
    private String[][] imgYMD = new String[5][60];
    private String[][] imgHMS = new String[5][60];
    private String[][] imgYMDHMS = new String[5][60];
    private String[][] imgKeys = new String[5][60];
    /**
     * Start frame per page as found during parsing: the frame matching the current hour for
     * forecast pages, the last frame for radar.
     */
    private int[] imgCurrent = new int[5];

    private ListView radarlist = null;
    private ArrayAdapter<String> lwAdapter = null;

    /**
     * Public per-page lookups; pos must be 0..4 or the array access throws.
     */
    public int getImgCurrent(int pos) {
        return imgCurrent[pos];
    }

    public int getArrLength(int pos) {
        return arrLength[pos];
    }

    /**
     * Set when a portrait layout is rebuilt from saved state, so the next onItemSelected keeps the
     * restored frame instead of resetting it; that handler clears it on first use.
     */
    private boolean setSelection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSaveInstanceState writes keys only once viewPager exists, so a Bundle without
        // viewPagerPos was saved before initWindow ran; it is dropped and the XML is fetched
        // again.
        if (savedInstanceState != null && !savedInstanceState.containsKey("viewPagerPos")) {
            savedInstanceState = null; // BŪSENA IŠSAUGOTA DAR NEGAVUS XML'O: DUOMENYS GAUNAMI IŠ NAUJO
        }
        this.savedInstanceState = savedInstanceState;

        // Without a connection the activity closes at once, before any download or UI setup.
        if (!isNetworkAvailable()) {
            finish();
            return;
        }

        // Fresh start: the UI is built later, in getXML.onPostExecute, once the arrays are filled.
        if (savedInstanceState == null) {
            new getXML().execute("http://www.ixsadex.lt/mapsfree");
        }

        lruCache = new DiskLruImageCache(this);

        // Restore path: the arrays come back exactly as onSaveInstanceState stored them, so no
        // download is needed and initWindow can run immediately.
        if (savedInstanceState != null) {

            bCurrentImage = savedInstanceState.getInt("currentImage");

            defaultTimes = (String[]) savedInstanceState.getSerializable("defaultTimes");
            allTimes = (String[][]) savedInstanceState.getSerializable("allTimes");
            imgUrls = (String[][]) savedInstanceState.getSerializable("imgUrls");
            imgYMD = (String[][]) savedInstanceState.getSerializable("imgYMD");
            imgHMS = (String[][]) savedInstanceState.getSerializable("imgHMS");
            imgYMDHMS = (String[][]) savedInstanceState.getSerializable("imgYMDHMS");
            imgKeys = (String[][]) savedInstanceState.getSerializable("imgKeys");
            imgCurrent = (int[]) savedInstanceState.getSerializable("imgCurrent");
            arrLength = (int[]) savedInstanceState.getSerializable("arrLength");

            initWindow();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread and drops all pending animation tasks, so none of them touches
        // the views after destroy.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Builds the whole UI and needs every per-page array filled first. It is called from
     * onPostExecute on a fresh start or straight from onCreate on a restore. It sets up the image
     * loader, binds the pager, picks tabs (landscape) or a dropdown (portrait), wires the seek bar
     * and time list, then either re-applies saved state or shows the first texts.
     */
    private void initWindow() {
        Log.d("ttttt", "DEFAULT TIME INDEX 2: " + defaultTimes[2]);
        Log.d("ttttt", "ALL TIMES INDEX 2: " + allTimes[2][2]);
        Log.d("ttttt", "DEFAULT TIME INDEX 4: " + defaultTimes[4]);
        Log.d("ttttt", "ALL TIMES INDEX 4: " + allTimes[4][2]);

        File cacheDir = StorageUtils.getCacheDirectory(this);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(4)
                .diskCacheSize(50 * 1024 * 1024) // 50 MB
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new BaseImageDownloader(this))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs().build();

        // ImageLoader is a process-wide singleton; this configures it with a disk cache in the
        // app's cache directory.
        ImageLoader.getInstance().init(config);

        setContentView(R.layout.activity_radar);

        // getWidth and getHeight give the current display size in pixels, so the values differ
        // between portrait and landscape.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        displayWidth = display.getWidth();
        Log.d("limits", "ORIGINAL WIDTH: " + displayWidth);
        displayHeight = display.getHeight();

        viewPager = (RadarViewPager) findViewById(R.id.viewpager);
        // With five pages, a limit of 5 keeps every other page's fragment retained, so switching
        // pages does not destroy them.
        viewPager.setOffscreenPageLimit(5);

        Log.d("test", "IMG URL: " + allTimes[2][5]);

        // Creates adapter, which the portrait dropdown reads its titles from, so this must run
        // before that branch.
        setupViewPager(viewPager);

        if (savedInstanceState != null) { //POZICIJA ATKURIAMA TIK JEI AKTYVUMO BŪSENA BUVO IŠSAUGOTA
            viewPager.setCurrentItem(savedInstanceState.getInt("viewPagerPos"));
        }

        setClickListeners(); //PASIRUOSIAM PAGRINDINES VEIKSENU MYGTUKU FUNKCIJAS

        // Landscape switches pages with a TabLayout; portrait has no tabs and uses a Spinner with
        // the same titles.
        int order = getResources().getConfiguration().orientation;
        if (order == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = "LANDSCAPE";
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);

            seekBar = (SeekBar) findViewById(R.id.radarasSeekBar);
            Log.d("seekbarset", "Seekbar set to: " + arrLength[viewPager.getCurrentItem()]);
            // The seek bar runs from 0 to frames-1; for 7 frames the maximum is 6, matching the
            // frame indices.
            seekBar.setMax(arrLength[viewPager.getCurrentItem()] - 1);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    Log.d("image", "SEEKBAR: " + i);
                    // Each progress change, whether from the user or from a setProgress call in
                    // this class, shows that frame on the current page and refreshes the texts.
                    getCurrentFragment().setImage(i);
                    setText();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
        } else {
            orientation = "PORTRAIT";

            seekBar = (SeekBar) findViewById(R.id.radarasSeekBar);
            Log.d("seekbarset", "Seekbar set to: " + arrLength[viewPager.getCurrentItem()]);
            // Same wiring as the landscape branch; the seek bar exists in both layouts.
            seekBar.setMax(arrLength[viewPager.getCurrentItem()] - 1);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    Log.d("image", "SEEKBAR: " + i);
                    getCurrentFragment().setImage(i);
                    setText();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });

            final Spinner dropdown = (Spinner) findViewById(R.id.radar_dropdown);

            // Titles come from the pager adapter, so dropdown position i is page i.
            ArrayAdapter<String> dropdownAdapter = new ArrayAdapter<>(this, R.layout.activity_radar_spinner, adapter.getTabTitles());

            // Marks the first selection event after a restore, so onItemSelected keeps the
            // restored frame.
            if (savedInstanceState != null) {
                setSelection = true;
            }

            dropdownAdapter.setDropDownViewResource(R.layout.activity_radar_spinner_dropdown);
            dropdown.setAdapter(dropdownAdapter);
            // Selects item 0 without animation before the listener is attached; the real page is
            // applied by the post below.
            dropdown.setSelection(0, false);
            dropdown.setOnItemSelectedListener(this);
            dropdown.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Tapping the dropdown closes the time list; returning false leaves the
                    // Spinner's own touch handling intact.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        hideTimesList();
                    }
                    return false;
                }
            });
            // Posted so it runs after layout, when viewPager already holds the restored page; it
            // syncs the dropdown to that page, which can fire onItemSelected.
            dropdown.post(new Runnable() {
                @Override
                public void run() {
                    dropdown.setSelection(viewPager.getCurrentItem());
                }
            });
        }

        progressBar = (ProgressBar) findViewById(R.id.radar_refresh_indicator);

        radarlist = (ListView) findViewById(R.id.radarasListView);
        radarlist.setSelector(R.drawable.listselector);

        // Initial list contents: one date-time entry per frame of the current page.
        for (int j = 0; j < arrLength[viewPager.getCurrentItem()]; j++) {
            times.add(imgYMDHMS[viewPager.getCurrentItem()][j]);
        }
        lwAdapter = new ArrayAdapter<>(this, R.layout.activity_radar_list_dropdown, times);
        radarlist.setAdapter(lwAdapter);

        radarlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Stores i - 1 and then calls nextImage, so the tapped row is reached through the
                // same step the next button uses; changing either call changes which frame
                // appears.
                getCurrentFragment().setCurrentImage(i - 1); //nustatomas dabar rodomas paveiksliukas pazymetas naudotojo
                getCurrentFragment().nextImage();
                setText();

                hideTimesList();
            }
        });

        if (savedInstanceState != null) {//APPLY ALL THE SAVED SETTINGS TO THE WINDOW
            getCurrentFragment().setOrientation(orientation);

            // setAnimationSpeed only updates the label and interval here, because animationPlay is
            // still false after a rebuild.
            int tmpCurrentImage = savedInstanceState.getInt("currentImage");
            int tmpAnimationSpeed = savedInstanceState.getInt("animationSpeed");

            Log.d("restoreinst", "CURRENT IMAGE: " + tmpCurrentImage);
            Log.d("restoreinst", "ANIMATION SPEED: " + tmpAnimationSpeed);

            getCurrentFragment().setCurrentImage(tmpCurrentImage);
            setAnimationSpeed(tmpAnimationSpeed);

            if (seekBar != null) {
                // setProgress fires onProgressChanged, which also redraws the frame and the texts
                // whenever the value changes.
                seekBar.setProgress(tmpCurrentImage);
            }

            TextView tv = (TextView) findViewById(R.id.imageDate);

            int tmpViewPagerPos = savedInstanceState.getInt("viewPagerPos");

            // Texts below are filled straight from the saved page and frame.
            repopulateImageTimesList();

            Log.d("item", "URL: " + imgUrls[tmpViewPagerPos][tmpCurrentImage] + "\nDATE: " + imgYMD[tmpViewPagerPos][tmpCurrentImage] + "\nHOUR: " + imgHMS[tmpViewPagerPos][tmpCurrentImage]);
            tv.setText(imgYMD[tmpViewPagerPos][tmpCurrentImage]);

            tv = (TextView) findViewById(R.id.imageHour);
            tv.setText(imgHMS[tmpViewPagerPos][tmpCurrentImage]);

            Log.d("restoreinst", "DATE: " + imgYMD[tmpViewPagerPos][tmpCurrentImage]
                    + "\nHOUR: " + imgHMS[tmpViewPagerPos][tmpCurrentImage]);

        } else {
            // Shows the starting texts for the current page.
            setText();
        }
    }

    public void animateProgressBar(boolean action) {
        // false hides the indicator but keeps its layout space (INVISIBLE, not GONE).
        progressBar.setVisibility(action ? View.VISIBLE : View.INVISIBLE);
    }

    //SAUGOJO AKTIVA, KAI SISTEMA JA STABDO
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // onCreate treats a missing viewPagerPos key as a save made before the UI existed.
        if (viewPager != null) {

            savedInstanceState.putInt("viewPagerPos", viewPager.getCurrentItem());
            savedInstanceState.putInt("currentImage", getCurrentFragment().getCurrentImage());
            savedInstanceState.putInt("animationSpeed", animationSpeed);

            // Arrays are stored whole as Serializable values, so a restore needs no download.
            savedInstanceState.putSerializable("defaultTimes", defaultTimes);
            savedInstanceState.putSerializable("allTimes", allTimes);
            savedInstanceState.putSerializable("imgUrls", imgUrls);
            savedInstanceState.putSerializable("imgYMD", imgYMD);
            savedInstanceState.putSerializable("imgHMS", imgHMS);
            savedInstanceState.putSerializable("imgYMDHMS", imgYMDHMS);
            savedInstanceState.putSerializable("imgKeys", imgKeys);
            savedInstanceState.putSerializable("imgCurrent", imgCurrent);
            savedInstanceState.putSerializable("arrLength", arrLength);
        }
    }

    //PAKEIČIA PAVEIKSLIUKŲ DATŲ SĄRAŠĄ PAGAL ŽEMĖLAPIO TIPĄ
    private void repopulateImageTimesList() {

        // setText can run before lwAdapter exists, for example when initWindow restores the pager
        // page and onPageSelected fires; until then the list is skipped.
        if (lwAdapter == null) return;

        // times is the adapter's own list, so it is cleared and refilled rather than reassigned.
        times.clear();

        for (int i = 0; i < arrLength[viewPager.getCurrentItem()]; i++) {
            times.add(imgYMDHMS[viewPager.getCurrentItem()][i]);
        }

        lwAdapter.notifyDataSetChanged(); //ATNAUJINA SĄRAŠO TURINĮ
        // Scrolls the list so the row of the shown frame is in view.
        radarlist.setSelection(getCurrentFragment().getCurrentImage());
    }

    //PAKEIČIA VALDIKLIŲ TEKSTUS
    private void setText() {
        TextView tv = (TextView) findViewById(R.id.imageDate);

        // Always reads the live pager position and fragment frame, so it must run after either
        // changes; it also rebuilds the time list each time.
        int pos = viewPager.getCurrentItem();
        int currentImg = getCurrentFragment().getCurrentImage();

        repopulateImageTimesList();

        Log.d("item", "URL: " + imgUrls[pos][currentImg] + "\nDATE: " + imgYMD[pos][currentImg] + "\nHOUR: " + imgHMS[pos][currentImg]);

        tv.setText(imgYMD[pos][currentImg]);

        tv = (TextView) findViewById(R.id.imageHour);
        tv.setText(imgHMS[pos][currentImg]);

        Log.d("restoreinst", "ELSEWHERE DATE: " + imgYMD[pos][currentImg] + "\nHOUR: " + imgHMS[pos][currentImg]);

    }

    public String getImgLegendUrl(int pos) {
        return imgLegendsUrls[pos];
    }

    /**
     * Returns the stored row itself, not a copy, so a caller's writes change this activity's
     * state.
     */
    public String[] getImgUrls(int pos) {
        return imgUrls[pos];
    }

    public String[] getImgKeys(int pos) {
        return imgKeys[pos];
    }

    //GRĄŽINA IŠ XML'O GAUTĄ NUMATYTĄJĮ LAIKĄ
    private String getUrlDefaultTime(int num) {
        return defaultTimes[num];
    }

    //GRĄŽINA IŠ XML'O GAUTĄ LAIKĄ
    private String getUrlTime(int num, int time) {
        // Raw comma-split entry: an offset such as PT6H for forecast pages, or a full timestamp
        // for radar.
        return allTimes[num][time];
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        // Reads and clears the restore flag first, so only the first selection after a restore is
        // treated specially.
        boolean selSet = setSelection;
        Log.d("itemselected", "ITEM SELECTED: " + selSet);
        setSelection = false;

        hideTimesList();

        // Moving the pager to a new page also fires onPageSelected, which does much of the same
        // setup; this handler then repeats it and applies its own starting frame.
        viewPager.setCurrentItem(i);

        OneFragment currentFragment = getCurrentFragment();

        currentFragment.setFragmentNum(i);
        Log.d("test", "IMG URL: " + imgUrls[0][0]);
        // Hands the page's legend, URLs, keys, start frame and count to the fragment before it
        // loads and draws.
        currentFragment.setLinks(imgLegendsUrls[i], imgUrls[i], imgKeys[i], imgCurrent[i], arrLength[i]);
        setText();
        currentFragment.loadImages();
        currentFragment.drawImage(currentFragment.getCurrentImage());

        Log.d("item", "DROPDOWN POSITION: " + i);


        // After a restore, the frame set by the restore path is kept.
        if (selSet) {
            setText();
            return;
        }

        // Forecast pages open at frame 0, which after the shift in getXML is the current hour;
        // radar opens at imgCurrent[4], its last frame.
        if (i != 4) {
            currentFragment.setCurrentImage(0);
            setText();
        }

        if (i == 4) {
            currentFragment.setCurrentImage(imgCurrent[4]);
            setText();
            Log.d("setselection", "Radar set to: " + imgCurrent[4]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    //STABDO ANIMACIJĄ
    private void cancelAnimation() {
        // Only acts while playing. The TimerTask is not cancelled here: it sees stopTimer on its
        // next tick and cancels itself.
        if (animationPlay) {
            animationPlay = false;
            stopTimer = true;

            ((ImageButton) findViewById(R.id.radarasPlayButton)).setImageResource(R.drawable.ic_play_arrow_black_36dp);
        }
    }

    //GRĄŽINA DABAR ATIDARYTO FRAGMENTO NUORODĄ
    private OneFragment getCurrentFragment() {
        // Looks up the fragment the adapter registered for the current page. When none is
        // registered, getItem(0) builds a new page-0 fragment, which this call does not add to the
        // pager.
        OneFragment tmp = adapter.getRegisteredFragment(viewPager.getCurrentItem());

        if (tmp == null) {
            tmp = (OneFragment) adapter.getItem(0);
        }

        Log.d("item", "Current item viewpager: " + viewPager.getCurrentItem());
        Log.d("item", "getCurrentFragment NUM: " + tmp.getFragmentNum());
        return tmp;
    }

    //PRADEDA ANIMACIJĄ
    private void startAnimation() {
        // scheduleAtFixedRate keeps the period given when scheduling, so a speed change has to
        // cancel and reschedule; the first step comes after one interval.
        animationPlay = true;
        ((ImageButton) findViewById(R.id.radarasPlayButton)).setImageResource(R.drawable.ic_pause_black_36dp);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (stopTimer) {
                    // Cancels only this TimerTask, so the shared Timer stays usable, and clears
                    // the flag for the next run.
                    cancel();
                    stopTimer = false;
                    return;
                }
                // Timer tasks run on the timer's own thread, so fragment and view calls are posted
                // to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        getCurrentFragment().nextImage();
                        setText();
                    }
                });
            }
        }, timerInterval, timerInterval);
    }

    //PARODO LAIKU SĄRAŠĄ
    private void showTimesList() {
        ((ListView) findViewById(R.id.radarasListView)).setVisibility(View.VISIBLE);
        ((ImageButton) findViewById(R.id.imageDateSelection)).setImageResource(R.drawable.ic_arrow_drop_down_black_36dp);
    }

    //PASLEPIA LAIKŲ SĄRAŠĄ
    private void hideTimesList() {
        ((ListView) findViewById(R.id.radarasListView)).setVisibility(View.INVISIBLE);
        ((ImageButton) findViewById(R.id.imageDateSelection)).setImageResource(R.drawable.ic_arrow_drop_up_black_36dp);
    }

    //PRIRAŠOMOS PAGRINDINES VEIKSENU FUNKCIJOS MYGTUKAMS
    private void setClickListeners() {

        // The time label and the arrow button both toggle the list; opening it also pauses the
        // animation.
        findViewById(R.id.radarasCurrentImageTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((ListView) findViewById(R.id.radarasListView)).getVisibility() == View.VISIBLE) {
                    hideTimesList();
                } else {
                    showTimesList();
                    cancelAnimation();
                }
            }
        });

        findViewById(R.id.imageDateSelection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((ListView) findViewById(R.id.radarasListView)).getVisibility() == View.VISIBLE) {
                    hideTimesList();
                } else {
                    showTimesList();
                    cancelAnimation();
                }
            }
        });

        findViewById(R.id.radar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Toggles on animationPlay between starting and stopping the animation, and closes the
        // list either way.
        findViewById(R.id.radarasPlayButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (animationPlay) {    //ANIMACIJA VYKSTA
                    cancelAnimation();
                } else {                // ANIMACIJA NEVYKSTA
                    startAnimation();
                }
                hideTimesList();
            }
        });

        // Manual stepping always stops the animation first.
        findViewById(R.id.radarasPrevButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimesList();
                cancelAnimation();
                getCurrentFragment().prevImage();
                setText();
            }
        });

        findViewById(R.id.radarasNextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimesList();
                Log.d("memory", "NEXT IMAGE BUTTON CLICKED");
                cancelAnimation();
                getCurrentFragment().nextImage();
                setText();
            }
        });

        // Toggles between speed 0 (1000 ms) and 1 (500 ms); no other value is set here.
        findViewById(R.id.radarasSpeedUpButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideTimesList();
                if (animationSpeed == 0) {
                    animationSpeed = 1;
                    setAnimationSpeed(animationSpeed);
                } else if (animationSpeed == 1) {
                    animationSpeed = 0;
                    setAnimationSpeed(animationSpeed);
                }

            }
        });
    }

    //ANIMACIJOS GREIČIO NUSTATYMAS: 0 - NORMALUS, 1 - DVIGUBAS
    private void setAnimationSpeed(int speed) {
        // Speeds other than 0 and 1 store animationSpeed but leave the label and interval
        // unchanged.
        animationSpeed = speed;
        if (speed == 0) {
            ((TextView) findViewById(R.id.radarasSpeedIndicator)).setText("1x");
            timerInterval = 1000;
            // A running animation is stopped and restarted so the new timerInterval takes effect;
            // switching to 2x reschedules at 500 ms.
            if (animationPlay) {
                cancelAnimation();
                startAnimation();
            }
        } else if (speed == 1) {
            ((TextView) findViewById(R.id.radarasSpeedIndicator)).setText("2x");
            timerInterval = 500;
            if (animationPlay) {
                cancelAnimation();
                startAnimation();
            }
        }
    }

    /**
     * Creates the adapter and a page listener that reloads the chosen page's data into its
     * fragment and resets its frame and the seek bar.
     */
    private void setupViewPager(final ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                hideTimesList();

                // The fragment registered for the new page receives its page data afresh each time
                // it becomes current.
                OneFragment currentFragment = getCurrentFragment();
                currentFragment.setFragmentNum(position);

                Log.d("test", "IMG URL: " + imgUrls[0][0]);
                currentFragment.setLinks(imgLegendsUrls[position], imgUrls[position], imgKeys[position], imgCurrent[position], arrLength[position]);
                setText();

                currentFragment.loadImages();
                currentFragment.drawImage(currentFragment.getCurrentImage());

                Log.d("item", "VIEWPAGER POSITION: " + position);


                // seekBar is still null when initWindow restores the page through
                // viewPager.setCurrentItem, so these checks skip the seek bar then. Forecast pages
                // restart at frame 0, the current hour.
                if (seekBar != null && position != 4) {
                    seekBar.setMax(arrLength[position] - 1);
                    currentFragment.setCurrentImage(0);
                    setText();

                    seekBar.setProgress(0);
                }

                // Radar starts at its last frame; 12 frames give a maximum of 11 and a progress of
                // 11.
                if (seekBar != null && position == 4) {
                    seekBar.setMax(arrLength[position] - 1);
                    Log.d("setcurrentimg", "Current image set to: " + imgCurrent[4]);
                    currentFragment.setCurrentImage(imgCurrent[position]);
                    setText();
                    seekBar.setProgress(imgCurrent[position]);
                }
            }
        });
    }

    /**
     * Five fixed pages in the same order as the parsing indices: 0-3 forecast layers and 4 radar.
     * The titles serve both the TabLayout, through getPageTitle, and the portrait Spinner, through
     * getTabTitles.
     */
    class ViewPagerAdapter extends SmartFragmentStatePagerAdapter<OneFragment> {

        private final String[] tabTitles;

        final int PAGE_COUNT = 5;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
            tabTitles = new String[]{"Temperatūra", "Krituliai ir debesuotumas", "Vėjo kryptis ir greitis", "Vėjo gūsiai", "Radaras"};
        }

        public String[] getTabTitles() {
            return tabTitles;
        }

        @Override
        public Fragment getItem(int position) {
            // Each call builds a new OneFragment for the page with the current orientation and
            // display size; positions outside 0-4 give null.
            if (position == 0) {
                Log.d("item", "GET ITEM " + position);
                return OneFragment.newInstance(0, orientation, displayWidth, displayHeight);
            } else if (position == 1) {
                Log.d("item", "GET ITEM " + position);
                return OneFragment.newInstance(1, orientation, displayWidth, displayHeight);
            } else if (position == 2) {
                Log.d("item", "GET ITEM " + position);
                return OneFragment.newInstance(2, orientation, displayWidth, displayHeight);
            } else if (position == 3) {
                return OneFragment.newInstance(3, orientation, displayWidth, displayHeight);
            } else if (position == 4) {
                return OneFragment.newInstance(4, orientation, displayWidth, displayHeight);
            } else {
                Log.d("fragment", "getItem out of bounds!");
            }

            return null;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * Callbacks required by ParentActivity; this screen ignores them.
     */
    @Override
    public void onUIUpdateSuccess(int code, Intent data) {
    }

    @Override
    public void onUIUpdateFailure() {

    }

    /**
     * Downloads and parses the capabilities XML on a background thread and fills every per-page
     * array; onPostExecute then builds the UI on the main thread. Any exception turns the result
     * into null, which closes the activity.
     */
    private class getXML extends AsyncTask<String, Void, Document> {
        @Override
        protected Document doInBackground(String... urls) {
            try {
                URL url = new URL("http://www.ixsadex.lt/mapsfree");
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc;
                try (InputStream stream = url.openStream()) {
                    doc = db.parse(new InputSource(stream));
                }
                doc.getDocumentElement().normalize();

                NodeList nList = doc.getElementsByTagName("Layer");

                // Each Layer element is scanned child by child. A Name child picks the page index,
                // and Dimension children that follow it supply the times. A Dimension seen before
                // a recognised Name is ignored, because name is still null.
                for (int temp = 0; temp < nList.getLength(); temp++) {
                    Node templ = nList.item(temp);

                    NodeList sNList = templ.getChildNodes();
                    String name = null;
                    int index = -1;
                    for (int m = 0; m < sNList.getLength(); m++) {

                        Node child = sNList.item(m);
                        Log.d("ttttt", "|" + child.getNodeName() + "|");
                        if (child.getNodeName().equals("Name")) {
                            Log.d("ttttt", "NODE IS NAME WITH VALUE: " + child.getTextContent());
                            // Names not listed here set nothing.
                            switch (child.getTextContent()) {
                                case "NP2_temperatura":
                                    Log.d("ttttt", "NP2_temperatura");
                                    name = "NP2_temperatura";
                                    index = 0;
                                    break;
                                case "NP2_debesuotumas_krituliai":
                                    Log.d("ttttt", "NP2_debesuotumas_krituliai");
                                    name = "NP2_debesuotumas_krituliai";
                                    index = 1;
                                    break;
                                case "NP2_vejo_kryptis_ir_greitis":
                                    Log.d("ttttt", "NP2_vejo_kryptis_ir_greitis");
                                    name = "NP2_vejo_kryptis_ir_greitis";
                                    index = 2;
                                    break;
                                case "NP2_vejo_gusiai":
                                    Log.d("ttttt", "NP2_vejo_gusiai");
                                    name = "NP2_vejo_gusiai";
                                    index = 3;
                                    break;
                                case "NP2_radar":
                                    Log.d("ttttt", "NP2_radar");
                                    name = "NP2_radar";
                                    index = 4;
                                    break;
                            }
                        } else if (child.getNodeName().equals("Dimension") && name != null) {
                            NamedNodeMap attributes = child.getAttributes();
                            Node nameAttribute = null;
                            // Radar: the Dimension named time gives a default attribute and a
                            // comma list of absolute timestamps.
                            if (name.equals("NP2_radar") && (nameAttribute = attributes.getNamedItem("name")).getTextContent().equals("time")) {
                                defaultTimes[index] = attributes.getNamedItem("default").getTextContent();
                                allTimes[index] = child.getTextContent().split(",");
                                arrLength[index] = allTimes[index].length;
                            } else if ((nameAttribute = attributes.getNamedItem("name")).getTextContent().equals("RUN")) {
                                defaultTimes[index] = child.getTextContent();
                            } else if (nameAttribute.getTextContent().equals("FORECAST")) {
                                allTimes[index] = child.getTextContent().split(",");
                                arrLength[index] = allTimes[index].length;
                            }
                        }
                    }
                }

                Log.d("timecalc_radar", "" + arrLength[0] + "\n" + arrLength[1] + "\n" + arrLength[2] + "\n" + arrLength[3] + "\n" + arrLength[4]);

                // One pass over page 0's frame count builds URLs for pages 0-3, with pages 1-3
                // each guarded by their own length.
                for (int i = 0; i < arrLength[0]; i++) {
                    Log.d("pth", "URL TIME: " + getUrlTime(0, i));
                    imgUrls[0][i] = "http://www.ixsadex.lt/mapsfree?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetMap&LAYERS=NP2_temperatura,foreground-lines&FORMAT=image/png&WIDTH=1024&HEIGHT=1024&CRS=EPSG:4326&BBOX=53.2,20.5,57.0,27&DIM_FORECAST=" + getUrlTime(0, i);
                    Log.d("pth", "URL: " + imgUrls[0][i]);
                    if (i < arrLength[1]) imgUrls[1][i] = "http://www.ixsadex.lt/mapsfree?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetMap&LAYERS=NP2_debesuotumas_krituliai,foreground-lines&FORMAT=image/png&WIDTH=1024&HEIGHT=1024&CRS=EPSG:4326&BBOX=53.2,20.5,57.0,27&DIM_FORECAST=" + getUrlTime(1, i);
                    if (i < arrLength[2]) imgUrls[2][i] = "http://www.ixsadex.lt/mapsfree?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetMap&LAYERS=NP2_vejo_kryptis_ir_greitis,foreground-lines&FORMAT=image/png&WIDTH=1024&HEIGHT=1024&CRS=EPSG:4326&BBOX=53.2,20.5,57.0,27&DIM_FORECAST=" + getUrlTime(2, i);
                    if (i < arrLength[3]) imgUrls[3][i] = "http://www.ixsadex.lt/mapsfree?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetMap&LAYERS=NP2_vejo_gusiai,foreground-lines&FORMAT=image/png&WIDTH=1024&HEIGHT=1024&CRS=EPSG:4326&BBOX=53.2,20.5,57.0,27&DIM_FORECAST=" + getUrlTime(3, i);
                }

                for (int i = 0; i < arrLength[4]; i++) {
                    // Radar URLs pass the timestamp as TIME; forecast URLs pass the offset as
                    // DIM_FORECAST.
                    imgUrls[4][i] = "http://www.ixsadex.lt/mapsfree?SERVICE=WMS&VERSION=1.3.0&TIME=" + getUrlTime(4, i) + "&REQUEST=GetMap&LAYERS=NP2_radar,foreground-lines&FORMAT=image/png&WIDTH=1024&HEIGHT=1024&CRS=EPSG:4326&BBOX=53.2,20.5,57.0,27";

                    String s2 = getUrlTime(4, i);
                    String delims = "-";
                    // The timestamp is split as year-month-dayThh:mm:ssZ: on '-' for year, month
                    // and the rest; on 'T' for day and clock; on ':' for hour, minute and 'ssZ';
                    // then on 'Z' for the seconds. Calendar months start at 0, hence the minus
                    // one.
                    String[] split = s2.split(delims);
                    Log.d("timecalc", s2);
                    int year = Integer.parseInt(split[0]);
                    int month = Integer.parseInt(split[1]) - 1;
                    delims = "T";
                    split = split[2].split(delims);
                    int day = Integer.parseInt(split[0]);
                    delims = ":";
                    split = split[1].split(delims);
                    int hours = Integer.parseInt(split[0]);
                    int min = Integer.parseInt(split[1]);
                    delims = "Z";
                    split = split[2].split(delims);
                    int sec = Integer.parseInt(split[0]);

                    Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                    Log.d("lttime", "SET = " + year + "-" + month + "-" + day + "Z" + hours + ":" + min + ":" + sec + "Z");
                    // The fields are set as GMT.
                    cal1.set(year, month, day, hours, min, sec);
                    // The get call in this log line makes Calendar compute the instant while the
                    // zone is still GMT; the zone switch below then re-reads that instant, so this
                    // call has to stay before setTimeZone.
                    Log.d("lttime", "" + cal1.get(Calendar.HOUR_OF_DAY) + ":" + cal1.get(Calendar.MINUTE) + ":" + cal1.get(Calendar.SECOND));
                    // Switching the zone keeps the instant, so the fields now read as Vilnius
                    // local time, daylight saving included.
                    cal1.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
                    Log.d("lttime", "" + cal1.get(Calendar.HOUR_OF_DAY) + ":" + cal1.get(Calendar.MINUTE) + ":" + cal1.get(Calendar.SECOND));
                    Log.d("timecalc2", cal1.get(Calendar.YEAR) + "-" + cal1.get(Calendar.MONTH) + "-" + cal1.get(Calendar.DATE));
                    month = cal1.get(Calendar.MONTH) + 1;
                    // Values are zero-padded, so month 3 and hour 7 become 03 and 07.
                    imgYMD[4][i] = "" + cal1.get(Calendar.YEAR) + "-" + String.format("%02d", month) + "-" + String.format("%02d", cal1.get(Calendar.DATE));
                    imgHMS[4][i] = String.format("%02d", cal1.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal1.get(Calendar.MINUTE)) + ":" + String.format("%02d", cal1.get(Calendar.SECOND));
                    imgYMDHMS[4][i] = imgYMD[4][i] + " " + imgHMS[4][i];
                    imgKeys[4][i] = i + "_" + cal1.get(Calendar.YEAR) + month + cal1.get(Calendar.DATE) + cal1.get(Calendar.HOUR_OF_DAY) + cal1.get(Calendar.MINUTE) + cal1.get(Calendar.SECOND);
                    // Radar always opens at its last frame.
                    imgCurrent[4] = (arrLength[4] - 1);
                }

                // The current time in Vilnius; forecast frames match it by hour of day and day of
                // month only.
                Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("Europe/Vilnius"));

                int nowDay = cal1.get(Calendar.DATE);
                int nowHour = cal1.get(Calendar.HOUR_OF_DAY);

                for (int j = 0; j < 4; j++) {
                    Log.d("timecalc", "SUP");
                    // Parses the page's RUN time the same way as a radar timestamp.
                    String s1 = getUrlDefaultTime(j);
                    String delims = "-";
                    String[] split = s1.split(delims);
                    Log.d("timecalc", s1);
                    int year = Integer.parseInt(split[0]);
                    int month = Integer.parseInt(split[1]) - 1;
                    delims = "T";
                    split = split[2].split(delims);
                    int day = Integer.parseInt(split[0]);
                    delims = ":";
                    split = split[1].split(delims);
                    int hours = Integer.parseInt(split[0]);
                    int min = Integer.parseInt(split[1]);
                    delims = "Z";
                    split = split[2].split(delims);
                    int sec = Integer.parseInt(split[0]);

                    for (int i = 0; i < arrLength[j]; i++) {
                        // A fresh Calendar for each frame, so each offset is added to the base
                        // time rather than to the previous frame.
                        Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                        Log.d("lttime", "SET = " + year + "-" + month + "-" + day + "Z" + hours + ":" + min + ":" + sec + "Z");
                        cal2.set(year, month, day, hours, min, sec);
                        Log.d("lttime", "" + cal2.get(Calendar.HOUR_OF_DAY) + ":" + cal2.get(Calendar.MINUTE) + ":" + cal2.get(Calendar.SECOND));
                        cal2.setTimeZone(TimeZone.getTimeZone("Europe/Vilnius"));
                        Log.d("lttime", "" + cal2.get(Calendar.HOUR_OF_DAY) + ":" + cal2.get(Calendar.MINUTE) + ":" + cal2.get(Calendar.SECOND));
                        Log.d("timecalc2", cal2.get(Calendar.YEAR) + "-" + cal2.get(Calendar.MONTH) + "-" + cal2.get(Calendar.DATE));

                        // Offset text PT6H becomes 6, which moves the frame six hours past the
                        // base time.
                        int hrs = Integer.parseInt(getUrlTime(j, i).replace("PT", "").replace("H", ""));
                        cal2.add(Calendar.HOUR, hrs);

                        Log.d("lttime", "" + cal2.get(Calendar.HOUR_OF_DAY) + ":" + cal2.get(Calendar.MINUTE) + ":" + cal2.get(Calendar.SECOND));
                        Log.d("lttime", "CURRENT HOUR: " + nowHour + "\nCURRENT DAY: " + nowDay);
                        // The frame whose local hour and day equal now becomes the page's start
                        // frame; with no match, imgCurrent[j] keeps its previous value (0 on a
                        // fresh activity).
                        if (nowHour == cal2.get(Calendar.HOUR_OF_DAY) && nowDay == cal2.get(Calendar.DATE)) {
                            Log.d("lttime", "CURRENT TIME");
                            Log.d("currentTime", "i = " + i + "; j = " + j + "\nDay: " + nowDay + " Hour: " + nowHour + "\nDay: " + cal2.get(Calendar.DATE) + " Hour: " + cal2.get(Calendar.HOUR_OF_DAY));
                            imgCurrent[j] = i;
                        }

                        int frameMonth = cal2.get(Calendar.MONTH) + 1;
                        imgYMD[j][i] = "" + cal2.get(Calendar.YEAR) + "-" + String.format("%02d", frameMonth) + "-" + String.format("%02d", cal2.get(Calendar.DATE));
                        imgHMS[j][i] = String.format("%02d", cal2.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", cal2.get(Calendar.MINUTE)) + ":" + String.format("%02d", cal2.get(Calendar.SECOND));
                        imgYMDHMS[j][i] = imgYMD[j][i] + " " + imgHMS[j][i];

                        imgKeys[j][i] = j + "_" + cal2.get(Calendar.YEAR) + frameMonth + cal2.get(Calendar.DATE) + cal2.get(Calendar.HOUR_OF_DAY) + cal2.get(Calendar.MINUTE) + cal2.get(Calendar.SECOND);

                        Log.d("timecalc", imgYMD[j][i]);
                    }
                }
                // PROGNOZIŲ SĄRAŠAI PASLENKAMI, KAD PRASIDĖTŲ NUO DABARTINĖS VALANDOS
                int tphour;
                for (int z = 0; z < 4; z++) {
                    tphour = imgCurrent[z];
                    for (int i = 0; i < arrLength[z]; i++){
                        // Worked example: with 10 frames and the current hour at index 3, entries
                        // 3..9 are copied into 0..6, entries 7..9 are nulled and arrLength becomes
                        // 7. allTimes and the radar page are not shifted.
                        if (i < (arrLength[z] - tphour)) {
                            imgYMD[z][i] = imgYMD[z][i + tphour];
                            imgHMS[z][i] = imgHMS[z][i + tphour];
                            imgYMDHMS[z][i] = imgYMDHMS[z][i + tphour];
                            imgKeys[z][i] = imgKeys[z][i + tphour];
                            imgUrls[z][i] = imgUrls[z][i + tphour];
                        } else {
                            imgYMD[z][i] = null;
                            imgHMS[z][i] = null;
                            imgYMDHMS[z][i] = null;
                            imgKeys[z][i] = null;
                            imgUrls[z][i] = null;
                        }
                    }
                    arrLength[z] = arrLength[z] - tphour;
                }
                // The Document is only checked for null; all results live in the activity's
                // arrays.
                return doc;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(Document result) {
            // Any failure during download or parsing closes the screen instead of showing partial
            // data.
            if (result == null) {
                finish();
                return;
            }
            // Runs on the main thread after doInBackground has finished writing the arrays, so
            // initWindow sees them complete.
            initWindow();
        }
    }

}
