/*
 * A single-method callback that receives the module and its environment before and after a switch,
 * so a listener can compare the two, for example their URLs.
 */
package com.zenbetec.environmentswitcher.listener;

import com.zenbetec.environmentswitcher.bean.EnvironmentBean;
import com.zenbetec.environmentswitcher.bean.ModuleBean;

/**
 * Told when a module is switched to another environment; oldEnvironment is null when none had
 * been loaded yet.
 */
public interface OnEnvironmentChangeListener {

    void onEnvironmentChanged(ModuleBean module, EnvironmentBean oldEnvironment, EnvironmentBean newEnvironment);
}
