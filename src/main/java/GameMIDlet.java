/*
 * Starts the game: the constructor reads the "blood" application property into bloodType, stores
 * the shared Display and builds a GameCanvas, and startApp then shows that canvas and calls its
 * start method.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
	private GameCanvas screen = null;
public int bloodType=-1;

	public GameMIDlet()
	{
		String bloodString=this.getAppProperty("blood");
		System.out.println("bloodString: "+bloodString);
		if (bloodString!=null)
		{
			// A missing property or any value other than red or white leaves bloodType at -1.
			if(bloodString.equals("red"))bloodType=1;
			else if(bloodString.equals("white"))bloodType=2;
		}
		display = Display.getDisplay(this);
		screen = new GameCanvas(this);
	}

	protected final void startApp()
	{
		display.setCurrent(screen);
		screen.start();
	}

	protected final void pauseApp() {}

	protected final void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}

        /**
         * Static and shared across the app; the constructor sets it before startApp uses it.
         */
        public static Display display;
}
