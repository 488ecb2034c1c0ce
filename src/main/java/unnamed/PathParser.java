/*
 * Turns path-data strings, made of letter commands followed by numeric arguments, into PathSegment
 * arrays. parsePathData cuts the string at each command letter, passes each piece to parseNumbers
 * to read its floats, and wraps the letter and the floats in a PathSegment. resize trims the
 * number buffer to the count actually read. copyNodes deep-copies an array through the PathSegment
 * copy constructor. Both public methods return null for null input.
 */
package unnamed;

import java.util.ArrayList;

final class PathParser//解析出命令和参数
{
    /**
     * @param in the float array to resize
     * @param size the new size of the array
     * @return the new float array
     */
    static float[] resize(float[] in, int size) {
        float[] ret;
        // A negative size is rejected. A larger size pads with zeros and a smaller one truncates,
        // so a 9-slot buffer holding 3 numbers shrinks to exactly those 3.
        if (size < 0) {
            throw new IllegalArgumentException();
        }
        ret = new float[size];
        System.arraycopy(in, 0, ret, 0, Math.min(size, in.length));
        return ret;
    }
    public static PathSegment[] parsePathData(String value) {
        PathSegment[] nodes;
        if (value == null) {
            nodes = null;
        } else {
            ArrayList<PathSegment> pathNodes = new ArrayList<>();
            int start = 0;
            int end = 1;
            // Trace for "M1,2L3 4z": the first pass cuts "M1,2" at index 4, the second cuts "L3 4"
            // at index 8, and the loop ends with end at 9.
            while (end < value.length()) {
                end = findCommandEnd(value, end);
                String comStr = value.substring(start, end).trim();
                if (comStr.length() > 0) {
                    float[] comParams = parseNumbers(comStr);
                    addNode(pathNodes, comStr.charAt(0), comParams);
                }
                end += 1;
                start = end - 1;
            }
            // A final command with no numbers, such as the trailing z above, is left unread by the
            // loop and is added here with an empty argument list. An empty string adds nothing.
            if (end - start == 1 && start < value.length()) {
                addNode(pathNodes, value.charAt(start), new float[0]);
            }
            nodes = pathNodes.toArray(new PathSegment[pathNodes.size()]);
        }
        return nodes;
    }
    public static PathSegment[] copyNodes(PathSegment[] source) {
        PathSegment[] copy;
        if (source == null) {
            copy = null;
        } else {
            copy = new PathSegment[source.length];
            for (int c = 0; c < source.length; c++) {
                copy[c] = new PathSegment(source[c]);
            }
        }
        return copy;
    }
    private static int findCommandEnd(String value, int index) {
        char currentToken;
        while (index < value.length()) {
            currentToken = value.charAt(index);
            // The products are zero or negative only for the letters A to Z and a to z. e and E
            // are excluded because they mark exponents inside numbers. If no letter follows, the
            // string length is returned.
            if (((currentToken - 'A') * (currentToken - 'Z') <= 0
                    || (currentToken - 'a') * (currentToken - 'z') <= 0)
                    && currentToken != 'e' && currentToken != 'E') {
                break;
            }
            index++;
        }
        return index;
    }
    private static void addNode(ArrayList<PathSegment> list, char cmd, float[] val) {
        list.add(new PathSegment(cmd, val));
    }
    private static float[] parseNumbers(String str) {
        float[] ret;
        if (str.charAt(0) == 'z' | str.charAt(0) == 'Z') {
            ret = new float[0];
        } else {
            try {
                // One slot per character is always enough, because every number takes at least one
                // character.
                float[] results = new float[str.length()];
                int parsedNum = 0;
                int currentIndex = 1;
                ParseState state = new ParseState();
                int strlen = str.length();
                while (currentIndex < strlen) {
                    boolean isExponential = false;
                    boolean isFraction = false;
                    boolean isEnd = false;
                    state.splitNext = false;
                    int i;
                    // Spaces and commas end a number and are skipped. A minus sign that is neither
                    // first nor after e or E, or a second decimal point, also ends the number, but
                    // it sets splitNext so that the same character starts the next number. For
                    // example, "l1.5.5-2" reads 1.5, 0.5 and -2, while 1e-3 stays one number.
                    for (i = currentIndex; i < str.length(); i++) {
                        switch (str.charAt(i)) {
                            case ' ':
                            case ',':
                                isEnd = true;
                                isExponential = false;
                                break;
                            case '-':
                                if (i != currentIndex && !isExponential) {
                                    state.splitNext = true;
                                    isEnd = true;
                                }
                                isExponential = false;
                                break;
                            case '.':
                                if (!isFraction) {
                                    isExponential = false;
                                    isFraction = true;
                                } else {
                                    state.splitNext = true;
                                    isEnd = true;
                                    isExponential = false;
                                }
                                break;
                            case 'E':
                            case 'e':
                                isExponential = true;
                                break;
                            default:
                                isExponential = false;
                                break;
                        }
                        if (isEnd) {
                            break;
                        }
                    }
                    state.end = i;
                    int newEnd = state.end;
                    // Empty tokens from repeated separators, as in "1, 2", are skipped here.
                    if (currentIndex < newEnd) {
                        results[parsedNum++] = Float.parseFloat
                                (str.substring(currentIndex, newEnd));
                    }
                    if (state.splitNext) {
                        currentIndex = newEnd;
                    } else {
                        currentIndex = newEnd + 1;
                    }
                }
                ret = resize(results, parsedNum);
            } catch (NumberFormatException e) {
                throw new RuntimeException("error in parsing \"" + str + "\"", e);
            }
        }
        return ret;
    }
}
