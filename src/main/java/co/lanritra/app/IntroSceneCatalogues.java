/*
 * Runs the catalogue intro scene inside a fragment's view. startScene sizes a PathDrawView and a
 * ViewPager to a content width clamped between 200 and 450 dp, then attaches a pager of
 * IntroCatalogueFragment pages. After 1.5 s it fades the title and pager in, and then it dims the
 * PathDrawView. Each selected page starts its fragment's animation and calls changePage, which
 * advances the pager after 3 s if the user has not moved. Selecting the last page reports
 * sceneFinished to the scene listener, and the adapter caches live page fragments by id so the
 * listener can reach them.
 */
package co.lanritra.app;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

public class IntroSceneCatalogues extends IntroScene {
    PathDrawView pathDrawView;
    IntroFragmentPagerAdapter mPagerAdapter;
    ViewPager vViewPager;
    TextView vTitle;

    public IntroSceneCatalogues(AppCompatActivity context) {
        super(context);
        // Both constructors tag the scene as CATALOGUES, which is what getScreenType hands to
        // sceneFinished.
        screenType = SceneType.CATALOGUES;
    }

    public IntroSceneCatalogues(AppCompatDialogFragment sceneFragment) {
        super(sceneFragment);
        screenType = SceneType.CATALOGUES;
    }

