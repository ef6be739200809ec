/*
 * Describes a share destination by its label and its two delegates: intent factory and share
 * action.
 */
package com.zalnomex.sharing;

import com.zalnomex.l.local.ShareDelegate;
import com.zalnomex.l.zalnomex.ZalnomexShareDelegate;

public interface ShareTarget {

    String getLabel();

    ShareDelegate getIntentFactory();

    ZalnomexShareDelegate getShareAction();
}
