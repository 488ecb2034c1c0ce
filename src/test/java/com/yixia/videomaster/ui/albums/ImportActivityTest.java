/*
 * Drives ImportActivity under Robolectric, with a TestMediaStore installed before each test and
 * the static selection cleared. The helpers open the screen from an intent and poll the main
 * looper until the grid's adapter holds exactly the expected paths. They then lay the grid out at
 * 1080x1920 so view holders exist, and find a cell through its media's adapter position. confirm
 * taps the toolbar's left icon and returns the next intent started for a result. The tests check
 * the cells, the album popup, the order and compression of picks, the dropping of unreadable
 * pictures and the result given back to the editor.
 */
package com.yixia.videomaster.ui.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.videomaster.App;
import com.yixia.videomaster.R;
import com.yixia.videomaster.data.VideoEditParam;
import com.yixia.videomaster.data.media.Folder;
import com.yixia.videomaster.data.media.Media;
import com.yixia.videomaster.data.media.MediaLocalDataSource;
import com.yixia.videomaster.data.media.SelectedMediaList;
import com.yixia.videomaster.data.media.TestMediaStore;
import com.yixia.videomaster.ui.region.RegionActivity;
import com.yixia.videomaster.widget.PhotoLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import unnamed.AlertDialogFragment;
import unnamed.DensityUtils;
import unnamed.MediaAdapter;
import unnamed.Observable;
import unnamed.ResultSubscriber;

