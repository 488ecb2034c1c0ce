/*
 * Load outcomes, each carrying the numeric state code that StateLayout.refreshState switches on.
 */
package unnamed;

public enum LoadState {

    SUCCESS(3),//加载成功
    ERROR(2),//加载失败
    EMPTY(4);  //结果为空

    LoadState(int code) {
        this.code = code;
    }

    int code;
}
