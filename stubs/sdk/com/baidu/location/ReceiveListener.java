// Stand-in for the Baidu location SDK's com.baidu.location.ReceiveListener (gets the location as JSON text).
package com.baidu.location;

public interface ReceiveListener {
    void onReceive(String json);
}
