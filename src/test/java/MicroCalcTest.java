import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/*
 * Runs the MIDlet on MicroEmulator's device with no display, and the calculator through
 * the canvas's key handling.
 */
public class MicroCalcTest
{
    // Names of the emulator's calls that the MIDlet made, such as notifyDestroyed
    private static final Vector calls = new Vector ();
    private MicroCalc midlet;
    private CalcCanvas canvas;

    /**
     * Runs before any MIDlet is built, because MIDlet and Display calls go through the device and
     * bridge set here.
     */
    @BeforeClass
    public static void setDevice () throws Exception
    {
        // Plays the emulator's window and its MIDlet host: records the names of the calls made
        final Object host = Proxy.newProxyInstance (MicroEmulator.class.getClassLoader (),
                new Class[] {MicroEmulator.class, DisplayComponent.class}, new InvocationHandler ()
        {
            // Every call to the host lands here, so a test can clear calls, act, and then check
            // whether a name such as notifyDestroyed was recorded.
            public Object invoke (Object proxy, Method method, Object[] args)
            {
                calls.addElement (method.getName ());
                return null;
            }
        });
        // Gives the device its J2SE input method, display and font manager; resources load through
        // the test class, and platform requests are refused.
        EmulatorContext context = new EmulatorContext ()
        {
            private InputMethod input = new J2SEInputMethod ();
            private DeviceDisplay display = new J2SEDeviceDisplay (this);
            private FontManager fonts = new J2SEFontManager ();

            public DisplayComponent getDisplayComponent () { return (DisplayComponent)host; }
            public InputMethod getDeviceInputMethod () { return input; }
            public DeviceDisplay getDeviceDisplay () { return display; }
            public FontManager getDeviceFontManager () { return fonts; }
            public InputStream getResourceAsStream (String name) { return MicroCalcTest.class.getResourceAsStream (name); }
            public boolean platformRequest (String url) { return false; }
        };
        DeviceFactory.setDevice (DeviceImpl.create (context, MicroCalcTest.class.getClassLoader (),
                DeviceImpl.DEFAULT_LOCATION, J2SEDevice.class));
        MIDletBridge.setMicroEmulator ((MicroEmulator)host);
    }

    @Before
    public void start () throws Exception
    {
        // A new MicroCalc has a null display, so startApp takes its first-start branch and shows a
        // new Intro.
        midlet = new MicroCalc ();
        midlet.startApp ();
    }

    /**
     * Polls every 20 ms until the current screen is of the given type or the time runs out, and
     * returns the current screen either way, so a late switch shows up as a failed cast or
     * assertion.
     */
    private Displayable waitFor (Class type, long millis) throws InterruptedException
    {
        long end = System.currentTimeMillis () + millis;
        while (!type.isInstance (midlet.display.getCurrent ()) && System.currentTimeMillis () < end)
            Thread.sleep (20);
        return midlet.display.getCurrent ();
    }

    private Intro intro () throws InterruptedException
    {
        return (Intro)waitFor (Intro.class, 1000);
    }

    /** Starts the calculator from the intro, as its Start command does. */
    private void startCalculator () throws InterruptedException
    {
        Intro intro = intro ();
        intro.commandAction (intro.startCommand, intro);
        canvas = (CalcCanvas)waitFor (CalcCanvas.class, 1000);
    }

