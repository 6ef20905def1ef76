/*
 * Builds one list row per cast member, showing the person's name and character and filling the
 * photo from a saved file or through ImageHelper. The constructor picks a TV or movie people image
 * folder from the type. Each getView call lists that folder and, if the item has no stored image
 * path, records a local path when its profile file is already there. A posted task then decodes
 * that file on an AsyncTask or asks ImageHelper to fetch it when the network type allows. Tapping
 * a row resets PersonActivity's static state and opens it with the item.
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
import android.widget.TextView;

import com.veltaria.imageprocessing.ImageHelper;
import com.veltaria.moviebuff.PersonActivity;
import com.veltaria.moviebuff.R;
import com.veltaria.movies.cast.Cast;
import com.veltaria.utils.Constants;
import com.veltaria.utils.NetworkCheck;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CastAdapter extends ArrayAdapter<Cast> {
    
    private final Activity mCtx;
    private final List<Cast> list;
    private final ImageHelper helper;
    private final DisplayMetrics metrics;
    /**
     * Placeholder decoded once from the splash drawable and handed to every loadBitmap call, so
     * rows share one bitmap rather than decoding it per row.
     */
    private final Bitmap bitmap;
    /**
     * Folder prefix that is joined with a profile path to form the local file path; also passed as
     * the last argument to loadBitmap.
     */
    private String path;
    /**
     * Listed on every getView call to see which profile images already exist on disk.
     */
    private File movieBuffFolderPath;
    
    public CastAdapter(Activity context, int resource, List<Cast> objects, DisplayMetrics metrics, int type) {
        super(context, resource, objects);
        this.mCtx = context;
        helper = new ImageHelper();
        this.metrics = metrics;
        this.list = objects;
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash);
        // Any type at or above Constants.TV uses the TV people folder; every lower value falls to
        // the movie people folder, so path is always set.
        if (type >= Constants.TV) {
            path = Constants.TVPEOPLEIMAGEPATH;
            movieBuffFolderPath = new File(Constants.TVPEOPLEIMAGEPATH);
        } else {
            path = Constants.PEOPLEIMAGEPATH;
            movieBuffFolderPath = new File(Constants.PEOPLEIMAGEPATH);
        }
    }
    
    /**
     * A new holder is built on every getView call; it exists so the posted runnable and the
     * AsyncTask can reach this row's views.
     */
    private class ViewHolder {
        ImageView imageView;
        TextView personName, characterName;
    }
    
    @Override
    public int getCount() {
        // Size comes from the same list handed to the superclass, so count and getItem stay in
        // step.
        return list.size();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        final Cast rowItem = getItem(position);
        // Folder listing holds bare file names, which is why the profile path is compared below
        // with its first character removed.
        final List<String> allFiles = new ArrayList<String>(Arrays.asList(movieBuffFolderPath.list()));
        final String profilePath = rowItem.getProfile_path();
        final String imagePath = rowItem.getImagePath();
        LayoutInflater mInflater = (LayoutInflater)this.mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.castadapter, null);
        holder.imageView = (ImageView)view.findViewById(R.id.personImage);
        holder.personName = (TextView)view.findViewById(R.id.name);
        holder.characterName = (TextView)view.findViewById(R.id.character);
        holder.personName.setText(rowItem.getName());
        holder.characterName.setText("As : " + rowItem.getCharacter());
        // Point the item at its cached image if it was already saved locally
        if (imagePath == null) {
            // Example: a profile path of "/a.jpg" is looked up as "a.jpg" and, if found, the
            // item's image path becomes path + "/a.jpg".
            if (profilePath != null && allFiles.contains(profilePath.substring(1))) {
                rowItem.setImagePath(path + profilePath);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The row opens only when checkNetworkStatus returns a value above -1.
                if (NetworkCheck.checkNetworkStatus(mCtx, true) > -1) {
                    Intent intent = new Intent(mCtx, PersonActivity.class);
                    intent.putExtra(Constants.EXTRAS, rowItem);
                    // PersonActivity keeps its views, adapters and lists in static fields; they
                    // are cleared here so the new screen builds them for this person instead of
                    // reusing the last one's.
                    PersonActivity.rootView = null;
                    PersonActivity.knownforMovieView = null;
                    PersonActivity.knownforTVView = null;
                    PersonActivity.knownForMovieAdapter = null;
                    PersonActivity.knownForTVAdapter = null;
                    PersonActivity.tvknownforRecreate = false;
                    PersonActivity.movieknownforRecreate = false;
                    if (PersonActivity.knownForMovieList != null) {
                        PersonActivity.knownForMovieList.clear();
                    }
                    
                    if (PersonActivity.knownForTVList != null) {
                        PersonActivity.knownForTVList.clear();
                    }
                    // NO_HISTORY keeps the person screen off the back stack once the user leaves
                    // it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    mCtx.startActivity(intent);
                }
            }
        });
        
        // Posted to the image view's queue so it runs on the UI thread after this row is returned;
        // it reads the image path again because the step above may have just set it.
        holder.imageView.post(new Runnable() {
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
                // With no usable local file, a download is asked for only when a profile path
                // exists and shouldDownload accepts the current network type; the key joins the
                // profile path with Constants.IMAGE_LISTVIEW.
                if (newfile == null || !newfile.exists()) {
                    if (profilePath != null) {
                        if (NetworkCheck.shouldDownload(netWorkType)) {
                            String key = profilePath + Constants.IMAGE_LISTVIEW;
                            helper.loadBitmap(key, holder.imageView, profilePath, metrics, Constants.IMAGE_LISTVIEW, rowItem, bitmap, mCtx, 0, path);
                        }
                    }
                } else {
                    if (newfile != null && newfile.exists()) {
                        // Decodes the saved file off the UI thread; the holder is passed in and
                        // kept so onPostExecute sets the bitmap on this row's own image view.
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
