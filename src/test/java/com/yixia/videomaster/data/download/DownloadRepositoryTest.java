/*
 * Tracks download tasks between the unfinished and finished lists of the single
 * DownloadRepository. Tasks are added, one is marked done with a size, and then the same task is
 * added again. Because rows from earlier tests stay in the repository, every count is checked
 * against the counts read at the start.
 */
package com.yixia.videomaster.data.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadRepositoryTest {

    @Test
    public void tasksMoveFromUnfinishedToFinishedAndReaddingResetsOne() throws InterruptedException {
        DownloadRepository repository = DownloadRepository.getInstance();
        // The repository is one per process: rows of earlier tests stay, so counts are relative.
        int unfinishedBefore = repository.getNotDownloadedTasks().size();
        int finishedBefore = repository.getDownloadedTasks().size();
        // An empty url adds nothing and returns null. That is why the count below rises by 2, not
        // 3.
        assertNull(repository.addTask("", "/sdcard/a.mp4", null));
        DownloadVideoModel first = repository.addTask("http://host/a.mp4", "/sdcard/a.mp4", "a.jpg");
        // The 2 ms pause gives the second task a later timestamp. The unfinished list then shows
        // it first, newest first.
        Thread.sleep(2);
        DownloadVideoModel second = repository.addTask("http://host/b.mp4", "/sdcard/b.mp4", "b.jpg");

        List<DownloadVideoModel> unfinished = repository.getNotDownloadedTasks();
        assertEquals(unfinishedBefore + 2, unfinished.size());
        assertEquals(second.getId(), unfinished.get(0).getId());

        // Giving a size marks the task finished. It leaves the unfinished list and heads the
        // finished list with size 1234 and its local path.
        repository.update(first.getId(), 1234L);
        assertEquals(unfinishedBefore + 1, repository.getNotDownloadedTasks().size());
        List<DownloadVideoModel> finished = repository.getDownloadedTasks();
        assertEquals(finishedBefore + 1, finished.size());
        assertEquals(1234L, finished.get(0).getSize());
        assertEquals("/sdcard/a.mp4", finished.get(0).getLocalPath());

        // The same url and path give the same id: the finished row is back to unfinished.
        DownloadVideoModel again = repository.addTask("http://host/a.mp4", "/sdcard/a.mp4", "a.jpg");
        assertEquals(first.getId(), again.getId());
        // Re-adding the same task takes it out of the finished list. The counts return to the
        // starting finished count and to two unfinished tasks.
        assertEquals(finishedBefore, repository.getDownloadedTasks().size());
        assertEquals(unfinishedBefore + 2, repository.getNotDownloadedTasks().size());
    }
}
