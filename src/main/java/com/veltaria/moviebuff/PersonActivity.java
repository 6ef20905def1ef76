/*
 * Shows one cast member across three swipeable pages: a profile, movie credits and TV credits.
 * onCreate reads the Cast from the intent and fills the static fields (context, preferences,
 * display metrics, LoadData) that the nested static fragments read, so it has to run before any
 * fragment builds its view. Each fragment caches its inflated view in a static field. On a later
 * onCreateView it detaches that view from its old parent and reuses it instead of inflating again.
 * Network loads run on plain threads, and every widget change is posted back through runOnUiThread
 * on the activity.
 */
package com.veltaria.moviebuff;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltaria.adapters.MovieAdapter;
import com.veltaria.movies.cast.Cast;
import com.veltaria.movies.cast.People;
import com.veltaria.movies.lists.Results;
import com.veltaria.utils.Constants;
import com.veltaria.utils.LoadData;
import com.veltaria.utils.NetworkCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PersonActivity extends ActionBarActivity {
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	
	/**
	 * Cached page views, shared across fragment instances. onCreate resets them to null so that a
	 * new activity inflates fresh views.
	 */
	public static View rootView = null;
	public static View knownforMovieView = null;
	public static View knownforTVView = null;
	
	/**
	 * Set once per onCreate from the intent extra. Fragments and their worker threads read it for
	 * the name, the image path and the id.
	 */
	private static Cast cast = null;
	private static PersonActivity mCtx = null;
	
	private static SharedPreferences pref = null;
	private static LoadData loadData = null;
	private static DisplayMetrics metric = null;
	
	/**
	 * Final lists handed to the MovieAdapters, so whatever the loader adds to them shows up
	 * through the same adapter instance.
	 */
	public static final List<Results> knownForMovieList = new ArrayList<Results>();
	public static final List<Results> knownForTVList = new ArrayList<Results>();
	public static MovieAdapter knownForMovieAdapter = null;
	public static MovieAdapter knownForTVAdapter = null;
	
	/**
	 * Set to true when the matching adapter is built. addFirstPage fetches only while the flag is
	 * true, and otherwise shows the no-internet panel.
	 */
	public static boolean loadKnowForMovie = false;
	public static boolean loadKnowForTV = false;
	
	/**
	 * Set to true when a cached view is reused, so that onActivityCreated skips a second
	 * first-page load.
	 */
	public static boolean tvknownforRecreate = false;
	public static boolean movieknownforRecreate = false;
	 
	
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
		// A limit equal to the page count (3) keeps every page alive off-screen, so swiping never
		// destroys a fragment and its cached view.
		mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount());
		
		cast = (Cast) getIntent().getSerializableExtra(Constants.EXTRAS);
		
		loadData = new LoadData(pref, mCtx);
		
		// Without this reset, views left attached to the previous activity's pager would be handed
		// to the new one, and the recreate flags would block the first load.
		rootView = null;
		knownforMovieView = null;
		knownforTVView = null;
		tvknownforRecreate = false;
		movieknownforRecreate = false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * Maps pager positions 0, 1 and 2 to the profile, movie and TV fragments. Any other position
	 * gives null, so getCount has to stay at 3 to match the switch cases.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			switch (position) {
				case 0:
					fragment = new ProfileFragment();
					break;

				case 1: 
					fragment = new CreditsMovieFragment();
					break;
					
				case 2:
					fragment = new CreditsTVFragment();
					break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String s = null;
			// Titles are upper-cased using the device's default locale.
			Locale l = Locale.getDefault();

			switch (position) {
				case 0:
					s = getString(R.string.title_person_profile).toUpperCase(l);
				break;

				case 1: 
					s = getString(R.string.title_person_knownfor_movie).toUpperCase(l);
				break;
				
				case 2:
					s = getString(R.string.title_person_knownfor_tv).toUpperCase(l);
				break;
			}

			return s;
		}
	}
	
	
	public static class ProfileFragment extends Fragment
	{
		private People personInfo = null;
		LinearLayout errorLayout = null;
		RelativeLayout profileLayout = null;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			// A view can only have one parent, so the cached view is removed from its old
			// container before it is returned again.
			if (rootView != null) {
		        ViewGroup parent = (ViewGroup) rootView.getParent();
		        parent.removeView(rootView);
		    }
		    else
		    {
		    	rootView = inflater.inflate(R.layout.personprofile, container, false);
		    	TextView textView = (TextView) rootView.findViewById(R.id.name);
		    	textView.setText(cast.getName());
		    	
		    	errorLayout = (LinearLayout) rootView.findViewById(R.id.error_personprofile);
		    	profileLayout = (RelativeLayout) rootView.findViewById(R.id.profilelayot);
		    	
		    	
		    	final ImageView imageView = (ImageView) rootView.findViewById(R.id.profileposter);
		    	// Polls every 100 ms for up to 30000 ms for the image path to appear. For example,
		    	// a path set after 2.3 s is seen after about 23 sleeps. The file is then decoded
		    	// in an AsyncTask, and onPostExecute sets the bitmap.
		    	Thread loadCoverPhoto = new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Wait up to 30 seconds for the profile image path to become available
						long timeEnd = System.currentTimeMillis() + 30000;
						
						while(true)
						{
							try {
								if(cast.getImagePath() != null || System.currentTimeMillis() > timeEnd)
									break;
								else
									Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						
						// Checked again because the loop also ends on timeout, in which case the
						// layout's image is left as it is.
						if(cast.getImagePath() != null)
						{
							AsyncTask<ImageView, Void, Bitmap> task = new AsyncTask<ImageView, Void, Bitmap>() {
								
								private ImageView v;
								
								@Override
								protected Bitmap doInBackground(ImageView... params) {
									// The target view is kept here so that onPostExecute can set
									// the decoded bitmap on it.
									v = params[0];
									return BitmapFactory.decodeFile(cast.getImagePath());
								}
								
								@Override
								protected void onPostExecute(Bitmap result) {
									super.onPostExecute(result);
									v.setImageBitmap(result);
								}
							};
							
							task.execute(imageView);
						}
					}
				});
		    	loadCoverPhoto.start();
		    }
			
			return rootView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			// A status above -1 is treated as connected. Otherwise the profile is hidden and the
			// error panel becomes a retry button.
			if(NetworkCheck.checkNetworkStatus(mCtx, true) > -1)
				showProfileInformation();
			else
			{
				profileLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				seterrorListener();
			}
		}
		
		private void seterrorListener()
		{
			errorLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showProfileInformation();
				}
			});
		}
		
		/**
		 * Loads the person details by cast id on a worker thread. A null result shows the error
		 * panel and re-arms the retry; any other result fills the text views on the UI thread.
		 */
		private void showProfileInformation()
		{
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					personInfo = loadData.loadPersonInformation(cast.getId());
					if(personInfo == null)
					{
						mCtx.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								profileLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								seterrorListener();
							}
						});
					}
					else
					{
						// This extra thread only posts the update to the UI thread. personInfo is
						// read there after the load has finished.
						Thread updateUi = new Thread(new Runnable() {
							
							@Override
				        	public void run() {
				        		mCtx.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										// Coming back from an error state: the profile is shown
										// again and the retry listener is cleared, so that a stray
										// tap on the panel does not trigger another load.
										if(errorLayout.getVisibility() == View.VISIBLE)
										{
											profileLayout.setVisibility(View.VISIBLE);
											errorLayout.setVisibility(View.GONE);
											errorLayout.setOnClickListener(null);
										}
										// Each field is set only when it is non-null and
										// non-empty. Otherwise the layout's own text stays.
										if(personInfo.getBiography() != null && !personInfo.getBiography().equals(""))
											((TextView) rootView.findViewById(R.id.biography)).setText(personInfo.getBiography());
										
										if(personInfo.getBirthday() != null && !personInfo.getBirthday().equals(""))
											((TextView) rootView.findViewById(R.id.birthDate)).setText(personInfo.getBirthday());
										
										if(personInfo.getPlace_of_birth() != null && !personInfo.getPlace_of_birth().equals(""))
											((TextView) rootView.findViewById(R.id.birthPlace)).setText(personInfo.getPlace_of_birth());
										
										if(personInfo.getHomepage() != null && !personInfo.getHomepage().equals(""))
											((TextView) rootView.findViewById(R.id.personHomePage)).setText(personInfo.getHomepage());
									}
								});
				        	}
						});
						updateUi.start();
					}
				}
			}).start();
			
			
		}
	}

	public static class CreditsMovieFragment extends ListFragment
	{
		ProgressBar progressBar = null;
		LinearLayout errorLayout;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			// Reusing the cached view also means the shared list is already filled, so the
			// recreate flag stops onActivityCreated from loading page 1 again.
			if (knownforMovieView != null) {
		        ViewGroup parent = (ViewGroup) knownforMovieView.getParent();
		        movieknownforRecreate = true;
		        parent.removeView(knownforMovieView);
		    }
			else
			{
				// First creation: inflates the list layout and binds a new adapter to the shared
				// static list, using this view's progress bar.
				knownforMovieView = inflater.inflate(R.layout.fragment_list, container, false);
				errorLayout = (LinearLayout) knownforMovieView.findViewById(R.id.error_movieList);
				
				progressBar = (ProgressBar) knownforMovieView.findViewById(R.id.progressBar1);
				// The spinner drawable is tinted with a MULTIPLY color filter.
				progressBar.getIndeterminateDrawable().setColorFilter(0xFFFF8800, android.graphics.PorterDuff.Mode.MULTIPLY);
				
				// The last argument is KNOWNFOR_MOVIES, as in the load call below. The TV tab uses
				// KNOWNFOR_TV in both places.
				knownForMovieAdapter = new MovieAdapter(mCtx, R.layout.movie_listview, knownForMovieList, metric, progressBar, Constants.KNOWNFOR_MOVIES);
				loadKnowForMovie = true;
				setListAdapter(knownForMovieAdapter);
			}
			
			return knownforMovieView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			// Loads only when the view was just inflated, not when a cached one was reused.
			if(!movieknownforRecreate)
				addFirstPage();
		}
		
		private void addFirstPage()
		{
			Thread threadLoadInitialMoviePage = new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(loadKnowForMovie && NetworkCheck.checkNetworkStatus(mCtx, true) > -1)
					{
						// Requests page 1. showError shows the panel on -1, -2 or 0 and the list
						// otherwise.
						int count = loadData.movie(Constants.KNOWNFOR_MOVIES, progressBar, cast.getId(), 1, 0, null);
						showError(count);
					}
					else
						showError(-1);
				}
			});
			threadLoadInitialMoviePage.start();
		}

		private void showError(final int count)
		{
			// -1 means no network, -2 the no_character message and 0 no results. Any other count
			// shows the list again and hides the panel.
			if(count == -1 || count == -2 || count == 0)
			{
				final TextView errorText = (TextView) knownforMovieView.findViewById(R.id.error_message);
				mCtx.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(count == -1)
							errorText.setText(getString(R.string.no_internet));
						else if(count == -2)
							errorText.setText(getString(R.string.no_character));
						else if(count == 0)
							errorText.setText(getString(R.string.no_result));
						progressBar.setVisibility(View.GONE);
						getListView().setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);

						// Turns the panel into a retry button that reruns addFirstPage.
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

		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addFirstPage();
			}
		};
	}

	/**
	 * Mirrors the movie tab, using KNOWNFOR_TV in place of KNOWNFOR_MOVIES and its own cached view
	 * and flags.
	 */
	public static class CreditsTVFragment extends ListFragment
	{
		ProgressBar progressBar = null;
		LinearLayout errorLayout;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			if (knownforTVView != null) {
		        ViewGroup parent = (ViewGroup) knownforTVView.getParent();
		        // Same reuse rule as the movie tab. The flag stops onActivityCreated from fetching
		        // page 1 again.
		        tvknownforRecreate = true;
		        parent.removeView(knownforTVView);
		    }
			else
			{
				knownforTVView = inflater.inflate(R.layout.fragment_list, container, false);
				errorLayout = (LinearLayout) knownforTVView.findViewById(R.id.error_movieList);
				
				progressBar = (ProgressBar) knownforTVView.findViewById(R.id.progressBar1);
				progressBar.getIndeterminateDrawable().setColorFilter(0xFFFF8800, android.graphics.PorterDuff.Mode.MULTIPLY);
				knownForTVAdapter = new MovieAdapter(mCtx, R.layout.movie_listview, knownForTVList, metric, progressBar, Constants.KNOWNFOR_TV);
				loadKnowForTV = true;
				setListAdapter(knownForTVAdapter);
			}
			return knownforTVView;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			if(!tvknownforRecreate)
				addFirstPage();
		}
		
		private void addFirstPage()
		{
			Thread threadLoadInitialTVPage = new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(loadKnowForTV && NetworkCheck.checkNetworkStatus(mCtx, true) > -1)
					{
						// Page 1 of the TV credits for this cast id. The returned count goes
						// through the same -1, -2 and 0 checks as the movie tab.
						int count = loadData.movie(Constants.KNOWNFOR_TV, progressBar, cast.getId(), 1, 0, null);
						showError(count);
					}
					else
						showError(-1);
				}
			});
			threadLoadInitialTVPage.start();
		}
		
		private void showError(final int count)
		{
			if(count == -1 || count == -2 || count == 0)
			{
				final TextView errorText = (TextView) knownforTVView.findViewById(R.id.error_message);
				mCtx.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(count == -1)
							errorText.setText(getString(R.string.no_internet));
						else if(count == -2)
							errorText.setText(getString(R.string.no_character));
						else if(count == 0)
							errorText.setText(getString(R.string.no_result));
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

		View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addFirstPage();
			}
		};
	}
	
}
