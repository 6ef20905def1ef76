/*
 * Displays one movie across four swipeable pages whose root views are cached in static fields, so
 * a recreated fragment reattaches the same view instead of inflating it and loading its data
 * again. onCreate fills the shared statics (activity, preferences, display metrics, LoadData and
 * the selected Results), which every fragment reads, and it clears the cached views before the
 * pager builds any page. Each fragment fetches its data off the UI thread through LoadData.
 * Results go back to the UI thread with runOnUiThread or View.post, which change text or switch
 * between content and an error panel. In the details, cast and similar-movies pages, the error
 * panel can also be tapped to rerun the same load.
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
import com.veltaria.adapters.ReviewAdapter;
import com.veltaria.movies.cast.Cast;
import com.veltaria.movies.companies.Companies;
import com.veltaria.movies.genre.Genre;
import com.veltaria.movies.lists.Results;
import com.veltaria.movies.movie.Countries;
import com.veltaria.movies.movie.Movie;
import com.veltaria.reviews.Review;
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
 * Shows one movie, passed in the intent as "EXTRAS", in four swipeable pages: details, cast,
 * similar movies and reviews. State lives in statics so the fragments, which are static classes,
 * can reach it.
 */
public class MovieActivity extends ActionBarActivity {
	/**
	 * Set in onCreate and read by the static fragments for the fragment manager, UI-thread posts
	 * and adapter construction; it points at the most recently created activity.
	 */
	private static MovieActivity mCtx = null;
	private static SharedPreferences pref = null;
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	/**
	 * Cached page roots. A non-null value means the page was already built, so onCreateView only
	 * detaches and returns it and does not inflate or wire up views again.
	 */
	public static View rootView = null, similarMovieView = null, castView = null;
	public static View movieReview = null;
	private static Results movieResult = null;
	private static LoadData loadData = null;
	private static DisplayMetrics metric = null;
	public static  CastAdapter castAdapter = null;
	/**
	 * Each final list is handed to its adapter and, for cast, to LoadData as well, so both work on
	 * the same list object.
	 */
	public static final List<Cast> castList = new ArrayList<Cast>();
	public static MovieAdapter similarmovies = null;
	public static final List<Results> similarList = new ArrayList<Results>();
	public static ReviewAdapter reviewAdapter = null;
	public static final List<Review> reviewList = new ArrayList<Review>();
	/**
	 * Set true by the similar-movies and reviews pages when they build a fresh view; it gates the
	 * load in onActivityCreated and in the review thread.
	 */
	public static boolean loadSimilarMovies = false, loadReviews = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie);
		mCtx = this;
		// These preferences are passed to LoadData below.
		pref = getSharedPreferences(Constants.MOVIEBUFF_PREF, Context.MODE_PRIVATE);
		metric = new DisplayMetrics();
		// Filled once here and later handed to CastAdapter and MovieAdapter.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		getSupportActionBar().hide();
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		// Built after pref and mCtx are assigned because it takes both.
		loadData = new LoadData(pref, mCtx);
		//reset all views before moving to load new content, otherwise old content is carried over
		MovieActivity.rootView = null;
		MovieActivity.similarMovieView = null;
		MovieActivity.castView = null;
		MovieActivity.reviewAdapter = null;
		MovieActivity.movieReview = null;
		reviewList.clear();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Keeps all four pages alive, so swiping never destroys a page and its loaded content.
		mViewPager.setOffscreenPageLimit(mSectionsPagerAdapter.getCount());
		// Every fragment takes the movie id, title and release date from this field; if the extra
		// is absent this is null.
		movieResult =  (Results)getIntent().getSerializableExtra(Constants.EXTRAS);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Builds the four pages by position. getCount must match the cases in getItem and
	 * getPageTitle.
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
				fragment = new MovieDatafragment();
				break;
			case 1:
				fragment = new CastFragment();
				break;
			case 2:
				fragment = new SimilarMovieFragment();
				break;
			case 3:
				fragment = new MovieReviewFragment();
				break;
			}
			return fragment;
		}
		@Override
		public int getCount() {
			return 4;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are upper-cased in the default locale; a position outside 0 to 3 yields null.
			Locale l = Locale.getDefault(); String s = null;
			switch (position) {
			case 0:
				s = getString(R.string.title_section1).toUpperCase(l);
				break;
			case 1:
				s = getString(R.string.title_section2).toUpperCase(l);
				break;
			case 2:
				s = getString(R.string.title_section3).toUpperCase(l);
				break;
			case 3:
				s = getString(R.string.title_reviews).toUpperCase(l);
				break;
			}
			return s;
		}
	}
	/**
	 * Page 0: poster, text details and a trailer player. Its view fields are assigned only on the
	 * branch that inflates a new root view.
	 */
	public static class MovieDatafragment extends Fragment {
		private Movie movieDetails = null;
		ImageView imageView = null;
		TextView genre = null;
		TextView overView = null;
		TextView company = null;
		TextView tagline = null;
		TextView homepage = null;
		TextView country = null;
		TextView budget = null;
		TextView revenue = null;
		TextView ratings = null;
		RelativeLayout movieLayout = null;
		LinearLayout errorLayout = null;
		FrameLayout youtubeFrame = null;
		YouTubePlayerSupportFragment youTubePlayerFragment = null;
		/**
		 * Trailer ids from loadTrailerById, cued into the player once it initializes.
		 */
		List<String> source = new ArrayList<String>();
		
		YouTubePlayer.OnInitializedListener lisetner = new YouTubePlayer.OnInitializedListener(){
			@Override
			public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean restored) {
				// A restored player keeps its own state, so the list is cued only on a fresh
				// initialization.
				if (!restored)
					youTubePlayer.cueVideos(source);
			}
			@Override
			public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {}
		};
		
		@Override
		public void onCreate(Bundle savedInstancestate) {
			super.onCreate(savedInstancestate);
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
			View movieData = null;
			// A View can have only one parent, so the cached root is removed from its old
			// container before it is returned; adding it again while still attached would throw
			// IllegalStateException.
			if (MovieActivity.rootView != null) {
				ViewGroup parent = (ViewGroup) MovieActivity.rootView.getParent();
				parent.removeView(MovieActivity.rootView);
				movieData = MovieActivity.rootView;
			}
			else {
				MovieActivity.rootView = inflater.inflate(R.layout.fragment_movie_dummy, container, false);
				((TextView) MovieActivity.rootView.findViewById(R.id.title)).setText(movieResult.getOriginal_title());
				((TextView) MovieActivity.rootView.findViewById(R.id.release)).setText(movieResult.getRelease_date());
				imageView = (ImageView) MovieActivity.rootView.findViewById(R.id.poster);
				genre = (TextView) MovieActivity.rootView.findViewById(R.id.genre);
				overView = (TextView) MovieActivity.rootView.findViewById(R.id.overview);
				company = (TextView) MovieActivity.rootView.findViewById(R.id.company);
				tagline = (TextView) MovieActivity.rootView.findViewById(R.id.tagline);
				homepage = (TextView) MovieActivity.rootView.findViewById(R.id.homePage);
				country = (TextView) MovieActivity.rootView.findViewById(R.id.country);
				budget = (TextView) MovieActivity.rootView.findViewById(R.id.budget);
				revenue = (TextView) MovieActivity.rootView.findViewById(R.id.revenue);
				ratings = (TextView) MovieActivity.rootView.findViewById(R.id.rating);
				youtubeFrame = (FrameLayout) MovieActivity.rootView.findViewById(R.id.youtube_fragment);
				youTubePlayerFragment = new YouTubePlayerSupportFragment();
				// The player fragment is placed into the frame through the activity's fragment
				// manager.
				mCtx.getSupportFragmentManager().beginTransaction().replace(youtubeFrame.getId(), youTubePlayerFragment).commit();
				errorLayout = (LinearLayout) MovieActivity.rootView.findViewById(R.id.error_movieactivity);
				movieLayout = (RelativeLayout) MovieActivity.rootView.findViewById(R.id.movie_data);
				// Tapping the error panel reruns the whole detail load.
				errorLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showMovieData(imageView, genre, overView, company, tagline, homepage, country, budget, revenue, ratings, movieLayout, errorLayout);
					}
				});
				movieData = MovieActivity.rootView;
			}
			return movieData;
		}
		
		@Override
		public void onActivityCreated(Bundle bundle) {
			super.onActivityCreated(bundle);
			// The branch treats any value above -1 as a usable connection; otherwise the error
			// panel is shown without a fetch.
			int type = NetworkCheck.checkNetworkStatus(mCtx, true);
			if (type > -1) {
				showMovieData(imageView, genre, overView, company, tagline, homepage, country, budget, revenue, ratings, movieLayout, errorLayout);
			}
			else { movieLayout.setVisibility(View.GONE); errorLayout.setVisibility(View.VISIBLE);}
		}
		
		/**
		 * The views arrive as final parameters so the nested runnables can capture them.
		 */
		private void showMovieData(final ImageView imageView, final TextView genre, final TextView overView, final TextView company, final TextView tagline, final TextView homepage, final TextView country, final TextView budget, final TextView revenue, final TextView ratings, final RelativeLayout movieLayout, final LinearLayout errorLayout) {
			new Thread(new Runnable(){
				@Override
				public void run() {
					// Blocking fetch on a background thread; a null result hides the content and
					// shows the error panel.
					movieDetails = loadData.loadMovieDataById(movieResult.getId());
					if (movieDetails == null) {
						mCtx.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								movieLayout.setVisibility(View.GONE);
								errorLayout.setVisibility(View.VISIBLE);
							}
						});	
					}
					else {
						// Switches back to content only when the error panel had been shown by an
						// earlier attempt.
						if (movieLayout.getVisibility() == View.GONE){
							mCtx.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									movieLayout.setVisibility(View.VISIBLE);
									errorLayout.setVisibility(View.GONE);
								}
							});
						}
						// The trailer lookup runs on its own thread, in parallel with the field
						// threads below.
						initializeYouTube();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// wait up to 30 seconds for the poster to be available on disk
								long time = System.currentTimeMillis() + 30000;
								// Polls every 100 ms: 30000 ms / 100 ms gives about 300 checks
								// before the loop gives up, and the poster is then skipped if the
								// path is still null.
								while(movieResult.getImagePath() == null) {
									try {
										if (System.currentTimeMillis() > time) { break; }
										Thread.sleep(100);
									} 
									catch (InterruptedException e) { e.printStackTrace(); }
								}
								if (movieResult.getImagePath() != null) {
									// decodeFile runs in doInBackground and the bitmap is set in
									// onPostExecute; the ImageView is passed as the task parameter
									// and kept in v between the two.
									new AsyncTask<ImageView, Void, Bitmap>() {
										private ImageView v;
										@Override
										protected Bitmap doInBackground(ImageView... params) {
											v = params[0];
											return BitmapFactory.decodeFile(movieResult.getImagePath());
										}
										@Override
										protected void onPostExecute(Bitmap result) {
											super.onPostExecute(result);
											v.setImageBitmap(result);
										}
									}.execute(imageView);		
								}
							}
						}).start();
						// Each detail field is formatted on its own thread and posted to its view,
						// so the fields fill in independently and in no fixed order.
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (movieDetails.getGenres().length!= 0) {
									// Non-null genres are joined with " | ": Action and Drama give
									// "Action | Drama | ", and the substring below drops the last
									// 3 characters to leave "Action | Drama". If every entry is
									// null, data stays empty and the view is left unchanged.
									String data = ""; for (Genre movieGenre : movieDetails.getGenres()) { if(movieGenre != null) {data += movieGenre.getName() + " | ";} }
									if (!data.equals("")) {
										final String allGenres = data.substring(0, data.length() - 3);
										genre.post(new Runnable() {
											@Override
											public void run() {
												genre.setText(allGenres);
											}
										});
									}
								}
							}
						}).start();
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (movieDetails.getOverview() != null && !movieDetails.getOverview().equals("")) {
									overView.post(new Runnable() {
										@Override
										public void run() {
											overView.setText(movieDetails.getOverview());
										}
									});
								}
							}
						}).start();
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (movieDetails.getProduction_companies().length!= 0) {
									String data = ""; 
									// Each name is prepended, so the order is reversed and a
									// newline trails: companies A then B give "B\nA\n".
									for (Companies productionCompany : movieDetails.getProduction_companies()) { data = productionCompany.getName() + "\n" +data; }
									final String name = data;
									company.post(new Runnable() {
										@Override
										public void run() {
											company.setText(name);
										}
									});
								}
							}
						}).start();
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (movieDetails.getTagline() != null && !movieDetails.getTagline().equals("")) {
									tagline.post(new Runnable() {
										@Override
										public void run() {
											tagline.setText(movieDetails.getTagline());
										}
									});
								}
							}
						}).start();
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (movieDetails.getHomepage() != null && !movieDetails.getHomepage().equals("")) {
									homepage.post(new Runnable() {
										@Override
										public void run() {
											homepage.setText(movieDetails.getHomepage());
										}
									});
								}
							}
						}).start();
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(movieDetails.getProduction_countries().length != 0) {
									String data = "";
									// Same prepending as for companies: countries X then Y give
									// "Y\nX\n".
									for (Countries productionCountry : movieDetails.getProduction_countries()) { data = productionCountry.getName() + "\n" +data; }
									final String countryName = data;
									country.post(new Runnable() {
										@Override
										public void run() {
											country.setText(countryName);
										}
									});
								}
							}
						}).start();									
						new Thread(new Runnable() {
							@Override
							public void run() {
								// A budget of 0 leaves the view unchanged; any other value is
								// shown with "$" appended, so 1000 becomes "1000$".
								if(movieDetails.getBudget() != 0) {
									budget.post(new Runnable() {
										@Override
										public void run() {
											budget.setText(movieDetails.getBudget()+"$");
										}
									});
								}
							}
						}).start();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Same rule as the budget: 0 leaves the view unchanged, and other
								// values get "$" appended.
								if (movieDetails.getRevenue() != 0) {
									revenue.post(new Runnable() {
										@Override
										public void run() {
											revenue.setText(movieDetails.getRevenue()+"$");
										}
									});
								}
							}
						}).start();
						new Thread(new Runnable() {
							@Override
							public void run() {
								// An average of 0 leaves the rating text unchanged.
								if (movieDetails.getVote_average() != 0) {
									revenue.post(new Runnable() {
										@Override
										public void run() {
											ratings.setText(String.valueOf(movieDetails.getVote_average()));
										}
									});
								}
							}
						}).start();
					}
				}
			}).start();
		}
		
		/**
		 * Fetches the trailer list on a background thread, then on the UI thread initializes the
		 * player, whose listener cues the list.
		 */
		private void initializeYouTube() {
			new Thread(new Runnable(){
				@Override
				public void run() {
					source = loadData.loadTrailerById(movieResult.getId());
					mCtx.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							// The player is initialized only when there is at least one trailer to
							// cue.
							if (source.size() > 0){
								youTubePlayerFragment.initialize("YOUR_YOUTUBE_API_KEY", lisetner);
							}
						}
					});
				}
			}).start();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Empties the trailer list when the fragment is destroyed.
			source.clear();
		}
	}
	
	/**
	 * Page 1: a grid of cast members backed by the shared castList.
	 */
	public static class CastFragment extends Fragment {
		ProgressBar progressbar = null;
		GridView mGridView = null;
		LinearLayout errorLayout = null;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View cast = null;
			if (MovieActivity.castView != null) {
				ViewGroup parent = (ViewGroup) MovieActivity.castView.getParent();
				parent.removeView(MovieActivity.castView);
				cast = MovieActivity.castView;
			}
			else {
				MovieActivity.castView = inflater.inflate(R.layout.castgridlayout, container, false);
				progressbar = (ProgressBar) MovieActivity.castView.findViewById(R.id.progressBar1);
				errorLayout = (LinearLayout) MovieActivity.castView.findViewById(R.id.error_person);
				// Tints the spinner's indeterminate drawable with a fixed colour.
				progressbar.getIndeterminateDrawable().setColorFilter(0xFFFF8800, PorterDuff.Mode.MULTIPLY);
				MovieActivity.castAdapter = new CastAdapter(mCtx, R.layout.castadapter, castList, metric, Constants.MOVIE);
				mGridView = (GridView) MovieActivity.castView.findViewById(R.id.gridView1);
				mGridView.setAdapter(MovieActivity.castAdapter);
				cast = MovieActivity.castView;
			}
			return cast;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Unlike the similar-movies page, this load is not gated by a flag, so it runs every
			// time onActivityCreated runs.
			loadCast(errorLayout);
		}
		
		private void loadCast(final LinearLayout errorLayout){
			new Thread(new Runnable(){
				@Override
				public void run() {
					int type = NetworkCheck.checkNetworkStatus(mCtx, true);
					if (type > -1) {
						// The returned size picks the UI state: 0 shows the no-cast message, -1
						// the no-internet message, and any other value reveals the grid if it was
						// hidden.
						final long size = loadData.loadCastInformation(movieResult.getId(), castAdapter, progressbar, Constants.MOVIE, castList);
						mCtx.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if (size == 0) {
									final TextView text = (TextView) castView.findViewById(R.id.error_message);
									text.setText(getString(R.string.no_cast));
									mGridView.setVisibility(View.GONE);
									progressbar.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
									// The listener is cleared because the list is empty rather
									// than failed, so a tap would not bring any cast.
									errorLayout.setOnClickListener(null);
								}
								else if (size == -1) {
									final TextView text = (TextView) castView.findViewById(R.id.error_message);
									text.setText(getString(R.string.no_internet));
									mGridView.setVisibility(View.GONE);
									progressbar.setVisibility(View.GONE);
									errorLayout.setVisibility(View.VISIBLE);
									// A no-internet result makes the panel tap to retry.
									setListener(errorLayout);
								}
								else { if(mGridView.getVisibility() == View.GONE) {mGridView.setVisibility(View.VISIBLE); errorLayout.setVisibility(View.GONE);}}
							}
						});
					}
					else {
						mCtx.runOnUiThread(new Runnable() {
							@Override
							public void run() {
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
		 * Makes a tap on the error panel call loadCast again with the same panel.
		 */
		private void setListener(final LinearLayout errorLayout) {
			errorLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					loadCast(errorLayout);
				}
			});
		}
	}
	
	/**
	 * Page 2: a list of similar movies, built through MovieAdapter and LoadData.movie.
	 */
	public static class SimilarMovieFragment extends ListFragment {
		ProgressBar progressBar = null;
		LinearLayout errorLayout = null;
	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View movie = null;
			if (MovieActivity.similarMovieView != null) {
				ViewGroup parent = (ViewGroup) MovieActivity.similarMovieView.getParent();
				parent.removeView(MovieActivity.similarMovieView);
				movie = MovieActivity.similarMovieView;
			}
			else {
				MovieActivity.similarMovieView = inflater.inflate(R.layout.fragment_list, container, false);
				errorLayout = (LinearLayout) MovieActivity.similarMovieView.findViewById(R.id.error_movieList);
				progressBar = (ProgressBar) MovieActivity.similarMovieView.findViewById(R.id.progressBar1);
				progressBar.getIndeterminateDrawable().setColorFilter(0xFFFF8800, PorterDuff.Mode.MULTIPLY);
				// The adapter gets the progress bar and the shared similarList.
				MovieActivity.similarmovies = new MovieAdapter(mCtx, R.layout.movie_listview, similarList, metric, progressBar, Constants.SIMILAR_MOVIE);
				// The flag is set only on the branch that builds a new view, which is where
				// onActivityCreated checks it.
				loadSimilarMovies = true;
				setListAdapter(MovieActivity.similarmovies);
				movie =  MovieActivity.similarMovieView;
			}
			return movie;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			if (loadSimilarMovies) loadSimilar(progressBar, errorLayout);
		}
		
		private void loadSimilar(final ProgressBar progressBar, final LinearLayout errorLayout) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					int type = NetworkCheck.checkNetworkStatus(mCtx, true);
					if (type > -1) {
						// The count returned by LoadData.movie goes straight to showError, which
						// decides between the list and the error panel.
						int count = loadData.movie(Constants.SIMILAR_MOVIE, progressBar, movieResult.getId(), 1, 0, null);
						showError(count);
					}
					else {showError(-1);}
				}
			}).start();
		}
		
		private void showError(final int count) {
			// -1 no internet, -2 and 0 each have their own message. Any other count shows the
			// list again and hides the panel. Every error state makes the panel tap to retry.
			if (count == -1 || count == -2 || count == 0) {
				mCtx.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						final TextView errorText = (TextView) similarMovieView.findViewById(R.id.error_message);
						if (count == -1) errorText.setText(getString(R.string.no_internet));
						else if (count == -2) errorText.setText(getString(R.string.no_character));
						else if (count == 0) errorText.setText(getString(R.string.no_similar_movie));
						progressBar.setVisibility(View.GONE);
						getListView().setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
						// Every error state gets the same retry listener, including the
						// empty-result case.
						errorLayout.setOnClickListener(clickListener);
					}
				});
			}
			else {
				mCtx.runOnUiThread(new Runnable(){
					@Override
					public void run() { if(getListView().getVisibility() == View.GONE) {getListView().setVisibility(View.VISIBLE); errorLayout.setVisibility(View.GONE);}}
				});
			}
		}
		
		/**
		 * Retry reuses this fragment's progressBar and errorLayout fields.
		 */
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadSimilar(progressBar, errorLayout);
			}
		};
	}
	
	/**
	 * Page 3: reviews, loaded once in onCreateView on the branch that inflates a new view, with no
	 * error panel or retry.
	 */
	public static class MovieReviewFragment extends ListFragment {
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
			View review = null;
			if (MovieActivity.movieReview != null) {
				ViewGroup parent = (ViewGroup) MovieActivity.movieReview.getParent();
				parent.removeView(MovieActivity.movieReview);
				review = MovieActivity.movieReview;
			}
			else {
				MovieActivity.movieReview = inflater.inflate(R.layout.fragment_list, container, false);
				final ProgressBar progressBar = (ProgressBar) MovieActivity.movieReview.findViewById(R.id.progressBar1);
				progressBar.getIndeterminateDrawable().setColorFilter(0xFFFF8800, PorterDuff.Mode.MULTIPLY);
				// The adapter wraps reviewList, which onCreate clears, and takes the spinner.
				MovieActivity.reviewAdapter = new ReviewAdapter(mCtx, R.layout.review, reviewList, progressBar);
				loadReviews = true;
				setListAdapter(MovieActivity.reviewAdapter);
				new Thread(new Runnable(){
					@Override
					public void run() {
						// The flag was set just above, so the load runs whenever a new view is
						// built; the adapter and progress bar are passed to LoadData.
						if(loadReviews)loadData.loadRevieByMovieID(movieResult.getId(), MovieActivity.reviewAdapter, progressBar);
					}
				}).start();
				review = MovieActivity.movieReview;
			}
			return review;
		}
	}
}
