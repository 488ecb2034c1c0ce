/*
 * Builds an action sheet with delete and save buttons and routes their taps to an
 * OnMenuClickListener. The View itself only serves as the click handler for both buttons. The
 * sheet lives in the public dialog field, which this class dismisses but never shows.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

public final class PopupMenuView extends View implements View.OnClickListener {
    public OnMenuClickListener listener;
    public ActionSheetDialog dialog;

    public PopupMenuView(Context context) {
        super(context);

        dialog = new ActionSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_menu_popup_more, null);
        dialog.setContentView(view);

        Button deleteButton = (Button) view.findViewById(R.id.delete);
        Button saveButton = (Button) view.findViewById(R.id.save);

        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tap calls at most one listener method, and the sheet is then dismissed whether or
        // not a listener is set.
        switch (view.getId()) {
            case R.id.delete:
                if (listener != null) {
                    listener.onDeleteClick();
                }
                break;
            case R.id.save:
                if (listener != null) {
                    listener.onSaveClick();
                }
                break;
            default:
                break;
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
