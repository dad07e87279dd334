/*
 * Draws text with three sets of bitmap glyphs loaded from resources: font 0 and font 1 are full
 * sets, and a number set supplies '#' and '*'. Each set has a 256-entry map from character code to
 * glyph index, so text is handled as single-byte characters. drawText places glyphs one by one,
 * advancing by the width drawChar returns. getTextWidth and measureText apply the same width rule
 * without drawing, and wrapText uses measureText to break text on spaces. loadFonts must run
 * before any drawing or measuring.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer
{
	private static Image fpImages[];
	private static Image ftImages[];
	private static Image numberImages[];
	private static byte ftCharMap[];
	private static byte fpCharMap[];
	private static byte numberCharMap[];

	static 
	{
		// Glyph slot counts per set. Each map covers all 256 masked codes, and a code that is
		// never mapped keeps the default 0 and so draws glyph 0.
		fpImages = new Image[138];
		ftImages = new Image[89];
		numberImages = new Image[12];
		ftCharMap = new byte[256];
		fpCharMap = new byte[256];
		numberCharMap = new byte[256];
	}

	public static void loadFonts()
	{
		loadFont("/fp", fpCharMap, fpImages, 0);
		loadFont("/ft", ftCharMap, ftImages, 0);
		loadFont("/numbers", numberCharMap, numberImages, 0);
	}

	/**
	 * The resource starts with a glyph count, followed by 5-byte entries: a character code and a
	 * 4-byte offset into the same data. Glyph k's image runs from its own offset to entry k+1's
	 * offset, so the table holds one more offset than the count.
	 */
	private static void loadFont(String name, byte charMap[], Image fontImage[], int firstGlyph)
	{
		InputStream stream = (new Object()).getClass().getResourceAsStream(name);
		byte imageSetData[] = new byte[0];
		try
		{
			imageSetData = new byte[stream.available()];
			stream.read(imageSetData);
			stream.close();
		}
		catch(IOException ioexception)
		{
			ioexception.printStackTrace();
		}
		// The count is stored in one unsigned byte, so a set holds at most 255 glyphs.
		int totalSprites = imageSetData[0] & 0xff;
		// Each entry is a character code followed by a little-endian 4-byte image offset
		for(int spritesLoaded = 0; spritesLoaded < totalSprites; spritesLoaded++)
		{
			int startOffset = (imageSetData[5 + spritesLoaded * 5] & 0xff) << 24;
			startOffset += (imageSetData[4 + spritesLoaded * 5] & 0xff) << 16;
			startOffset += (imageSetData[3 + spritesLoaded * 5] & 0xff) << 8;
			startOffset += imageSetData[2 + spritesLoaded * 5] & 0xff;
			int endOffset = (imageSetData[5 + 5 * (spritesLoaded + 1)] & 0xff) << 24;
			endOffset += (imageSetData[4 + 5 * (spritesLoaded + 1)] & 0xff) << 16;
			endOffset += (imageSetData[3 + 5 * (spritesLoaded + 1)] & 0xff) << 8;
			endOffset += imageSetData[2 + 5 * (spritesLoaded + 1)] & 0xff;
			// firstGlyph shifts where glyphs land in the image array; loadFonts always passes 0.
			charMap[imageSetData[5 * spritesLoaded + 1] & 0xff] = (byte)(spritesLoaded + firstGlyph);
			fontImage[spritesLoaded + firstGlyph] = Image.createImage(imageSetData, startOffset, endOffset - startOffset);
		}
		System.out.println("Reading font " + name + " completed!");

	}

	/**
	 * Draws one glyph and returns how far the pen should advance. A space draws nothing and
	 * returns 4 pixels in font 0 or 3 in font 1; other glyphs return their width, plus 2 for 'I'
	 * in font 1.
	 */
	private static int drawChar(Graphics g, int ch, int x, int y, int font, boolean centered)
	{
		int returnWidth;
		Image fontImage[] = null;
		byte charMap[] = null;
		int extraSpacing = 0;
		int spaceWidth = 0;
		ch &= 0xff;
		// drawText always passes true, so x is the glyph's horizontal centre.
		int anchor = centered ? Graphics.TOP | Graphics.HCENTER : Graphics.TOP | Graphics.RIGHT;
		if(font == 0)
		{
			fontImage = fpImages;
			charMap = fpCharMap;
			spaceWidth = 4;
			extraSpacing = 0;
		}
		else
			if(font == 1)
			{
				fontImage = ftImages;
				charMap = ftCharMap;
				spaceWidth = 3;
				extraSpacing = 0;
			}
		if(ch == ' ')
			return spaceWidth;
		if(ch == 'I' && font == 1)
			extraSpacing = 2;
		if(ch == '/' && font == 1)
		{
			g.drawImage(ftImages[ftCharMap[ch] & 0xff], x, y, anchor);
			returnWidth = ftImages[ftCharMap[ch] & 0xff].getWidth();
		}
		else
			if(ch == '#' || ch == '*')
			{
				g.drawImage(numberImages[numberCharMap[ch] & 0xff], x + 2, y + 1, anchor);
				returnWidth = numberImages[numberCharMap[ch] & 0xff].getWidth();
			}
			else
			{
				g.drawImage(fontImage[charMap[ch] & 0xff], x, y, anchor);
				returnWidth = fontImage[charMap[ch] & 0xff].getWidth() + extraSpacing;
			}//This adds extra space to the letter I
		return returnWidth;
	}

	/**
	 * Width is capped at the screen width, so overlong text starts at the left edge instead of a
	 * negative x.
	 */
	public static void drawTextCentered(String text, Graphics g, int y, int font)
	{
		int textWidth;
		if((textWidth = getTextWidth(text, font)) > GameCanvas.screenWidth)
			textWidth = GameCanvas.screenWidth;
		drawText(text, g, (GameCanvas.screenWidth - textWidth) / 2, y, font);
	}

	public static void drawText(String text, Graphics g, int x, int y, int font)
	{
		// The pen starts 3 pixels in for font 0 and 2 for other fonts; fonts other than 0 also add
		// 1 pixel between glyphs.
		int letterPosition = 0;
		if(font == 0)
			x += 3;
		else
			x += 2;
		for(int charNum = 0; charNum < text.length(); charNum++)
		{
			// The byte cast, together with the mask in drawChar, keeps only the low 8 bits of each
			// char.
			int letterWidth = drawChar(g, (byte)text.charAt(charNum), x + letterPosition, y, font, true);
			letterPosition +=  letterWidth + (font != 0 ? 1 : 0);
		}

	}

	/**
	 * Both fonts use 10-pixel lines; any other font number gives 0.
	 */
	public static int getLineHeight(int font)
	{
		if(font == 0)
			return 10;
		if(font == 1)
			return 10;
		return 0;
	}

	/**
	 * Sums the same advances drawText uses, upper-casing font 1 text first. For example, "HI" in
	 * font 1 with glyphs 5 and 2 pixels wide measures (5 + 1) + (2 + 1 + 2) = 11.
	 */
	public static int getTextWidth(String text, int font)
	{
		int lineWidth = 0;
		Image fontImage[] = null;
		byte charMap[] = null;
		int spaceWidth = 0;
		int extraSpacing = 0;
		if(font == 0)
		{
			fontImage = fpImages;
			charMap = fpCharMap;
			spaceWidth = 4;
		}
		else
			if(font == 1)
			{
				fontImage = ftImages;
				charMap = ftCharMap;
				spaceWidth = 3;
				text = Localization.toUpperCase(text);
			}
		for(int currentSymbol = 0; currentSymbol < text.length(); currentSymbol++)
		{
			int ch;
			if((ch = text.charAt(currentSymbol) & 0xff) == 'I' && font == 1)
				extraSpacing = 2;
			else
				extraSpacing = 0;
			lineWidth += (
							ch == ' ' ? spaceWidth : 
							fontImage[charMap[ch] & 0xff].getWidth()
						 ) + 
						 (font != 0 ? 
							1
							: 0
						 ) + extraSpacing;
			//This adds extra space to the letter I
		}

		return lineWidth;
	}

	/**
	 * Greedy word wrap on single spaces. Each word is taken with its trailing space while the line
	 * plus the next word measures within lineWidth, and a full line is emitted with its trailing
	 * space cut off. The first word on a line is always accepted, even when wider than lineWidth.
	 */
	public static String[] wrapText(String text, int font, int lineWidth)
	{
		String wText = "";
		Vector v = new Vector();
		int start = 0;
		int end = 0;
		while(end != -1 && start < text.length()) 
		{
			// With no further space, the last word runs to the end of the text; the width check
			// then covers it without its final character, while the line includes it. For example,
			// with a width that fits "TIME IS" but not "TIME IS U", the text "TIME IS UP" wraps to
			// {"TIME IS", "UP"}.
			if((end = text.indexOf(" ", start)) == -1)
				end = text.length() - 1;
			if(wText.length() == 0 || measureText(wText + text.substring(start, end), font, false) <= lineWidth)
			{
				wText = wText + text.substring(start, end + 1);
				start = end + 1;
			}
			else
			{
				v.addElement(wText.substring(0, wText.length() - 1));
				wText = "";
			}
		}

		if(wText != "")
			v.addElement(wText);
		String strings[] = new String[v.size()];
		for(int i = 0; i < v.size(); i++)
			strings[i] = (String)v.elementAt(i);

		return strings;
	}

	/**
	 * Uses the same per-glyph widths as getTextWidth, but without the case change or the extra
	 * spacing for 'I'. With findToken set, measuring begins after the first '_', or at the start
	 * when there is none.
	 */
	private static int measureText(String text, int font, boolean findToken)
	{
		int lineWidth = 0;
		Image fontImage[] = null;
		byte charMap[] = null;
		int spaceWidth = 0;
		if(font == 0)
		{
			fontImage = fpImages;
			charMap = fpCharMap;
			spaceWidth = 4;
		}
		else
			if(font == 1)
			{
				fontImage = ftImages;
				charMap = ftCharMap;
				spaceWidth = 3;
			}
		int startLocation = -1;
		if(findToken)
			startLocation = text.indexOf('_');
		for(int currentSymbol = startLocation + 1; currentSymbol < text.length(); currentSymbol++)
		{
			int ch = text.charAt(currentSymbol) & 0xff;
			lineWidth += (
							ch == ' ' ? spaceWidth : 
							fontImage[charMap[ch] & 0xff].getWidth()
						 ) + 
						 (font != 0 ? 
							1
							: 0
						 );
		}

		return lineWidth;
	}
}
