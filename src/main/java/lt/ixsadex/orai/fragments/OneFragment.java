/*
 * Shows one of five animated map layers, chosen by fragmentNum 0 to 4, as a pager page: a zoomable
 * frame image plus a legend image that opens an info popup. The hosting RadarActivity supplies
 * frame URLs and cache keys, and owns the shared bitmap cache, seek bar, pager and progress bar,
 * which this fragment reaches by casting getActivity(). A frame is drawn from the cache when
 * present; otherwise loadImage downloads it, and each finished download caches the bitmap, flags
 * it in imgDownloaded and chains to the next frame while this page is current. nextImage,
 * prevImage and setImage move currentImage by wrapping or clamping and then redraw, so setLinks
 * must have supplied arrays and arrSize first.
 */
package lt.ixsadex.orai.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Objects;

import lt.ixsadex.orai.R;
import lt.ixsadex.orai.activities.RadarActivity;
import lt.ixsadex.orai.views.TouchImageView;

public class OneFragment extends Fragment implements android.view.View.OnClickListener {
	private TouchImageView imgFragmentView;
	private ImageView imgLegendView;
	private String legendUrl;
	/**
	 * Per-frame flags, set to 1 once that index has been downloaded, so the download chain skips
	 * frames it already has.
	 */
	private final int[] imgDownloaded = new int[60];
	/**
	 * Count of valid frames; indices outside 0 to arrSize-1 are ignored by loadImage.
	 */
	private int arrSize = 0;
	private String[] imgUrls = new String[60];
	private String[] imgKeys = new String[60];
	/**
	 * Legend drawable name prefixes indexed by fragmentNum; setImgLegendView appends "portrait" or
	 * "landscape".
	 */
	private final String[] imgLegends = new String[5];
	private int currentImage = 0;
	private int fragmentNum = 10;
	private String orientation = null;
	/**
	 * Makes loadImages take effect only once per fragment instance.
	 */
	private boolean called = false;
	
	/**
	 * The page number and orientation travel in the arguments bundle so that onCreate can read
	 * them back, including when the system recreates the fragment.
	 */
	public static OneFragment newInstance(int num, String orientation, int screenWidth, int screenHeight) {
		OneFragment fragment = new OneFragment();
		Bundle args = new Bundle();
		
		args.putInt("fragmentNum", num);
		args.putString("orientation", orientation);
		fragment.setArguments(args);
			
		Log.d("fragment", "CREATED NEW FRAGMENT " + num + " in " + orientation);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d("fragment", "ONCREATE STARTED");
			
		Bundle args = getArguments();
		fragmentNum = args.getInt("fragmentNum");

		orientation = args.getString("orientation");
		
		imgLegends[0] = "temperatura_legenda_";
		imgLegends[1] = "debesuotumas_krituliai_legenda_";
		imgLegends[2] = "vejo_kryptys_legenda_";
		imgLegends[3] = "vejo_gusiai_legenda_";
		imgLegends[4] = "radaras_legenda_";

		
		Log.d("image", "FRAGMENT NUM: " + fragmentNum);
	}
	
	@Override
    public void onClick(View v) {
		if(v.getId() == R.id.imgLegendView){
			Log.d("clicked", "Clicked legend! Fragment num: " + fragmentNum);

			// The popup layout is picked by page number and orientation; page 4 uses one layout in
			// both orientations.
			final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			
			if(fragmentNum == 0){
				if(orientation.equals("PORTRAIT"))
					dialog.setContentView(R.layout.fragment_one_popup);
				else
					dialog.setContentView(R.layout.fragment_one_popup_landscape);
			}
			
			else if(fragmentNum == 1){
				if(orientation.equals("PORTRAIT"))
					dialog.setContentView(R.layout.fragment_two_popup);
				else
					dialog.setContentView(R.layout.fragment_two_popup_landscape);
			}
			
			else if(fragmentNum == 2){
				if(orientation.equals("PORTRAIT"))
					dialog.setContentView(R.layout.fragment_three_popup);
				else
					dialog.setContentView(R.layout.fragment_three_popup_landscape);
			}
			
			else if(fragmentNum == 3){
				if(orientation.equals("PORTRAIT"))
					dialog.setContentView(R.layout.fragment_four_popup);
				else
					dialog.setContentView(R.layout.fragment_four_popup_landscape);
			}

			else if(fragmentNum == 4){
				dialog.setContentView(R.layout.fragment_five_popup);
			}
			
			dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
			dialog.show();
			
			View.OnClickListener closeListener = new View.OnClickListener() {
				  
				  @Override
				  public void onClick(View v) {
					  dialog.dismiss();
				  }
			};
			// Every popup layout needs an info_dialog_close view, which is looked up only after
			// setContentView has run.
			dialog.findViewById(R.id.info_dialog_close).setOnClickListener(closeListener);
		}
    }

