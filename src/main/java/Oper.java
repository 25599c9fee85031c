/* * *
 * Operator entry on the Calculator's operator stack.
 */
public class Oper
{
    /**
     * Code as passed to Calculator.calculate; see CalcCanvas.codes.
     */
    public int opVal;

    /**
     * @param opVal operator code, as in Calculator.calculate
     */
    public Oper (int opVal)
    {
        this.opVal = opVal;
    }
}
