/*
 * Runs the screen shown between choosing a gallery entry and playing it, where the user picks
 * phone or cardboard viewing while the entry's video, and binaural audio if it has any, finish
 * downloading. onCreate looks up the entry and reuses or starts a MediaDownloader for each missing
 * file, with this activity as the listener for both. Two paths can start playback, and
 * transitionToVideo runs once whichever is second arrives: the end of the instruction animation
 * that a selection starts, and the last download completing. Playback then begins after a shrink
 * animation and a five-second countdown. Back, cancel and a failed download all leave through
 * goBack.
 */
package com.braledex.hariharanjayaraman.nyt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braledex.R;
import com.braledex.data_model.DataManager;
import com.braledex.data_model.GalleryEntry;
import com.braledex.data_model.IMediaDownloadListener;
import com.braledex.data_model.MediaDownloader;
import com.braledex.imhelpers.AnalyticsManager;
import com.braledex.imhelpers.IM360CardboardActivity;
import com.braledex.imhelpers.IM360PlayerActivity;
import com.braledex.imhelpers.ProgressCircle;

public class interstitial_activity extends AppCompatActivity implements IMediaDownloadListener {

    /**
     * Values stored in _selection; 0 means no choice yet, and any value other than
     * SELECTION_CARDBOARD opens the phone player.
     */
    static final int SELECTION_CARDBOARD = 1;
    static final int SELECTION_PHONE = 2;

    /**
     * Holds 0 until a selection button is released, which lets handleAllDownloadsComplete tell
     * whether it should start the countdown itself or only show the completion prompt.
     */
    private int _selection = 0;
    /**
     * Set when the transition to the player begins. A download that ends while the instructions
     * still animate starts it from handleAllDownloadsComplete, and the fade-in end must not start
     * it again.
     */
    private boolean _transitionStarted = false;
    private int _galleryIndex;
    private int _collectionIndex;

    private TextView _countdownText;
    private CountDownTimer _countdownTimer;
    private TextView _chooseExperienceText;
    private Button _cancelButton;
    private ImageButton _cardboardSelectButton;
    private ImageButton _phoneSelectButton;
    private TextView _phoneInstructText;
    private TextView _cardboardInstructText;
    private ImageView _phoneInstructionImage;
    private ImageView _cardboardInstructionImage;

    private RelativeLayout _progressLayout;
    private ProgressCircle _progressBar;
    private TextView _countdownPrompt;
    private TextView _downloadingPrompt;
    private TextView _downloadCompletePrompt;
    private View _lineView;

