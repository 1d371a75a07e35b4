// Stand-in for com.kofigyan.stateprogressbar.StateProgressBar of the stateprogressbar library,
// which no registry here serves. Written from its callers (steppage.StepPageViewController,
// TwoFactorAuthenticationSetupViewController, CardReplacementStepViewController).
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Numbered circles joined by lines, one per state, with a description under each. The states up
 * to the current one are drawn in the active colour, the others in grey.
 */
public class StateProgressBar extends View {

    /**
     * StateNumber stops at FOUR in this stub, while the library's StateNumber goes up to FIVE, so
     * a bar of five states cannot be set here.
     */
    public enum StateNumber {
        ONE, TWO, THREE, FOUR
    }

    private static final int ACTIVE_COLOR = 0xFF2E7D32;
    private static final int INACTIVE_COLOR = 0xFFBDBDBD;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint descriptionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;

    private StateNumber maxStateNumber = StateNumber.ONE;
    private StateNumber currentStateNumber = StateNumber.ONE;
    private String[] stateDescriptionData = new String[0];

    /**
     * Only View reads attrs in this stub, so the bar's XML attributes (spb_maxStateNumber,
     * spb_currentStateNumber, the colours) change nothing, unlike the library, which reads them
     * here; the states must be set in code.
     */
    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        radius = 12 * density;
        spacing = 6 * density;
        linePaint.setStrokeWidth(3 * density);
        numberPaint.setColor(Color.WHITE);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        numberPaint.setTextSize(12 * scaledDensity);
        descriptionPaint.setColor(Color.DKGRAY);
        descriptionPaint.setTextAlign(Paint.Align.CENTER);
        descriptionPaint.setTextSize(12 * scaledDensity);
    }

    /**
     * Loads the font from the app's assets.
     */
    public void setStateDescriptionTypeface(String assetPath) {
        descriptionPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetPath));
        requestLayout();
        invalidate();
    }

    /**
     * Loads the font from the app's assets.
     */
    public void setStateNumberTypeface(String assetPath) {
        numberPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetPath));
        invalidate();
    }

    public void setMaxStateNumber(StateNumber maxStateNumber) {
        this.maxStateNumber = maxStateNumber;
        invalidate();
    }

    public void setCurrentStateNumber(StateNumber currentStateNumber) {
        this.currentStateNumber = currentStateNumber;
        invalidate();
    }

    public void setStateDescriptionData(String[] stateDescriptionData) {
        this.stateDescriptionData = stateDescriptionData;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = getPaddingTop() + 2 * radius + getPaddingBottom();
        if (stateDescriptionData.length > 0) {
            height += spacing + descriptionPaint.descent() - descriptionPaint.ascent();
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = maxStateNumber.ordinal() + 1;
        int current = currentStateNumber.ordinal();
        float cellWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        float centerY = getPaddingTop() + radius;

        for (int i = 1; i < count; i++) {
            linePaint.setColor(i <= current ? ACTIVE_COLOR : INACTIVE_COLOR);
            canvas.drawLine(centerX(i - 1, cellWidth), centerY, centerX(i, cellWidth), centerY, linePaint);
        }
        for (int i = 0; i < count; i++) {
            float centerX = centerX(i, cellWidth);
            circlePaint.setColor(i <= current ? ACTIVE_COLOR : INACTIVE_COLOR);
            canvas.drawCircle(centerX, centerY, radius, circlePaint);
            canvas.drawText(String.valueOf(i + 1), centerX, centerY - (numberPaint.ascent() + numberPaint.descent()) / 2, numberPaint);
            if (i < stateDescriptionData.length) {
                canvas.drawText(stateDescriptionData[i], centerX, centerY + radius + spacing - descriptionPaint.ascent(), descriptionPaint);
            }
        }
    }

    private float centerX(int state, float cellWidth) {
        return getPaddingLeft() + cellWidth * (state + 0.5f);
    }
}
