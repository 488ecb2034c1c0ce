package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yixia.videomaster.R;

/**
 * The gender picker of the register screen: a menu of male and female whose choice goes to
 * listener. The screen shows popup.
 */
public final class GenderPopupMenu {
    public OnGenderSelectedListener listener;
    public AlertDialog popup;

    public GenderPopupMenu(Context context) {
        String[] items = {context.getString(R.string.reg_man), context.getString(R.string.reg_woman)};
        popup = new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener == null) {
                            return;
                        }
                        if (which == 0) {
                            listener.onMaleSelected();
                        } else {
                            listener.onFemaleSelected();
                        }
                    }
                })
                .create();
    }
}
