/*
 * An ImageView refresh indicator that shows a static arrow at rest and a frame animation while
 * refreshing. reset stops any view animation and restores the arrow. refreshing swaps in the
 * spinner drawable and starts it. pullToRefresh and releaseToRefresh both clear the current view
 * animation, and pullProgress ignores its arguments.
 */
package cn.melvono.ddll.widget.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.melvono.ddll.R;

public class RefreshViewEg extends ImageView implements IRefreshStatus {

    private static final Interpolator ANIMATION_INTERPOLATOR = new DecelerateInterpolator();
    /**
     * The duration is in milliseconds.
     */
    private static final int ANIMATION_DURATION = 150;
    private Animation mRotateAnimation = null;
    private Animation mResetRotateAnimation = null;

    public RefreshViewEg(Context context) {
        // Delegating to the two-argument constructor makes initView run exactly once.
        this(context, null);
    }

    public RefreshViewEg(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setScaleType(ScaleType.CENTER);
        setImageResource(R.drawable.default_ptr_flip1);
    }

    private void initAnimation() {
        // This builds a pair of rotations about the view centre, from 0 to -180 degrees and back.
        // fillAfter keeps each end angle after it finishes.
        mRotateAnimation = new RotateAnimation(0F, -180F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ANIMATION_DURATION);
        mRotateAnimation.setFillAfter(true);
        mResetRotateAnimation = new RotateAnimation(-180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        mResetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mResetRotateAnimation.setDuration(ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);
    }

    @Override
    public void reset() {
        // Setting the arrow resource here also replaces a spinner left by refreshing.
        clearAnimation();
        setImageResource(R.drawable.default_ptr_flip1);
    }

    @Override
    public void refreshing() {
        clearAnimation();
        // The cast needs the spinner resource to be a frame-animation drawable, or it throws
        // ClassCastException.
        AnimationDrawable animation = (AnimationDrawable) getResources().getDrawable(R.drawable.spinner);
        setImageDrawable(animation);
        // An AnimationDrawable does not run by itself, so it is started explicitly after it is
        // set.
        animation.start();
    }

    @Override
    public void pullToRefresh() {
        clearAnimation();
        if (getAnimation() != null) {
            getAnimation();
        }
    }

    @Override
    public void releaseToRefresh() {
        clearAnimation();
        if (getAnimation() != null) {
            getAnimation();
        }
    }


    @Override
    public void pullProgress(float progress, float all) {

    }
}
