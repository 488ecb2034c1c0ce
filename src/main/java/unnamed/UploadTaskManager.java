/*
 * Tracks upload runnables by URL in a map and owns a single-thread executor for them. removeTask
 * forgets a finished task and then logs the keys still held. cancelTask interrupts a tracked
 * runnable and drops it from the map. Both methods return quietly for unknown URLs, with
 * cancelTask reporting false in that case.
 */
package unnamed;

import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadTaskManager {

	public boolean stopped = false;

	public HashMap<String, UploadRunnable> tasks;

	public ExecutorService executor;

	public UploadTaskManager() {
		tasks = new HashMap<String, UploadRunnable>(6);
		executor = Executors.newSingleThreadExecutor();
	}

	public final void removeTask(String url) {
		Log.e("MM", "complete-----.url=" + url);
		if (this.tasks.containsKey(url)) {
			Log.e("MM", "containsKey=" );
			this.tasks.remove(url);
		}
		
		// Only logs the keys still tracked; the map is not changed here.
		Set<Map.Entry<String, UploadRunnable>> entries = tasks.entrySet();
		Iterator<Map.Entry<String, UploadRunnable>> iterator = entries.iterator();
		while(iterator.hasNext()){
			Log.e("MM", "key=" + iterator.next().getKey());
		}
	}

	public final boolean cancelTask(final String task) {
		if (tasks.containsKey(task)) {
			UploadRunnable helper = tasks.get(task);
			
			// The cancel result is only logged; the entry is removed and true returned whether or
			// not cancellation succeeded.
			boolean isok =helper.cancel(true);
			Log.e("MM", "isok="+isok);
			
			tasks.remove(task);
			return true;
		} 
		return false;
	}

}
