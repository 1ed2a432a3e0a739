/**
 * One high-score entry: a name of 8 glyph codes (-1 pads it) and its score.
 */
public class HighScore {

	public byte[] name;
	public long score;

	/**
	 * The name's length is kept as given; nothing here pads it.
	 */
	public HighScore(byte[] name, long score) {
		// Each entry keeps its own copy, so filling or moving one name leaves the others alone.
		this.name = new byte[name.length];
		System.arraycopy(name, 0, this.name, 0, name.length);
		this.score = score;
	}
}
