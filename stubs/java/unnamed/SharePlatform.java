// Stand-in for the share SDK's platforms (its package name was lost with the app's).
package unnamed;

/**
 * The platforms a share can go to.
 */
public enum SharePlatform {
    WEIXIN, WEIXIN_MONMENT, QQ, QZONE, SINA
}
