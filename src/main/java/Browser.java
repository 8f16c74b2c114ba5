import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Static state outlives this instance, so a second start reuses a running engine.
 */
public class Browser extends MIDlet {
	public static boolean initialized;
	public static boolean ready;
	public static o engine;
	public static Browser instance;
	public static Display display;
    public boolean paused;
	
	ShiangtaoUI ui;

	public void destroyApp(boolean unconditional) {
		initialized = false;
	}
	
	// Starts the browser engine once; a call right after a pause only clears the pause flag.
	public void Shiangtao(){
		instance = this;
	    display = Display.getDisplay(this);
	    if (paused)
	    {
	      paused = false;
	      return;
	    }
	    if (initialized) {
	      return;
	    }
	    // Set before the engine starts, so a later Ok only returns early.
	    initialized = true;
	    o.o_5 = o.B_2();
	    o.p_4 = o.o_5.a_4();
	    o.q_5 = o.o_5.b_4();
	    o.f_3 = new o(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	    engine = new o(o.B_2());
	    engine.l_2();
	}

	public void pauseApp() {
		paused = true;
	}
	/**
	 * The first start builds the form; the engine starts only from its Ok command. A resume
	 * after a pause only clears the pause flag and keeps the current screen.
	 */
	public void startApp(){
		if (paused) Shiangtao();
		else ui = new ShiangtaoUI(this);
	}

}
