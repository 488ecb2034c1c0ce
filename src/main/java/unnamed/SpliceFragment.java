package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.splice.SpliceFrame;
import com.yixia.videomaster.widget.SplicePlayLayout;
import com.yixia.videomaster.widget.splice.SpliceView;

/**
 * The splice preview: the frame of the arguments' "splice_frame" drawn over the video view, in the
 * layout of "layout_resource_id". A tap on a cell goes to listener.
 */
public class SpliceFragment extends Fragment {

    public SpliceView spliceView;
    public SpliceListener listener;
    public SplicePlayLayout playLayout;
    SplicePlayer player;

    public static SpliceFragment newInstance() {
        return new SpliceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View root = inflater.inflate(args.getInt("layout_resource_id", R.layout.fragment_splice), container, false);
        playLayout = (SplicePlayLayout) root.findViewById(R.id.play_layout);
        spliceView = playLayout.spliceView;
        spliceView.listener = listener;
        SpliceFrame frame = args.getParcelable("splice_frame");
        spliceView.setFrame(frame);
        if (player != null) {
            player.apply();
        }
        return root;
    }

    /** Coming back from a cell's import, the preview loads the videos of the filled cells. */
    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            player.load();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        spliceView = null;
        playLayout = null;
    }
}
