/**
 * One ornament. Board swaps Cell objects, so these fields travel with it.
 */
public final class Cell
{
	public byte kind; // ornament kind, -1 once cleared
	public byte vanishFrames; // frames left of the vanishing
	public byte fallPixels; // pixels left to fall
	public boolean revealed = true; // false while wrapped
}
