/*
 * Replacement for the tekle AnimationFactory, which is not served, written from FlashCardActivity's
 * calls: a card flip as two halves of a turn about the vertical axis, the first view turning away
 * and then the second turning in.
 */
package com.tekle.oss.android.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ViewAnimator;

public class AnimationFactory {

    public enum FlipDirection {
        LEFT_RIGHT, RIGHT_LEFT;

        public FlipDirection theOtherDirection() {
            return this == LEFT_RIGHT ? RIGHT_LEFT : LEFT_RIGHT;
        }
    }

    private static final long FLIP_DURATION = 500L;

    /**
     * Flips the animator from its displayed child to the next one.
     */
    public static void flipTransition(ViewAnimator viewAnimator, FlipDirection direction) {
        int currentIndex = viewAnimator.getDisplayedChild();
        int nextIndex = (currentIndex + 1) % viewAnimator.getChildCount();
        Animation[] animations = flipAnimation(viewAnimator.getCurrentView(), viewAnimator.getChildAt(nextIndex),
                nextIndex < currentIndex ? direction.theOtherDirection() : direction, FLIP_DURATION, null);
        viewAnimator.setOutAnimation(animations[0]);
        viewAnimator.setInAnimation(animations[1]);
        viewAnimator.showNext();
    }

    /**
     * The out animation of fromView and the in animation of toView, each half of duration; the
     * interpolator defaults to accelerate-decelerate.
     */
    public static Animation[] flipAnimation(View fromView, View toView, FlipDirection direction, long duration,
            Interpolator interpolator) {
        float turn = direction == FlipDirection.LEFT_RIGHT ? 90 : -90;
        Animation out = new FlipAnimation(0, turn);
        Animation in = new FlipAnimation(-turn, 0);
        out.setDuration(duration / 2);
        in.setDuration(duration / 2);
        in.setStartOffset(duration / 2);
        Interpolator turning = interpolator != null ? interpolator : new AccelerateDecelerateInterpolator();
        out.setInterpolator(turning);
        in.setInterpolator(turning);
        return new Animation[] { out, in };
    }

    private static class FlipAnimation extends Animation {
        private final float fromDegrees;
        private final float toDegrees;
        private float centerX;
        private float centerY;
        private Camera camera;

        FlipAnimation(float fromDegrees, float toDegrees) {
            this.fromDegrees = fromDegrees;
            this.toDegrees = toDegrees;
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            centerX = width / 2f;
            centerY = height / 2f;
            camera = new Camera();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            Matrix matrix = transformation.getMatrix();
            camera.save();
            camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * interpolatedTime);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
