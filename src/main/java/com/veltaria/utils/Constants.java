/*
 * Central table of constants: server base URLs, TMDB endpoint templates, preference keys, integer
 * codes for list kinds and network types, intent extra keys, local image folders and image size
 * names. Every API URL except AUTHENTICATION_PATH is built on API_BASE, so the moviebuff.api
 * property redirects all of them when the class loads, and WEBIMAGEATH likewise follows
 * IMAGE_BASE. In the templates, %d and %s are String.format specifiers.
 */
package com.veltaria.utils;

import android.os.Environment;

public class Constants {

    /**
     * The TMDB API and image servers. The system properties moviebuff.api and moviebuff.images point
     * the app at other servers, such as the TMDB stand-in; on a phone they are unset.
     */
    public static final String API_BASE = System.getProperty("moviebuff.api", "https://api.themoviedb.org");
    public static final String IMAGE_BASE = System.getProperty("moviebuff.images", "https://image.tmdb.org");

    /**
     * TMDB movie URLs
     */
    public static final String POPULAR_PATH = API_BASE + "/3/movie/popular?api_key=";
    /**
     * These four end with "api_key=" and have no format specifiers, so the key is appended
     * directly, as in TOPRATED_PATH + key.
     */
    public static final String TOPRATED_PATH = API_BASE + "/3/movie/top_rated?api_key=";
    public static final String UPCOMING_PATH = API_BASE + "/3/movie/upcoming?api_key=";
    public static final String NEWRELEASE_PATH = API_BASE + "/3/movie/now_playing?api_key=";
    /**
     * Fill with String.format, id first and then key: String.format(MOVIE_PATH, 550L, key) gives
     * API_BASE + "/3/movie/550?api_key=" + key. %d accepts only integral arguments, so a String id
     * throws IllegalFormatConversionException.
     */
    public static final String MOVIE_PATH = API_BASE + "/3/movie/%d?api_key=%s";
    public static final String PEOPLE_PATH = API_BASE + "/3/person/%d?api_key=%s";
    public static final String SIMILAR_PATH = API_BASE + "/3/movie/%d/similar_movies?api_key=%s";
    public static final String PEOPLE_MOVIE_CREDIT_PATH = API_BASE + "/3/person/%d/movie_credits?api_key=%s";

    public static final String PEOPLE_TV_CREDIT_PATH = API_BASE + "/3/person/%d/tv_credits?api_key=%s";

    public static final String CAST_PATH = API_BASE + "/3/movie/%d/credits?api_key=%s";
    public static final String REVIEW_PATH = API_BASE + "/3/movie/%d/reviews?api_key=%s";
    public static final String TRAILER_PATH_MOVIE = API_BASE + "/3/movie/%d/trailers?api_key=%s";

    public static final String TRAILER_PATH_TV = API_BASE + "/3/tv/%d/videos?api_key=%s";

    public static final String GENRE_PATH = API_BASE + "/3/genre/%d/movies?api_key=%s";
    /**
     * Takes one argument, the key. The certification and sort filters are fixed in the string.
     */
    public static final String INDIA_PATH = API_BASE + "/3/discover/movie?api_key=%s&certification_country=IN&certification.lte=UA&sort_by=popularity.desc";

    /**
     * String.format inserts the query exactly as given, so spaces or & in it must be URL-encoded
     * first or they break the query string.
     */
    public static final String SEARCH_PATH_MOVIE = API_BASE + "/3/search/movie?api_key=%s&query=%s";

    public static final String SEARCH_PATH_TV = API_BASE + "/3/search/tv?api_key=%s&query=%s";

    public static final String API_TMDB = "API_TMDB";

    public static final String IMAGE_PATH = API_BASE + "/3/movie/%d/images?api_key=%s";
    public static final String SESSION_PATH = API_BASE + "/3/authentication/session/new?api_key=%s&request_token=%s";
    public static final String TOKEN_NEW = API_BASE + "/3/authentication/token/new?api_key=%s";
    /**
     * Not built on API_BASE, so the moviebuff.api property leaves this URL unchanged. It takes the
     * request token first, then the key.
     */
    public static final String AUTHENTICATION_PATH = "https://www.themoviedb.org/authenticate/%s?api_key=%s";

