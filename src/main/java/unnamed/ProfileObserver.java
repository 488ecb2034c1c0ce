/*
 * Fills the detail screen's avatar and nickname from the emitted profile. A null profile or an
 * empty avatar URL leaves both views untouched, even when a nickname exists. Completion and errors
 * are ignored.
 */
package unnamed;

import android.text.TextUtils;

import com.yixia.videomaster.data.api.profile.Profile;

final class ProfileObserver implements RxObserver {
    final WorkDetailFragment listener;

    ProfileObserver(WorkDetailFragment listener) {
        this.listener = listener;
    }

    @Override
    public final void onNext(Object o) {
        Profile profile = (Profile) o;
        if (profile != null && !TextUtils.isEmpty(profile.getAvator())) {
            listener.avatarView.setImageURI(profile.getAvator());
            listener.nicknameView.setText(profile.getNickname());
        }
    }

    @Override
    public final void onCompleted() {

    }

    @Override
    public final void onError(Throwable e) {

    }
}
