package com.veltaria.moviebuff;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaria.adapters.GenreAdapter;
import com.veltaria.adapters.MovieAdapter;
import com.veltaria.movies.genre.Genre;
import com.veltaria.movies.lists.Results;
import com.veltaria.utils.Constants;
import com.veltaria.utils.DeveloperKey;
import com.veltaria.utils.LoadData;
import com.veltaria.utils.NetworkCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The start screen: one swipeable page per movie and TV list, the genres and the search. The
 * lists, their adapters, load flags and page counters are statics that LoadData fills, notifies and
 * steps back, so the pages are static nested fragments like those of the other screens.
 */
public class MainActivity extends ActionBarActivity {

	public static SharedPreferences pref = null;
	/**
	 * Read from IMAGE_DOWNLOAD, true until the user turns image downloads off.
	 */
	public static boolean downloadOnMobile = true;

	public static final List<Results> newReleaseList = new ArrayList<Results>(), upcomingList = new ArrayList<Results>(),
			popularList = new ArrayList<Results>(), topRatedList = new ArrayList<Results>(),
			genresResult = new ArrayList<Results>(), indiaResult = new ArrayList<Results>(),
			searchResult = new ArrayList<Results>(), tvtodayResult = new ArrayList<Results>(),
			tvsevenResult = new ArrayList<Results>(), tvpopularResult = new ArrayList<Results>(),
			tvtopratedResult = new ArrayList<Results>();

	public static MovieAdapter newReleaseAdapter, upcomingAdapter, popularAdapter, topRatedAdapter, genreMovieAdapter,
			indiaAdapter, searchAdapter, tvtodayAdapter, tvsevenAdapter, tvpopularAdapter, tvtopratedAdapter;

	/**
	 * True while a list's first page is still to load; LoadData clears a flag once its page has
	 * loaded and sets it again when the first page fails.
	 */
	public static boolean loadNewRelease, loadUpcoming, loadPopular, loadTopRated, loadGenreMovie, loadIndia,
			loadSearchMovie, loadSearchTV, loadtvtoday, loadtvseven, loadtvpopular, loadtvtoprated;

	/**
	 * The last page asked for in each list; LoadData steps a counter back when its page fails.
	 */
	public static int newReleasePageCount, upcomingPageCount, popularPageCount, topRatedPageCount, genrePageCount,
			indiaPageCount, tvtodayCount, tvsevenCount, tvpopularCount, tvtopratedCount;

	/**
	 * The pages in pager order, by list type (GENRE is the genres page, SEARCH_MOVIE the search
	 * page), and their titles.
	 */
	private static final int[] PAGE_TYPES = {Constants.NEWRELEASE, Constants.UPCOMING, Constants.POPULAR,
			Constants.TOPRATED, Constants.GENRE, Constants.INDIA, Constants.TV_TODAY, Constants.TV_SEVEN,
			Constants.TV_POPULAR, Constants.TV_TOPRATED, Constants.SEARCH_MOVIE};
	private static final int[] PAGE_TITLES = {R.string.title_now_playing, R.string.title_upcoming,
			R.string.title_popular, R.string.title_top_rated, R.string.title_genres, R.string.title_india,
			R.string.title_tv_today, R.string.title_tv_on_air, R.string.title_tv_popular, R.string.title_tv_top_rated,
			R.string.title_search};

