// Stand-in for the Baidu location SDK's com.baidu.location.LocServiceMode.
package com.baidu.location;

public enum LocServiceMode {
    Immediat
}
