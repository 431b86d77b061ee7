// Stand-in for the Leonids ParticleSystem: a one-shot burst of copies of a drawable over an
// activity. Each copy starts at the anchor's centre with a random scale, speed, direction and
// rotation speed from the set ranges, moves for the time to live, fades out over its last
// fade-out milliseconds and is then removed.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final int drawableId;
    /** Life of a particle in ms */
    private final long timeToLive;
    private final Random random = new Random();

    private float minScale = 1f;
    private float maxScale = 1f;
    /** Speeds in px per ms */
    private float minSpeed = 0f;
    private float maxSpeed = 0f;
    /** Rotation speeds in degrees per second */
    private float minRotationSpeed = 0f;
    private float maxRotationSpeed = 0f;
    /** Length of the fade at the end of a particle's life in ms, 0 for none */
    private long fadeOutDuration = 0;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();

    public ParticleSystem(Activity activity, int maxParticles, int drawableId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableId = drawableId;
        this.timeToLive = timeToLive;
    }

    public void setScaleRange(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    /** Sets the range of speeds in px per ms. */
    public void setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    /** Sets the range of rotation speeds in degrees per second. */
    public void setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        this.minRotationSpeed = minRotationSpeed;
        this.maxRotationSpeed = maxRotationSpeed;
    }

    public void setFadeOut(long duration, Interpolator interpolator) {
        fadeOutDuration = duration;
        fadeOutInterpolator = interpolator;
    }

    /** Shows count particles (at most maxParticles) starting at the centre of anchor. */
    public void oneShot(View anchor, int count) {
        // The decor view is a FrameLayout that lies over the whole content of the activity.
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        int[] anchorLocation = new int[2];
        int[] decorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        decorView.getLocationInWindow(decorLocation);
        float centerX = anchorLocation[0] - decorLocation[0] + anchor.getWidth() / 2f;
        float centerY = anchorLocation[1] - decorLocation[1] + anchor.getHeight() / 2f;

        for (int i = 0; i < Math.min(count, maxParticles); i++) {
            final ImageView particle = new ImageView(activity);
            particle.setImageResource(drawableId);
            decorView.addView(particle, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

            // The view sits at the top left corner; its centre is moved onto the anchor's centre.
            final float startX = centerX - particle.getDrawable().getIntrinsicWidth() / 2f;
            final float startY = centerY - particle.getDrawable().getIntrinsicHeight() / 2f;
            float scale = randomIn(minScale, maxScale);
            float speed = randomIn(minSpeed, maxSpeed);
            double angle = random.nextDouble() * 2 * Math.PI;
            final float speedX = (float) (speed * Math.cos(angle));
            final float speedY = (float) (speed * Math.sin(angle));
            final float rotationSpeed = randomIn(minRotationSpeed, maxRotationSpeed);
            particle.setScaleX(scale);
            particle.setScaleY(scale);
            particle.setTranslationX(startX);
            particle.setTranslationY(startY);

            // The animated value is the particle's age in ms.
            ValueAnimator animator = ValueAnimator.ofFloat(0f, timeToLive);
            animator.setDuration(timeToLive);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float age = (float) animation.getAnimatedValue();
                    particle.setTranslationX(startX + speedX * age);
                    particle.setTranslationY(startY + speedY * age);
                    particle.setRotation(rotationSpeed * age / 1000f);
                    long fadeStart = timeToLive - fadeOutDuration;
                    if (age > fadeStart) {
                        float fadeFraction = (age - fadeStart) / fadeOutDuration;
                        particle.setAlpha(1f - fadeOutInterpolator.getInterpolation(fadeFraction));
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    decorView.removeView(particle);
                }
            });
            animator.start();
        }
    }

    private float randomIn(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }
}