/**
 * Import from the media store: the grid shows the first album's photos and videos, the folder
 * popup switches albums, and the items tapped in the grid are compressed into the cache, become
 * the selection in the order they were tapped and go on to the region (frame) step of the editor;
 * opened from the editor, the picks are added to its clips and handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportActivityTest {

    /**
     * Kept in a field so tearDown can destroy the screen that the test opened last.
     */
    private ActivityController<ImportActivity> controller;
    private ImportActivity activity;
    private RecyclerView grid;

    @Before
    public void setUp() {
        TestMediaStore.install();
        SelectedMediaList.clear();
    }

    @After
    public void tearDown() {
        // Leaving the screen restores the static state it changed.
        if (controller != null) {
            controller.destroy();
        }
    }

    /**
     * Runs the main looper's queued work and sleeps 20 ms of real time, for at most 250 rounds,
     * about five seconds. It never asserts, so callers check the outcome themselves.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void open(String... paths) throws InterruptedException {
        open(ImportActivity.createIntent(App.context), paths);
    }

    private void open(Intent intent, String... paths) throws InterruptedException {
        // setup drives create, start and resume, so the grid view exists when it is looked up.
        controller = Robolectric.buildActivity(ImportActivity.class, intent).setup();
        activity = controller.get();
        grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        awaitGrid(paths);
    }

    /** Waits until the grid shows the files at paths (an album stored earlier may come first). */
    private void awaitGrid(String... paths) throws InterruptedException {
        // The paths are compared as sets, so grid order does not matter here, but any extra or
        // missing item keeps the wait going.
        final Set<String> expected = new HashSet<>(Arrays.asList(paths));
        await(() -> {
            Set<String> shown = new HashSet<>();
            for (Object item : ((MediaAdapter) grid.getAdapter()).items) {
                shown.add(((Media) item).getPath());
            }
            return shown.equals(expected);
        });
        // Without a measure and layout pass the RecyclerView binds no view holders, and cell()
        // would find none.
        layout(grid);
    }

    /** The covers of the albums stored for the album list. */
    private static List<String> storedCovers() {
        final List<String> covers = new ArrayList<>();
        // Reads the folders from MediaLocalDataSource. The list is returned straight after
        // subscribe, and callers poll this method through await, so an empty list means they try
        // again.
        Observable.subscribe(new ResultSubscriber<List<Folder>>() {
            @Override
            public void onNext(List<Folder> folders) {
                // A null folder list is read as no albums.
                for (Folder folder : folders == null ? new ArrayList<Folder>() : folders) {
                    covers.add(folder.getCover().getPath());
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onCompleted() {
            }
        }, MediaLocalDataSource.getInstance().getFolders());
        return covers;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The grid cell showing the file at path. */
    private PhotoLayout cell(String path) {
        // The cell must already be laid out; otherwise findViewHolderForAdapterPosition returns
        // null and reading itemView throws.
        return (PhotoLayout) grid.findViewHolderForAdapterPosition(
                ((MediaAdapter) grid.getAdapter()).items.indexOf(media(path))).itemView;
    }

    private Media media(String path) {
        for (Object item : ((MediaAdapter) grid.getAdapter()).items) {
            if (((Media) item).getPath().equals(path)) {
                return (Media) item;
            }
        }
        throw new AssertionError("no item for " + path);
    }

    private Intent confirm() throws InterruptedException {
        activity.findViewById(R.id.toolbar_left_icon).performClick();
        // The start is polled for because it does not happen within the click itself.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void listsAlbumsWithDurationsAndShowsTheChosenOne() throws Exception {
        String photo = TestMediaStore.addImage("Camera", "a.jpg");
        String video = TestMediaStore.addVideo("Camera", "b.mp4", 5000);
        String movie = TestMediaStore.addVideo("Movies", "c.mp4", 65000);
        // The first album's cells both show a picture; the other album's video has none to read.
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        open(photo, video);
        BooleanSupplier pictures = () -> cell(photo).imageView.getDrawable() != null
                && cell(video).imageView.getDrawable() != null;
        // await does not assert, so the condition is checked again here.
        await(pictures);
        assertTrue(pictures.getAsBoolean());
        assertEquals("Camera", activity.getTitle().toString());
        // 5000 ms reads as minutes and seconds, 00:05.
        assertEquals("00:05", cell(video).durationView.getText().toString());
        assertEquals(View.VISIBLE, cell(video).videoIcon.getVisibility());
        // A picture has no duration, so its label is gone rather than empty.
        assertEquals(View.GONE, cell(photo).durationView.getVisibility());

        // The title's arrow opens the album list, filled from the albums stored by the grid's load.
        await(() -> storedCovers().contains(movie));
        activity.getRightView().performClick();
        await(() -> activity.popupWindow != null);
        final RecyclerView albums = (RecyclerView) activity.popupWindow.findViewById(R.id.list);
        // The popup list is laid out on every round because it binds rows only when measured. Two
        // rows mean both albums have loaded.
        await(() -> {
            layout(albums);
            return albums.getChildCount() == 2;
        });
        TextView second = (TextView) albums.getChildAt(1).findViewById(R.id.name_view);
        assertEquals("Movies", second.getText().toString());
        // Tapping the Movies row swaps the grid to that album, and awaitGrid then waits for the
        // movie's path alone.
        albums.getChildAt(1).performClick();
        awaitGrid(movie);

        assertEquals("Movies", activity.getTitle().toString());
        // 65000 ms is one minute five seconds, 01:05.
        assertEquals("01:05", cell(movie).durationView.getText().toString());
        // Its recycled cell keeps no picture of the other album.
        assertNull(cell(movie).imageView.getDrawable());
        // The popup closes once an album has been picked.
        assertFalse(activity.popupWindow.isShown());
    }

    @Test
    public void threePicksAreCompressedAndGoOnToTheRegionStepInTheirOrder() throws Exception {
        String a = TestMediaStore.addImage("Camera", "a.jpg");
        String b = TestMediaStore.addImage("Camera", "b.jpg");
        String c = TestMediaStore.addVideo("Camera", "c.mp4", 5000);
        String d = TestMediaStore.addImage("Camera", "d.jpg");
        open(a, b, c, d);

        // The cells are tapped as d, c, a, unlike their grid order, so the selection's order can
        // only come from the taps.
        cell(d).performClick();
        cell(c).performClick();
        cell(a).performClick();
        // Runs the work posted by the clicks before confirming.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = confirm();

        assertEquals(RegionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, SelectedMediaList.list().size());
        assertEquals(Arrays.asList(d, c, a), Arrays.asList(SelectedMediaList.get(0).getPath(),
                SelectedMediaList.get(1).getPath(), SelectedMediaList.get(2).getPath()));
        // Only pictures are compressed; the video goes on as it is.
        assertTrue(new File(SelectedMediaList.get(0).getCompressedPath()).length() > 0);
        assertNull(SelectedMediaList.get(1).getCompressedPath());
        assertTrue(new File(SelectedMediaList.get(2).getCompressedPath()).length() > 0);
    }

    @Test
    public void aPictureNamedLikeOneOfAnotherAlbumGoesOnWithItsOwnPicture() throws Exception {
        String download = TestMediaStore.addImage("Download", "a.jpg");
        open(download);
        cell(download).performClick();
        // The Download picture is confirmed, and so compressed, before the same-named Camera
        // picture is picked.
        confirm();
        controller.destroy();
        // The screen is destroyed and the selection cleared between the two runs. The next open
        // replaces controller, so tearDown destroys only the second screen.
        SelectedMediaList.clear();

        // The camera's picture has the same name and another colour.
        String camera = TestMediaStore.addImage("Camera", "a.jpg");
        open(camera);
        cell(camera).performClick();
        confirm();

        assertEquals(camera, SelectedMediaList.get(0).getPath());
        // The red of the compressed copy's middle pixel must lie within 8 of the Camera picture's,
        // so the copy did not come from the Download file of the same name.
        assertEquals(red(camera), red(SelectedMediaList.get(0).getCompressedPath()), 8);
    }

    /** The red of the middle pixel of the picture at path. */
    private static int red(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // Only the middle pixel is read, so the check holds even if compression resized the
        // picture. decodeFile returns null for an undecodable file, and getWidth would then throw.
        return Color.red(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void confirmShowsOnlyWhileSomethingIsPicked() throws Exception {
        String a = TestMediaStore.addImage("Camera", "a.jpg");
        open(a);
        View confirm = activity.findViewById(R.id.toolbar_left_icon);
        // Nothing is picked yet, so confirm is hidden.
        assertEquals(View.GONE, confirm.getVisibility());

        cell(a).performClick();
        assertEquals(View.VISIBLE, confirm.getVisibility());
        // A second tap takes the pick back, and with it the way to confirm.
        cell(a).performClick();
        // Queued work is run before the second check on the button.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, confirm.getVisibility());
        // The presenter's view reports an empty selection too, not only the hidden button.
        assertTrue(activity.presenter.view.getSelectedMedia().isEmpty());
    }

    @Test
    public void earlierPicksComeBackInTheStripWithTheGridAboveIt() throws Exception {
        String a = TestMediaStore.addImage("Camera", "a.jpg");
        String b = TestMediaStore.addImage("Camera", "b.jpg");
        open(a, b);
        cell(a).performClick();
        confirm();
        // The confirmed pick stays in SelectedMediaList, which setUp cleared only before this
        // test, so the second open finds it.
        controller.destroy();

        // Opened again, import shows the earlier pick in its strip and ends the grid above it.
        open(a, b);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag_selected_photos_frag") != null);
        // The grid container's bottom margin equals 125 dp in pixels, which leaves room for the
        // strip.
        assertEquals(DensityUtils.dpToPx(activity.getResources(), 125f),
                ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.container).getLayoutParams()).bottomMargin);
    }

    @Test
    public void picturesThatCannotBeReadAreDroppedAfterAsking() throws Exception {
        String good = TestMediaStore.addImage("Camera", "a.jpg");
        String broken = TestMediaStore.addImage("Camera", "b.jpg");
        // The file's bytes are replaced with text, so it no longer decodes as an image.
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes());
        }
        open(good, broken);
        // The grid's thumbnail request fails for the broken file and marks it.
        await(() -> !media(broken).isEditable());

        // Both pictures are picked. Confirm then shows an alert dialog, tagged alert_dialog,
        // before going on.
        cell(broken).performClick();
        cell(good).performClick();
        activity.findViewById(R.id.toolbar_left_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogFragment alert = (AlertDialogFragment) activity
                .getSupportFragmentManager().findFragmentByTag("alert_dialog");
        // Accepting the alert lets the screen go on to the region step.
        alert.getDialog().findViewById(R.id.alert_confirm).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        assertEquals(RegionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Only the readable picture is left in the selection.
        assertEquals(1, SelectedMediaList.list().size());
        assertEquals(good, SelectedMediaList.get(0).getPath());
    }

    @Test
    public void picksFromTheEditorAreAddedToItsClipsAndHandedBack() throws Exception {
        // A video clip is put in the selection before the screen opens from the editor.
        Media clip = new Media();
        clip.setId("9");
        clip.setPath("/sdcard/DCIM/clip.mp4");
        clip.setMediaType(1);
        SelectedMediaList.add(clip);
        String a = TestMediaStore.addImage("Camera", "a.jpg");
        // The import-video flag is set before opening; the last assertion checks that handing the
        // picks back clears it.
        VideoEditParam.setIsImportVideo(true);
        open(ImportActivity.createEditIntent(App.context), a);
        // The pick starts empty: the editor's clips are not picked again.
        assertEquals(View.GONE, activity.findViewById(R.id.toolbar_left_icon).getVisibility());

        cell(a).performClick();
        activity.findViewById(R.id.toolbar_left_icon).performClick();
        // Handing back finishes the screen instead of starting the region step.
        await(() -> activity.isFinishing());

        assertEquals(1, shadowOf(activity).getResultCode());
        // The result intent carries the new picks under EXTRA_MEDIA_EDIT.
        ArrayList<Media> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("EXTRA_MEDIA_EDIT");
        assertEquals(1, picked.size());
        assertEquals(a, picked.get(0).getPath());
        // The static selection holds the earlier clip followed by the new pick, in that order.
        assertEquals(Arrays.asList(clip, picked.get(0)), SelectedMediaList.list());
        assertFalse(VideoEditParam.isImportVideo());
    }
}
