/* * *
 * Texts shown by the application, by index.
 */
public class Resources
{
    // 0 title, 1-3 angle modes (as Calculator.drg), 4 Back, 5 Exit, 6 Start, 7 error mark
    private static final String[] texts = {"Calculator", "DEG", "RAD", "GRAD",
                                            "Back", "Exit", "Start", "Error"};

    /**
     * @param index index of the text
     * @return text at that index
     */
    public static String getText (int index)
    {
        // An index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
        return texts[index];
    }
}
