/*
 * Tip dialog on BaseDialog with one layout and three constructors for different content: a
 * continue prompt with title and subtitle, a delete-all prompt showing only cancel, and a free
 * message with an optional confirm. Button taps go to callback. Nothing here dismisses the dialog,
 * and the back key is ignored, so the callback is expected to close it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class TipDialog extends BaseDialog implements View.OnClickListener {
    public TipDialogListener callback;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView subtitleView;
    private TextView titleView;

    /**
     * nickName fills the title format. The subtitle format takes a fixed string resource and
     * limit, and messageView stays null in this form.
     */
    public TipDialog(Context context, String nickName, String limit) {
        super(context, DialogType.NORMAL);

        setContentView(R.layout.dialog_tip);

        setCanceledOnTouchOutside(false);

        confirmButton = (TextView) findViewById(R.id.text_confirm);
        cancelButton = (TextView) findViewById(R.id.text_cancel);
        subtitleView = (TextView) findViewById(R.id.text_tip_title_sub);
        titleView = (TextView) findViewById(R.id.text_tip_title);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        titleView.setText(context.getString(R.string.tip_continue_title, nickName));

        subtitleView.setText(context.getString(R.string.tip_continue_content, context.getString(R.string.bravo_64), limit));
    }

    /**
     * Confirm and the subtitle are hidden, so only the title and cancel are shown. messageView
     * keeps its layout text.
     */
    public TipDialog(Context context, String nickName) {
        super(context, DialogType.NORMAL);

        setContentView(R.layout.dialog_tip);

        setCanceledOnTouchOutside(false);

        confirmButton = (TextView) findViewById(R.id.text_confirm);
        cancelButton = (TextView) findViewById(R.id.text_cancel);
        subtitleView = (TextView) findViewById(R.id.text_tip_title_sub);
        titleView = (TextView) findViewById(R.id.text_tip_title);
        messageView = (TextView) findViewById(R.id.text_tip_message);

        confirmButton.setOnClickListener(this);
        confirmButton.setVisibility(View.GONE);
        subtitleView.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);

        titleView.setText(context.getString(R.string.tip_delete_all, nickName));
    }

    public TipDialog(Context context, String message, String titleString, boolean showConfirm) {
        super(context, DialogType.NORMAL);

        setContentView(R.layout.dialog_tip);

        // Outside taps close the dialog only when confirm is shown. With showConfirm false, only
        // the callback can close it.
        setCanceledOnTouchOutside(showConfirm);

        messageView = (TextView) findViewById(R.id.text_tip_message);
        confirmButton = (TextView) findViewById(R.id.text_confirm);
        cancelButton = (TextView) findViewById(R.id.text_cancel);
        subtitleView = (TextView) findViewById(R.id.text_tip_title_sub);
        titleView = (TextView) findViewById(R.id.text_tip_title);
        messageView.setText(message);
        confirmButton.setOnClickListener(this);
        confirmButton.setVisibility(showConfirm ? View.VISIBLE : View.GONE);
        subtitleView.setVisibility(View.GONE);
        cancelButton.setOnClickListener(this);

        titleView.setText(titleString);
    }

    /**
     * The empty override swallows back presses, so back never dismisses this dialog.
     */
    @Override
    public final void onBackPressed() {

    }

    @Override
    public final void onClick(View view) {
        // With callback null, taps on either button do nothing and the dialog stays open.
        switch (view.getId()) {
            case R.id.text_confirm:
                if (callback != null) {
                    callback.onConfirm();
                }
                break;
            case R.id.text_cancel:
                if (callback != null) {
                    callback.onCancel();
                }
                break;
            default:
                break;
        }
    }
}