    /**
     * Presses keys given as words: digits on the keypad, any other word is the key drawn
     * with that label, reached with the arrow keys and pressed with FIRE.
     * @return what the screen shows, once painted: the value, or "E" for the error mark
     */
    private String type (String words)
    {
        // Digit words are sent one key per character, so "100" is three keypad presses rather than
        // one number.
        String[] list = words.split (" ");
        for (int w=0; w<list.length; w++)
        {
            if (list[w].matches ("[0-9]+"))
            {
                for (int i=0; i<list[w].length (); i++)
                    canvas.keyPressed (Canvas.KEY_NUM0 + list[w].charAt (i) - '0');
                continue;
            }
            // A word that is neither digits nor a key label fails here, with the word as the
            // message.
            int target = java.util.Arrays.asList (CalcCanvas.keys).indexOf (list[w]);
            assertTrue (list[w], target >= 0);
            // RIGHT steps through the cells and wraps, so this loop reaches the target's column
            // first; DOWN then keeps that column and wraps past the empty cells of the last row.
            // For example, from "+" (0) to "sqrt" (12), the column already matches and two DOWN
            // presses reach it.
            while (canvas.selected % CalcCanvas.COLS != target % CalcCanvas.COLS)
                canvas.keyPressed (canvas.getKeyCode (Canvas.RIGHT));
            while (canvas.selected != target)
                canvas.keyPressed (canvas.getKeyCode (Canvas.DOWN));
            canvas.keyPressed (canvas.getKeyCode (Canvas.FIRE));
        }
        // The painting must happen before the error flag is read, because parseCurrValue inside
        // paint can raise it.
        canvas.paint (Image.createImage (canvas.getWidth (), canvas.getHeight ()).getGraphics ());
        return CalcManager.error ? "E" : CalcManager.getCurrValue ();
    }

    @Test
    public void startShowsIntroThenCalculatorByItself () throws Exception
    {
        long started = System.currentTimeMillis ();
        Intro intro = intro ();
        assertEquals (Resources.getText (0), intro.getTitle ());
        assertTrue (((ImageItem)intro.get (0)).getImage () != null);
        assertTrue (waitFor (CalcCanvas.class, 4000) instanceof CalcCanvas);
        // The intro is expected to switch to the calculator by itself, after at least 1900 ms and
        // within the 4000 ms wait.
        assertTrue (System.currentTimeMillis () - started >= 1900);
    }

    @Test
    public void startCommandShowsCalculatorAndBackReturns () throws Exception
    {
        long started = System.currentTimeMillis ();
        startCalculator ();
        assertTrue (System.currentTimeMillis () - started < 1000);
        canvas.commandAction (canvas.backCommand, canvas);
        Intro intro = intro ();
        intro.commandAction (intro.startCommand, intro);
        // Back keeps the canvas, so Start again shows the same instance.
        assertSame (canvas, waitFor (CalcCanvas.class, 1000));
    }

    @Test
    public void exitEndsTheMidletFromIntroAndCalculator () throws Exception
    {
        calls.removeAllElements ();
        Intro intro = intro ();
        intro.commandAction (intro.exitCommand, intro);
        assertTrue (calls.contains ("notifyDestroyed"));
        // The first MIDlet has been ended, so a new one is started before the calculator's Exit is
        // tried.
        start ();
        startCalculator ();
        calls.removeAllElements ();
        canvas.commandAction (canvas.exitCommand, canvas);
        assertTrue (calls.contains ("notifyDestroyed"));
    }

    @Test
    public void typingANumber () throws Exception
    {
        startCalculator ();
        // The display has 8 digit columns, so the ninth digit is dropped.
        assertEquals ("12345678", type ("123456789"));
        assertEquals ("0.", type ("C ."));
        assertEquals ("0", type ("C 000"));
        // The second point is ignored. Each column is a pair of slots, with the point in the even
        // slot and the digit in the odd one, right aligned. Here 1 is at 11, the point at 14 and 5
        // at 15.
        assertEquals ("12.5", type ("12 . 5 ."));
        assertEquals (1, CalcManager.numbers[11]);
        assertEquals (10, CalcManager.numbers[14]);
        assertEquals (5, CalcManager.numbers[15]);
        assertEquals ("-12.5", type ("+/-"));
        // DEL removes the last digit, but the point stays.
        assertEquals ("-12.", type ("DEL"));
        assertEquals ("0", type ("C"));
    }

