// Stand-in for the plugin host's invoke callback (not available outside the host).
package com.baidu.searchbox.plugin.api;

public interface HostInvokeCallback {
}
