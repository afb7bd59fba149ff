import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;

/**
 * Stands in for an applet viewer (a browser's Java plug-in or the JDK's appletviewer), which
 * can't be had here. It does the host's part and no more: a Frame holds the applet at the size
 * an applet tag would give it, the code base is the folder that holds acordion.class and the
 * card art, and the host's order is kept: stub set, applet added hidden, peers made, init(),
 * shown, start(). Closing the window calls stop() and destroy() and ends the program.
 */
public class AppletViewer implements AppletStub, AppletContext
{
	final Frame frame = new Frame("Accordion");
	final acordion applet = new acordion();

	public AppletViewer()
	{
		applet.setStub(this);
		applet.setSize(1000, 560);
		applet.setVisible(false);
		frame.add(applet);
		frame.addNotify();
		Insets in = frame.getInsets();
		frame.setSize(1000 + in.left + in.right, 560 + in.top + in.bottom);
		applet.init();
		applet.setVisible(true);
		frame.setVisible(true);
		applet.start();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e)
			{
				applet.stop();
				applet.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
	}

	public static void main(String[] args)
	{
		new AppletViewer();
	}

	public URL getCodeBase()
	{
		return acordion.class.getProtectionDomain().getCodeSource().getLocation();
	}

	public URL getDocumentBase() { return getCodeBase(); }

	public Image getImage(URL url)
	{
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public AppletContext getAppletContext() { return this; }

	public boolean isActive() { return true; }

	public String getParameter(String name) { return null; }

	public void appletResize(int width, int height) {}

	public AudioClip getAudioClip(URL url) { return null; }

	public Applet getApplet(String name) { return null; }

	public Enumeration<Applet> getApplets() { return null; }

	public void showDocument(URL url) {}

	public void showDocument(URL url, String target) {}

	public void showStatus(String status) {}

	public void setStream(String key, InputStream stream) {}

	public InputStream getStream(String key) { return null; }

	public Iterator<String> getStreamKeys() { return null; }
}