    /**
     * Null when the indexes match no entry; the rest of onCreate's setup is skipped in that case.
     */
    private GalleryEntry _galleryEntry;
    /**
     * Video and audio downloaders, either taken from the DataManager registry or created here;
     * updateProgress averages over whichever are non-null.
     */
    private MediaDownloader _mediaDownloader;
    private MediaDownloader _mediaAudioDownloader;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_layout);



        // Every text view is looked up and given the custom typeface before the intent is read, so
        // they are styled even when the entry lookup fails.
        _countdownText = (TextView)findViewById(R.id.countdownText100);
        setFranklinBold(_countdownText);

        _chooseExperienceText = (TextView)findViewById(R.id.header);
        setFranklinBold(_chooseExperienceText);

        _phoneInstructText = (TextView)findViewById(R.id.smartphoneheader);
        setFranklinBold(_phoneInstructText);

        _cardboardInstructText = (TextView)findViewById(R.id.cardboardheader);
        setFranklinBold(_cardboardInstructText);


        _phoneSelectButton = (ImageButton)findViewById(R.id.int_button_to_three_sixty_video);
        _cardboardSelectButton = (ImageButton)findViewById(R.id.int_button_to_cardboard_video);
        _phoneInstructionImage = (ImageView)findViewById(R.id.smartphoneheadphone);
        _cardboardInstructionImage = (ImageView) findViewById(R.id.insertintocardboard);
        _cancelButton = (Button)findViewById(R.id.int_to_det_button);
        _countdownPrompt = (TextView) findViewById(R.id.startexperienceText);
        setFranklinBold(_countdownPrompt);
        _downloadingPrompt = (TextView) findViewById(R.id.experiencepredownloadText);
        setFranklinBold(_downloadingPrompt);
        _downloadCompletePrompt = (TextView) findViewById(R.id.downloadcompleteText);
        setFranklinBold(_downloadCompletePrompt);

        // The instruction texts and images stay hidden until animateInstructions reveals the one
        // matching the selection.
        _phoneInstructText.setVisibility(View.INVISIBLE);
        _cardboardInstructText.setVisibility(View.INVISIBLE);

        _lineView = findViewById(R.id.linegray);

        _phoneInstructionImage.setAlpha(0.0f);
        _cardboardInstructionImage.setAlpha(0.0f);


        // Both indexes default to 0 when the extra is absent; they are kept so goBack can reopen
        // the same detail screen.
        Intent mIntent = getIntent();
        _galleryIndex = mIntent.getIntExtra("gallery_index", 0);
        _collectionIndex = mIntent.getIntExtra("collection_index", 0);
        _galleryEntry = DataManager.getInstance().getEntry(_galleryIndex, _collectionIndex);
        // With no entry there is nothing to download or play, so the user is sent to onboarding
        // with the activity stack above it cleared.
        if (_galleryEntry == null)
        {
            Intent intent = new Intent(this, OnboardingActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        else {


            _progressLayout = (RelativeLayout) findViewById(R.id.progressLayout);
            _progressBar = (ProgressCircle) findViewById(R.id.progressCircle);

            // The circle runs on a 0 to 100 scale, so updateProgress can pass it averaged
            // percentages directly.
            _progressBar.setTotalDuration(100);

            // Each listener acts only on ACTION_UP and returns true, consuming every event of the
            // gesture.
            _cancelButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        AnalyticsManager.getInstance().TrackAction(getApplication(), "InterstitialDownloadCancelled", null, null);
                        goBack();
                    }
                    return true;
                }
            });
            _cardboardSelectButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        AnalyticsManager.getInstance().TrackAction(getApplication(), "SelectCardboardPressed", null, null);
                        _selection = SELECTION_CARDBOARD;
                        // Disabling both buttons stops later touches from reaching either
                        // listener, so one selection cannot be replaced by another while the
                        // animations run.
                        _cardboardSelectButton.setEnabled(false);
                        _phoneSelectButton.setEnabled(false);


                        animateInstructions();

                    }
                    return true;
                }
            });
            _phoneSelectButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        AnalyticsManager.getInstance().TrackAction(getApplication(), "SelectPhonePressed", null, null);
                        _selection = SELECTION_PHONE;
                        _cardboardSelectButton.setEnabled(false);
                        _phoneSelectButton.setEnabled(false);

                        animateInstructions();

                    }
                    return true;
                }
            });


            // A registered downloader means the file is already downloading; reusing it lets its
            // progress keep reporting to this screen instead of a second download starting.
            _mediaDownloader = DataManager.getInstance().getRegisteredDownloader(_galleryEntry._videoUrl);
            _mediaAudioDownloader = DataManager.getInstance().getRegisteredDownloader(_galleryEntry._tbeUrl);


            // The completion checks read _mediaDownloader, so it must be fetched from the registry
            // before they run.
            if (!isVideoFileFullyDownloaded()) {
                _downloadingPrompt.setAlpha(1.0f);
                _countdownPrompt.setAlpha(0.0f);
                _downloadCompletePrompt.setAlpha(0.0f);

                if (_mediaDownloader == null)
                {
                    // New downloaders are registered under their URL so the registry can hand them
                    // back, and are later unregistered on completion, failure or leaving.
                    _mediaDownloader = new MediaDownloader(this, _galleryEntry._videoUrl, Long.valueOf(_galleryEntry._videoSize));
                    _mediaDownloader.startDownload();
                    DataManager.getInstance().RegisterDownload(_galleryEntry._videoUrl, _mediaDownloader);

                }
                // The listener is attached in both branches, so progress and completion from a
                // reused download also reach this activity.
                _mediaDownloader.setListener(this);

            }
            // Audio is only fetched when the entry has binaural audio; the phone or cardboard
            // player gets its path only in that case too.
            if (_galleryEntry.hasBinauralAudio() && !isAudioFileFullyDownloaded()) {

                if (_mediaAudioDownloader == null)
                {
                    _mediaAudioDownloader = new MediaDownloader(this, _galleryEntry._tbeUrl, Long.valueOf(_galleryEntry._tbeSize));
                    _mediaAudioDownloader.startDownload();
                    DataManager.getInstance().RegisterDownload(_galleryEntry._tbeUrl, _mediaAudioDownloader);
                }
                _mediaAudioDownloader.setListener(this);
            }

            // When nothing remains to download, the progress area and cancel button are hidden and
            // progress is set to 100, so the instruction fade-in ends straight in
            // transitionToVideo, which then fades the hidden progress area back in.
            if (allFilesFullyDownloaded()) {
                _downloadingPrompt.setAlpha(0.0f);
                _countdownPrompt.setAlpha(0.0f);
                _downloadCompletePrompt.setAlpha(0.0f);
                _lineView.setAlpha(0.0f);
                _cancelButton.setAlpha(0.0f);
                _progressBar.updateDuration(100);
                _progressLayout.setAlpha(0.0f);
            }

        }

    }

    /**
     * Builds the typeface from the asset file on each call, one load for each styled view.
     */
    private void setFranklinBold(TextView text) {
        Typeface franklinBold = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/NYTFranklinBold-Regular.ttf");
        text.setTypeface(franklinBold);
    }



    @Override
    public void onDestroy()
    {
        // Cancelling stops a pending countdown from opening the player after this screen is gone.
        if (_countdownTimer != null)
        {
            _countdownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * True only when DataManager reports the video downloaded and, if a downloader is attached,
     * that downloader also reports completion; false when there is no entry.
     */
    private boolean isVideoFileFullyDownloaded() {
        boolean result;
        if (_galleryEntry == null)
            result = false;
        else {
            result = DataManager.getInstance().entryVideoDownloaded(_galleryEntry);
            if (_mediaDownloader != null) {
                result &=  _mediaDownloader.isDownloadComplete();
            }
        }
        return result;
    }
    /**
     * Same rule as the video check, applied to the audio file and its downloader.
     */
    private boolean isAudioFileFullyDownloaded() {
        boolean result;

        if (_galleryEntry == null)
            result = false;
        else {
            result = DataManager.getInstance().tbeFileDownloaded(_galleryEntry);

            if (_mediaAudioDownloader != null){
                result &=  _mediaAudioDownloader.isDownloadComplete();
            }
        }
        return result;
    }

    /**
     * Audio counts only for entries with binaural audio; otherwise the video check alone decides.
     */
    private boolean allFilesFullyDownloaded() {
        boolean result;
        if (_galleryEntry == null)
            result = false;
        else {
        result = isVideoFileFullyDownloaded();
        if (_galleryEntry.hasBinauralAudio())
            result &= isAudioFileFullyDownloaded();
        }
        return result;
    }

    /**
     * Ignores downloadId and recomputes from both downloaders, so a callback from either one
     * refreshes the same combined figure.
     */
    @Override
    public void updateProgress(int progress, long downloadId) {
        int percentInt = 0;

        int numDownloaders = 0;
        // Each non-null downloader adds its progress and counts once; for example video at 80 and
        // audio at 40 give (80 + 40) / 2 = 60, while video alone at 80 gives 80.
        if (_mediaDownloader != null)
        {
            numDownloaders++;
            percentInt += _mediaDownloader.getProgress();
            Log.v("NYTDownload", "Video pct: " + _mediaDownloader.getProgress());
        }
        if (_mediaAudioDownloader != null) {
            numDownloaders++;
            percentInt += _mediaAudioDownloader.getProgress();
            Log.v("NYTDownload", "Audio pct: " + _mediaAudioDownloader.getProgress());

        }

        // The count check avoids dividing by zero when no downloader is attached.
        if (_progressBar != null && numDownloaders > 0) {
            percentInt = percentInt / numDownloaders;
            _progressBar.updateDuration(percentInt);

            _downloadingPrompt.setText("Your experience will begin after the video has downloaded..." + Integer.toString(percentInt) + "%");

            Log.v("NYTDownload", "Total pct: " + percentInt);
        }
    }


    @Override
    public void downloadCompleted(long downloadId) {

        // The id tells which of the two downloads finished, so only that URL is removed from the
        // registry.
        if (_mediaDownloader != null && downloadId == _mediaDownloader.getDownloadingId())
        {
            DataManager.getInstance().UnregisterDownload(_galleryEntry._videoUrl);
        }

        if (_mediaAudioDownloader != null && downloadId == _mediaAudioDownloader.getDownloadingId())
        {
            DataManager.getInstance().UnregisterDownload(_galleryEntry._tbeUrl);
        }


        // Both downloads share this callback, so the screen only moves on once the check passes
        // after the last one finishes.
        if (allFilesFullyDownloaded())
        {
            handleAllDownloadsComplete();
        }
    }

    /**
     * Fades out the downloading prompt and the cancel button, disabling cancel so it cannot be
     * pressed while invisible.
     */
    private void handleAllDownloadsComplete() {

        AnalyticsManager.getInstance().TrackAction(getApplication(), "DownloadComplete", _galleryEntry._title, null);
        fadeTextOut(_downloadingPrompt);
        Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out_anim);
        _cancelButton.setEnabled(false);
        _cancelButton.startAnimation(fadeout);

        if (_selection != 0)
        {
            // phone or cardboard option is already selected! start countdown
            transitionToVideo();
        }
        else
        {
            // With no selection yet, the prompt is shown; the transition then waits for the
            // instruction fade-in end that a selection starts.
            fadeTextIn(_downloadCompletePrompt);


        }

    }


    @Override
    public void downloadFailed(long downloadId) {
        // Both URLs are unregistered whichever download failed, and the dialog's OK leads back to
        // the detail screen.
        AnalyticsManager.getInstance().TrackAction(getApplication(), "DownloadFailed", _galleryEntry._title, null);


        DataManager.getInstance().UnregisterDownload(_galleryEntry._videoUrl);
        DataManager.getInstance().UnregisterDownload(_galleryEntry._tbeUrl);

        new AlertDialog.Builder(this)
                .setTitle("Error")
                .setMessage("Your download was interrupted. Check your connection and try again.")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {


                            goBack();

                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }


    @Override
    public void onBackPressed() {
        // Back follows the same exit as the cancel button rather than just finishing this
        // activity.
        goBack();
    }

    /**
     * Stops the countdown, removes this screen's downloads from the registry and reopens the
     * detail screen for the same indexes with the stack above it cleared.
     */
    private void goBack(){
        if (_countdownTimer != null)
        {
            _countdownTimer.cancel();
        }
        if (_mediaDownloader != null)
        {
            DataManager.getInstance().UnregisterDownload(_galleryEntry._videoUrl);
        }
        if (_mediaAudioDownloader != null)
        {
            DataManager.getInstance().UnregisterDownload(_galleryEntry._tbeUrl);
        }
        Intent myIntent = new Intent(this, detail_activity.class);
        myIntent.putExtra("gallery_index", _galleryIndex);
        myIntent.putExtra("collection_index", _collectionIndex);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }

    /**
     * Moves a view left by the full screen width over 500 ms; fill-after keeps it off screen once
     * the animation ends.
     */
    Animation createSlideLeftAnim() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float calculatedWidth = metrics.widthPixels;

        Animation anim = new TranslateAnimation(0.0f, -(calculatedWidth), 0.0f, 0.0f);

        anim.setDuration(500);

        anim.setFillAfter(true);
        return anim;
    }

    /**
     * Chains three animations: header fade-out with both buttons sliding away, then the chosen
     * instruction image sliding in, then its text fading in. The last step starts the video only
     * if downloads have already reached 100; otherwise handleAllDownloadsComplete starts it later.
     */
    void animateInstructions()
    {
        Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out_anim);
        final Animation instructionSlide = AnimationUtils.loadAnimation(this, R.anim.instruction_slide_left);
        final Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_100);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (_progressBar.getCurrentDuration() == 100) {
                    transitionToVideo();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        instructionSlide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (_selection == SELECTION_CARDBOARD) {
                    _cardboardInstructText.setVisibility(View.VISIBLE);
                    _cardboardInstructText.startAnimation(fadeIn);
                } else {
                    _phoneInstructText.setVisibility(View.VISIBLE);
                    _phoneInstructText.startAnimation(fadeIn);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Each button gets its own Animation instance from createSlideLeftAnim.
        Animation slideOut1 = createSlideLeftAnim();
        Animation slideOut2 = createSlideLeftAnim();

        fadeout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The image's alpha is set to 1 only here, because onCreate hid both instruction
                // images with alpha 0.
                if (_selection == SELECTION_CARDBOARD)
                {
                    _cardboardInstructionImage.setAlpha(1.0f);
                    _cardboardInstructionImage.startAnimation(instructionSlide);
                }
                else
                {
                    _phoneInstructionImage.setAlpha(1.0f);
                    _phoneInstructionImage.startAnimation(instructionSlide);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        _chooseExperienceText.startAnimation(fadeout);
        _phoneSelectButton.startAnimation(slideOut1);
        _cardboardSelectButton.startAnimation(slideOut2);
    }

    /**
     * Alpha is raised to 1 first, since the prompts start at alpha 0 and the fade animation alone
     * would leave them invisible.
     */
    private void fadeTextIn(TextView textView) {
        textView.setAlpha(1.0f);
        Animation fade = AnimationUtils.loadAnimation(this, R.anim.fade_in_100);
        textView.startAnimation(fade);
    }
    private void fadeTextOut(TextView textView) {
        Animation fadeout = AnimationUtils.loadAnimation(this, R.anim.fade_out_anim);
        textView.startAnimation(fadeout);
    }

    private void transitionToVideo() {
        if (_transitionStarted) {
            return;
        }
        _transitionStarted = true;

        // Alpha 1 means the progress area stayed visible during the download, so the countdown
        // starts right away; alpha 0 means onCreate hid it because nothing needed downloading, and
        // it is faded back in before the countdown begins.
        if (_progressLayout.getAlpha() == 1.0f) {
            fadeTextOut(_downloadCompletePrompt);
            fadeTextOut(_downloadingPrompt);
            fadeTextIn(_countdownPrompt);
            countdownToVideo();
        }
        else {

            Animation fade = AnimationUtils.loadAnimation(this, R.anim.fade_in_100);

            fade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    countdownToVideo();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            _progressLayout.setAlpha(1.0f);
            _progressLayout.startAnimation(fade);
        }

    }

    /**
     * Hides the progress circle after its shrink animation, then counts down five seconds in
     * one-second ticks before launching the player for the current selection.
     */
    private void countdownToVideo() {

        Animation shrink = AnimationUtils.loadAnimation(this, R.anim.shrink_down);

        shrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _progressBar.setVisibility(View.GONE);

                // The timer is kept in _countdownTimer so goBack and onDestroy can cancel it.
                _countdownTimer = new CountDownTimer(5000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                      // Shows whole seconds left minus one, so 3000 ms remaining displays "2", and
                      // never less than 0.
                      _countdownText.setText("" + Math.max(0, millisUntilFinished / 1000 - 1));
                    }

                    @Override
                    public void onFinish() {
                        startActivity(createVideoPlayerIntent(_selection));
                        overridePendingTransition(R.anim.out_left, R.anim.onboarding_transitioning_fade_out);
                    }
                }.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        _progressBar.startAnimation(shrink);
    }

    /**
     * Picks the cardboard player for SELECTION_CARDBOARD and the phone player for any other value,
     * and passes the local file paths derived from the entry's URLs.
     */
    private Intent createVideoPlayerIntent(int selection)
    {


        String fileName = DataManager.getInstance().urlToFileNameWithoutPath(_galleryEntry._videoUrl);
        String videoPath = DataManager.getInstance().getExternalFilePath(fileName);

        Intent myIntent;
        if (selection == SELECTION_CARDBOARD)
            myIntent = new Intent(this, IM360CardboardActivity.class);
        else
            myIntent = new Intent(this, IM360PlayerActivity.class);
        // The indexes are read again from the launching intent with default 0, which gives the
        // same values onCreate stored.
        myIntent.putExtra("collection_index", getIntent().getIntExtra("collection_index", 0));
        myIntent.putExtra("gallery_index", getIntent().getIntExtra("gallery_index", 0));
        myIntent.putExtra("videoPath", videoPath);
        myIntent.putExtra("videoDuration", _galleryEntry._videoDuration);
        myIntent.putExtra("videoStereo", _galleryEntry._videoIsStereo);

        if (_galleryEntry.hasBinauralAudio())
        {
            String audioFile = DataManager.getInstance().urlToFileNameWithoutPath(_galleryEntry._tbeUrl);
            String audioPath = DataManager.getInstance().getExternalFilePath(audioFile);
            myIntent.putExtra("audioPath", audioPath);
            myIntent.putExtra("audioOffset", _galleryEntry._tbeTimeOffset);
        }
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return myIntent;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.interstitial, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no action; any other item goes to the default
        // handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
