package RalraVio.Utility;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Modal wait dialog. Once it is open, a worker thread asks the condition shouldClose(this) again
 * and again (half a second apart) until it answers true; then the dialog closes and the
 * constructor returns. Closing the window stops the asking.
 */
public class WaitDialog extends JDialog {

	public interface CloseCondition {
		boolean shouldClose(WaitDialog dialog);
	}

	private final JTextArea outputArea = new JTextArea(4, 30);
	private volatile boolean running = true;

	/**
	 * setVisible(true) on a modal dialog blocks, so this constructor returns only once the dialog
	 * is gone.
	 */
	public WaitDialog(Window owner, final CloseCondition condition, String message) {
		super(owner, message, ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		JLabel label = new JLabel(message);
		label.setPreferredSize(new Dimension(320, 40));
		getContentPane().add(label, BorderLayout.NORTH);
		outputArea.setEditable(false);
		getContentPane().add(new JScrollPane(outputArea), BorderLayout.CENTER);
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				// The worker starts only after the window has opened, so the condition is never
				// asked before the dialog shows.
				Thread worker = new Thread("WaitDialog") {
					public void run() {
						try {
							// An interrupt also ends the loop; in every case the dialog is then
							// disposed.
							while (running && !condition.shouldClose(WaitDialog.this))
								Thread.sleep(500);
						} catch (InterruptedException ex) {
						}
						// dispose runs on the event thread, even when the loop ended because the
						// user closed the window.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								dispose();
							}
						});
					}
				};
				// A daemon worker never keeps the JVM alive on its own.
				worker.setDaemon(true);
				worker.start();
			}

			public void windowClosed(WindowEvent e) {
				running = false;
			}
		});
		pack();
		setLocationRelativeTo(owner);
		setVisible(true);
	}

	/** Adds a line to the dialog's output area. */
	public void output(final String text) {
		// The condition may call this from the worker thread, so the append is moved to the event
		// thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				outputArea.append(text + "\n");
			}
		});
	}
}
