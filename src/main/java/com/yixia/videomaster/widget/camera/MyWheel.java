/*
 * Horizontal picker of text labels: setItems builds one TextView per label, layout shifts the row
 * so the first label is centred, and each change of selection scrolls the content by the distance
 * between label centres so the chosen label lands in the middle. Selection changes come from a
 * drag of more than 15 px (one step per gesture), a tap on a label, or setSelectedIndex and
 * setSelectedItem. Each scroll reports the label and its index to the OnTagSelectedListener, and
 * the chosen label turns white while the others turn gray. Mode 2 dims the view and takes every
 * touch.
 */
package com.yixia.videomaster.widget.camera;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.yixia.videomaster.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ControllerStyleables;
import unnamed.OnTagSelectedListener;

public class MyWheel extends LinearLayout implements View.OnClickListener {

  private static final String TAG = MyWheel.class.getSimpleName();

  /**
   * Labels in child order; lookups use indexOf, so a repeated label resolves to its first
   * position.
   */
  private List<String> items;

  private Scroller scroller;

  /**
   * Pointer tracked from ACTION_DOWN for the move check in onInterceptTouchEvent.
   */
  private int activePointerId;

  /**
   * lastX is the reference for the intercept threshold; downX is where the current gesture
   * started.
   */
  private float lastX, downX;

  public OnTagSelectedListener listener;

  /**
   * Set only by setItems, so it is 0 until items are given.
   */
  private int itemCount;

  /**
   * Half of the attribute dimension (default 40, giving 20) and used as margin on each side, so
   * neighbouring labels are 2 * itemPadding apart.
   */
  public int itemPadding;

  /**
   * Kept across setItems, so a new list is coloured from the old index.
   */
  public int currentIndex = 0;

  /**
   * Set once a drag has made its single step, so further moves in that gesture change nothing.
   */
  private boolean dragging = false;

  // -1: normal, 2: dimmed and ignores touches
  private int mode = -1;

  public MyWheel(Context context) {
    this(context, null);
  }

