import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the browser engine, which can't be had. It only lets the project's code run:
 * a Canvas that shows the server that the form handed on in ShiangtaoUI.Handler[0].
 * No network, no page loading.
 */
public class o extends Canvas {
	public static o o_5;
	public static o f_3;
	public static int p_4;
	public static int q_5;

	public o(int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k, int l,
			int m, int n) {
	}

	public o(o source) {
	}

	public static o B_2() {
		return new o(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	public int a_4() {
		return getWidth();
	}

	public int b_4() {
		return getHeight();
	}

	public void l_2() {
		Browser.display.setCurrent(this);
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0x000000);
		g.drawString(ShiangtaoUI.Handler[0], 0, 0, Graphics.TOP | Graphics.LEFT);
	}
}
