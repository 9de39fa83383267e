/*
 * Shows one intro page whose only control is a next button. The inflated layout hides the button
 * container, and one second after the view is created showNextSceneNav slides the button up, fades
 * the container in and starts three arrows pulsing in a loop that restarts itself each time it
 * ends. The loop is kept in a field so onDestroyView can stop it. Tapping the button asks the host
 * IntroActivity to open its share screen, and visibility changes start and end a timed analytics
 * event for this page.
 */
package co.lanritra.app;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialogFragment;

public class IntroSceneCatalogueFragment extends AppCompatDialogFragment {

    FrameLayout vNextButtonContainer;
    FrameLayout vNextButton;
    ImageView nextArrow1, nextArrow2, nextArrow3;
    /**
     * The looping arrow animation created in showNextSceneNav; null until then, and set back to
     * null in onDestroyView once stopped.
     */
    AnimatorSet nextArrowsAnimator;

    public static IntroSceneCatalogueFragment newInstance() {
        Bundle args = new Bundle();
        IntroSceneCatalogueFragment fragment = new IntroSceneCatalogueFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.intro_layout_product_showcase, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vNextButtonContainer = (FrameLayout) view.findViewById(R.id.next_button_container);
        // Kept GONE until showNextSceneNav runs, so during the first second the button takes no
        // space and receives no touches.
        vNextButtonContainer.setVisibility(View.GONE);

        vNextButton = (FrameLayout) vNextButtonContainer.findViewById(R.id.next_button);
        nextArrow1 = (ImageView) view.findViewById(R.id.next_arrow_1);
        nextArrow2 = (ImageView) view.findViewById(R.id.next_arrow_2);
        nextArrow3 = (ImageView) view.findViewById(R.id.next_arrow_3);
        // Posted on the app-wide main handler rather than on the view, so the call runs one second
        // later and relies on the fields found above having been set.
        App.mainHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNextSceneNav();
            }
        }, 1000);
    }

    public void showNextSceneNav() {
        // Alpha is reset to 0 before showing the container, so alphaBy(1) animates 0 to 1 over 1.5
        // s instead of adding to whatever alpha it had.
        vNextButtonContainer.setAlpha(0);
        vNextButtonContainer.setVisibility(View.VISIBLE);
        vNextButtonContainer.animate().setDuration(1500).alphaBy(1).start();
        vNextButton.setVisibility(View.VISIBLE);
        // The button starts 100 dp below its laid-out position, and translationYBy(-100 dp) brings
        // it back to an offset of 0 over 1.2 s.
        vNextButton.setTranslationY(App.dpToPx(100));
        vNextButton.animate().setDuration(1200).setInterpolator(Utility.getCustomInterpolator()).translationYBy(-App.dpToPx(100)).start();

        // Arrows start hidden; each one is only drawn once its own animator begins updating its
        // alpha.
        nextArrow1.setAlpha(0);
        nextArrow2.setAlpha(0);
        nextArrow3.setAlpha(0);

        // Each arrow fades from full opacity down to 0.1. The start delays of 100, 300 and 500 ms
        // stagger the three fades so they run across the arrows in order.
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

        // Setting the set's duration to 800 further down replaces the 500 ms given to each child,
        // so every arrow fades over 800 ms. With the largest delay of 500 ms, one pass lasts about
        // 1.3 s.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(arrow1Animator, arrow2Animator, arrow3Animator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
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
        animatorSet.setDuration(800);
        animatorSet.setInterpolator(Utility.getCustomInterpolator());
        animatorSet.start();
        nextArrowsAnimator = animatorSet;

        vNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null once the fragment is detached. The cast requires the host activity to be an
                // IntroActivity.
                if (getActivity() != null) {
                    ((IntroActivity) getActivity()).openShareScreen();
                }
            }
        });


    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before cancel because cancelling also ends the set, and
        // onAnimationEnd would otherwise start it again.
        if (nextArrowsAnimator != null) {
            nextArrowsAnimator.removeAllListeners();
            nextArrowsAnimator.cancel();
            nextArrowsAnimator = null;
        }
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visible and hidden bracket one timed event named intro_scene_0, so the event's duration
        // measures how long this page was on screen.
        if (isVisibleToUser) { // fragment is visible
            Analytics.getInstance().rawStartTimedEvent("intro_scene_0");
        } else { // fragment is no longer visible
            Analytics.getInstance().rawEndTimedEvent("intro_scene_0");
        }
    }


}
