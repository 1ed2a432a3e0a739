import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Texts and the font that draws them. A text is a byte array of glyph codes: -1 is a space, -2
 * breaks the line, and any other code is the character at that place in its language's font (file
 * "f"), drawn with the phone's own font. File "t" holds the texts of every language. anc places a
 * text: its low two bits give x (0 left, 1 centre, 2 right), the next two y (0 top, 1 middle, 2
 * bottom).
 */
public class FontText {

	public static int curLang = 0;

	private static String[] fonts;
	private static byte[][][] texts;
	// the text laid out by the last parseText(textId, width)
	private static byte[] parsedText;
	private static final Font font = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public static void loadFonts(String name) {
		try {
			DataInputStream is = Dev.getFile(name);
			// File layout: a short count, then one UTF string per language.
			fonts = new String[is.readShort()];
			for (int i = 0; i < fonts.length; i++) {
				fonts[i] = is.readUTF();
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void loadTexts(String name) {
		try {
			DataInputStream is = Dev.getFile(name);
			// File layout: a short language count; per language a short text count; per text a
			// short length and that many glyph bytes.
			texts = new byte[is.readShort()][][];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = new byte[is.readShort()][];
				for (int j = 0; j < texts[i].length; j++) {
					texts[i][j] = Dev.readByteArray(is, is.readShort());
				}
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static int getFontCnt() {
		return fonts.length;
	}

	public static byte[] textByIndex(int id, int lang) {
		// Language first, then text.
		return texts[lang][id];
	}

	public static int textHeight() {
		return font.getHeight();
	}

	public static byte[] stringToByte(String s) {
		byte[] txt = new byte[s.length()];
		for (int i = 0; i < txt.length; i++) {
			char c = s.charAt(i);
			// A character missing from the font gives indexOf -1, so it is stored as a space. An
			// index of 128 or more would turn negative in the cast.
			txt[i] = (byte) (c == ' ' ? -1 : fonts[curLang].indexOf(c));
		}
		return txt;
	}

	public static byte[] concatTexts(byte[] a, byte[] b, byte sep) {
		byte[] txt = new byte[a.length + 1 + b.length];
		System.arraycopy(a, 0, txt, 0, a.length);
		txt[a.length] = sep;
		System.arraycopy(b, 0, txt, a.length + 1, b.length);
		return txt;
	}

	public static void renderText(Graphics g, int textId, int x, int y, int anc) {
		// -10 is language 0, -11 language 1, and so on.
		if (textId <= -10) {
			// a language's own name, in its own font
			byte[] txt = textByIndex(Data.T_LANGUAGE, -10 - textId);
			drawText(g, txt, 0, txt.length, x, y, anc, -10 - textId);
		} else if (textId < 0) {
			// the Sound or Vibra option, with On or Off after it
			boolean sound = textId == Data.T_SOUND_UNIQ;
			// Any id from -9 to -1 other than T_SOUND_UNIQ is taken as Vibra.
			boolean on = sound ? Data.isSoundOn : Data.isVibraOn;
			// The -1 separator puts a space between the option and its state.
			renderText(g, concatTexts(textByIndex(sound ? Data.T_OPTION_SOUND
					: Data.T_OPTION_VIBRA, curLang), textByIndex(on ? Data.T_OPTION_ON
					: Data.T_OPTION_OFF, curLang), (byte) -1), x, y, anc);
		} else {
			renderText(g, textByIndex(textId, curLang), x, y, anc);
		}
	}

	public static void renderText(Graphics g, byte[] txt, int x, int y, int anc) {
		drawText(g, txt, 0, txt.length, x, y, anc, curLang);
	}

	public static void renderText(Graphics g, byte[] txt, int start, int end,
			int x, int y, int anc) {
		drawText(g, txt, start, end, x, y, anc, curLang);
	}

	private static void drawText(Graphics g, byte[] txt, int start, int end,
			int x, int y, int anc, int lang) {
		int w = textWidth(txt, start, end, lang);
		int h = textHeight();
		// anc & 3 of 0, 1 or 2 moves x back by none, half or all of the width: a 60-pixel text
		// centred on 100 starts at 70.
		x -= w * (anc & 3) / 2;
		y -= h * ((anc >> 2) & 3) / 2;
		// This replaces the caller's clip with the text's box.
		g.setClip(x, y, w, h);
		g.setFont(font);
		g.setColor(0xFFFFFF);
		for (int i = start; i < end; i++) {
			// Negative codes draw nothing but still advance x by a space's width, -2 included.
			if (txt[i] >= 0) {
				g.drawChar(fonts[lang].charAt(txt[i]), x, y, Graphics.TOP
						| Graphics.LEFT);
			}
			x += charWidth(txt[i], lang);
		}
	}

	private static int charWidth(byte glyph, int lang) {
		return font.charWidth(glyph >= 0 ? fonts[lang].charAt(glyph) : ' ');
	}

	private static int textWidth(byte[] txt, int start, int end, int lang) {
		int w = 0;
		for (int i = start; i < end; i++) {
			w += charWidth(txt[i], lang);
		}
		return w;
	}

	public static short[] parseText(int textId, int width) {
		// Kept so the short renderParseText draws the same text later.
		parsedText = textByIndex(textId, curLang);
		return parseText(parsedText, 0, parsedText.length, width);
	}

	/**
	 * Gives the lines as pairs of start and end indexes. A line breaks at every -2, and at the last
	 * space before a word that would pass width.
	 */
	public static short[] parseText(byte[] txt, int start, int end, int width) {
		// Each line ends at a different index from start to end, so end - start + 1 lines of two
		// shorts is the most needed.
		short[] lines = new short[2 * (end - start + 1)];
		int n = 0;
		int lineStart = start;
		int lastSpace = start;
		for (int i = start; i <= end; i++) {
			// Only spaces, breaks and the end stop here; other glyphs extend the current word.
			if (i < end && txt[i] >= 0)
				continue;
			// Measures up to this word's end. A lone word wider than width stays uncut on its own
			// line, as there is no space to cut at.
			if (lastSpace > lineStart
					&& textWidth(txt, lineStart, i, curLang) > width) {
				lines[n++] = (short) lineStart;
				// End indexes are exclusive, so the space is dropped and the next line starts
				// after it.
				lines[n++] = (short) lastSpace;
				lineStart = lastSpace + 1;
			}
			lastSpace = i;
			// An empty text still gives one empty line, (start, start).
			if (i == end || txt[i] == -2) {
				lines[n++] = (short) lineStart;
				lines[n++] = (short) i;
				lineStart = i + 1;
				lastSpace = lineStart;
			}
		}
		short[] parsed = new short[n];
		System.arraycopy(lines, 0, parsed, 0, n);
		return parsed;
	}

	public static int renderParseText(Graphics g, short[] parsed, int scroll,
			int[] rect, int anc) {
		return renderParseText(g, parsedText, parsed, scroll, rect, anc);
	}

	/**
	 * Draws the lines from scroll on that fit in rect (corners x1, y1, x2, y2). UP and DOWN move the
	 * text a line, as far as its last line; the new scroll is returned.
	 */
	public static int renderParseText(Graphics g, byte[] txt, short[] parsed,
			int scroll, int[] rect, int anc) {
		int h = textHeight();
		int lines = parsed.length / 2;
		// Only whole rows count: 100 pixels of 16-pixel lines show 6.
		int visible = (rect[3] - rect[1]) / h;
		if (Menu.keys[Menu.UP]) {
			// Clearing the key makes one press scroll one line, not one per frame.
			Menu.keys[Menu.UP] = false;
			scroll--;
		}
		if (Menu.keys[Menu.DOWN]) {
			Menu.keys[Menu.DOWN] = false;
			scroll++;
		}
		// When everything fits, lines - visible is negative and scroll stays 0.
		scroll = Math.max(0, Math.min(scroll, lines - visible));
		int n = Math.min(visible, lines - scroll);
		int x = rect[0] + (rect[2] - rect[0]) * (anc & 3) / 2;
		// Uses the height of the n drawn lines, so a short text is placed as a block.
		int y = rect[1] + (rect[3] - rect[1] - n * h) * ((anc >> 2) & 3) / 2;
		for (int i = 0; i < n; i++) {
			// anc & 3 keeps only the horizontal bits, since y is already each line's top.
			drawText(g, txt, parsed[2 * (scroll + i)], parsed[2 * (scroll + i) + 1],
					x, y + i * h, anc & 3, curLang);
		}
		return scroll;
	}
}
