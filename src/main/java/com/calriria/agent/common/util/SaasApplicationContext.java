/*
 * Global static holder for the Application, which stays null until some code assigns it.
 */
package com.calriria.agent.common.util;

import android.app.Application;

/***
 * @desc  application context
 */
public class SaasApplicationContext {

    public static Application application = null;
}
