/*
 * Shows one TV series across four swipeable pages: details, cast, seasons and similar series.
 * onCreate reads the chosen series from the intent and starts a background fetch of its full
 * details, which fills the static tvinfo and then sets the volatile loaded flag. The details and
 * seasons pages wait on that flag from their own threads, then fill their views on the UI thread.
 * Cast and similar series load separately through LoadData and show an error panel that retries on
 * tap. Every page's inflated view is kept in a static field, and onCreate clears those fields.
 */
package com.veltaria.moviebuff;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltaria.adapters.CastAdapter;
import com.veltaria.adapters.MovieAdapter;
import com.veltaria.movies.cast.Cast;
import com.veltaria.movies.companies.Companies;
import com.veltaria.movies.genre.Genre;
import com.veltaria.movies.lists.Results;
import com.veltaria.tv.tvinfo.CreatedBy;
import com.veltaria.tv.tvinfo.Seasons;
import com.veltaria.tv.tvinfo.Tvinfo;
import com.veltaria.utils.Constants;
import com.veltaria.utils.LoadData;
import com.veltaria.utils.NetworkCheck;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the series, its details, the shared lists and each page's root view in static fields, so
 * the nested static fragments reach them without an activity reference. onCreate must run before
 * any page is built, since it sets mCtx, loadData, metric and tvdata.
 */
public class TVActivity extends ActionBarActivity {

	SectionsPagerAdapter mSectionsPagerAdapter;

	ViewPager mViewPager;

	/**
	 * Set when the similar-series page inflates a fresh view. It decides whether onActivityCreated
	 * starts the similar-series load.
	 */
	public static boolean loadSimilarTV = false;

	public static boolean loadseasons = false;

	/**
	 * Backs the similar-series adapter. LoadData fills it through that adapter.
	 */
	public static final List<Results> similarList = new ArrayList<Results>();

	/**
	 * Backs the cast adapter. It is handed to loadCastInformation, which fills it.
	 */
	public static final List<Cast> castList = new ArrayList<Cast>();

	private static Results tvdata = null;

	private static TVActivity mCtx = null;

	private static SharedPreferences pref = null;

	/**
	 * Cached root view of the details page. A non-null value makes onCreateView reuse it instead
	 * of inflating again.
	 */
	public static View rootView = null;

	public static View seasonsView = null;

	public static View castView = null;

	public static View similarTVview = null;

	public static MovieAdapter similartv = null;

	private static LoadData loadData = null;

	private static DisplayMetrics metric = null;

	private static Tvinfo tvinfo = null;

	/**
	 * Volatile, because the pages spin on it from other threads until the fetch has ended.
	 */
	private static volatile boolean loaded = false;

	/**
	 * Fetches the series passed in, for onCreate and for a retry after a failed fetch.
	 */
	private static final Runnable fetch = new Runnable() {
		@Override
		public void run()
		{
			// The volatile write to loaded comes after tvinfo is assigned. A thread that sees
			// loaded as true therefore also sees this tvinfo. If the fetch returns null, loaded
			// still becomes true, which is how failure is reported.
			tvinfo = loadData.loadTVDataById(tvdata.getId());
			loaded = true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie);
		TVActivity.mCtx = this;
		pref = getSharedPreferences(Constants.MOVIEBUFF_PREF, Context.MODE_PRIVATE);
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		getSupportActionBar().hide();
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		// Built before the fetch thread starts, because fetch reads loadData and tvdata.
		loadData = new LoadData(pref, mCtx);
		// Clearing the cached page views makes this activity's fragments inflate new views rather
		// than reuse views built for an earlier series.
		rootView = null;
		seasonsView = null;
		castView = null;
		similarTVview = null;
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// With the limit equal to the page count (4), the pager creates all pages at once and
		// keeps them. So the cast and similar-series loads begin right away, not when their page
		// is first shown.
		mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount());
		// Read before the fetch thread starts, because fetch needs tvdata.getId().
		tvdata = (Results) getIntent().getSerializableExtra(Constants.EXTRAS);
		// The loaded flag is true once the fetch has ended, whether or not it succeeded. A null
		// tvinfo after that is the failure signal read by showMovieData and SeasonsFragment. It is
		// cleared before the fetch starts, so no page reads the previous series' result.
		loaded = false;
		new Thread(fetch).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * Positions 0 to 3 map to details, cast, seasons and similar series. Any other position
		 * returns null, but getCount limits positions to those four.
		 */
		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment = null;

