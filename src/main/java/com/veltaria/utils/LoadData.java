/*
 * Fetches JSON from a web API on a background thread, parses it with Gson into model objects and
 * feeds the results into static lists and adapters owned by the app's activities. Each request
 * builds a URL from a format constant, an id and the stored API key, waits in
 * NetworkCheck.ratelimiter, then reads the whole response with IOUtils before parsing. List rows
 * are appended through addRow on the UI thread, and each adapter notification is posted after
 * those rows, so the UI thread sees the rows before notifyDataSetChanged runs. Results come back
 * as page counts, list sizes or parsed objects, with negative codes or null on failure. Every
 * public method blocks on network I/O, so callers run them off the UI thread.
 */
package com.veltaria.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;

import com.veltaria.adapters.CastAdapter;
import com.veltaria.adapters.ReviewAdapter;
import com.veltaria.adapters.SeasonsAdapter;
import com.veltaria.moviebuff.MainActivity;
import com.veltaria.moviebuff.MovieActivity;
import com.veltaria.moviebuff.PersonActivity;
import com.veltaria.moviebuff.TVActivity;
import com.veltaria.movies.cast.Cast;
import com.veltaria.movies.cast.Credits;
import com.veltaria.movies.cast.People;
import com.veltaria.movies.cast.PersonKnownFor;
import com.veltaria.movies.lists.NewRelease;
import com.veltaria.movies.lists.Results;
import com.veltaria.movies.movie.Movie;
import com.veltaria.movies.trailers.TVTrailerdetails;
import com.veltaria.movies.trailers.Trailers;
import com.veltaria.movies.trailers.TrailersTV;
import com.veltaria.movies.trailers.Youtube;
import com.veltaria.reviews.MovieReviews;
import com.veltaria.reviews.Review;
import com.veltaria.tv.seasons.Episodes;
import com.veltaria.tv.seasons.SeasonsInfo;
import com.veltaria.tv.tvinfo.Tvinfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * One instance is tied to one activity and one API key; its loaders write into lists, adapters and
 * flags that the calling activities expose as static fields or pass in.
 */
public class LoadData {
    /**
     * Read once in the constructor, so a key changed in preferences later is not seen by this
     * instance; it is null when the preference is absent.
     */
    private final String apiKey;
    /**
     * Used to post list appends, adapter notifications and progress bar changes to the UI thread,
     * and passed to NetworkCheck when a list load fails.
     */
    private final Activity mCtx;

    public LoadData(SharedPreferences pref, Activity context) {
        apiKey = pref.getString(Constants.API_TMDB, null);
        mCtx = context;
    }

    /**
     * Form-encodes the search text as UTF-8, so "star wars" becomes "star+wars" and reserved
     * characters become percent escapes; a null query stays null.
     */
    private static String encodeQuery(String query) throws UnsupportedEncodingException {
        return query == null ? null : URLEncoder.encode(query, "UTF-8");
    }

