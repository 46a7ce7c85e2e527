package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.app.Application;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

/**
 * Application subclass that configures the shared d_2 instance once at process start, before any
 * screen can use it.
 */
public class UniversalLoaders extends Application {
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		// Configuration must finish here, because StickerAdapter calls d_2.a() and expects it to
		// be set up already.
		d_2.a().a(new e_2.a_2(getApplicationContext())
				.a(5).b(4)
				.a()	
				.a(new com.a.a.a.b.a.h()) 
				.a(new com.a.a.a.b.a.c(10 * 1024 * 1024)) 			
				.a(new com.a.a.a.a.b.b()) 			
				.a(new c_2.a_2()
				.a(R.drawable.appicon)
				.b()
				.c()
				.a(com.a.a.b.a.d.EXACTLY)
				.d())
				.c());
				
	}
}