	public void setLinks(String legendUrl, String[] imgUrls, String[] imgKeys, int currentTime, int arrSize) {
		Log.d("URL", "TEST: " + imgUrls[0]);
      	this.legendUrl = legendUrl;
        this.arrSize = arrSize;

        // Copies of the arrays are kept, so later changes to the caller's arrays don't affect this
        // fragment.
        this.imgUrls = imgUrls.clone();
      	this.imgKeys = imgKeys.clone();
      	
      	Log.d("currentTime", "Fragment set to: " + currentTime);
	}
	
	public void setOrientation(String str){
		Log.d("constraints", "SET ORIENTATION: " + str);
		this.orientation = str;
	}
	
	public int getFragmentNum(){
		return fragmentNum;
	}
	public void setFragmentNum(int num){
		fragmentNum = num;
	}
	
	private void loadImage(final int i) {
		Log.d("image", "INDEX: " + i);
		// Out-of-range indices return quietly, which lets callers pass prefetch indices without
		// checking them.
		if(i >= 0 && i < arrSize) {
			if(getActivity() == null)
				return;
			
			final Bitmap b = ((RadarActivity) getActivity()).lruCache.getBitmap(imgKeys[i]);

			// A cache miss shows the progress animation and starts a download; the download
			// callback fills the cache.
			if (b == null){
				((RadarActivity) getActivity()).animateProgressBar(true);
				Log.d("image", "IMAGE INDEX IS NULL, MEANS STILL DOWNLOADING");
				downloadImage(i);
			} else {
				// A cache hit is displayed only for the current frame, so prefetch calls never
				// change the picture.
				if(currentImage == i) {
					((RadarActivity) getActivity()).animateProgressBar(false);
					Log.d("image", "BITMAP NOT NULL!!! DISPLAY");
					imgFragmentView.setImageBitmap(b);							
				}
			}
		}
	}
	
	public void loadImages(){
		if(called)
			return;
		
		called = true;
		// Page 4 starts from its last frame and the others from the first; starting at arrSize-1
		// the download chain stops at once, because next is then out of range.
		if(fragmentNum == 4) {
			loadImage(arrSize - 1);
		} else {
			loadImage(0);
		}
	}
	
	public int getCurrentImage(){ 
		return this.currentImage;
    }
    
    public void setCurrentImage(int current){
    	this.currentImage = current;
    }
	private void setCurrentImagePrev() {
		this.currentImage -= 1;
		// Wraps backwards, e.g. with arrSize 10, frame 0 becomes -1 and then 9.
		if(currentImage < 0)
			currentImage = arrSize - 1;
		
	}
	private void setCurrentImageNext() {
		this.currentImage += 1;
		// Wraps forwards, e.g. with arrSize 10, frame 9 becomes 10 and then 0.
		if(currentImage >= arrSize)
			currentImage = 0;
		
	}

	

	public void nextImage(){
		setCurrentImageNext();
    	
		// The seek bar is updated only while the fragment is attached to its activity.
		if(isAdded() && ((RadarActivity) getActivity()).seekBar != null)
			((RadarActivity) getActivity()).seekBar.setProgress(currentImage);
    
		drawImage(currentImage);
		
		// Prefetch the image five frames ahead, wrapping around
		int id5 = currentImage + 5;
		// E.g. with arrSize 10 and currentImage 7, id5 is 12 and becomes 2; with arrSize 5 or less
		// the result can still be out of range, and loadImage then ignores it.
		if(id5 >= arrSize)
			id5 = id5 - arrSize;
		loadImage(id5);
	}
	
	public void prevImage(){
    	setCurrentImagePrev();
    	
    	if(isAdded() && ((RadarActivity) getActivity()).seekBar != null)
    		((RadarActivity) getActivity()).seekBar.setProgress(currentImage);
    	
    	drawImage(currentImage);
    	// Because of the called flag, this starts loading only the first time.
    	loadImages();
    }
	
	public void setImage(int id){
		this.currentImage = id;
		
		// Clamps instead of wrapping, e.g. with arrSize 10, id 12 becomes 9 and id -3 becomes 0.
		if(currentImage < 0)
			currentImage = 0;
		else if(currentImage >= arrSize)
			currentImage = arrSize - 1;
		
		drawImage(currentImage);
		loadImages();
	}
	
	/**
	 * No bounds check is done here, so i must already be a valid frame index.
	 */
	public void drawImage(int i){
    	if(getActivity() == null)
			return;
		final Bitmap b = ((RadarActivity) getActivity()).lruCache.getBitmap(imgKeys[i]);
		if(b != null)
			imgFragmentView.setImageBitmap(b);
		else {
			Log.d("image", "Image should not be null, but is, retrying download...");
			// On a cache miss, loadImage starts the download that fills the gap.
			loadImage(i);
		}
	}
	
	@Override public void onDetach() {
		super.onDetach();
	  
		Log.d("fragment", "FRAGMENT " + fragmentNum + " DETACHED");
	}

