/*
 * Builds a padded frame that holds an inflated item with a title and a subtitle, and passes clicks
 * on it to an optional LabelClickListener. The constructor inflates the layout into an inner
 * LinearLayout and keeps the two text views. setLabels fills the text views later. setCallback can
 * be called at any time, because the click handler reads the listener field only when a click
 * arrives.
 */
package com.dorlelia.bagon;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlelia.bagon.R;

/**
 * Item with a title and a subtitle. A click anywhere on the item calls the callback's onLabelClick.
 */
public final class LabeledItemView extends FrameLayout {
    private LinearLayout container;
    private TextView titleView;
    private TextView subtitleView;
    LabelClickListener callback;
    
    public LabeledItemView(Context context) {
        super(context);
        this.setPadding(10, 0, 10, 0);
        this.container = new LinearLayout(context);
        this.container.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // When a root is given, inflate returns that root, so view is the container itself and the
        // click listener covers everything inflated into it.
        View view = inflater.inflate(
                R.layout.labeled_item, this.container);
        view.setOnClickListener(new OnClickListener() {

        	@Override
        	public void onClick(View v) {
        		// Until setCallback supplies a listener, a click does nothing.
        		if(LabeledItemView.this.callback != null){
        			LabeledItemView.this.callback.onLabelClick();
        		}
        	}
        });
        
        this.titleView = (TextView) view.findViewById(R.id.item_title);
        this.subtitleView = (TextView) view.findViewById(R.id.item_subtitle);

        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layout.gravity = Gravity.NO_GRAVITY;
      	this.addView(this.container, layout);
    }
    
    public final void setLabels(final String title, final String subtitle) {
        this.container.setVisibility(View.VISIBLE);
        this.titleView.setText(title);
        this.subtitleView.setText(subtitle);
    }
    
    public final void setCallback(LabelClickListener _callback){
		this.callback = _callback;
	}
}
