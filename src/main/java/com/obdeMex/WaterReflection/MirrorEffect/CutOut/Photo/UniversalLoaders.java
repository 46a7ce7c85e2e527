package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Application subclass that configures the shared ImageLoader instance once at process start, before any
 * screen can use it.
 */
public class UniversalLoaders extends Application {
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		// Configuration must finish here, because StickerAdapter calls ImageLoader.getInstance() and expects it to
		// be set up already.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
				.threadPoolSize(5).threadPriority(4)
				.denyCacheImageMultipleSizesInMemory()	
				.memoryCache(new WeakMemoryCache()) 
				.memoryCache(new LRULimitedMemoryCache(10 * 1024 * 1024)) 			
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()) 			
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.appicon)
				.cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.EXACTLY)
				.build())
				.build());
				
	}
}
