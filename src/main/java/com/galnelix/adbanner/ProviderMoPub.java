/*
 * Wraps the MoPub banner SDK as a banner provider that fills a shared BannerAdContainer and
 * reports to its manager. initializeProviderSDK builds a MoPubView on the UI thread, registers
 * this object as its listener and starts a load. The SDK callbacks then move initializationState:
 * it goes from 0 to 1 when a load starts, to 2 on a crash or failed load, and to 3 on a loaded
 * banner. A failure clears the container and asks the manager for the next provider, while a
 * loaded banner is placed in the container.
 */
package com.galnelix.adbanner;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;

import com.galnelix.common.ProviderUpdateAction;
import com.galnelix.logger.AdsATALog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * MoPub
 * 
 */
public final class ProviderMoPub implements BannerProvider, MoPubView.BannerAdListener {

	private BannerAdContainer mBac;
	private MoPubView adView;
	private boolean autoRefresh = true;
	private int initializationState = 0;
	private String AdUnitId;
	
	protected ProviderMoPub() {

	}
	
	// Método que determina si tenemos el provider importado en nuestro proyecto
	static boolean isProviderInstalled() {
		boolean isProviderInstalled = false;
		try {
			// Probing by class name lets the library run without the MoPub dependency on the
			// classpath.
			Class.forName("com.mopub.mobileads.MoPubView");
			isProviderInstalled = true;
		} catch (ClassNotFoundException e) {
			isProviderInstalled = false;
		}
		return isProviderInstalled;
	}
	 
	// Método que inicializa ese proveedor
	@Override
	public void initializeProviderSDK(Context context,
			final BannerAdContainer bac, String... args) {
		mBac = bac;
		// args must hold the ad unit id at index 0, or this throws before any view exists.
		AdUnitId = args[0];
		
		((Activity) context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					adView = new MoPubView(context);
					adView.setAdUnitId(AdUnitId);
					adView.setBannerAdListener(ProviderMoPub.this);

					// Applies any setAutoRefresh value stored before the view existed.
					adView.setAutorefreshEnabled(autoRefresh);
					adView.loadAd();
					
					// Only a fresh provider moves to 1, so a failed (2) or loaded (3) state
					// survives re-initialization.
					if(initializationState == 0) {
						initializationState = 1;
					}
					
					AdsATALog
							.i("#PROVIDER =ADMOB=(Banner) INSTANTIATED");

				} catch (Exception e) {
					mBac.manager.initializeProviderCrash("MoPub", (Activity)context);
					// The state check keeps one provider from advancing the manager twice.
					if(initializationState != 2) {
						mBac.manager.nextProviderToShowAd();
					}
					initializationState = 2;
					e.printStackTrace();
				}
			}
		});
	}
	
	// Método que carga el siguiente anuncio del proveedor
	@Override
	public void loadNextAd() {
		// Requires initializeProviderSDK's runnable to have run; before that adView is null.
		adView.loadAd();
	}
	
	// Método para darle información al proveedor sobre que está sucediendo en la
	// aplicación
	@Override
	public void updateProviderSDK(ProviderUpdateAction action, Activity activity) {
		if (adView != null) {
			switch (action) {
			case DESTROY:
				adView.destroy();
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void setAutoRefresh(boolean refresh) {
		autoRefresh = refresh;
		if (adView != null) {
			adView.setAutorefreshEnabled(autoRefresh);
		}
	}
	
	@Override
	public int getInitializationState() {
		return initializationState;
	}
	
	@Override
	public void onBannerClicked(MoPubView arg0) {
		mBac.notifyBannerClicked();
	}

	@Override
	public void onBannerCollapsed(MoPubView arg0) {
		
	}

	@Override
	public void onBannerExpanded(MoPubView arg0) {
		
	}

	@Override
	public void onBannerFailed(MoPubView arg0, MoPubErrorCode arg1) {
		initializationState = 2;
		if (mBac.manager.isProviderActive("MoPub")) {
			AdToAppBanner.isBannerAvailable = false;
			AdsATALog.i("#PROVIDER =MOPUB=(Banner) Error: " + arg1.toString());
			AdsATALog
					.i("#PROVIDER =MOPUB=(Banner) AD UNAVAILABLE. SWITCHING TO THE NEXT PROVIDER...");
			// The container is emptied before switching so a stale banner doesn't stay on screen.
			mBac.removeAllViews();
			mBac.manager.nextProviderToShowAd();
		}
	}

	@Override
	public void onBannerLoaded(MoPubView arg0) {
		initializationState = 3;
		// A banner is also shown if MoPub has the highest eCPM, even while another provider is
		// active.
		if (mBac.manager.isProviderActive("MoPub")
				|| mBac.manager.isProviderHighestECPM("MoPub")) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			mBac.removeAllViews();
			mBac.addView(adView, lp);
			mBac.manager.providerLoadedSuccess("MoPub");
			
			AdsATALog
					.i("#PROVIDER =MOPUB=(Banner) AD AVAILABLE");
			
			mBac.notifyBannerLoad();
		}
	}

}
