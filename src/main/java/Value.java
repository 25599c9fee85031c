/* * *
 * Operand entry on the Calculator's value stack.
 */
public class Value
{
    public long val;

    public Value()
    {
        // Zero in MathFP's fixed-point form, at the current precision.
        val = MathFP.toFP("0");
    }
    public Value (long val)
    {
        this.val = val;
    }
}
