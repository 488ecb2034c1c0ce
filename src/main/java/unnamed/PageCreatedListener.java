/*
 * Lets RegionPagerAdapter hand the controllers of its drag and template pages back to the fragment
 * that owns it.
 */
package unnamed;

interface PageCreatedListener {
    void onDragPageCreated(RegionDragController dragView);

    void onTemplatePageCreated(Observer templateView);
}
