/*
 * Shows up to two monologue subtitle lines in two styled text children and animates them. setMarks
 * receives the marks for the current playback time. It routes each mark to the first or second
 * child by its sort value, and applyMarkStyle copies the mark's width, size, text, colours,
 * stroke, gradient, alignment and typeface onto that child. dispatchMarkAnimation then picks one
 * of five animator ids and resets the other four animators. onDraw draws a dashed border around
 * the tapped child, or flashes the border for the last mark. Both children share one gesture
 * detector, which reports taps to the listener. onFinishInflate must run before setMarks, because
 * it fetches the children and builds the detector.
 */
package com.yixia.videomaster.widget.subtitlemonologue;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import com.xinmei365.fontsdk.bean.FailureInfo;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.callback.FontTypefaceCallBack;
import com.yixia.videomaster.data.FontsManager;
import com.yixia.videomaster.data.VideoMonologueParam;
import com.yixia.videomaster.data.drafts.ProjectInfo;
import com.yixia.videomaster.data.sticker.MonologueSubtitleMark;
import com.yixia.videomaster.widget.subtitle.MonologueSubtitleTapListener;
import com.yixia.videomaster.widget.subtitle.TextStyle;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.List;

import unnamed.ColorUtils;
import unnamed.DensityUtils;
import unnamed.FadeAnimation;
import unnamed.FadeCallback;
import unnamed.HighlightAnimation;
import unnamed.ScrollAnimation;
import unnamed.ScrollAnimationCallback;
import unnamed.SlideAnimation;
import unnamed.SlideAnimationCallback;
import unnamed.SlideAnimationListener;
import unnamed.SlideFadeState;
import unnamed.SlideFadeStateEvaluator;
import unnamed.SlidePoint;
import unnamed.SlidePointEvaluator;
import unnamed.SubtitleAnimator;
import unnamed.TextHighlighter;

/**
 * 高亮字幕.
 */

public class MonologueSubtitleFrameLayout extends FrameLayout {

    static final String TAG = MonologueSubtitleFrameLayout.class.getSimpleName();

    /**
     * Child at index 0, fetched in onFinishInflate; it shows marks whose sort value is 0 and is
     * the only view most animators move.
     */
    public MonologueStyledTextView firstTextView;
    public MonologueStyledTextView secondTextView;
    /**
     * Heights read right after styling, so they hold the size from the last finished layout pass,
     * not from the new text.
     */
    public float firstTextHeight;
    public float secondTextHeight;
    /**
     * Either the last mark styled by applyMarkStyle or, after a tap, the mark tagged on the tapped
     * child; setMarks clears it when given a null list.
     */
    public MonologueSubtitleMark currentMark;
    public MonologueSubtitleTapListener listener;
    /**
     * Border flash animator, built in onFinishInflate and started at most once per flash period in
     * onDraw.
     */
    private ValueAnimator flashAnimator;
    /**
     * The animator objects below are created lazily in dispatchMarkAnimation, the first time their
     * animator id appears.
     */
    SlideAnimation slideAnimation;
    FadeAnimation fadeAnimation;
    private HighlightAnimation highlightAnimation;
    /**
     * Which child was last touched: -1 none, 0 first, 1 second; set by the touch listeners and
     * cleared while the border flashes.
     */
    int selectedIndex = -1;
    private boolean selected = false;
    /**
     * Copied from setMarks; onDraw draws no border at all while this is false.
     */
    private boolean showSubtitle = false;
    /**
     * The isLast flag from setMarks; together with VideoMonologueParam.isIsFlashFrame() it selects
     * the flashing border.
     */
    private boolean flashFrame = false;//是否是闪烁边框
    private float reservedFloat1 = 0f;
    private float reservedFloat2 = 0f;
    private float reservedFloat3 = 0f;
    private float reservedFloat4 = 0f;
    /**
     * Playback time from setMarks, compared with a mark's start in elapsedMillis; onDraw zeroes it
     * outside flash mode.
     */
    private float currentTime = 0f;
    /**
     * Keeps onDraw from restarting flashAnimator on every frame; cleared again in the non-flash
     * branch so the next flash period can start it.
     */
    private boolean animationStarted = false;
    private ScrollAnimation scrollAnimation;
    /**
     * Video index of the last dispatched mark; when a mark from another index arrives, the chosen
     * animator is reset before start.
     */
    private int videoIndex = 0;
    private TextHighlighter textHighlighter = new TextHighlighter();

    public MonologueSubtitleFrameLayout(Context context) {
        this(context, null);
    }

