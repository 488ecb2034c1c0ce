// Stand-in for the share SDK's thumbnail downloader (its package name was lost with the app's).
package unnamed;

/**
 * Fetches the network thumbnails of a share for the platform apps; with no platform app here
 * nothing asks it for one.
 */
public class ShareImageDownloader {
}
