/*
 * Acts as the process-wide Application, which starts the third-party libraries at launch and then
 * serves as a shared in-memory store for the rest of the app. onCreate sets up crash reporting and
 * Twitter, the dependency-injection component, two image pipelines and a Picasso instance backed
 * by a disk-cached OkHttp client. It then records the screen size, opens the database and loads
 * the analytics list. Loading that list goes through setmListAnalytics, which rebuilds the Google
 * Analytics trackers that trackScreenHit and trackEventHit send to. The many getters and setters
 * hold the current lists and the selected item of each kind, so screens can hand data to one
 * another; the setters only keep the references they are given.
 */
package com.cyrolin.vokol.android;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cyrolin.vokol.android.model.VokolAnalytics;
import com.cyrolin.vokol.android.model.VokolConference;
import com.cyrolin.vokol.android.model.VokolDay;
import com.cyrolin.vokol.android.model.VokolDisplayOrderedObject;
import com.cyrolin.vokol.android.model.VokolEvent;
import com.cyrolin.vokol.android.model.VokolExhibitor;
import com.cyrolin.vokol.android.model.VokolHostSite;
import com.cyrolin.vokol.android.model.VokolInterest;
import com.cyrolin.vokol.android.model.VokolLocation;
import com.cyrolin.vokol.android.model.VokolMessage;
import com.cyrolin.vokol.android.model.VokolPoll;
import com.cyrolin.vokol.android.model.VokolPollAnswer;
import com.cyrolin.vokol.android.model.VokolSpeaker;
import com.cyrolin.vokol.android.model.VokolUser;
import com.cyrolin.vokol.android.model.VokolWorkshop;
import com.cyrolin.vokol.android.support.injection.ApplicationComponent;
import com.cyrolin.vokol.android.support.injection.ApplicationModule;
import com.cyrolin.vokol.android.support.injection.DaggerApplicationComponent;
import com.cyrolin.vokol.android.util.AnalyticsUtil;
import com.cyrolin.vokol.android.util.DbUtils;
import com.cyrolin.vokol.android.util.ImageHelper;
import com.cyrolin.vokol.android.util.StateUtils;
import com.cyrolin.vokol.android.view.Tweet;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Vokol extends Application {
	
	/**
	 * Set as the last step of onCreate, so getInstance returns null to any code reached earlier in
	 * that method.
	 */
	private static Vokol instance;
	private boolean mBrowseMode;
	private int screenWidth;
    private int screenHeight;
    
    /**
     * One shared array of four counters, all starting at zero; because it is static and public,
     * every caller reads and writes the same slots, and its length stays four.
     */
    public static int[] mNavigationDepth = {0,0,0,0};
	
	/**
	 * Replaced by configureAnalytics; it stays null when Play Services is unavailable, and then
	 * both track methods send nothing.
	 */
	private List<Tracker> trackers;
	/**
	 * Created once and kept, so repeated calls to configureAnalytics reuse it instead of creating
	 * another global tracker.
	 */
	private Tracker globalTracker;
	
	private List<VokolSpeaker> mListSpeaker;
	private List<VokolSpeaker> mListSelectedSpeaker;
	private List<VokolExhibitor> mListExhibitor;
	private List<VokolWorkshop> mListWorkshop;
	private VokolSpeaker mSelectedSpeaker;
	private List<VokolDay> mListDay;
	private List<VokolHostSite> mListHostSite;
	private VokolDay mSelectedDay;
	private VokolHostSite mSelectedHostSite;
	private List<VokolEvent> mListEvent;
	private List<VokolDisplayOrderedObject> mListSponsorCategories;
	private VokolEvent mSelectedEvent;
	private VokolPoll mSelectedPoll;
	private VokolMessage mSelectedMessage;
	private VokolUser mSelectedUser;
	private List<VokolPoll> mListPoll;
	private List<VokolMessage> mListMessage;
	private List<VokolUser> mListUser;
	private Map<String, List<VokolPollAnswer>> mMapPollIdToAnswerList;
	private Map<String, String> mMapAbbrToState;
	private List<Tweet> mListTweet;
	private String mExceptionMessage;
	private String mUriResult;
	private String mOauthVerifier;
	private VokolConference mConference;
	
	private List<VokolInterest> mListInterest;
	private VokolUser mThisUser;
	private List<VokolAnalytics> mListAnalytics;
	private List<VokolLocation> mListLocations;

	/**
	 * Opened in onCreate and returned as-is by getDb; null before onCreate runs.
	 */
	SQLiteDatabase db;
	
	private static final String TWITTER_KEY = "YOUR_TWITTER_KEY";
    private static final String TWITTER_SECRET = "YOUR_TWITTER_SECRET";
    
    private OkHttpClient picassoOkHttpClient;
    private Picasso picasso;
	
    public void onCreate() {
        super.onCreate();
        TwitterAuthConfig authConfig = new TwitterAuthConfig(TWITTER_KEY, TWITTER_SECRET);
        // Runs first, so Crashlytics is already registered when the later startup steps run.
        Fabric.with(this, new Twitter(authConfig), new Crashlytics());
        
        initializeInjector();
        Fresco.initialize(this);

        // 10 * 1024 * 1024 = 10,485,760 bytes of disk cache under the app's cache directory,
        // shared by every Picasso download made through this client.
        int cacheSize = 10 * 1024 * 1024; // 10 MiB
        Cache c = new Cache(getCacheDir(), cacheSize);
        picassoOkHttpClient = new OkHttpClient();
        picassoOkHttpClient.setCache(c);
        // Callers that use getPicasso get this instance, whose downloads go through the cached
        // client above.
        picasso = new Picasso.Builder(this)
                .downloader(new OkHttpDownloader(picassoOkHttpClient))
                .build();

        // Measured once at startup; the stored width and height are not updated later, for example
        // after rotation.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;

        db = DbUtils.initDB(this);

        // Kept in a static field so any code can read it, but it stays null until this line runs.
        DEVICE_SDK_VERSION = Build.VERSION.SDK_INT;

        configureUniversalImageLoader();
        
        mMapAbbrToState = StateUtils.createMap();

        // getApplicationContext returns this same Application, so these calls clear the URI result
        // and OAuth verifier held on this instance.
        Vokol myApp = ((Vokol)getApplicationContext());
        myApp.setUriResult(null);
        myApp.setOauthVerifier(null);

        // Runs after the database has been opened. The setter also calls configureAnalytics, so
        // the trackers are built before instance is published.
        List<VokolAnalytics> list = DbUtils.dbGetAnalyticsList(myApp);
        setmListAnalytics(list);

        instance = this;
    }

    public Picasso getPicasso()
    {
        return picasso;
    }

    public OkHttpClient getPicassoOkHttpClient()
    {
        return picassoOkHttpClient;
    }

    private ApplicationComponent applicationComponent;

    /**
     * Must run before getApplicationComponent is used; until then that getter returns null.
     */
    private void initializeInjector() {
        applicationComponent = DaggerApplicationComponent
                .builder()
                .applicationModule(new ApplicationModule(this))
                .build();
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

	/**
	 * Acts only when Play Services reports SUCCESS; otherwise trackers keeps its previous value.
	 * It builds a new list holding the global tracker plus one new tracker per active entry, so
	 * three entries with two active give three trackers. mListAnalytics must be non-null here
	 * because the loop iterates it directly.
	 */
	private void configureAnalytics() {
		if (GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			if (globalTracker == null) {
				globalTracker = analytics.newTracker(R.xml.global_tracker);
			}

			List<Tracker> listTrackers = new ArrayList<Tracker>();
			listTrackers.add(globalTracker);

			for (VokolAnalytics item : mListAnalytics) {
				if (item.isActive()) {
					Tracker t = analytics.newTracker(item.getUa());
					listTrackers.add(t);
				}
			}

			// With dry run off, hits are actually sent; auto activity reports let Google Analytics
			// record activity screens by itself.
			analytics.setDryRun(false);
			analytics.getLogger().setLogLevel(analytics.getLogger().getLogLevel());
			analytics.enableAutoActivityReports(this);

			setTrackers(listTrackers);
		}
	}
	
	public List<Tracker> getTrackers() {
		return trackers;
	}

	public void setTrackers(List<Tracker> trackers) {
		this.trackers = trackers;
	}
	
	/**
	 * Sends one screen view per tracker, each first given the name mapped by AnalyticsUtil; with
	 * no trackers configured, nothing is sent.
	 */
	public void trackScreenHit(String screenName) {
        // Call after a new screen hit
        if (trackers != null) {
            for (Tracker t : trackers) {
                t.setScreenName(AnalyticsUtil.getScreenTrackingName(screenName));
                t.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }
    }
	
	/**
	 * Builds the hit map once and sends that same map to every tracker. A null value leaves the
	 * event value unset rather than sending zero.
	 */
	public void trackEventHit(String category, String action, String label, Long value) {
		if (trackers != null) {
			HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder()
					.setCategory(category).setAction(action).setLabel(label);

			if (value != null) {
				eb.setValue(value);
			}

			Map<String, String> hits = eb.build();

			for (Tracker t : trackers) {
				t.send(hits);
			}
		}
	}
	
	/**
	 * Null until onCreate finishes.
	 */
	public static Vokol getInstance() {
        return instance;
    }
	
	/**
	 * Width in pixels from Display.getSize, taken once at startup.
	 */
	public int getScreenWidth() {
		return screenWidth;
	}


	public int getScreenHeight() {
		return screenHeight;
	}
	

	private void configureUniversalImageLoader() {
		ImageHelper.configureImageLoaderDefault(this);
    }
	

	/**
	 * These setters only store the reference they receive. Later changes to a passed list are
	 * visible to every reader, and a selected item stays set until it is replaced.
	 */
	public void setListSpeaker(List<VokolSpeaker> list) {
		mListSpeaker = list;
	}
	
	public void setListSelectedSpeaker(List<VokolSpeaker> list) {
		mListSelectedSpeaker = list;
	}
	
	public void setSelectedSpeaker(VokolSpeaker speaker) {
		mSelectedSpeaker = speaker;
	}
	
	public void setListHostSite(List<VokolHostSite> list) {
		mListHostSite = list;
	}
	
	public void setExceptionMessage(String message) {
		mExceptionMessage = message;
	}
	
	public void setListDay(List<VokolDay> list) {
		mListDay = list;
	}
	
	public void setListEvent(List<VokolEvent> list) {
		mListEvent = list;
	}
	
	public void setSelectedDay(VokolDay day) {
		mSelectedDay = day;
	}
	
	public void setSelectedHostSite(VokolHostSite hostSite) {
		mSelectedHostSite = hostSite;
	}
	
	public void setSelectedEvent (VokolEvent event) {
		mSelectedEvent = event;
	};
	
	public void setListExhibitor (List<VokolExhibitor> list) {
		mListExhibitor = list;
	}
	
	public void setListWorkshop (List<VokolWorkshop> list) {
		mListWorkshop = list;
	}
	
	public void setListTweet (List<Tweet> list) {
		mListTweet = list;
	}
	
	/**
	 * Reset to null in onCreate.
	 */
	public void setUriResult (String uri) {
		mUriResult = uri;
	}
	
	public void setOauthVerifier (String uri) {
		mOauthVerifier = uri;
	}
	
	public void setConference (VokolConference conference) {
		mConference = conference;
	}
	
	public void setBrowseMode (boolean browseMode) {
		mBrowseMode = browseMode;
	}
	
	public void setListPoll (List<VokolPoll> list) {
		mListPoll = list;
	}
	
	public void setMapPollIdToAnswerList (Map<String, List<VokolPollAnswer>> map) {
		mMapPollIdToAnswerList = map;
	}
	
	public void setSelectedPoll (VokolPoll poll) {
		mSelectedPoll = poll;
	}
	
	public void setListUser (List<VokolUser> list) {
		mListUser = list;
	}
	
	public void setSelectedUser (VokolUser user) {
		mSelectedUser = user;
	}
	
	public void setThisUser (VokolUser user) {
		mThisUser = user;
	}
	
	public void setListInterest (List<VokolInterest> list) {
		mListInterest = list;
	}
	
	public void setListMessage (List<VokolMessage> list) {
		mListMessage = list;
	}
	
	public void setSelectedMessage (VokolMessage message) {
		mSelectedMessage = message;
	}
	
	/**
	 * The getters return the stored references, which are null until the matching setter has been
	 * called.
	 */
	public List<VokolSpeaker> getListSpeaker() {
		return mListSpeaker;
	}
	
	public List<VokolSpeaker> getListSelectedSpeaker() {
		return mListSelectedSpeaker;
	}
	
	public VokolSpeaker getSelectedSpeaker() {
		return mSelectedSpeaker;
	}
	
	public List<VokolHostSite> getListHostSite() {
		return mListHostSite;
	}
	
	public List<VokolDay> getListDay() {
		return mListDay;
	}
	
	public List<VokolEvent> getListEvent() {
		return mListEvent;
	}
	
	public VokolDay getSelectedDay() {
		return mSelectedDay;
	}
	
	public VokolEvent getSelectedEvent() {
		return mSelectedEvent;
	}
	
	public VokolHostSite getSelectedHostSite(){
		return mSelectedHostSite;
	}
	
	public List<VokolExhibitor> getListExhibitor() {
		return mListExhibitor;
	}

	public List<VokolWorkshop> getListWorkshop() {
		return mListWorkshop;
	}
	
	/**
	 * The same handle opened by DbUtils.initDB in onCreate.
	 */
	public SQLiteDatabase getDb() {
		return db;
	}
	
	public String getExceptionMessage() {
		return mExceptionMessage;
	}
	
	public Map<String, String> getMapAbbrToState() {
		return mMapAbbrToState;
	}
	
	public List<Tweet> getListTweet() {
		return mListTweet;
	}
	
	public String getUriResult() {
		return mUriResult;
	}
	
	public String getOauthVerifier() {
		return mOauthVerifier;
	}
	
	public VokolConference getConference() {
		return mConference;
	}
	
	public boolean isBrowseMode() {
		return mBrowseMode;
	}
	
	public List<VokolPoll> getListPoll() {
		return mListPoll;
	}
	
	public Map<String, List<VokolPollAnswer>> getMapPollIdToAnswerList() {
		return mMapPollIdToAnswerList;
	}
	
	public VokolPoll getSelectedPoll() {
		return mSelectedPoll;
	}
	
	public List<VokolUser> getListUser() {
		return mListUser;
	}
	
	public VokolUser getSelectedUser() {
		return mSelectedUser;
	}
	
	public VokolUser getThisUser() {
		return mThisUser;
	}
	
	public List<VokolInterest> getListInterest() {
		return mListInterest;
	}
	
	public List<VokolMessage> getListMessage() {
		return mListMessage;
	}
	
	public VokolMessage getSelectedMessage() {
		return mSelectedMessage;
	}

	/**
	 * Null until onCreate stores the device SDK level.
	 */
	public static Integer DEVICE_SDK_VERSION;

	public List<VokolAnalytics> getmListAnalytics() {
		return mListAnalytics;
	}

	/**
	 * Besides storing the list, this re-runs configureAnalytics, so replacing the list replaces
	 * the trackers used by the track methods. A null list fails in that loop whenever Play
	 * Services is available.
	 */
	public void setmListAnalytics(List<VokolAnalytics> mListAnalytics) {
		this.mListAnalytics = mListAnalytics;
		configureAnalytics();
	}

	public List<VokolLocation> getmListLocations() {
		return mListLocations;
	}

	/**
	 * Only stores the list; unlike setmListAnalytics, it triggers no reconfiguration.
	 */
	public void setmListLocations(List<VokolLocation> mListLocations) {
		this.mListLocations = mListLocations;
	}

	public List<VokolDisplayOrderedObject> getmListSponsorCategories() {
		return mListSponsorCategories;
	}

	public void setmListSponsorCategories(
			List<VokolDisplayOrderedObject> mListSponsorCategories) {
		this.mListSponsorCategories = mListSponsorCategories;
	}
}
