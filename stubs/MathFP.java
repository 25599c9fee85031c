/* * *
 * Stand-in for the fixed-point math library the calculator was written against,
 * which no registry serves. Values are longs with a number of bits after the
 * binary point set by setPrecision; the functions hand their work to java.lang.Math.
 * A result that is not a real number throws ArithmeticException.
 */
public class MathFP
{
    private static int bits;
    private static long one;
    public static long E;
    public static long PI;

    static
    {
        setPrecision (24);
    }

    /**
     * @param precision bits after the binary point
     */
    public static void setPrecision (int precision)
    {
        bits = precision;
        one = 1L << precision;
        E = fromDouble (Math.E);
        PI = fromDouble (Math.PI);
    }
    private static double toDouble (long x)
    {
        return (double)x / one;
    }
    private static long fromDouble (double d)
    {
        if (Double.isNaN (d) || Double.isInfinite (d))
            throw new ArithmeticException ("no real result");
        return Math.round (d * one);
    }
    public static long toFP (String s)
    {
        return fromDouble (Double.parseDouble (s));
    }
    public static long toFP (long n)
    {
        return n << bits;
    }
    /**
     * @return whole part, cut toward zero
     */
    public static long toLong (long x)
    {
        return x / one;
    }
    /**
     * @return x with a point and exactly decimals digits after it, rounded to the nearest
     */
    public static String toString (long x, int decimals)
    {
        long scale = 1;
        for (int i=0; i<decimals; i++)
            scale *= 10;
        long scaled = Math.round (Math.abs ((double)x) * scale / one);
        StringBuffer frac = new StringBuffer (Long.toString (scaled % scale));
        while (frac.length () < decimals)
            frac.insert (0, '0');
        StringBuffer sb = new StringBuffer ();
        if (x < 0 && scaled != 0)
            sb.append ('-');
        return sb.append (scaled / scale).append ('.').append (frac).toString ();
    }
    public static long add (long a, long b)
    {
        return a + b;
    }
    public static long sub (long a, long b)
    {
        return a - b;
    }
    public static long mul (long a, long b)
    {
        return fromDouble (toDouble (a) * toDouble (b));
    }
    public static long div (long a, long b)
    {
        return fromDouble (toDouble (a) / toDouble (b));
    }
    public static long pow (long a, long b)
    {
        return fromDouble (Math.pow (toDouble (a), toDouble (b)));
    }
    public static long sqrt (long x)
    {
        return fromDouble (Math.sqrt (toDouble (x)));
    }
    public static long log (long x)
    {
        return fromDouble (Math.log (toDouble (x)));
    }
    public static long sin (long x)
    {
        return fromDouble (Math.sin (toDouble (x)));
    }
    public static long cos (long x)
    {
        return fromDouble (Math.cos (toDouble (x)));
    }
    public static long asin (long x)
    {
        return fromDouble (Math.asin (toDouble (x)));
    }
    public static long acos (long x)
    {
        return fromDouble (Math.acos (toDouble (x)));
    }
    public static long atan (long x)
    {
        return fromDouble (Math.atan (toDouble (x)));
    }
    public static long abs (long x)
    {
        return Math.abs (x);
    }
}
