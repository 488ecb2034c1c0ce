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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.download.DownloadVideoModel;
import com.yixia.videomaster.widget.DownloadView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the download screen: the download tasks it lists, read again on every refresh and on
 * every event of a recorded download. An unfinished task's row shows its progress and a toggle that
 * pauses and resumes it. Scrolling down hides the screen's detect button and scrolling up shows it.
 */
public abstract class DownloadListFragment extends Fragment {
    public DownloadTabListener tabListener;
    /** Null until the page's view exists. */
    public RecyclerView.Adapter adapter;
    /** Rows above the tasks; this list has none. */
    public int headerCount;
    private final List<DownloadVideoModel> tasks = new ArrayList<>();
    private final Runnable downloadListener = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /** The tasks this page lists, newest first. */
    protected abstract List<DownloadVideoModel> loadTasks();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.fragment_download_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TaskAdapter();
        // Rows stay with their tasks across refreshes, so a paused toggle keeps its state.
        adapter.setHasStableIds(true);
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
        DownloadRecordManager.getInstance().addListener(downloadListener);
        refresh();
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DownloadRecordManager.getInstance().removeListener(downloadListener);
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
            final DownloadVideoModel task = tasks.get(position);
            holder.name.setText(new File(task.getLocalPath()).getName());
            holder.detail.setText(task.getSize() > 0
                    ? Formatter.formatFileSize(holder.itemView.getContext(), task.getSize())
                    : task.getVideoUrl());
            if (holder.taskId != task.getId()) {
                // A row taking a new task shows whether that task's download runs (a positive
                // status); after that its toggle keeps its own state.
                holder.taskId = task.getId();
                holder.download.setThumbnailUrl(task.getThumbnailUrl());
                holder.download.resetIcon();
                if (DownloadManager.getStatus(task.getId()) <= 0) {
                    holder.download.toggleIcon.setTag(R.id.tag_key, false);
                    holder.download.toggleIcon.setImageResource(R.drawable.ic_play);
                }
            }
            int unfinished = task.getStatus() == 0 ? View.VISIBLE : View.GONE;
            holder.download.toggleIcon.setVisibility(unfinished);
            holder.progress.setVisibility(unfinished);
            holder.progress.setMax((int) DownloadManager.getTotal(task.getId()));
            holder.progress.setProgress((int) DownloadManager.getSoFar(task.getId()));
            holder.download.listener = new DownloadToggleListener() {
                @Override
                public void onPause() {
                    DownloadRequest request = DownloadManager.getInstance().get(task.getId());
                    if (request != null) {
                        request.pause();
                    }
                }

                @Override
                public void onResume() {
                    // A task left unfinished by an earlier run has no request: it is recorded again.
                    DownloadRequest request = DownloadManager.getInstance().get(task.getId());
                    if (request != null) {
                        request.start();
                    } else {
                        DownloadRecordManager.getInstance().addRecord(task.getVideoUrl(), task.getThumbnailUrl());
                    }
                }
            };
        }

        @Override
        public long getItemId(int position) {
            return tasks.get(position).getId();
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }
    }

    private static final class TaskHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;
        final DownloadView download;
        final ProgressBar progress;
        /** The id of the task the row shows. */
        int taskId;

        TaskHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.download_task_name);
            detail = (TextView) itemView.findViewById(R.id.download_task_detail);
            download = (DownloadView) itemView.findViewById(R.id.download_task_view);
            progress = (ProgressBar) itemView.findViewById(R.id.download_task_progress);
        }
    }
}