    //Preferences values
    public static final String MOVIEBUFF_PREF = "MOVIEBUFF_PREF";
    /**
     * SettingsActivity keeps its image-download toggle under IMAGE_DOWNLOAD and reads a missing
     * value as true.
     */
    public static final String IMAGE_DOWNLOAD = "IMAGE_DOWNLOAD";
    public static final String MOBILE_PRESENT = "MOBILE_PRESENT";
    public static final String FIRST_RUN = "FIRST_RUN";
    public static final String SESSION_KEY = "SESSION_KEY";

    public static final int MOVIE = 0;
    public static final int NEWRELEASE = 1;
    public static final int UPCOMING = 2;
    public static final int POPULAR = 3;
    public static final int TOPRATED = 4;
    public static final int GENRE = 5;
    public static final int INDIA = 6;
    public static final int SEARCH_MOVIE = 7;
    public static final int KNOWNFOR_MOVIES = 8;
    public static final int SIMILAR_MOVIE = 9;
    public static final int TV = 10;
    public static final int TV_TODAY = 11;
    public static final int TV_SEVEN = 12;
    public static final int TV_POPULAR = 13;
    public static final int TV_TOPRATED = 14;
    public static final int SIMILAR_TV = 15;
    public static final int KNOWNFOR_TV = 16;
    public static final int SEARCH_TV = 17;

    public static final String AIRING_TODAY = API_BASE + "/3/tv/airing_today?api_key=%s";
    public static final String AIRING_SEVEN = API_BASE + "/3/tv/on_the_air?api_key=%s";

    public static final String POPULAR_TV = API_BASE + "/3/tv/popular?api_key=%s";
    public static final String TV_INFO = API_BASE + "/3/tv/%d?api_key=%s";
    /**
     * Needs three arguments in this order: show id, season number, key.
     */
    public static final String TV_EPISODES = API_BASE + "/3/tv/%d/season/%d?api_key=%s";
    public static final String TV_SIMILAR = API_BASE + "/3/tv/%d/similar?api_key=%s";
    public static final String TOPRATED_TV = API_BASE + "/3/tv/top_rated?api_key=%s";
    public static final String TV_CREDITS = API_BASE + "/3/tv/%d/credits?api_key=%s";

    public static final String WEBIMAGEATH = IMAGE_BASE + "/t/p";

    /**
     * These four folder paths are computed once, when the class loads, from the external storage
     * root at that moment. SettingsActivity deletes the .jpg files in each of them.
     */
    public static final String MOVIEIMAGEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SampleStudio/MovieBuff/Poster/MoviePoster";

    public static final String TVIMAGEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SampleStudio/MovieBuff/Poster/TVPoster";

    public static final String PEOPLEIMAGEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SampleStudio/MovieBuff/Poster/Artist";

    public static final String TVPEOPLEIMAGEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SampleStudio/MovieBuff/Poster/TVArtist";

    public static final String MOVIE_IMAGE = "MOVIE_IMAGE";
    public static final String HOMEPAGE_URL = "HOMEPAGE_URL";
    public static final String MOVIE_TITLE = "MOVIE_TITLE";
    public static final String RELEASE_DATE = "RELEASE_DATE";
    public static final String USER_RATING = "USER_RATING";
    public static final String EXTRAS = "EXTRAS";
    public static final String GENRE_EXTRAS = "GENRE_EXTRAS";
    public static final String MOIVE_ID = "MOIVE_ID";

    /**
     * Receiver compares the networkType extra with MOBILENETWORK and falls back to WIFINETWORK
     * when the extra is absent.
     */
    public static final int MOBILENETWORK = 0;
    public static final int WIFINETWORK = 1;
    public static final int NONETWORK = -1;

    /**
     * All three size names have the same value but are separate constants, so each can be changed
     * alone.
     */
    public static final String IMAGE_MOVIEVIEW = "w342";
    public static final String IMAGE_LISTVIEW = "w342";
    public static final String IMAGE_FULLSCREENVIEW = "w342";
}
