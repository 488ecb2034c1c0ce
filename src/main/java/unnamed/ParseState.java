/*
 * Scratch record that parseNumbers reuses for each number: the end index and the split flag.
 */
package unnamed;

final class ParseState {
    //定义一个结构,记载每个参数的属性
    int end;
    boolean splitNext;
}
