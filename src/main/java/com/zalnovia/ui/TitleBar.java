/*
 * Custom title bar for an undecorated owner window. It paints its own background, a logo scaled to
 * the title's height and the title text, with a close button on the right. Dragging the bar moves
 * the owner, and a double-click switches between full screen and saved bounds. The bounds to
 * return to are kept in a client property under originalSizeKey. The maximized flag is read by
 * owners such as JDialogEx to turn off their own resizing.
 */
package com.zalnovia.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The TitleBar class is a title bar to be used as the top panel in a title
 * bar frame.
 */
public class TitleBar extends JPanel {
	private String title;

	private Image logo;

	private Color titleColor = Color.CYAN;

	private Color backgroundColor = Color.BLACK;

	private Font titleFont = new Font( "Dialog", Font.BOLD, 12 );

	private JLabel titleLabel = new JLabel();

	private JLabel iconLabel = new JLabel();

	private JButton closeButton;

	/**
	 * Loaded from a resource next to this class when the field is initialised.
	 */
	private Icon closeIcon = new ImageIcon( getClass().getResource( "close.png" ) );

	private Point dragStart;

	private Window owner;

	/**
	 * Set only by maximize and cleared only by restore. It blocks dragging here and resizing in
	 * JDialogEx.
	 */
	private boolean maximized;

	private int iconMargin = 5;

	private boolean centerTitle = false;

	/**
	 * Client property key under which the owner's bounds are stored.
	 */
	public static String originalSizeKey = "title_original_size";

	public TitleBar( Window owner )
	{
		this( owner, null );
	}

	public TitleBar( Window owner, String title )
	{
		this.owner = owner;
		setTitle( title );
		// A default logo from a resource next to this class. A later setLogo call with a non-null
		// image replaces it.
		setLogo( Toolkit.getDefaultToolkit().getImage( getClass().getResource( "logo.png" ) ) );
		addListeners();

		this.titleLabel.setFont( this.titleFont );
		this.titleLabel.setForeground( this.titleColor );
		this.closeButton = createButton( this.closeIcon );

		ActionListener listener = new ActionListener()
			{
				public void actionPerformed( ActionEvent e ) {
					// The closing event goes out first so the owner's window listeners can react.
					// The window is then hidden and disposed whatever those listeners do.
					if ( e.getSource() == TitleBar.this.closeButton ) {
						owner.dispatchEvent( new WindowEvent( owner, WindowEvent.WINDOW_CLOSING ) );
						owner.setVisible( false );
						owner.dispose();
					}
				}
			};
		this.closeButton.addActionListener( listener );
		// Right-aligned flow layout with no horizontal gap, so the close button sits at the far
		// right. The labels are not added to the layout and are painted by hand instead.
		setLayout( new FlowLayout( FlowLayout.RIGHT, 0, 1 ) );
		add( this.closeButton );
	}

	public JButton createButton( Icon icon )
	{
		JButton button = new JButton( icon );
		button.setMargin( new Insets( 0, 0, 0, 0 ) );
		button.setContentAreaFilled( false );
		button.setBorderPainted( true );
		// Not focusable, so clicking the button leaves keyboard focus where it was.
		button.setFocusable( false );

		return button;
	}

	public void setTitle( String title )
	{
		this.title = title;
		this.titleLabel.setText( title );
		repaint();
	}

	public String getTitle()
	{
		return this.title;
	}

	public void setLogo( Image logo )
	{
		// A null image is ignored and the previous logo stays.
		if (logo != null) {
			this.logo = logo;
			repaint();
		}
	}

	public boolean isMaximized()
	{
		return this.maximized;
	}

	public void setCenterTitle( boolean centerTitle )
	{
		this.centerTitle = centerTitle;
		repaint();
	}

	public void setBackgroundColor( Color backgroundColor )
	{
		this.backgroundColor = backgroundColor;
		repaint();
	}

	/**
	 * Restores the saved bounds, or a centered half-screen rectangle if none were saved.
	 */
	public void restore()
	{
		this.maximized = false;

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle bounds = getSavedBounds();
		if ( bounds == null ) {
			// Fallback when no bounds are saved. On a 1920x1080 screen this gives the rectangle
			// (480, 270, 960, 540).
			bounds = new Rectangle( d.width / 4, d.height / 4, d.width / 2, d.height / 2 );
		}
		applyBounds( bounds );
	}

