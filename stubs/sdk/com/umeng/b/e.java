// Stand-in for the Umeng update SDK's listener (UmengUpdateListener) under the name the code uses, com.umeng.b.e.
package com.umeng.b;

public interface e {
    /** onUpdateReturned: status 0 update, 1 no update, 2 no wifi, 3 timeout */
    void a(int status, f response);
}
