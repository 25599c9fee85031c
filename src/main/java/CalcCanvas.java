import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/* * *
 * Calculator screen: the value shown, the angle mode and the keys drawn on it.
 * Digits come from the keypad; every other key is selected with the arrow keys
 * and pressed with FIRE.
 */
public class CalcCanvas extends Canvas implements CommandListener
{
    // Keys with no operator code of their own
    private static final int POINT = -1;
    private static final int SIGN = -2;
    private static final int DEL = -3;
    private static final int CLEAR = -4;
    private static final int MS = -5;
    private static final int DRG = -6;
    static final int COLS = 6;
    static final String[] keys = {"+", "-", "x", "/", "=", ".",
                                  "+/-", "DEL", "C", "x^y", "x^2", "1/x",
                                  "sqrt", "ln", "log", "n!", "e", "pi",
                                  "sin", "cos", "tan", "asin", "acos", "atan",
                                  "MS", "MR", "DRG"};
    // Calculator.calculate code of each key, or one of the codes above
    private static final int[] codes = {1, 2, 3, 4, 0, POINT,
                                        SIGN, DEL, CLEAR, 5, 6, 7,
                                        8, 9, 10, 17, 18, 19,
                                        11, 12, 13, 14, 15, 16,
                                        MS, 21, DRG};
    /**
     * Rounds up: 27 keys in 6 columns give 5 rows, so the last row has 3 empty cells.
     */
    private static final int ROWS = (keys.length + COLS - 1) / COLS;
    private static final Font big = Font.getFont (Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
    private static final Font small = Font.getFont (Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private MicroCalc midlet;
    private Intro intro;
    private Calculator calc;
    int selected = 0;
    Command exitCommand = new Command (Resources.getText (5), Command.EXIT, 4);
    Command backCommand = new Command (Resources.getText (4), Command.BACK, 1);

    /**
     * @param midlet the running MIDlet
     * @param intro intro Form that Back returns to
     */
    public CalcCanvas (MicroCalc midlet, Intro intro)
    {
        this.midlet = midlet;
        this.intro = intro;
        calc = new Calculator ();
        addCommand (backCommand);
        addCommand (exitCommand);
        setCommandListener (this);
    }
    public void commandAction (Command command, Displayable displayable)
    {
        // Any command other than Exit is Back.
        if (command == exitCommand)
            midlet.destroyApp (false);
        else
            midlet.display.setCurrent (intro);
    }
    protected void keyPressed (int keyCode)
    {
        // The keypad codes KEY_NUM0 to KEY_NUM9 are consecutive, so the difference is the digit.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
        {
            // Digits are dropped while the error mark is shown, as press drops every key but
            // clear.
            if (!CalcManager.error)
                enter (keyCode - KEY_NUM0);
        }
        else
        switch (getGameAction (keyCode))
        {
            case UP:
                move (-COLS);
                break;
            case DOWN:
                move (COLS);
                break;
            case LEFT:
                move (-1);
                break;
            case RIGHT:
                move (1);
                break;
            case FIRE:
                // codes runs parallel to keys, so a key added to one must go at the same index in
                // the other.
                press (codes[selected]);
                break;
        }
        // Repaints after every key, including keys that changed nothing.
        repaint ();
    }
    /**
     * Moves the selection by step cells, wrapping around and over the empty cells.
     */
    private void move (int step)
    {
        // Adding cells keeps the sum positive for a step of -COLS. Example: from 21, DOWN gives
        // 27, an empty cell, then 33 % 30 = 3, the top of the column; from 26, RIGHT passes 27 to
        // 29 and lands on 0.
        int cells = ROWS * COLS;
        do
            selected = (selected + step + cells) % cells;
        while (selected >= keys.length);
    }
    /**
     * A digit, or 10 for the point, typed into the value being entered.
     */
    private void enter (int num)
    {
        CalcManager.isNewValue = true;
        CalcManager.addCurrent (num);
        CalcManager.currValL = CalcManager.getCurrValueL ();
    }
    private void press (int code)
    {
        // While the error mark is shown only clear is taken.
        if (CalcManager.error && code != CLEAR)
            return;
        switch (code)
        {
            case POINT:
                enter (10);
                break;
            case SIGN:
                // The value shown, with its sign changed, is the next operand.
                CalcManager.negative = !CalcManager.negative;
                CalcManager.currValL = -CalcManager.currValL;
                CalcManager.isNewValue = true;
                break;
            case DEL:
                CalcManager.isNewValue = true;
                CalcManager.delLast ();
                break;
            case CLEAR:
                CalcManager.clearCurrValue ();
                calc.initCalculator ();
                CalcManager.error = false;
                break;
            case MS:
                CalcManager.memory = CalcManager.currValL;
                break;
            case DRG:
                // Cycles 0, 1, 2, the angle modes in the order of their Resources texts.
                calc.drg = (calc.drg + 1) % 3;
                break;
            default:
                calc.calculate (code);
                // What follows a result works on it.
                CalcManager.isNewValue = false;
        }
    }
    protected void paint (Graphics g)
    {
        int w = getWidth ();
        // Room for the mode line and the value line, plus 6 pixels; the keys fill the rest.
        int top = small.getHeight () + big.getHeight () + 6;
        int cw = w / COLS;
        // Integer division can leave a strip at the bottom unused.
        int ch = (getHeight () - top) / ROWS;
        g.setColor (0xFFFFFF);
        g.fillRect (0, 0, w, getHeight ());
        g.setColor (0);
        g.setFont (small);
        // Texts 1 to 3 name the modes, hence 1 + drg.
        g.drawString (Resources.getText (1 + calc.drg), 2, 2, Graphics.TOP | Graphics.LEFT);
        // parseCurrValue may raise the error flag, so it runs before the flag is read.
        CalcManager.parseCurrValue ();
        if (CalcManager.error)
            g.drawString (Resources.getText (7), w - 4, top - 3, Graphics.BOTTOM | Graphics.RIGHT);
        else
        {
            // 8 columns, right aligned, each a gap that holds the point and a digit;
            // the minus sign stands before the first digit.
            g.setFont (big);
            int gap = big.charWidth ('0') / 2;
            int dw = big.charWidth ('0') + gap;
            // numbers holds two entries per column, a point slot then a digit, so half its length
            // is the column count; x0 is the left edge of the first column.
            int x0 = w - 4 - (CalcManager.numbers.length / 2) * dw;
            int y = top - 3 - big.getHeight ();
            boolean sign = CalcManager.negative;
            for (int i=0; i<CalcManager.numbers.length; i++)
            {
                int n = CalcManager.numbers[i];
                int x = x0 + (i / 2) * dw;
                // 10 is the point, drawn in the gap at the left of its column; negative entries
                // are empty columns and draw nothing.
                if (n == 10)
                    g.drawChar ('.', x + gap / 2, y, Graphics.TOP | Graphics.HCENTER);
                else
                if (n >= 0)
                {
                    // The minus goes one column left of the first digit drawn, and only once.
                    if (sign)
                        g.drawChar ('-', x + gap - dw, y, Graphics.TOP | Graphics.LEFT);
                    sign = false;
                    g.drawChar ((char)('0' + n), x + gap, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        g.setFont (small);
        for (int i=0; i<keys.length; i++)
        {
            int x = (i % COLS) * cw;
            int y = top + (i / COLS) * ch;
            g.setColor (0);
            if (i == selected)
            {
                g.fillRect (x + 1, y + 1, cw - 2, ch - 2);
                g.setColor (0xFFFFFF);
            }
            else
                g.drawRect (x + 1, y + 1, cw - 2, ch - 2);
            g.drawString (keys[i], x + cw / 2, y + (ch - small.getHeight ()) / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
