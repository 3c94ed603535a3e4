/*
 * Hosts a cocos2d-x game on Android. It loads the native library, builds the GL surface and helper
 * views, and ties engine pause and resume to the activity lifecycle and window focus. It also runs
 * Google Mobile Ads banners, interstitials, rewarded and box ads, native-ad pools, and Firebase
 * Analytics events. Most ad, share and logging methods are static and reach the activity through
 * the static fields me and sContext, so they depend on onCreate having stored this instance. Ads
 * start only after the notification-permission step reaches getUserConsentDialog, which gathers
 * consent once the network is up and then initializes the SDK. Each ad kind walks a list of unit
 * ids on load failure, and a set position in the banner and interstitial lists hands over to a
 * native-ad pool.
 */
package org.cocos2dx.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

import org.cocos2dx.lib.application.BaseApplication;
import org.cocos2dx.lib.databinding.LayoutNativeBannerBinding;
import org.cocos2dx.lib.native_ad.NativeAdActivity;
import org.cocos2dx.lib.native_ad.NativeAdsPool;

/**
 * Subclasses implement initializeMobileAdsSdk, which runs after MobileAds.initialize reports
 * completion. The init methods store the unit id lists and native positions in static fields, and
 * the load, retry and show code reads them from there, so one set of ad state is shared by the
 * whole process.
 */
public abstract class Cocos2dxActivity extends FragmentActivity implements Cocos2dxHelper.Cocos2dxHelperListener {

    private static final String TAG = Cocos2dxActivity.class.getSimpleName();
    /**
     * Registered as a field initializer because the Activity Result API needs launchers registered
     * before the activity starts. Whatever the user answers, the callback goes on to
     * getUserConsentDialog, so a denied notification permission does not stop ad consent or ad
     * loading.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                getUserConsentDialog();
            });
    /**
     * Holds the back-key box-ad dialog while it is open. The cancel listener nulls it, and the Yes
     * and No handlers check it for null before cancelling.
     */
    AlertDialog alertDialog;
    //Admob Banner Code
    private static View bannerAdView;
    /**
     * Holds whichever banner is current, either an adaptive AdView or an inflated native banner.
     * It is added to the content view once by the first banner request, and each request sets its
     * gravity.
     */
    static RelativeLayout banner_rl;
    //Small Banner Code
    public static Boolean isSmallBanner = false;
    /**
     * While false, askNotificationPermission skips the system request on every API level and goes
     * straight to the consent step.
     */
    public static Boolean isAskForNotificationPermission = false;
    /**
     * While true, BannerAdLoaded_Local shrinks and lifts the game frame so that a bottom banner
     * does not cover the game.
     */
    public static boolean isScaleMyView = true;
    /**
     * Pixel size of the default display, read once in onCreate. Used by the landscape narrowing in
     * myInit and by the banner scale maths.
     */
    static int screenHeight, screenWidth;
    /**
     * Root content view. It holds the edit box and the GL surface, and the banner and dialog code
     * changes its scale and translation at run time.
     */
    protected static ResizeLayout mFrameLayout = null;

    // Member variables.
    static boolean isRewardVideoLoading = false;
    /**
     * Set when the rewarded ad reports it is showing, and cleared on dismissal or on a failure to
     * show. showRewardedVideo returns at once while it is set, so two shows cannot overlap.
     */
    static boolean isRewardVideoShowing = false;
    /**
     * Filled with the caller's key only when the user earns the reward. After dismissal it is
     * passed to native rewardUser and reset to empty, so a dismissal without a reward grants
     * nothing.
     */
    static String rewardKey = "";
    /**
     * Same instance as me, but typed as this class so that static callers such as
     * OpenKeyBackDialog can reach instance methods.
     */
    private static Cocos2dxActivity sContext = null;
    /**
     * The medium-rectangle box ad shown in the back-key dialog. Each requestForBoxAd call replaces
     * it with a new AdView, including retry calls.
     */
    static AdView exitAdView;
    /**
     * The activity set in onCreate. The static helpers post their UI work to its UI thread and
     * build intents and views with it.
     */
    public static Activity me;
    /**
     * The loaded interstitial that showFullAd will show next.
     */
    private static InterstitialAd minterstitial;
    /**
     * Each pool is created on its first request and then kept. Its listener is bound once, at
     * creation.
     */
    private static NativeAdsPool nativeBannerAdsPool;
    private static NativeAdsPool nativeInterstitialAdsPool;
    private static NativeAdsPool levelCompleteAd_AdsPool;
    /**
     * A null id means native ads of that kind are not set up; the request method then goes on with
     * the regular list at the native position.
     */
    private static String nativeInterstitialAdUnitId = null;
    private static String levelCompleteAd_AdUnitId = null;
    private static String nativeBannerAdUnitId = null;
    /**
     * Unit id lists in priority order; index 0 is tried first, and each load failure moves to the
     * next id.
     */
    private static List<String> bannerAdViewAdUnitIdList;
    private static List<String> interstitialAdUnitIdList;
    private static List<String> boxAdViewAdUnitIdList;
    private static List<String> rewardAdUnitIDList;

    /**
     * Set by logLevelStart and cleared by logLevelComplete or by the Yes button of the back
     * dialog. While set, back-dialog events get it as a name suffix.
     */
    private static String currentLevelName = null;
    private static RewardedAd rewardedAd = null;
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Registered in onCreate. After NativeAdActivity returns, the callbacks start the matching
     * reload.
     */
    private static ActivityResultLauncher<Intent> resultLauncherInterstitial;
    private static ActivityResultLauncher<Intent> resultLauncher_levelCompleteAd;
    /**
     * Restarts itself every 5 seconds to replay the call-to-action animation on the shown native
     * banner.
     */
    private CountDownTimer buttonAnimationTimer;
    /**
     * Non-null for the 60-second life of the shown native banner. showNativeBannerAd returns early
     * while it is set, so only one rotation chain runs at a time.
     */
    private CountDownTimer countdownTimer;

    //Local Variables
    private Cocos2dxGLSurfaceView mGLSurfaceView = null;
    /**
     * Seven values from native getGLContextAttrs, in the order given in its doc below.
     * onCreateView reads index 3 and the config chooser reads all seven, so this must be set
     * before myInit.
     */
    private int[] mGLContextAttrs = null;
    private Cocos2dxHandler mHandler = null;
    private NetworkManager networkManager;
    private Cocos2dxVideoHelper mVideoHelper = null;
    private Cocos2dxWebViewHelper mWebViewHelper = null;
    private Cocos2dxEditBoxHelper mEditBoxHelper = null;
    /**
     * Latest window focus state. resumeIfHasFocus resumes the engine only while it is true.
     */
    private boolean hasFocus = false;
    /**
     * While true, hideVirtualButton leaves the system bars alone.
     */
    private boolean showVirtualButton = false;
    private boolean gainAudioFocus = false;
    /**
     * True until the first onResume and again after each onPause. setEnableAudioFocusGain changes
     * the listener directly only while this is false.
     */
    private boolean paused = true;
    /**
     * Set before consent is gathered, so later network-up callbacks into getUserConsentDialog do
     * not start consent and SDK setup a second time.
     */
    private boolean isMobileAdsInitialized = false;
    /**
     * List index where the interstitial or banner failure chain switches to its native pool. The
     * default is 3; initNativeInterstitialAd and initNativeBannerAd replace it.
     */
    public static int Native_Interstitial_Pos = 3;
    public static int Native_Banner_Pos = 3;

