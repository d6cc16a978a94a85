package unnamed;

/**
 * Anything that advances by one frame each tick.
 */
public interface Updatable
{
	/**
	 * Called once per frame; Bomb counts its fuse in these calls.
	 */
	public void update();
}
