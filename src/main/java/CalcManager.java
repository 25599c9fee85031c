/* * *
 * Holds the state of the value currently being entered and shared
 * calculator state (error flag, memory).
 */
public class CalcManager
{
    public static StringBuffer currVal;
    public static long currValL = MathFP.toFP("0");
    public static boolean hasDecimal;
    public static boolean decimal;
    private static int digCounter = 0;
    public static boolean negative = false;
    public static int[] numbers;
    public static boolean error = false;
    public static boolean isNewValue = true;
    public static long memory = MathFP.toFP("0");

    /*The 8 and 9 are for digit limitation on current value;
     * 8 digits plus 1 char. for a possible decimal point
     */
    /**
     * Method receives numbers from keypad
     * @param num - number from keypad (10 is the decimal point)
     */
    public static void addCurrent (int num)
    {
	// A point typed first gives "0." and counts the leading zero as the first digit.
	if (isNewValue && num == 10 && digCounter == 0)
	{
	    currVal.delete (0, currVal.length());
	    currVal.append ("0");
	    currVal.append (".");
            hasDecimal = true;
	    negative = false;
            digCounter = 1;
	}
	else
	if (digCounter < 8)
	{             
/* This first invocation is for handling possible decimal period
 * (.) reception
 */
	    if (num == 10 && !hasDecimal)
	    {
		currVal.append (".");
		hasDecimal = true;
                if (digCounter == 0)
                    digCounter++;
	    }
	    else
	    if (digCounter == 0)
	    {
		// A leading zero replaces the display but is not counted, so repeated zeros keep "0" and
		// use none of the 8-digit limit.
		if (num != 0)
		{
		    currVal.delete (0, currVal.length());
		    negative = false;
		    currVal.append (Integer.toString (num));
		    digCounter++;
		}
		else
		{
		    currVal.delete (0, currVal.length());
		    negative = false;
		    currVal.append (Integer.toString (num));
		}
	    }
	    else
	    if (num != 10)
	    {
		currVal.append (Integer.toString (num));
		digCounter++;
	    }
	}
    }
    /**
     * Sets current value to 0
     */
    public static void clearCurrValue()
    {
	currVal.delete(0, currVal.length());
	currVal.append ("0");
	digCounter = 0;
	hasDecimal = false;
	negative = false;
	isNewValue = true;
	currValL = MathFP.toFP("0");
    }
    /**
     * Deletes last char. from current value
     */
    public static void delLast()
    {
	if (digCounter > 0 && currVal.length() > 0)
	{
	    // Removing a point frees no digit slot, since points are never counted.
	    if (currVal.charAt(currVal.length()-1) != '.')
            {
		digCounter--;
            }
	    if (currVal.charAt(currVal.length()-1) == '.')
	    {
		hasDecimal = false;
	    }
	    currVal.deleteCharAt(currVal.length()-1);
	    if (digCounter == 0)
	    {
		currVal.delete (0, currVal.length());
		currVal.append ("0");
		negative = false;
	    }
	}
	else
	if (digCounter == 0)
	{
	    currVal.delete (0, currVal.length());
	    currVal.append ("0");
	    negative = false;
	}
	// Catches the "0." left after deleting the last fractional digit: "0.5" becomes "0." and is
	// reset to a plain "0" with no point.
	if (digCounter == 1 && getCurrValueL () == MathFP.toFP("0"))
	{
	    digCounter = 0;
	    hasDecimal = false;
	    currVal.delete (0, currVal.length());
	    currVal.append ("0");
	    currValL = MathFP.toFP("0");
	    negative = false;
	}
	currValL = MathFP.toFP (getCurrValue ());
    }
    /**
     * Returns current value
     * @return current value
     */
    public static String getCurrValue()
    {
	String val = currVal.toString();
	int index = 0;
	int len = val.length();
	// A point at index 8 or later, or more than 8 digits with no point, means more integer digits
	// than the display can hold, so the error flag is raised.
	if (val.indexOf(".") >= 8 || (val.indexOf(".") < 0 && len > 8))
	{
	    error = true;
	    return "0";
	}
        // Keeps at most 8 characters, or 9 when a point lies within the first 8, so 8 digits plus
        // the point fit. For "1234567.89" the cut is at 9, giving "1234567.8".
        if (len < 8)
	    index = len;
	else
	if (val.indexOf(".") < 8)
	    index = (len >= 9 ? 9 : 8);
        val = val.substring(0, index);
	if (negative)
	    val = (new StringBuffer("-").append(val)).toString();
	return val;
    }
    public static long getCurrValueL()
    {
        String val = currVal.toString();
        if (negative)
	    val = (new StringBuffer("-").append(val)).toString();
	    
        return MathFP.toFP(val);
    }

