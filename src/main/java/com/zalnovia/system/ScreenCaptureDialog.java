/*
 * Shows a captured image in a non-modal dialog whose toolbar saves it as a GIF or prints it in
 * landscape on A4 or A3. The constructor puts the image in a scroll pane, sizes the dialog to
 * 800x600 centred on the owner or the screen, and shows it. actionPerformed routes the two buttons
 * to saveImage and printScreen. Printing goes through the javax.print service dialog, which
 * receives this dialog wrapped in PrintableDoc. The print system then calls print, which draws one
 * page through drawToPage. The image field is shared by display, saving and drawing.
 */
package com.zalnovia.system;

import com.jidesoft.swing.JideButton;
import com.zalnovia.functions.SuffixFileFilter;
import com.zalnovia.toolkits.utils.RM;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.imageio.ImageIO;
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
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

public class ScreenCaptureDialog extends JDialog implements ActionListener, Printable {
	/**
	 * The image shown, saved and printed. setImage replaces it.
	 */
	BufferedImage image;
	JLabel imageLabel = new JLabel();
	JToolBar toolBar = new JToolBar();

	JideButton extraButton ;
	JideButton saveButton ;
	JideButton printButton ;
	JideButton unusedButton;
	
	/**
	 * a4Button and a3Button share a ButtonGroup, so only one is selected at a time. printScreen
	 * reads the selection when it builds the request attributes.
	 */
	JRadioButton a4Button = new JRadioButton("A4");
	JRadioButton a3Button = new JRadioButton("A3");
	
