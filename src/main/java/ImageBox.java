/*
 * An image that an item draws.
 */
import javax.microedition.lcdui.Image;

public class ImageBox
{
	public Image image;

	////////////////////////////////////////////////////////////////////////////

	public ImageBox( Image image )
	{
		this.image = image;
	}
}
