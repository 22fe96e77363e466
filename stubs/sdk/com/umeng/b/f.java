// Stand-in for the Umeng update SDK's UpdateResponse under the name the code uses, com.umeng.b.f.
package com.umeng.b;

public class f {
    /** the versionCode on offer */
    public int version;
}
