/*
 * Dialog fragment with a title, a close button and three share options, each of whose clicks goes
 * to a ShareMenuListener. The window is 300 dp wide, wraps its height and has a transparent
 * background, and touching outside it cancels the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public final class ShareMenuDialog extends BaseDialogFragment implements View.OnClickListener {
  private TextView titleView;

  public static ShareMenuDialog newInstance() {
    return new ShareMenuDialog();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getDialog().setCanceledOnTouchOutside(true);
    setCancelable(true);
    View root_view = inflater.inflate(R.layout.dialog_share_menu, container, false);
    titleView = (TextView) root_view.findViewById(R.id.share_menu_title);
    ImageView img_close = (ImageView) root_view.findViewById(R.id.share_menu_close);
    ImageView img_firstOption = (ImageView) root_view.findViewById(R.id.share_menu_item0);
    ImageView img_secondOption = (ImageView) root_view.findViewById(R.id.share_menu_item1);
    ImageView img_thirdOption = (ImageView) root_view.findViewById(R.id.share_menu_item2);

    String resText = getString(R.string.share_unfollow_content);
    // The string resource is used as a format string and filled with the integer 10.
    titleView.setText(String.format(resText, Integer.valueOf(10)));

    titleView.setOnClickListener(this);
    img_close.setOnClickListener(this);
    img_firstOption.setOnClickListener(this);
    img_secondOption.setOnClickListener(this);
    img_thirdOption.setOnClickListener(this);
    return root_view;
  }

  @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // A window feature has to be requested before the dialog's content is set, which is why this
    // happens at dialog creation.
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCanceledOnTouchOutside(true);
    if (dialog.getWindow() != null) {
      // 设置宽高
      dialog.getWindow().setLayout((int) DensityUtils.dpToPx(300), WindowManager.LayoutParams.WRAP_CONTENT);
      // Color 0 is fully transparent, so the layout's own background shows.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
    return dialog;
  }

  public ShareMenuListener listener;

  @Override public void onClick(View v) {
    // With no listener set, every click does nothing, including close; this method never dismisses
    // the dialog itself.
    if (listener != null) {
      switch (v.getId()) {
        case R.id.share_menu_item0:
          listener.onFirstOptionClick();
          break;
        case R.id.share_menu_item1:
          listener.onSecondOptionClick();
          break;
        case R.id.share_menu_item2:
          listener.onThirdOptionClick();
          break;
        case R.id.share_menu_close:
          listener.onCloseClick();
          break;
        case R.id.share_menu_title:
          listener.onTitleClick();
          break;
      }
    }
  }
}
