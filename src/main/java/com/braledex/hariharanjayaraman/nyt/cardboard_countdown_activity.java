/*
 * Shows a countdown in two text fields and two progress circles kept in step, then returns to the
 * detail screen. After 500 ms both circles play the shrink animation. When the first circle's
 * shrink ends, both are hidden and a five-second timer writes the same number into both fields
 * each second. When the timer finishes, or when back is pressed, exit opens the detail activity
 * with the collection and gallery indexes this screen was launched with.
 */
package com.braledex.hariharanjayaraman.nyt;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.braledex.R;
import com.braledex.imhelpers.ProgressCircle;

public class cardboard_countdown_activity extends AppCompatActivity {
    private TextView mTextField;
    private TextView mTextField1;
    private ProgressCircle _circle1;
    private ProgressCircle _circle2;

    /**
     * Stays null until the shrink animation ends; onBackPressed relies on that to tell whether a
     * timer is running.
     */
    private CountDownTimer _countdownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardboard_countdown_layout);

        mTextField = (TextView) findViewById(R.id.countdownText);
        mTextField1 = (TextView) findViewById(R.id.countdownText2);

        Typeface franklinBold = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/NYTFranklinBold-Regular.ttf");
        Typeface franklinBold2 = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/NYTFranklinBold-Regular.ttf");
        mTextField.setTypeface(franklinBold);
        mTextField1.setTypeface(franklinBold2);

        mTextField.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mTextField1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mTextField.setGravity(Gravity.CENTER);
        mTextField1.setGravity(Gravity.CENTER);

        _circle1 = (ProgressCircle) findViewById(R.id.progressCircle);
        _circle2 = (ProgressCircle) findViewById(R.id.progressCircle2);

        _circle1.setTotalDuration(100);
        _circle1.updateDuration(100);
        _circle2.setTotalDuration(100);
        _circle2.updateDuration(100);

        final Animation shrink = AnimationUtils.loadAnimation(this, R.anim.shrink_down);
        // Each circle gets its own Animation instance; only the first carries a listener, so
        // startCountdown runs once.
        final Animation shrink2 = AnimationUtils.loadAnimation(this, R.anim.shrink_down);

        shrink.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                _circle1.setVisibility(View.GONE);
                _circle2.setVisibility(View.GONE);
                startCountdown();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                _circle1.startAnimation(shrink);
                _circle2.startAnimation(shrink2);
            }
        }, 500);
    }

    private void startCountdown() {
        _countdownTimer = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                // One second is subtracted from the whole seconds left. For example, 4999 ms left
                // gives 4 - 1 = 3, and 999 ms gives 0 - 1, which max clamps to 0.
                mTextField.setText("" + Math.max(0, millisUntilFinished / 1000 - 1));
                mTextField1.setText("" + Math.max(0, millisUntilFinished / 1000 - 1));
            }

            public void onFinish() {
                exit();
            }
        }.start();
    }

    @Override
    public void onBackPressed() {
        // Back pressed before the shrink ends goes straight to exit; after that, cancelling keeps
        // onFinish from calling exit a second time.
        if (_countdownTimer != null) {
            _countdownTimer.cancel();
        }
        exit();
    }

    private void exit() {
        Intent intent = new Intent(this, detail_activity.class);
        // Passes on the indexes this activity was started with, each defaulting to 0 if the
        // launching intent lacked it.
        intent.putExtra("collection_index", getIntent().getIntExtra("collection_index", 0));
        intent.putExtra("gallery_index", getIntent().getIntExtra("gallery_index", 0));
        // setFlags replaces every flag rather than adding one, so CLEAR_TOP is the only flag set;
        // an existing detail activity then has the activities above it, this one included,
        // cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Called right after startActivity so that these enter and exit animations replace the
        // default transition.
        overridePendingTransition(R.anim.out_left, R.anim.onboarding_transitioning_fade_out);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.cardboard_countdown, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item without taking any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
