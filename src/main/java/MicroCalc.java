import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/* * *
 * The MIDlet the phone starts; it opens on the intro Form.
 */
public class MicroCalc extends MIDlet
{
    Display display;

    protected void startApp()
    {
        // Only the first start sets up; a resume keeps the screen shown.
        if (display == null)
        {
            CalcManager.initCalc ();
            display = Display.getDisplay (this);
            display.setCurrent (new Intro (this));
        }
    }
    protected void pauseApp()
    {
    }
    public void destroyApp (boolean unconditional)
    {
        // Ends the MIDlet whatever unconditional says; both Exit commands come here.
        notifyDestroyed ();
    }
}
