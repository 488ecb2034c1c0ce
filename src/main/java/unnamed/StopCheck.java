/*
 * Callback asked, given a status code, whether work should stop.
 */
package unnamed;

public abstract interface StopCheck
{
  public abstract boolean shouldStop(int status);
}
