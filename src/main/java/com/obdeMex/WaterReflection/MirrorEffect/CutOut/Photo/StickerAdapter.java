/*
 * Fills a grid with sticker images given as drawable resource ids, loading each one through the
 * shared ImageLoader and reporting taps to a StickerCallback with the tapped id. setStickerIds
 * swaps in a new array and refreshes the grid, and destroyLoader shuts down the shared loader.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class StickerAdapter extends BaseAdapter {	

	private int[] stickerIds;
	Context context;
	private int gridSize;
	StickerCallback callback;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	
	public StickerAdapter(Context context, int size, int[] ids, StickerCallback callback) {
		this.context = context;
		this.callback = callback;
		this.gridSize = size;
		this.stickerIds = ids;
		
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder() 
		.showImageOnLoading(R.drawable.ic_loader)
		.showImageOnFail(android.R.drawable.ic_menu_gallery)
		.showImageForEmptyUri(android.R.drawable.ic_menu_gallery)
		.build(); 
	}
	
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A new view is inflated for every position, and the recycled view is not reused.
		View myview = LayoutInflater.from(this.context).inflate(R.layout.item_sticker2, parent, false);
		final ImageView imageView = (ImageView) myview.findViewById(R.id.imgStickerItem);
		// The resource id doubles as the view id, so the click handler can read it back and report
		// it.
		imageView.setId(stickerIds[position]);

		imageLoader.displayImage("drawable://"+stickerIds[position], imageView, displayOptions);
		
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				callback.onStickerClicked(imageView.getId());
			}
		});

		return myview;
	}

	/**
	 * Acts on the shared ImageLoader instance, so it affects every user of that loader.
	 */
	public void destroyLoader(){
		 imageLoader.stop();
	     imageLoader.clearMemoryCache();
	     // After destroy, the shared loader must be initialised again before it can display
	     // images.
	     imageLoader.destroy();

	}
	
	public void setStickerIds(int[] ids) {
		this.stickerIds = ids;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return stickerIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Items are not exposed here; each click carries the resource id instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

}