			switch (position) {
			case 0:
				fragment = new TVDataFragmet();
				break;
			case 1:
				fragment = new CastFragment();
				break;
			case 2:
				fragment = new SeasonsFragment();
				break;
			case 3:
				fragment = new SimilarTVFragment();
			}

			return fragment;
		}

		@Override
		public int getCount()
		{
			return 4;
		}

		/**
		 * Titles come from string resources, upper-cased in the device's default locale. The same
		 * order as getItem is kept.
		 */
		@Override
		public CharSequence getPageTitle(int position)
		{
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.title_tv).toUpperCase(l);
			case 1:
				return getString(R.string.title_section2).toUpperCase(l);
			case 2:
				return getString(R.string.title_seasons).toUpperCase(l);
			case 3:
				return getString(R.string.title_similar_tv).toUpperCase(l);
			}
			return null;
		}
	}

	/**
	 * Details page. It shows the fields known from the intent at once, then fills the rest from
	 * tvinfo once the fetch ends. It also embeds a YouTube player for the series' trailers.
	 */
	public static class TVDataFragmet extends Fragment {

		TextView genre = null, overView = null, networks = null, seasons = null, createdBy = null, homepage = null,
				country = null, firstAirDate = null, ratings = null, status = null, lastAirDate = null,
				episodes = null;

		ImageView imageView = null;

		LinearLayout errorLayout = null;

		RelativeLayout movieLayout = null;

		FrameLayout youtubeFrame = null;

		/**
		 * Trailer video ids. initializeYouTube replaces this list before the player is
		 * initialized, and the listener cues it.
		 */
		List<String> source = new ArrayList<String>();

		YouTubePlayerSupportFragment youTubePlayerFragment = null;

		YouTubePlayer.OnInitializedListener lisetner = new YouTubePlayer.OnInitializedListener() {
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
					boolean wasRestored)
			{
				// On a restored player the earlier state is kept, so the list is only cued on a
				// fresh initialization.
				if (!wasRestored) {
					player.cueVideos(source);
				}
			}

			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason)
			{

			}
		};

		public TVDataFragmet()
		{

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// The cached view is detached from its old parent first, since a view can have only
			// one parent when the pager attaches it again.
			if (rootView != null) {
				ViewGroup parent = (ViewGroup) rootView.getParent();
				parent.removeView(rootView);
				return rootView;
			}

			rootView = inflater.inflate(R.layout.fragment_tv_info, container, false);
			((TextView) rootView.findViewById(R.id.title)).setText(tvdata.getTitle());
			imageView = (ImageView) rootView.findViewById(R.id.poster);
			genre = (TextView) rootView.findViewById(R.id.genre);
			overView = (TextView) rootView.findViewById(R.id.overview);
			networks = (TextView) rootView.findViewById(R.id.company);
			createdBy = (TextView) rootView.findViewById(R.id.createdBy);
			homepage = (TextView) rootView.findViewById(R.id.homePage);
			country = (TextView) rootView.findViewById(R.id.country);
			firstAirDate = (TextView) rootView.findViewById(R.id.firstairdate);
			lastAirDate = (TextView) rootView.findViewById(R.id.lastairdate);
			ratings = (TextView) rootView.findViewById(R.id.rating);
			seasons = (TextView) rootView.findViewById(R.id.seasons);
			episodes = (TextView) rootView.findViewById(R.id.episodes);
			status = (TextView) rootView.findViewById(R.id.status);

			((TextView) rootView.findViewById(R.id.title)).setText(tvdata.getName());
			if (tvdata.getFirst_air_date() != null) {
				firstAirDate.setText(tvdata.getFirst_air_date());
			}

			youtubeFrame = (FrameLayout) rootView.findViewById(R.id.youtube_fragment);
			youTubePlayerFragment = new YouTubePlayerSupportFragment();
			// The player fragment is placed in the frame through the activity's fragment manager.
			// It is only initialized later, once trailers are found.
			mCtx.getSupportFragmentManager().beginTransaction()
					.replace(youtubeFrame.getId(), youTubePlayerFragment).commit();

			ratings.setText(String.valueOf(tvdata.getVote_average()));
			errorLayout = (LinearLayout) rootView.findViewById(R.id.error_movieactivity);
			movieLayout = (RelativeLayout) rootView.findViewById(R.id.movie_data);
			errorLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// A fetch that has ended without the series is started again.
					if (loaded && tvinfo == null) {
						loaded = false;
						new Thread(fetch).start();
					}
					// Called after every tap. If the fetch is still running, the new waiter just
					// spins until it ends.
					showMovieData(imageView, genre, overView, networks, createdBy, homepage, country, firstAirDate,
							lastAirDate, ratings, seasons, episodes, status, errorLayout, movieLayout);
				}
			});

			return rootView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);

			// A status above -1 counts as connected. Without a connection the error panel is shown
			// and no wait on the fetch starts, although the fetch thread itself still runs.
			boolean checkNetorkStatus = NetworkCheck.checkNetworkStatus(mCtx, true) > -1 ? true : false;
			if (checkNetorkStatus) {
				showMovieData(imageView, genre, overView, networks, createdBy, homepage, country, firstAirDate,
						lastAirDate, ratings, seasons, episodes, status, errorLayout, movieLayout);
			} else {
				movieLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Looks up trailers off the UI thread. It initializes the player on the UI thread only
		 * when at least one trailer id came back, so a series without trailers leaves the frame
		 * empty.
		 */
		private void initializeYouTube()
		{
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					source = loadData.loadTVTrailerById(tvdata.getId());
					mCtx.runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							if (source.size() > 0) {
								youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", lisetner);
							}
						}
					});
				}
			}).start();
		}

		/**
		 * Spins until loaded is true, then shows the error panel if tvinfo is null. Otherwise it
		 * starts the trailer lookup, the poster load and one thread per text field, and each
		 * thread posts its result to its own view. Fields whose data is missing keep their layout
		 * text.
		 */
		private void showMovieData(final ImageView imageView, final TextView genre, final TextView overView,
				final TextView networks, final TextView createdBy, final TextView homepage, final TextView country,
				final TextView firstAirDate, final TextView lastAirDate, final TextView ratings,
				final TextView seasons, final TextView episodes, final TextView status, final LinearLayout errorLayout,
				final RelativeLayout movieLayout)
		{
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					while (!loaded) {
					}

					if (tvinfo == null) {
						mCtx.runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								movieLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
							}
						});
					} else {
						// Visibility is read off the UI thread here. The layouts are swapped only
						// when the details are hidden, which is the case after an earlier failure.
						if (movieLayout.getVisibility() == View.GONE) {
							mCtx.runOnUiThread(new Runnable() {
								@Override
								public void run()
								{
									movieLayout.setVisibility(View.VISIBLE);
									errorLayout.setVisibility(View.GONE);

								}
							});
						}
						initializeYouTube();
						new Thread(new Runnable() {
							@Override
							public void run()
							{
								// Polls every 100 ms for at most 30000 ms, about 300 checks, until
								// the series has an image path. If the path is still null after
								// that, no poster is shown.
								long wait = System.currentTimeMillis() + 30000;
								while (tvdata.getImagePath() == null) {
									try {
										if (System.currentTimeMillis() > wait)
											break;
										Thread.sleep(100);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								if (tvdata.getImagePath() != null) {
									// The file is decoded on the AsyncTask's background thread.
									// The bitmap is set in onPostExecute, which runs on the UI
									// thread.
									new AsyncTask<ImageView, Void, Bitmap>() {

										private ImageView v;

										@Override
										protected Bitmap doInBackground(ImageView... params)
										{
											v = params[0];
											return BitmapFactory.decodeFile(tvdata.getImagePath());
										}

										@Override
										protected void onPostExecute(Bitmap result)
										{
											super.onPostExecute(result);
											v.setImageBitmap(result);
										}
									}.execute(imageView);
								}
							}
						}).start();

						new Thread(new Runnable() {
							@Override
							public void run()
							{
								// Non-null genres are joined with " | ". The trailing three
								// characters are then cut: Drama and Crime give "Drama | Crime | "
								// and then "Drama | Crime". If every entry is null, the string
								// stays empty and the view is left as is.
								Genre[] genres = tvinfo.getGenres();
								if (genres.length != 0) {
									String genreType = "";
									for (Genre movieGenre : genres) {
										if (movieGenre != null) {
											genreType += (movieGenre.getName() + " | ");
										}
									}
									if (!genreType.equals("")) {
										final String allGenres = genreType.substring(0, genreType.length() - 3);
										genre.post(new Runnable() {
											@Override
											public void run()
											{
												genre.setText(allGenres);
											}
										});
									}
								}
							}
						}).start();

						new Thread(new Runnable() {
							@Override
							public void run()
							{
								if (tvinfo.getOverview() != null && !tvinfo.getOverview().equals("")) {
									overView.post(new Runnable() {
										@Override
										public void run()
										{
											overView.setText(tvinfo.getOverview());
										}
									});
								}
							}
						}).start();

						new Thread(new Runnable() {
							@Override
							public void run()
							{
								final String value = String.valueOf(tvinfo.getNumber_of_seasons());
								// Only a positive season count is shown, so zero leaves the
								// layout's text.
								if (value != null && tvinfo.getNumber_of_seasons() > 0) {
									seasons.post(new Runnable() {
										@Override
										public void run()
										{
											seasons.setText(value);
										}
									});
								}
							}
						}).start();

						new Thread(new Runnable() {
							@Override
							public void run()
							{
								// Network names are joined with a newline, and the last newline is
								// dropped. For example, A and B give "A\nB".
								if (tvinfo.getNetworks().length > 0) {
									String companyName = "";
									for (Companies network : tvinfo.getNetworks()) {
										companyName += (network.getName() + "\n");
									}
									companyName = companyName.substring(0, companyName.length() - 1);
									final String name = companyName;
									networks.post(new Runnable() {
										@Override
										public void run()
										{
											networks.setText(name);
										}
									});
								}
							}
						}).start();

						new Thread(new Runnable() {

							@Override
							public void run()
							{
								if (tvinfo.getCreated_by() != null && tvinfo.getCreated_by().length != 0) {
									createdBy.post(new Runnable() {
										@Override
										public void run()
										{
											// The names are joined on the UI thread inside the
											// posted runnable, with the final newline removed.
											String text = "";
											for (CreatedBy item : tvinfo.getCreated_by()) {
												text += (item.getName() + "\n");
											}
											text = text.substring(0, text.length() - 1);
											createdBy.setText(text);
										}
									});
								}
							}
						}).start();

						new Thread(new Runnable() {
							@Override
							public void run()
							{
								if (tvinfo.getHomepage() != null && !tvinfo.getHomepage().equals("")) {
									homepage.post(new Runnable() {
										@Override
										public void run()
										{
											homepage.setText(tvinfo.getHomepage());
										}
									});
								}
							}
						}).start();

						new Thread(new Runnable() {
							@Override
							public void run()
							{
								if (tvinfo.getOrigin_country() != null && tvinfo.getOrigin_country().length != 0) {
									String name = "";
									for (String countryName : tvinfo.getOrigin_country()) {
										// Each country is put in front of the text built so far,
										// so the list ends up reversed with a newline after each
										// entry. For example, US then GB gives "GB\nUS\n".
										name = countryName + "\n" + name;
									}
									final String countryName = name;
									country.post(new Runnable() {
										@Override
										public void run()
										{
											country.setText(countryName);
										}
									});
								}
							}
						}).start();

						new Thread(new Runnable() {
							@Override
							public void run()
							{
								if (tvinfo.getLast_air_date() != null) {
									lastAirDate.post(new Runnable() {
										@Override
										public void run()
										{
											lastAirDate.setText(tvinfo.getLast_air_date());
										}
									});
								}
							}
						}).start();

						new Thread(new Runnable() {

							@Override
							public void run()
							{
								if (tvinfo.getStatus() != null) {
									status.post(new Runnable() {
										@Override
										public void run()
										{
											status.setText(tvinfo.getStatus());
										}
									});
								}
							}
						}).start();

						new Thread(new Runnable() {

							@Override
							public void run()
							{
								// Only a non-zero episode count is written. It is read again from
								// tvinfo when the runnable runs.
								if (String.valueOf(tvinfo.getNumber_of_episodes()) != null
										&& tvinfo.getNumber_of_episodes() != 0) {
									episodes.post(new Runnable() {
										@Override
										public void run()
										{
											episodes.setText(String.valueOf(tvinfo.getNumber_of_episodes()));
										}
									});
								}
							}
						}).start();
					}

				}
			}).start();
		}
	}

	/**
	 * Cast page. It shows the shared castList in a grid and loads it through LoadData. An error
	 * panel appears when there is no cast or no connection.
	 */
	public static class CastFragment extends Fragment {

		public CastAdapter castAdapter = null;

		GridView mGridView;

		ProgressBar progressbar = null;

		LinearLayout errorLayout = null;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			if (castView != null) {
				ViewGroup parent = (ViewGroup) castView.getParent();
				parent.removeView(castView);
				return castView;
			}

			castView = inflater.inflate(R.layout.castgridlayout, container, false);
			progressbar = (ProgressBar) castView.findViewById(R.id.progressBar1);
			errorLayout = (LinearLayout) castView.findViewById(R.id.error_person);
			progressbar.getIndeterminateDrawable().setColorFilter(0xFFFF8800, PorterDuff.Mode.MULTIPLY);
			// The adapter is bound to the static castList, so the rows LoadData puts there appear
			// in this grid.
			castAdapter = new CastAdapter(mCtx, R.layout.castadapter, castList, metric, Constants.TV);

			mGridView = (GridView) castView.findViewById(R.id.gridView1);
			mGridView.setAdapter(castAdapter);

			return castView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			// The progress bar is visible only before a load has finished, so this starts the load
			// once for a freshly inflated view.
			if (progressbar.getVisibility() == View.VISIBLE) {
				loadCast(errorLayout);
			}
		}

		private void loadCast(final LinearLayout errorLayout)
		{
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					if (NetworkCheck.checkNetworkStatus(mCtx, true) > -1) {
						// The returned size sets what is shown: 0 means no cast, and the panel
						// gets no retry; -1 means no internet, and tapping retries; any other
						// value shows the grid.
						final long size = loadData.loadCastInformation(tvdata.getId(), castAdapter, progressbar, Constants.TV,
								castList);
						mCtx.runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								if (size == 0) {
									((TextView) castView.findViewById(R.id.error_message))
											.setText(getString(R.string.no_cast));
									mGridView.setVisibility(View.GONE);
									progressbar.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
									// With no cast there is nothing to retry, so any earlier retry
									// listener is removed.
									errorLayout.setOnClickListener(null);
								} else if (size == -1) {
									((TextView) castView.findViewById(R.id.error_message))
											.setText(getString(R.string.no_internet));
									mGridView.setVisibility(View.GONE);
									progressbar.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
									setListener(errorLayout);
								} else {
									if (mGridView.getVisibility() == View.GONE) {
										mGridView.setVisibility(View.VISIBLE);
										errorLayout.setVisibility(View.GONE);
									}
								}
							}
						});
					} else {
						mCtx.runOnUiThread(new Runnable() {
							@Override
							public void run()
							{
								mGridView.setVisibility(View.GONE);
								progressbar.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
								setListener(errorLayout);
							}
						});
					}
				}
			}).start();
		}

		/**
		 * Makes a tap on the error panel run loadCast again with the same panel.
		 */
		private void setListener(final LinearLayout errorLayout)
		{
			errorLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					loadCast(errorLayout);
				}
			});
		}

	}

	/**
	 * Seasons page. Its rows are built from tvinfo's season list, not from a separate request.
	 */
	public static class SeasonsFragment extends ListFragment {

		ProgressBar progressBar = null;

		/**
		 * Owned by this fragment and bound to seasonadapter. Rows are added only on the UI thread.
		 */
		List<Results> seasonData = new ArrayList<Results>();

		private MovieAdapter seasonadapter = null;

		LinearLayout errorLayout = null;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			if (seasonsView != null) {
				ViewGroup parent = (ViewGroup) seasonsView.getParent();
				parent.removeView(seasonsView);
				return seasonsView;
			}

			// Busy-waits off the UI thread until the TV details have been loaded by the activity
			// thread, then lists the seasons on the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					while (!loaded) {
					}
					// The posted runnable runs on the UI thread, which is still busy in this
					// onCreateView. So it cannot run before seasonadapter is assigned below.
					mCtx.runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							// A failed fetch leaves the list empty and the seasons page shows no
							// error.
							if (tvinfo != null) {
								for (Seasons element : tvinfo.getSeasons()) {
									// Each row is labelled with the seasons string and the season
									// number, for example that string followed by " 2" for season
									// 2. The series id and name are stored with it.
									String name = mCtx.getString(R.string.seasons) + " " + element.getSeason_number();

									Results newResult = new Results(false, element.getPoster_path(), element.getSeason_number(),
											String.valueOf(tvinfo.getId()), null, element.getPoster_path(), 0.0, tvinfo.getName(), 0,
											0, null, name, element.getAir_date());

									newResult.setType(Constants.TV);
									seasonData.add(newResult);
								}
								seasonadapter.notifyDataSetChanged();
							}
						}
					});
				}
			}).start();

			seasonsView = inflater.inflate(R.layout.fragment_list, container, false);
			errorLayout = (LinearLayout) seasonsView.findViewById(R.id.error_movieList);
			progressBar = (ProgressBar) seasonsView.findViewById(R.id.progressBar1);
			progressBar.getIndeterminateDrawable().setColorFilter(0xFFFF8800, PorterDuff.Mode.MULTIPLY);
			seasonadapter = new MovieAdapter(mCtx, R.layout.movie_listview, seasonData, metric, progressBar, Constants.TV);
			setListAdapter(seasonadapter);
			return seasonsView;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			// Season rows come from tvinfo, which needs no request of its own, so no progress
			// indicator is needed.
			progressBar.setVisibility(View.GONE);
		}

	}

	/**
	 * Similar-series page. It fills the static similarList through LoadData and shows an error
	 * panel when the load returns an error count.
	 */
	public static class SimilarTVFragment extends ListFragment {

		ProgressBar progressBar = null;

		LinearLayout errorLayout = null;

		/**
		 * Shared retry handler that showError puts on the error panel. Each tap starts a new
		 * loadSimilar.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				loadSimilar(progressBar, errorLayout);
			}
		};

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			if (similarTVview != null) {
				ViewGroup parent = (ViewGroup) similarTVview.getParent();
				parent.removeView(similarTVview);
				return similarTVview;
			}

			similarTVview = inflater.inflate(R.layout.fragment_list, container, false);
			errorLayout = (LinearLayout) similarTVview.findViewById(R.id.error_movieList);
			progressBar = (ProgressBar) similarTVview.findViewById(R.id.progressBar1);
			progressBar.getIndeterminateDrawable().setColorFilter(0xFFFF8800, PorterDuff.Mode.MULTIPLY);
			similartv = new MovieAdapter(mCtx, R.layout.movie_listview, similarList, metric, progressBar, Constants.SIMILAR_TV);
			// Set only when a new view is inflated, so onActivityCreated loads for that view.
			loadSimilarTV = true;
			setListAdapter(similartv);
			return similarTVview;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState)
		{
			super.onActivityCreated(savedInstanceState);
			if (loadSimilarTV) {
				loadSimilar(progressBar, errorLayout);
			}
		}

		private void loadSimilar(final ProgressBar progressBar, final LinearLayout errorLayout)
		{
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					if (NetworkCheck.checkNetworkStatus(mCtx, true) > -1) {
						// Asks for page 1 of similar series for this series' id. The returned
						// count is passed to showError, and -1 stands in for a missing connection.
						int pageCount = loadData.movie(Constants.SIMILAR_TV, progressBar, tvdata.getId(), 1, 0, null);
						showError(pageCount);
					} else {
						showError(-1);
					}
				}
			}).start();
		}

		private void showError(final int count)
		{
			// -1, -2 and 0 are errors, each with its own message. Any other count shows the list
			// again and hides the panel. Tapping the error layout retries the load.
			if (count == -1 || count == -2 || count == 0) {
				mCtx.runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						TextView errorText = (TextView) similarTVview.findViewById(R.id.error_message);
						if (count == -1) {
							errorText.setText(getString(R.string.no_internet));
						} else if (count == -2) {
							errorText.setText(getString(R.string.no_character));
						} else if (count == 0) {
							errorText.setText(getString(R.string.no_similar_series));
						}
						progressBar.setVisibility(View.GONE);
						getListView().setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						errorLayout.setOnClickListener(clickListener);

					}
				});

			} else {
				mCtx.runOnUiThread(new Runnable() {
					@Override
					public void run() { if (getListView().getVisibility() == View.GONE) {getListView().setVisibility(View.VISIBLE); errorLayout.setVisibility(View.GONE);}}
				});
			}
		}
	}

}