    /**
     * True while the keyguard restricts input. resumeIfHasFocus uses it to keep the engine paused
     * behind the lock screen.
     */
    private static boolean isDeviceLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) getContext().getSystemService(KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }

    /**
     * A missing PowerManager counts as awake; otherwise a non-interactive screen counts as asleep.
     */
    private static boolean isDeviceAsleep() {
        PowerManager powerManager = (PowerManager) getContext().getSystemService(POWER_SERVICE);
        if (powerManager == null) {
            return false;
        }

        return !powerManager.isInteractive();
    }

    /**
     * Setup order matters: native library, static instance fields, GL attributes, views, helpers,
     * then the delayed ad chain and analytics. Later steps read what earlier ones set.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second instance that is not the task root is finished at once and gets no setup at
        // all. It therefore never builds a surface, which onDestroy checks for.
        if (!isTaskRoot()) {
            finish();
            Log.w(TAG, "[Workaround] Ignore the activity started from icon!");
            return;
        }
        // Hides the bars before any view exists; cocosResume and resumeIfHasFocus apply the flags
        // again later.
        this.hideVirtualButton();
        // The library must be loaded before the first native call, getGLContextAttrs below.
        this.onLoadNativeLibraries();
        // The static instance fields must be set before myInit, which reads me for display
        // metrics.
        sContext = this;
        me = this;
        this.mHandler = new Cocos2dxHandler(this);
        DisplayMetrics display = new DisplayMetrics();
        me.getWindowManager().getDefaultDisplay().getMetrics(display);
        screenHeight = display.heightPixels;
        screenWidth = display.widthPixels;
        Log.e("Screen H W", "H: " + screenHeight + " W: " + screenWidth);
        Cocos2dxHelper.init(this);

        // Must come before myInit, because onCreateView reads the alpha entry of this array when
        // it builds the surface.
        this.mGLContextAttrs = this.getGLContextAttrs();

        this.myInit();
        // The video, web view and edit box helpers attach to mFrameLayout, so they are created
        // only after myInit has built it.
        if (this.mVideoHelper == null) {
            this.mVideoHelper = new Cocos2dxVideoHelper(this, mFrameLayout);
        }
        if (this.mWebViewHelper == null) {
            this.mWebViewHelper = new Cocos2dxWebViewHelper(mFrameLayout);
        }
        if (this.mEditBoxHelper == null) {
            this.mEditBoxHelper = new Cocos2dxEditBoxHelper(mFrameLayout);
        }
        Cocos2dxActivity.this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        Cocos2dxEngineDataManager.init(this, mGLSurfaceView);
        // Each launch starts with the KeyBackCallToActivity flag false; both back-dialog buttons
        // store the same value.
        Cocos2dxHelper.setBoolForKey("KeyBackCallToActivity", false);

        // After a one-second delay the permission step runs, and every branch of it leads to
        // getUserConsentDialog and then to ad setup.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                askNotificationPermission();
            }
        }, 1000);

        // When the native interstitial screen closes, the interstitial chain starts again from the
        // first id, as long as a list was set.
        resultLauncherInterstitial = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Handle the result from the activity here
            if (Cocos2dxActivity.interstitialAdUnitIdList != null && Cocos2dxActivity.interstitialAdUnitIdList.size() != 0) {
                initAdmobInterstitialAd(Cocos2dxActivity.interstitialAdUnitIdList);
            }
        });

        // When the level-complete screen closes, the level-complete pool is refilled.
        resultLauncher_levelCompleteAd = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Handle the result from the activity here
            request_levelCompleteAd();

        });
        // Created after myInit. The first banner request adds it to the content view, and the
        // banner methods fill it.
        Cocos2dxActivity.banner_rl = new RelativeLayout(this);
        // Analytics must exist before logGameStart and before any static log helper runs; those
        // helpers use this instance without a null check.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        logGameStart();
    }

    /**
     * Builds the content view: a full-size ResizeLayout with the edit box added first and the GL
     * surface added after it. The renderer and edit text are then wired into the surface.
     */
    private void myInit() {

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        Cocos2dxActivity.mFrameLayout = new ResizeLayout(this);
        mFrameLayout.setLayoutParams(params);

        // Cocos2dxEditText layout
        ViewGroup.LayoutParams paramsEditText = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Cocos2dxEditBox editBox = new Cocos2dxEditBox(this);
        editBox.setLayoutParams(paramsEditText);

        mFrameLayout.addView(editBox);

        // Cocos2dxGLSurfaceView
        this.mGLSurfaceView = this.onCreateView();

        mFrameLayout.addView(this.mGLSurfaceView);

        this.mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
        this.mGLSurfaceView.setCocos2dxEditText(editBox);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        me.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Physical size from pixels and dpi. For example, 1080 by 2340 pixels at 400 dpi on both
        // axes gives 2.7 by 5.85 inches, a diagonal of about 6.44.
        float yInches = displayMetrics.heightPixels / displayMetrics.ydpi;
        float xInches = displayMetrics.widthPixels / displayMetrics.xdpi;
        double diagonalInches = Math.sqrt(xInches * xInches + yInches * yInches);
        Log.e("diagonalInches ", "diagonalInches = " + diagonalInches);

        int currentOrientation = me.getResources().getConfiguration().orientation;

        // Small landscape screens get the view slightly narrowed
        if (diagonalInches <= 6.6 && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The ratio grows with screen width. A 2340-pixel-wide landscape screen gives 2340
            // times 0.06 divided by 1920, which is 0.073125, so scaleX is about 0.927.
            float ratio = (float) ((screenWidth * 0.06) / 1920);
            Log.e("Screen Ratio ", "Ratio = " + ratio);
            mFrameLayout.setScaleX(1.0f - ratio);
        }
        // Becomes the activity's content. Banner containers and dialogs are later added on top of
        // it.
        setContentView(mFrameLayout);
    }

    /**
     * Implemented in the game's native code. It is called from the rewarded ad's dismissal
     * callback with the earned key.
     */
    public static native void rewardUser(String key);


    public void createFirebaseUserForLooker() {
    }

    public static void moreApps() {
    }

    /**
     * On API 33 and above, and only when the flag asks for it, the POST_NOTIFICATIONS permission
     * is checked. If it is already granted, consent goes on at once; otherwise the launcher asks,
     * and its callback goes on.
     */
    private void askNotificationPermission() {
        // Only ask for these permissions on devices that run Android 13 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && Cocos2dxActivity.isAskForNotificationPermission) {
            Log.v("FCM Permission", "FCM Permission");
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                    == PackageManager.PERMISSION_GRANTED) {
                getUserConsentDialog();
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // No rationale is shown and the permission is not asked again; consent goes on.
                getUserConsentDialog();
            } else {
                // Directly ask for the permission.
                if (requestPermissionLauncher != null) {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        } else {
            getUserConsentDialog();
        }
    }

    /**
     * Builds NetworkManager once, with a listener that runs this method again when connectivity
     * comes back, so a launch without internet still reaches consent later. The guard flag lets
     * only the first connected call through.
     */
    private void getUserConsentDialog() {
        if (networkManager == null) {
            networkManager = new NetworkManager(me);
            networkManager.listenNetworkChange(new NetworkManager.NetworkChangeListener() {
                @Override
                public void onNetworkChanged(boolean connected) {
                    if (connected) {
                        getUserConsentDialog();
                    }
                }
            });
        }
        if (networkManager.isInternetAvailable() && !isMobileAdsInitialized) {
            isMobileAdsInitialized = true;
            // The consent callback ignores consentError and initializes the SDK anyway, so ads
            // still load when consent gathering fails.
            GoogleMobileAdsConsentManager googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(
                    /* context= */ this);
            googleMobileAdsConsentManager.gatherConsent(
                    this,
                    consentError -> initMobileAds());
        }
    }

    /**
     * Starts MobileAds.initialize on a new thread; its completion listener then calls the
     * subclass's initializeMobileAdsSdk.
     */
    public void initMobileAds() {
        // Initialize the Google Mobile Ads SDK on a background thread.
        new Thread(
                () ->
                        MobileAds.initialize(
                                this,
                                initializationStatus -> initializeMobileAdsSdk())).start();
    }

    public abstract void initializeMobileAdsSdk();

    /**
     * Logs a paid_ad_impression event with the ad value in micros, its currency code and its
     * precision type, plus the unit id and a type label. Callers here pass Banner, Interstitial,
     * BoxAd or RewardedAd as the label.
     */
    public static void logPaidEvent(AdValue adValue, String adUnitId, String ad_type) {
        Bundle bundle = new Bundle();
        bundle.putLong("valuemicros", adValue.getValueMicros());
        bundle.putString("currency", adValue.getCurrencyCode());
        bundle.putInt("precision", adValue.getPrecisionType());
        bundle.putString("adunitid", adUnitId);
        bundle.putString("ad_type", ad_type);
        mFirebaseAnalytics.logEvent("paid_ad_impression", bundle);
        Log.v("PaidEventLog", "Success");
    }

    /**
     * Called once from onCreate, right after analytics is created.
     */
    public void logGameStart() {
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent("game_start", params);
    }

    /**
     * Records which ad type was requested at which placement. The show methods call it before they
     * know whether an ad will actually appear.
     */
    public static void logAdImpression(String ad_type, String ad_placement) {
        Bundle params = new Bundle();
        params.putString("ad_type", ad_type);
        params.putString("placement", ad_placement);
        mFirebaseAnalytics.logEvent("ad_imp_for_placement", params);
    }

    /**
     * The value argument is used as the parameter name and number as its string value; for
     * example, coins, amount and 50 logs event coins with amount set to 50.
     */
    public static void logEventInAnalytics(String key, String value, String number) {
        Bundle params = new Bundle();
        params.putString(value, number);
        mFirebaseAnalytics.logEvent(key, params);
    }

    /**
     * The event name includes the level name, so level 3 logs levelStart_3. The name is stored for
     * the completion and back-dialog events.
     */
    public static void logLevelStart(String levelname) {
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent("levelStart_" + levelname, params);
        currentLevelName = levelname;
    }

    /**
     * Uses the stored name and then clears it. With no level started, the concatenation gives
     * levelComplete_null.
     */
    public static void logLevelComplete() {
        Bundle params = new Bundle();
        mFirebaseAnalytics.logEvent("levelComplete_" + currentLevelName, params);
        currentLevelName = null;
    }

    /**
     * Returns the OpenGL context attributes.
     *
     * @return Array equal to {red bits, green bits, blue bits, alpha bits, depth bits, stencil bits, msaa samples count}.
     */
    private static native int[] getGLContextAttrs();


    /**
     * Forwards the result to every listener registered with Cocos2dxHelper, then to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PreferenceManager.OnActivityResultListener listener : Cocos2dxHelper.getOnActivityResultListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reached when the banner before the native position fails. For example, with five ids and
     * position 3: ids 0, 1 and 2 fail, then the native pool is tried. If native loading fails too,
     * id 3 is tried and then id 4. Without a native id, the chain skips straight to the id at the
     * position. Nothing further is requested when the position equals the list size.
     */
    private void requestNativeBannerAd(int gravity) {
        if (nativeBannerAdUnitId == null) {
            if (Native_Banner_Pos != bannerAdViewAdUnitIdList.size()) {
                requestForBannerAd(bannerAdViewAdUnitIdList.get(Native_Banner_Pos), gravity);
                Log.v("Banner Request", "Banner Retry Index = " + Native_Banner_Pos);
            }
            return;
        }
        // The listener keeps the gravity of the first call, because the pool and its listener are
        // made only once.
        if (nativeBannerAdsPool == null) {
            nativeBannerAdsPool = new NativeAdsPool(me, nativeBannerAdUnitId);
            nativeBannerAdsPool.init(new NativeAdsPool.OnPoolRefreshedListener() {
                @Override
                public void onPoolRefreshed() {
                    Log.d(TAG, "NativeAd: Banner: onPoolRefreshed() called");
                    showNativeBannerAd(gravity);
                }

                @Override
                public void onAdFailedToLoad() {
                    Log.d(TAG, "NativeAd: Banner: onAdFailedToLoad() called");
                    if (bannerAdViewAdUnitIdList.size() > 1) {
                        if (Native_Banner_Pos != bannerAdViewAdUnitIdList.size()) {
                            requestForBannerAd(bannerAdViewAdUnitIdList.get(Native_Banner_Pos), gravity);
                            Log.v("Banner Request", "Banner Retry Index = " + Native_Banner_Pos);
                        }
                    }
                }
            });
        }
        // A refill is requested only when the pool is empty. An ad already waiting is left for
        // showNativeBannerAd, which the refresh callback calls.
        if (!nativeBannerAdsPool.hasAd()) {
            nativeBannerAdsPool.refresh(5);
        }
    }

    /**
     * Pops one native ad into a fresh layout and shows it for 60 seconds. When the pool is empty
     * it goes back to the regular banner chain at index 0. A call made during a running rotation
     * does nothing.
     */
    private void showNativeBannerAd(int gravity) {
        Log.d(TAG, "showNativeBannerAd() called");
        if (!nativeBannerAdsPool.hasAd()) {
            Log.d(TAG, "NativeAd: Banner: No more native banner found");
            requestForBannerAd(bannerAdViewAdUnitIdList.get(0), gravity);
            return;
        }
        if (countdownTimer != null) return;

        LayoutNativeBannerBinding binding = LayoutNativeBannerBinding.inflate(getLayoutInflater());
        populateNativeAdView(nativeBannerAdsPool.pop(), binding);
        addBannerToLayout(binding.getRoot());

        if (buttonAnimationTimer != null) buttonAnimationTimer.cancel();
        // The 5-second timer replays the call-to-action animation and then restarts itself. It
        // runs until the next native banner replaces it or onDestroy cancels it.
        this.buttonAnimationTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                try {
                    binding.cta.startAnimation(AnimationUtils.loadAnimation(me, R.anim.anim_intstall_button));
                    buttonAnimationTimer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // When the 60 seconds are up, the field is cleared before showNativeBannerAd runs again,
        // so that call passes its guard. It then shows the next pooled ad or falls back to an
        // AdView.
        countdownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                Log.d(TAG, "NativeAd: Banner: onTick() called with: l = [" + l + "]");
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "NativeAd: Banner: onFinish() called. Need to show next banner.");
                countdownTimer = null;
                showNativeBannerAd(gravity);
            }
        }.start();
    }

    /**
     * Registers the headline, body, call-to-action, icon and rating views with the NativeAdView,
     * fills them, and binds the ad last with setNativeAd. A missing body or call-to-action is made
     * invisible and keeps its space; a missing icon or rating is removed from layout.
     */
    private void populateNativeAdView(NativeAd nativeAd, LayoutNativeBannerBinding binding) {
        binding.nativeAdView.setHeadlineView(binding.primary);
        binding.nativeAdView.setBodyView(binding.secondary);
        binding.nativeAdView.setCallToActionView(binding.cta);
        binding.nativeAdView.setIconView(binding.icon);
        binding.nativeAdView.setStarRatingView(binding.ratingBar);

        binding.icon.setClipToOutline(true);
        binding.nativeAdView.setIconView(binding.icon);

        ((TextView) Objects.requireNonNull(binding.nativeAdView.getHeadlineView())).setText(nativeAd.getHeadline());

        if (nativeAd.getBody() == null) {
            binding.secondary.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) binding.nativeAdView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            binding.cta.setVisibility(View.INVISIBLE);
        } else {
            ((Button) binding.nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        if (nativeAd.getIcon() == null) {
            binding.icon.setVisibility(View.GONE);
        } else {
            ((ImageView) binding.nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
        }

        if (nativeAd.getStarRating() == null) {
            binding.ratingBar.setVisibility(View.GONE);
        } else {
            binding.ratingBar.setRating(nativeAd.getStarRating().floatValue());
        }
        binding.nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * The list is stored even when it is null or empty; in that case no banner is requested.
     */
    public void initAdmobBannerAd(List<String> bannerAdViewAdUnitIdList, int gravity) {
        Cocos2dxActivity.bannerAdViewAdUnitIdList = bannerAdViewAdUnitIdList;
        if (bannerAdViewAdUnitIdList != null && !bannerAdViewAdUnitIdList.isEmpty()) {
            requestForBannerAd(Cocos2dxActivity.bannerAdViewAdUnitIdList.get(0), gravity);
            Log.v("Banner Request HIGH", "Banner Request HIGH");
        }
    }

    /**
     * Builds an adaptive AdView for one unit id and loads it on the UI thread. On success it
     * replaces the shown banner; on failure it moves to the next id or to the native pool. A null
     * id stops the chain with a toast. Exceptions are only printed.
     */
    private void requestForBannerAd(String bannerAdUnitId, int gravity) {
        try {
            if (bannerAdUnitId == null) {
                me.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(me, "Admob banner unit id is null. Need to pass valid adunit id.", Toast.LENGTH_SHORT).show();
                    }
                });
                return;
            }
            AdView localBannerAdView = new AdView(this);
            localBannerAdView.setAdSize(getAdaptiveAdSize());
            localBannerAdView.setAdUnitId(bannerAdUnitId);
            // Combines the caller's vertical gravity with CENTER, so banners sit centred
            // horizontally at the requested edge.
            banner_rl.setGravity(gravity | Gravity.CENTER);
            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lay.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            me.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    localBannerAdView.loadAd(new AdRequest.Builder().build());
                    localBannerAdView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            Log.v("Banner Request", "Banner Loaded Index = " + Cocos2dxActivity.bannerAdViewAdUnitIdList.indexOf(bannerAdUnitId));
                            // Stops the ad's child views from taking focus.
                            localBannerAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            addBannerToLayout(localBannerAdView);
                            localBannerAdView.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(AdValue adValue) {
                                    logPaidEvent(adValue, localBannerAdView.getAdUnitId(), "Banner");
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            Log.i("BANNER", "onAdFailedToLoad" + loadAdError);

                            // The failure chain goes by the failed id's position in the stored
                            // list. If the next index equals the native position, the native pool
                            // is tried; otherwise the next id is tried until the last one fails.
                            // An id not found in the list stops the chain.
                            int index = Cocos2dxActivity.bannerAdViewAdUnitIdList.indexOf(bannerAdUnitId);
                            if (index != -1) {
                                if (index + 1 == Native_Banner_Pos) {
                                    Log.v("Banner Request", "Native Banner Retry Position = " + Native_Banner_Pos);
                                    requestNativeBannerAd(gravity);
                                } else {
                                    if (index != Cocos2dxActivity.bannerAdViewAdUnitIdList.size() - 1) {
                                        index = index + 1;
                                        requestForBannerAd(Cocos2dxActivity.bannerAdViewAdUnitIdList.get(index), gravity);
                                        Log.v("Banner Request", "Banner Request Retry Index = " + index);
                                    }
                                }
                            }
                        }
                    });

                    // The container is added to the content view only once; later requests reuse
                    // it.
                    if (banner_rl.getParent() == null) {
                        addContentView(banner_rl, lay);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the new banner, removes the old one at once, and adds the stored banner in a posted
     * runnable. If two banners arrive before the post runs, the first runnable adds the latest one
     * and the second sees a child and skips adding. The frame is then rescaled.
     */
    private void addBannerToLayout(View adView) {
        Log.d(TAG, "addBannerToLayout() called");
        bannerAdView = adView;
        if (Cocos2dxActivity.banner_rl.getChildCount() > 0) {
            Log.v("Banner Removed", "Banner Removed");
            Cocos2dxActivity.banner_rl.removeAllViews();
        }
        Cocos2dxActivity.banner_rl.post(new Runnable() {
            @Override
            public void run() {
                if (Cocos2dxActivity.banner_rl.getChildCount() == 0) {
                    Cocos2dxActivity.banner_rl.addView(bannerAdView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    bannerAdView.setBackgroundColor(Color.WHITE);
                }
                Cocos2dxActivity.banner_rl.invalidate();
                // Posted again, so the scale is computed after the added banner has had a chance
                // to be laid out. A height of zero would leave only the 10-pixel margin.
                Cocos2dxActivity.banner_rl.post(new Runnable() {
                    @Override
                    public void run() {
                        BannerAdLoaded_Local(getScalePercentage());
                    }
                });
            }
        });
        // Logged on every banner swap, including native-banner rotations.
        logAdImpression("banner", "onBannerRefresh");
    }

    /**
     * Converts the display width to dp for the adaptive size. For example, 1080 pixels at density
     * 2.625 gives 411 dp.
     */
    private AdSize getAdaptiveAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Does nothing until some banner has been stored. It does not restore the frame scale; the
     * callers that need that call BannerAdLoaded_Local themselves.
     */
    public static void showBanner() {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerAdView != null) {
                    Log.v("showbanner", "showbanner");
                    bannerAdView.setVisibility(View.VISIBLE);
                    banner_rl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * INVISIBLE keeps the container's layout space. The frame scale is left as it is, so
     * openBoxAdDialog resets it separately.
     */
    public static void hideBanner() {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerAdView != null) {
                    Log.v("hidebanner", "hidebanner");
                    bannerAdView.setVisibility(View.INVISIBLE);
                    banner_rl.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * scaleY shrinks the frame about its centre, the view's default pivot, so moving it up by half
     * the removed height frees the bottom. With screenHeight 2000 and a value of 0.1, the frame
     * spans 0 to 1800, leaving 200 pixels for the banner. Passing 0 restores full size.
     */
    public static void BannerAdLoaded_Local(float m_bannerSize) {
        // Resize the mFrameLayout size
        if (Cocos2dxActivity.isScaleMyView) {
            mFrameLayout.setScaleY(1.0f - m_bannerSize);
            mFrameLayout.setTranslationY(-(screenHeight * m_bannerSize) / 2.0f);
        }
    }

    /**
     * Banner height plus a 10-pixel margin, as a fraction of the screen height. For example, a
     * 150-pixel banner on a 2000-pixel screen gives 0.08. The result is 0 when there is no banner
     * or the container is empty.
     */
    public static float getScalePercentage() {
        float scalePercentage = 0.0f;
        if (bannerAdView != null && (banner_rl == null || banner_rl.getChildCount() != 0)) {
            float bannerHeight = bannerAdView.getHeight();
            float value = 10.0f + bannerHeight;
            scalePercentage = value / screenHeight;
            Log.v("Display Size", "Width " + screenWidth + "Height" + screenHeight);
            Log.v("Banner Size", "Height" + bannerHeight);
            Log.v("scalePercentage", "scalePercentage" + scalePercentage);
        }
        return scalePercentage;
    }

    //Admob Interstitial Code
    private static void requestNativeInterstitialAd() {
        // Without a native id, the chain goes on with the regular id at the native position. The
        // pool listener only logs on success, because showFullAd reads the pool when it is called.
        if (nativeInterstitialAdUnitId == null) {
            if (Native_Interstitial_Pos != interstitialAdUnitIdList.size()) {
                requestInterstitialAd(interstitialAdUnitIdList.get(Native_Interstitial_Pos));
                Log.v("Interstitial Request", "Interstitial Retry Index = " + Native_Interstitial_Pos);
            }
            return;
        }
        if (nativeInterstitialAdsPool == null) {
            nativeInterstitialAdsPool = new NativeAdsPool(me, nativeInterstitialAdUnitId);
            nativeInterstitialAdsPool.init(new NativeAdsPool.OnPoolRefreshedListener() {
                @Override
                public void onPoolRefreshed() {
                    Log.d(TAG, "NativeAd: Interstitial: onPoolRefreshed() called");
                }

                @Override
                public void onAdFailedToLoad() {
                    Log.d(TAG, "NativeAd: Interstitial: onAdFailedToLoad() called");
                    if (interstitialAdUnitIdList.size() > 1) {
                        if (Native_Interstitial_Pos != interstitialAdUnitIdList.size()) {
                            requestInterstitialAd(interstitialAdUnitIdList.get(Native_Interstitial_Pos));
                            Log.v("Interstitial Request", "Interstitial Retry Index = " + Native_Interstitial_Pos);
                        }
                    }
                }
            });
        }
        if (!nativeInterstitialAdsPool.hasAd()) {
            // One ad is requested, and only when the pool is empty.
            nativeInterstitialAdsPool.refresh(1);
        }
    }

    /**
     * Stores the list and loads its first id. The native interstitial screen's result callback
     * also calls it to start over.
     */
    public static void initAdmobInterstitialAd(List<String> interstitialAdUnitIdList) {
        Cocos2dxActivity.interstitialAdUnitIdList = interstitialAdUnitIdList;
        if (interstitialAdUnitIdList != null && !interstitialAdUnitIdList.isEmpty()) {
            requestInterstitialAd(Cocos2dxActivity.interstitialAdUnitIdList.get(0));
            Log.i(TAG + "Interstitial Request", "Interstitial Request Index 0");
        }
    }

    private static void requestInterstitialAd(String interstitialAdUnitID) {
        // Only one interstitial is held at a time. A non-null minterstitial blocks new loads. It
        // is cleared when a load fails, when the ad starts showing or when it fails to show, and
        // each lets the next request through.
        if (minterstitial != null) {
            return;
        }

        // The load is posted to the UI thread, so this method can be called from any thread that
        // has me set.
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Запрос на объявление
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                // Загрузка межстраничной рекламы
                InterstitialAd.load(me, interstitialAdUnitID, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // Переменная minterstitial ссылается на объект InterstitialAd.
                                // Этот объект может быть использован для показа рекламы.
                                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(AdValue adValue) {
                                        logPaidEvent(adValue, interstitialAd.getAdUnitId(), "Interstitial");
                                    }
                                });
                                // Stored before setInterstitialCallBack, because that method reads
                                // minterstitial on the UI thread.
                                minterstitial = interstitialAd;
                                setInterstitialCallBack();
                                Log.v("Interstitial Request", "Interstitial Loaded Index = " + Cocos2dxActivity.interstitialAdUnitIdList.indexOf(interstitialAdUnitID));
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.i(TAG, loadAdError.getMessage());
                                Log.i(TAG + "Interstitial", "onAdFailedToLoad");
                                minterstitial = null;
                                // For example, with four ids and position 3: ids 0, 1 and 2 fail,
                                // then the native pool is tried. If native fails and the list has
                                // more than one id, id 3 is tried; its failure gives index 4,
                                // which is past the list, so the chain ends.
                                int index = Cocos2dxActivity.interstitialAdUnitIdList.indexOf(interstitialAdUnitID);
                                if (index != -1) {
                                    index = index + 1;
                                    Log.v("Interstitial Request ", "Index Number" + index);
                                    if (index == Native_Interstitial_Pos) {
                                        Log.v("Interstitial Request", "Native Interstitial Retry Position = " + Native_Interstitial_Pos);
                                        requestNativeInterstitialAd();
                                    } else if (index < Cocos2dxActivity.interstitialAdUnitIdList.size()) {
                                        requestInterstitialAd(Cocos2dxActivity.interstitialAdUnitIdList.get(index));
                                        Log.v("Interstitial Request", "Interstitial Retry Index = " + index);
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Attaches the full-screen callback to whichever interstitial is stored when the posted
     * runnable runs. The dismissal and failure branches reload from the first id.
     */
    private static void setInterstitialCallBack() {
        Log.i(TAG + "Intersitial", "onSetCallBack");
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Установка обратного вызова, чтобы контролировать, что происходит с полноэкранной рекламой.
                minterstitial.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Вызывается, когда полноэкранный контент успешно скрыт.
                                Log.d("TAGIntersitial", "The ad was dismissed.");
                                Log.i(TAG + "Intersitial HIGH", "Intersitial HIGH");
                                // minterstitial was already cleared when the ad started showing,
                                // so this reload passes the guard in requestInterstitialAd.
                                if (interstitialAdUnitIdList != null && !interstitialAdUnitIdList.isEmpty()) {
                                    requestInterstitialAd(interstitialAdUnitIdList.get(0));
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Вызывается, когда полноэкранный контент не показывает
                                Log.d("TAGIntersitial", "The ad failed to show.");
                                // The unshown ad is dropped so the guard lets the reload through.
                                minterstitial = null;
                                if (interstitialAdUnitIdList != null && !interstitialAdUnitIdList.isEmpty()) {
                                    requestInterstitialAd(interstitialAdUnitIdList.get(0));
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Вызывается, когда полноэкранный контент показывает.
                                // Удаляем ссылку на наш объект рекламы.
                                minterstitial = null;
                                Log.d("TAGIntersitial", "The ad was shown.");
                            }
                        });
            }
        });
    }

    /**
     * Checks in order: the purchased-no-ads flag, a loaded interstitial, then a pooled native ad
     * shown through NativeAdActivity. If none is ready, it starts loading from the first id, and
     * nothing is shown this time.
     */
    public static void showFullAd() {
        logAdImpression("interstitial", "showFullAd");
        Log.d(TAG, "showFullAd interstitial");
        me.runOnUiThread(new Runnable() {
            public void run() {
                // Ads are skipped when this package-named preferences file has isAdRemovedSuccess
                // set to true.
                SharedPreferences sharedPreferences = me.getSharedPreferences("MyPrefInApp" + me.getPackageName(), Context.MODE_PRIVATE);
                boolean isRemoveAd = sharedPreferences.getBoolean("isAdRemovedSuccess", false);
                if (isRemoveAd) {
                    Log.v("Ad Purchased Return", "Ad Purchased Return");
                    return;
                }
                if (minterstitial != null) {
                    logAdImpression("interstitial", "onLevelStart");
                    minterstitial.show(me);
                } else {
                    if (nativeInterstitialAdsPool != null && nativeInterstitialAdsPool.hasAd()) {
                        logAdImpression("nativeInterstitial", "onLevelStart");
                        // The popped native ad reaches NativeAdActivity through the
                        // BaseApplication field, and the current orientation goes in the intent.
                        // If the application is not a BaseApplication, nothing is popped or shown.
                        if (me.getApplication() instanceof BaseApplication) {
                            ((BaseApplication) me.getApplication()).nativeAd = nativeInterstitialAdsPool.pop();
                            int currentOrientation = me.getResources().getConfiguration().orientation;
                            Intent intent = new Intent(me, NativeAdActivity.class);
                            intent.putExtra("orientation", currentOrientation);
                            resultLauncherInterstitial.launch(intent);
                        }
                    } else {
                        Log.i(TAG + "Interstitial Request", "Interstitial Request Index 0");
                        if (interstitialAdUnitIdList != null && !interstitialAdUnitIdList.isEmpty()) {
                            requestInterstitialAd(interstitialAdUnitIdList.get(0));
                        }
                    }
                }
            }
        });
    }


    //------------------------------------------------------------------
    protected void initNativeBannerAd(String adUnitId, int retry_index) {
        // Stores the native banner id and the list position where the banner chain switches to it.
        // The failure chain reads both at failure time, so later calls affect only later failures.
        nativeBannerAdUnitId = adUnitId;
        Native_Banner_Pos = retry_index;
    }

    /**
     * Same as the banner version, for the interstitial chain and its pool.
     */
    protected void initNativeInterstitialAd(String adUnitId, int retry_index) {
        nativeInterstitialAdUnitId = adUnitId;
        Native_Interstitial_Pos = retry_index;
    }

    /**
     * Stores the id and starts filling the level-complete pool at once.
     */
    protected void initLevelCompleteAd(String adUnitId) {
        levelCompleteAd_AdUnitId = adUnitId;
        request_levelCompleteAd();
    }

    /**
     * A null id makes this a no-op. The pool listener only logs, and one ad is requested whenever
     * the pool is empty.
     */
    private static void request_levelCompleteAd() {
        if (levelCompleteAd_AdUnitId == null) return;
        if (levelCompleteAd_AdsPool == null) {
            levelCompleteAd_AdsPool = new NativeAdsPool(me, levelCompleteAd_AdUnitId);
            levelCompleteAd_AdsPool.init(new NativeAdsPool.OnPoolRefreshedListener() {
                @Override
                public void onPoolRefreshed() {
                    Log.d(TAG, "NativeAd: levelCompleteAd: onPoolRefreshed() called");
                }

                @Override
                public void onAdFailedToLoad() {
                    Log.d(TAG, "NativeAd: levelCompleteAd: onAdFailedToLoad() called");
                }
            });
        }
        if (!levelCompleteAd_AdsPool.hasAd()) {
            levelCompleteAd_AdsPool.refresh(1);
        }
    }

    /**
     * Shows only from the level-complete pool, with no fallback to a regular interstitial. An
     * empty pool triggers a refill, and nothing is shown this time.
     */
    public static void showNativeFullAd() {
        me.runOnUiThread(new Runnable() {
            public void run() {
                SharedPreferences sharedPreferences = me.getSharedPreferences("MyPrefInApp" + me.getPackageName(), Context.MODE_PRIVATE);
                boolean isRemoveAd = sharedPreferences.getBoolean("isAdRemovedSuccess", false);
                if (isRemoveAd) {
                    Log.v("Ad Purchased Return", "Ad Purchased Return");
                    return;
                }
                if (levelCompleteAd_AdsPool != null && levelCompleteAd_AdsPool.hasAd()) {
                    logAdImpression("nativeInterstitial", "onLevelStart");
                    if (me.getApplication() instanceof BaseApplication) {
                        ((BaseApplication) me.getApplication()).nativeAd = levelCompleteAd_AdsPool.pop();
                        int currentOrientation = me.getResources().getConfiguration().orientation;
                        Intent intent = new Intent(me, NativeAdActivity.class);
                        intent.putExtra("orientation", currentOrientation);
                        resultLauncher_levelCompleteAd.launch(intent);
                    }
                } else {
                    request_levelCompleteAd();
                }
            }
        });
    }

//------------------------------------------------------------------

    public void initBoxAdDialog(List<String> boxAdViewAdUnitIdList) {
        // With a null or empty list, an empty id is requested; a null list is kept as an empty one.
        Cocos2dxActivity.boxAdViewAdUnitIdList = boxAdViewAdUnitIdList != null ? boxAdViewAdUnitIdList : Collections.emptyList();
        String boxAdUnitId = "";
        if (boxAdViewAdUnitIdList != null && !boxAdViewAdUnitIdList.isEmpty()) {
            boxAdUnitId = Cocos2dxActivity.boxAdViewAdUnitIdList.get(0);
        }
        // Loads the first box ad at once, so it is ready before the back key opens the dialog.
        requestForBoxAd(boxAdUnitId);
    }

    /**
     * Replaces exitAdView with a new medium-rectangle AdView in both orientations and loads it on
     * the UI thread. On load failure it goes on with the next id in the stored list; the last id,
     * or an id not in the list, ends the chain.
     */
    public void requestForBoxAd(String boxAdUnitId) {
        exitAdView = new AdView(me);
        exitAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int currentOrientation = me.getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            exitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else {
            exitAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        }
        exitAdView.setAdUnitId(boxAdUnitId);
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                exitAdView.loadAd(new AdRequest.Builder().build());
            }
        });

        exitAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                exitAdView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {
                        logPaidEvent(adValue, exitAdView.getAdUnitId(), "BoxAd");
                    }
                });
                Log.v("exitAdView", "onAdLoaded");
                // Detaches the newly loaded ad from any parent, so openBoxAdDialog can add it to a
                // fresh layout.
                removeBoxAdFromLayout();
                Log.v("Box Request", "Box Loaded Index = " + Cocos2dxActivity.boxAdViewAdUnitIdList.indexOf(boxAdUnitId));
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                Log.v("exitAdView", "onAdFailedToLoad" + adError);
                // For example, with three ids, failures go 0 to 1 to 2 and stop. The listener
                // reads the static exitAdView, which at that time is the newest AdView.
                int index = Cocos2dxActivity.boxAdViewAdUnitIdList.indexOf(boxAdUnitId);
                if (index != -1 && index != Cocos2dxActivity.boxAdViewAdUnitIdList.size() - 1) {
                    index = index + 1;
                    requestForBoxAd(Cocos2dxActivity.boxAdViewAdUnitIdList.get(index));
                    Log.v("Box Request", "Box Request Retry Index = " + index);
                }
            }

            @Override
            public void onAdOpened() {
                Log.v("exitAdView", "onAdOpened");
            }


            @Override
            public void onAdClicked() {
                Log.v("exitAdView", "onAdClicked");
            }

            @Override
            public void onAdClosed() {
                Log.v("exitAdView", "onAdClosed");
            }
        });
    }

    /**
     * Builds a new exit dialog each time, with the box ad inside. It hides the banner, restores
     * the frame to full size and pauses the engine. Yes forwards the key to the renderer and No
     * only closes; both go through cancel, whose listener brings back the banner, rescales and
     * resumes.
     */
    public void openBoxAdDialog(final int keyCode) {
        me.runOnUiThread(new Runnable() {
            public void run() {

                View layout = LayoutInflater.from(me).inflate(R.layout.exit_lay, null);
                try {
                    if (layout.getParent() != null) {
                        ((ViewGroup) layout.getParent()).removeAllViews();
                    }
                    Log.e("keyCode", "keyCode is" + keyCode);
                    final LinearLayout adViewLayout = layout.findViewById(R.id.adViewLayout);

                    // This impression is counted only if the inflated layout already has a child
                    // here, because exitAdView is added only below.
                    if (adViewLayout.getChildCount() > 0) {
                        logAdImpression("boxAd", "onKeyBack");
                    }

                    // A view can have only one parent, so the ad is taken out of the previous
                    // dialog's layout before it is added to this one.
                    removeBoxAdFromLayout();
                    adViewLayout.addView(exitAdView);

                    // While the dialog is up, the banner is hidden and the game frame returns to
                    // full size. The cancel listener reverses both.
                    hideBanner();
                    BannerAdLoaded_Local(0.0f);

                    AlertDialog.Builder builder = new AlertDialog.Builder(me, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setView(layout);
                    TextView ivYes = layout.findViewById(R.id.ivYes);
                    TextView ivNo = layout.findViewById(R.id.ivNo);
                    TextView ivMsg = layout.findViewById(R.id.tvMesssage);
                    AssetManager assetManager = me.getAssets();
                    Typeface font = Typeface.createFromAsset(assetManager, "BitterR.ttf");
                    ivYes.setTypeface(font);
                    ivNo.setTypeface(font);
                    ivMsg.setTypeface(font);
                    if (currentLevelName != null) {
                        Bundle params = new Bundle();
                        mFirebaseAnalytics.logEvent("back_click_" + currentLevelName, params);
                    }

                    alertDialog = builder.create();
                    // Both buttons call cancel, so this listener is the common way out. It
                    // restores the banner and frame scale, logs the no event while a level is set,
                    // and resumes the engine.
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            removeBoxAdFromLayout();
                            showBanner();
                            banner_rl.post(new Runnable() {
                                public void run() {
                                    BannerAdLoaded_Local(getScalePercentage());
                                    if (currentLevelName != null) {
                                        Bundle params = new Bundle();
                                        mFirebaseAnalytics.logEvent("back_click_" + currentLevelName + "_no", params);
                                    }
                                }
                            });
                            // Called directly to undo the direct onPause made after the dialog is
                            // shown.
                            onResume();
                            alertDialog = null;
                        }
                    });


                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    try {
                        // A finishing activity is not shown the dialog. A failure to show cancels
                        // it, so onCancel brings the banner back and resumes the engine.
                        if (!me.isFinishing()) {
                            alertDialog.show();
                        }
                    } catch (Exception e) {
                        alertDialog.cancel();
                    }

                    LinearLayout exitLayout = layout.findViewById(R.id.exitLayout);
                    LinearLayout.LayoutParams exitLayoutParams = (LinearLayout.LayoutParams) exitLayout.getLayoutParams();
                    int Width = displayMetrics.widthPixels;
                    int Height = displayMetrics.heightPixels;

                    boolean isTab = me.getResources().getBoolean(R.bool.isTab);
                    if (isTab) {
                        if (me.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // On a tablet in portrait, the dialog is two thirds of the screen
                            // width; 1200 pixels gives 800.
                            exitLayoutParams.width = Width - (Width / 3);
                        } else {
                            exitLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        if (me.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        } else {
                            // On a tablet in landscape, the height is half the screen; 1200 pixels
                            // gives 600.
                            exitLayoutParams.height = Height - (Height / 2);
                        }
                    } else {
                        if (me.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            // On a phone in portrait, the width is eleven twelfths of the screen;
                            // 1080 pixels gives 990.
                            exitLayoutParams.width = Width - (Width / 12);
                        } else {
                            exitLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                    }
                    exitLayout.setLayoutParams(exitLayoutParams);
                    exitLayout.invalidate();
                    // Pauses the engine through the lifecycle method after the dialog is shown.
                    // The cancel listener's onResume undoes it.
                    onPause();
                    alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    ivYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeBoxAdFromLayout();
                            // Yes passes the back key on to the game renderer, so the game decides
                            // what leaving means.
                            mGLSurfaceView.mCocos2dxRenderer.handleKeyUp(keyCode);
                            Cocos2dxHelper.setBoolForKey("KeyBackCallToActivity", false);
                            if (alertDialog != null) {
                                alertDialog.cancel();
                            }
                            Log.e("KeyBack", "handleKeyUp Called");
                            if (currentLevelName != null) {
                                Bundle params = new Bundle();
                                mFirebaseAnalytics.logEvent("back_click_" + currentLevelName + "_yes", params);
                                currentLevelName = null;
                            }
                        }
                    });
                    ivNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            removeBoxAdFromLayout();
                            Cocos2dxHelper.setBoolForKey("KeyBackCallToActivity", false);
                            if (alertDialog != null) {
                                alertDialog.cancel();
                            }
                            if (currentLevelName != null) {
                                Bundle params = new Bundle();
                                mFirebaseAnalytics.logEvent("back_click_" + currentLevelName + "_no", params);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Needs exitAdView to exist, so a box ad must have been requested before the dialog or the
     * load callback calls this.
     */
    private void removeBoxAdFromLayout() {
        if (exitAdView.getParent() != null) {
            ((ViewGroup) exitAdView.getParent()).removeView(exitAdView);
        }
    }

    /**
     * Finishes the activity and then ends the whole process.
     */
    public static void showExitDialog() {
        me.finish();
        System.exit(0);
    }

    /**
     * Static entry point that opens the box-ad dialog on the stored instance, as if the back key
     * was pressed.
     */
    public static void OpenKeyBackDialog() {
        sContext.openBoxAdDialog(KeyEvent.KEYCODE_BACK);
    }

    /**
     * A null list is stored as empty, and then an empty id is requested. Otherwise the first id is
     * loaded.
     */
    public static void initAdmobRewardAd(List<String> rewardAdUnitIDList) {
        Cocos2dxActivity.rewardAdUnitIDList = rewardAdUnitIDList != null ? rewardAdUnitIDList : Collections.emptyList();
        String rewardAdUnitId = "";
        if (rewardAdUnitIDList != null && !rewardAdUnitIDList.isEmpty()) {
            rewardAdUnitId = Cocos2dxActivity.rewardAdUnitIDList.get(0);
        }
        loadRewardedAd(rewardAdUnitId);
    }

    /**
     * A single loading flag blocks overlapping loads. It is cleared on success and on failure, so
     * the retry call made inside the failure callback passes the guard. Exceptions from posting
     * are only printed.
     */
    public static void loadRewardedAd(String rewardAdUnitId) {
        if (isRewardVideoLoading) return;//Already loading..
        isRewardVideoLoading = true;
        Log.d(TAG, "Reward" + rewardAdUnitId);
        try {
            me.runOnUiThread(() -> {
                    RewardedAd.load(me, rewardAdUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd ad) {
                            ad.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(AdValue adValue){
                                    logPaidEvent(adValue, ad.getAdUnitId(), "RewardedAd");
                                }
                            });
                            rewardedAd = ad;
                            Log.d(TAG, "Reward onAdLoaded");
                            isRewardVideoLoading = false;
                            Log.v("Reward Request", "Reward Loaded Index = " + Cocos2dxActivity.rewardAdUnitIDList.indexOf(rewardAdUnitId));
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            Log.e(TAG, "onAdFailedToLoad" + loadAdError);
                            rewardedAd = null;
                            isRewardVideoLoading = false;

                            // For example, with three ids, failures go 0 to 1 to 2 and stop. A
                            // later show or dismissal starts again from id 0.
                            int index = Cocos2dxActivity.rewardAdUnitIDList.indexOf(rewardAdUnitId);
                            if (index != -1 && index != Cocos2dxActivity.rewardAdUnitIDList.size() - 1) {
                                index = index + 1;
                                loadRewardedAd(Cocos2dxActivity.rewardAdUnitIDList.get(index));
                                Log.v("Reward Request", "Reward Request Retry Index = " + index);
                            }
                        }
                    });

            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows nothing, with a toast, when offline and no ad is loaded. When online with no ad ready,
     * it shows another toast and starts a load from the first id. Otherwise it sets the callbacks
     * and then shows the ad on the UI thread.
     */
    public static void showRewardedVideo(String key) {
        if (isRewardVideoShowing) {
            Log.i(TAG, "isRewardVideoShowing " + "True Return");
            return;
        }
        if (rewardedAd == null && !Connectivity.isConnected(me)) {
            showToast("No internet connection available, please try again later.");
            return;
        }
        if (rewardedAd == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");
            showToast("Video Ad Not Available, Try After Sometime!");

            if (rewardAdUnitIDList != null && !rewardAdUnitIDList.isEmpty()) {
                loadRewardedAd(rewardAdUnitIDList.get(0));
            }
            return;
        }
        // The callback is set before show, so the showing flag and the dismissal reward path are
        // in place before the ad appears.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                Log.i(TAG, "onAdFailedToShowFullScreenContent");
                rewardedAd = null;
                isRewardVideoLoading = false;
                isRewardVideoShowing = false;
            }

            @Override
            public void onAdShowedFullScreenContent() {
                isRewardVideoShowing = true;
                Log.i(TAG, "onAdShowedFullScreenContent");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // The reward goes to native code only after dismissal, and only if the earned
                // callback stored a key. Dismissal then reloads from the first id.
                if (!rewardKey.equals("")) {
                    Log.i(TAG, "go rewardUser " + rewardKey);
                    rewardUser(rewardKey);
                    rewardKey = "";
                }
                Log.i(TAG, "onAdDismissedFullScreenContent");
                rewardedAd = null;
                isRewardVideoLoading = false;
                isRewardVideoShowing = false;

                if (rewardAdUnitIDList != null && !rewardAdUnitIDList.isEmpty()) {
                    loadRewardedAd(rewardAdUnitIDList.get(0));
                }
            }
        });

        me.runOnUiThread(() -> {
            try {
                Log.d("TAG", "Reward showRewardedVideo-show");
                rewardedAd.show(me, rewardItem -> {
                    // Handle the reward.
                    rewardKey = key;
                    Log.d("TAG", "rewardUser-done.." + rewardKey);
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Posts to the UI thread through me, so me must already be set; the null check runs only
     * inside the posted runnable.
     */
    public static void showToast(String msg) {
        me.runOnUiThread(() -> {
            if (me != null) {
                Toast.makeText(me, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // = Image Save and Share play = 
    public static void SaveImageToAlbum() {
        // Reads Image_Save.png from the app's files directory and copies it into the shared image
        // collection. A missing file gives a toast and stops.
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File imageFile = new File(me.getFilesDir().getAbsolutePath(), "/Image_Save.png");
                Log.v("SaveImage", "SRC = " + imageFile);

                if (!imageFile.exists()) {
                    Toast.makeText(me, "No file to share.", Toast.LENGTH_SHORT).show();
                    return;
                }

                //Save photo to gallery
                String fullPath = imageFile.getAbsolutePath();
                Bitmap bitmap = BitmapFactory.decodeFile(fullPath);

                if (savePhotoToExternalStorage(bitmap)) {
                    Toast.makeText(me, "Photo saved to gallery successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(me, "Photo could not be saved.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens a mail composer with an encoded subject and a body that ends with the device details.
     */
    public static void openSupport() {
        final Intent send = new Intent(Intent.ACTION_VIEW);
        send.setData(Uri.parse("mailto:support@mail.example?subject=" + Uri.encode("Support - ") + "&body=" + Uri.encode("Your Text Here \n \n \n " + getDeviceSuperInfo())));
        me.startActivity(send);
    }

    /**
     * Builds a text block from the API level and Build fields. On any exception it falls back to a
     * single space.
     */
    private static String getDeviceSuperInfo() {
        Log.i(TAG, "getDeviceSuperInfo");
        String deviceInfo = " ";
        try {
            deviceInfo = "Debug-infos:";
            deviceInfo += "\n OS API Level: " + android.os.Build.VERSION.SDK_INT;
            deviceInfo += "\n Device: " + android.os.Build.DEVICE;
            deviceInfo += "\n Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")";
            deviceInfo += "\n BRAND: " + Build.BRAND;
            deviceInfo += "\n HARDWARE: " + Build.HARDWARE;
            deviceInfo += "\n MANUFACTURER: " + Build.MANUFACTURER;
            Log.i(TAG + " | Device Info > ", deviceInfo);
        } catch (Exception exx) {
            Log.e(TAG, "Error getting Device INFO");
            deviceInfo = " ";
        }

        return deviceInfo;
    }

    /**
     * When the saved image exists, it is shared through FileProvider, using the package name as
     * the authority, with a read grant, ClipData and store-link text. Otherwise only the text is
     * offered.
     */
    public static void ShowShareDailog() {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                File imageFile = new File(me.getFilesDir(), "Image_Save.png");

                if (!imageFile.exists()) {
                    Uri bmpUri = FileProvider.getUriForFile(me, me.getPackageName(), imageFile);

                    Intent sharingIntent = new Intent();
                    sharingIntent.setAction(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Try this amazing App. \nhttps://play.google.com/store/apps/details?id=" + me.getPackageName());
                me.startActivity(Intent.createChooser(sharingIntent, "Share Via"));
            } else//if file found...
            {
                Uri bmpUri = FileProvider.getUriForFile(me, me.getPackageName(), imageFile);
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.setClipData(ClipData.newRawUri("", bmpUri));
                sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, "Try this amazing App. \nhttps://play.google.com/store/apps/details?id=" + me.getPackageName());
                sharingIntent.setType("image/*");
                me.startActivity(Intent.createChooser(sharingIntent, "Share Via"));
            }
            }
        });
    }

    //------------------------------------------------------------------

    private static boolean savePhotoToExternalStorage(Bitmap bitmap) {
        // Writes the bitmap as a PNG into the primary external image collection, under a name with
        // the current milliseconds. Any exception, including a null insert URI, is printed and
        // returns false.
        try {
            Uri imageCollection;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imageCollection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            } else {
                imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, "Photo_" + Calendar.getInstance().getTimeInMillis() + ".png");
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

            // With a null bitmap, the entry is still inserted with name and type only, nothing is
            // written to it, and the method returns true.
            if (bitmap != null) {
                contentValues.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
                contentValues.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
            }

            //Create a new Media File URI
            Uri uri = me.getContentResolver().insert(imageCollection, contentValues);

            if (uri == null)
                throw new IOException("Failed to create Media Store entry");

            // try-with-resources closes the stream even when compress fails and throws.
            try (OutputStream outputStream = me.getContentResolver().openOutputStream(uri)) {
                if (bitmap != null && !bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream))
                    throw new IOException("Failed to save Bitmap");
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens a fixed store listing in a viewer chosen by the system.
     */
    public static void GotoPart() {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.dressupgame"));
                me.startActivity(i);
            }
        });
    }

    /**
     * Opens this package's store page and logs rateus_clicked.
     */
    public static void rateus() {
        me.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String url = "https://play.google.com/store/apps/details?id=" + me.getPackageName();
                if (url != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    me.startActivity(intent);
                }
                Bundle params = new Bundle();
                mFirebaseAnalytics.logEvent("rateus_clicked", params);
            }
        });
    }

    /**
     * Returns the instance stored in onCreate; it is null before that.
     */
    public static Context getContext() {
        return sContext;
    }

    public Cocos2dxGLSurfaceView getGLSurfaceView() {
        return this.mGLSurfaceView;
    }

    /**
     * Posted to the UI thread, because view flags must be changed there.
     */
    public void setKeepScreenOn(boolean value) {
        final boolean newValue = value;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxActivity.this.mGLSurfaceView.setKeepScreenOn(newValue);
            }
        });
    }

    public void setEnableVirtualButton(boolean value) {
        this.showVirtualButton = value;
    }

    /**
     * Does nothing when the value is unchanged. While paused, only the flag is stored, and
     * cocosResume registers the listener on the next resume.
     */
    public void setEnableAudioFocusGain(boolean value) {
        if (gainAudioFocus == value) return;

        if (!paused) {
            if (value) {
                Cocos2dxAudioFocusManager.registerAudioFocusListener(this);
            } else {
                Cocos2dxAudioFocusManager.unregisterAudioFocusListener(this);
            }
        }
        gainAudioFocus = value;
    }

    // Load the library, the library name is obtained from AndroidManifest.xml.
    protected void onLoadNativeLibraries() {
        // The library name comes from the android.app.lib_name meta-data. A missing bundle or
        // library is only printed here, so later native calls are where a failure would show.
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            String libName = bundle.getString("android.app.lib_name");
            System.loadLibrary(libName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Get a Cocos2dxGLSurfaceView instance to use this object to create GLSurfaceView
     *
     * @return Cocos2dxGLSurfaceView
     */
    public Cocos2dxGLSurfaceView onCreateView() {
        // A translucent surface format is chosen when alpha bits are requested. Attributes such as
        // 8,8,8,8,24,8,0 make it translucent. The config chooser gets the same attribute array.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // A translucent surface is needed when alpha bits are requested
        if (this.mGLContextAttrs[3] > 0) {
            glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        glSurfaceView.setEGLConfigChooser(new Cocos2dxEGLConfigChooser(this.mGLContextAttrs));
        return glSurfaceView;
    }

    /**
     * Hides the navigation and status bars.
     */
    protected void hideVirtualButton() {
        // Looks up six View system-UI flags by name, combines them with OR, and applies them to
        // the decor view through reflection. Only NullPointerException is caught.
        if (this.showVirtualButton) return;
        try {

            int systemUiFlag = (int) Cocos2dxReflectionHelper.getConstantValue(View.class,
                    "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
            int uiOptions = systemUiFlag;

            systemUiFlag = (int) Cocos2dxReflectionHelper.getConstantValue(
                    View.class, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
            uiOptions |= systemUiFlag;

            systemUiFlag = (int) Cocos2dxReflectionHelper.getConstantValue(
                    View.class, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
            uiOptions |= systemUiFlag;

            systemUiFlag = (int) Cocos2dxReflectionHelper.getConstantValue(
                    View.class, "SYSTEM_UI_FLAG_FULLSCREEN");
            uiOptions |= systemUiFlag;

            systemUiFlag = (int) Cocos2dxReflectionHelper.getConstantValue(View.class, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
            uiOptions |= systemUiFlag;

            systemUiFlag = (int) Cocos2dxReflectionHelper.getConstantValue(View.class,
                    "SYSTEM_UI_FLAG_LAYOUT_STABLE");
            uiOptions |= systemUiFlag;

            Cocos2dxReflectionHelper.invokeInstanceMethod(getWindow().getDecorView(), "setSystemUiVisibility",
                    new Class[]{Integer.TYPE}, new Object[]{uiOptions});
        } catch (NullPointerException e) {
            Log.e(TAG, "hideVirtualButton", e);
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        // Cleared before cocosResume, so setEnableAudioFocusGain treats the activity as running
        // from here on.
        this.paused = false;
        super.onResume();
        this.cocosResume();
    }

    /**
     * Re-registers the audio listener and hides the bars again. The engine data manager resumes in
     * every case, while the GL surface and helper resume only through resumeIfHasFocus.
     */
    void cocosResume() {
        if (this.gainAudioFocus) {
            Cocos2dxAudioFocusManager.registerAudioFocusListener(this);
        }
        this.hideVirtualButton();

        resumeIfHasFocus();
        Cocos2dxEngineDataManager.resume();
    }

    /**
     * Focus can arrive after onResume, so both paths try to resume. The engine starts at whichever
     * comes last once the device is unlocked and awake.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged() hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;
        resumeIfHasFocus();
    }

    /**
     * Needs window focus and a device that is neither locked nor asleep. Otherwise the engine
     * stays paused until the next focus change or resume.
     */
    private void resumeIfHasFocus() {
        boolean readyToPlay = !isDeviceLocked() && !isDeviceAsleep();
        if (!this.hasFocus || !readyToPlay)
            return;

        this.hideVirtualButton();
        Cocos2dxHelper.onResume();
        this.mGLSurfaceView.onResume();
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");
        this.paused = true;
        super.onPause();
        this.cocosPause();
    }

    /**
     * Pauses the audio listener, helper, GL surface and engine data manager with no conditions,
     * unlike resume.
     */
    void cocosPause() {
        if (this.gainAudioFocus) {
            Cocos2dxAudioFocusManager.unregisterAudioFocusListener(this);
        }

        Cocos2dxHelper.onPause();
        this.mGLSurfaceView.onPause();
        Cocos2dxEngineDataManager.pause();
    }


    @Override
    protected void onDestroy() {
        if (this.gainAudioFocus) {
            Cocos2dxAudioFocusManager.unregisterAudioFocusListener(this);
        }

        // Cancelling the rotation timer stops it from adding banners after destroy, and the
        // animation timer stops restarting itself. The network listener is disconnected too.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (buttonAnimationTimer != null) {
            buttonAnimationTimer.cancel();
        }
        if (networkManager != null) {
            networkManager.disconnect();
        }
        super.onDestroy();
        // A second instance finished in onCreate never built a surface and leaves the engine alone.
        if (mGLSurfaceView != null) {
            Cocos2dxEngineDataManager.destroy();
        }
    }

    @Override
    public void showDialog(final String pTitle, final String pMessage) {
        // The dialog is shown by Cocos2dxHandler, which was created on the UI thread in onCreate,
        // so callers on other threads can use this.
        final Message msg = new Message();
        msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG;
        msg.obj = new Cocos2dxHandler.DialogMessage(pTitle, pMessage);
        this.mHandler.sendMessage(msg);
    }

    @Override
    public void runOnGLThread(final Runnable pRunnable) {
        // Queues the runnable on the GL thread of the surface; it needs the surface that myInit
        // builds.
        this.mGLSurfaceView.queueEvent(pRunnable);
    }

    /**
     * Tries four attribute sets, each looser than the one before, and returns the first config EGL
     * offers.
     */
    private class Cocos2dxEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {

        public Cocos2dxEGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize,
                                        int depthSize, int stencilSize, int multisamplingCount) {
            mConfigAttributes = new int[]{redSize, greenSize, blueSize, alphaSize,
                    depthSize, stencilSize, multisamplingCount};

        }

        public Cocos2dxEGLConfigChooser(int[] attributes) {
            mConfigAttributes = attributes;
        }

        private int[] mConfigAttributes;
        /**
         * EGL's renderable-type bit for OpenGL ES 2; every attribute set below requires it.
         */
        private final int EGL_OPENGL_ES2_BIT = 4;
        private final int EGL_OPENGL_ES3_BIT = 0x00000040;
        /**
         * check if the device support this config
         */
        private EGLConfig doChooseConfig(EGL10 egl, EGLDisplay display, int []configAttributes) {
            // Asks for at most one matching config. It returns null when the call fails or when
            // nothing matches.
            EGLConfig[] results = new EGLConfig[1];
            int[] resultCount = new int[1];
            if(!egl.eglChooseConfig(display, configAttributes, results, 1, resultCount)){
                return null;
            }
            return resultCount[0] > 0 ? results[0] : null;
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // With attributes 8,8,8,8,24,8,4: the first set needs depth 24 and 4 samples, the
            // second lowers depth to 16, the third also drops multisampling, and the last needs
            // only ES2 rendering.
            int[][] attributesList = new int[4][];
            //prepare doChooseConfig params
            attributesList[0] = new int[]{
                    EGL10.EGL_RED_SIZE, mConfigAttributes[0],
                    EGL10.EGL_GREEN_SIZE, mConfigAttributes[1],
                    EGL10.EGL_BLUE_SIZE, mConfigAttributes[2],
                    EGL10.EGL_ALPHA_SIZE, mConfigAttributes[3],
                    EGL10.EGL_DEPTH_SIZE, mConfigAttributes[4],
                    EGL10.EGL_STENCIL_SIZE, mConfigAttributes[5],
                    EGL10.EGL_SAMPLE_BUFFERS, mConfigAttributes[6] > 0 ? 1 : 0,
                    EGL10.EGL_SAMPLES,mConfigAttributes[6],
                    EGL10.EGL_RENDERABLE_TYPE,EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };

            attributesList[1] = new int[]{
                    EGL10.EGL_RED_SIZE, mConfigAttributes[0],
                    EGL10.EGL_GREEN_SIZE, mConfigAttributes[1],
                    EGL10.EGL_BLUE_SIZE, mConfigAttributes[2],
                    EGL10.EGL_ALPHA_SIZE, mConfigAttributes[3],
                    EGL10.EGL_DEPTH_SIZE, mConfigAttributes[4] >= 24 ? 16 : mConfigAttributes[4],
                    EGL10.EGL_STENCIL_SIZE, mConfigAttributes[5],
                    EGL10.EGL_SAMPLE_BUFFERS, mConfigAttributes[6] > 0 ? 1 : 0,
                    EGL10.EGL_SAMPLES,mConfigAttributes[6],
                    EGL10.EGL_RENDERABLE_TYPE,EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };

            attributesList[2] = new int[]{
                    EGL10.EGL_RED_SIZE, mConfigAttributes[0],
                    EGL10.EGL_GREEN_SIZE, mConfigAttributes[1],
                    EGL10.EGL_BLUE_SIZE, mConfigAttributes[2],
                    EGL10.EGL_ALPHA_SIZE, mConfigAttributes[3],
                    EGL10.EGL_DEPTH_SIZE, mConfigAttributes[4] >= 24 ? 16 : mConfigAttributes[4],
                    EGL10.EGL_STENCIL_SIZE, mConfigAttributes[5],
                    EGL10.EGL_SAMPLE_BUFFERS, 0,
                    EGL10.EGL_SAMPLES,0,
                    EGL10.EGL_RENDERABLE_TYPE,EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };

            attributesList[3] = new int[]{
                    EGL10.EGL_RENDERABLE_TYPE,EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };
            //choose config
            for (int i = 0; i < 4; ++i) {
                EGLConfig eglConfig = doChooseConfig(egl,display,attributesList[i]);
                if(eglConfig != null){
                    return eglConfig;
                }
            }

            // Reached only when none of the four sets matches, and null is returned.
            Log.e("device_policy", "Can not select an EGLConfig for rendering.");
            return null;
        }
    }
}
