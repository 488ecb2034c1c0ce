package com.yixia.videoedit.nativeAPI;

/**
 * Declares no members, so it holds no state and no behaviour.
 */
class YXVideoEditInterface$1 {
}
