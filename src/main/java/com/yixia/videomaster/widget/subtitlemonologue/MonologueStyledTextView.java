/*
 * Renders subtitle text in two layers. An inner plain TextView is built from the same attributes
 * and kept in step on text, size, typeface, alignment, layout params, measure and layout; it is
 * drawn first whenever a text style is set. The view's own text is then drawn on top. Before that
 * top pass, onDraw can clip to a centered horizontal band sized by the animation fraction and
 * shift the canvas down by a share of the height, so a reveal or slide touches only the top layer.
 * Callers set textStyle, textColor and the enable flags directly, then drive the fractions through
 * the two setters, which repaint.
 */
package com.yixia.videomaster.widget.subtitlemonologue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.widget.subtitle.TextStyle;

/**
 * Displays styled and animated subtitle text.
 */
public class MonologueStyledTextView extends AppCompatTextView {

  private static final String TAG = MonologueStyledTextView.class.getSimpleName();
  /**
   * Second copy of the text, drawn beneath this view's own pass; each override below forwards the
   * matching setting to it.
   */
  TextView textView;
  TextStyle textStyle;
  String textColor;
  /**
   * 1 means the clip band spans the full width; 0 closes it to the center line.
   */
  private float animationFraction = 1.f;
  /**
   * Share of the view height by which the top layer is shifted down; 0 leaves it in place.
   */
  private float translateFraction = 0;

  public MonologueStyledTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    textView = new TextView(context, attrs);
    textView.setGravity(getGravity());
    textBounds = new Rect(0, 0, getWidth(), getHeight());
    textPaint = new TextPaint();
  }

  public MonologueStyledTextView(Context context) {
    this(context, null);
  }

  /**
   * Both flags are read only in onDraw; while either is false, the matching fraction has no
   * visible effect.
   */
  public boolean clipEnabled = false;
  boolean translateEnabled = false;
  private TextPaint textPaint;
  private Rect textBounds;

  @Override public void setLayoutParams(ViewGroup.LayoutParams params) {
    super.setLayoutParams(params);
    textView.setLayoutParams(params);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    textView.measure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override protected void onDraw(Canvas canvas) {
    if (textStyle != null) {
      // Drawn before the clip and translation are applied, so the inner copy always appears whole
      // and unshifted.
      textView.draw(canvas);
    }
    if (clipEnabled) {
      // Example: width 200 and fraction 0.5 give left 100 - 50 = 50 and right 100 + 50 = 150,
      // showing the middle half.
      float left = (getWidth() / 2.f - (getWidth() / 2.f) * animationFraction);
      float right = getWidth() / 2 + ((getWidth() / 2.f) * animationFraction);
      new StringBuilder("onDrawTextRect:left=").append(left).append(" right=").append(right).append(" width=")
          .append(textBounds.width()).append(" mAnimationFraction=").append(animationFraction);

      canvas.clipRect(left, 0, right, getHeight());
    }

    if (translateEnabled) {
      float translate = translateFraction * getHeight();
      new StringBuilder("onDrawTextRect:onDrawTextTranslate=").append(translateFraction);
      canvas.translate(0, translate);
    }

    super.onDraw(canvas);
  }

  public final void setAnimationFraction(float animationFraction) {
    // Skips the repaint only when both the old and new values are 0, so repeated zero updates
    // don't invalidate.
    if (this.animationFraction != 0 || Math.abs(animationFraction - 0) != 0) {
      new StringBuilder("onDrawTextRect:mAnimationFraction=").append(this.animationFraction);
      this.animationFraction = animationFraction;
      invalidate();
    }
  }

  public final void setAnimationTranslateFraction(float animationFraction) {
    if (this.translateFraction != 0 || Math.abs(animationFraction - 0) != 0) {
      new StringBuilder("onDrawTextRect:mAnimationTranslateFraction=").append(this.translateFraction);
      this.translateFraction = animationFraction;
      invalidate();
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (changed) {
      if (textStyle != null) {
        if (textColor != null && textStyle.getEndColor() != null) {
          // Vertical gradient from textColor at the top to the style's end color over the content
          // height; CLAMP holds the end colors beyond it. It is rebuilt only when the layout
          // bounds change, and Color.parseColor throws on an unparsable string.
          Shader textShader = new LinearGradient(0, 0, 0, getHeight() - getPaddingTop() - getPaddingBottom(),
              Color.parseColor(textColor), Color.parseColor(textStyle.getEndColor()),
              Shader.TileMode.CLAMP);
          getPaint().setShader(textShader);
        } else if (textColor != null){
          // Clears any gradient left from an earlier style so the flat color shows.
          getPaint().setShader(null);
          setTextColor(Color.parseColor(textColor));
        } else {
          getPaint().setShader(null);
          setTextColor(Color.WHITE);
        }
      }
    }
    textView.layout(left, top, right, bottom);
  }

  @Override public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    if (visibility != VISIBLE) {
      // Hiding drops the style, so onDraw stops drawing the inner copy and onLayout stops
      // recoloring until a style is set again.
      textStyle = null;
      textColor = "#ffffff";
    }
  }

  @Override public void setText(CharSequence text, BufferType type) {
    // The null check matters because the TextView constructor calls these overrides before
    // textView is assigned.
    if (textView != null) {
      textView.setText(text, type);
    }
    super.setText(text, type);
  }

  /**
   * Shortens {@code text} until it fits the view width at {@code textSize}, appending an ellipsis when it had
   * to be cut.
   */
  public final void setEllipsizedText(String text, float textSize) {
    final float ellipseWidth = measureTextWidth("…", textSize);

    boolean shortened = false;
    int endOffset = text.length();
    float lineWidth = measureTextWidth(text.toString(), textSize);

    new StringBuilder("lineWidthPixels:=").append(lineWidth).append("ellipseWidth=").append(ellipseWidth)
        .append("endOffset=").append(endOffset).append("getWidth()=").append(getWidth()).append(" text");
    // Removes one trailing character at a time until the prefix plus one and a half ellipsis
    // widths fits. For example, width 100 and ellipsis 10 require a prefix of at most 85. If
    // nothing fits, endOffset reaches 0 and only the ellipsis is set.
    while (endOffset > 0 && getWidth() < lineWidth + ellipseWidth * 1.5) {
      endOffset--;
      shortened = true;
      lineWidth = measureTextWidth(text.substring(0, endOffset).toString(), textSize);
    }

    String tx = text.substring(0, endOffset);
    new StringBuilder("lineWidthPixels:tx=").append(tx).append("ellipseWidth=").append(ellipseWidth)
        .append("endOffset=").append(endOffset).append("getWidth()=").append(getWidth());

    if (shortened) {
      setText(tx + "…");
    } else {
      setText(tx);
    }
  }

  /**
   * Measures with the private paint, on which only the size is set, not with this view's own
   * paint.
   */
  private float measureTextWidth(String text, float textSize) {
    textPaint.setTextSize(textSize);
    return textPaint.measureText(text);
  }

  @Override public void setTextAlignment(int textAlignment) {
    if (textView != null) {
      textView.setTextAlignment(textAlignment);
    }
    super.setTextAlignment(textAlignment);
    // Reapplies the current text so both layers lay it out again under the new alignment.
    setText(getText());
  }

  @Override public void setTypeface(Typeface tf) {
    if (textView != null) {
      textView.setTypeface(tf);
    }
    super.setTypeface(tf);
  }

  @Override public void setTextSize(int unit, float size) {
    if (textView != null) {
      textView.setTextSize(unit, size);
    }
    super.setTextSize(unit, size);
  }
}
