/*
 * Shows media folders in a scrolling list and reports the user's choice. Tapping a row hands that
 * folder to the presenter and then stops the presenter, so setPresenter must run before any row is
 * tapped. The presenter pushes folder lists back through showFolders, which marks the entry equal
 * to selectedFolder as the only selected one. showSelectedFolder passes the chosen folder on to
 * the host context, if that context listens.
 */
package com.yixia.videomaster.ui.albums.presenter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yixia.videomaster.R;
import com.yixia.videomaster.data.media.Folder;

import java.util.List;

import unnamed.FolderAdapter;
import unnamed.FolderPresenter;
import unnamed.AlbumFolderListener;
import unnamed.FolderView;
import unnamed.ListDividerDecoration;
import unnamed.ScreenUtils;

/**
 * Folder picker panel. The host context may optionally implement AlbumFolderListener to hear
 * about folder changes.
 */
public class AlbumsLayout extends FrameLayout implements FolderView {


    private FolderAdapter adapter;
    /**
     * Presenter from setPresenter; the adapter's row callback reads it on every tap.
     */
    FolderPresenter listener;

    @Override
    public final void setPresenter(FolderPresenter presenter) {
        this.listener = presenter;
    }

    private RecyclerView recyclerView;
    private AlbumFolderListener folderListener;
    /**
     * Matched against incoming lists with List.indexOf, so equality comes from Folder.equals
     * rather than identity.
     */
    public Folder selectedFolder;


    public AlbumsLayout(Context context) {
        this(context, null);
    }


    public AlbumsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // A host that does not implement AlbumFolderListener leaves folderListener null, and
            // showSelectedFolder then does nothing.
            folderListener = (AlbumFolderListener) context;
        } catch (ClassCastException ignored) {
            folderListener = null;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View albumsView = inflater.inflate(R.layout.albums_layout, this);
        recyclerView = (RecyclerView) albumsView.findViewById(R.id.list);

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The list size is a fixed fraction of the screen, truncated by the int cast: a 1080×1920
        // screen gives 864×1152.
        int width = (int) (ScreenUtils.getScreenWidth() * 0.8f);
        int height = (int) (ScreenUtils.getScreenHeight() * 0.6f);
        layoutParams.width = width;
        layoutParams.height = height;
        recyclerView.setLayoutParams(layoutParams);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView.addItemDecoration(new ListDividerDecoration(getContext()));
        recyclerView.setHasFixedSize(true);
        // The presenter receives the selection before it is stopped.
        adapter = new FolderAdapter(folder -> {
            listener.onFolderSelected(folder);
            listener.stop();
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }


    @Override
    public final void showFolders(List<Folder> folders) {
        // A null list leaves the adapter showing its previous contents.
        if (folders != null) {
            for (Folder folder : folders) {
                // All flags are cleared first so that at most one folder stays marked, even if the
                // list arrived with stale flags.
                folder.setSelected(false);
            }
            // If selectedFolder is null or not in the list, indexOf gives -1 and no entry is
            // marked.
            int index = folders.indexOf(selectedFolder);
            if (index != -1 && index < folders.size()) {
                Folder folder = folders.get(index);
                folder.setSelected(true);
            }
            // The adapter's own list is refilled in place, and then the whole list is redrawn.
            adapter.folders.clear();
            adapter.folders.addAll(folders);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public final void showSelectedFolder(Folder selectedFolder) {
        if (folderListener != null) {
            folderListener.onFolderChanged(selectedFolder);
        }
    }
}
