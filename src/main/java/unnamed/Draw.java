package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers shared by the engine and the game: cached images, drawing, keys, random numbers
 * and resource text.
 */
public class Draw
{
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static Hashtable images = new Hashtable();
	private static Random rand = new Random();

	/**
	 * Each image is created from its resource once and then served from the cache.
	 */
	public static Image getImage(String path)
	{
		// The cache is never emptied, so every image loaded stays for the life of the program.
		Image image = (Image) images.get(path);
		if (image == null)
		{
			try
			{
				image = Image.createImage(path);
			}
			catch (IOException e)
			{
				// Makes a missing image an unchecked error, so callers need no try.
				throw new RuntimeException("图片无法读取：" + path);
			}
			images.put(path, image);
		}
		return image;
	}

	public static void drawImage(Graphics g, Image img, int x, int y, int anchor)
	{
		g.drawImage(img, x, y, anchor);
	}

	public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor)
	{
		g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
	}

	public static void fillBackground(Graphics g, int rgb)
	{
		g.setColor(rgb);
		g.fillRect(0, 0, Screen.getInstance().getWidth(), Screen.getInstance().getHeight());
	}

	/**
	 * digits holds the glyphs 0 to 9 side by side. With twoDigits a value below 10 gets a leading
	 * zero.
	 */
	public static void drawNumber(Graphics g, Image digits, boolean twoDigits, int value, int x, int y, int anchor)
	{
		// Value 7 with twoDigits gives "07".
		String text = (twoDigits && value < 10 ? "0" : "") + value;
		int w = digits.getWidth() / 10;
		int h = digits.getHeight();
		if ((anchor & Graphics.RIGHT) != 0)
		{
			// Moves x to the left edge of the whole number: 3 glyphs of 8 px centred at 100 start
			// at 88.
			x -= w * text.length();
		}
		else if ((anchor & Graphics.HCENTER) != 0)
		{
			x -= w * text.length() / 2;
		}
		for (int i = 0; i < text.length(); i++)
		{
			// The vertical anchor bits are kept, and each glyph is drawn from its left edge.
			g.drawRegion(digits, (text.charAt(i) - '0') * w, 0, w, h, 0, x + i * w, y, (anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.VCENTER)) | Graphics.LEFT);
		}
	}

	/**
	 * Keys arrive as one bit each (digit n is 1 << n, see GameCanvas); a mask names all the keys of
	 * one action.
	 */
	public static boolean isKeyMatch(int key, int mask)
	{
		// Any shared bit matches, so one mask covers a digit and an arrow together.
		return (key & mask) != 0;
	}

	/**
	 * Both ends are included.
	 */
	public static int random(int min, int max)
	{
		// random(1, 3) gives 1, 2 or 3. max below min makes nextInt throw.
		return min + rand.nextInt(max - min + 1);
	}

	public static byte[] readBytes(String path)
	{
		InputStream in = Draw.class.getResourceAsStream(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			byte[] buffer = new byte[1024];
			int n;
			// read returns -1 at the end of the stream.
			while ((n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
			in.close();
		}
		catch (IOException e)
		{
			throw new RuntimeException("资源无法读取：" + path);
		}
		return out.toByteArray();
	}

	/**
	 * Replaces every occurrence, or only the first one when firstOnly is set.
	 */
	public static String replace(String s, String from, String to, boolean firstOnly)
	{
		StringBuffer sb = new StringBuffer();
		int start = 0;
		int i;
		// Matches do not overlap: the search resumes after each replaced match, so replace("aaa",
		// "aa", "b", false) gives "ba".
		while ((i = s.indexOf(from, start)) >= 0)
		{
			sb.append(s.substring(start, i)).append(to);
			start = i + from.length();
			if (firstOnly)
			{
				break;
			}
		}
		return sb.append(s.substring(start)).toString();
	}

	/**
	 * Empty pieces, such as the one before a leading separator, are left out.
	 */
	public static String[] split(String s, String sep)
	{
		Vector pieces = new Vector();
		int start = 0;
		int i;
		// The <= reaches the piece after the last separator; split("a,,b", ",") gives {"a", "b"}.
		while (start <= s.length())
		{
			i = s.indexOf(sep, start);
			if (i < 0)
			{
				i = s.length();
			}
			if (i > start)
			{
				pieces.addElement(s.substring(start, i));
			}
			start = i + sep.length();
		}
		String[] result = new String[pieces.size()];
		pieces.copyInto(result);
		return result;
	}
}
