/*
 * Evaluates keyed calculator input with operator precedence, using one stack of operand values and
 * one of pending operators. calculate is called once per operator key; it takes its operand from
 * CalcManager.currValL and pushes values and operators. It reduces pending operators of equal or
 * higher priority through executeParts or execute, which both call executeStep. executeStep pops
 * one operator with its operands, computes in MathFP fixed point and pushes the result back. Each
 * call ends by loading the result into CalcManager as the new entry, so the next key continues
 * from it, and failures are reported through CalcManager.error.
 */
import java.util.Stack;

/* * *
 * Calculation engine working on stacks of values and pending operators.
 */
public class Calculator
{
    /**
     * Angle unit for the trigonometric cases, as listed below the fields: 0 degrees, 1 radians, 2
     * grads.
     */
    public int drg;
    /**
     * Result of the latest evaluation step, copied into CalcManager.currValL at the end of
     * calculate.
     */
    public long lastValue;
    /**
     * Operands as Value objects; the top is the right operand of a binary operator.
     */
    private Stack values;
    /**
     * Pending operators as Oper objects; a binary operator is pushed only onto an empty stack or
     * onto one of lower priority, so priorities rise from bottom to top.
     */
    private Stack operators;
    /**
     * Operator code of the previous calculate call, -1 after a reset.
     */
    public int lastOp;
    /**
     * Priority per operator code, indexed by code: 0 for "=", 1 for add and subtract (1, 2), 2 for
     * multiply and divide (3, 4), 3 for power (5), 4 for the one-operand functions 6 to 17, 5 for
     * codes 18 to 23, which take no operand, and 6 for 24.
     */
    public int[] funcPriority;

    //0 - DRG = DEG
    //1 - DRG = RAD
    //2 - DRG = GRAD
    