    @Test
    public void binaryOperationsByPriority () throws Exception
    {
        startCalculator ();
        // Multiplication binds tighter than addition, and subtraction runs left to right.
        assertEquals ("14", type ("2 + 3 x 4 ="));
        assertEquals ("10", type ("2 x 3 + 4 ="));
        assertEquals ("3", type ("10 - 4 - 3 ="));
        assertEquals ("3.5", type ("7 / 2 ="));
        assertEquals ("8", type ("2 x^y 3 ="));
    }

    @Test
    public void fixedPointArithmetic () throws Exception
    {
        startCalculator ();
        // With 24 fraction bits the product still fits in a long, and 1/3 shows five decimals.
        assertEquals ("1000000", type ("1000 x 1000 ="));
        assertEquals ("0.33333", type ("1 / 3 ="));
        assertEquals ("1", type ("e ln"));
    }

    @Test
    public void functionsOfTheValueShown () throws Exception
    {
        startCalculator ();
        // These keys work at once on the shown value, with no = needed.
        assertEquals ("9", type ("3 x^2"));
        assertEquals ("0.25", type ("4 1/x"));
        assertEquals ("1.41421", type ("2 sqrt"));
        assertEquals ("2", type ("100 log"));
        assertEquals ("120", type ("5 n!"));
    }

    @Test
    public void trigonometryInEachAngleMode () throws Exception
    {
        startCalculator ();
        assertEquals ("0.5", type ("30 sin"));
        assertEquals ("1", type ("45 tan"));
        assertEquals ("90", type ("1 asin"));
        // Each DRG press moves on one mode, from DEG to RAD to GRAD. Here RAD makes cos(pi) -1,
        // and then GRAD makes 100 a right angle, so sin gives 1.
        assertEquals ("-1", type ("DRG pi cos"));
        assertEquals ("1", type ("DRG 100 sin"));
    }

    @Test
    public void constantsAreOperands () throws Exception
    {
        startCalculator ();
        assertEquals ("2.71828", type ("e"));
        assertEquals ("3.14159", type ("pi"));
        // After "pi", x takes the shown constant as its left operand: 3.14159 × 2.
        assertEquals ("6.28319", type ("x 2 ="));
    }

    @Test
    public void resultAndSignChangeAreNextOperand () throws Exception
    {
        startCalculator ();
        assertEquals ("5.23607", type ("2 + 5 sqrt + 1 ="));
        // After +/-, the negated value -9 is the operand, so -9 + 4 = -5.
        assertEquals ("-5", type ("9 +/- + 4 ="));
        // The result 5 is negated and then becomes the next operand: -5 + 1 = -4.
        assertEquals ("-4", type ("2 + 3 = +/- + 1 ="));
    }

    @Test
    public void equalsWithNothingPendingKeepsTheValue () throws Exception
    {
        startCalculator ();
        assertEquals ("5", type ("5 ="));
        assertEquals ("6", type ("+ 1 ="));
        assertEquals ("3", type ("9 sqrt ="));
        // A second = does not repeat the last operation.
        assertEquals ("5", type ("2 + 3 = ="));
    }

    @Test
    public void memoryStoreAndRecall () throws Exception
    {
        startCalculator ();
        // MS copies the shown value, and C does not touch the memory, so MR brings back the 7.
        assertEquals ("10", type ("7 MS C 3 + MR ="));
    }

    @Test
    public void errorsShowTheMarkUntilClear () throws Exception
    {
        startCalculator ();
        // After the error, the digit 5 and the + key are ignored until C.
        assertEquals ("E", type ("7 / 0 = 5 +"));
        assertEquals ("0", type ("C"));
        assertEquals ("E", type ("2 . 5 n!"));
        assertEquals ("E", type ("C 90 tan"));
        assertEquals ("E", type ("C 99999 x 99999 ="));
        // After C, ordinary input works again.
        assertEquals ("2", type ("C 1 + 1 ="));
    }
}