  public MyWheel(Context context, AttributeSet attrs) {
    super(context, attrs);
    TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, ControllerStyleables.MyWheel, 0, 0);
    // The fallback 40 is passed to getDimension, so it is used only when the attribute is missing.
    itemPadding = (int) (typedArray.getDimension(0, 40) / 2);
    typedArray.recycle();
    scroller = new Scroller(context);
    items = new ArrayList<>();
  }

  public final void setItems(List<String> itemList) {
    // A null or empty list is ignored and the current labels stay.
    if (itemList != null && !itemList.isEmpty()) {
      items.clear();
      removeAllViews();
      items.addAll(itemList);
      for (int i = 0; i < items.size(); i++) {
        TextView textView = new TextView(getContext());
        String text = items.get(i);
        textView.setText(text);
        if (i == currentIndex) {
          textView.setTextColor(getResources().getColor(R.color.white));
        } else {
          textView.setTextColor(getResources().getColor(R.color.gray));
        }
        textView.setLines(1);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(itemPadding, 0, itemPadding, 0);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(this);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        addView(textView);
      }
      itemCount = items.size();
    }
  }

  /**
   * After LinearLayout measures, each child is measured again with the parent's own specs.
   */
  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    for (int i = 0; i < getChildCount(); i++) {
      measureChild(getChildAt(i), widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);
    View firstChild = getChildAt(0);
    if (firstChild == null) {
      return;
    }
    // Shifts all children so the first one is centred. Without a child, nothing is shifted. For
    // example, a width of 400, a first left of 20 and a first width of 60 give an offset of 150.
    int offset = getWidth() / 2 - firstChild.getLeft() - firstChild.getWidth() / 2;
    for (int i = 0; i < getChildCount(); i++) {
      View childView = getChildAt(i);
      childView.layout(childView.getLeft() + offset, childView.getTop(), childView.getRight() + offset, childView.getBottom());
    }
  }

  /**
   * Does nothing at the last index: no scroll and no listener call. Example: current width 60,
   * next width 80 and padding 20 give a shift of 30 + 40 + 40 = 110.
   */
  public final void selectNext() {
    if (currentIndex >= itemCount - 1) {
      currentIndex = itemCount - 1;
    } else {
      View child = getChildAt(currentIndex);
      View nextChild = getChildAt(currentIndex + 1);

      int shift = child.getWidth() / 2 + itemPadding * 2 + nextChild.getWidth() / 2;
      currentIndex++;
      scrollToOffset(shift);
      highlightItem(currentIndex);
    }
  }

  public final void selectPrevious() {
    if (currentIndex <= 0) {
      currentIndex = 0;
    } else {
      View child = getChildAt(currentIndex);
      View previousChild = getChildAt(currentIndex - 1);
      int shift = child.getWidth() / 2 + itemPadding * 2 + previousChild.getWidth() / 2;
      currentIndex--;
      scrollToOffset(-shift);
      highlightItem(currentIndex);
    }
  }

  /**
   * Only -1 and 2 change the alpha; any other value is stored and leaves the alpha as it is.
   */
  public final void setMode(int newMode) {
    if (mode != newMode) {
      mode = newMode;
      switch (newMode) {
        case -1:
          setAlpha(1f);
          break;
        case 2:
          setAlpha(0.3f);
          break;
      }
    }
  }

  /**
   * Casts each of the first itemCount children to TextView.
   */
  public final void highlightItem(int index) {
    for (int i = 0; i < itemCount; i++) {
      TextView textView = (TextView) getChildAt(i);
      if (i == index) {
        textView.setTextColor(getResources().getColor(R.color.white));
      } else {
        textView.setTextColor(getResources().getColor(R.color.gray));
      }
    }
  }

  @Override protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);

    for (int i = 0; i < getChildCount(); i++) {
      drawChild(canvas, getChildAt(i), getDrawingTime());
    }
  }

  /**
   * Starts from the previous scroll's end rather than its current point, so quick steps add up.
   * The listener receives the label at currentIndex, so callers update currentIndex before calling
   * this.
   */
  public final void scrollToOffset(int offset) {
    scroller.startScroll(scroller.getFinalX(), scroller.getFinalY(), offset, 0);

    View child = getChildAt(currentIndex);
    if (child instanceof TextView) {
      TextView textView = (TextView) child;
      String text = textView.getText().toString().trim();
      int index = items.indexOf(text);

      if (listener != null) {
        listener.onTagSelected(text, index);
      }

      new StringBuilder("click index: ").append(index).append(", value: ").append(text);
    }
    invalidate();
  }

  /**
   * Advances the Scroller each frame and scrolls the whole row until it finishes.
   */
  @Override public void computeScroll() {
    if (scroller.computeScrollOffset()) {
      scrollTo(scroller.getCurrX(), scroller.getCurrY());
      postInvalidate();
    }
  }

  /**
   * Claims the gesture when a new touch lands while a scroll is still running, or once the pointer
   * has moved 15 px or more horizontally since lastX; otherwise taps reach the labels.
   */
  @Override public boolean onInterceptTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();

    // Mode 2 takes every touch from the children so that taps on items are ignored too.
    if (mode == 2) {
      return true;
    }

    // A down touch on a screen edge is left to the children.
    if (action == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
      return false;
    }

    boolean result = false;
    switch (action) {
      case MotionEvent.ACTION_MOVE: {
        int index = event.findPointerIndex(activePointerId);
        float x = event.getX(index);
        float y = event.getY(index);

        final int xDiff = (int) Math.abs(lastX - x);
        if (xDiff >= 15) {
          result = true;
        }
        if (result) {
          lastX = x;
        }
        break;
      }
      case MotionEvent.ACTION_DOWN:
        result = !scroller.isFinished();
        activePointerId = event.getPointerId(0);
        lastX = downX = event.getX();
        dragging = false;
    }
    return result;
  }

  /**
   * A move more than 15 px right of downX steps to the previous label and more than 15 px left
   * steps to the next, once per gesture. Example: down at 100, move to 120 gives 20 and selects
   * the previous label.
   */
  @Override public boolean onTouchEvent(MotionEvent event) {
    if (mode == 2) {
      return false;
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        if (!dragging) {
          float x = event.getX();
          if (x - downX > 15) {
            dragging = true;
            selectPrevious();
          } else if (x - downX < -15) {
            dragging = true;
            selectNext();
          }
        } else {
          return false;
        }
        break;
      case MotionEvent.ACTION_DOWN:
        downX = event.getX();
        dragging = false;
        break;
    }
    return true;
  }

  /**
   * Scroll distance is half of each end label plus the gap and every label between them. Example:
   * from index 0 (width 60) to index 2 (width 80) with label 1 of width 50 and padding 20: 30 + 40
   * + 40 + 90 = 200.
   */
  @Override public void onClick(View v) {
    if (v instanceof TextView) {
      TextView textView = (TextView) v;
      String value = textView.getText().toString().trim();
      int index = items.indexOf(value);

      // Tapping the current label changes nothing and does not call the listener.
      if (index == currentIndex) {
        return;
      }

      // right
      if (index > currentIndex) {
        int p = getChildAt(currentIndex).getWidth() / 2 + getChildAt(index).getWidth() / 2 + itemPadding * 2 + sumItemWidths(currentIndex, index);
        currentIndex = index;
        scrollToOffset(p);
      } else { // left
        int p = getChildAt(currentIndex).getWidth() / 2 + getChildAt(index).getWidth() / 2 + itemPadding * 2 + sumItemWidths(index, currentIndex);
        currentIndex = index;
        scrollToOffset(-p);
      }

      highlightItem(currentIndex);
    }
  }

  /** Scrolls to the item at index and highlights it, as a tap on it does. */
  public final void setSelectedIndex(int index) {
    if (index >= 0 && index < itemCount) {
      onClick(getChildAt(index));
    }
  }

  /** Scrolls to the item showing text, as a tap on it does. */
  public final void setSelectedItem(String text) {
    setSelectedIndex(items.indexOf(text));
  }

  /**
   * Adds width plus the 2 * itemPadding gap for each label strictly between the two indexes;
   * adjacent indexes give 0.
   */
  public final int sumItemWidths(int fromIndex, int toIndex) {
    int steps = toIndex - fromIndex - 1;
    if (steps == 0) {
      return steps;
    } else {
      int sum = 0;
      for (int i = fromIndex + 1; i < toIndex; i++) {
        sum += getChildAt(i).getWidth() + itemPadding * 2;
      }
      return sum;
    }
  }
}