    /**
     * Gives current value without minus sign
     * @return	value to be used in process of parsing
     */
    public static String getCurrValueParse()
    {
	String val = currVal.toString();
	int index = 0;
	int len = val.length();
	if (val.indexOf(".") >= 8 || (val.indexOf(".") < 0 && len > 8))
	{
	    error = true;
	    return "0";
	}
	if (len < 8)
	    index = len;
	else
	if (val.indexOf(".") < 8)
	    index = (len >= 9 ? 9 : 8);
	return val.substring(0, index);
    }
    /**
     * Calculator initialization;
     * Sets everything needed to values suitable for starting calc.
     * arrays check.
     */
    public static void initCalc()
    {
        // Must run before any other method here, since currVal stays null until this point.
        isNewValue = true;
        error = false;
	hasDecimal = false;
	negative = false;
	currValL = MathFP.toFP ("0");
	currVal = new StringBuffer();
	currVal.append("0");
        numbers = new int [16];
        int sz = numbers.length;
        for (int i=0; i<sz; i++)
        {
            numbers[i] = -1;
        }
    }
    /**
     * Parses current value into the numbers array, filled from the end;
     * unused slots are -1 and the decimal point is stored as 10.
     */
    public static void parseCurrValue()
    {
        StringBuffer sb = new StringBuffer(getCurrValueParse());
        int sz = numbers.length;
        int j;
        for (int x=0; x<sz; x++)
        {
            numbers[x] = -1;
        }
        j = numbers.length-1;
        // Digits always land on odd slots, and the even slot after a digit holds 10 when a point
        // follows it, else -1. For "12.5": slot 11=1, 13=2, 14=10, 15=5.
        for (int i=sb.length()-1; i>=0; i--)
        {
            if (sb.charAt(i) == '.')
                numbers[j] = 10;
            else
            if (j%2 == 0)
            {
                numbers[j-1] = Character.digit(sb.charAt(i), 10);
                j--;
            }
            else
                numbers[j] = Character.digit(sb.charAt(i), 10);
            j--;
        }
    }
    /**
     * currVal must contain a '.', as the scan below stops only there.
     */
    public static void removeZeros()
    {
        int i = currVal.length()-1;
        // Each pass drops a trailing '0', so "12.50000" becomes "12.5" and "3.00000" becomes "3."
        // before the point is removed below.
        while (currVal.charAt(i) != '.')
        {
            if (currVal.charAt(currVal.length()-1) == '0')
                currVal.deleteCharAt(currVal.length()-1);
            i--;
        }
        if (currVal.charAt(currVal.length()-1) == '.')
            currVal.deleteCharAt(currVal.length()-1);
    }
    public static int setCurrValue (String s)
    {
        currVal.delete(0, currVal.length());
        currVal.append(s);
        int index = 0;  //indicates after which digit is decimal point found;
                        //also handles error cases
        negative = false;             
        if (currVal.charAt(0) == '-')
        {
            negative = true;
            currVal.deleteCharAt(0);
        }
        int len = currVal.length();
        for (int i=0; i<len; i++)
        {
            if (currVal.charAt(i) == '.')
            {
                if (i > 8)
                {
                    error = true;
                    return 0;
                }
                if (decimal && i >= 8)
                {
                    error = true;
                    return 0;
                }
                index = i;
                // With decimal set, returns 7 minus the point's index, e.g. "123.45" gives 4;
                // otherwise 1.
                if (decimal)
                    return 7-index;
                else
                    return 1;
            }
        }
        return 0;
    }	
}