	public void maximize()
	{
		this.maximized = true;
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// The owner's current bounds are saved before it is enlarged to the full screen size, so
		// restore can go back to them.
		putClientProperty( originalSizeKey, this.owner.getBounds() );
		Rectangle bounds = new Rectangle( d );
		applyBounds( bounds );
	}

	public void setCloseEnabled( boolean enabled )
	{
		this.closeButton.setEnabled( enabled );
	}

	protected void paintComponent( Graphics g )
	{
		super.paintComponent( g );
		// Draws on a copy of the graphics so that colour changes do not leak back to the caller;
		// the copy is disposed at the end.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor( this.backgroundColor );

		Rectangle rect = getBounds();
		g2.fill( new Rectangle2D.Double( rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight() ) );

		int x = this.iconMargin;
		if ( getTitle() != null ) {
			Dimension d = this.titleLabel.getPreferredSize();
			if ( this.logo != null ) {
				// The logo is scaled to a square as tall as the title label's preferred height, so
				// nothing is drawn when the title is null.
				this.iconLabel.setIcon( new ImageIcon( this.logo.getScaledInstance( d.height, d.height, Image.SCALE_DEFAULT ) ) );
				double y = ( rect.height / 2 ) - ( d.height / 2 );
				// The labels are never added as children; SwingUtilities.paintComponent stamps
				// them onto this panel at the given rectangle.
				SwingUtilities.paintComponent( g2, this.iconLabel, this, this.iconMargin, (int)y, d.height, d.height );
				x += d.height;
			}
			x = (int) ( rect.getX() + x );
			if ( this.centerTitle ) {
				// Centring ignores the logo offset, so a long centred title can overlap the logo.
				x = (int) ( ( rect.getWidth() / 2.0 ) - ( d.width / 2.0 ) );
			}
			// Integer division: with a bar 25 high and a label 16 high, y = 12 - 8 = 4.
			double y = ( rect.height / 2 ) - ( d.height / 2 );
			SwingUtilities.paintComponent( g2, this.titleLabel, this, x, (int)y, d.width, d.height );
		}
		g2.dispose();
	}

	private Rectangle getSavedBounds()
	{
		Object b = getClientProperty( originalSizeKey );
		if ( b != null ) {
			return (Rectangle)b;
		}
		return null;
	}

	/**
	 * Saves the owner's current bounds, then moves the owner to the given bounds.
	 */
	private void applyBounds( Rectangle bounds )
	{
		// Records the current bounds first, so the next restore returns to where the window was
		// before this change.
		putClientProperty( originalSizeKey, this.owner.getBounds() );
		this.owner.setBounds( new Rectangle( bounds ) );
	}

	/**
	 * Double-click toggles maximize; dragging moves the owner window.
	 */
	private void addListeners()
	{
		addMouseListener( new MouseAdapter() {
			public void mousePressed( MouseEvent e ) {
				TitleBar.this.dragStart = e.getPoint();
			}

			public void mouseReleased( MouseEvent e ) {
				TitleBar.this.dragStart = null;
			}

			public void mouseClicked( MouseEvent e ) {
				// A double-click switches state: restore when maximized, otherwise maximize.
				if ( e.getClickCount() == 2 ) {
					if ( isMaximized() ) {
						restore();
					}
					else {
						maximize();
					}
				}
			}

			public void mouseEntered( MouseEvent e ) {
				setCursor( Cursor.getDefaultCursor() );
			}
		} );

		addMouseMotionListener( new MouseMotionListener()
			{
				public void mouseMoved( MouseEvent e ) {
				}

				public void mouseDragged( MouseEvent e ) {
					// Event coordinates are relative to this bar, which moves with the owner.
					// Subtracting the fixed press point therefore gives the offset to add on each
					// event.
					if ( ( TitleBar.this.dragStart == null ) || isMaximized() ) return;
					Point p = TitleBar.this.owner.getLocation();
					double x = e.getX() - TitleBar.this.dragStart.getX();
					double y = e.getY() - TitleBar.this.dragStart.getY();
					TitleBar.this.owner.setLocation( (int)( p.getX() + x ), (int)( p.getY() + y ) );
				}
			} );
	}

} // End of TitleBar class.
