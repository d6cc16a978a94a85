/*
 * Lays out text once in setText and draws the stored lines in paint, inside the box's clip and
 * shifted up by the scroll. clear empties the box, so paint draws nothing until the next setText.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box of text broken into lines at each '\n' and wherever a line would pass the box's width.
 * Lines outside the box's height are clipped; the scroll moves the text up.
 */
public class TextBox
{
	private Vector lines = new Vector();
	private Font font = null;
	private int x = 0;
	private int y = 0;
	private int width = 0;
	private int height = 0;
	private int color = 0;
	private int lineSpacing = 0;
	private int scroll = 0;

	public final void setText(String text, Font font, int x, int y, int width, int height, int color)
	{
		this.font = font;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.color = color;
		lines.removeAllElements();
		int start = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			if (ch == '\n')
			{
				lines.addElement(text.substring(start, i));
				start = i + 1;
			}
			else if (i > start && font.substringWidth(text, start, i - start + 1) > width)
			{
				// The line ends before the character that made it too wide, and that character
				// starts the next line. The i > start test keeps at least one character per line,
				// even when a single glyph is wider than the box.
				lines.addElement(text.substring(start, i));
				start = i;
			}
		}
		// A text ending in '\n' adds no empty last line.
		if (start < text.length())
		{
			lines.addElement(text.substring(start));
		}
	}

	public final void setLineSpacing(int lineSpacing)
	{
		this.lineSpacing = lineSpacing;
	}

	public final void setScroll(int scroll)
	{
		this.scroll = scroll;
	}

	public final void setPosition(int x, int y)
	{
		this.x = x;
		this.y = y;
	}

	public final void paint(Graphics g)
	{
		if (font == null)
		{
			return;
		}
		// clipRect only narrows the caller's clip, so the clip is saved here and put back after
		// drawing.
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(x, y, width, height);
		g.setFont(font);
		g.setColor(color);
		int lineHeight = font.getHeight() + lineSpacing;
		for (int i = 0; i < lines.size(); i++)
		{
			g.drawString((String) lines.elementAt(i), x, y - scroll + i * lineHeight, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(cx, cy, cw, ch);
	}

	public final void clear()
	{
		lines.removeAllElements();
		font = null;
		scroll = 0;
	}
}
