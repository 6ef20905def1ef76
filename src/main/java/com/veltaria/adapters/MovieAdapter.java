/*
 * Builds one row per movie or TV result: title and date from the movie or TV fields by type,
 * popularity and rating unless hosted in TVActivity, and a backdrop or poster image. The
 * constructor picks the TV or movie image folder from the type range. getView stores a local image
 * path on the item when the folder holds the backdrop or poster, then a UI-thread runnable decodes
 * that file on an AsyncTask or hands the backdrop, else poster, path to ImageHelper. A tap is
 * refused while the progress bar shows; otherwise it resets the target activity's and
 * PersonActivity's static state and starts the movie, TV or seasons screen, finishing the current
 * detail screen first.
 */
package com.veltaria.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltaria.imageprocessing.ImageHelper;
import com.veltaria.moviebuff.MovieActivity;
import com.veltaria.moviebuff.PersonActivity;
import com.veltaria.moviebuff.R;
import com.veltaria.moviebuff.SeasonsActivity;
import com.veltaria.moviebuff.TVActivity;
import com.veltaria.movies.lists.Results;
import com.veltaria.utils.Constants;
import com.veltaria.utils.NetworkCheck;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MovieAdapter extends ArrayAdapter<Results> {
    
    private final Activity mCtx;
    private final ImageHelper helper;
    private final DisplayMetrics metrics;
    private final Bitmap bitmap;
    private final ProgressBar progressBar;
    /**
     * Set to exactly two decimals, so in the default locale a popularity of 12.3456 shows as 12.35
     * and 7 shows as 7.00.
     */
    private final NumberFormat nf;
    /**
     * Set, with the folder below, only when the type falls in one of the two ranges checked in the
     * constructor.
     */
    private String path;
    private File movieBuffFolderPath;
    /**
     * Chooses the title and date fields, the image folder, and whether a tap inside TVActivity
     * opens seasons or another TV screen.
     */
    private final int type;
    
    public MovieAdapter(Activity context, int resource, List<Results> objects, DisplayMetrics metrics, ProgressBar progressBar, int type) {
        super(context, resource, objects);
        nf = NumberFormat.getInstance();
        this.mCtx = context;
        helper = new ImageHelper();
        this.metrics = metrics;
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash);
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        // Checked on each tap; rows do not open while it is anything but GONE.
        this.progressBar = progressBar;
        this.type = type;
        // Types 10-17 are TV lists, 0-9 are movie lists
        if (type >= Constants.TV && type <= Constants.SEARCH_TV) {
            path = Constants.TVIMAGEPATH;
            movieBuffFolderPath = new File(Constants.TVIMAGEPATH);
        } else if (type >= Constants.MOVIE && type <= Constants.SIMILAR_MOVIE) {
            path = Constants.MOVIEIMAGEPATH;
            movieBuffFolderPath = new File(Constants.MOVIEIMAGEPATH);
            
        }
    }
    
    private class ViewHolder {
        ImageView imageView;
        TextView movieTitle, releaseDate, popularity, userRating;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        final Results rowItem = getItem(position);
        final String imagePath = rowItem.getImagePath();
        final String backDropPath = rowItem.getBackdrop_path();
        final String posterPath = rowItem.getPoster_path();
        
        LayoutInflater mInflater = (LayoutInflater)this.mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.movie_listview, null);
        holder.imageView = (ImageView)view.findViewById(R.id.imageView1);
        holder.movieTitle = (TextView)view.findViewById(R.id.movieTitle);
        holder.releaseDate = (TextView)view.findViewById(R.id.date);
        holder.popularity = (TextView)view.findViewById(R.id.popularity);
        holder.userRating = (TextView)view.findViewById(R.id.userRating);
        
        // Only the movie range reads original title and release date; every other type reads name
        // and first air date.
        if (type >= Constants.MOVIE && type <= Constants.SIMILAR_MOVIE) {
            holder.movieTitle.setText(rowItem.getOriginal_title());
            holder.releaseDate.setText(rowItem.getRelease_date());
        }
        
        else {
            holder.movieTitle.setText(rowItem.getName());
            holder.releaseDate.setText(rowItem.getFirst_air_date());
        }
        
        // Folder listing holds bare file names, so each stored path is compared without its
        // leading character.
        final List<String> allFiles = new ArrayList<String>(Arrays.asList(movieBuffFolderPath.list()));
        // Prefer a cached backdrop, then a cached poster
        if (imagePath == null) {
            // Example: a backdrop path "/b.jpg" is looked up as "b.jpg"; if present, the item's
            // image path becomes path + "/b.jpg" and the poster is not checked.
            if (backDropPath != null && allFiles.contains(backDropPath.substring(1))) {
                rowItem.setImagePath(path + backDropPath);
            } else if (posterPath != null && allFiles.contains(posterPath.substring(1))) {
                rowItem.setImagePath(path + posterPath);
            }
        }
        
        // Inside TVActivity the popularity and rating fields and two more text views in the row
        // are hidden instead of filled.
        if (mCtx instanceof TVActivity) {
            holder.popularity.setVisibility(View.GONE);
            holder.userRating.setVisibility(View.GONE);
            view.findViewById(R.id.textView4).setVisibility(View.GONE);
            view.findViewById(R.id.textView6).setVisibility(View.GONE);
        } else {
            holder.popularity.setText(nf.format(rowItem.getPopularity()));
            holder.userRating.setText(String.valueOf(rowItem.getVote_average()));
        }
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // VISIBLE and INVISIBLE both count as still loading, so the user gets a toast and
                // nothing opens.
                if (progressBar.getVisibility() != View.GONE) {
                    Toast.makeText(mCtx, mCtx.getString(R.string.still_loading), Toast.LENGTH_SHORT).show();
                } else {
                    if (NetworkCheck.checkNetworkStatus(mCtx, true) > -1) {
                        Intent movieIntent;
                        // The item's own type, not the adapter's, decides whether MovieActivity
                        // opens; its static views and lists are cleared so it rebuilds them for
                        // this item.
                        if (rowItem.getType() == Constants.MOVIE) {
                            movieIntent = new Intent(mCtx, MovieActivity.class);
                            MovieActivity.rootView = null;
                            MovieActivity.castView = null;
                            MovieActivity.similarMovieView = null;
                            if (MovieActivity.similarList != null) {
                                MovieActivity.similarList.clear();
                            }
                            
                            if (MovieActivity.castList != null) {
                                MovieActivity.castList.clear();
                            }
                        } else {
                            // From TVActivity a non-similar list opens SeasonsActivity; a
                            // similar-TV list, or a TV item from any other host, opens TVActivity
                            // with its static views and lists cleared.
                            if (mCtx instanceof TVActivity && type != Constants.SIMILAR_TV) {
                                movieIntent = new Intent(mCtx, SeasonsActivity.class);
                            } else {
                                movieIntent = new Intent(mCtx, TVActivity.class);
                                TVActivity.rootView = null;
                                TVActivity.castView = null;
                                TVActivity.similarTVview = null;
                                TVActivity.seasonsView = null;
                                if (TVActivity.similarList != null) {
                                    TVActivity.similarList.clear();
                                }
                                if (TVActivity.castList != null) {
                                    TVActivity.castList.clear();
                                }
                                
                            }
                        }
                        
                        movieIntent.putExtra(Constants.EXTRAS, rowItem);
                        // PersonActivity's static views and known-for list are reset for whichever
                        // screen opens.
                        PersonActivity.rootView = null;
                        PersonActivity.knownforMovieView = null;
                        PersonActivity.knownforTVView = null;
                        if (PersonActivity.knownForMovieList != null) {
                            PersonActivity.knownForMovieList.clear();
                        }
                        if (PersonActivity.knownForMovieList != null) {
                            PersonActivity.knownForMovieList.clear();
                        }
                        
                        // When the host is one of the three detail screens it is finished before
                        // the new one starts, so those screens do not pile up; from PersonActivity
                        // CLEAR_TOP is also added so any running copy of the target has the
                        // screens above it closed.
                        if (mCtx.getLocalClassName().equals("MovieActivity") || mCtx.getLocalClassName().equals("TVActivity") || mCtx.getLocalClassName().equals("PersonActivity")) {
                            if (mCtx.getLocalClassName().equals("PersonActivity")) {
                                movieIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                
                            }
                            mCtx.finish();
                        }
                        mCtx.startActivity(movieIntent);
                    }
                }
            }
        });
        
        // getView runs on the UI thread, so runOnUiThread runs this immediately, before the row is
        // returned; the image path is read again because the step above may have just set it.
        mCtx.runOnUiThread(new Runnable() {
            
            @SuppressLint("NewApi")
            @SuppressWarnings("unused")
            @Override
            public void run() {
                int netWorkType;
                final String finalImagePath = rowItem.getImagePath();
                File newfile = null;
                if (finalImagePath != null) {
                    newfile = new File(finalImagePath);
                }
                netWorkType = NetworkCheck.checkNetworkStatus(mCtx, false);
                
                if (newfile != null && newfile.exists()) {
                    
                    // Decodes the saved file off the UI thread; the holder is stored so
                    // onPostExecute sets the bitmap on this row's image view.
                    new AsyncTask<ViewHolder, Void, Bitmap>() {
                        
                        private ViewHolder v;
                        
                        @Override
                        protected Bitmap doInBackground(ViewHolder... params) {
                            v = params[0];
                            return BitmapFactory.decodeFile(finalImagePath);
                        }
                        
                        @SuppressLint("NewApi")
                        @Override
                        protected void onPostExecute(Bitmap result) {
                            super.onPostExecute(result);
                            v.imageView.setImageBitmap(result);
                        }
                    }.execute(holder);
                } else {
                    // With no local file the backdrop is fetched when its path exists and the
                    // poster only when the backdrop path is null; either fetch happens only when
                    // shouldDownload accepts the network type, with the key joining that path and
                    // Constants.IMAGE_LISTVIEW.
                    if (backDropPath != null) {
                        if (NetworkCheck.shouldDownload(netWorkType)) {
                            String key = backDropPath + Constants.IMAGE_LISTVIEW;
                            helper.loadBitmap(key, holder.imageView, backDropPath, metrics, Constants.IMAGE_LISTVIEW, rowItem, bitmap, mCtx, 0, path);
                        }
                    } else {
                        if (posterPath != null) {
                            if (NetworkCheck.shouldDownload(netWorkType)) {
                                String key = posterPath + Constants.IMAGE_LISTVIEW;
                                helper.loadBitmap(key, holder.imageView, posterPath, metrics, Constants.IMAGE_LISTVIEW, rowItem, bitmap, mCtx, 0, path);
                            }
                        }
                    }
                }
            }
        });
        return view;
    }
    
}
