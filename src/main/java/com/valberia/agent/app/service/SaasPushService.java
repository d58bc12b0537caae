/*
 * Declares the JPush common service subclass with no added behaviour.
 */
package com.valberia.agent.app.service;

import cn.jpush.android.service.JCommonService;

public class SaasPushService extends  JCommonService{

}
