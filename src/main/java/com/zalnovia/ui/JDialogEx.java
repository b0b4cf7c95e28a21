/*
 * Turns a Swing dialog into an undecorated window that draws its own title bar and handles its own
 * edge resizing. The dialog's real content pane is contentPanel, which holds a TitleBar at the top
 * and a swappable holder in the centre. getContentPane and setContentPane point callers at that
 * holder, so their components sit below the title bar. Mouse moves over contentPanel pick a resize
 * cursor from the pointer's distance to the edges, and the later drags read that cursor back to
 * decide which edges of the window to move. Focus changes recolour the title bar.
 */
package com.zalnovia.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The JDialogEx class is a class that allows for a window to be undecorated,
 * moveable, resizeable, maximizable, and close-able. It also colors the title
 * bar based on the focus state of the frame.
 */
public class JDialogEx extends JDialog {

	/**
	 * The dialog's real content pane, installed in initComponents. Its mouse listeners drive the
	 * resize cursor and dragging, and its bounds are what the edge tests measure against.
	 */
	public JPanel contentPanel = new JPanel();

	/**
	 * The container callers see as the content pane. It always occupies contentPanel's CENTER
	 * slot, under the title bar.
	 */
	private Container contentHolder= new JPanel();

	private TitleBar titleBar;

	/**
	 * Press point in contentPanel coordinates, set on mouse press and cleared on release. Some
	 * resize directions move it forward so that the next drag event yields only the new delta.
	 */
	private Point dragStart;

	/**
	 * Width in pixels of the band along each edge that counts as a resize handle.
	 */
	private final int resizeMargin = 5;

	public JDialogEx() {
		super();
		initComponents();
	}

	/**
	 * The string goes to the superclass as the dialog title. Modality is set before the components
	 * are built.
	 */
	public JDialogEx( Window parent, String message, boolean modal ) {
		super(parent, message);
		setModal( modal );
		initComponents();
	}

	/**
	 * Sets content pane.
	 * @param   contentPane
	 */
	public void setContentPane( Container contentPane )
	{
		// Only initComponents passes contentPanel itself, which installs it on the dialog. Any
		// other container replaces the centre holder instead, so the title bar stays in place.
		if ( contentPane == this.contentPanel ) {
			super.setContentPane(contentPane);
		}
		else {
			if ( this.contentHolder != null ) {
				this.contentPanel.remove(this.contentHolder);
			}
			this.contentHolder = contentPane;
			this.contentPanel.add( this.contentHolder, BorderLayout.CENTER );
		}
	}


	/**
	 * Gets contentPane.
	 * @return  The contentPane.
	 */
	public Container getContentPane() {
		return this.contentHolder;
	}


	/**
	 * Sets the title of the window.
	 * @param   title
	 *          The title of the window.
	 */
	public void setTitle(String title) {
		super.setTitle(title);
		// titleBar is only assigned in initComponents, so a call made before that point updates
		// only the superclass title.
		if (this.titleBar != null) {
			this.titleBar.setTitle(title);
		}
	}

	/**
	 * Sets the icon image.
	 * @param   iconImage
	 *          iconImage
	 */
	public void setIconImage(Image iconImage) {
		super.setIconImage(iconImage);
		if (this.titleBar != null) {
			this.titleBar.setLogo(iconImage);
		}
	}

	/**
	 * Determins if the mouse is on the contentPanel's left edge.
	 * @param   mouse
	 *          The mouse point.
	 */
	private boolean isOnLeftEdge( Point mouse )
	{
		Rectangle bounds = this.contentPanel.getBounds();
		// Both comparisons are strict. With bounds.x of 0 and a margin of 5, only x values 1 to 4
		// count as the left edge; the other three edge tests follow the same pattern.
		if ((mouse.getX() > bounds.getX())
		    && (mouse.getX() < bounds.getX() + this.resizeMargin))
		{
			return true;
		}

		return false;
	}

	/**
	 * Determins if the mouse is on the contentPanel's right edge.
	 * @param   mouse
	 *          The mouse point.
	 */
	private boolean isOnRightEdge( Point mouse )
	{
		Rectangle bounds = this.contentPanel.getBounds();
		if ((mouse.getX() < (bounds.getX() + bounds.getWidth()))
				&& (mouse.getX() > (bounds.getX()
						+ bounds.getWidth() - this.resizeMargin)))
		{
			return true;
		}

		return false;
	}

	/**
	 * Determins if the mouse is on the contentPanel's top edge.
	 * @param   mouse
	 *          The mouse point.
	 */
	private boolean isOnTopEdge( Point mouse )
	{
		Rectangle bounds = this.contentPanel.getBounds();
		if ((mouse.getY() > bounds.getY())
				&& (mouse.getY() < (bounds.getY()  + this.resizeMargin))) {
			return true;
		}

		return false;
	}

