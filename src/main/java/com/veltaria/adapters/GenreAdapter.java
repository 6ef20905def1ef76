/*
 * Builds a list row per genre by reusing the cast row layout, putting the genre name in the name
 * field, hiding the second text field and loading the image through a fresh ImageHelper keyed by
 * the genre name.
 */
package com.veltaria.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltaria.imageprocessing.ImageHelper;
import com.veltaria.moviebuff.R;
import com.veltaria.movies.genre.Genre;
import com.veltaria.utils.Constants;

import java.util.List;

public class GenreAdapter extends ArrayAdapter<Genre> {
    
    private final Activity mCtx;
    private final DisplayMetrics metrics;
    private final Bitmap bitmap;
    
    public GenreAdapter(Activity context, int resource, List<Genre> objects, DisplayMetrics metrics) {
        super(context, resource, objects);
        this.mCtx = context;
        this.metrics = metrics;
        // One placeholder decoded from the splash drawable, shared by all rows' loadBitmap calls.
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash);
    }
    
    private class ViewHolder {
        ImageView imageView;
        TextView genreName, noName;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        final Genre rowItem = getItem(position);
        LayoutInflater mInflater = (LayoutInflater)this.mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast row layout is reused here, so its character text view has no use and is hidden
        // below.
        View view = mInflater.inflate(R.layout.castadapter, null);
        
        holder.imageView = (ImageView)view.findViewById(R.id.personImage);
        holder.genreName = (TextView)view.findViewById(R.id.name);
        holder.noName = (TextView)view.findViewById(R.id.character);
        holder.noName.setVisibility(View.GONE);
        // Posted to the image view so it runs on the UI thread after the row is returned; no
        // remote path or item is passed, only the genre's image reference and the movie image
        // folder.
        holder.imageView.post(new Runnable() {
            @Override
            public void run() {
                ImageHelper helper = new ImageHelper();
                helper.loadBitmap(rowItem.getName(), holder.imageView, null, metrics, Constants.IMAGE_LISTVIEW, null, bitmap, mCtx, rowItem.getImageRefrence(), Constants.MOVIEIMAGEPATH);
            }
        });
        holder.genreName.setText(rowItem.getName());
        return view;
    }
}