	@Override public void onAttach(Context context) {
		super.onAttach(context);
	  
		Log.d("fragment", "FRAGMENT " + fragmentNum + " ATTACHED");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		
		if(fragmentNum == 0) {
			view = inflater.inflate(R.layout.fragment_one, container, false);				
		} else if(fragmentNum == 1) {
			view = inflater.inflate(R.layout.fragment_two, container, false);				
		} else if(fragmentNum == 2) {
			view = inflater.inflate(R.layout.fragment_three, container, false);				
		} else if(fragmentNum == 3) {
			view = inflater.inflate(R.layout.fragment_four, container, false);				
		} else if(fragmentNum == 4) {
			view = inflater.inflate(R.layout.fragment_five, container, false);				
		}

		imgFragmentView = (TouchImageView)view.findViewById(R.id.imgFragmentView);
		imgLegendView = (ImageView) view.findViewById(R.id.imgLegendView);
		imgLegendView.setOnClickListener(this);
		
		imgFragmentView.setZoom(0.99f);
		
		// The orientation is recomputed from the current configuration and replaces the value from
		// the arguments.
		if(isAdded()) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				orientation = "LANDSCAPE";
			} else {
				orientation = "PORTRAIT";
			}
			
			// The page the pager is showing resumes at the activity's bCurrentImage frame.
			if(((RadarActivity) getActivity()).viewPager.getCurrentItem() == fragmentNum){
				currentImage = ((RadarActivity) getActivity()).bCurrentImage;
			}
			
			Log.d("image", "ORIENTATION: " + orientation);
		}
			
		RadarActivity act = ((RadarActivity) getActivity());
    	if(!isAdded() || act == null){
    	}	else {
    		// Only the page currently shown by the pager fetches its links and starts loading
    		// here.
    		if(act.viewPager != null && act.viewPager.getCurrentItem() == fragmentNum){
    			setLinks(act.getImgLegendUrl(fragmentNum), act.getImgUrls(fragmentNum), act.getImgKeys(fragmentNum), act.getImgCurrent(fragmentNum), act.getArrLength(fragmentNum));
    		
    			// Objects.equals needs API 19 (KitKat); setting the seek bar's max to arrSize-1
    			// makes its progress match the frame index.
    			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && Objects.equals(orientation, "LANDSCAPE")) {
    				Log.d("seekbarset", "Seekbar set to: " + arrSize);
    				((RadarActivity) getActivity()).seekBar.setMax(arrSize - 1);
    			}
    			
    			loadImages();
    			drawImage(currentImage);
    		}
    	}
    	
    	setImgLegendView(fragmentNum, orientation);
    	return view;
	}
	
	private void setImgLegendView(int i, String orientatsion){
		String img_legend_current = imgLegends[i];
		int resID;
		
		// E.g. page 0 in landscape resolves the drawable named "temperatura_legenda_landscape" in
		// the app package; getIdentifier returns 0 when no drawable has that name.
		if(orientatsion.equals("LANDSCAPE")){
			img_legend_current += "landscape";
			resID = getResources().getIdentifier(img_legend_current , "drawable", "lt.ixsadex.orai");
			imgLegendView.setImageResource(resID);
		} else {
			img_legend_current += "portrait";
			resID = getResources().getIdentifier(img_legend_current , "drawable", "lt.ixsadex.orai");
			imgLegendView.setImageResource(resID);
		}
	}
	
	private void downloadImage(final int index) {
		Log.d("image", "downloadImage CALLED WITH INDEX OF " + index);

		Log.d("pth", "IMAGE DOWNLOAD: " + imgUrls[index]);

		// The image loader runs asynchronously, so the callback may arrive after currentImage has
		// moved on or after the fragment has detached.
		ImageLoader.getInstance().loadImage(imgUrls[index], new SimpleImageLoadingListener() {
			@Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Any exception in the callback, such as getActivity() returning null after
				// detachment, is caught and ignored.
				try {
					// The bitmap is shown only if the user is still on this frame; it is cached
					// either way.
					if(currentImage == index){
						imgFragmentView.setImageBitmap(loadedImage);
					}
	
					((RadarActivity) getActivity()).lruCache.put(imgKeys[index], loadedImage);
	
					
					imgDownloaded[index] = 1;
					Log.d("image", "CACHED BY KEY: " + imgKeys[index]);
					int next = index + 1;
					
					// Chains forward one frame, e.g. with arrSize 10, finishing index 3 loads 4
					// unless 4 is already flagged, but only while this page is the pager's current
					// item.
					if(next < arrSize && imgDownloaded[next] != 1 && getActivity() != null && ((RadarActivity) getActivity()).viewPager.getCurrentItem() == fragmentNum){
						loadImage(next);
					}
				} catch (Exception e){
					
				}
		    }
		});		
	}
}
