/*
 * Empty subclass, so all its behavior comes from the inherited share-callback activity.
 */
package com.cydelix.vrsm;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