	/**
	 * Determins if the mouse is on the contentPanel's bottom edge.
	 * @param   mouse
	 *          The mouse point.
	 */
	private boolean isOnBottomEdge( Point mouse )
	{
		Rectangle bounds = this.contentPanel.getBounds();
		if ((mouse.getY() < (bounds.getY() + bounds.getHeight()))
				&& (mouse.getY() > (bounds.getY() + bounds.getHeight()
						- this.resizeMargin))) {
			return true;
		}

		return false;
	}

	/**
	 * Configures the frame and components.
	 */
	private void initComponents()
	{
		this.titleBar = new TitleBar(this);

		// The border uses an ActionFinishListener instance.
		this.contentPanel.setBorder( new ActionFinishListener() );
		this.contentPanel.setLayout( new BorderLayout() );
		this.contentPanel.add( this.titleBar, BorderLayout.NORTH );
		this.contentPanel.add( this.contentHolder, BorderLayout.CENTER );
		// Passing contentPanel here takes the first branch of setContentPane, so the panel becomes
		// the dialog's actual content pane.
		setContentPane( this.contentPanel );
		// Copies the title already held by the dialog into the title bar, which did not exist when
		// the superclass was set up.
		setTitle( getTitle() );
		setUndecorated( true );
		setResizable( true );

		addListeners();
	}

	/**
	 * Returns the appropriate cursor for the mouse point..
	 * @param   mouse
	 *          The mouse point.
	 */
	private Cursor cursorFor( Point mouse )
	{
		// Corners are checked first. Left takes precedence over right, and bottom over top, when a
		// panel is narrow or short enough that both tests pass.
		boolean isLeft = isOnLeftEdge( mouse );
		boolean isRight = isOnRightEdge( mouse );
		boolean isTop = isOnTopEdge( mouse );
		boolean isBottom = isOnBottomEdge( mouse );

		if ( isLeft ) {
			if ( isTop ) return Cursor.getPredefinedCursor( Cursor.NW_RESIZE_CURSOR );
			if ( isBottom ) return Cursor.getPredefinedCursor( Cursor.SW_RESIZE_CURSOR );
			return Cursor.getPredefinedCursor( Cursor.W_RESIZE_CURSOR );
		}
		if ( isRight ) {
			if ( isTop ) return Cursor.getPredefinedCursor( Cursor.NE_RESIZE_CURSOR );
			if ( isBottom ) return Cursor.getPredefinedCursor( Cursor.SE_RESIZE_CURSOR );
			return Cursor.getPredefinedCursor( Cursor.E_RESIZE_CURSOR );
		}
		if (isBottom) return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
		if (isTop) return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);

