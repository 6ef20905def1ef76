/*
 * Inflates a review row per item and sets its content and author text only when each is non-null
 * and non-empty, so missing values leave the layout's own text in place.
 */
package com.veltaria.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltaria.moviebuff.R;
import com.veltaria.reviews.Review;

import java.util.List;

public class ReviewAdapter extends ArrayAdapter<Review> {
    
    private final Activity mCtx;
    
    public ReviewAdapter(Activity context, int resource, List<Review> reviewlist, ProgressBar progressBar) {
        super(context, resource, reviewlist);
        this.mCtx = context;
        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Review rowItem = getItem(position);
        LayoutInflater mInflater = (LayoutInflater)this.mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        View view = mInflater.inflate(R.layout.review, null);
        // A null item yields the inflated layout with nothing filled in.
        if (rowItem != null) {
            String review = rowItem.getContent();
            String author = rowItem.getAuthor();
            // The content and author are checked separately, so one can be shown while the other
            // keeps the layout's text.
            if (review != null && !review.equals("")) {
                TextView reviewTextView = (TextView)view.findViewById(R.id.review);
                reviewTextView.setText(review);
            }
            if (author != null && !author.equals("")) {
                TextView authorTextView = (TextView)view.findViewById(R.id.author);
                authorTextView.setText(author);
            }
        }
        return view;
    }
}
