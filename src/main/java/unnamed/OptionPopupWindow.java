/*
 * Popup of three radio options for the hosting activity. A click on one of the three option ids
 * checks that button alone, reports its index to the activity if the activity implements
 * OptionSelectListener, and closes the popup. The three button fields are public and must be set
 * before any click.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

public final class OptionPopupWindow extends PopupWindow implements View.OnClickListener {
    public View anchorView;
    public Activity activity;
    public RadioButton firstOption;
    public RadioButton secondOption;
    public RadioButton thirdOption;
    private OptionSelectListener listener;

    public OptionPopupWindow(Activity context) {
        super(context);
        activity = context;
        try {
            // A host activity without the interface leaves listener null, so clicks still check
            // the button and dismiss the popup but report nothing.
            listener = (OptionSelectListener) context;
        } catch (ClassCastException e) {
            listener = null;
        }
    }

    @Override
    public final void onClick(View v) {
        // Ids map to values as follows: first is 0, second is 1, third is 2. Readers of
        // onOptionSelected depend on these numbers.
        switch (v.getId()) {
            // Any id other than these three falls through with no effect, and the popup stays
            // open.
            case R.id.second_option:
                selectOption(v);
                if (listener != null) {
                    listener.onOptionSelected(1);
                }
                dismiss();
                break;
            case R.id.first_option:
                selectOption(v);
                if (listener != null) {
                    listener.onOptionSelected(0);
                }
                dismiss();
                break;
            case R.id.third_option:
                selectOption(v);
                if (listener != null) {
                    listener.onOptionSelected(2);
                }
                dismiss();
                break;
        }
    }

    public final void selectOption(View v) {
        // All three are cleared by hand before the clicked one is checked, so only that one stays
        // checked; the view passed in must be a RadioButton for the cast below.
        firstOption.setChecked(false);
        secondOption.setChecked(false);
        thirdOption.setChecked(false);
        ((RadioButton) v).setChecked(true);
    }

    public static final class IgnoreDismissListener implements PopupWindow.OnDismissListener {
        final OptionPopupWindow popupWindow;

        public IgnoreDismissListener(OptionPopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        /**
         * Does nothing on dismiss; the stored popup is not used.
         */
        @Override
        public final void onDismiss() {
        }
    }
}
