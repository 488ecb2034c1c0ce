package unnamed;

interface PageCreatedListener {
    void onDragPageCreated(RegionDragView dragView);

    void onTemplatePageCreated(Observer templateView);
}
