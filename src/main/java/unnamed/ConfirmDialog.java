/*
 * Wraps an action-sheet dialog that holds a single confirm text. Tapping it calls the optional
 * listener and then dismisses the dialog. Callers assign listener and show dialog themselves.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yixia.videomaster.R;

public final class ConfirmDialog implements View.OnClickListener {

    public ConfirmListener listener;//点击确认后的回调
    public ActionSheetDialog dialog;

    public ConfirmDialog(Context context) {
        dialog = new ActionSheetDialog(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_action_confirm, null);
        dialog.setContentView(contentView);

        //确认按钮
        TextView confirmText = (TextView) contentView.findViewById(R.id.dialog_text);
        confirmText.setOnClickListener(this);

    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_text:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            default:
                break;
        }
        // Dismissal runs after the callback and for any clicked view, so the sheet closes even
        // when no listener is set.
        if (dialog != null)
            dialog.dismiss();
    }


}
