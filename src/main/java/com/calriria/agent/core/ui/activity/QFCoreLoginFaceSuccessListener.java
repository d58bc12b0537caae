/*
 * Adapts ICommonNextListener so that goNext calls faceSuccess on the QFCoreLoginActivity passed in
 * at construction.
 */
package com.calriria.agent.core.ui.activity;

import com.calriria.agent.common.callback.ICommonNextListener;

class QFCoreLoginFaceSuccessListener implements ICommonNextListener {

    final QFCoreLoginActivity activity;

    QFCoreLoginFaceSuccessListener(QFCoreLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void goNext() {
        activity.faceSuccess();
    }
}
