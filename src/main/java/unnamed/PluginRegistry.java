package unnamed;

/**
 * Holds the plug-ins of the reactive core: the scheduler factory, and the handler of errors that
 * no subscriber takes.
 */
public final class PluginRegistry {

    private static final PluginRegistry INSTANCE = new PluginRegistry();

    private final SchedulerFactory schedulersHook = new SchedulerFactory();

    private volatile RxAction<Throwable> errorHandler = new RxAction<Throwable>() {
        @Override
        public void call(Throwable e) {
            e.printStackTrace();
        }
    };

    public static PluginRegistry getInstance() {
        return INSTANCE;
    }

    private PluginRegistry() {
    }

    public SchedulerFactory getSchedulersHook() {
        return schedulersHook;
    }

    /**
     * By default it prints the error's stack trace.
     */
    public RxAction<Throwable> getErrorHandler() {
        return errorHandler;
    }
}
