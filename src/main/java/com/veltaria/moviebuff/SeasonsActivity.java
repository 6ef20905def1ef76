/*
 * Shows the episodes of one TV season as a single-page list. onCreate stores the intent's Results
 * object and fills the static context, preferences and display metrics, which the nested fragment
 * uses to build its LoadData and adapter. The fragment loads on a worker thread, checking the
 * network first. LoadData fills the static episode list through the adapter and returns a count,
 * and that count decides on the UI thread whether the list or the error panel is shown. Clearing
 * the list when the fragment is destroyed and nulling tvdata when the activity is destroyed keep
 * one season's data from carrying over to the next.
 */
package com.veltaria.moviebuff;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltaria.adapters.SeasonsAdapter;
import com.veltaria.movies.lists.Results;
import com.veltaria.tv.seasons.Episodes;
import com.veltaria.utils.Constants;
import com.veltaria.utils.LoadData;
import com.veltaria.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SeasonsActivity extends ActionBarActivity 
{
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	
	/**
	 * Static, so the fragment's loader thread can read it. The id and getOriginal_title give the
	 * show id and the season number passed to loadSeasonInformation.
	 */
	private static Results tvdata = null;
	private static SeasonsActivity mCtx = null;
	
	private static SharedPreferences pref = null;
	private static DisplayMetrics metric = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie);
		
		mCtx = this;
		pref = getSharedPreferences(Constants.MOVIEBUFF_PREF, Context.MODE_PRIVATE);
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		getSupportActionBar().hide();
			
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// With one page the limit is 1, which keeps the single fragment alive.
		mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount());
		
		// getOriginal_title must hold an integer string, because loadEpisodes parses it with
		// Integer.valueOf.
		tvdata = (Results) getIntent().getSerializableExtra(Constants.EXTRAS);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulls tvdata once the screen is gone; only onCreate sets it again.
		tvdata = null;
	}
	
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			switch (position) {
				case 0:
					fragment = new SeasonsDetailsFragment();
					break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String s = null;
			Locale l = Locale.getDefault();

			switch (position) {
				case 0:
					s = getString(R.string.title_seasons).toUpperCase(l);
				break;
			}

			return s;
		}
	}
	
	public static class SeasonsDetailsFragment extends ListFragment
	{
		private SeasonsAdapter seasonAdapter;
		/**
		 * Instance fields rather than statics as in PersonActivity, so the cached view only lives
		 * as long as this fragment instance.
		 */
		public View rootView = null;
		private LoadData loadData = null;
		
		/**
		 * Static list shared by every instance of this fragment and bound to each new
		 * SeasonsAdapter. onDestroy empties it.
		 */
		public static List<Episodes> seasonEpisodes = new ArrayList<Episodes>();
		
		ProgressBar progressBar;
		LinearLayout errorLayout;
		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			if (rootView != null) {
		        ViewGroup parent = (ViewGroup) rootView.getParent();
		        parent.removeView(rootView);
		    }
		    else
		    {
		    	// LoadData is built only on first inflation, using the activity's preferences and
		    	// context.
		    	loadData = new LoadData(pref, mCtx);
		    	rootView = inflater.inflate(R.layout.fragment_list, container, false);
		    	errorLayout = (LinearLayout) rootView.findViewById(R.id.error_movieList);
		    	progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
				progressBar.getIndeterminateDrawable().setColorFilter(0xFFFF8800, android.graphics.PorterDuff.Mode.MULTIPLY);
		    	seasonAdapter = new SeasonsAdapter(mCtx, R.layout.movie_listview, seasonEpisodes, metric);
				setListAdapter(seasonAdapter);
		    }
			
			return rootView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			// Runs on every onActivityCreated, including when a cached view is reused, since no
			// recreate flag is kept here.
			loadEpisodes(progressBar, errorLayout);
		}
		
		private void loadEpisodes(final ProgressBar progressBar, final LinearLayout errorLayout)
		{
			Thread loadInitial = new Thread(new Runnable() {
					
				@Override
				public void run() {
					if(NetworkCheck.checkNetworkStatus(mCtx, true) > -1)
					{
						// For example, a season with 12 episodes returns 12 and shows the list,
						// while a return of 0 shows the no_similar_movie text.
						int episodeCount = loadData.loadSeasonInformation(Integer.valueOf(tvdata.getOriginal_title()), tvdata.getId(), seasonAdapter, seasonEpisodes, progressBar);
						showError(episodeCount);
					}
					else
						showError(-1);
				}
			});
			loadInitial.start();
		}

		private void showError(final int count)
		{
			// -1 means no network, -2 the no_character message and 0 the no_similar_movie message.
			// Other counts show the list again and hide the panel.
			if(count == -1 || count == -2 || count == 0)
			{
				mCtx.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Looked up on the UI thread, just before the error message is set.
						TextView errorText = (TextView) rootView.findViewById(R.id.error_message);
						if(count == -1)
							errorText.setText(getString(R.string.no_internet));
						else if(count == -2)
							errorText.setText(getString(R.string.no_character));
						else if(count == 0)
							errorText.setText(getString(R.string.no_similar_movie));
						progressBar.setVisibility(View.GONE);
						getListView().setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						errorLayout.setOnClickListener(clickListener);
					}
				});
			}
			else
				mCtx.runOnUiThread(new Runnable() {
					@Override
					public void run() { if(getListView().getVisibility() == View.GONE) {getListView().setVisibility(View.VISIBLE); errorLayout.setVisibility(View.GONE);}}
				});
		}
		
		private void setListener(final ProgressBar progressBar, final LinearLayout errorLayout)
		{
			errorLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadEpisodes(progressBar, errorLayout);
				}
			});
		}
		
		/**
		 * Retries with the fragment's own progress bar and panel. showError attaches it to the
		 * panel.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadEpisodes(progressBar, errorLayout);
			}
		};
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Empties the shared static list so that the next season opened does not start with
			// these episodes.
			seasonEpisodes.clear();
		}
	}

}
