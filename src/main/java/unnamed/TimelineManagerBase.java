package unnamed;

/**
 * Common base of the static timeline facades (ClipManager, VideoTimeline, SubtitleTimeline,
 * MusicTimeline, RecordTimelineManager, MusicMarkManager); each holds its own marks.
 */
public abstract class TimelineManagerBase
{
}
