package lt.ixsadex.orai.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Keeps a position-to-fragment map of live pages, so callers can reach the current fragment
 * instead of a new one.
 */
public abstract class SmartFragmentStatePagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter {
	  // Sparse array to keep track of registered fragments in memory
	  private final SparseArray<T> registeredFragments = new SparseArray<>();

	  public SmartFragmentStatePagerAdapter(FragmentManager fragmentManager) {
	    super(fragmentManager);
	  }

	  // Register the fragment when the item is instantiated
	  @Override
	  public Object instantiateItem(ViewGroup container, int position) {
	    Fragment fragment = (Fragment) super.instantiateItem(container, position);
	    // Also records fragments that the base class restored rather than created.
	    registeredFragments.put(position, (T) fragment);
	    return fragment;
	  }

	  // Unregister when the item is inactive
	  @Override
	  public void destroyItem(ViewGroup container, int position, Object object) {
	    // Removed before the base class destroys the page, so no stale fragment is returned.
	    registeredFragments.remove(position);
	    super.destroyItem(container, position, object);
	  }

	  // Returns the fragment for the position (if instantiated)
	  public T getRegisteredFragment(int position) {
	    // Returns null for a position that is not currently instantiated.
	    return registeredFragments.get(position);
	  }
	}
