package com.braledex.hariharanjayaraman.nyt;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.braledex.R;
import com.braledex.data_model.DataManager;
import com.braledex.data_model.DataManagerDownloadListener;
import com.braledex.imhelpers.AnalyticsManager;
import com.twobigears.TBAudioEngine.TBAudioEngine;

import net.hockeyapp.android.CrashManager;

public class OnboardingActivity extends FragmentActivity implements DataManagerDownloadListener {

    private static final int NUM_PAGES = 3;

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private View pagerLayout;
    private View indicatorLayout;
    private View[] pageIndicators = new View[NUM_PAGES];
    private ImageView logoImage;
    private TextView downloadStatusText = null;
    private int statusTextLen = 0;
    private int lastPage = 0;
    // Whether app data was cached before this start's download, which may finish during the logo fade
    private boolean hadCachedAppData = false;
    Handler progressHandler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app's own HockeyApp app id (32 hex digits) goes here.
        CrashManager.register(this, "00000000000000000000000000000000");
        // Fire off app launching event
        if (!DataManager.isInitialized()) {
            AnalyticsManager.getInstance().TrackAction(getApplication(), "AppFinishedLaunching", null, null);
        }

        setContentView(R.layout.onboarding_activity);

        // Initialize audio subsystem here
        if (!DataManager.isInitialized()) {
            TBAudioEngine.init(44100, 1024, getApplicationContext());
            TBAudioEngine.start();
        }

        // Grab the logo image
        logoImage = (ImageView) findViewById(R.id.logoImage);

        // Get a reference to the progress text view
        downloadStatusText = (TextView) findViewById(R.id.download_status_text);
        downloadStatusText.setAlpha(0.0f);

        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        Resources res = getResources();
        for (int i = 0; i < NUM_PAGES; ++i) {
            int id =  res.getIdentifier("pageIndicator" + (i + 1), "id", getApplicationContext().getPackageName());
            pageIndicators[i] = findViewById(id);
        }
        indicatorLayout = findViewById(R.id.indicatorLayout);
        pagerLayout = findViewById(R.id.pagerLayout);

        indicatorLayout.setAlpha(0.0f);
        pagerLayout.setAlpha(0.0f);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < NUM_PAGES; ++i) {
                    if (i == position) {
                        Drawable circle = ContextCompat.getDrawable(getApplicationContext(), R.drawable.small_circle_filled);
                        pageIndicators[i].setBackground(circle);
                    } else {
                        Drawable circle = ContextCompat.getDrawable(getApplicationContext(), R.drawable.small_circle_ring);
                        pageIndicators[i].setBackground(circle);
                    }
                }

                // Fade out the page indicators on the last page
                if (position == 2) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out_anim);
                    indicatorLayout.startAnimation(anim);
                }
                // Fade in the page indicator when transitioning going from the last page to another page
                // unless the object is already faded in
                else if (lastPage == 2) {
                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_100);
                    indicatorLayout.startAnimation(anim);

                }
                lastPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Setup the logo image and the animations for it
        final Animation splashAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splashanimation);
        splashAnimation.setAnimationListener(getSplashAnimationListener());
        logoImage.setAlpha(0.0f);
        // Create an animation listener for the first fade-in animation of the logo image
        final Animation logoFadeAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_1s);
        logoFadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // Constantly pulsate the logo image if the app data is not downloaded
                if (!hadCachedAppData) {
                    logoImage.startAnimation(splashAnimation);
                } else if (DataManager.getInstance().isAppDataDownloaded()) {
                    // The download ended before this fade replaced the logo's leaving animation
                    appDataFinishedDownloading();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Init the doc root directory before attempting to download app data
        DataManager.getInstance().initDocRoot(getApplicationContext());
        hadCachedAppData = DataManager.getInstance().getCachedAppDataFile().exists();

        // If the app data file exists, listen for the download to finish and show the progress
        // indicator; the pager and the page indicator stay hidden
        if (hadCachedAppData) {
            DataManager.getInstance().setListener(this);
            startDownloadIndicator();
        }

        // Get the app url to download the data from
        String url = getAppUrl(getIntent());
        DataManager.getInstance().downloadAppData(url);

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                logoImage.setAlpha(1.0f);
                logoImage.startAnimation(logoFadeAnim);
            }
        }, 200);

    }

    private String getAppUrl(Intent i) {
        Uri uri = i.getData();
        String jsonUrl = getString(R.string.app_url);
        // The app url can be given by the "host" and "app" query parameters of the launch uri
        if (uri != null) {
            String host = uri.getQueryParameter("host");
            String app = uri.getQueryParameter("app");

            if (host != null && app != null) {
                jsonUrl = "http://" + host + "/apps/" + app + "/info";
            }
        }

        return jsonUrl;
    }

    private Animation.AnimationListener getSplashAnimationListener() {
        Animation.AnimationListener splashListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // This listener listens for when the pulsating logo animation starts.  When it is called, show the page indicator and the pager.
                // Then slide them up!
                if (!hadCachedAppData) {
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pagerLayout.setAlpha(1.0f);
                            indicatorLayout.setAlpha(1.0f);
                            Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ob_slide_up);
                            Animation transitioningFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_100);
                            pagerLayout.startAnimation(slideUp);
                            indicatorLayout.startAnimation(transitioningFadeIn);
                        }
                    }, 350);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        return splashListener;
    }

    @Override
    public void appDataFinishedDownloading() {
        // Remove listener
        DataManager.getInstance().setListener(null);

        // Hide the progress indicator text and stop updating it
        downloadStatusText.setAlpha(0.0f);
        progressHandler.removeCallbacksAndMessages(null);

        // Animate logo before leaving activity
        final Animation splashAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splashanimation);
        splashAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(OnboardingActivity.this, galleryActivity.class);
                intent.putExtra("gallery_index", -1);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        logoImage.startAnimation(splashAnimation);
    }

    private void startDownloadIndicator() {
        downloadStatusText.setAlpha(1.0f);
        progressHandler = new Handler();
        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgressDisplay();
            }
        }, 100);
    }

    private void updateProgressDisplay() {
        ++statusTextLen;
        if (statusTextLen == 1) {
            downloadStatusText.setText(".  ");
        } else if (statusTextLen == 2) {
            downloadStatusText.setText(".. ");
        } else if (statusTextLen == 3) {
            downloadStatusText.setText("...");
        } else {
            downloadStatusText.setText("");
            statusTextLen = 0;
        }

        progressHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateProgressDisplay();
            }
        }, 500);
    }

    private class OnboardingPagerAdapter extends FragmentStatePagerAdapter {
        public OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return OnboardingPageFragment.create(position);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }
}
