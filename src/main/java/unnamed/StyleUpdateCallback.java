/*
 * One notification per style page, sent as the pager creates it.
 */
package unnamed;

interface StyleUpdateCallback {
    void onAdjustShown();

    void onTextStyleShown();

    void onAlignmentShown();

    void onFontColorShown();

    void onFontShown();
}
