/**
 * One high-score entry: a name of 8 glyph codes (-1 pads it) and its score.
 */
public class a {

	public byte[] a;
	public long a_2;

	public a(Menu menu, byte[] name, long score) {
		// Each entry keeps its own copy, so filling or moving one name leaves the others alone.
		a = new byte[name.length];
		System.arraycopy(name, 0, a, 0, name.length);
		a_2 = score;
	}
}
