/*
 * The game's font. No glyph image exists, so it measures and draws with the device font.
 */
import javax.microedition.lcdui.Font;

public class BitmapFont
{
	public Font font = Font.getDefaultFont();
}
