/*
 * Plays a rocket animation when the boost button is tapped and, once it ends, opens
 * PhoneBoostFragment in place of this tab. The click arrives through the generated view binding,
 * and onResume puts the rocket back at its start for the next tap.
 */
package com.dallavan.cleanmaster.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.toolapp.speedbooster.cleaner.R;

public class BoostTabFragment extends BaseFragment {

    @BindView(R.id.constraint_layout)
    ConstraintLayout mConstraintLayout;

    @BindView(R.id.image_rocket)
    ImageView imageRocket;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_boost_tab;
    }

    @Override
    protected void initViews(final View rootView) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears whatever animation is left on the rocket, so a later tap starts it from its rest
        // position.
        imageRocket.clearAnimation();
    }


    @OnClick(R.id.btn_boost)
    public void doBoost() {
        Animation translate = AnimationUtils.loadAnimation(getContext(), R.anim.rocket_translate2);
        // The listener is set before startAnimation, so onAnimationEnd is sure to see this run.
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after the animation: a fragment that has left its activity, or whose
                // activity has saved its state, opens nothing; the rocket rests again on resume.
                if (getActivity() == null || isStateSaved()) {
                    return;
                }
                final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                // Puts the boost screen in main_layout and adds the change to the back stack, so
                // Back pops it and shows this tab again.
                fragmentManager.beginTransaction()
                        .replace(R.id.main_layout, new PhoneBoostFragment())
                        .addToBackStack(null)
                        .commit();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageRocket.startAnimation(translate);
    }

}
