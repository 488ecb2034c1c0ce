/*
 * Lets a host receive the track picked in the music category fragment.
 */
package unnamed;

import com.yixia.videomaster.data.api.music.MusicResultData;

public abstract interface MusicSelectListener
{
  public abstract void onMusicSelected(MusicResultData music);
}