    public Calculator()
    {
        lastValue = MathFP.toFP("0");
        lastOp = -1;
        values = new Stack ();
        operators = new Stack ();
        funcPriority = new int[] {0, 1, 1, 2, 2, 3, 4, 4, 4, 4,
                                    4, 4, 4, 4, 4, 4, 4, 4, 5, 5,
                                        5, 5, 5, 5, 6};
        // initCalculator also sets the MathFP precision, so it runs here before any arithmetic.
        initCalculator();
    }
    public void calculate (int op)
    {
        // After "=" or any function or constant, a fresh entry starts a new expression: both
        // stacks are cleared, but the previous result survives because the last call left it in
        // CalcManager.currValL.
        if ((lastOp == 0 || lastOp >= 6) && CalcManager.isNewValue)
            initCalculator();
        lastOp = op;
        long val1 = CalcManager.currValL;
        if (CalcManager.isNewValue)
        {
            lastValue = CalcManager.currValL;
            if (op == 0) //"="
            {
                // "=" pushes the last operand and then runs every pending operator; for 2 + 3 * 4
                // = the stacks hold 2, 3, 4 and +, *, so * gives 12 first and + then gives 14.
                values.push(new Value (val1));
                lastValue = execute();
            }
            else
            if (funcPriority[op] == 5)
            {
                // Constants take no operand: executeStep pushes e, pi or the memory value
                // directly.
                operators.push(new Oper(op));
                lastValue = executeStep();
            }
            else
            if (funcPriority[op] == 4) //functions of one variable
            {

                // A value with no pending operator is an earlier result, so the function applies
                // to it instead of to the current entry.
                if (!values.empty() && operators.empty())
                {
                    operators.push(new Oper(op));
                    lastValue = executeStep();
                }
                else
                {
                    values.push(new Value (val1));
                    operators.push(new Oper(op));
                    lastValue = executeStep();
                }
            }
            else //binary operators
            {

                if (values.empty())
                {
                    values.push(new Value (val1));
                    operators.push (new Oper(op));
                }
                else
                {
                    // Likewise an earlier result with no pending operator becomes the left
                    // operand, and the entry is not pushed again.
                    if (operators.empty())
                        operators.push(new Oper(op));
                    else
                    {
                        values.push(new Value (val1));
                        Oper co = (Oper)operators.peek();

                        // A strictly lower priority below means the new operator binds tighter and
                        // waits; otherwise, as in 2 * 3 followed by +, the pending * is reduced
                        // first so the display shows 6, and then + is pushed.
                        if (funcPriority[co.opVal] < funcPriority[op])
                            operators.push(new Oper(op));
                        else
                        {
                            lastValue = executeParts(op);
                            operators.push(new Oper(op));
                        }
                    }
                }
            }
        }
        else
        {
            // Without a new entry nothing is pushed, and "=" just finishes the pending operators.
            if (op == 0)
                lastValue = execute(); //executes all pending operations
            else if (funcPriority[op] == 5)
            {
                operators.push(new Oper(op));
                lastValue = executeStep();
            }
            else
            if (funcPriority[op] == 4)
            {
                operators.push(new Oper(op));
                lastValue = executeStep();
            }
            else
            {
                if (operators.empty())
                    operators.push(new Oper(op));
                else
                {
                    Oper co = (Oper)operators.peek();
                      if (funcPriority[co.opVal] < funcPriority[op])
                            operators.push(new Oper(op));
                      else
                      {
                            lastValue = executeParts(op);
                            operators.push(new Oper(op));
                      }
                }            
            }
        }
        // Saves whether the entry had a point before clearCurrValue resets hasDecimal, because
        // setCurrValue reads decimal when it loads the result.
        CalcManager.decimal = CalcManager.hasDecimal;
        CalcManager.clearCurrValue ();
	// The result becomes the current entry, both as the fixed-point operand for the next key and
	// as the display text.
	CalcManager.currValL = lastValue;
	CalcManager.setCurrValue (MathFP.toString(CalcManager.currValL, 5));
        // removeZeros walks back to the decimal point dropping trailing zeros and then a bare
        // point, so "14.00000" becomes "14"; the text it gets needs a point.
        CalcManager.removeZeros ();
    }
    public long execute ()
    {
        long curr = ((Value)values.peek()).val;
        // Runs every pending operator; returns the value on top when none were pending.
        while (!operators.empty())
        {
            curr = executeStep();
        }
        return curr;
    }
    /**
     * Reduces pending operators, top first, while their priority is at least that of op, stopping
     * at the first lower one; returns the last step's result, or 0 when nothing ran.
     */
    public long executeParts (int op)
    {
        long curr = MathFP.toFP("0");
        while (!operators.empty())
        {
            Oper o = (Oper)operators.peek();
            if (funcPriority[o.opVal] >= funcPriority[op])
                curr = executeStep();
            else
                break;
       }
       return curr;
    }
    /**
     * Pops one operator and its operands, computes the result and pushes it, also returning it.
     */
    public long executeStep()
    {
        long curr = MathFP.toFP("0");
        // Conversion factors: pi/180 and pi/200 turn degrees and grads into radians, and 180/pi
        // and 200/pi turn radians back.
        long d = MathFP.toFP("0.017453292519943295769236907684886");
        long g = MathFP.toFP("0.015707963267948966192313216916398");
        long rd = MathFP.toFP("57.295779513082320876798154814105");
        long rg = MathFP.toFP("63.661977236758134307553505349006");
        Value co = new Value();
        Value po = new Value();
        Oper o = (Oper)operators.pop();
        try
        {
            // Binary operators pop the right operand first, then the left.
            if (o.opVal < 6)
            {
                try
                {
                    po = (Value)values.pop();
                }
                catch (Exception eo)
                {
                    po = new Value(MathFP.toFP("0"));
                }
                try
                {
                    co = (Value)values.pop();
                }
                catch (Exception eo)
                {
                    // With only one value on the stack, the missing operand is filled with the
                    // identity for that operator so the lone value passes through: x^1, x/1, 1*x,
                    // x-0 and 0+x.
                    Value v1 = new Value(MathFP.toFP("0"));
                    if (o.opVal == 5)
                    {
                        v1.val = MathFP.toFP("1");
                        co = po;
                        po = v1;
                    }
                    else
                    if (o.opVal == 4)
                    {
                        v1.val = MathFP.toFP("1");
                        co = po;
                        po = v1;
                    }
                    else
                    if (o.opVal == 3)
                    {
                        v1.val = MathFP.toFP("1");
                        co = v1;
                    }
                    else
                    if (o.opVal == 2)
                    {
                        v1.val = MathFP.toFP("0");
                        co = po;
                        po = v1;
                    }
                    else
                    if (o.opVal == 1)
                    {
                        v1.val = MathFP.toFP("0");
                        co = v1;
                    }
                }
            }
            else
            if (o.opVal < 18)
                co = (Value)values.pop();

            // Codes 6 to 17 have popped one operand into co, and codes from 18 up pop none; a code
            // without a case below leaves curr at 0, which is still pushed.
            switch(o.opVal)
            {
                case 1: //addition
                {
                    curr = MathFP.add(co.val,po.val);
                    break;
                }
                case 2: //substract
                {
                    curr = MathFP.sub(co.val,po.val);
                    break;
                }
                case 3: //multiply
                    curr = MathFP.mul(co.val,po.val);
                    break;
                case 4: //divide
                {
                    curr = MathFP.div(co.val,po.val);
                    break;
                }
                case 5:
                {
                    curr = MathFP.pow(co.val, po.val);
                    break;
                }
                case 6:
                {
                    curr = MathFP.pow(co.val, MathFP.toFP("2"));
                    break;
                }
                case 7:
                {
                    curr = MathFP.div(MathFP.toFP("1") ,co.val);
                    break;
                }
                case 8:
                {
                    curr = MathFP.sqrt(co.val);
                    break;
                }
                case 9:
                {
                    curr = MathFP.log(co.val);
                    break;
                }
                case 10:
                {
                    // Base-10 logarithm by change of base.
                    curr = MathFP.div(MathFP.log(co.val), MathFP.log(MathFP.toFP("10")));
                    break;
                }
                case 11: //sine
                {
                    if (drg == 0) //conv. degrees
                        co.val = MathFP.mul(d, co.val);                            
                    if (drg == 2) //conv. grades
                        co.val = MathFP.mul(g, co.val);
                    curr = MathFP.sin(co.val);
                    // Magnitudes under 0.0001 are shown as 0, so for example sin of 180 degrees
                    // gives 0 instead of a rounding residue.
                    if (MathFP.abs(curr) < MathFP.toFP("0.0001"))
                        curr = MathFP.toFP("0");
                    break;
                }
                case 12: //cosine
                {
                    if (drg == 0) //conv. degrees
                        co.val = MathFP.mul(d, co.val);                            
                    if (drg == 2) //conv. grades
                        co.val = MathFP.mul(g, co.val);
                    curr = MathFP.cos(co.val);
                    if (MathFP.abs(curr) < MathFP.toFP("0.0001"))
                        curr = 0;
                    break;
                }
                case 13: //tangent
                {
                    // 45 degrees returns exactly 1 rather than the rounded quotient.
                    if (drg == 0 && co.val == MathFP.toFP("45"))
                    {
                        curr = MathFP.toFP("1");
                        break;
                    }
                    if (drg == 0) //if degrees
                        co.val = MathFP.mul(d, co.val);                            
                    if (drg == 2) //if grades
                        co.val = MathFP.mul(g, co.val);
                    long tmp = MathFP.cos(co.val);
                    // A cosine near zero is made exactly zero, so at 90 degrees the division is by
                    // 0, and any exception from it lands in the catch below.
                    if (MathFP.abs(tmp) < MathFP.toFP("0.0001"))
                        tmp = MathFP.toFP("0");
                    curr = MathFP.div(MathFP.sin(co.val), tmp);
                    if (MathFP.abs(curr) < MathFP.toFP("0.0001"))
                        curr = MathFP.toFP("0");
                    break;
                } 
                case 14: //arc sin.
                {
                        curr = MathFP.asin(co.val);
                        if (drg == 0)//for values of degrees
                            curr = MathFP.mul(rd, curr);                            
                        if (drg == 2) //for values of grades
                            curr = MathFP.mul(rg, curr);
                        if (MathFP.abs(curr) < MathFP.toFP("0.0001"))
                            curr = MathFP.toFP("0");
                    break;
                }
                case 15: //arc cos.
                {
                    curr = MathFP.acos(co.val);
                    if (drg == 0)//for values of degrees
                        curr = MathFP.mul(rd, curr);                            
                    if (drg == 2) //for values of grades
                        curr = MathFP.mul(rg, curr);
                    if (MathFP.abs(curr) < MathFP.toFP("0.0001"))
                        curr = MathFP.toFP("0");
                    break;
                }
                case 16: //arc tan.
                {
                    // Likewise atan of 1 in degrees gives exactly 45.
                    if (drg == 0 && co.val == MathFP.toFP("1"))
                    {
                        curr = MathFP.toFP("45");
                        break;
                    }
                    curr = MathFP.atan(co.val);
                    if (drg == 0)//for values of degrees
                        curr = MathFP.mul(rd, curr);                            
                    if (drg == 2) //for values of grades
                        curr = MathFP.mul(rg, curr);
                    if (MathFP.abs(curr) < MathFP.toFP("0.0001"))
                        curr = MathFP.toFP("0");
                    break;
                }
                case 17: //factorial
                {
                    // Any point in the entry rejects the factorial, even for a whole value such as
                    // "5.0", and so does a negative value.
                    if (CalcManager.hasDecimal || co.val < 0)
                    {
                        curr = MathFP.toFP("0");
                        CalcManager.error = true;
                    }
                    else
                    {
                        // n is the integer part; the product starts at the value itself and
                        // multiplies by n-1 down to 1, so 4 gives 4*3=12, then 24, then 24*1=24.
                        long n = MathFP.toLong(co.val);
                        if(n == 0 || n == 1)
                            curr = MathFP.toFP("1");
                        else
                        {
                            long prod = co.val;
                            while (n>1)
                            {
                                // n is a plain integer, so this steps it down by one; it becomes
                                // fixed point only for the multiply.
                                n = MathFP.sub(n, 1);
                                prod = MathFP.mul(prod, MathFP.toFP(n));
                            }
                            curr = prod;
                        }
                    }
                    break;
                }
                case 18: //Euler's number
                {
                    curr = MathFP.E;
                    break;
                }
                case 19: //pi
                {
                    curr = MathFP.PI;
                    break;
                }
                case 21: //memory recall
                {
                    curr = CalcManager.memory;
                    break;
                }
            }

            values.push(new Value(curr));
        }
        catch (Exception e)
        {
            // Any failure, such as popping an empty stack for a function, sets the error flag and
            // returns 0; the operator is already popped and no result is pushed.
            CalcManager.error = true;
            e.printStackTrace();
            curr = MathFP.toFP("0");
        }
        return curr;
    }
    public void initCalculator()
    {
        // Runs from the constructor and whenever calculate starts a new expression, setting MathFP
        // precision to 24 before emptying both stacks.
        MathFP.setPrecision(24);
        values.removeAllElements();
        operators.removeAllElements();
        lastValue = MathFP.toFP("0");
        lastOp = -1;
    }
}
