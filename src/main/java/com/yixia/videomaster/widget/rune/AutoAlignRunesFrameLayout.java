/*
 * Turns a list of timeline marks into on-screen runes (text stickers, image stickers, animated
 * text and PNG sequences) and keeps each mark's stored position in step with its rune.
 * setMarksWithSync is the entry point: an unchanged list only seeks the existing animators to the
 * current playback time, while a changed list drops every rune and builds one per mark, placed
 * from the mark's saved pixel center or left to the base view to place. onMeasure fills six guide
 * lines and the base view's bound and center fields from the measured size, and onDraw paints
 * those lines while the moved flag is set. When a rune is selected, its center, scale and angle
 * are written back to its mark in pixels and in [-1, 1] coordinates and saved. playTextAnimation
 * and playPngSequence restart one rune's animator by mark id and redraw on every frame.
 */
package com.yixia.videomaster.widget.rune;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.Log;

import com.xinmei365.fontsdk.bean.Font;
import com.yixia.videoedit.VideoEditManager;
import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.FontsManager;
import com.yixia.videomaster.data.sticker.MovieSubtitleMark;
import com.yixia.videomaster.data.sticker.PngSequenceMark;
import com.yixia.videomaster.data.sticker.RunesCache;
import com.yixia.videomaster.data.sticker.StaticRuneMark;
import com.yixia.videomaster.data.sticker.StickerSubtitleMark;
import com.yixia.videomaster.widget.subtitle.TextStyle;
import com.yixia.videomaster.widget.timeline.Mark;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.StickerDrawableLoader;
import unnamed.DensityUtils;
import unnamed.StoragePaths;
import unnamed.StringUtils;
import unnamed.PngSequenceRune;
import unnamed.StickerDrawableCache;
import unnamed.DrawableSticker;
import unnamed.MagicTextRune;
import unnamed.BaseRune;
import unnamed.RuneListener;
import unnamed.StickerSubtitleRune;
import unnamed.RuneRotateEffect;
import unnamed.RuneValueAnimator;
import unnamed.RuneBounceEffect;
import unnamed.RuneSlideEffect;
import unnamed.RuneAnimator;
import unnamed.RuneScaleEffect;
import unnamed.RuneFadeEffect;
import unnamed.ColorUtils;
import unnamed.PngSequenceMarkSaver;
import unnamed.MagicTextMarkSaver;
import unnamed.StaticRuneMarkSaver;
import unnamed.StickerMarkSaver;

public class AutoAlignRunesFrameLayout extends RunesView {
    /**
     * 屏幕内边距
     */
    private static final float PADDING = DensityUtils.dpToPx(12);

