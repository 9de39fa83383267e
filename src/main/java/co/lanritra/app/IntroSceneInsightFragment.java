/*
 * Shows the insight intro page. A badge with a live elapsed-time counter fades in, and a next
 * button with looping arrows appears one second after either the view is created or the page first
 * becomes visible, depending on a stored flag. The flag intro_insight_displayed is stored the
 * first time the page is shown, so later view creations bring the button in without waiting for
 * visibility. Tapping the button logs a move from scene 2 to scene 3 and asks the host
 * IntroActivity to open login. Visibility changes bracket a timed analytics event, and
 * onDestroyView stops the arrow loop.
 */
package co.lanritra.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.HashMap;

public class IntroSceneInsightFragment extends AppCompatDialogFragment {

    FrameLayout vNextButtonContainer;
    FrameLayout vNextButton;
    ImageView nextArrow1, nextArrow2, nextArrow3;
    TextView vProductTime;
    /**
     * Fade-in animator for the time badge.
     */
    ObjectAnimator objectAnimator;
    /**
     * Assigned at the start of showNextSceneNav so onDestroyView can stop the loop; null until the
     * button has been shown.
     */
    AnimatorSet nextArrowAnimatorSet;

    public static IntroSceneInsightFragment newInstance() {
        Bundle args = new Bundle();
        IntroSceneInsightFragment fragment = new IntroSceneInsightFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.intro_layout_customer_tracking, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vNextButtonContainer = (FrameLayout) view.findViewById(R.id.next_button_container);
        vNextButtonContainer.setVisibility(View.GONE);

        vNextButton = (FrameLayout) vNextButtonContainer.findViewById(R.id.next_button);
        nextArrow1 = (ImageView) view.findViewById(R.id.next_arrow_1);
        nextArrow2 = (ImageView) view.findViewById(R.id.next_arrow_2);
        nextArrow3 = (ImageView) view.findViewById(R.id.next_arrow_3);
        vProductTime = (TextView) view.findViewById(R.id.product_time);

        // The badge is styled in code as a bold white label on a rounded background, and starts at
        // alpha 0 so the animator below can fade it in.
        vProductTime.setBackground(getActivity().getResources().getDrawable(R.drawable.viewing_now_round_rect));
        vProductTime.setTextColor(getActivity().getResources().getColor(R.color.white));
        vProductTime.setTypeface(Typeface.DEFAULT_BOLD);
        vProductTime.setAlpha(0);
        vProductTime.setVisibility(View.VISIBLE);

        // Fades the badge from 0 to 1 over 500 ms.
        objectAnimator = ObjectAnimator.ofFloat(vProductTime, "alpha", 0f, 1f);
        objectAnimator.setDuration(500);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();

        // A one-element array lets the anonymous timer update the count, because captured locals
        // must be effectively final.
        final int[] totalTime = {0};
        // Used as a count-up: the one-hour countdown ticks every second, and each tick adds one to
        // the elapsed seconds shown in the badge.
        CountDownTimer timer = new CountDownTimer(60 * 60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Ticks that arrive while the fragment is not added are skipped, and the count
                // does not advance for them.
                if (isAdded()) {
                    totalTime[0] += 1;
                    vProductTime.setText(Utility.getTimeSpent(totalTime[0]));
                }
            }

            @Override
            public void onFinish() {

            }
        };

        timer.start();

        // Once the flag is stored, each new view shows the button one second after creation.
        if (SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("intro_insight_displayed")) {
            App.mainHander.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showNextSceneNav();
                }
            }, 1000);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { // fragment is visible
            Analytics.getInstance().rawStartTimedEvent("intro_scene_2");
            // The first time the page becomes visible the flag is still false. It is stored here
            // and the button is scheduled; after that, onViewCreated takes over.
            if (!SharedPreferencesHelper.getInstance().getSharedPreferenceBoolean("intro_insight_displayed")) {
                SharedPreferencesHelper.getInstance().putSharedPreference("intro_insight_displayed", true);
                App.mainHander.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showNextSceneNav();
                    }
                }, 1000);
            }

        } else { // fragment is no longer visible
            // Ends the timed event started when the page became visible, so its duration covers
            // the time on screen.
            Analytics.getInstance().rawEndTimedEvent("intro_scene_2");
        }
    }

    @Override
    public void onDestroyView() {
        if (nextArrowAnimatorSet != null) {
            // Listeners are removed before cancel because cancelling ends the set, and its
            // onAnimationEnd would otherwise restart it.
            nextArrowAnimatorSet.removeAllListeners();
            nextArrowAnimatorSet.cancel();
            nextArrowAnimatorSet = null;
        }
        super.onDestroyView();
    }

    public void showNextSceneNav() {
        // Reset to alpha 0 first so alphaBy(1) runs the container from 0 to 1 over 1.5 s.
        vNextButtonContainer.setAlpha(0);
        vNextButtonContainer.setVisibility(View.VISIBLE);
        vNextButtonContainer.animate().setDuration(1500).alphaBy(1).start();
        vNextButton.setVisibility(View.VISIBLE);
        // The button starts 100 dp low and slides back to an offset of 0 over 1.2 s.
        vNextButton.setTranslationY(App.dpToPx(100));
        vNextButton.animate().setDuration(1200).setInterpolator(Utility.getCustomInterpolator()).translationYBy(-App.dpToPx(100)).start();

        nextArrow1.setAlpha(0);
        nextArrow2.setAlpha(0);
        nextArrow3.setAlpha(0);

        // Each arrow fades from 1 to 0.1. Delays of 100, 300 and 500 ms stagger the three so the
        // fade sweeps across them in order.
        ValueAnimator arrow1Animator = ValueAnimator.ofFloat(1, 0.1f);
        arrow1Animator.setDuration(500);
        arrow1Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                nextArrow1.setAlpha(alpha);
            }
        });
        arrow1Animator.setStartDelay(100);

        ValueAnimator arrow2Animator = ValueAnimator.ofFloat(1, 0.1f);
        arrow2Animator.setDuration(500);
        arrow2Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                nextArrow2.setAlpha(alpha);
            }
        });
        arrow2Animator.setStartDelay(300);

        ValueAnimator arrow3Animator = ValueAnimator.ofFloat(1, 0.1f);
        arrow3Animator.setDuration(500);
        arrow3Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                nextArrow3.setAlpha(alpha);
            }
        });
        arrow3Animator.setStartDelay(500);

        AnimatorSet animatorSet = new AnimatorSet();
        nextArrowAnimatorSet = animatorSet;
        animatorSet.playTogether(arrow1Animator, arrow2Animator, arrow3Animator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restarts the set on every end to loop the pulse, leaving only this listener
                // attached.
                animatorSet.removeAllListeners();
                animatorSet.addListener(this);
                animatorSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Overrides each child's 500 ms, so every arrow fades over 800 ms and one pass takes about
        // 1.3 s including the last delay.
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(Utility.getCustomInterpolator());
        animatorSet.start();

        vNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    // Records the move from scene 2 to scene 3 under the IntroActivity name before
                    // the host opens login; the cast requires the host to be an IntroActivity.
                    HashMap<String,Object> eventParams =  new HashMap<>();
                    eventParams.put("from_scene",2);
                    eventParams.put("to_scene",3);
                    Analytics.getInstance().sendRawEvents(IntroActivity.class.getSimpleName(),"next_button_clicked",eventParams);
                    ((IntroActivity) getActivity()).openLoginActivity();
                }
            }
        });
    }
}
