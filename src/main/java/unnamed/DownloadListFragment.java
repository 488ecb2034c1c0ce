package unnamed;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.download.DownloadVideoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the download screen: the download tasks it lists, read again on every refresh.
 * Scrolling down hides the screen's detect button and scrolling up shows it.
 */
public abstract class DownloadListFragment extends Fragment {
    public DownloadTabListener tabListener;
    /** Null until the page's view exists. */
    public RecyclerView.Adapter adapter;
    /** Rows above the tasks; this list has none. */
    public int headerCount;
    private final List<DownloadVideoModel> tasks = new ArrayList<>();

    /** The tasks this page lists, newest first. */
    protected abstract List<DownloadVideoModel> loadTasks();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_download_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TaskAdapter();
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (tabListener != null && dy > 0) {
                    tabListener.hideFab();
                } else if (tabListener != null && dy < 0) {
                    tabListener.showFab();
                }
            }
        });
        refresh();
        return list;
    }

    /** Reads the tasks again; does nothing before the page's view exists. */
    public void refresh() {
        if (adapter == null) {
            return;
        }
        tasks.clear();
        tasks.addAll(loadTasks());
        adapter.notifyDataSetChanged();
    }

    private final class TaskAdapter extends RecyclerView.Adapter<TaskHolder> {
        @Override
        public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TaskHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_download_task, parent, false));
        }

        @Override
        public void onBindViewHolder(TaskHolder holder, int position) {
            DownloadVideoModel task = tasks.get(position);
            holder.name.setText(new File(task.getLocalPath()).getName());
            holder.detail.setText(task.getSize() > 0
                    ? Formatter.formatFileSize(holder.itemView.getContext(), task.getSize())
                    : task.getVideoUrl());
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }
    }

    private static final class TaskHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        TaskHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.download_task_name);
            detail = (TextView) itemView.findViewById(R.id.download_task_detail);
        }
    }
}