    static final String TAG2 = AutoAlignRunesFrameLayout.class.getSimpleName();
    /**
     * White, anti-aliased, 1 px paint used only for the guide lines in onDraw.
     */
    private Paint borderPaint2;
    private Paint fillPaint;
    /**
     * Replaced on each play call that finds a matching rune, with that rune's animator, even when
     * it is null.
     */
    public RuneAnimator animator;
    /**
     * Holds the elements last applied by setMarksWithSync; the incoming list is compared to it to
     * choose between the animation-only update and a full rebuild. It is emptied by clearMarks and
     * by null or empty input.
     */
    private List<Mark> marks = new ArrayList<>();
    /**
     * A single shared instance, so the play methods can remove it before adding it and keep it
     * registered at most once per animator; each animation frame requests a redraw.
     */
    private final ValueAnimator.AnimatorUpdateListener invalidateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            invalidate();
        }

    };

    public AutoAlignRunesFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * Both constructors end in init, which needs the base view already built because it fills the
     * base view's cornerPoints list.
     */
    public AutoAlignRunesFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Allocates six point pairs, one per guide line, with zero coordinates until onMeasure sets
     * them; onMeasure's switch only handles indices 0 to 5, so any extra pair would stay at (0,
     * 0).
     */
    private void init() {
        for (int i = 0; i < 6; i++) {
            PointF horizontalPoint = new PointF();
            PointF verticalPoint = new PointF();
            cornerPoints.add(new PointF[]{horizontalPoint, verticalPoint});
        }

        borderPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint2.setColor(Color.parseColor("#ffffff"));
        borderPaint2.setStrokeWidth(1);

        fillPaint = new Paint();
        fillPaint.setColor(Color.parseColor("#000000"));

        // Makes sure the framework calls onDraw, where the background is switched and the guide
        // lines are drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops all runes, releases the three handles and nulls them so a later detach skips them,
        // then evicts every cached sticker drawable; the next rebuild reloads drawables through
        // StickerDrawableLoader.
        this.clearStickers();
        // release resources
        if (deleteHandle != null) {
            deleteHandle.release();
            deleteHandle = null;
        }
        if (flipHandle != null) {
            flipHandle.release();
            flipHandle = null;
        }
        if (scaleHandle != null) {
            scaleHandle.release();
            scaleHandle = null;
        }

        StickerDrawableCache.instance.cache.evictAll();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once the base view has measured itself, lays out six guide lines and copies their
        // positions into the base view's boundLeft, boundTop, boundRight, boundBottom, centerX and
        // centerY. Example: a 1080x1920 view with PADDING at 36 px gives bounds 36, 36, 1044,
        // 1884, centerY (1920 - 3) / 2 = 958.5 and centerX (1080 - 3) / 2 = 538.5.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        float centerX = (width - 3.0F) / 2F;
        float centerY = (height - 3.0F) / 2F;

        int size = cornerPoints.size();
        for (int i = 0; i < size; i++) {
            PointF[] points = cornerPoints.get(i);
            // The default branch comes first but only catches indices outside 0 to 5, which init
            // never creates.
            switch (i) {
                default:
                    break;
                case 0:
                    points[0].set(PADDING, PADDING);
                    points[1].set(PADDING, height - PADDING);
                    boundLeft = points[0].x;
                    break;
                case 1:
                    points[0].set(PADDING, PADDING);
                    points[1].set(width - PADDING, PADDING);
                    boundTop = points[0].y;
                    break;
                case 2:
                    points[0].set(width - PADDING, PADDING);
                    points[1].set(width - PADDING, height - PADDING);
                    boundRight = points[0].x;
                    break;
                case 3:
                    points[0].set(PADDING, height - PADDING);
                    points[1].set(width - PADDING, height - PADDING);
                    boundBottom = points[0].y;
                    break;
                case 4:
                    points[0].set(PADDING, centerY);
                    points[1].set(width - PADDING, centerY);
                    // this.centerY is the base view's field; the local centerY computed above
                    // shadows it.
                    this.centerY = points[0].y;
                    break;
                case 5:
                    points[0].set(centerX, PADDING);
                    points[1].set(centerX, height - PADDING);
                    this.centerX = points[0].x;
                    break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // While the base view's moved flag is set, every guide line is drawn in white over the
        // magic_text_bg color; otherwise only the background changes, to magic_text_selected_bg.
        super.onDraw(canvas);
        if (moved) {
            setBackgroundColor(App.instance.getResources().getColor(R.color.magic_text_bg));
            // 绘制十字线
            for (PointF[] points : cornerPoints) {
                canvas.drawLine(
                        points[0].x, points[0].y,
                        points[1].x, points[1].y,
                        borderPaint2);
            }
        } else {
            setBackgroundColor(App.instance.getResources().getColor(R.color.magic_text_selected_bg));
        }


    }

    /**
     * 设置内部水印marks
     */
    public final void setMarks(List<? extends Mark> marks) {
        // force is true, so an equal list only seeks animators, and needSyncData is false, so no
        // mark is saved and no default fit is applied after runes are added.
        this.setMarksWithSync(marks, true, false);
    }

    /**
     * 设置marks; force为true且marks未变化时只更新动画进度, needSyncData为true时添加后保存mark
     */
    public final void setMarksWithSync(List<? extends Mark> marks, boolean force, final boolean needSyncData) {

        // Null or empty input resets everything: the stored list, every rune and the display.
        if (marks == null || marks.size() == 0) {
            this.marks.clear();
            clearStickers();
            postInvalidate();
            return;
        } else {
            // An equal list (List.equals, element by element) with force set keeps the existing
            // runes and only seeks each animator to the playback position; with force false, an
            // equal list falls through to the full rebuild.
            if (marks.equals(this.marks) && force) {

                for (BaseRune rune : this.stickers) {

                    // 更新动画状态
                    if (rune instanceof MagicTextRune) {
                        MagicTextRune textRune = ((MagicTextRune) rune);
                        RuneAnimator animator = textRune.animator;
                        if (animator != null) {
                            long playTime;
                            // Marks with status 176 or 178 show the animator's default time
                            // instead of following playback.
                            if (textRune.getMark().getMarkStatus() == 176 || textRune.getMark().getMarkStatus() == 178) {
                                playTime = textRune.animator.getDefaultTime();
                            } else {
                                // Playback progress times 10, minus the mark start, times 100
                                // gives the animator time. Example: progress 3.5 and start 20 give
                                // (35 - 20) * 100 = 1500; before the mark starts, the value is
                                // negative.
                                playTime = (long) ((VideoEditManager.getCurrentPlayProgress() * 10.0f - textRune.getMark().getStart()) * 100.0f);
                            }
                            textRune.animator.setPlayTime(playTime);
                            // Rebuilds the base placement from the mark; this also rewrites the
                            // mark's normalized center and text point.
                            Matrix matrix = buildTextMatrix((MovieSubtitleMark) textRune.getMark(), textRune);
                            if (animator instanceof RuneScaleEffect) {
                                final PointF centerPoint = textRune.getCenterPoint();
                                float scaleFrom = ((RuneScaleEffect) animator).scaleFrom;
                                // Moves from scaleFrom down to 1 as progress goes from 0 to 1;
                                // with scaleFrom 1.5, progress 0.4 gives 1.5 - 0.5 * 0.4 = 1.3.
                                float scale = scaleFrom - (scaleFrom - 1.0f) * textRune.progress;
                                matrix.postScale(scale, scale, centerPoint.x, centerPoint.y);
                            } else if (animator instanceof RuneFadeEffect) {
                                final PointF centerPoint = textRune.getCenterPoint();
                                // Fade types 241 to 244 are the ones addTextEffect gets for
                                // animation types 200, 201, 199 and 193; each selects a different
                                // alignment helper about the rune center.
                                switch (((RuneFadeEffect) animator).type) {
                                    case 241:
                                        alignBottom(textRune, matrix, centerPoint);
                                        break;
                                    case 242:
                                        alignTop(textRune, matrix, centerPoint);
                                        break;
                                    case 243:
                                        alignLeft(textRune, matrix, centerPoint);
                                        break;
                                    case 244:
                                        alignRight(textRune, matrix, centerPoint);
                                        break;
                                }
                            } else {
                                // Any other effect (rotate, slide, bounce) leaves the rune's
                                // matrix unchanged and goes on to the next rune.
                                continue;
                            }
                            textRune.applyMatrix(matrix);
                        }
                    } else if (rune instanceof PngSequenceRune) {
                        // PNG sequences only have their animator seeked; their placement is not
                        // rebuilt on this path.
                        PngSequenceRune seq = ((PngSequenceRune) rune);
                        if (seq.animator != null) {
                            long playTime;
                            if (seq.getMark().getMarkStatus() == 176 || seq.getMark().getMarkStatus() == 178) {
                                playTime = seq.animator.getDefaultTime();
                            } else {
                                playTime = (long) ((VideoEditManager.getCurrentPlayProgress() * 10.0f - seq.getMark().getStart()) * 100.0f);
                            }
                            seq.animator.setPlayTime(playTime);
                        }
                    }
                }
                // The stored list is left as is, since it already equals the input.
                postInvalidate();
                return;
            }
            // Full rebuild: every rune is dropped and one is created per mark in list order; marks
            // of any other type are ignored.
            clearStickers();
            for (Mark mark : marks) {
                if (mark instanceof StickerSubtitleMark) {

                    // 处理贴纸mark
                    final StickerSubtitleMark subtitleMark = (StickerSubtitleMark) mark;
                    // The canvas size is stored on the mark so that the default-fit callback can
                    // compute its 60% limit from it.
                    subtitleMark.setCanvasWidth(getWidth());
                    subtitleMark.setCanvasHeight(getHeight());
                    StickerSubtitleRune rune = new StickerSubtitleRune(getContext());
                    rune.setMark(subtitleMark);
                    rune.text = subtitleMark.getText();
                    // 字体颜色
                    int color = Color.parseColor(subtitleMark.getFontColor());
                    // A font color string that Color.parseColor cannot read throws, ending the
                    // rebuild after the runes have already been cleared.
                    rune.paint.setColor(color);
                    // 对齐方式
                    rune.alignment = subtitleMark.getAlignment() == null ? Layout.Alignment.ALIGN_CENTER :
                            subtitleMark.getAlignment();

                    // 字体
                    String fontId = subtitleMark.getFontId();
                    // loadTypeface never returns an error; any failure ends in Typeface.DEFAULT.
                    Typeface typeface = loadTypeface(fontId);
                    rune.paint.setTypeface(typeface);

                    // 贴纸
                    Drawable drawable = StickerDrawableCache.instance.get(subtitleMark.getStickerPath()) == null ?
                            StickerDrawableLoader.load(subtitleMark.getStickerPath()) :
                            StickerDrawableCache.instance.get(subtitleMark.getStickerPath());
                    // The cache is checked first and the loader is used only on a miss. Without a
                    // drawable, the rune keeps its default bounds and text area and is still
                    // added.
                    if (drawable != null) {
                        Rect textRect = subtitleMark.getTextRect();
                        rune.drawable = drawable;
                        rune.bounds.set(0, 0, rune.drawable.getIntrinsicWidth(), rune.drawable.getIntrinsicHeight());
                        if (textRect == null) {
                            // With no stored text rectangle, the text area covers the whole
                            // sticker image.
                            rune.textRect.set(0, 0, rune.drawable.getIntrinsicWidth(), rune.drawable.getIntrinsicHeight());
                        } else {
                            rune.textRect.set(textRect.left, textRect.top, textRect.right, textRect.bottom);
                        }
                        StickerDrawableCache.instance.put(subtitleMark.getStickerPath(), drawable);
                    }

                    rune.refresh();
                    RunesCache.getInstance().putbackTextRune(rune);
                    // With a saved pixel center, the image is first centered on it, then scaled
                    // and rotated about it, in that order. Example: a 200x100 image at (540, 960)
                    // is translated to (440, 910) before scaling.
                    if (subtitleMark.hasCenterPoint()) {

                        // A missing drawable counts as 0x0, so the image's top-left corner sits on
                        // the center point.
                        float w = rune.drawable == null ? 0 : rune.drawable.getIntrinsicWidth();
                        float h = rune.drawable == null ? 0 : rune.drawable.getIntrinsicHeight();
                        PointF mPoint = subtitleMark.getPoint(); // not normalized yet
                        Matrix matrix = new Matrix();
                        matrix.postTranslate(mPoint.x - w / 2, mPoint.y - h / 2);
                        matrix.postScale(subtitleMark.getScale(), subtitleMark.getScale(), mPoint.x, mPoint.y);
                        matrix.postRotate(subtitleMark.getAngle(), mPoint.x, mPoint.y);

                        PointF point = new PointF();
                        float x = mPoint.x;
                        float y = mPoint.y;
                        float centerX = getWidth() / 2F;
                        float centerY = getHeight() / 2F;
                        // Maps pixels to [-1, 1] with y pointing up; on a 1080x1920 view, (810,
                        // 480) becomes ((810 - 540) / 540, (960 - 480) / 960) = (0.5, 0.5).
                        point.x = (x - centerX) / centerX; // [-1 ~ 1]
                        point.y = (centerY - y) / centerY; // [-1 ~ 1]

                        subtitleMark.setX(point.x);
                        subtitleMark.setY(point.y);
                        PointF tPoint = subtitleMark.getTextPoint(); // not normalized yet
                        if (tPoint != null) {
                            PointF tmpPoint = new PointF();
                            float x1 = tPoint.x;
                            float y1 = tPoint.y;
                            float centerX1 = getWidth() / 2F;
                            float centerY1 = getHeight() / 2F;
                            tmpPoint.x = (x1 - centerX1) / centerX1; // [-1 ~ 1]
                            tmpPoint.y = (centerY1 - y1) / centerY1; // [-1 ~ 1]
                            subtitleMark.setTextX(tmpPoint.x);
                            subtitleMark.setTextY(tmpPoint.y);
                        }
                        Log.d(TAG2, "Add sticker, hasCenterPoint: " + subtitleMark);

                        // The base view's addSticker calls this listener with the added rune; with
                        // needSyncData set, the mark is saved as it is.
                        super.addSticker(rune, matrix, new RuneListener() {
                            @Override
                            public void onRuneAdded(BaseRune rune) {
                                if (needSyncData && rune instanceof StickerSubtitleRune) {
                                    StickerMarkSaver.save((StickerSubtitleMark) rune.getMark());
                                }
                            }
                        });
                    } else {
                        // 没有中心点, 需要自己生成默认值
                        super.addSticker(rune, new RuneListener() {
                            @Override
                            public void onRuneAdded(BaseRune rune) {
                                // The base view chose the position; the rune is then scaled about
                                // its center so that it reaches 60% of the canvas on the limiting
                                // side. Example: on a 1080x1920 canvas, a 300x200 rune at scale 1
                                // gets min(648 / 300, 1152 / 200) = 2.16. Without needSyncData,
                                // none of this runs and the rune keeps the base view's size.
                                if (needSyncData && rune instanceof StickerSubtitleRune) {
                                    StickerSubtitleRune subtitleRune = ((StickerSubtitleRune) rune);
                                    StickerSubtitleMark mark = (StickerSubtitleMark) rune.getMark();
                                    PointF centerPoint = rune.getCenterPoint();
                                    mark.setPoint(centerPoint);
                                    float width = rune.getWidth() * rune.getScale();
                                    float height = rune.getHeight() * rune.getScale();
                                    float ratio = Math.min(mark.getCanvasWidth() * 0.6f / width, mark.getCanvasHeight() * 0.6f / height);
                                    Matrix matrix = rune.getMatrix();
                                    matrix.postScale(ratio, ratio, centerPoint.x, centerPoint.y);
                                    rune.setMatrix(matrix);

                                    // The scale is read back after setMatrix, so it includes the
                                    // fit ratio.
                                    mark.setScale(rune.getScale());
                                    PointF point = new PointF();
                                    // rune is typed BaseRune here, so this call normalizes the
                                    // center; the call with subtitleRune below normalizes the text
                                    // point.
                                    normalizePoint(rune, point);
                                    mark.setX(point.x);
                                    mark.setY(point.y);
                                    mark.setTextPoint(subtitleRune.getTextPoint());
                                    PointF tmpPoint = new PointF();
                                    normalizePoint(subtitleRune, tmpPoint);
                                    mark.setTextX(tmpPoint.x);
                                    mark.setTextY(tmpPoint.y);
                                    StickerMarkSaver.save(mark);
                                    Log.d(TAG2, "Add rune, callback: " + rune.getMark());
                                }
                            }
                        });
                    }

                } else if (mark instanceof StaticRuneMark) {

                    // 添加不带文字的贴纸的时候
                    final StaticRuneMark staticRuneMark = (StaticRuneMark) mark;
                    // Needed by the default-fit callback below, which uses the canvas size.
                    staticRuneMark.setCanvasWidth(getWidth());
                    staticRuneMark.setCanvasHeight(getHeight());

                    Drawable drawable = StickerDrawableCache.instance.get(staticRuneMark.getStickerPath()) == null ?
                            StickerDrawableLoader.load(staticRuneMark.getStickerPath()) :
                            StickerDrawableCache.instance.get(staticRuneMark.getStickerPath());
                    DrawableSticker drawableSticker = null;
                    if (drawable != null) {
                        StickerDrawableCache.instance.put(staticRuneMark.getStickerPath(), drawable);
                        // A recycled rune for this mark from RunesCache is reused when one exists;
                        // otherwise the drawable gets a new DrawableSticker.
                        drawableSticker = RunesCache.getInstance().getRecyclerDrawableRune(staticRuneMark);
                        if (drawableSticker == null) {
                            drawableSticker = new DrawableSticker(drawable);
                        }
                        // A reused rune already bound to an equal mark only gets the fresh
                        // drawable; otherwise the new mark is attached. Both branches register the
                        // rune with RunesCache again.
                        if (drawableSticker.getMark() != null && drawableSticker.getMark().equals(staticRuneMark)) {
                            RunesCache.getInstance().saveDrawableRune(drawableSticker);
                            drawableSticker.drawable = drawable;
                        } else {
                            drawableSticker.setMark(staticRuneMark);
                            RunesCache.getInstance().saveDrawableRune(drawableSticker);
                        }
                    } else {
                        Log.e(TAG2, "create drawable failed, path: " + staticRuneMark.getStickerPath());
                    }
                    if (drawableSticker != null) {
                        if (staticRuneMark.hasCenterPoint()) {

                            // Same translate, scale, rotate placement as for text stickers, using
                            // the intrinsic size of the rune's drawable.
                            final float w = drawableSticker.drawable.getIntrinsicWidth();
                            final float h = drawableSticker.drawable.getIntrinsicHeight();
                            final PointF mPoint = staticRuneMark.getPoint(); // not normalized yet

                            Matrix matrix = new Matrix();
                            matrix.postTranslate(mPoint.x - w / 2, mPoint.y - h / 2);
                            matrix.postScale(staticRuneMark.getScale(), staticRuneMark.getScale(), mPoint.x, mPoint.y);
                            matrix.postRotate(staticRuneMark.getAngle(), mPoint.x, mPoint.y);

                            PointF point = new PointF();
                            float x = mPoint.x;
                            float y = mPoint.y;
                            float centerX = getWidth() / 2F;
                            float centerY = getHeight() / 2F;
                            point.x = (x - centerX) / centerX; // [-1 ~ 1]
                            point.y = (centerY - y) / centerY; // [-1 ~ 1]
                            staticRuneMark.setX(point.x);
                            staticRuneMark.setY(point.y);

                            addSticker(drawableSticker, matrix, new RuneListener() {
                                @Override
                                public void onRuneAdded(BaseRune rune) {
                                    if (needSyncData && rune instanceof DrawableSticker) {
                                        StaticRuneMarkSaver.save((StaticRuneMark) rune.getMark());
                                    }
                                }
                            });
                        } else {

                            addSticker(drawableSticker, new RuneListener() {
                                @Override
                                public void onRuneAdded(BaseRune rune) {
                                    // Same 60% fit as for text stickers; the scale saved
                                    // afterwards includes the fit ratio.
                                    if (needSyncData && rune instanceof DrawableSticker) {
                                        final StaticRuneMark mark = (StaticRuneMark) rune.getMark();
                                        PointF centerPoint = rune.getCenterPoint();
                                        mark.setPoint(centerPoint);
                                        float width = rune.getWidth() * rune.getScale();
                                        float height = rune.getHeight() * rune.getScale();
                                        float ratio = Math.min(mark.getCanvasWidth() * 0.6f / width, mark.getCanvasHeight() * 0.6f / height);
                                        Matrix matrix = rune.getMatrix();
                                        matrix.postScale(ratio, ratio, centerPoint.x, centerPoint.y);
                                        rune.setMatrix(matrix);
                                        mark.setScale(rune.getScale());
                                        PointF point = new PointF();
                                        normalizePoint(rune, point);
                                        mark.setX(point.x);
                                        mark.setY(point.y);
                                        StaticRuneMarkSaver.save(mark);
                                    }
                                }
                            });
                        }

                    } else {
                        // A sticker whose drawable could not be created is skipped; the marks
                        // after it are still added.
                        continue;
                    }

                } else if (mark instanceof MovieSubtitleMark) {

                    // 添加mark以后新建MagicTextRune
                    final MovieSubtitleMark subtitleMark = (MovieSubtitleMark) mark;
                    subtitleMark.setCanvasWidth(getWidth());
                    subtitleMark.setCanvasHeight(getHeight());
                    // A new MagicTextRune is built for each mark; on this path it is neither taken
                    // from nor returned to RunesCache.
                    MagicTextRune textRune = new MagicTextRune();
                    textRune.setMark(subtitleMark);
                    textRune.text = subtitleMark.getText();
                    TextStyle style = subtitleMark.getTextStyle();
                    textRune.textStyle = style;
                    // Without a style, neither paint is set up here or in the color step below;
                    // only textColor changes.
                    if (style != null) {
                        textRune.textColor = style.getStartColor();
                        textRune.strokePaint.setStrokeWidth(style.getFirstStrokeWidth());
                        textRune.strokePaint.setFakeBoldText(false);
                        textRune.strokePaint.setStrokeJoin(Paint.Join.MITER);
                        // The first stroke is drawn as fill plus stroke with round caps.
                        textRune.strokePaint.setStrokeMiter(1f);
                        textRune.strokePaint.setStrokeCap(Paint.Cap.ROUND);
                        textRune.strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        textRune.strokePaint.setColor(Color.parseColor(style.getFirstStrokeColor()));
                        if (style.getSecondStrokeColor() != null) {
                            // The second stroke, when present, becomes a zero-offset shadow layer
                            // whose blur radius is the second stroke width.
                            textRune.strokePaint.setShadowLayer(style.getSecondStrokeWidth(), 0, 0, Color.parseColor(style.getSecondStrokeColor()));
                        } else {
                            // Without a second stroke color, the shadow layer is cleared
                            // explicitly.
                            textRune.strokePaint.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
                        }

                        // 字主体的颜色
                        if (textRune.textColor != null && textRune.textStyle.getEndColor() != null) {
                            // A vertical gradient from start to end color spans the text height
                            // minus padding on both sides; textHeight 120 with padding 10 runs
                            // from y 0 to y 100.
                            LinearGradient shader = new LinearGradient(
                                    0, 0,
                                    0, textRune.textHeight - textRune.padding * 2f,
                                    Color.parseColor(textRune.textColor),
                                    Color.parseColor(textRune.textStyle.getEndColor()),
                                    Shader.TileMode.CLAMP);
                            textRune.textPaint.setShader(shader);
                            textRune.textPaint.setColor(Color.parseColor(textRune.textColor));
                        } else if (textRune.textColor != null) {
                            textRune.textPaint.setShader(null);
                            textRune.textPaint.setColor(Color.parseColor(textRune.textColor));
                        } else {
                            textRune.textPaint.setShader(null);
                            textRune.textPaint.setColor(Color.WHITE);
                        }
                    }

                    textRune.alignment = subtitleMark.getAlignment();
                    textRune.canvasWidth = getWidth();
                    textRune.canvasHeight = getHeight();
                    // A stored size of zero or less keeps the rune's default text size.
                    if (subtitleMark.getTextSize() > 0) {
                        textRune.textSize = subtitleMark.getTextSize();
                        textRune.textPaint.setTextSize(textRune.textSize);
                        textRune.strokePaint.setTextSize(textRune.textSize);
                    }

                    // 加载并解析字体, 返回到callback中
                    boolean isItalic = false;
                    if (subtitleMark.getTextStyle() != null) {
                        isItalic = subtitleMark.getTextStyle().isItalic();
                    }
                    // An unknown font id uses the default typeface, italic if the style asks for
                    // it; a known font hands its typeface to a TypefaceResult bound to this rune
                    // and the italic flag.
                    Font font = FontsManager.getInstance().getFont(subtitleMark.getFontId());
                    if (font == null) {
                        if (isItalic) {
                            textRune.textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
                            textRune.strokePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
                        } else {
                            textRune.textPaint.setTypeface(Typeface.DEFAULT);
                            textRune.strokePaint.setTypeface(Typeface.DEFAULT);
                        }
                    } else {
                        font.getTypeface(new MagicTextRune.TypefaceResult(textRune, font, isItalic));
                    }

                    // 刷新文字颜色
                    int color = Color.parseColor(subtitleMark.getFontColor());
                    color = ColorUtils.adjust(color, subtitleMark.getColorLightness(), subtitleMark.getColorSaturation());
                    textRune.textColor = ColorUtils.toHexString(color, true);
                    if (textRune.textStyle != null) {
                        if (textRune.textStyle.getEndColor() != null) {
                            LinearGradient shader = new LinearGradient(
                                    0, 0,
                                    0, textRune.textHeight - textRune.padding * 2f,
                                    Color.parseColor(textRune.textColor),
                                    Color.parseColor(textRune.textStyle.getEndColor()),
                                    Shader.TileMode.CLAMP);
                            textRune.textPaint.setShader(shader);
                            textRune.textPaint.setColor(Color.parseColor(textRune.textColor));
                        } else {
                            textRune.textPaint.setShader(null);
                            textRune.textPaint.setColor(Color.parseColor(textRune.textColor));
                        }
                    }

                    // 对齐方式
                    textRune.alignment = subtitleMark.getAlignment() == null ?
                            Layout.Alignment.ALIGN_CENTER : subtitleMark.getAlignment();
                    // refresh is called after the text, paints and alignment are set; the
                    // textWidth and textHeight read right after it are stored on the mark.
                    textRune.refresh();

                    subtitleMark.setWidth(textRune.textWidth);
                    subtitleMark.setHeight(textRune.textHeight);
                    // Types 193 and 199 to 201 get fade effects 244, 243, 241 and 242; 194 and 197
                    // get slide types 2 and 1; 195 gets rotate, 196 scale from 1.5 and 198 bounce
                    // with 12 bounces. Any other type leaves the rune without an effect.
                    switch (subtitleMark.getAnimationType()) {
                        case 193:
                            addTextEffect(subtitleMark, textRune, 244);
                            break;
                        case 194:
                            addTextAnimator(subtitleMark, textRune, 2);
                            break;
                        case 195:
                            RuneRotateEffect effect = new RuneRotateEffect();
                            textRune.setEffect(effect);
                            long playTime;
                            // Seeked the same way as in the animation-only path: the default time
                            // for status 176 or 178, otherwise from playback progress.
                            if (subtitleMark.getMarkStatus() == 176 || subtitleMark.getMarkStatus() == 178) {
                                playTime = effect.getDefaultTime();
                            } else {
                                playTime = (long) ((VideoEditManager.getCurrentPlayProgress() * 10.0f - subtitleMark.getStart()) * 100.0f);
                            }
                            effect.setPlayTime(playTime);
                            break;
                        case 196:
                            RuneScaleEffect scaleEffect = new RuneScaleEffect();
                            scaleEffect.scaleFrom = 1.5f;
                            textRune.setEffect(scaleEffect);
                            long scalePlayTime;
                            if (subtitleMark.getMarkStatus() == 176 || subtitleMark.getMarkStatus() == 178) {
                                scalePlayTime = scaleEffect.getDefaultTime();
                            } else {
                                scalePlayTime = (long) ((VideoEditManager.getCurrentPlayProgress() * 10.0f - subtitleMark.getStart()) * 100.0f);
                            }
                            scaleEffect.setPlayTime(scalePlayTime);
                            break;
                        case 197:
                            addTextAnimator(subtitleMark, textRune, 1);
                            break;
                        case 198:
                            RuneBounceEffect bounceEffect = new RuneBounceEffect();
                            bounceEffect.bounceCount = 12;
                            textRune.setEffect(bounceEffect);
                            long boundPlayTime;
                            if (subtitleMark.getMarkStatus() == 176 || subtitleMark.getMarkStatus() == 178) {
                                boundPlayTime = bounceEffect.getDefaultTime();
                            } else {
                                boundPlayTime = (long) ((VideoEditManager.getCurrentPlayProgress() * 10.0f - subtitleMark.getStart()) * 100.0f);
                            }
                            bounceEffect.setPlayTime(boundPlayTime);
                            break;
                        case 199:
                            addTextEffect(subtitleMark, textRune, 243);
                            break;
                        case 200:
                            addTextEffect(subtitleMark, textRune, 241);
                            break;
                        case 201:
                            addTextEffect(subtitleMark, textRune, 242);
                            break;
                        default:
                            break;
                    }

                    // With a saved center, the matrix comes from buildTextMatrix, which anchors
                    // the text's bottom edge at the stored bottomBorderY.
                    if (subtitleMark.hasCenterPoint()) {
                        // 包含中心点的添加
                        addSubtitleSticker(textRune, buildTextMatrix(subtitleMark, textRune), new RuneListener() {
                            @Override
                            public void onRuneAdded(BaseRune rune) {
                                Log.i(TAG2, "add rune, has center point, needSyncData = " + needSyncData);
                                if (needSyncData && rune instanceof MagicTextRune) {
                                    MagicTextMarkSaver.save((MovieSubtitleMark) rune.getMark());
                                }
                            }
                        });
                    } else {
                        addSubtitleSticker(textRune, new RuneListener() {
                            @Override
                            public void onRuneAdded(BaseRune rune) {
                                if (needSyncData && rune instanceof MagicTextRune) {
                                    // Records the base view's placement with no fit-to-canvas
                                    // scaling: the bottom edge is the center y plus half the rune
                                    // height (center 960 and height 100 give 1010), along with the
                                    // normalized center and text point, text size, scale and
                                    // angle.
                                    MovieSubtitleMark mark = (MovieSubtitleMark) rune.getMark();
                                    PointF centerPoint = rune.getCenterPoint();
                                    mark.setPoint(centerPoint);
                                    mark.setBottomBorderY(centerPoint.y + (rune.getHeight() / 2));

                                    PointF point = new PointF();
                                    normalizePoint(rune, point);
                                    mark.setX(point.x);
                                    mark.setY(point.y);
                                    mark.setTextPoint(((MagicTextRune) rune).getTextPoint());

                                    PointF tmpPoint = new PointF();
                                    PointF textPoint = ((MagicTextRune) rune).getTextPoint();
                                    float x = textPoint.x;
                                    float y = textPoint.y;
                                    float centerX = getWidth() / 2F;
                                    float centerY = getHeight() / 2F;
                                    tmpPoint.x = (x - centerX) / centerX; // [-1 ~ 1]
                                    tmpPoint.y = (centerY - y) / centerY; // [-1 ~ 1]
                                    mark.setTextX(tmpPoint.x);
                                    mark.setTextY(tmpPoint.y);
                                    mark.setTextSize(((MagicTextRune) rune).textSize);
                                    mark.setScale(rune.getScale());
                                    mark.setAngle(rune.getAngle());
                                    MagicTextMarkSaver.save(mark);
                                    Log.d(TAG2, "Add magic text rune, callback: " + mark);
                                }
                            }
                        });
                    }
                } else if (mark instanceof PngSequenceMark) {
                    final PngSequenceMark pngSeqMark = (PngSequenceMark) mark;
                    pngSeqMark.setCanvasWidth(getWidth());
                    pngSeqMark.setCanvasHeight(getHeight());
                    PngSequenceRune pngSequenceRune = new PngSequenceRune(
                            pngSeqMark.getPngSequenceFrames());
                    // Attaches the mark unless the rune already holds an equal one.
                    if (pngSequenceRune.getMark() == null || !pngSequenceRune.getMark().equals(pngSeqMark)) {
                        pngSequenceRune.setMark(pngSeqMark);
                    }

                    // Duration times 100 gives the animator length in the same units as the
                    // play-time formula; a duration of 2.5 gives 250.
                    RuneValueAnimator animator =
                            new RuneValueAnimator((long) (pngSeqMark.getDuration() * 100.0f),
                                    pngSeqMark.getMinDuration());
                    pngSequenceRune.animator = animator;
                    // The rune listens to both the lifecycle and the frame updates of its
                    // animator.
                    if (pngSequenceRune.animator != null) {
                        pngSequenceRune.animator.addListener(pngSequenceRune);
                        pngSequenceRune.animator.addUpdateListener(pngSequenceRune);
                    }

                    long playTime;
                    if (pngSeqMark.getMarkStatus() == 176 || pngSeqMark.getMarkStatus() == 178) {
                        playTime = animator.getDefaultTime();
                    } else {
                        playTime = (long) ((VideoEditManager.getCurrentPlayProgress() * 10.0f - pngSeqMark.getStart()) * 100.0f);
                    }

                    animator.setPlayTime(playTime);
                    // Placed like the other image runes, from the intrinsic size of the rune's
                    // drawable.
                    if (pngSeqMark.hasCenterPoint()) {
                        // 包含中心点的添加
                        float w = pngSequenceRune.drawable.getIntrinsicWidth();
                        float h = pngSequenceRune.drawable.getIntrinsicHeight();
                        PointF mPoint = pngSeqMark.getPoint(); // not normalized yet

                        Matrix matrix = new Matrix();
                        matrix.postTranslate(mPoint.x - w / 2, mPoint.y - h / 2);
                        matrix.postScale(pngSeqMark.getScale(), pngSeqMark.getScale(), mPoint.x, mPoint.y);
                        matrix.postRotate(pngSeqMark.getAngle(), mPoint.x, mPoint.y);

                        PointF point = new PointF();
                        float x = mPoint.x;
                        float y = mPoint.y;
                        float centerX = getWidth() / 2F;
                        float centerY = getHeight() / 2F;
                        point.x = (x - centerX) / centerX; // [-1 ~ 1]
                        point.y = (centerY - y) / centerY; // [-1 ~ 1]
                        pngSeqMark.setX(point.x);
                        pngSeqMark.setY(point.y);
                        addSticker(pngSequenceRune, matrix, new RuneListener() {
                            @Override
                            public void onRuneAdded(BaseRune rune) {
                                if (needSyncData && rune instanceof PngSequenceRune) {
                                    PngSequenceMarkSaver.save((PngSequenceMark) rune.getMark());
                                }
                            }
                        });
                    } else {
                        addSticker(pngSequenceRune, new RuneListener() {
                            @Override
                            public void onRuneAdded(BaseRune rune) {
                                if (needSyncData && rune instanceof PngSequenceRune) {
                                    // Same 60% fit as for the other image runes, saved with the
                                    // PNG sequence saver.
                                    PngSequenceMark mark = (PngSequenceMark) rune.getMark();
                                    PointF centerPoint = rune.getCenterPoint();
                                    mark.setPoint(centerPoint);
                                    float width = rune.getWidth() * rune.getScale();
                                    float height = rune.getHeight() * rune.getScale();
                                    float ratio = Math.min(mark.getCanvasWidth() * 0.6f / width,
                                            mark.getCanvasHeight() * 0.6f / height);
                                    Matrix matrix = rune.getMatrix();
                                    matrix.postScale(ratio, ratio, centerPoint.x, centerPoint.y);
                                    rune.setMatrix(matrix);
                                    mark.setScale(rune.getScale());
                                    PointF point = new PointF();
                                    normalizePoint(rune, point);
                                    mark.setX(point.x);
                                    mark.setY(point.y);
                                    PngSequenceMarkSaver.save(mark);
                                }
                            }
                        });
                    }
                }
            }
            // 排序
            Collections.sort(stickers);
            // Once the runes are sorted by their natural order, a redraw is posted and the stored
            // list takes the input's elements, so a later equal list takes the animation-only
            // path.
            postInvalidate();
            this.marks.clear();
            this.marks.addAll(marks);
            StickerDrawableCache.instance.cache.toString();
        }
    }

    /**
     * Centers the text horizontally on the stored point but places it vertically by its bottom
     * border: the top is bottomBorderY minus textHeight. Scale and rotation then pivot on the
     * stored center. It also writes the normalized center and text point back to the mark.
     * Example: width 400, height 100, point (540, 960) and bottomBorderY 1010 translate to (340,
     * 910).
     */
    private Matrix buildTextMatrix(MovieSubtitleMark subtitleMark,
                                   MagicTextRune textRune) {
        float w = textRune.textWidth;
        float h = textRune.textHeight;
        PointF mPoint = subtitleMark.getPoint();
        Matrix matrix = new Matrix();
        matrix.postTranslate(mPoint.x - w / 2, subtitleMark.getBottomBorderY() - h);
        matrix.postScale(subtitleMark.getScale(), subtitleMark.getScale(), mPoint.x, mPoint.y);
        matrix.postRotate(subtitleMark.getAngle(), mPoint.x, mPoint.y);

        PointF point = new PointF();
        float x = mPoint.x;
        float y = mPoint.y;
        float centerX = getWidth() / 2F;
        float centerY = getHeight() / 2F;
        point.x = (x - centerX) / centerX; // [-1 ~ 1]
        point.y = (centerY - y) / centerY; // [-1 ~ 1]

        subtitleMark.setX(point.x);
        subtitleMark.setY(point.y);
        PointF tPoint = subtitleMark.getTextPoint(); // not normalized yet
        if (tPoint != null) {
            PointF textPoint = new PointF();
            float x1 = tPoint.x;
            float y1 = tPoint.y;
            float centerX1 = getWidth() / 2F;
            float centerY1 = getHeight() / 2F;
            textPoint.x = (x1 - centerX1) / centerX1; // [-1 ~ 1]
            textPoint.y = (centerY1 - y1) / centerY1; // [-1 ~ 1]
            subtitleMark.setTextX(textPoint.x);
            subtitleMark.setTextY(textPoint.y);
        }
        return matrix;
    }

    /**
     * 魔法字渐变动画
     */
    private static void addTextEffect(MovieSubtitleMark subtitleMark,
                                      MagicTextRune textRune, int type) {
        // Attaches a fade effect of the given type to the rune, then seeks it to the default time
        // or to the playback position.
        RuneFadeEffect effect = new RuneFadeEffect();
        effect.type = type;
        textRune.setEffect(effect);
        // 设置动画的时间
        long playTime;
        if (subtitleMark.getMarkStatus() == 176 || subtitleMark.getMarkStatus() == 178) {
            playTime = effect.getDefaultTime();
        } else {
            playTime = (long) ((VideoEditManager.getCurrentPlayProgress() * 10.0f - subtitleMark.getStart()) * 100.0f);
        }
        effect.setPlayTime(playTime);
    }

    /**
     * 魔法字移动动画
     */
    private static void addTextAnimator(MovieSubtitleMark subtitleMark,
                                        MagicTextRune textRune, int type) {
        // Attaches a slide effect of the given type to the rune and seeks it the same way as
        // addTextEffect.
        RuneSlideEffect effect = new RuneSlideEffect();
        effect.type = type;
        textRune.setEffect(effect);
        // 设置动画的时间
        long playTime;
        if (subtitleMark.getMarkStatus() == 176 || subtitleMark.getMarkStatus() == 178) {
            playTime = effect.getDefaultTime();
        } else {
            playTime = (long) ((VideoEditManager.getCurrentPlayProgress() * 10.0f - subtitleMark.getStart()) * 100.0f);
        }
        effect.setPlayTime(playTime);
    }

    /**
     * 播放指定mark id的魔法字动画
     */
    public final void playTextAnimation(String tag) {
        // Picks the first MagicTextRune whose mark id equals tag; runes with that id but another
        // type are skipped, and no match does nothing.
        MagicTextRune rune = null;
        for (BaseRune r : stickers) {
            if (tag.equals(r.getMark().getId())) {
                if (r instanceof MagicTextRune) {
                    rune = (MagicTextRune) r;
                    break;
                }
            }
        }

        if (rune != null) {
            // The public field is set before the null check, so a rune without an animator leaves
            // it null.
            animator = rune.animator;
            if (animator == null) {
                return;
            }

            // Scale and fade effects get holdAtEnd set; other effects play with their own
            // settings.
            if (animator instanceof RuneScaleEffect) {
                ((RuneScaleEffect) animator).holdAtEnd = true;
            } else if (animator instanceof RuneFadeEffect) {
                ((RuneFadeEffect) animator).holdAtEnd = true;
            }
            // Restarts from time 0; removing and then adding keeps invalidateListener registered
            // once, however often this is called.
            animator.setPlayTime(0);
            animator.removeUpdateListener(invalidateListener);
            animator.addUpdateListener(invalidateListener);
            animator.start();
        }

    }

    /**
     * 播放指定mark id的PngSequence动画
     */
    public final void playPngSequence(String tag) {
        // Same lookup as playTextAnimation, but for PngSequenceRune; no effect flags are set
        // before the restart.
        PngSequenceRune rune = null;
        for (BaseRune r : stickers) {
            if (tag.equals(r.getMark().getId())) {
                if (r instanceof PngSequenceRune) {
                    rune = (PngSequenceRune) r;
                    break;
                }
            }
        }
        if (rune != null) {
            animator = rune.animator;
            if (animator == null) {
                return;
            }

            animator.setPlayTime(0);
            animator.removeUpdateListener(invalidateListener);
            animator.addUpdateListener(invalidateListener);
            animator.start();
        }
    }

    /**
     * Converts the rune's pixel center to [-1, 1] with y up; on a 1080x1920 view, a center of
     * (270, 1440) gives (-0.5, -0.5).
     */
    private void normalizePoint(BaseRune rune, PointF point) {
        PointF centerPoint = rune.getCenterPoint();
        float x = centerPoint.x;
        float y = centerPoint.y;
        float centerX = getWidth() / 2F;
        float centerY = getHeight() / 2F;
        point.x = (x - centerX) / centerX; // [-1 ~ 1]
        point.y = (centerY - y) / centerY; // [-1 ~ 1]
    }

    /**
     * The overload is chosen at compile time: only an argument typed StickerSubtitleRune reaches
     * this version, which normalizes the text point instead of the center.
     */
    private void normalizePoint(StickerSubtitleRune rune, PointF point) {
        PointF textPoint = rune.getTextPoint();
        float x = textPoint.x;
        float y = textPoint.y;
        float centerX = getWidth() / 2F;
        float centerY = getHeight() / 2F;
        point.x = (x - centerX) / centerX; // [-1 ~ 1]
        point.y = (centerY - y) / centerY; // [-1 ~ 1]
    }

    /**
     * A null or empty id, or "default_video_master_font_id", uses the fallback font file when it
     * exists and the system default otherwise; any other id asks FontsManager. Any exception, such
     * as an unreadable font file, also falls back to Typeface.DEFAULT.
     */
    private Typeface loadTypeface(String fontId) {
        Typeface typeface;
        try {
            if (fontId == null || StringUtils.isEmpty(fontId) ||
                    fontId.equals("default_video_master_font_id")) {

                if (StoragePaths.fileExists(StoragePaths.getFallbackFontPath())) {
                    typeface = Typeface.createFromFile(StoragePaths.getFallbackFontPath());
                } else {
                    typeface = Typeface.DEFAULT;
                }
            } else {
                typeface = FontsManager.getInstance().getFontTypeface(getContext(), fontId);
            }

        } catch (Exception e) {
            e.printStackTrace();
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

    @Override
    protected final void notifyRuneSelected(BaseRune rune) {
        // Before the base view's handling, copies the selected rune's pixel center, scale, angle
        // and normalized center into its mark and saves it with the saver for its type; runes of
        // other types go straight to the base view.
        if (rune instanceof StickerSubtitleRune) {
            StickerSubtitleMark mark = (StickerSubtitleMark) rune.getMark();
            PointF centerPoint = rune.getCenterPoint();
            mark.setScale(rune.getScale());
            mark.setPoint(centerPoint);
            PointF point = new PointF();
            // rune is typed BaseRune here, so this normalizes the center; the cast call below
            // normalizes the text point.
            normalizePoint(rune, point);
            mark.setX(point.x);
            mark.setY(point.y);
            mark.setAngle(rune.getAngle());
            mark.setTextPoint(((StickerSubtitleRune) rune).getTextPoint());
            PointF tmpPoint = new PointF();
            normalizePoint((StickerSubtitleRune) rune, tmpPoint);
            mark.setTextX(tmpPoint.x);
            mark.setTextY(tmpPoint.y);
            StickerMarkSaver.save(mark);
        } else if (rune instanceof DrawableSticker) {

            StaticRuneMark mark = (StaticRuneMark) rune.getMark();
            PointF centerPoint = rune.getCenterPoint();
            mark.setScale(rune.getScale());
            mark.setPoint(centerPoint);
            PointF point = new PointF();
            normalizePoint(rune, point);
            mark.setX(point.x);
            mark.setY(point.y);
            mark.setAngle(rune.getAngle());
            StaticRuneMarkSaver.save(mark);
        } else if (rune instanceof MagicTextRune) {

            MovieSubtitleMark mark = (MovieSubtitleMark) rune.getMark();
            PointF centerPoint = rune.getCenterPoint();
            mark.setScale(rune.getScale());
            mark.setPoint(centerPoint);
            // The bottom edge is stored as the center y plus half the rune height, the value
            // buildTextMatrix later anchors the text to.
            mark.setBottomBorderY(centerPoint.y + (rune.getHeight() / 2));
            PointF point = new PointF();
            normalizePoint(rune, point);
            mark.setX(point.x);
            mark.setY(point.y);
            mark.setAngle(rune.getAngle());
            MagicTextMarkSaver.save(mark);
        } else if (rune instanceof PngSequenceRune) {
            PngSequenceMark mark = (PngSequenceMark) rune.getMark();
            PointF centerPoint = rune.getCenterPoint();
            mark.setScale(rune.getScale());
            mark.setPoint(centerPoint);
            PointF point = new PointF();
            normalizePoint(rune, point);
            mark.setX(point.x);
            mark.setY(point.y);
            mark.setAngle(rune.getAngle());
            PngSequenceMarkSaver.save(mark);
        }
        super.notifyRuneSelected(rune);
    }

    /**
     * Empties only the stored list and keeps the runes; a later non-empty list can no longer equal
     * it, so it always triggers a full rebuild.
     */
    public final void clearMarks() {
        marks.clear();
    }

}
