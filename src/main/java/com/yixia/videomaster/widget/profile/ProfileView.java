/*
 * Builds a vertical card in code: a square avatar, then a row with the nickname and a gender mark
 * that starts hidden. Each setter changes one part on its own and in any order. setGender picks
 * the male drawable only for 1 and also makes the mark visible, while showGender can hide it again
 * without changing the drawable.
 */
package com.yixia.videomaster.widget.profile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.videomaster.R;

/**
 * A user's card: the avatar over the nickname and a gender mark (1 male, any other value female).
 * An empty avatar URL shows the default avatar.
 */
public class ProfileView extends LinearLayout {
    private final SimpleDraweeView avatarView;
    private final TextView nicknameView;
    private final ImageView genderView;

    public ProfileView(Context context) {
        this(context, null);
    }

    public ProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 72 dp in pixels for the square avatar; at a density of 3 this is 216 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
        avatarView = new SimpleDraweeView(context);
        // Stays showing until setAvatar gets a non-empty URL.
        avatarView.setImageResource(R.drawable.home_avatar_default);
        addView(avatarView, new LayoutParams(size, size));
        LinearLayout nameRow = new LinearLayout(context);
        nameRow.setGravity(Gravity.CENTER_VERTICAL);
        nicknameView = new TextView(context);
        genderView = new ImageView(context);
        // Hidden until setGender or showGender(true) is called.
        genderView.setVisibility(GONE);
        nameRow.addView(nicknameView);
        nameRow.addView(genderView);
        addView(nameRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAvatar(String url) {
        // TextUtils.isEmpty is true for both null and "", so either restores the default avatar.
        if (TextUtils.isEmpty(url)) {
            avatarView.setImageResource(R.drawable.home_avatar_default);
        } else {
            // The URL string goes to Fresco's drawee, which loads the image itself.
            avatarView.setImageURI(url);
        }
    }

    public void setGender(int gender) {
        // Values such as 0, 2 or -1 all pick the female drawable.
        genderView.setImageResource(gender == 1 ? R.drawable.profile_gender_male : R.drawable.profile_gender_female);
        // So calling setGender always reveals the mark, even after showGender(false).
        showGender(true);
    }

    /** Shows or hides the gender mark; a signed-out card has none. */
    public void showGender(boolean shown) {
        genderView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setNickname(String nickname) {
        nicknameView.setText(nickname);
    }
}
