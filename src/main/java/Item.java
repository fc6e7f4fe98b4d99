/*
 * Something on a screen: its position is its centre, and it draws an image or a padded line of
 * text. Its animator moves it on each update; mode 6 draws it highlighted.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Something a screen lays out and draws: position holds its centre, width and height its size, and
 * the edge getters and setters convert between edges and that centre. Text items get their size
 * from the label plus padding, image items from the image. update runs the attached animator, if
 * any, and paint draws the highlight fill in mode 6, then the image, then the label inset by the
 * padding.
 */
public class Item
{
	////////////////////////////////////////////////////////////////////////////

	public int[] position = new int[2];
	public ItemListener listener;

	int width;
	int height;
	short id;

	ImageBox image;
	TextLabel label;
	/**
	 * Left, top, right and bottom insets around the label.
	 */
	int[] padding = new int[4];

	private int mode;
	private Animator animator;

	////////////////////////////////////////////////////////////////////////////

	public Item()
	{
	}

	////////////////////////////////////////////////////////////////////////////

	public Item( ImageBox image )
	{
		this.image = image;
		width = image.image.getWidth();
		height = image.image.getHeight();
	}

	////////////////////////////////////////////////////////////////////////////

	public int getId()
	{
		return id;
	}

	////////////////////////////////////////////////////////////////////////////

	public int getTop()
	{
		// Integer division: height 15 centred at y 50 gives top 43 and bottom 58.
		return position[1] - height / 2;
	}

	////////////////////////////////////////////////////////////////////////////

	public int getBottom()
	{
		return getTop() + height;
	}

	////////////////////////////////////////////////////////////////////////////

	public void setTop( int y )
	{
		// Inverse of getTop, so setTop(43) with height 15 puts the centre at 50; height must be
		// set first.
		position[1] = y + height / 2;
	}

	////////////////////////////////////////////////////////////////////////////

	public void setBottom( int y )
	{
		// getBottom then returns y, which is how an item is put flush with the screen's bottom
		// edge.
		setTop( y - height );
	}

	////////////////////////////////////////////////////////////////////////////

	public void setLeft( int x )
	{
		position[0] = x + width / 2;
	}

	////////////////////////////////////////////////////////////////////////////

	public void setRight( int x )
	{
		// The left edge plus width then equals x.
		setLeft( x - width );
	}

	////////////////////////////////////////////////////////////////////////////

	public void setMode( int mode )
	{
		this.mode = mode;
	}

	////////////////////////////////////////////////////////////////////////////

	public void setAnimator( Animator animator )
	{
		this.animator = animator;
	}

	////////////////////////////////////////////////////////////////////////////

	public void addAnimator( PathAnimator animator )
	{
		setAnimator( animator );
	}

	////////////////////////////////////////////////////////////////////////////

	public void update( byte unused )
	{
		// The byte argument is not read; without an animator the item stays where it is.
		if( animator != null )
		{
			animator.update();
		}
	}

	////////////////////////////////////////////////////////////////////////////

	public void paint( Graphics g )
	{
		int left = position[0] - width / 2;
		int top = getTop();

		// The fill comes first so the image and text are drawn over it.
		if( mode == 6 )
		{
			g.setColor( 0x806000 );
			g.fillRect( left, top, width, height );
		}
		if( image != null )
		{
			g.drawImage( image.image, left, top, Graphics.TOP | Graphics.LEFT );
		}
		if( label != null )
		{
			label.drawAt( g, left + padding[0], top + padding[1] );
		}
	}
}
