/*
 * Start screen that sets up push and ad SDKs, asks for storage and camera permission, and wires
 * the start, rate and more buttons. A start tap shows a loaded interstitial first, and
 * InterstitialAdListener.onAdClosed then opens MainActivity; with nothing loaded it opens
 * MainActivity directly. Three AsyncTasks POST this package name for cross-promotion app lists on
 * background threads, store the results and the shared adsSuccess flag, then call populateAdGrid
 * on the UI thread, which builds a three-column grid of featuredApps at most once. A grid tap
 * records the click in the background and opens that app's store page, and a CloseReceiver
 * finishes the screen on ACTION_CLOSE broadcasts.
 */
package photo.video.smarthd.xx.vdopla;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.onesignal.OneSignal;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Start_Activity extends Activity {

	private Context context;
	ImageView startButton;
	private ImageView rateButton;
	private ImageView moreButton;
	/**
	 * Preference key read and set by checkAndMarkFirstRun to decide whether the download report
	 * still has to be sent.
	 */
	private static String installPrefKey = "install_pref_infius";
	RecyclerView adRecyclerView;
	private Activity activity;
	private boolean adsShown = false;
	/**
	 * Filled by the fetch methods on background threads. Only featuredApps feeds the grid; topApps
	 * and allApps are only handed to AppInfo's static lists.
	 */
	ArrayList<AppInfo> featuredApps = new ArrayList<AppInfo>();
	ArrayList<AppInfo> topApps = new ArrayList<AppInfo>();
	ArrayList<AppInfo> allApps = new ArrayList<AppInfo>();

	/**
	 * Holds the success value of whichever fetch parsed its response last, since all three fetches
	 * write it. populateAdGrid builds the grid only while it is 1.
	 */
	int adsSuccess = 0;
	/**
	 * Body of the latest count-update response, which is only logged.
	 */
	String lastResponse = "";
	private InterstitialAd interstitialAd;
	/**
	 * Registered in setupButtons and unregistered in onDestroy.
	 */
	private CloseReceiver closeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView: the platform rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		OneSignal.startInit(this).init();

		setContentView(R.layout.taptostartactivity);
		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		context = this;
		activity = this;
// The check runs only above API 21. If either permission is missing, both are requested together
// under request code 1.
if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			if (!hasPermissions()) {
				requestPermissions();
			}
		}
		/* start admob code */
		interstitialAd = new InterstitialAd(this);

		// The listener is attached before the first load so that closing the ad reaches
		// onAdClosed. With ads disabled, the interstitial is created but never loaded, so the
		// start button's isLoaded check is false and the tap goes straight to MainActivity.
		if (FeatureFlags.adsEnabled) {
			interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
	        interstitialAd.setAdListener(new InterstitialAdListener());
	        loadInterstitial();
		}

		if (FeatureFlags.adsEnabled) {
			MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");

			// Native app-install loader. On success NativeAdLoadedListener fills the placeholder;
			// load failures go to BannerAdListener, which ignores them.
			AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(
					getApplicationContext(), "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

			adLoaderBuilder.forAppInstallAd(new NativeAdLoadedListener());
			adLoaderBuilder.withAdListener(new BannerAdListener()).build().loadAd(new AdRequest.Builder().build());

		}
		/* end admob code */
		setupButtons();

		// The banner setup sits in a try, so any exception here, such as a missing container view,
		// leaves the screen without a banner instead of ending onCreate with a crash.
		if (FeatureFlags.adsEnabled) {
		try {
			AdView mBannerAd = new AdView(this);
			mBannerAd.setAdSize(AdSize.g);
			mBannerAd.setAdUnitId(getResources().getString(
					R.string.admob_banner));
			// The banner goes into R.id.adView, the same container to which populateAdGrid later
			// adds the promoted-app grid.
			RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.adView);
			bannerContainer.addView(mBannerAd);
			mBannerAd.setAdListener(new AdListener() {
				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

			});
			mBannerAd.loadAd(new AdRequest.Builder().build());
			loadInterstitial();
		} catch (Exception e) {
		}
		}

	}

	/**
	 * First registers each asset view with the NativeAppInstallAdView so the SDK knows which child
	 * shows which asset. It then copies the headline, body, call to action and icon into those
	 * views, and the first image when there is one. Optional price, store and rating are shown
	 * only when present. Finally the ad is bound to the filled view.
	 */
	@SuppressLint("WrongConstant")
    private void populateNativeAdView(NativeAppInstallAd nativeAppInstallAd,
                                      NativeAppInstallAdView adView) {
        // Set the ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setImageView(adView.findViewById(R.id.appinstall_image));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setPriceView(adView.findViewById(R.id.appinstall_price));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        adView.setStoreView(adView.findViewById(R.id.appinstall_store));

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // Only the first image is used. An empty list leaves the image view with whatever the
        // layout gave it.
        List<NativeAd.Image> images = nativeAppInstallAd.getImages();
        if (images.size() > 0) {
            ((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Price, store and rating may be missing; their views are hidden then.
        if (nativeAppInstallAd.getPrice() == null) {
            // INVISIBLE rather than GONE keeps the view's space, so the surrounding layout does
            // not shift when an ad lacks a price.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Binding happens last, after every asset view is registered and filled, so the SDK
        // attaches the ad to the finished view.
        adView.setNativeAd(nativeAppInstallAd);
    }
    /**
     * When the ad is closed, opens MainActivity and requests the next interstitial, so a later start
     * tap has one ready.
     */
    class InterstitialAdListener extends AdListener {

        @SuppressLint("WrongConstant")
        @Override
        public void onAdClosed() {
            // CLEAR_TOP means that if MainActivity is already in this task, the activities above
            // it are closed and it is brought forward instead of being stacked again.
            Intent mainIntent = new Intent(Start_Activity.this,
                    MainActivity.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Start_Activity.this.startActivity(mainIntent);
            loadInterstitial();

        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);

        }
    }

    // Shows the loaded native app-install ad in the placeholder
    class NativeAdLoadedListener implements NativeAppInstallAd.OnAppInstallAdLoadedListener {


        @Override
        public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
            FrameLayout frameLayout =
                    (FrameLayout) findViewById(R.id.fl_adplaceholder);
            // Inflated without a parent. The frame's default layout params apply when it is added
            // below.
            NativeAppInstallAdView
                    adView = (NativeAppInstallAdView) getLayoutInflater()
                    .inflate(R.layout.ad_app_install, null);
            populateNativeAdView(nativeAppInstallAd, adView);
            // Any earlier native ad view is removed first, so a second load replaces the ad
            // instead of stacking a new one under the old.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
        }
    }


    /**
     * Given to the native AdLoader, not to the banner. Its failure callback does nothing, so a
     * failed native load leaves the placeholder as it was.
     */
    class BannerAdListener extends AdListener {

        @Override
        public void onAdFailedToLoad(int errorCode) {

        }
    }
    /**
     * Called at startup and again after each onAdClosed callback. Each call starts a fresh load.
     */
    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("D175881B5D234337CB8E1B41BF80D")
                .build();
        interstitialAd.loadAd(adRequest);
    }

	private void setupButtons() {

		// startButton depends on interstitialAd already existing, which onCreate ensures by
		// creating it before calling setupButtons.
		startButton = (ImageView) findViewById(R.id.lin_start);
		startButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// If an interstitial is loaded, only show() runs here and the move to MainActivity happens
				// in InterstitialAdListener.onAdClosed. Otherwise the app goes straight to MainActivity.
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
				}else{
					Intent mainIntent = new Intent(Start_Activity.this,
							MainActivity.class);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					Start_Activity.this.startActivity(mainIntent);
				}
			}
		});

		// The rate button goes to this app's own store page through openMarket.
		rateButton = (ImageView) findViewById(R.id.rate);
		rateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				openMarket();
			}
		});

		moreButton = (ImageView) findViewById(R.id.more);
		moreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same store logic as openMarket, inlined: the market scheme is tried first, and
				// the web store page is opened only if no activity handles it.
				Uri uri = Uri.parse("market://details?id="
						+ context.getPackageName());

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				// NO_HISTORY keeps the store out of this task's back stack. MULTIPLE_TASK with
				// NEW_DOCUMENT opens it as a separate task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
						| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// The fallback intent carries none of the flags above, so the browser opens as
					// a normal activity in this task.
					startActivity(new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ context.getPackageName())));
				}
			}

		});

		// Any broadcast with action ACTION_CLOSE reaches CloseReceiver, which finishes this
		// screen.
		final IntentFilter intentFilter = new IntentFilter("ACTION_CLOSE");
		closeReceiver = new CloseReceiver();
		registerReceiver(closeReceiver, intentFilter);


		// checkAndMarkFirstRun returns the flag as it was before marking. So the download is
		// reported only when the flag was still false, which is the first launch after install or
		// after app data is cleared.
		if (!checkAndMarkFirstRun()) {
			new CountUpdateTask().execute();
		}
		// Each of the three tasks calls populateAdGrid when it finishes; the grid is added to
		// adView once.
		new FeaturedAdsTask().execute();
		new TopAdsTask().execute();
		new AllAdsTask().execute();

	}

	/**
	 * Opens this app's own store page. The market scheme is tried first with flags that keep the
	 * store out of the back stack and in its own task. If no activity handles market links, the
	 * web store page is opened instead.
	 */
	public void openMarket() {
		Uri uri = Uri.parse("market://details?id="
				+ context.getPackageName());
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ context.getPackageName())));
		}

	}

	/**
	 * Returns the stored flag and sets it to true if it was false. Example: on a fresh install it
	 * reads false, writes true and returns false; every later launch reads and returns true.
	 */
	private boolean checkAndMarkFirstRun() {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		boolean installed = prefs.getBoolean(installPrefKey, false);
		if (!installed) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(installPrefKey, true);

			// commit writes synchronously on the calling thread, here the UI thread, so the flag
			// is on disk before the method returns.
			editor.commit();

		}
		return installed;
	}

	private void showFallbackAds() {

	}

	private void populateAdGrid() {
		// Needs success 1 from the latest parsed fetch, at least one featured app and no grid yet.
		// topApps and allApps are never shown in this grid.
		boolean populate = adsSuccess == 1 && featuredApps.size() > 0 && adRecyclerView == null;
		if (populate) {
			// Same container that holds the banner from onCreate, so the grid is added after the
			// banner as another child.
			ViewGroup adContainer = (RelativeLayout) findViewById(R.id.adView);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View adRecyclerViewContainer = inflater.inflate(
					R.layout.adview_layout, null);
			// Inflated without a parent and then added, so the layout takes adView's default
			// layout params.
			adContainer.addView(adRecyclerViewContainer);

			adRecyclerView = (RecyclerView) adRecyclerViewContainer
					.findViewById(R.id.ad_recycle_view);
			adRecyclerView.setHasFixedSize(true);
			// Freezing stops further layout passes and scrolling, so the grid stays as first laid
			// out.
			adRecyclerView.setLayoutFrozen(true);
			// Three columns filled row by row. Example: 7 featured apps give rows of 3, 3 and 1.
			GridLayoutManager gridLayoutManager = new GridLayoutManager(
					Start_Activity.this, 3);
			gridLayoutManager
					.setOrientation(GridLayoutManager.VERTICAL);
			adRecyclerView.setLayoutManager(gridLayoutManager);
			// The adapter holds the featuredApps list itself, not a copy, which is why a click
			// position indexes straight into featuredApps below.
			AppGridAdapter adapter = new AppGridAdapter(context,
					featuredApps);
			adRecyclerView.setAdapter(adapter);

			ItemClickSupport.from(adRecyclerView)
					.setOnItemClickListener(
							new ItemClickSupport.OnItemClickListener() {

								@Override
								public void onItemClick(
										RecyclerView recyclerView,
										int position, View v) {
									openApp(
											featuredApps.get(position)
													.getName(),
											featuredApps.get(position)
													.getPackageName());
								}
							});

		} else {

			showFallbackAds();

		}
	}

	/**
	 * Runs fetchFeaturedAds on a background thread, then populateAdGrid on the UI thread. Because
	 * the fetch catches its network and JSON exceptions, populateAdGrid still runs after a failed
	 * request and decides from adsSuccess.
	 */
	private class FeaturedAdsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			fetchFeaturedAds();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			populateAdGrid();
		}
	}

	/**
	 * Same pattern for the top-ads list. It also calls populateAdGrid, and the grid gate can pass
	 * after this task when an earlier featured fetch filled featuredApps.
	 */
	private class TopAdsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			fetchTopAds();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			populateAdGrid();
		}
	}

	/**
	 * Same pattern for the all-ads list, ending in populateAdGrid like the other two.
	 */
	private class AllAdsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			fetchAllAds();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			populateAdGrid();
		}
	}

	/**
	 * Sends the download report on a background thread; nothing is done when it finishes.
	 */
	private class CountUpdateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			recordDownload();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * Takes the clicked package name as its first parameter and passes it to recordClick on a
	 * background thread.
	 */
	private class ClickCountTask extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			recordClick(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Posts this package name as packagename and reads the integer success. When success is 1, it
	 * appends one AppInfo per data element to featuredApps. Example: a data array of 4 complete
	 * objects adds 4 entries. If the third object lacks app_icon, the JSONException stops the loop
	 * with 2 entries kept. Any network or JSON error is swallowed, leaving the lists as they were.
	 */
	private void fetchFeaturedAds() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(
				"http://apps.example/prank_adservice/get12adsnew.php");

		try {
			// 3 is only the list's initial capacity; a single pair is added.
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
					3);
			nameValuePair.add(new BasicNameValuePair("packagename", context
					.getPackageName()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String responseText = EntityUtils.toString(entity);
			Log.i("Response : ", "" + responseText);
			JSONObject jsonObject = new JSONObject(responseText);

			// Written before the check, so a reply with success 0 also sets the shared flag to 0,
			// and populateAdGrid then skips the grid.
			adsSuccess = jsonObject.getInt("success");

			if (adsSuccess == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject adObject = jsonArray.getJSONObject(i);
					String appName = adObject.getString("app_name");
					String packageName = adObject.getString("package_name");
					String iconUrl = adObject.getString("app_icon");

					AppInfo app = new AppInfo();
					app.setName(appName);
					app.setPackageName(packageName);
					app.setIconUrl(iconUrl);
					featuredApps.add(app);
					// The same list object is passed on every iteration, so AppInfo.featuredAds
					// ends up referring to featuredApps itself.
					AppInfo.setFeaturedAds(featuredApps);
				}

			}

		} catch (ClientProtocolException e) {

		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {

		} catch (JSONException e) {


		}
	}

	/**
	 * Same request to the same endpoint as fetchFeaturedAds. The parsed apps go to topApps and
	 * AppInfo.topAds instead.
	 */
	private void fetchTopAds() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(
				"http://apps.example/prank_adservice/get12adsnew.php");

		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
					3);
			nameValuePair.add(new BasicNameValuePair("packagename", context
					.getPackageName()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String responseText = EntityUtils.toString(entity);
			Log.i("Response : ", "" + responseText);
			JSONObject jsonObject = new JSONObject(responseText);

			adsSuccess = jsonObject.getInt("success");

			if (adsSuccess == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject adObject = jsonArray.getJSONObject(i);
					String appName = adObject.getString("app_name");
					String packageName = adObject.getString("package_name");
					String iconUrl = adObject.getString("app_icon");

					AppInfo app = new AppInfo();
					app.setName(appName);
					app.setPackageName(packageName);
					app.setIconUrl(iconUrl);
					topApps.add(app);
					AppInfo.setTopAds(topApps);
				}

			}

		} catch (ClientProtocolException e) {

		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {

		} catch (JSONException e) {


		}
	}


	/**
	 * Same flow as fetchFeaturedAds against the all-ads endpoint, filling allApps and
	 * AppInfo.allAds. The 11 below is again only an initial capacity.
	 */
	private void fetchAllAds() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(
				"http://apps.example/prank_adservice/getalladsnew.php");

		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(
					11);
			nameValuePair.add(new BasicNameValuePair("packagename", context
					.getPackageName()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			String responseText = EntityUtils.toString(entity);
			Log.i("Response : ", "" + responseText);
			JSONObject jsonObject = new JSONObject(responseText);

			adsSuccess = jsonObject.getInt("success");

			if (adsSuccess == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject adObject = jsonArray.getJSONObject(i);
					String appName = adObject.getString("app_name");
					String packageName = adObject.getString("package_name");
					String iconUrl = adObject.getString("app_icon");

					AppInfo app = new AppInfo();
					app.setName(appName);
					app.setPackageName(packageName);
					app.setIconUrl(iconUrl);
					allApps.add(app);
					AppInfo.setAllAds(allApps);
				}

			}

		} catch (ClientProtocolException e) {

		} catch (UnsupportedEncodingException e) {

		} catch (IOException e) {

		} catch (JSONException e) {


		}
	}

	/**
	 * Posts this package, the clicked package and adtype 1 to the count-update endpoint. The reply
	 * is only stored and logged, and network errors are swallowed.
	 */
	private void recordClick(String clickedPackageName) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(
				"http://apps.example/prank_adservice/updatedownloadcount.php");
		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("frompackagename", context
					.getPackageName()));
			nameValuePair.add(new BasicNameValuePair("clickedpackagename",
					clickedPackageName));
			nameValuePair.add(new BasicNameValuePair("adtype", "1"));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpClient.execute(httpPost);
			lastResponse = EntityUtils.toString(response.getEntity());
			Log.i("Response : ", "" + lastResponse);

		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}
	}

	/**
	 * Posts only packagename to the endpoint recordClick also uses. It is reached only through
	 * CountUpdateTask on the first launch.
	 */
	private void recordDownload() {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(
				"http://apps.example/prank_adservice/updatedownloadcount.php");
		try {
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("packagename", context
					.getPackageName()));
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
			HttpResponse response = httpClient.execute(httpPost);
			lastResponse = EntityUtils.toString(response.getEntity());
			Log.i("Response : ", "" + lastResponse);
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}
	}

	/**
	 * Counts the click first, then opens the clicked app's store page. The market scheme is tried
	 * before the web page. The count request is started whether or not a store app is present.
	 */
	private void openApp(String appName, String packageName) {
		new ClickCountTask().execute(packageName);
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName));
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Intent intent = new Intent(
					android.content.Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ packageName));
			context.startActivity(intent);
		}
	}

	/**
	 * super is not called, so Back never closes this screen directly; AdViewExit is opened on top
	 * of it instead.
	 */
	@Override
	public void onBackPressed() {
		Context context = Start_Activity.this;

		Intent intent = new Intent(context, AdViewExit.class);
		startActivity(intent);
	}

	/**
	 * One promoted app: display name, package and icon URL, each an empty string until set. The
	 * static lists start empty, and their setters replace them with the lists the fetch methods
	 * fill, so they share those objects.
	 */
	public static class AppInfo {
		public static ArrayList<AppInfo> featuredAds = new ArrayList<AppInfo>();
		public static ArrayList<AppInfo> allAds = new ArrayList<AppInfo>();
		public static ArrayList<AppInfo> topAds = new ArrayList<AppInfo>();


		String name = "";
		String packageName = "";
		String iconUrl = "";

		public static void setAllAds(ArrayList<AppInfo> adsList) {
			AppInfo.allAds = adsList;
		}

		public static void setFeaturedAds(ArrayList<AppInfo> adsList) {
			AppInfo.featuredAds = adsList;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPackageName() {
			return packageName;
		}

		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}

		public String getIconUrl() {
			return iconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
		}


		public static ArrayList<AppInfo> getTopAds() {
			return topAds;
		}

		public static void setTopAds(ArrayList<AppInfo> topAds) {
			AppInfo.topAds = topAds;
		}
	}

	/**
	 * Binds each AppInfo to an adview_listitem cell. getItemCount reads the held list's current
	 * size.
	 */
	public class AppGridAdapter extends
			RecyclerView.Adapter<AppViewHolder> {
		ArrayList<AppInfo> items = new ArrayList<AppInfo>();
		Context context;

		public AppGridAdapter(Context c, ArrayList<AppInfo> list) {
			items = list;
			context = c;
		}

		@Override
		public AppViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			return inflateItem(parent, viewType);
		}

		public AppViewHolder inflateItem(ViewGroup parent, int viewType) {
			// attachToRoot is false because the RecyclerView attaches item views itself; the
			// parent only supplies layout params.
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adview_listitem, parent, false);
			return new AppViewHolder(view);
		}

		public void bindItem(AppViewHolder holder, int index) {

			AppInfo appInfo = items.get(index);
			// The icon is loaded from getIconUrl into appIcon through Picasso.
			Picasso.with(Start_Activity.this.context).load(appInfo.getIconUrl())
					.into(holder.appIcon);
			holder.appName.setText(appInfo.getName());
			// The size is in scaled pixels and is set again on every bind, overriding the layout's
			// size.
			holder.appName.setTextSize(12);


		}

		@Override
		public void onBindViewHolder(AppViewHolder holder, int position) {
			bindItem(holder, position);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

	}

	/**
	 * Finishes this screen when an ACTION_CLOSE broadcast arrives. The action check matches the
	 * filter used at registration.
	 */
	class CloseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("FirstReceiver", "FirstReceiver");
			if (intent.getAction().equals("ACTION_CLOSE")) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in setupButtons; a receiver left registered would leak this
		// activity.
		unregisterReceiver(closeReceiver);
	}

	/**
	 * Checks storage write, then camera, and returns false at the first one not granted. True
	 * therefore means both are granted.
	 */
	private boolean hasPermissions() {
		int res = 0;
		String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
		for (String perms : permissions) {
			res = ContextCompat.checkSelfPermission(context, perms);
			if (res != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Asks for both permissions in one request. grantResults will list them in this order, storage
	 * then camera.
	 */
	private void requestPermissions() {
		String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
		// Request code 1 is the value onRequestPermissionsResult matches on.
		int requestCode = 1;
	ActivityCompat.requestPermissions(activity, permissions, requestCode);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {

		switch (requestCode) {
			case 1: {

				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

				}
			}
			break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Settings.canDrawOverlays(this)) {

				}
			}
		}
	}
}