    @Override
    public void startScene() {
        super.startScene();
        final AppCompatDialogFragment fragment = getFragment();
        // Without a fragment there is nothing to start. The lookups below also expect getView() to
        // be non-null, so this must run after the fragment's view exists.
        if (fragment == null) return;
        final AppCompatActivity activity = (AppCompatActivity) fragment.getActivity();
        pathDrawView = (PathDrawView) fragment.getView().findViewById(R.id.path_draw_view);
        vViewPager = (ViewPager) fragment.getView().findViewById(R.id.view_pager);
        vTitle = (TextView) fragment.getView().findViewById(R.id.title);
        // Stays hidden until contentFadeInAnimator starts and switches it to VISIBLE.
        vTitle.setVisibility(View.INVISIBLE);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pathDrawView.getLayoutParams();
        int minSize = App.dpToPx(200);
        int maxSize = App.dpToPx(450);
        int minHPadding = App.dpToPx(30);
        int availiableWidth = Utility.getDeviceWidth() - minHPadding * 2;
        // Content width is the available width clamped to 200..450 dp, and the leftover is split
        // between the two sides. For example, a 600 dp screen gives 540 available, clamped to 450,
        // so extra is 45 and each margin is 75 dp. A 250 dp screen gives 190, raised to 200, so
        // extra is -5 and the margins shrink to 25 dp.
        int extraPadding = (availiableWidth - Math.max(minSize, Math.min(availiableWidth, maxSize))) / 2;
        // These margins are written into the existing params and only take effect when
        // setLayoutParams is called further down.
        params.leftMargin = minHPadding + extraPadding;
        params.rightMargin = minHPadding + extraPadding;

        FrameLayout.LayoutParams vpParams = (FrameLayout.LayoutParams) vViewPager.getLayoutParams();
        // The pager is inset 10 dp further on each side than the path view.
        vpParams.leftMargin = minHPadding + extraPadding + App.dpToPx(10);
        vpParams.rightMargin = minHPadding + extraPadding + App.dpToPx(10);
        vViewPager.setLayoutParams(vpParams);
        vViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(final int i) {
                // getFragment is null for a page not yet instantiated; only a live page gets its
                // animation started and its auto-advance scheduled.
                if (mPagerAdapter != null && mPagerAdapter.getFragment(i) != null) {
                    mPagerAdapter.getFragment(i).startAnimation();
                    changePage(i);
                    // i >= count - 1 marks the last page. With the adapter's single id, page 0 is
                    // already the last one.
                    if (i >= mPagerAdapter.getCount() - 1 && getSceneListener() != null) {
                        getSceneListener().sceneFinished(getScreenType());
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        pathDrawView.setLayoutParams(params);
        pathDrawView.init();

        // The adapter is built only on the first startScene; later calls keep the existing one and
        // its pages.
        if (mPagerAdapter == null) {
            mPagerAdapter = new IntroFragmentPagerAdapter(fragment.getChildFragmentManager(), (IntroActivity) activity);
            vViewPager.setAdapter(mPagerAdapter);
            vViewPager.setCurrentItem(0);
            mPagerAdapter.notifyDataSetChanged();
        }

        // Schedules the first auto-advance from page 0; later ones are scheduled from
        // onPageSelected.
        changePage(0);

        vViewPager.setVisibility(View.INVISIBLE);
        // Started only when the content fade ends, dimming the path view from 1 to 0.4 over 1.5 s.
        final ValueAnimator pathDrawViewAlphaAnimator = ValueAnimator.ofFloat(1f, 0.4f);
        pathDrawViewAlphaAnimator.setDuration(1500);
        pathDrawViewAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (Float) animation.getAnimatedValue();
                pathDrawView.setAlpha(alpha);
            }
        });

        ValueAnimator contentFadeInAnimator = ValueAnimator.ofFloat(0, 1);
        contentFadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Drives the title and the pager from the same fraction so they fade in together.
                float alpha = animation.getAnimatedFraction();
                vViewPager.setAlpha(alpha);
                vTitle.setAlpha(alpha);
            }
        });
        contentFadeInAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is switched on only when the delayed fade begins, 1.5 s after
                // startScene.
                vTitle.setVisibility(View.VISIBLE);
                vViewPager.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pathDrawViewAlphaAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        contentFadeInAnimator.setStartDelay(1500);
        contentFadeInAnimator.setDuration(1000);
        contentFadeInAnimator.start();
    }

    public static class IntroFragmentPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Page ids in position order. The constructor adds the only one, "5", so getCount is 1.
         */
        private SetArrayList<String> fakeCatalogueIds = new SetArrayList<>();
        private IntroActivity context;
        private Catalogue mCatalogue;

        /**
         * Maps each page id to the fragment the pager actually holds. It is filled in
         * instantiateItem and overwritten whenever a page is instantiated again.
         */
        private HashMap<String,IntroCatalogueFragment> fragmentCache = new HashMap<>();

        public IntroFragmentPagerAdapter(FragmentManager fm, IntroActivity context) {
            super(fm);
            this.context = context;
            
            fakeCatalogueIds.add("5");
        }

        @Override
        public Fragment getItem(int position) {
            return getIntroCatalogueFragment(position);
        }

        @Override
        public int getCount() {
            return fakeCatalogueIds.size();
        }

        public Fragment getIntroCatalogueFragment(int position) {
            // Returns a new fragment on every call; use getFragment to reach the instance the
            // pager is showing.
            return IntroCatalogueFragment.newInstance(fakeCatalogueIds.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may hand back a restored fragment without calling getItem, so caching here
            // rather than in getItem records the instance in use.
            Object object =  super.instantiateItem(container, position);
            fragmentCache.put(fakeCatalogueIds.get(position),(IntroCatalogueFragment) object);
            return object;
        }

        public IntroCatalogueFragment getFragment(int position) {
            // Null until the page at this position has been instantiated.
            return fragmentCache.get(fakeCatalogueIds.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged drop all pages and rebuild them.
            return POSITION_NONE;
        }
    }

    public void changePage(final int currentPosition) {
        App.mainHander.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advances only if the user is still on that page and it is not the last. For
                // example, with 3 pages, changePage(1) moves to page 2 after 3 s, while
                // changePage(2) does nothing, so the modulo never wraps back to 0.
                if (vViewPager.getCurrentItem() == currentPosition && vViewPager.getCurrentItem() < mPagerAdapter.getCount() - 1) {
                    vViewPager.setCurrentItem((currentPosition + 1) % mPagerAdapter.getCount());
                }
            }
        }, 3000);
    }
}
