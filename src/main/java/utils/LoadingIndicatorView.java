package utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.LinearInterpolator;

// A spinner: an arc of the given radius turning once a second. Its parent sizes it to radius * 2.
public class LoadingIndicatorView extends View {
    public float radius;

    private Paint mPaint;
    private RectF mArcBounds = new RectF();
    private float mStartAngle;
    private ValueAnimator mAnimator;

    public LoadingIndicatorView(Context context, int radius) {
        super(context);
        this.radius = radius;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(radius / 5f);
        mPaint.setColor(Color.GRAY);
    }

    public void startAnimating() {
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mStartAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = mPaint.getStrokeWidth() / 2;
        mArcBounds.set(inset, inset, radius * 2 - inset, radius * 2 - inset);
        canvas.drawArc(mArcBounds, mStartAngle, 270f, false, mPaint);
    }
}