    /**
     * Loads one page of a movie or TV list chosen by type and appends it to that type's static
     * list. It returns total_pages for a paged result, 1 for a non-empty credit list, 0 when
     * nothing came back, -1 on an I/O failure or a null parse and -2 for a malformed URL; a
     * JsonSyntaxException from Gson is not caught here and reaches the caller.
     */
    public int movie(final int type, final ProgressBar progressBar, long movieID, int page, final int genre,
                     final String query) {
        String url = null;
        // Stays -1 when Gson returns null, which it does for an empty response body.
        int returnCode = -1;

        try {
            Gson gson = new Gson();

            // Each case ends its URL with "&page=" so the page number can be appended in one place
            // below. In the known-for cases movieID carries the person's id; in the similar cases
            // it carries the title whose neighbours are wanted.
            switch (type) {
                case Constants.NEWRELEASE: // now playing
                    url = Constants.NEWRELEASE_PATH + apiKey + "&page=";
                    break;
                case Constants.UPCOMING: // upcoming
                    url = Constants.UPCOMING_PATH + apiKey + "&page=";
                    break;
                case Constants.POPULAR: // popular
                    url = Constants.POPULAR_PATH + apiKey + "&page=";
                    break;
                case Constants.TOPRATED: // top rated
                    url = Constants.TOPRATED_PATH + apiKey + "&page=";
                    break;
                case Constants.GENRE: // movies by genre
                    url = String.format(Locale.US, Constants.GENRE_PATH, genre,
                            apiKey);
                    url = url + "&page=";
                    break;
                case Constants.INDIA: // Indian movies
                    url = String.format(Locale.US, Constants.INDIA_PATH, apiKey);
                    url = url + "&page=";
                    break;
                // The query is encoded before formatting, so its spaces are already "+" when the
                // replace below runs.
                case Constants.SEARCH_MOVIE: // movie search
                    url = String.format(Locale.US, Constants.SEARCH_PATH_MOVIE, apiKey, encodeQuery(query));
                    url = url + "&page=";
                    break;
                case Constants.KNOWNFOR_MOVIES: // movies a person is known for
                    url = String.format(Locale.US, Constants.PEOPLE_MOVIE_CREDIT_PATH, movieID,
                            apiKey);
                    url = url + "&page=";
                    break;
                case Constants.SIMILAR_MOVIE: // similar movies
                    url = String.format(Locale.US, Constants.SIMILAR_PATH, movieID,
                            apiKey);
                    url = url + "&page=";
                    break;
                case Constants.TV_TODAY: // TV airing today
                    url = String.format(Locale.US, Constants.AIRING_TODAY,
                            apiKey);
                    url = url + "&page=";
                    break;
                case Constants.TV_SEVEN: // TV on the air
                    url = String.format(Locale.US, Constants.AIRING_SEVEN,
                            apiKey);
                    url = url + "&page=";
                    break;
                case Constants.TV_POPULAR: // popular TV
                    url = String.format(Locale.US, Constants.POPULAR_TV,
                            apiKey);
                    url = url + "&page=";
                    break;
                case Constants.TV_TOPRATED: // top rated TV
                    url = String.format(Locale.US, Constants.TOPRATED_TV,
                            apiKey);
                    url = url + "&page=";
                    break;
                case Constants.SIMILAR_TV: // similar TV
                    url = String.format(Locale.US, Constants.TV_SIMILAR, movieID,
                            apiKey);
                    url = url + "&page=";
                    break;
                case Constants.KNOWNFOR_TV: // TV a person is known for
                    url = String.format(Locale.US, Constants.PEOPLE_TV_CREDIT_PATH, movieID,
                            apiKey);
                    url = url + "&page=";
                    break;
                case Constants.SEARCH_TV: // TV search
                    url = String.format(Locale.US, Constants.SEARCH_PATH_TV, apiKey, encodeQuery(query));
                    url = url + "&page=";
                    break;
                default:
                    //Unrecognized type
            }

            // Escapes spaces that come from the path constants or the key; an encoded query has
            // none left.
            url = url.replace(" ", "%20");
            // For page 3 the URL ends in "&page=3".
            final URL urlF = new URL(url + page);

            //Network check and sleeps if necessary
            NetworkCheck.ratelimiter();

            // Every list type, the credit lists included, parses into NewRelease: paged endpoints
            // fill its results and totals, while the credit endpoints fill its cast array.
            NewRelease newRelease = gson.fromJson(IOUtils.toString(urlF), NewRelease.class);
            if (newRelease != null) {
                // The rows are added to the static lists on the UI thread, where the adapters read
                // them, and ahead of the adapters' notification, which is posted after them.
                updateList(type, newRelease);
                notifyChanges(type, progressBar);
                // Example: total_pages 12 with total_results 230 returns 12; a credit response
                // with five cast entries and no totals returns 1; no totals and no cast returns 0.
                if (newRelease.getTotal_pages() != 0 && newRelease.getTotal_results() != 0) {
                    returnCode = newRelease.getTotal_pages();
                } else if (newRelease.getCast() != null && newRelease.getCast().length > 0) {
                    returnCode = 1;
                } else
                    returnCode = 0;
            }
        } catch (MalformedURLException e) {
            // A separate code from the -1 of an I/O failure, so callers can tell a bad request
            // from a network problem.
            returnCode = -2;
            e.printStackTrace();
        } catch (IOException e) {
            // When the first page fails, the activity's load flag for this type is set to true;
            // notifyChanges sets the same flags to false after a successful load. The two search
            // types have no case here.
            if (page == 1) {
                switch (type) {
                    case Constants.NEWRELEASE:
                        MainActivity.loadNewRelease = true;
                        break;
                    case Constants.POPULAR:
                        MainActivity.loadPopular = true;
                        break;
                    case Constants.UPCOMING:
                        MainActivity.loadUpcoming = true;
                        break;
                    case Constants.TOPRATED:
                        MainActivity.loadTopRated = true;
                        break;
                    case Constants.GENRE:
                        MainActivity.loadGenreMovie = true;
                        break;
                    case Constants.INDIA:
                        MainActivity.loadIndia = true;
                        break;
                    case Constants.KNOWNFOR_MOVIES:
                        PersonActivity.loadKnowForMovie = true;
                        break;
                    case Constants.TV_TODAY:
                        MainActivity.loadtvtoday = true;
                        break;
                    case Constants.TV_SEVEN:
                        MainActivity.loadtvseven = true;
                        break;
                    case Constants.TV_POPULAR:
                        MainActivity.loadtvpopular = true;
                        break;
                    case Constants.TV_TOPRATED:
                        MainActivity.loadtvtoprated = true;
                        break;
                    case Constants.SIMILAR_TV:
                        TVActivity.loadSimilarTV = true;
                        break;
                    case Constants.KNOWNFOR_TV:
                        PersonActivity.loadKnowForTV = true;
                        break;
                    case Constants.SIMILAR_MOVIE:
                        MovieActivity.loadSimilarMovies = true;
                        break;
                    default:
                }
            } else {
                // When a later page fails, the activity's page counter for this type is
                // decremented. Only the main-screen lists have counters; the similar, known-for
                // and search types are left unchanged.
                switch (type) {
                    case Constants.NEWRELEASE:
                        MainActivity.newReleasePageCount--;
                        break;
                    case Constants.POPULAR:
                        MainActivity.popularPageCount--;
                        break;
                    case Constants.UPCOMING:
                        MainActivity.upcomingPageCount--;
                        break;
                    case Constants.TOPRATED:
                        MainActivity.topRatedPageCount--;
                        break;
                    case Constants.GENRE:
                        MainActivity.genrePageCount--;
                        break;
                    case Constants.INDIA:
                        MainActivity.indiaPageCount--;
                        break;
                    case Constants.TV_TODAY:
                        MainActivity.tvtodayCount--;
                        break;
                    case Constants.TV_SEVEN:
                        MainActivity.tvsevenCount--;
                        break;
                    case Constants.TV_POPULAR:
                        MainActivity.tvpopularCount--;
                        break;
                    case Constants.TV_TOPRATED:
                        MainActivity.tvtopratedCount--;
                        break;
                }
            }
            // Hands the failure to NetworkCheck together with this activity.
            NetworkCheck.checkNetworkStatus(mCtx, true);

            e.printStackTrace();
            // Posted because this method runs off the UI thread; on success the bar is hidden in
            // notifyChanges instead.
            if (progressBar != null) {
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
        return returnCode;
    }

    /**
     * The two known-for types fetch each credit's full details, one rate-limited request at a
     * time, before building a row, so a person with N credits costs N further requests before the
     * notification is posted. All other types append the parsed rows directly to the list chosen
     * by type.
     */
    private void updateList(final int type, final NewRelease newRelease) {
        if (type == Constants.KNOWNFOR_MOVIES) {
            for (PersonKnownFor credit : newRelease.getCast()) {
                // Returns null on any failure, and that credit is then skipped.
                Movie movie = loadMovieDataById(credit.getId());
                // A credit whose details could not be loaded is left out.
                if (movie == null)
                    continue;
                // Movie keeps popularity as text, so it is parsed to a double here; a value that
                // is not a number throws NumberFormatException, which movie() does not catch. The
                // last three fields are null for movies.
                Results personKnowFor = new Results(credit.isAdult(), credit.getPoster_path(), credit
                        .getId(), credit.getOriginal_title(), credit.getRelease_date(), credit
                        .getPoster_path(), Double.parseDouble(movie.getPopularity()), credit.getTitle(),
                        movie.getVote_average(), movie.getVote_count(), null, null, null );
                addRow(PersonActivity.knownForMovieList, personKnowFor);
                personKnowFor.setType(Constants.MOVIE);
            }
        } else if (type == Constants.KNOWNFOR_TV) {
            for (PersonKnownFor credit : newRelease.getCast()) {
                Tvinfo tvinfo = loadTVDataById(credit.getId());
                if (tvinfo == null)
                    continue;
                // TV rows also carry the backdrop, original name and first air date from the
                // details call, which movie rows leave null.
                Results personKnowFor = new Results(credit.isAdult(), credit.getPoster_path(), credit
                        .getId(), credit.getOriginal_title(), credit.getRelease_date(), credit
                        .getPoster_path(), tvinfo.getPopularity(), credit.getTitle(),
                        tvinfo.getVote_average(), tvinfo.getVote_count(), tvinfo.getBackdrop_path(), tvinfo.getOriginal_name(), tvinfo.getFirst_air_date() );
                addRow(PersonActivity.knownForTVList, personKnowFor);
                personKnowFor.setType(Constants.TV);
            }
        } else {
            for (Results results : newRelease.getResults()) {
                // Depends on the numeric order of the Constants type codes: types from MOVIE to
                // SIMILAR_MOVIE inclusive are marked as movies, and types above TV up to SEARCH_TV
                // as TV. A code outside both ranges leaves the row's parsed type unchanged.
                if (type >= Constants.MOVIE && type <= Constants.SIMILAR_MOVIE)
                    results.setType(Constants.MOVIE);
                else if (type > Constants.TV && type <= Constants.SEARCH_TV)
                    results.setType(Constants.TV);
                switch (type) {
                    case Constants.NEWRELEASE:
                        addRow(MainActivity.newReleaseList, results);
                        break;
                    case Constants.POPULAR:
                        addRow(MainActivity.popularList, results);
                        break;
                    case Constants.UPCOMING:
                        addRow(MainActivity.upcomingList, results);
                        break;
                    case Constants.TOPRATED:
                        addRow(MainActivity.topRatedList, results);
                        break;
                    case Constants.GENRE:
                        addRow(MainActivity.genresResult, results);
                        break;
                    case Constants.INDIA:
                        addRow(MainActivity.indiaResult, results);
                        break;
                    // Movie and TV searches append to the same searchResult list.
                    case Constants.SEARCH_MOVIE:
                        addRow(MainActivity.searchResult, results);
                        break;
                    case Constants.TV_TODAY:
                        addRow(MainActivity.tvtodayResult, results);
                        break;
                    case Constants.TV_SEVEN:
                        addRow(MainActivity.tvsevenResult, results);
                        break;
                    case Constants.TV_POPULAR:
                        addRow(MainActivity.tvpopularResult, results);
                        break;
                    case Constants.TV_TOPRATED:
                        addRow(MainActivity.tvtopratedResult, results);
                        break;
                    case Constants.SEARCH_TV:
                        addRow(MainActivity.searchResult, results);
                        break;
                    case Constants.SIMILAR_TV:
                        addRow(TVActivity.similarList, results);
                        break;
                    case Constants.SIMILAR_MOVIE:
                        addRow(MovieActivity.similarList, results);
                        break;
                    default:
                        //Unrecognized Movie Type
                }
            }
        }
    }

    /**
     * Adds a row to a list on the UI thread, so that a list never changes under its adapter between
     * a layout and the adapter's notification.
     */
    private <T> void addRow(final List<T> list, final T row) {
        // runOnUiThread runs the append at once when already on the UI thread and otherwise posts
        // it. Posted runnables run in order, so an append queued before a notification lands
        // first.
        mCtx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                list.add(row);
            }
        });
    }

    /**
     * Queued after updateList's appends, so it runs after them on the UI thread. For each type it
     * refreshes that type's adapter, clears the matching load flag set on a first-page failure and
     * hides the progress bar.
     */
    private void notifyChanges(final int type, final ProgressBar progressBar) {
        mCtx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case Constants.KNOWNFOR_MOVIES:
                        PersonActivity.knownForMovieAdapter.notifyDataSetChanged();
                        PersonActivity.loadKnowForMovie = false;
                        break;
                    case Constants.POPULAR:
                        MainActivity.popularAdapter.notifyDataSetChanged();
                        MainActivity.loadPopular = false;
                        break;
                    case Constants.NEWRELEASE:
                        MainActivity.newReleaseAdapter.notifyDataSetChanged();
                        MainActivity.loadNewRelease = false;
                        break;
                    case Constants.UPCOMING:
                        MainActivity.upcomingAdapter.notifyDataSetChanged();
                        MainActivity.loadUpcoming = false;
                        break;
                    case Constants.TOPRATED:
                        MainActivity.topRatedAdapter.notifyDataSetChanged();
                        MainActivity.loadTopRated = false;
                        break;
                    case Constants.GENRE:
                        MainActivity.genreMovieAdapter.notifyDataSetChanged();
                        MainActivity.loadGenreMovie = false;
                        break;
                    case Constants.INDIA:
                        MainActivity.indiaAdapter.notifyDataSetChanged();
                        MainActivity.loadIndia = false;
                        break;
                    case Constants.SEARCH_MOVIE:
                        MainActivity.searchAdapter.notifyDataSetChanged();
                        // Both search flags are cleared because one adapter and one list serve
                        // both kinds of search; the SEARCH_TV case does the same.
                        MainActivity.loadSearchMovie = false;
                        MainActivity.loadSearchTV = false;
                        break;
                    case Constants.TV_TODAY:
                        MainActivity.tvtodayAdapter.notifyDataSetChanged();
                        MainActivity.loadtvtoday = false;
                        break;
                    case Constants.TV_SEVEN:
                        MainActivity.tvsevenAdapter.notifyDataSetChanged();
                        MainActivity.loadtvseven = false;
                        break;
                    case Constants.TV_POPULAR:
                        MainActivity.tvpopularAdapter.notifyDataSetChanged();
                        MainActivity.loadtvpopular = false;
                        break;
                    case Constants.TV_TOPRATED:
                        MainActivity.tvtopratedAdapter.notifyDataSetChanged();
                        MainActivity.loadtvtoprated = false;
                        break;
                    case Constants.KNOWNFOR_TV:
                        PersonActivity.knownForTVAdapter.notifyDataSetChanged();
                        PersonActivity.loadKnowForTV = false;
                        break;
                    case Constants.SEARCH_TV:
                        MainActivity.searchAdapter.notifyDataSetChanged();
                        MainActivity.loadSearchTV = false;
                        MainActivity.loadSearchMovie = false;
                        break;
                    case Constants.SIMILAR_MOVIE:
                        MovieActivity.similarmovies.notifyDataSetChanged();
                        MovieActivity.loadSimilarMovies = false;
                        break;
                    case Constants.SIMILAR_TV:
                        TVActivity.similartv.notifyDataSetChanged();
                        TVActivity.loadSimilarTV = false;
                        break;
                    default:
                        //Unrecognized Movie Type
                }
                // A null progress bar is allowed here, unlike in the cast, review and season
                // loaders.
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Blocks on one rate-limited request. Every exception, including Gson's runtime parse errors,
     * is caught, so any failure yields null.
     */
    public Movie loadMovieDataById(long movieId) {
        Movie newMovie = null;
        try {
            URL url = new URL(String.format(Constants.MOVIE_PATH, movieId, apiKey));
            Gson gson = new Gson();
            //Network check and sleeps if necessary
            NetworkCheck.ratelimiter();

            newMovie = gson.fromJson(IOUtils.toString(url), Movie.class);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newMovie;
    }

    /**
     * Same pattern as loadMovieDataById, using the TV details endpoint; any failure yields null.
     */
    public Tvinfo loadTVDataById(long movieId) {
        Tvinfo newTvinfo = null;
        try {
            URL url = new URL(String.format(Constants.TV_INFO, movieId, apiKey));
            Gson gson = new Gson();
            //Network check and sleeps if necessary
            NetworkCheck.ratelimiter();

            newTvinfo = gson.fromJson(IOUtils.toString(url), Tvinfo.class);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newTvinfo;
    }


    /**
     * Returns each trailer's source value as the response gives it, in response order. The list is
     * empty when there are none or when the request, the URL or the JSON fails.
     */
    public List<String> loadTrailerById(long movieId) {

        List<String> trailerSource = new ArrayList<>();

        try {
            URL url = new URL(String.format(Constants.TRAILER_PATH_MOVIE, movieId, apiKey));
            Gson gson = new Gson();
            //Network check and sleeps if necessary
            NetworkCheck.ratelimiter();

            Trailers trailer = gson.fromJson(IOUtils.toString(url), Trailers.class);
            if (trailer != null) {
                if (trailer.getYoutube().length > 0) {
                    for (Youtube source : trailer.getYoutube()) {
                        String videoSource = source.getSource();
                        if (videoSource != null) {
                            if (videoSource.contains("youtube")) {
                                videoSource = videoSource.split("=")[1];
                                if (videoSource.contains("&"))
                                    videoSource = videoSource.split("&")[0];
                            }
                        }
                        trailerSource.add(source.getSource());
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return trailerSource;
    }

    /**
     * Same shape as loadTrailerById for TV, collecting each result's key.
     */
    public List<String> loadTVTrailerById(long movieId) {

        List<String> trailerSource = new ArrayList<>();

        try {
            URL url = new URL(String.format(Constants.TRAILER_PATH_TV, movieId, apiKey));
            Gson gson = new Gson();
            //Network check and sleeps if necessary
            NetworkCheck.ratelimiter();

            TrailersTV trailer = gson.fromJson(IOUtils.toString(url), TrailersTV.class);
            if (trailer != null) {
                if (trailer.getResults().length > 0) {
                    for (TVTrailerdetails source : trailer.getResults()) {
                        String videoSource = source.getKey();
                        if (videoSource.contains("youtube")) {
                            videoSource = videoSource.split("=")[1];
                            if (videoSource.contains("&"))
                                videoSource = videoSource.split("&")[0];
                        }
                        trailerSource.add(source.getKey());
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return trailerSource;
    }

    /**
     * An eventType of TV selects the TV credits endpoint; any other value selects the movie cast
     * endpoint. It returns the list size after the append, 0 when both the list and the response
     * are empty, and -1 on a failed request or malformed JSON. progressbar and castAdapter are
     * used without a null check.
     */
    public long loadCastInformation(long movieId, final CastAdapter castAdapter, final ProgressBar progressbar, final int eventType, List<Cast> castList) {
        long returnCode = -1;
        try {
            String resource = null;
            if (eventType == Constants.TV) {
                resource = Constants.TV_CREDITS;
            } else {
                resource = Constants.CAST_PATH;
            }
            URL url = new URL(String.format(resource, movieId, apiKey));
            Gson gson = new Gson();
            //Network check and sleeps if necessary
            NetworkCheck.ratelimiter();

            Credits credits = gson.fromJson(IOUtils.toString(url), Credits.class);
            // The size after the append, counted here because the rows are added on the UI thread.
            int size = castList.size() + credits.getCast().length;
            for (Cast cast : credits.getCast()) {
                addRow(castList, cast);
            }
            // When the size is 0 neither the adapter nor the progress bar is touched, so the bar
            // stays visible.
            if (size > 0) {
                returnCode = size;
                mCtx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        castAdapter.notifyDataSetChanged();
                        progressbar.setVisibility(View.GONE);
                    }
                });
            } else
                returnCode = 0;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return returnCode;
    }

    /**
     * Blocks on one rate-limited request to the person endpoint; any exception yields null.
     */
    public People loadPersonInformation(long personID) {
        People newPeople = null;
        try {
            URL url = new URL(String.format(Constants.PEOPLE_PATH, personID, apiKey));
            Gson gson = new Gson();
            //Network check and sleeps if necessary
            NetworkCheck.ratelimiter();

            newPeople = gson.fromJson(IOUtils.toString(url), People.class);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newPeople;
    }

    /**
     * Reviews are appended to MovieActivity.reviewList.
     */
    public void loadRevieByMovieID(long movieId, final ReviewAdapter reviewAdapter, final ProgressBar progressBar) {
        // No failure is reported to the caller. On an error the adapter is not notified and the
        // progress bar stays visible, and progressBar must not be null.
        try {
            URL url = new URL(String.format(Constants.REVIEW_PATH, movieId, apiKey));
            Gson gson = new Gson();
            //Network check and sleeps if necessary
            NetworkCheck.ratelimiter();

            MovieReviews movieReviews = gson.fromJson(IOUtils.toString(url), MovieReviews.class);
            for (Review review : movieReviews.getResults()) {
                addRow(MovieActivity.reviewList, review);
            }
            // Posted after the row appends, so the adapter refreshes with every review of this
            // response already in the list.
            mCtx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reviewAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
            });

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the episode list's size after the append, 0 when both the list and the response are
     * empty, -1 on an I/O failure and -2 for a malformed URL or malformed JSON. Unlike the other
     * loaders it prints no stack trace.
     */
    public int loadSeasonInformation(long tvID, long seasonID, final SeasonsAdapter seasonsAdapter, List<Episodes> listepisodes, final ProgressBar progressBar) {
        int returnCode = -1;
        try {
            URL url = new URL(String.format(Constants.TV_EPISODES, tvID, seasonID, apiKey));
            Gson gson = new Gson();
            //Network check and sleeps if necessary
            NetworkCheck.ratelimiter();

            SeasonsInfo seasonsInfo = gson.fromJson(IOUtils.toString(url), SeasonsInfo.class);
            // The size after the append, counted here because the rows are added on the UI thread.
            int size = listepisodes.size() + seasonsInfo.getEpisodes().length;
            for (Episodes episode : seasonsInfo.getEpisodes()) {
                addRow(listepisodes, episode);
            }
            if (size > 0)
                returnCode = size;
            else
                returnCode = 0;
            // Unlike the cast loader, the adapter is notified and the bar hidden even when no
            // episodes came back.
            mCtx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    seasonsAdapter.notifyDataSetChanged();
                    progressBar.setVisibility(View.GONE);
                }
            });

        } catch (MalformedURLException e) {
            returnCode = -2;
        } catch (IOException e) {
            returnCode = -1;
        } catch (JsonSyntaxException e) {
            returnCode = -2;
        }
        return returnCode;
    }
}