	private static MainActivity mCtx = null;
	private static LoadData loadData = null;
	private static DisplayMetrics metric = null;
	private static GenreFragment genreFragment = null;
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie);
		mCtx = this;
		pref = getSharedPreferences(Constants.MOVIEBUFF_PREF, Context.MODE_PRIVATE);
		if (pref.getBoolean(Constants.FIRST_RUN, true)) {
			pref.edit().putString(Constants.API_TMDB, DeveloperKey.DEVELOPER_KEY)
					.putBoolean(Constants.MOBILE_PRESENT, NetworkCheck.isMobilePresent(this) != null)
					.putBoolean(Constants.FIRST_RUN, false).commit();
		}
		downloadOnMobile = pref.getBoolean(Constants.IMAGE_DOWNLOAD, true);
		// The adapters list these folders, and File.list() of a missing folder is null.
		for (String folder : new String[] {Constants.MOVIEIMAGEPATH, Constants.TVIMAGEPATH,
				Constants.PEOPLEIMAGEPATH, Constants.TVPEOPLEIMAGEPATH}) {
			new File(folder).mkdirs();
		}
		metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		loadData = new LoadData(pref, mCtx);
		// The lists are statics, so a new start clears what an earlier one loaded and loads again.
		for (List<Results> list : Arrays.asList(newReleaseList, upcomingList, popularList, topRatedList, genresResult,
				indiaResult, searchResult, tvtodayResult, tvsevenResult, tvpopularResult, tvtopratedResult)) {
			list.clear();
		}
		loadNewRelease = loadUpcoming = loadPopular = loadTopRated = loadGenreMovie = loadIndia = true;
		loadtvtoday = loadtvseven = loadtvpopular = loadtvtoprated = true;
		loadSearchMovie = loadSearchTV = false;
		newReleasePageCount = upcomingPageCount = popularPageCount = topRatedPageCount = genrePageCount = 1;
		indiaPageCount = tvtodayCount = tvsevenCount = tvpopularCount = tvtopratedCount = 1;
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back from a genre's movies returns to the genres.
	 */
	@Override
	public void onBackPressed() {
		if (genreFragment != null && genreFragment.showingMovies()) {
			genreFragment.showGenres();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * The list of a type; both searches share searchResult.
	 */
	private static List<Results> listOf(int type) {
		switch (type) {
		case Constants.NEWRELEASE: return newReleaseList;
		case Constants.UPCOMING: return upcomingList;
		case Constants.POPULAR: return popularList;
		case Constants.TOPRATED: return topRatedList;
		case Constants.GENRE: return genresResult;
		case Constants.INDIA: return indiaResult;
		case Constants.TV_TODAY: return tvtodayResult;
		case Constants.TV_SEVEN: return tvsevenResult;
		case Constants.TV_POPULAR: return tvpopularResult;
		case Constants.TV_TOPRATED: return tvtopratedResult;
		default: return searchResult;
		}
	}

	private static void setAdapter(int type, MovieAdapter adapter) {
		switch (type) {
		case Constants.NEWRELEASE: newReleaseAdapter = adapter; break;
		case Constants.UPCOMING: upcomingAdapter = adapter; break;
		case Constants.POPULAR: popularAdapter = adapter; break;
		case Constants.TOPRATED: topRatedAdapter = adapter; break;
		case Constants.GENRE: genreMovieAdapter = adapter; break;
		case Constants.INDIA: indiaAdapter = adapter; break;
		case Constants.TV_TODAY: tvtodayAdapter = adapter; break;
		case Constants.TV_SEVEN: tvsevenAdapter = adapter; break;
		case Constants.TV_POPULAR: tvpopularAdapter = adapter; break;
		case Constants.TV_TOPRATED: tvtopratedAdapter = adapter; break;
		default: searchAdapter = adapter;
		}
	}

	private static boolean loadFlag(int type) {
		switch (type) {
		case Constants.NEWRELEASE: return loadNewRelease;
		case Constants.UPCOMING: return loadUpcoming;
		case Constants.POPULAR: return loadPopular;
		case Constants.TOPRATED: return loadTopRated;
		case Constants.GENRE: return loadGenreMovie;
		case Constants.INDIA: return loadIndia;
		case Constants.TV_TODAY: return loadtvtoday;
		case Constants.TV_SEVEN: return loadtvseven;
		case Constants.TV_POPULAR: return loadtvpopular;
		case Constants.TV_TOPRATED: return loadtvtoprated;
		case Constants.SEARCH_MOVIE: return loadSearchMovie;
		default: return loadSearchTV;
		}
	}

	/**
	 * Adds step to the page counter of a type and returns it; a step of 0 reads it.
	 */
	private static int stepPage(int type, int step) {
		switch (type) {
		case Constants.NEWRELEASE: return newReleasePageCount += step;
		case Constants.UPCOMING: return upcomingPageCount += step;
		case Constants.POPULAR: return popularPageCount += step;
		case Constants.TOPRATED: return topRatedPageCount += step;
		case Constants.GENRE: return genrePageCount += step;
		case Constants.INDIA: return indiaPageCount += step;
		case Constants.TV_TODAY: return tvtodayCount += step;
		case Constants.TV_SEVEN: return tvsevenCount += step;
		case Constants.TV_POPULAR: return tvpopularCount += step;
		default: return tvtopratedCount += step;
		}
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			MovieListFragment fragment;
			if (PAGE_TYPES[position] == Constants.GENRE) {
				fragment = new GenreFragment();
			} else if (PAGE_TYPES[position] == Constants.SEARCH_MOVIE) {
				fragment = new SearchFragment();
			} else {
				fragment = new MovieListFragment();
			}
			Bundle args = new Bundle();
			args.putInt("type", PAGE_TYPES[position]);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			return PAGE_TYPES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(PAGE_TITLES[position]).toUpperCase(Locale.getDefault());
		}
	}

	/**
	 * One list page: its first page loads when the page is built, the next one when the list is
	 * scrolled to its end, until the total pages that LoadData returned. The error panel shows
	 * why the first page failed, and a tap on it tries again.
	 */
	public static class MovieListFragment extends ListFragment implements AbsListView.OnScrollListener {
		int type;
		int genre = 0;
		String query = null;
		int totalPages = 0;
		boolean loading = false;
		View rootView = null;
		ProgressBar progressBar = null;
		LinearLayout errorLayout = null;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			type = getArguments().getInt("type");
			rootView = inflater.inflate(layout(), container, false);
			progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
			progressBar.getIndeterminateDrawable().setColorFilter(0xFFFF8800, PorterDuff.Mode.MULTIPLY);
			errorLayout = (LinearLayout) rootView.findViewById(R.id.error_movieList);
			errorLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					errorLayout.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					loadFirstPage();
				}
			});
			setListAdapter(newAdapter());
			return rootView;
		}

		int layout() {
			return R.layout.fragment_list;
		}

		MovieAdapter newAdapter() {
			MovieAdapter adapter = new MovieAdapter(mCtx, R.layout.movie_listview, listOf(type), metric, progressBar, type);
			setAdapter(type, adapter);
			return adapter;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			getListView().setOnScrollListener(this);
			if (loadFlag(type)) {
				loadFirstPage();
			}
		}

		void loadFirstPage() {
			loading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					int count = -1;
					if (NetworkCheck.checkNetworkStatus(mCtx, true) > -1) {
						count = loadData.movie(type, progressBar, 0, 1, genre, query);
					}
					showError(count);
				}
			}).start();
		}

		/**
		 * -1 means no network, -2 an unreadable list and 0 an empty one; any other count is the
		 * number of pages, and the list stays.
		 */
		private void showError(final int count) {
			mCtx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loading = false;
					if (count == -1 || count == -2 || count == 0) {
						TextView errorText = (TextView) rootView.findViewById(R.id.error_message);
						if (count == -1) errorText.setText(R.string.no_internet);
						else if (count == -2) errorText.setText(R.string.no_character);
						else errorText.setText(R.string.no_result);
						progressBar.setVisibility(View.GONE);
						getListView().setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
					} else {
						totalPages = count;
						getListView().setVisibility(View.VISIBLE);
					}
				}
			});
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading
					&& stepPage(type, 0) < totalPages) {
				loading = true;
				final int page = stepPage(type, 1);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// A failed page is stepped back by LoadData, so scrolling asks for it again.
						loadData.movie(type, progressBar, 0, page, genre, query);
						mCtx.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loading = false;
							}
						});
					}
				}).start();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * The genres page: the movie genres, each with its drawable; tapping one lists its movies
	 * (type 5), and back returns to the genres.
	 */
	public static class GenreFragment extends MovieListFragment {
		private static final List<Genre> GENRES = Arrays.asList(new Genre(28, "Action", R.drawable.genre_action),
				new Genre(12, "Adventure", R.drawable.genre_adventure),
				new Genre(16, "Animation", R.drawable.genre_animation),
				new Genre(35, "Comedy", R.drawable.genre_comedy), new Genre(80, "Crime", R.drawable.genre_crime),
				new Genre(99, "Documentary", R.drawable.genre_documentary),
				new Genre(18, "Drama", R.drawable.genre_drama), new Genre(10751, "Family", R.drawable.genre_family),
				new Genre(14, "Fantasy", R.drawable.genre_fantasy),
				new Genre(36, "History", R.drawable.genre_history),
				new Genre(27, "Horror", R.drawable.genre_horror), new Genre(10402, "Music", R.drawable.genre_music),
				new Genre(9648, "Mystery", R.drawable.genre_mystery),
				new Genre(10749, "Romance", R.drawable.genre_romance),
				new Genre(878, "Science Fiction", R.drawable.genre_science_fiction),
				new Genre(10770, "TV Movie", R.drawable.genre_tv_movie),
				new Genre(53, "Thriller", R.drawable.genre_thriller), new Genre(10752, "War", R.drawable.genre_war),
				new Genre(37, "Western", R.drawable.genre_western));
		private GenreAdapter genreAdapter = null;

		@Override
		MovieAdapter newAdapter() {
			genreFragment = this;
			genreAdapter = new GenreAdapter(mCtx, R.layout.castadapter, GENRES, metric);
			progressBar.setVisibility(View.GONE);
			return null;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			if (genre == 0) {
				showGenres();
			}
		}

		@Override
		void loadFirstPage() {
			if (genre != 0) {
				super.loadFirstPage();
			}
		}

		boolean showingMovies() {
			return genre != 0;
		}

		void showGenres() {
			genre = 0;
			totalPages = 0;
			progressBar.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			getListView().setVisibility(View.VISIBLE);
			setListAdapter(genreAdapter);
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			if (genre == 0) {
				genre = GENRES.get(position).getId();
				genresResult.clear();
				genrePageCount = 1;
				loadGenreMovie = true;
				progressBar.setVisibility(View.VISIBLE);
				setListAdapter(super.newAdapter());
				loadFirstPage();
			}
		}
	}

	/**
	 * The search page: a query, movies (type 7) or TV (type 17), and the first page of results.
	 * A new search replaces the old results; an empty query is refused.
	 */
	public static class SearchFragment extends MovieListFragment {

		@Override
		int layout() {
			return R.layout.fragment_search;
		}

		@Override
		MovieAdapter newAdapter() {
			progressBar.setVisibility(View.GONE);
			rootView.findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					search();
				}
			});
			return super.newAdapter();
		}

		private void search() {
			String text = ((EditText) rootView.findViewById(R.id.search_query)).getText().toString().trim();
			if (text.equals("")) {
				Toast.makeText(mCtx, R.string.empty_query, Toast.LENGTH_SHORT).show();
				return;
			}
			query = text;
			type = ((RadioButton) rootView.findViewById(R.id.search_tv)).isChecked() ? Constants.SEARCH_TV
					: Constants.SEARCH_MOVIE;
			loadSearchMovie = type == Constants.SEARCH_MOVIE;
			loadSearchTV = type == Constants.SEARCH_TV;
			searchResult.clear();
			errorLayout.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			setListAdapter(super.newAdapter());
			loadFirstPage();
		}

		/**
		 * Search results have no page counters, so only their first page is shown.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	}
}