    public MonologueSubtitleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this the dashed border would never be
        // drawn.
        setWillNotDraw(false);
        borderPath = new Path();
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setAntiAlias(true);
        // Starts transparent, so nothing is visible until onDraw picks white or the flash colour.
        borderPaint.setColor(Color.TRANSPARENT);
        borderPaint.setStyle(Paint.Style.STROKE);
        // One pixel value used for both dash and gap, giving a 1dp on, 1dp off pattern with a 1dp
        // stroke.
        float effectsWidth = DensityUtils.dpToPx(1f);
        //虚线宽度,间隔(px)
        PathEffect effects = new DashPathEffect(new float[] {
                effectsWidth, effectsWidth
        }, 0);
        borderPaint.setPathEffect(effects);
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(1f));
    }

    private Path borderPath;
    Paint borderPaint;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Endpoints are colour ints: 0 is fully transparent and -1 equals Color.WHITE, so with
        // ArgbEvaluator the border goes transparent to white to transparent.
        flashAnimator = ValueAnimator.ofInt(0, -1, 0);
        flashAnimator.setDuration(700L);
        // Repeat count 2 gives three 700 ms cycles, 2100 ms in total.
        flashAnimator.setRepeatCount(2);
        flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                Log.i(TAG, "onAnimationUpdate:" + (int) animation.getAnimatedValue());
                borderPaint.setColor((int) animation.getAnimatedValue());
                invalidate();
            }
        });
        // Without ArgbEvaluator the ints would be interpolated numerically instead of per colour
        // channel.
        flashAnimator.setEvaluator(new ArgbEvaluator());
        // The layout must be inflated with two MonologueStyledTextView children in this order, or
        // these casts and the calls after them fail.
        firstTextView = (MonologueStyledTextView) getChildAt(0);
        secondTextView = (MonologueStyledTextView) getChildAt(1);
        firstTextView.setEllipsize(TextUtils.TruncateAt.END);
        secondTextView.setEllipsize(TextUtils.TruncateAt.END);
        final GestureDetector detector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(final MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The tapped child's mark replaces currentMark only when the second child carries
                // a tag, that is, once a second-line mark has been styled.
                if (secondTextView.getTag() != null) {
                    if (selectedIndex == 0) {
                        currentMark = (MonologueSubtitleMark) firstTextView.getTag();
                    } else if (selectedIndex == 1) {
                        currentMark = (MonologueSubtitleMark) secondTextView.getTag();
                    }
                }
                Log.i(TAG, "单独的双击.........................");
                // The double-tap callback is posted, so the listener runs after the detector
                // finishes handling this event.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDoubleTapMonologueSubtitle(MonologueSubtitleFrameLayout.this);
                        }
                        postInvalidate();
                    }
                });
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                if (secondTextView.getTag() != null) {
                    if (selectedIndex == 0) {
                        currentMark = (MonologueSubtitleMark) firstTextView.getTag();
                    } else if (selectedIndex == 1) {
                        currentMark = (MonologueSubtitleMark) secondTextView.getTag();
                    }
                }
                Log.i(TAG, "onSingleTapUp.........................");
                if (listener != null) {
                    listener.onSingleTapMonologueSubtitle(MonologueSubtitleFrameLayout.this);
                }
                // A redraw is only useful in keyword mode, because onDraw draws the white
                // selection border only then.
                if (VideoMonologueParam.isIsShowKeyWord()) {
                    postInvalidate();
                }
                return super.onSingleTapUp(e);
            }
        });

        // selectedIndex is set before the event reaches the shared detector, so the tap callbacks
        // know which child was hit.
        firstTextView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                selectedIndex = 0;
                return detector.onTouchEvent(event);
            }
        });
        secondTextView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                selectedIndex = 1;
                return detector.onTouchEvent(event);
            }
        });
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        Log.i(TAG, "onDraw:isSelected" + selectedIndex + " " + flashFrame + " " + VideoMonologueParam.isIsFlashFrame());
        if (showSubtitle) {
            // Flash mode clears the selection. The border stays transparent for the first 1000 ms
            // after the mark starts, then flashAnimator runs once. Example: start 20 and
            // currentTime 2.8 give 800 ms, so it is transparent; at 3.2 it is 1200 ms and the
            // animator starts. With a null currentMark the elapsed time is 0, so it never starts.
            if (flashFrame && VideoMonologueParam.isIsFlashFrame()) {
                selectedIndex = -1;
                if (1000 >= elapsedMillis(currentMark, currentTime)) {
                    borderPaint.setColor(Color.TRANSPARENT);
                }
                drawBorder(canvas, firstTextView);
                if (secondTextView.getVisibility() == VISIBLE) {
                    drawBorder(canvas, secondTextView);
                }
                if (flashAnimator != null && !animationStarted && 1000 < elapsedMillis(currentMark, currentTime)) {
                    animationStarted = true;
                    flashAnimator.start();
                }
            } else {
                // Leaving flash mode rearms the flash: time goes to zero and animationStarted is
                // cleared for the next last mark.
                currentTime = 0;
                if (flashAnimator != null) {
                    animationStarted = false;
                }
                borderPaint.setColor(Color.WHITE);
                if(VideoMonologueParam.isIsShowKeyWord()) {
                    if (selectedIndex == 0) {
                        drawBorder(canvas, firstTextView);
                    } else if (selectedIndex == 1) {
                        drawBorder(canvas, secondTextView);
                    }
                }
            }

        }

        if (currentMark != null && currentMark.getAnimatorId() == 1) {
            if (slideAnimation != null) {
                getHeight();
                getHeight();
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Converts the distance from the mark's start to now into milliseconds, treating getStart() as
     * ten units per unit of currentTime. Example: start 20 and currentTime 3.5 give (3.5 - 2.0) *
     * 1000 = 1500. A null mark gives 0.
     */
    private static long elapsedMillis(final MonologueSubtitleMark subtitle, final float currentTime) {
        return subtitle != null ? (long) ((currentTime - subtitle.getStart() / 10.0f) * 1000) : 0L;
    }

    /**
     * Corners come from the child's position. The top is inset by 7dp and the bottom edge sits
     * 11dp above the child's bottom. Example at one pixel per dp with zero padding: child at
     * (10,20), 100 wide and 50 high, gives x1=10, y1=27, x2=110, y3=66. Each edge is its own path,
     * so the dash pattern starts again at every edge.
     */
    private void drawBorder(Canvas canvas, MonologueStyledTextView textView) {
        float x1 = getPaddingStart() + textView.getX();
        float y1 = textView.getY() + DensityUtils.dpToPx(7f);
        float x2 = textView.getWidth() + x1 + getPaddingStart();
        float y2 = y1 + getPaddingStart();
        float x3 = x1;
        float y3 = y1 + textView.getHeight() - DensityUtils.dpToPx(11f);

        float x4 = x2;
        float y4 = y3;

        Log.i(TAG, "drawBorder:x1=" + x1 + " y1=" + y1 + " x2=" + x2 + " y2=" + y2 + " x3=" + x3 + " y3=" + y3 + " x4=" + x4 + " y4=" + y4);
        borderPath.rewind();
        borderPath.moveTo(x1, y1);
        borderPath.lineTo(x2, y2);
        canvas.drawPath(borderPath, borderPaint);
        borderPath.rewind();

        borderPath.moveTo(x1, y1);
        borderPath.lineTo(x3, y3);
        canvas.drawPath(borderPath, borderPaint);
        borderPath.rewind();

        borderPath.moveTo(x2, y2);
        borderPath.lineTo(x4, y4);
        canvas.drawPath(borderPath, borderPaint);
        borderPath.rewind();

        borderPath.moveTo(x3, y3);
        borderPath.lineTo(x4, y4);
        canvas.drawPath(borderPath, borderPaint);
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);
    }
    public final void show() {
        super.setVisibility(VISIBLE);
    }

    /**
     * TextUtils.isEmpty also covers null, so a null text reaches the view as an empty string;
     * fontSize is already in pixels here.
     */
    private static void setViewText(MonologueStyledTextView textView, String text, float fontSize) {
        if (TextUtils.isEmpty(text)) {
            textView.setEllipsizedText("", fontSize);
        } else {
            textView.setEllipsizedText(text, fontSize);
        }

    }

    /**
     * Expects every mark in the list to be a MonologueSubtitleMark, or the cast throws. An empty
     * list only makes the layout visible and leaves both children as they were.
     */
    public final void setMarks(List<? extends Mark> marks, float currentTime, boolean isLast, boolean showSubTitle) {
        this.showSubtitle = showSubTitle;
        this.flashFrame = isLast;
        this.currentTime = currentTime;

        // A null list hides the layout and the first child and forgets currentMark, before any
        // styling or animation work.
        if (marks == null) {
            setVisibility(INVISIBLE);
            firstTextView.setVisibility(View.INVISIBLE);
            currentMark = null;
            return;
        } else {
            setVisibility(VISIBLE);
        }
        for (Mark mark : marks) {
            MonologueSubtitleMark subtitle = (MonologueSubtitleMark) mark;

            // In this mode no styling happens; each mark only has its animation dispatched again,
            // with isPlay false.
            if (VideoMonologueParam.isIsPlayPause()) {
                dispatchMarkAnimation(subtitle, currentTime, false);
            } else {
                // Default placeholder text is hidden and blanked unless the caller asked to show
                // subtitles.
                if (subtitle.isDefText() && !showSubTitle) {
                    if (subtitle.getSortMonologue() == 0) {
                        firstTextView.setVisibility(View.INVISIBLE);
                        firstTextView.setText("");
                    } else if (subtitle.getSortMonologue() == 1) {
                        secondTextView.setVisibility(View.INVISIBLE);
                        secondTextView.setText("");
                    }
                } else {
                    // Animator ids 2 and 4 move both lines, so both children are shown; every
                    // other id uses only the first child.
                    if (subtitle.getAnimatorId() == 2 || subtitle.getAnimatorId() == 4) {
                        firstTextView.setVisibility(View.VISIBLE);
                        secondTextView.setVisibility(View.VISIBLE);
                    } else {
                        firstTextView.setVisibility(View.VISIBLE);
                        secondTextView.setVisibility(View.INVISIBLE);
                    }
                }
                // A placeholder on the second line is not styled while subtitles are hidden, so it
                // stays blank.
                if (subtitle.getSortMonologue() == 0) {
                    applyMarkStyle(firstTextView, subtitle, currentTime, isLast);
                    firstTextHeight = firstTextView.getHeight();
                } else if (subtitle.getSortMonologue() == 1 && (!subtitle.isDefText() || showSubTitle)) {
                    applyMarkStyle(secondTextView, subtitle, currentTime, isLast);
                    secondTextHeight = secondTextView.getHeight();
                }
            }

        }
    }

    /**
     * Styles one child from a mark, stores the mark as its tag and currentMark, and then
     * dispatches the mark's animation, either directly or posted in single-monologue mode.
     */
    private void applyMarkStyle(final MonologueStyledTextView textView, final MonologueSubtitleMark subtitle, final float currentTime, final boolean isPlay) {
        final MonologueSubtitleMark mark = subtitle;
        float fontSize = mark.getTextSize();
        float lineWidth = mark.getLineWidth();

        // Scales the font when ProjectInfo.sRatio is 4, for example 32 becomes 32 * 0.5625 = 18.
        if (ProjectInfo.sRatio == 4) {
            fontSize = mark.getTextSize() * 0.5625f;
        }

        Log.i(TAG, "getLineWidth" + lineWidth + mark.getSortMonologue() + "text=" + mark.getText() + " SortMonologue=" + mark.getSortMonologue() + " isPlay=" + isPlay + " getAnimatorId=" + mark.getAnimatorId());

        // Line width is truncated to whole pixels.
        textView.setWidth((int) lineWidth);
        // The tag is what the tap handlers read back into currentMark.
        textView.setTag(subtitle);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        // Multi-line marks keep their full text. Single-line marks keep only the text before the
        // first newline, so "Hello\nWorld" shows "Hello"; that path calls contains() on the text,
        // so it needs a non-null text.
        if (subtitle.getMaxLines() > 1) {
            String currentText = mark.getText();
            if (TextUtils.isEmpty(currentText)) {
                textView.setText("");
            } else {
                textView.setText(currentText);
            }
        } else {
            String currentText = mark.getText();
            if (currentText.contains("\n") || currentText.contains("\r\n")) {
                currentText = currentText.substring(0, currentText.indexOf("\n"));
            }
            setViewText(textView, currentText, DensityUtils.dpToPx(fontSize));
        }


        // The "#" is replaced by the mark's transparency string; the result must still parse with
        // Color.parseColor, or the catch below falls back to white.
        String fontColor = mark.getFontColor();
        if (fontColor != null) {
            fontColor = fontColor.replace("#", mark.getDefFontColorTransparency());
        }

        float lightness = mark.getColorLightness();

        if (fontColor != null && textView != null) {
            try {
                int color = Color.parseColor(fontColor);
                int newColor = ColorUtils.withBrightness(color, lightness);
                textView.setTextColor(Color.parseColor(ColorUtils.toHexString(newColor, false)));
            } catch (Exception e) {
                textView.setTextColor(Color.WHITE);
            }
        }


        // The inner stroke view draws the first outline with FILL_AND_STROKE in the first stroke
        // colour, and a shadow layer with zero offset gives the second outline. The outer view
        // gets either a vertical gradient from textColor to endColor or a plain colour.
        TextStyle textStyle = mark.getTextStyle();
        textView.textStyle = textStyle;
        if (textStyle != null) {
            textView.textColor = textStyle.getStartColor();
            // Outline drawn by the stroke view behind the text
            TextPaint strokePaint = textView.textView.getPaint();
            strokePaint.setStrokeWidth(textStyle.getFirstStrokeWidth());
            strokePaint.setFakeBoldText(false);
            strokePaint.setStrokeJoin(Paint.Join.MITER);
            strokePaint.setStrokeMiter(1.0f);
            strokePaint.setStrokeCap(Paint.Cap.ROUND);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            textView.textView.setTextColor(Color.parseColor(textStyle.getFirstStrokeColor()));
            if (textStyle.getSecondStrokeColor() != null) {
                textView.textView.setShadowLayer(textStyle.getSecondStrokeWidth(), 0, 0,
                        Color.parseColor(textStyle.getSecondStrokeColor()));
            } else {
                textView.textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            }
            if (textView.textColor != null && textView.textStyle.getEndColor() != null) {
                // The gradient spans the child's content height from the last layout pass, so the
                // new text's size is not used yet.
                float gradientEnd = textView.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();
                LinearGradient linearGradient = new LinearGradient(0, 0, 0, gradientEnd, Color.parseColor(textView.textColor), Color.parseColor(textView.textStyle.getEndColor()), Shader.TileMode.CLAMP);
                textView.getPaint().setShader(linearGradient);
                textView.setTextColor(Color.parseColor(textView.textColor));
            } else if (textView.textColor != null) {
                textView.getPaint().setShader(null);
                textView.setTextColor(Color.parseColor(textView.textColor));
            } else {
                textView.getPaint().setShader(null);
                textView.setTextColor(Color.WHITE);
            }
            textView.invalidate();
        }

        // A null alignment, or ALIGN_CENTER, is centred; NORMAL maps to view start and OPPOSITE to
        // view end.
        Layout.Alignment alignment = subtitle.getAlignment();
        if (alignment != null && alignment != Layout.Alignment.ALIGN_CENTER) {
            if (alignment == Layout.Alignment.ALIGN_NORMAL) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
            } else {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
        } else {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        final boolean italic = mark.getTextStyle() != null ? mark.getTextStyle().isItalic() : false;

        // Without a known font the default typeface is used. Otherwise the typeface arrives
        // through a callback and is applied only if its id matches the font asked for. Failure
        // falls back to the default, and italic is applied in every case.
        final Font font = FontsManager.getInstance().getFont(mark.getFontId());
        if (font == null) {
            if (italic) {
                textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            } else {
                textView.setTypeface(Typeface.DEFAULT);
            }
        } else {
            font.getTypeface(new FontTypefaceCallBack() {
                @Override
                public void onSuccess(final String fontIdNo, final Typeface typeface) {
                    if (typeface != null && font.getFontIdNo().equals(fontIdNo)) {
                        if (italic) {
                            textView.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
                        } else {
                            textView.setTypeface(typeface);
                        }
                    }
                }

                @Override
                public void onFailure(final FailureInfo failureInfo) {
                    if (italic) {
                        textView.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
                    } else {
                        textView.setTypeface(Typeface.DEFAULT);
                    }
                }
            });
        }
        // Derives the final colour from fontColor with the mark's lightness and saturation, white
        // if parsing fails. It is always stored on the child, but written to the view only when a
        // text style exists.
        int color = parseColorOrWhite(fontColor);

        int newColor = ColorUtils.adjust(color, mark.getColorLightness(), mark.getColorSaturation());
        String textColor = ColorUtils.toHexString(newColor, true);
        if (textColor != null) {
            textView.textColor = textColor;
            if (textView.textStyle != null) {
                if (textView.textStyle.getEndColor() != null) {
                    float gradientStart = 0;
                    float gradientEnd = textView.getHeight() - textView.getPaddingTop() - textView.getPaddingBottom();
                    LinearGradient linearGradient = new LinearGradient(0, gradientStart, 0, gradientEnd, Color.parseColor(textView.textColor), Color.parseColor(textView.textStyle.getEndColor()), Shader.TileMode.CLAMP);
                    textView.getPaint().setShader(linearGradient);
                    textView.setTextColor(Color.parseColor(textView.textColor));
                } else {
                    textView.getPaint().setShader(null);
                    textView.setTextColor(Color.parseColor(textView.textColor));
                }
                textView.invalidate();
            }
        }

        // In single-monologue mode the dispatch is posted to the child's queue, so it runs after
        // this call returns and after any layout pass already waiting there.
        if (VideoMonologueParam.isIsSingeMonologue()) {
            textView.post(new Runnable() {
                @Override
                public void run() {
                    dispatchMarkAnimation(mark, currentTime, isPlay);
                }
            });
        } else {
            dispatchMarkAnimation(mark, currentTime, isPlay);
        }
        currentMark = mark;
        // Resets the mark's scale and angle every time it is styled.
        mark.setScale(1);
        mark.setAngle(0);


        Log.i(TAG, "textView_text:" + textView.getText());
    }

    /**
     * Positions use integer division on ints. Example: layout width 720 and child width 300 give x
     * = 360 - 150 = 210.
     */
    private void centerTextViews() {
        resetViews();
        firstTextView.setX(getWidth() / 2 - firstTextView.getWidth() / 2);
        firstTextView.setY(getHeight() / 2 - firstTextView.getHeight() / 2);
        secondTextView.setX(getWidth() / 2 - secondTextView.getWidth() / 2);
        secondTextView.setY(getHeight() / 2 - secondTextView.getHeight() / 2);
    }


    /**
     * Clears translation fractions and turns off clipping and translation on both children;
     * centerTextViews calls this first.
     */
    private void resetViews() {
        firstTextView.setAnimationTranslateFraction(0);
        secondTextView.setAnimationTranslateFraction(0);
        firstTextView.clipEnabled = false;
        secondTextView.clipEnabled = false;
        firstTextView.translateEnabled = false;
        secondTextView.translateEnabled = false;
    }

    /**
     * Enables clipping and zeroes the animation fraction on both children.
     */
    private void prepareViews() {
        firstTextView.clipEnabled = true;
        secondTextView.clipEnabled = true;
        firstTextView.setAnimationFraction(0);
        secondTextView.setAnimationFraction(0);
    }

    /**
     * Handles animator ids 0 to 4; any other id does nothing. Each branch positions the children,
     * creates its animator on first use, and resets it when the video index changes. It then
     * starts it, binds the mark and time, and resets the other four animators, so only one stays
     * active.
     */
    private void dispatchMarkAnimation(final MonologueSubtitleMark mark, final float currentTime, boolean isPlay) {
        Log.d(TAG, "onDrawTextRect:" + "isCenter=" + "getAnimatorId=" + mark.getAnimatorId() + "mark.getVideoIndex()"
                + mark.getVideoIndex() + " " + mark.getText());
        // Id 0: the text highlighter drives the centred first child.
        if (mark.getAnimatorId() == 0) {
            prepareViews();
            centerTextViews();
            Log.d(TAG, "mVideoIndex="+videoIndex+"mark.getVideoIndex()"+mark.getVideoIndex());
            if (videoIndex != mark.getVideoIndex()){
                textHighlighter.reset();
            }
            videoIndex = mark.getVideoIndex();
            textHighlighter.start();
            textHighlighter.bind(mark, firstTextView, currentTime);
            resetAnimators(highlightAnimation, slideAnimation, fadeAnimation, scrollAnimation);
        } else if (mark.getAnimatorId() == 1) {
            prepareViews();
            centerTextViews();
            if (slideAnimation == null) {
                slideAnimation = new SlideAnimation();
                // Builds the bar and text animators on first use
                if (slideAnimation.animatorSet == null) {
                    SlideAnimation animation = slideAnimation;
                    float leftBarTop = firstTextView.getY();
                    float layoutWidth = getWidth();
                    animation.startBarWidth = DensityUtils.dpToPx(animation.startBarWidth);
                    animation.endBarWidth = DensityUtils.dpToPx(animation.endBarWidth);
                    animation.barHeight = DensityUtils.dpToPx(animation.barHeight);
                    animation.textOffsetY = DensityUtils.dpToPx(animation.textOffsetY);
                    // The left bar starts one bar width off the left edge at the first child's top
                    // and ends centred. Example: width 720 and end bar width 40 give an end x of
                    // 340.
                    SlidePoint leftStart = new SlidePoint(-animation.startBarWidth, leftBarTop, animation.startBarWidth, animation.barHeight);
                    SlidePoint leftEnd = new SlidePoint(layoutWidth / 2.0f - animation.endBarWidth / 2.0f, leftBarTop, animation.endBarWidth, animation.barHeight);
                    animation.leftBarAnimator = ValueAnimator.ofObject(new SlidePointEvaluator(), leftStart, leftEnd);
                    animation.leftBarAnimator.setDuration(animation.duration);
                    animation.leftBarAnimator.addUpdateListener(animation.leftBarUpdateListener);
                    animation.leftBarAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    // The right bar runs along the first child's bottom edge, entering from the
                    // right edge.
                    float rightBarTop = firstTextView.getY() + firstTextView.getHeight();
                    float rightLayoutWidth = getWidth();
                    SlidePoint rightStart = new SlidePoint(rightLayoutWidth, rightBarTop, animation.startBarWidth, animation.barHeight);
                    SlidePoint rightEnd = new SlidePoint(rightLayoutWidth / 2.0f - animation.endBarWidth / 2.0f, rightBarTop, animation.endBarWidth, animation.barHeight);
                    animation.rightBarAnimator = ValueAnimator.ofObject(new SlidePointEvaluator(), rightStart, rightEnd);
                    animation.rightBarAnimator.setDuration(animation.duration);
                    animation.rightBarAnimator.addUpdateListener(animation.rightBarUpdateListener);
                    animation.rightBarAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    firstTextView.getX();
                    SlideFadeState textStart = new SlideFadeState(animation.textOffsetY, 0.0f, 0.0f);
                    SlideFadeState textEnd = new SlideFadeState(0.0f, 1.0f, 0.0f);
                    // Text moves from textOffsetY with alpha 0 to offset 0 with alpha 1 over 900
                    // ms.
                    animation.textAnimator = ValueAnimator.ofObject(new SlideFadeStateEvaluator(), textStart, textEnd);
                    animation.textAnimator.setDuration(900L);
                    animation.textAnimator.addUpdateListener(animation.textUpdateListener);
                    animation.textAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    SlideAnimationCallback callback = new SlideAnimationCallback() {
                        @Override
                        public void onLeftBarUpdate() {
                            invalidate();
                        }

                        @Override
                        public void onRightBarUpdate() {
                            invalidate();
                        }

                        @Override
                        public void onTextUpdate() {
                            if (slideAnimation != null) {
                                SlideAnimation slide = slideAnimation;
                                MonologueStyledTextView textView = firstTextView;
                                Log.i(TAG, "currentPlayTime:currentPointText" + slide.textState.translationY);
                                if (slide.textState != null) {
                                    float translationY = slide.textState.translationY;
                                    textView.setAlpha(slide.textState.alpha);
                                    textView.setTranslationY(translationY);
                                }
                            }
                        }
                    };
                    animation.animatorSet = new AnimatorSet();
                    // The right bar plays only after the left bar ends.
                    animation.animatorSet.play(animation.rightBarAnimator).after(animation.leftBarAnimator);
                    animation.callback = callback;
                    animation.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    animation.barPaint.setColor(Color.parseColor("#fd4c29"));
                    animation.animatorSet.addListener(new SlideAnimationListener(animation));
                }
            }
            if (videoIndex != mark.getVideoIndex()){
                slideAnimation.reset();
            }
            videoIndex = mark.getVideoIndex();
            slideAnimation.start();
            slideAnimation.bind(mark, currentTime);
            resetAnimators(textHighlighter, highlightAnimation, fadeAnimation, scrollAnimation);
        } else if (mark.getAnimatorId() == 2) {
            resetViews();

            if (fadeAnimation == null) {
                fadeAnimation = new FadeAnimation();
                // Builds the two line animators on first use
                if (fadeAnimation.animatorSet == null) {
                    FadeAnimation animation = fadeAnimation;
                    animation.firstLineAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                    animation.firstLineAnimator.setDuration(animation.firstLineDuration);
                    animation.firstLineAnimator.addUpdateListener(animation.firstLineUpdateListener);
                    animation.firstLineAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    // The second line's fraction goes to 1.4, so x ends past startX; with
                    // slideDistance 30 the final x is startX - 12.
                    animation.secondLineAnimator = ValueAnimator.ofFloat(0.0f, 1.4f);
                    animation.secondLineAnimator.setDuration(animation.secondLineDuration);
                    animation.secondLineAnimator.addUpdateListener(animation.secondLineUpdateListener);
                    animation.secondLineAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    FadeCallback callback = new FadeCallback() {
                        @Override
                        public void onFirstLineUpdate(float fraction) {
                            if (fadeAnimation != null) {
                                FadeAnimation fade = fadeAnimation;
                                MonologueStyledTextView textView = firstTextView;
                                float linesHeight = firstTextView.getHeight() + secondTextView.getHeight();
                                float y = getHeight() / 2.0f - linesHeight / 2.0f + (1.0f - fraction) * fade.slideDistance;
                                textView.setAlpha(fraction);
                                textView.setX(fade.startX);
                                textView.setY(y);
                            }
                        }

                        @Override
                        public void onSecondLineUpdate(float fraction) {
                            if (fadeAnimation != null) {
                                FadeAnimation fade = fadeAnimation;
                                MonologueStyledTextView textView = secondTextView;
                                getWidth();
                                float layoutHeight = getHeight();
                                float linesHeight = firstTextView.getHeight() + secondTextView.getHeight();
                                float x = fade.startX + (1.0f - fraction) * fade.slideDistance;
                                float y = fade.secondLineOffsetY + (layoutHeight / 2.0f - linesHeight / 2.0f);
                                textView.setAlpha(fraction);
                                textView.setX(x);
                                textView.setY(y);
                            }
                        }
                    };
                    // The offset is scaled before the dp conversion, so the 0.5625 factor applies
                    // to the dp value.
                    if (ProjectInfo.sRatio == 4) {
                        animation.secondLineOffsetY *= 0.5625f;
                    }
                    animation.startX = DensityUtils.dpToPx(animation.startX);
                    animation.secondLineOffsetY = DensityUtils.dpToPx(animation.secondLineOffsetY);
                    animation.slideDistance = DensityUtils.dpToPx(animation.slideDistance);
                    animation.callback = callback;
                    animation.animatorSet = new AnimatorSet();
                    animation.animatorSet.play(animation.secondLineAnimator).with(animation.firstLineAnimator);
                }
            }
            if (videoIndex != mark.getVideoIndex()){
                fadeAnimation.reset();
            }
            videoIndex = mark.getVideoIndex();
            fadeAnimation.start();
            fadeAnimation.bind(mark, currentTime);
            resetAnimators(textHighlighter, slideAnimation, highlightAnimation, scrollAnimation);
        } else if (mark.getAnimatorId() == 3) {
            centerTextViews();
            firstTextView.clipEnabled = true;
            if (firstTextView.getAlpha() < 1) {
                firstTextView.setAlpha(1);
            }
            if (highlightAnimation == null) {
                highlightAnimation = new HighlightAnimation();
            }
            if (videoIndex != mark.getVideoIndex()){
                highlightAnimation.reset();
            }
            videoIndex = mark.getVideoIndex();
            highlightAnimation.start();
            highlightAnimation.bind(mark, firstTextView, currentTime, isPlay);
            resetAnimators(textHighlighter, slideAnimation, fadeAnimation, scrollAnimation);
        } else if (mark.getAnimatorId() == 4) {
            prepareViews();
            centerTextViews();
            if (firstTextView.getAlpha() < 1) {
                firstTextView.setAlpha(1);
            }
            if (secondTextView.getAlpha() < 1) {
                secondTextView.setAlpha(1);
            }
            firstTextView.translateEnabled = true;
            secondTextView.translateEnabled = true;
            float y = getHeight() / 2 - firstTextView.getHeight() / 2 - secondTextView.getHeight() / 2;
            firstTextView.setY(y);
            secondTextView.setY(y + firstTextView.getHeight());
            // The second line takes the first line's width so the two stacked lines align.
            secondTextView.setWidth(firstTextView.getWidth());


            if (scrollAnimation == null) {
                scrollAnimation = new ScrollAnimation();
                ScrollAnimation animation = scrollAnimation;
                animation.callback = new ScrollAnimationCallback() {
                    @Override
                    public void onScroll(final float fraction) {
                        firstTextView.translateEnabled = true;
                        secondTextView.translateEnabled = true;
                        firstTextView.setAnimationTranslateFraction(fraction);
                        secondTextView.setAnimationTranslateFraction(-fraction);
                    }

                };
                // The fraction runs from 1 to 0, and the callback gives the second child the
                // negated value, so the lines move opposite ways.
                animation.animator = ValueAnimator.ofFloat(1.0f, 0.0f);
                animation.animator.addUpdateListener(animation.updateListener);
                animation.animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.animator.setDuration(animation.duration);
                animation.animator.setFloatValues(1.0f, 0.0f);
            }
            if (videoIndex != mark.getVideoIndex()){
                scrollAnimation.reset();
            }
            videoIndex = mark.getVideoIndex();
            scrollAnimation.start();
            scrollAnimation.bind(mark, currentTime);
            resetAnimators(textHighlighter, slideAnimation, fadeAnimation, highlightAnimation);
        }
    }

    /**
     * Null-safe reset of up to four animators; each is only reset, so argument order does not
     * matter.
     */
    private static void resetAnimators(SubtitleAnimator animator, SubtitleAnimator slideAnimation, SubtitleAnimator highlightedTextHighliter, SubtitleAnimator other) {
        if (animator != null) {
            animator.reset();
        }
        if (slideAnimation != null) {
            slideAnimation.reset();
        }
        if (highlightedTextHighliter != null) {
            highlightedTextHighliter.reset();
        }
        if (other != null) {
            other.reset();
        }
    }

    /**
     * Any exception from Color.parseColor, such as for a malformed string, yields white.
     */
    private static int parseColorOrWhite(String colorString) {
        try {
            return Color.parseColor(colorString);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    /**
     * Only records the flag; View's own selected state is not updated, because super is not
     * called.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
