/*
 * Builds the alarm analysis toolbar and routes every click to the HistoryAnalysisPanel passed to
 * the constructor. The view, zoom and pan toggles form one exclusive ButtonGroup. Each mode change
 * is sent both to the host and to host.owner.queryBar under the same number (1 view, 2 zoom, 3
 * pan). selectMode lets the host set the toggles from outside. Saving names the host's current
 * query configuration and registers it with host.historyManager. Printing sends a one-page
 * landscape A4 job, with the chart thumbnail on the top half of the page and the host's table on
 * the bottom half.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideButton;
import com.zalnovia.DCSHMI.PlugIn.alarm.model.AnalysisRecord;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.PrintException;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.ServiceUI;
import javax.print.attribute.DocAttributeSet;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class AnalysisToolBar extends JToolBar implements ActionListener {	
	/**
	 * These buttons are public so other code can reach them directly. backButton in particular
	 * starts disabled and can only be enabled from outside this class.
	 */
	public JideButton manageButton;
	public JideButton saveButton;
	public JideButton printButton;
	
	private JToggleButton viewToggle;
	private JToggleButton zoomToggle;
	private JToggleButton panToggle;
	public JideButton backButton;
	
	private JideButton queryButton;
	private JideButton prevButton;
	private JideButton nextButton;
	
	private JideButton pointButton;
	private JideButton dataViewButton;
	
	/**
	 * Only the three mode toggles are in this group, so exactly one of view, zoom or pan is
	 * selected at any time.
	 */
	private ButtonGroup modeGroup = new ButtonGroup();
	private HistoryAnalysisPanel host;
	
	public AnalysisToolBar( HistoryAnalysisPanel host ){		
		super();
		this.host = host ;
		buildToolbar();
	}
	
	/**
	 * The localized command text serves as the tooltip and the action command, and also as the
	 * visible label when hasText is true. actionPerformed dispatches on the event source, not on
	 * this command string.
	 */
	private JideButton createButton( String command,String image , boolean hasText ){
		ImageIcon icon = null ;
		// Icons are loaded from the Image folder next to this class's package on the classpath.
		icon = new ImageIcon(getClass().getResource("Image/"+image));
		JideButton button = new JideButton(icon );
		if( hasText ) button.setText( command ) ;
		button.setActionCommand( command );
		button.setToolTipText(command) ;
		button.setFocusable(false);
		return button ;
	}
	private JToggleButton createToggle( String command ,String image ){
		ImageIcon icon = null ;		
		icon = new ImageIcon(getClass().getResource("Image/"+image));
		JToggleButton button = new JToggleButton( icon  );
		button.setActionCommand( command );
		button.setToolTipText(command);
		button.setFocusable( false );
		return button ;		
	}
	
	private void buildToolbar(){
		// Fixes the toolbar in place so it cannot be dragged out of its container.
		setFloatable( false ) ;
		
		manageButton = createButton( RM.gs("数据分析管理"), "mgr.png", false );
		saveButton = createButton( MyResourceManager.Save, "save.png", false );
		printButton =  createButton( MyResourceManager.Print, "print.png", false ) ;
		pointButton = createButton(RM.gs( "点管理" ) , "pointmgr.png", false );
		queryButton = createButton( RM.gs("查询"),"selecttime.png", false );
		prevButton = createButton(RM.gs("前翻"),"pre.png",false) ;
		nextButton = createButton(RM.gs("后翻"),"next.png",false) ;
		viewToggle = createToggle( RM.gs("察看状态"), "view.png" );
		zoomToggle = createToggle( RM.gs("放大状态"), "xZoomout.png" );
		panToggle = createToggle( RM.gs("平移状态"), "hnad.png" ) ;
		backButton = createButton(  RM.gs("前一状态"), "xZoomBack.png", false );
		dataViewButton = createButton( RM.gs("查看数据"), "data.png", false ) ;
		
		add(manageButton) ;
		add(saveButton) ;
		add(printButton) ;		
		addSeparator();
		
		add( pointButton );
		addSeparator();
		
		add( queryButton );
		add( prevButton );
		add( nextButton );
		addSeparator();
		add( viewToggle );
		add( zoomToggle );
		add( panToggle );
		add( backButton );
		
		addSeparator();
		add( dataViewButton );
		
		// Group membership is set after the toggles are added to the toolbar. The group only
		// controls selection, not layout.
		modeGroup.add( viewToggle ) ;
		modeGroup.add( zoomToggle ) ;
		modeGroup.add( panToggle ) ;
		
		pointButton.addActionListener( this );
		queryButton.addActionListener( this );
		prevButton.addActionListener( this);
		nextButton.addActionListener( this);
		manageButton.addActionListener( this ) ;
		saveButton.addActionListener( this ) ;
		printButton.addActionListener( this ) ;
		
		viewToggle.addActionListener( this );
		zoomToggle.addActionListener( this );
		panToggle.addActionListener( this );	
		backButton.addActionListener( this );
		// Starts in view mode. Setting the group model directly does not fire an action event, so
		// the host is not notified here.
		modeGroup.setSelected( viewToggle.getModel(), true) ;
		backButton.setEnabled(false);
		dataViewButton.addActionListener(this) ;
		setBorder( BorderFactory.createEmptyBorder( 5 , 5 , 5 , 5 ));
	}
	
	/**
	 * Mode numbers match the ones actionPerformed sends: 1 view, 2 zoom, 3 pan. Any other value
	 * leaves the selection unchanged. Because this goes through the group model, no action event
	 * fires, so calling it from the query bar does not bounce back.
	 */
	public void selectMode( int mode ){
		if (mode==1){
			modeGroup.setSelected( viewToggle.getModel() , true ) ;
		}else if (mode==2){
			modeGroup.setSelected( zoomToggle.getModel(), true );
		}else if (mode==3){
			modeGroup.setSelected( panToggle.getModel(), true );
		}		
	}
	/**
	 * A query whose name is not yet a known record is treated as unsaved and is saved under a new
	 * name. A known name is just re-saved.
	 */
	public void saveAs(){
        TrendGroup hc = host.getQuery();
        String name = hc.getName() ;
        if( host.historyManager.findRecord( name ) ==null ){
            // A cancelled dialog returns null and an empty input returns "". Both leave everything
            // unchanged.
            String newName = JOptionPane.showInputDialog( host , RM.gs("输入数据分析名称:") );
            if( newName!=null &&  newName.length() != 0 ){
                // Rejects a duplicate name with a message and saves nothing. The user has to click
                // Save again.
                if (host.historyManager.findRecord(newName)!=null){
                    JOptionPane.showMessageDialog( host , 
                            newName + RM.gs("已经存在，请重新输入文件名称")  );
                }else{   
                    // The configuration is renamed before it is added, so the manager stores it
                    // under the new name. The query is renamed afterwards so that a later save
                    // takes the known-name branch.
                    AnalysisRecord data = hc.getConfig() ; 
                    data.setName(newName);
                    host.historyManager.addRecord( data ) ;
                    hc.setName(newName) ;
                    host.historyManager.refresh();
                    hc.clearModified();
                    // Walks up the containers to the nearest JFrame or JDialog and puts the record
                    // name in its title. If neither is found, no title is changed.
                    Component parent = host.getParent() ;
                    while( parent!=null ){
                        if(parent instanceof JFrame ){
                            ((JFrame) parent).setTitle( RM.gs("数据分析信息察看") + "[" + data.getName()+"]" );
                            break;
                        }else if (parent instanceof JDialog){
                            ((JDialog) parent).setTitle( RM.gs("数据分析信息察看") + "[" + data.getName()+"]" );
                            break;
                        }
                        parent = parent.getParent() ;
                    }
                }
            }            
        }else{
            // The record is already known, so nothing is added. The manager is refreshed, the
            // modified flag is cleared and the window title is set as in the new-name path.
            AnalysisRecord data = hc.getConfig() ;
            host.historyManager.refresh();
            hc.clearModified();
            Component parent = host.getParent() ;
            while( parent!=null ){
                if(parent instanceof JFrame ){
                    ((JFrame) parent).setTitle( RM.gs("数据分析信息察看") + "[" + data.getName()+"]" );
                    break;
                }else if (parent instanceof JDialog){
                    ((JDialog) parent).setTitle( RM.gs("数据分析信息察看") + "[" + data.getName()+"]" );
                    break;
                }
                parent = parent.getParent() ;
            }
        }
    }
    
    public void openManager(){
        // getResult is read right after the dialog is constructed. A result of 1 loads the record
        // whose name the dialog reports as selected.
        AnalysisFileDialog dlg = new AnalysisFileDialog( host.historyManager, host.getQuery().getName(), host.parent  );
        if (dlg.getResult()==1){
            host.loadRecord( dlg.getSelectedName()  );
        }        
    }
    
    public void printAnalysis(){
        // Declared final because the PagePrinter reads the query through host again rather than
        // through this variable.
        final TrendGroup hc = host.getQuery();
        if (hc!=null){
            DocFlavor flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE ;
            PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
            // Landscape is added before the lookup, so only services that accept landscape
            // Printable jobs are offered. If there are none, the method returns without a message.
            aset.add( OrientationRequested.LANDSCAPE);
            PrintService psh = PrintServiceLookup.lookupDefaultPrintService();
            PrintService [] ps = PrintServiceLookup.lookupPrintServices( flavor, aset );
            if (ps==null || ps.length==0) return;
            
            // Uses A4 with 5 mm margins. A4 is 210 by 297 mm, so the printable area starts at (5,
            // 5) with wid 200 and hei 287.
            aset.add(MediaSizeName.ISO_A4 ) ;
            float x,y, wid, hei;
            x = MediaSize.ISO.A4.getX(MediaSize.MM);
            y = MediaSize.ISO.A4.getY(MediaSize.MM);
            wid = x - 10.0f ;
            hei = y - 10.0f ;
            aset.add( new MediaPrintableArea( 5.0f,5.0f, wid, hei,MediaPrintableArea.MM));
            
            PrintService selService;
            // Shows the platform print dialog at screen position (200, 200) with the default
            // service preselected. Cancelling returns null and nothing is printed.
            selService = ServiceUI.printDialog( null, 200, 200, ps, psh, flavor,aset);
            if( selService ==null ) return;
            
            DocPrintJob job = selService.createPrintJob();
            try{
                // The Doc wraps a PagePrinter, which reads the host's query at print time.
                Doc doc = new PrintDoc( new PagePrinter())  ;
                job.print( doc, aset );
            }catch( PrintException e){
                // A failed print job is only written to standard error; the user sees no dialog.
                System.err.println( e );
            } 
        }
    }

	/**
	 * Dispatches on the source component. Each toggle branch acts only when its toggle ended up
	 * selected after the click.
	 */
	public void actionPerformed( ActionEvent e ) {
		if (e.getSource().equals( this.manageButton ) ){
			openManager() ;
		}else if(e.getSource().equals( this.printButton ) ){
			printAnalysis() ;
		}else if( e.getSource().equals( this.saveButton )){
			saveAs() ;
		}else if (e.getSource().equals( this.pointButton ) ) {
			host.openQueryDialog() ;
		} else if (e.getSource().equals(viewToggle)) {
			// Switches only when the clicked toggle ended up selected. Both the host and the menu bar
			// get the same mode number.
			if (this.modeGroup.isSelected( viewToggle.getModel())){
				host.setViewMode( 1 ); 
				host.owner.queryBar.selectStatus( 1 ) ;
			}
		} else if (e.getSource().equals(zoomToggle)) {
			if (this.modeGroup.isSelected(zoomToggle.getModel() )){
				host.setViewMode( 2 );
				host.owner.queryBar.selectStatus( 2 ) ;
			}
		} else if (e.getSource().equals(panToggle)) {
			if (this.modeGroup.isSelected( panToggle.getModel() )){
				host.setViewMode( 3 ); 
				host.owner.queryBar.selectStatus( 3 ) ;
			}
		} else if (e.getSource().equals(queryButton)) {
			host.showQueryInput() ;
		}else if (e.getSource().equals(prevButton)) {
			host.shiftRangeEarlier() ;
		} else if ( e.getSource().equals(nextButton )) {
			host.shiftRangeLater() ;
		} else if ( e.getSource().equals(backButton)){
			host.goBack() ;
		}else if(e.getSource().equals(dataViewButton)){
		    // The dialog is created with the host and a null second argument, and no reference to
		    // it is kept here.
		    new DataViewDialog( this.host, null );
		}
	}
	
    /**
     * Paints a single page. The top half of the imageable area holds the chart thumbnail and the
     * bottom half holds the host's table. With an imageable height of 500, for example, the
     * thumbnail gets 250 and the table starts 250 below the top margin.
     */
    private class PagePrinter implements Printable{
        public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)  {
            // Index 0 is the only page, so print services stop after asking once.
            if (pageIndex>=1){
                return Printable.NO_SUCH_PAGE;
            }
            
            if (pageIndex<0) return Printable.NO_SUCH_PAGE;
            
            // With no query the page is still reported as existing, so a blank page is printed.
            TrendGroup hc = host.getQuery();
            if (hc != null ){                                
                Graphics2D gr = (Graphics2D)graphics ;                
                ThumbnailPainter tp = new ThumbnailPainter( hc.getHisDraw() ) ;                 
                tp.paintThumbnail( (Graphics2D) graphics, new Rectangle( 
                        (int)pageFormat.getImageableX(), 
                        (int)pageFormat.getImageableY(),
                        (int)pageFormat.getImageableWidth(),
                        (int)pageFormat.getImageableHeight()/2 
                ) );
               
                // Moves the origin to the start of the lower half so the table paints from its own
                // top-left corner.
                graphics.translate( (int)pageFormat.getImageableX(), (int)pageFormat.getImageableY()+ (int)pageFormat.getImageableHeight()/2);                
                host.tablePanel.paintAll( graphics ) ;
                gr.dispose();
            }
            return Printable.PAGE_EXISTS;
        }
    }
    
    /**
     * A minimal Doc that hands the Printable to the print service. Its flavor matches the one used
     * for the service lookup. It supplies no attributes, text reader or byte stream.
     */
    private class PrintDoc implements Doc{
        private Printable printable ;
        public PrintDoc( Printable printable ) {
            this.printable = printable ;
        }
        
        public DocFlavor getDocFlavor() {
            return DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        }
        public Object getPrintData() throws IOException {
            return printable;
        }
        public DocAttributeSet getAttributes() {            
            return null;
        }
        public Reader getReaderForText() throws IOException {            
            return null;
        }
        public InputStream getStreamForBytes() throws IOException {           
            return null;
        }
        
    }
}
