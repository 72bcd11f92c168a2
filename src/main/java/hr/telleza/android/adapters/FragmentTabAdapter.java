package hr.telleza.android.adapters;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import hr.telleza.android.AppConfig2;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter za upravljanje karticama koje omogućavaju prebacivanje između više fragmenata, već
 * prema odabranom tabu.
 */
public class FragmentTabAdapter extends androidx.fragment.app.FragmentPagerAdapter {
	private FragmentActivity activity;
	/**
	 * Tab order is position order, and tabs are only ever appended.
	 */
	private List<TabInfo> tabs;
	private androidx.collection.SparseArrayCompat tagsByPosition;

	/**
	 * Konstruira {@code FragmentTabAdapter} instancu.
	 */
	public FragmentTabAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		this.activity = activity;
		// 16 is only the initial capacity; more tabs can be added.
		this.tabs = new ArrayList(16);
		this.tagsByPosition = new androidx.collection.SparseArrayCompat(16);
	}

	/**
	 * Vraća ukupan broj tabova.
	 */
	@Override
	public int getCount() {
		return this.tabs.size();
	}

	/**
	 * Vraća naslov taba za zadanu poziciju.
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		TabInfo tab = this.tabs.get(position);
		// A null tab entry has no title.
		return tab != null ? tab.title : null;
	}

	/**
	 * Instancira fragment za zadanu poziciju, primjenjuje argumente taba i pamti tag fragmenta.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Fragment item = (Fragment)super.instantiateItem(container, position);
		if (AppConfig2.debugEnabled) {
			Log.d("FragmentTabAdapter", "instantiateItem " + item.getClass().getSimpleName());
		}

		// Tab arguments are merged into each fragment returned here before it is handed back.
		this.applyArguments(item, position);
		this.tagsByPosition.put(position, item.getTag());
		return item;
	}

	/**
	 * Vraća instancu fragmenta za poziciju taba.
	 */
	@Override
	public Fragment getItem(int position) {
		FragmentTabAdapter.TabInfo tab = this.tabs.get(position);
		// A null tab yields no fragment.
		if (tab != null) {
			if (AppConfig2.debugEnabled) {
				Log.d("FragmentTabAdapter", "Fragment.instantiate " + tab.fragmentClass.getSimpleName());
			}

			// Fragment.instantiate gives the new fragment the tab's Bundle as its arguments.
			return Fragment.instantiate(this.activity, tab.fragmentClass.getName(), tab.args);
		} else {
			return null;
		}
	}

	/**
	 * Dodaje novi tab s naslovom, klasom fragmenta i argumentima.
	 */
	public FragmentTabAdapter addTab(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
		this.tabs.add(new FragmentTabAdapter.TabInfo(title, fragmentClass, args));
		this.notifyDataSetChanged();
		return this;
	}

	/**
	 * Dodaje argumente novoinstanciranog taba.
	 */
	protected void applyArguments(Fragment f, int position) {
		// Positions beyond the tab list are ignored.
		if (position < this.tabs.size()) {
			Bundle arguments = f.getArguments();
			FragmentTabAdapter.TabInfo tab = this.tabs.get(position);
			// Merges only into an existing arguments Bundle. A fragment without one, or a tab
			// without args, is left unchanged. Keys from the tab overwrite equal keys already set.
			if (arguments != null && tab.args != null) {
				arguments.putAll(tab.args);
			}

		}
	}

	/**
	 * Detalji taba, koji uključuju naslov taba, klasu fragmenta i argumente taba.
	 */
	public static class TabInfo {
		final Class<? extends Fragment> fragmentClass;
		final Bundle args;
		final String title;

		private TabInfo(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
			this.fragmentClass = fragmentClass;
			this.args = args;
			this.title = title;
		}
	}
}
