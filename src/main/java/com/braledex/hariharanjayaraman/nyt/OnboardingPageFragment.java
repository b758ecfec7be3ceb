/*
 * Builds one onboarding page from a page number kept in the fragment arguments. Pages 0 and 1 show
 * text and hide the exit button. On page 2, releasing a touch on the exit button fades the title
 * and button out. It then either slides the image and opens the gallery, or waits for the app data
 * download by becoming DataManager's listener. Because that listener slot is shared with the
 * activity, this page clears it when the download finishes, or on detach if it is still waiting.
 */
package com.braledex.hariharanjayaraman.nyt;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.braledex.R;
import com.braledex.data_model.DataManager;
import com.braledex.data_model.DataManagerDownloadListener;

public class OnboardingPageFragment extends Fragment implements DataManagerDownloadListener {
    public static final String ARG_PAGE = "page";
    private TextView titleView;
    private ImageView obImage;
    private ImageButton exitButton;
    private int mPageNumber;
    /**
     * True only from waitForDownload until the download callback arrives; onDetach reads it so
     * that it clears the listener only when this page was the one that set it.
     */
    private boolean waitingForDownload = false;

    /**
     * Pages 0 to 2 each get their own text; any other number leaves the layout's defaults in place
     * with a visible exit button that has no touch listener.
     */
    public static OnboardingPageFragment create(int pageNumber) {
        OnboardingPageFragment fragment = new OnboardingPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments bundle rather than a constructor, since the framework recreates
        // fragments with the empty constructor and restores their arguments.
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_onboarding_page, container, false);
        titleView = (TextView) rootView.findViewById(R.id.ob_page_text);
        // The typeface is loaded from assets again each time this page's view is created.
        Typeface ob_tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/NYTFranklinBold-Regular.ttf");
        titleView.setTypeface(ob_tf);
        // With no unit given, setTextSize takes the value in scaled pixels.
        titleView.setTextSize(16);
        obImage = (ImageView) rootView.findViewById(R.id.ob_image);
        exitButton =(ImageButton) rootView.findViewById(R.id.exitBtn);

        if (getPageNumber() == 0) {
            titleView.setText("Welcome to NYT VR");
            exitButton.setVisibility(View.GONE);
        } else if (getPageNumber() == 1) {
            titleView.setText("Watch these virtual reality videos with your Google Cardboard viewer for an immersive experience");
            obImage.setImageResource(R.drawable.ob_2);
            exitButton.setVisibility(View.GONE);
        } else if (getPageNumber() == 2) {
            titleView.setText("No Cardboard? No Problem.  Select the \u201cSmartphone\u201d option when you play a video.");
            obImage.setImageResource(R.drawable.ob_3);
            exitButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning true for every event, including the empty ACTION_DOWN branch,
                    // claims the gesture so that the later ACTION_UP reaches this listener; only
                    // the release starts the transition.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        transitionToGallery();
                    }
                    return true;
                }
            });
        }
        return rootView;
    }

    private void transitionToGallery() {
        final Animation fadeAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_out_anim);
        fadeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // If the app data is already downloaded, move on; otherwise wait for the
                // download to finish
                if (DataManager.getInstance().isAppDataDownloaded()) {
                    transitionInfoButton();
                } else {
                    waitForDownload();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Only the title's fade carries the listener, so the next step runs once; the button fades
        // in step with it using its own animation object.
        Animation exitButtonFadeAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_out_anim);
        exitButton.startAnimation(exitButtonFadeAnim);
        titleView.startAnimation(fadeAnim);
    }

    private void waitForDownload() {
        waitingForDownload = true;
        // Until the download ends, DataManager calls appDataFinishedDownloading on this page.
        DataManager.getInstance().setListener(this);
    }

    @Override
    public void appDataFinishedDownloading() {
        waitingForDownload = false;
        // Clears the shared listener before moving on, so DataManager no longer calls back into
        // this page.
        DataManager.getInstance().setListener(null);
        transitionInfoButton();
    }

    // A page that goes while it waits for the download stops listening, as it can no longer move on
    @Override
    public void onDetach() {
        super.onDetach();
        // Guarded by the flag, so a page that never waited leaves any listener set elsewhere, such
        // as the activity's, in place.
        if (waitingForDownload) {
            DataManager.getInstance().setListener(null);
        }
    }

    private void transitionInfoButton() {
        final Animation infoAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.ob_info_button_slide);
        infoAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Intent intent = new Intent(OnboardingPageFragment.this.getActivity(), galleryActivity.class);
                intent.putExtra("gallery_index", -1);
                // If a gallery activity is already in the task, CLEAR_TOP removes the activities
                // above it instead of stacking a new one on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        obImage.startAnimation(infoAnim);
    }

    public int getPageNumber() {
        return mPageNumber;
    }
}
