/*
 * Builds one row per episode showing its name, air date, overview and still image. Images always
 * come from the TV image folder: getView lists it and, if the episode has no stored image path,
 * records one when the still file is already there. A UI-thread runnable then decodes that file on
 * an AsyncTask, or asks ImageHelper to fetch the still when the network type allows.
 */
package com.veltaria.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltaria.imageprocessing.ImageHelper;
import com.veltaria.moviebuff.R;
import com.veltaria.tv.seasons.Episodes;
import com.veltaria.utils.Constants;
import com.veltaria.utils.NetworkCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SeasonsAdapter extends ArrayAdapter<Episodes> {
    
    private final Activity mCtx;
    private final ImageHelper helper;
    private final DisplayMetrics metrics;
    /**
     * Placeholder decoded once from the splash drawable and passed to every loadBitmap call.
     */
    private final Bitmap bitmap;
    private final String path;
    /**
     * Listed on each getView call to see which stills already exist on disk.
     */
    private final File movieBuffFolderPath;
    
    public SeasonsAdapter(Activity context, int resource, List<Episodes> seasonEpisodes, DisplayMetrics metric) {
        super(context, resource, seasonEpisodes);
        this.mCtx = context;
        helper = new ImageHelper();
        this.metrics = metric;
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash);
        path = Constants.TVIMAGEPATH;
        movieBuffFolderPath = new File(Constants.TVIMAGEPATH);
        
    }
    
    /**
     * A new holder is built per call so the runnable and AsyncTask below can reach this row's
     * views.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView movieTitle, releaseDate, overviewTitle, overViewDetail;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        final Episodes rowItem = getItem(position);
        final String imagePath = rowItem.getImagePath();
        final String stillPath = rowItem.getStill_path();
        
        LayoutInflater mInflater = (LayoutInflater)this.mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.episodes_listview, null);
        holder.imageView = (ImageView)view.findViewById(R.id.imageView1);
        holder.movieTitle = (TextView)view.findViewById(R.id.movieTitle);
        holder.releaseDate = (TextView)view.findViewById(R.id.date);
        holder.overviewTitle = (TextView)view.findViewById(R.id.textView4);
        holder.overViewDetail = (TextView)view.findViewById(R.id.overview);
        
        holder.movieTitle.setText(rowItem.getName());
        holder.releaseDate.setText(rowItem.getAir_date());
        // An empty overview leaves the layout's own overview text unchanged.
        if (!rowItem.getOverview().equals("")) {
            holder.overViewDetail.setText(rowItem.getOverview());
        }
        // The listing holds bare file names, which is why the still path is compared without its
        // first character.
        final List<String> allFiles = new ArrayList<String>(Arrays.asList(movieBuffFolderPath.list()));
        // Point the episode at its cached still if it was already saved locally
        if (imagePath == null) {
            // Example: a still path "/s.jpg" is looked up as "s.jpg" and, if present, the
            // episode's image path becomes the TV folder + "/s.jpg".
            if (stillPath != null && allFiles.contains(stillPath.substring(1))) {
                rowItem.setImagePath(path + stillPath);
            }
        }
        
        // getView runs on the UI thread, so this runs at once, before the row is returned; it
        // reads the image path again because the step above may have just set it.
        mCtx.runOnUiThread(new Runnable() {
            
            @SuppressLint("NewApi")
            @Override
            public void run() {
                int netWorkType;
                final String finalImagePath = rowItem.getImagePath();
                File newfile = null;
                if (finalImagePath != null) {
                    newfile = new File(finalImagePath);
                }
                netWorkType = NetworkCheck.checkNetworkStatus(mCtx, false);
                // With no usable local file, a fetch is asked for only when a still path exists
                // and shouldDownload accepts the network type; the key joins the still path with
                // Constants.IMAGE_LISTVIEW.
                if (newfile == null || !newfile.exists()) {
                    if (stillPath != null) {
                        if (NetworkCheck.shouldDownload(netWorkType)) {
                            String key = stillPath + Constants.IMAGE_LISTVIEW;
                            helper.loadBitmap(key, holder.imageView, stillPath, metrics, Constants.IMAGE_LISTVIEW, rowItem, bitmap, mCtx, 0, path);
                        }
                    }
                } else {
                    if (newfile != null && newfile.exists()) {
                        
                        // Decodes the saved still off the UI thread; the holder is kept so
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
                    }
                }
            }
        });
        return view;
    }
    
}