		return Cursor.getDefaultCursor();
	}


	/**
	 * Resizes the window based on the mouse point.
	 * @param   mouse
	 *          The mouse point.
	 */
	private void resize( Point mouse )
	{
		// The title bar height is read at drag time. For example, a 20-pixel title bar makes
		// heights of 30 or less refuse the resize; widths under 100 are refused as well.
		double minWidth = 100;
		int minHeight = this.titleBar.getHeight() + 10;

		// The branch is chosen by the cursor that mouseMoved last set. The == test relies on
		// getPredefinedCursor returning the same shared instance each time.
		if ( this.contentPanel.getCursor() == Cursor.getPredefinedCursor( Cursor.N_RESIZE_CURSOR ) ) {
		    // Dragging the top edge moves the window itself. If the press was at y=2 and the
		    // pointer is now at y=-8, then y=-10: the window moves up 10 and grows 10 taller. The
		    // pointer is then back at y=2 relative to the moved panel, so dragStart can stay as it
		    // is.
		    int y = mouse.y - this.dragStart.y;
		    int width = getWidth();
		    int height = getHeight() - y;

		    if ( ( height <= minHeight ) || ( width < minWidth ) ) {
		        return;
		    }

		    setLocation(getX(), getY() + y);
		    setSize( width, height );
		}
		else if ( this.contentPanel.getCursor() == Cursor.getPredefinedCursor( Cursor.E_RESIZE_CURSOR ) ) {
		    int x = mouse.x - this.dragStart.x;
		    int width = getWidth() + x;
		    int height = getHeight();

		    if ( ( height <= minHeight ) || ( width < minWidth ) ) {
		        return;
		    }

		    // The right edge leaves the panel's origin fixed, so the press point is advanced.
		    // Otherwise the next event would add the whole distance since the press again.
		    this.dragStart.x += x;
		    setSize( width, height);
		}
		else if ( this.contentPanel.getCursor() == Cursor.getPredefinedCursor( Cursor.S_RESIZE_CURSOR ) ) {
		    int y = mouse.y - this.dragStart.y;
		    int width = getWidth();
		    int height = getHeight() + y;

		    if ( ( height <= minHeight ) || ( width < minWidth ) ) {
		        return;
		    }
		    this.dragStart.y += y;
		    setSize(width, height);
		}
		else if ( this.contentPanel.getCursor() == Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR)) {
		    int x = mouse.x - this.dragStart.x;
		    int width = getWidth() - x;
		    int height = getHeight();

		    if ( ( height <= minHeight ) || ( width < minWidth ) ) {
		        return;
		    }
		    // The left edge moves with the pointer, just as the top edge does, so dragStart is not
		    // updated here.
		    setBounds( getX() + x, getY(), width, height );
		}
		else if ( this.contentPanel.getCursor() == Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR ) ) {
		    int x = mouse.x - this.dragStart.x;
		    int y = mouse.y - this.dragStart.y;
		    int width = getWidth() + x;
		    int height = getHeight() - y;

		    if ( ( height <= minHeight ) || ( width < minWidth ) ) {
		        return;
		    }

		    this.dragStart.x += x;
		    setLocation( getX(), getY() + y);
		    setSize( width, height );
		}
		else if ( this.contentPanel.getCursor() == Cursor.getPredefinedCursor( Cursor.SE_RESIZE_CURSOR ) ) {
		    int x = mouse.x - this.dragStart.x;
		    int y = mouse.y - this.dragStart.y;
		    int width = getWidth() + x;
		    int height = getHeight() + y;

		    if ( ( height <= minHeight ) || ( width < minWidth ) ) {
		        return;
		    }

		    this.dragStart.x += x;
		    this.dragStart.y += y;
		    setLocation( getX(), getY() );
		    setSize( width, height );
		}
		else if ( this.contentPanel.getCursor() == Cursor.getPredefinedCursor( Cursor.SW_RESIZE_CURSOR ) ) {
		    int x = mouse.x - this.dragStart.x;
		    int y = mouse.y - this.dragStart.y;
		    int width = getWidth() - x;
		    int height = getHeight() + y;

		    if ( ( height <= minHeight ) || ( width < minWidth ) ) {
		        return;
		    }

		    // Only the bottom edge leaves the panel's origin fixed, so only y is advanced. x stays
		    // correct because the window shifts left or right with the pointer.
		    this.dragStart.y += y;
		    setLocation( getX() + x, getY() );
		    setSize( width, height );
		}
		else if ( this.contentPanel.getCursor() == Cursor.getPredefinedCursor( Cursor.NW_RESIZE_CURSOR ) ) {
		    int x = mouse.x - this.dragStart.x;
		    int y = mouse.y - this.dragStart.y;
		    int width = getWidth() - x;
		    int height = getHeight() - y;

		    if ((height <= minHeight)
		        || (width < minWidth)) {
		        return;
		    }
		    // Both the top and left edges follow the pointer, so neither coordinate of dragStart
		    // changes.
		    setLocation( getX() + x, getY() + y );
		    setSize( width, height );
		}

		// Relays out the children after any size change. This also runs when no branch matched or
		// a limit stopped the change.
		validate();
	}

	/**
	 * Adds listeners to detect mouse and window properties.
	 */
	private void addListeners()
	{
		this.contentPanel.addMouseMotionListener( new MouseMotionListener()
			{
				public void mouseMoved( MouseEvent e )
				{
					// While the window is maximized, the cursor is not changed, so no resize
					// direction can be chosen.
					if (JDialogEx.this.titleBar.isMaximized()) {
						return;
					}

					Point mouse = e.getPoint();
					Cursor cursor = cursorFor( mouse );
					JDialogEx.this.contentPanel.setCursor( cursor );
				}

				public void mouseDragged( MouseEvent e )
				{
					if ( JDialogEx.this.titleBar.isMaximized() ) {
						return;
					}
					// The drag uses whatever cursor was set by the last mouseMoved event.
					resize( e.getPoint() );
				}
			} );


		this.contentPanel.addMouseListener( new MouseAdapter()
			{
				public void mouseReleased( MouseEvent e )
				{
					JDialogEx.this.dragStart = null;
				}

				public void mousePressed( MouseEvent e )
				{
					// Both coordinates are in contentPanel's space, the same space that resize
					// subtracts from.
					JDialogEx.this.dragStart = e.getPoint();
				}

				public void mouseExited( MouseEvent e )
				{
					JDialogEx.this.contentHolder.setCursor( Cursor.getDefaultCursor() );
				}
			} );


		// The title bar is black while the dialog has focus and a lighter grey when it loses
		// focus.
		addWindowFocusListener( new WindowFocusListener()
			{
				public void windowLostFocus( WindowEvent e ) {
					JDialogEx.this.titleBar.setBackgroundColor( Color.DARK_GRAY.brighter() );
				}

				public void windowGainedFocus( WindowEvent e ) {
					JDialogEx.this.titleBar.setBackgroundColor( Color.BLACK );
				}
			} );

	}

	/**
	* Sets the close button enable state.
	* @param	enabled
	*		     The close button enabled state.
	*/
	public void setCloseEnabled( boolean enabled )
	{
		// Enables or disables only the title bar's close button; other ways of closing the window
		// are not affected.
		this.titleBar.setCloseEnabled( enabled );
	}
	
} // End of JDialogEx class.