	/**
	 * Passing false to super makes the dialog non-modal, so the caller keeps running after
	 * construction, which already makes the dialog visible.
	 */
	public ScreenCaptureDialog(JFrame owner, BufferedImage img) {
		super(owner, RM.gs("屏幕打印"), false);
		ButtonGroup paperGroup = new ButtonGroup();
		paperGroup.add(a4Button);
		paperGroup.add(a3Button);
		a4Button.setSelected(true);
		
		saveButton = new JideButton(RM.gs("保存"));
		printButton = new JideButton(RM.gs("打印"));
		
		saveButton.addActionListener(this);
		printButton.addActionListener(this);
		
		toolBar.setFloatable(false);
		toolBar.add(saveButton);
		toolBar.add(printButton);
		toolBar.add(a4Button);
		toolBar.add(a3Button);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(toolBar,BorderLayout.NORTH);
		// Closing only hides the dialog, so the same instance can be reused with setImage.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		
		image = img;
		// Fixing the label's preferred and maximum size to the image size makes the scroll pane
		// scroll rather than squeeze large captures.
		Dimension size = new Dimension(img.getWidth(), img.getHeight());
		imageLabel.setPreferredSize(size);
		imageLabel.setMaximumSize(size);
		imageLabel.setIcon(new ImageIcon(img));
		JScrollPane scrollPane = new JScrollPane(imageLabel);
		getContentPane().add(scrollPane,BorderLayout.CENTER);
		// pack lays out the components, and setBounds then overrides the packed size with the
		// fixed 800x600.
		this.pack();
		Dimension defSize = new Dimension(800,600);
		Rectangle bounds;
		if (owner == null){
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			bounds = new Rectangle(0,0,screenSize.width,screenSize.height);
		}else{
			bounds = owner.getBounds();
		}
		// Centring example: an owner at x=100 with width 1200 gives (1200-800)/2+100 = 300. An
		// owner narrower than 800 gives a position left of its edge.
		setBounds((bounds.width-defSize.width)/2+bounds.x,
				(bounds.height-defSize.height)/2+bounds.y, defSize.width,defSize.height);
		setVisible(true);
	}
	/**
	 * Swaps the displayed and printed image. The label keeps the preferred size taken from the
	 * first image.
	 */
	public void setImage(BufferedImage img){
		image = img;
		imageLabel.setIcon(new ImageIcon(img));
	}
	/**
	 * If the chooser is cancelled, file stays null and nothing is written.
	 */
	private void saveImage(){
		File file=null;
		JFileChooser fileChooser = new JFileChooser();

		//设置为保存对话框
		fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		//设定只能选择文件
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		fileChooser.setFileFilter(new SuffixFileFilter("gif"));
		//设定为不多选
		fileChooser.setMultiSelectionEnabled(false);
		int flag = fileChooser.showDialog(null, RM.gs("保存文件"));
		if(flag==JFileChooser.APPROVE_OPTION){
			file = fileChooser.getSelectedFile();
			String fileName = file.getAbsolutePath();
			// Only the exact suffixes ".gif" and ".GIF" are recognised, so "shot" becomes
			// "shot.gif" while "shot.Gif" becomes "shot.Gif.gif".
			if (!fileName.endsWith(".gif")&&!fileName.endsWith(".GIF")){
				fileName += ".gif";
				file = new File(fileName);
			}
		}
		if(file != null){
			try {
				// An I/O failure is reported to the user in an error dialog, with this dialog as
				// its parent.
				ImageIO.write(image,"gif",file);
			} catch (IOException e1) {
				JOptionPane.showMessageDialog(this, e1.toString(),
						RM.gs("错误"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	/**
	 * The labelled block lets each break end printing quietly when no matching printer exists or
	 * the user cancels the service dialog.
	 */
	private void printScreen(){
		PrinterJob job = PrinterJob.getPrinterJob();
		DocFlavor flavor;
		block3: {
			PrintService defaultService;
			flavor = DocFlavor.SERVICE_FORMATTED.PRINTABLE;
			PrintRequestAttributeSet attr = new HashPrintRequestAttributeSet();
			attr.add(new JobName("ScreenPrinter", null));
			// Paper size follows the radio buttons at the moment Print is pressed. The job is
			// always landscape.
			attr.add(a4Button.isSelected()?MediaSizeName.ISO_A4:MediaSizeName.ISO_A3);
			attr.add(OrientationRequested.LANDSCAPE);
			defaultService = null;
			defaultService = PrintServiceLookup.lookupDefaultPrintService();
			// Only services that accept Printable data together with these attributes are offered.
			// An empty result prints nothing and shows no message.
			PrintService services[] = PrintServiceLookup.lookupPrintServices(
					flavor, attr);
			if (services == null || services.length == 0) {
				break block3;
			}
			// Opens the platform print dialog at screen position 200,200 with the default printer
			// preselected. The dialog may edit attr, and it returns null when cancelled.
			PrintService service = ServiceUI.printDialog(null, 200, 200,
					services, defaultService, flavor, attr);
			if (service == null) {
				break block3;
			}
			DocPrintJob job1 = service.createPrintJob();
			try {
				// The service calls back into this dialog's print method to render pages. A
				// PrintException is written only to standard error.
				PrintableDoc doc = new PrintableDoc(this);
				job1.print(doc, attr);
			} catch (PrintException e) {
				System.err.println(e);
			}
		}
	}

	private PageFormat createPageFormat() {
		PageFormat pf = new PageFormat();
		pf.setOrientation(OrientationRequested.LANDSCAPE.getValue());
		Paper paper = new Paper();
		paper.setSize(891D, 630D);
		paper.setImageableArea(0.0D, 0.0D, 891D, 630D);
		pf.setPaper(paper);
		return pf;
	}

	private void printUsingPrintJob() {
		javax.print.PrintService allPrintServices[] = PrintServiceLookup.lookupPrintServices(
				DocFlavor.SERVICE_FORMATTED.PRINTABLE,
				new HashPrintRequestAttributeSet());
		if(allPrintServices != null && allPrintServices.length > 0) {
			
		Frame frame = new Frame();
		JobAttributes job = new JobAttributes();
		PageAttributes page = new PageAttributes();
		job.setDialog(JobAttributes.DialogType.NONE);
		page.setOrientationRequested(OrientationRequested.LANDSCAPE.getValue());
		page.setMedia(a4Button.isSelected()?PageAttributes.MediaType.A4:PageAttributes.MediaType.A3);
		page.setPrintQuality(PageAttributes.PrintQualityType.HIGH);
		PrintJob pj = Toolkit.getDefaultToolkit().getPrintJob(frame,
				"PrintScreen", job, page);
		if (pj != null) {
			Dimension pageSize = pj.getPageDimension();
			int pageRes = pj.getPageResolution();
			Graphics pg = pj.getGraphics();
			int margin = 24;
			if (pageSize.width - margin >= image.getWidth()
					&& pageSize.height - margin >= image.getHeight()) {
				int imageWidth = image.getWidth();
				int imageHeight = image.getHeight();
				pg.drawImage(image, (pageSize.width - imageWidth) / 2,
						 (pageSize.height - imageHeight) / 2, 
						 imageWidth,imageHeight, null);
			} else {
				int ww = pageSize.width-margin;
				int hh = pageSize.height - margin;
				if (ww < image.getWidth()
						&& hh < image.getHeight()) {
					hh = pageSize.height - margin;
					ww =(int)( (double) hh / image.getHeight() * image.getWidth());
					if (ww > pageSize.width - margin){
						ww = pageSize.width - margin;
						hh = (int)((double) ww / image.getWidth() * image.getHeight());
					}
				} else if (ww < image.getWidth()) {
					hh = image.getHeight();
					ww = (int)((double) hh / image.getHeight() * image.getWidth());
				} else {
					ww = image.getWidth();
					hh = (int)((double) ww / image.getWidth() * image.getHeight());
				}
				pg.drawImage(
						image.getScaledInstance(ww,hh,java.awt.Image.SCALE_SMOOTH),
						(pageSize.width - ww) / 2, (pageSize.height - hh)
								/ 2, ww,hh, null);
			}
			pg.dispose();
			pj.end();
		}
		} else {
			JOptionPane.showMessageDialog(this, RM.gs("还未安装任何打印设备"),
					RM.gs("错误"), 0);
		}
	}

	/**
	 * Minimal Doc that hands a Printable to a print service under the SERVICE_FORMATTED.PRINTABLE
	 * flavor. The text, byte and attribute accessors return null because the data is neither text
	 * nor a stream.
	 */
	class PrintableDoc implements Doc {
		private Printable printable;

		public PrintableDoc(Printable printable) {
			this.printable = printable;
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
	/**
	 * Matches the event source by identity. The radio buttons register no listener, so only Save
	 * and Print arrive here.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source == saveButton){
			saveImage();
		}else if (source == printButton){
			printScreen();
		}
	}

	/**
	 * Demo frame whose button grabs the whole screen and opens a dialog for it.
	 */
	public static void main(String args[]) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		final JButton screenButton = new JButton(RM.gs("抓屏"));
		screenButton.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				Robot robot;
				try {
					robot = new Robot();
					Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
					// The rectangle spans the default toolkit's screen size, starting at 0,0.
					BufferedImage img = robot.createScreenCapture(new Rectangle(
							0, 0, d.width, d.height));
					// The owner is null, so the constructor centres the dialog on the screen.
					// Headless or Robot failures are swallowed and no dialog appears.
					new ScreenCaptureDialog(null, img);
				} catch (HeadlessException e1) {
				} catch (AWTException e1) {
				}
			}
		});
		frame.getContentPane().add(screenButton);
		frame.pack();
		frame.setVisible(true);
	}

    /**
     * Only page index 0 exists. Returning NO_SUCH_PAGE for any later index ends the job after one
     * page.
     */
    public int print(Graphics pg, PageFormat pf, int pageNum)throws PrinterException{
		int result = PAGE_EXISTS;
		if(pageNum >= 1)
			result = NO_SUCH_PAGE;
		else
			drawToPage(pg, pf);

		return result;
	}
    /**
     * Subtracting 10 leaves a 5-unit margin on every side of the imageable area, and a rectangle
     * is drawn on that border. An image that fits is drawn at natural size and centred. A larger
     * image is scaled to keep its aspect ratio.
     */
    public void drawToPage(Graphics pg, PageFormat pf) {
		double px = pf.getImageableX();
		double py = pf.getImageableY();
		double pw = pf.getImageableWidth()-10;
		double ph = pf.getImageableHeight()-10;
		if (pw < image.getWidth() || ph < image.getHeight()){
			// When both sides are too big, the image is first fitted to the height, and to the
			// width if that is still too wide. Example: a 770x520 area gives 760x510. A 1920x1080
			// image fits to 906 wide, which exceeds 760, so it becomes 760x427 and is centred 41
			// units down.
			if (pw < image.getWidth() && ph < image.getHeight()){
				ph = ((int)ph);
				pw = ((int)(ph / image.getHeight() * image.getWidth()));
				if (pw > pf.getImageableWidth()-10){
					pw = (int)(pf.getImageableWidth()-10);
					ph = (int)(pw / image.getWidth() * image.getHeight());
				}
			} else if (pw < image.getWidth()) {
				pw = (int)(pf.getImageableWidth()-10);
				ph = (int)(pw / image.getWidth() * image.getHeight());
			} else {
				// Only the height is too big, so the height is fitted and the width scaled by the
				// same ratio.
				ph = (int)(pf.getImageableHeight()-10);
				pw = (int)(ph / image.getHeight() * image.getWidth());
			}
			// The offsets centre the scaled image inside the margin box.
			pg.drawImage(
					image.getScaledInstance((int)pw,(int)ph,java.awt.Image.SCALE_SMOOTH),
					(int)(px+5+((pf.getImageableWidth()-10) - pw) / 2.0), (int)(py+5+((pf.getImageableHeight()-10) - ph)
							/ 2.0), (int)pw,(int)ph, null);
			pg.drawRect((int)(px)+5,(int)(py)+5,
					(int)(pf.getImageableWidth()-10),(int)(pf.getImageableHeight()-10));
		} else {
			int w = image.getWidth();
			int h = image.getHeight();
			pg.drawImage(image, (int)(px+5+((pf.getImageableWidth()-10) - w) / 2.0), (int)(py+5+((pf.getImageableHeight()-10) - h) / 2.0), 
					null);
			pg.drawRect((int)(px)+5,(int)(py)+5,
					(int)(pf.getImageableWidth()-10),(int)(pf.getImageableHeight()-10));
		}
	}    
}
