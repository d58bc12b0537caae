/*
 * Keeps, for ten modules, a fixed list of candidate server environments and the one currently
 * chosen for each. Callers pass a debug flag that decides whether the stored choice is used at
 * all. Static initializers run top to bottom: the listener list and module list are created first,
 * then each module section builds its ModuleBean and EnvironmentBean constants and registers them
 * into that module and into the module list. Each module has a getter that, in debug mode,
 * resolves the choice once from a shared SharedPreferences file and caches it in a static field;
 * outside debug mode it returns the module's online entry. Each module also has a setter that
 * writes the choice back, replaces the cache and, on a real change, calls the registered
 * OnEnvironmentChangeListener objects.
 */
package com.zenbetec.environmentswitcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenbetec.environmentswitcher.bean.EnvironmentBean;
import com.zenbetec.environmentswitcher.bean.ModuleBean;
import com.zenbetec.environmentswitcher.listener.OnEnvironmentChangeListener;

import java.util.ArrayList;

/**
 * All state is static and shared across the process; there is no instance state, and every member
 * is reached through the class. Every module section repeats the same pattern, with its own
 * preference key prefix and its own cache field. A new module needs both a fresh prefix and an add
 * to MODULE_LIST in its static block to take part.
 */
public final class EnvironmentSwitcher {

    /**
     * Raw list of listeners in registration order. Because it is static, a listener stays
     * registered until it is removed. It holds whatever references callers pass, including null
     * and duplicates.
     */
    private final static ArrayList ON_ENVIRONMENT_CHANGE_LISTENERS;

    static {
        // Assigned in a static block ahead of every module section and never reassigned, so only
        // the list's contents change over the process's life.
        ON_ENVIRONMENT_CHANGE_LISTENERS = new ArrayList();
    }

    /**
     * Appends the listener without a duplicate check, so adding the same listener twice makes
     * onEnvironmentChange call it twice for every switch. A null argument is stored as well and is
     * later skipped by the instanceof test during dispatch.
     */
    public static void addOnEnvironmentChangeListener(OnEnvironmentChangeListener pOnEnvironmentChangeListener) {
        ON_ENVIRONMENT_CHANGE_LISTENERS.add(pOnEnvironmentChangeListener);
    }

    /**
     * ArrayList.remove(Object) drops only the first element equal to the argument. A listener
     * added twice therefore needs two removals, and removing one that was never added leaves the
     * list unchanged.
     */
    public static void removeOnEnvironmentChangeListener(OnEnvironmentChangeListener pOnEnvironmentChangeListener) {
        ON_ENVIRONMENT_CHANGE_LISTENERS.remove(pOnEnvironmentChangeListener);
    }

    /**
     * Empties the shared list, which unregisters every caller's listeners, not only those of the
     * code calling this.
     */
    public static void removeAllOnEnvironmentChangeListener() {
        ON_ENVIRONMENT_CHANGE_LISTENERS.clear();
    }

    /**
     * Passes one module's switch to the listeners in registration order, on the caller's thread.
     * It is reached only from the set methods below, after the module's cache field already holds
     * the new bean, so a listener that calls the matching getter in debug mode sees the new value.
     * pOldEnvironmentBean is null when that module's cache had not yet been filled, for example
     * when a setter runs before any debug-mode get.
     */
    private static void onEnvironmentChange(ModuleBean pModuleBean, EnvironmentBean pOldEnvironmentBean, EnvironmentBean pNewEnvironmentBean) {
        for (Object onEnvironmentChangeListener : ON_ENVIRONMENT_CHANGE_LISTENERS) {
            // Elements come out of the raw list as Object. The instanceof test makes the cast
            // below succeed, and it also skips null entries, because instanceof is false for null.
            if (onEnvironmentChangeListener instanceof OnEnvironmentChangeListener) {
                ((OnEnvironmentChangeListener) onEnvironmentChangeListener).onEnvironmentChanged(pModuleBean, pOldEnvironmentBean, pNewEnvironmentBean);
            }
        }
    }

    /**
     * Registry of all modules in the order their sections appear below. getModuleList hands out
     * this same instance.
     */
    private final static ArrayList MODULE_LIST;

    static {
        // This block must stay above every module section. Java runs static field initializers and
        // static blocks in textual order, and each module's static block calls MODULE_LIST.add,
        // which would throw NullPointerException if the list were still unassigned.
        MODULE_LIST = new ArrayList();
    }

    //############## 定义所有模块及环境变量 S ##############

    //============== OA S ==============

    public final static ModuleBean MODULE_OA = new ModuleBean("OA", "OA系统");

    /**
     * Each bean is built from name, url, alias and owning module. MODULE_OA has to be initialized
     * above these lines, because in textual static order a reference to a later field still reads
     * null. The getter compares stored strings against these fields, so changing a url, name or
     * alias here makes earlier saved selections stop matching, and they fall back to the default.
     */
    public final static EnvironmentBean OA_ONLINE_ENVIRONMENT = new EnvironmentBean("online", "https://pk-app.company.example/", "正式", MODULE_OA);
    public final static EnvironmentBean OA_PREV_ENVIRONMENT = new EnvironmentBean("prev", "https://pk-app-pre.company.example/", "预发布", MODULE_OA);
    public final static EnvironmentBean OA_TEST_ENVIRONMENT = new EnvironmentBean("test", "http://saas-test-test.saas-test.company.example/", "测试", MODULE_OA);
    public final static EnvironmentBean OA_TEST97_ENVIRONMENT = new EnvironmentBean("test97", "http://192.168.0.97/", "测试97", MODULE_OA);
    public final static EnvironmentBean OA_PRE30_ENVIRONMENT = new EnvironmentBean("pre30", "https://pk-app-pre30.company.example/", "珠海测试", MODULE_OA);
    public final static EnvironmentBean OA_APPTEST141_ENVIRONMENT = new EnvironmentBean("apptest141", "http://pk-app-test141.company.example/", "141服务环境", MODULE_OA);
    public final static EnvironmentBean OA_APPTEST142_ENVIRONMENT = new EnvironmentBean("apptest142", "http://pk-app-test142.company.example/", "142服务环境", MODULE_OA);
    public final static EnvironmentBean OA_APPTEST143_ENVIRONMENT = new EnvironmentBean("apptest143", "http://pk-app-test143.company.example/", "143服务环境", MODULE_OA);
    public final static EnvironmentBean OA_APPTEST144_ENVIRONMENT = new EnvironmentBean("apptest144", "http://pk-app-test144.company.example/", "144服务环境", MODULE_OA);
    public final static EnvironmentBean OA_APPTEST145_ENVIRONMENT = new EnvironmentBean("apptest145", "http://pk-app-test145.company.example/", "145服务环境", MODULE_OA);

    static {
        // Registers OA as the first module, then adds its ten environments. The add order is the
        // order the lookup loop scans them, so if two entries ever shared the same url, name and
        // alias, the earlier one would win.
        MODULE_LIST.add(MODULE_OA);
        MODULE_OA.getEnvironments().add(OA_ONLINE_ENVIRONMENT);
        MODULE_OA.getEnvironments().add(OA_PREV_ENVIRONMENT);
        MODULE_OA.getEnvironments().add(OA_TEST_ENVIRONMENT);
        MODULE_OA.getEnvironments().add(OA_TEST97_ENVIRONMENT);
        MODULE_OA.getEnvironments().add(OA_PRE30_ENVIRONMENT);
        MODULE_OA.getEnvironments().add(OA_APPTEST141_ENVIRONMENT);
        MODULE_OA.getEnvironments().add(OA_APPTEST142_ENVIRONMENT);
        MODULE_OA.getEnvironments().add(OA_APPTEST143_ENVIRONMENT);
        MODULE_OA.getEnvironments().add(OA_APPTEST144_ENVIRONMENT);
        MODULE_OA.getEnvironments().add(OA_APPTEST145_ENVIRONMENT);
    }

    /**
     * This bean is the fixed result outside debug mode and the fallback when nothing stored
     * matches. Its url, name and alias also feed the getString defaults, so on a first run with an
     * empty preferences file the lookup resolves to this same entry.
     */
    private final static EnvironmentBean DEFAULT_OA_ENVIRONMENT = OA_ONLINE_ENVIRONMENT;

    /**
     * Process-wide cache of OA's debug-mode selection. It is null until the first debug-mode get
     * or any set. Once filled, the preferences file is not read again for OA in this process.
     */
    private static EnvironmentBean sCurrentOAEnvironment;

    /**
     * Returns only the url of the resolved bean. The bean getter never returns null, because each
     * of its exits yields either the default constant or a cache that has just been checked for
     * null.
     */
    public final static String getOAEnvironment(Context pContext, boolean pIsDebug) {
        return getOAEnvironmentBean(pContext, pIsDebug).getUrl();
    }

    /**
     * Resolves OA's environment in two stages: a debug check, then a cache filled on first use.
     * For example, if setOAEnvironment(OA_APPTEST143_ENVIRONMENT) ran in an earlier process, the
     * three stored strings equal that bean's fields. The loop passes the first seven entries,
     * matches the eighth, and caches it, so later calls skip the file.
     */
    public final static EnvironmentBean getOAEnvironmentBean(Context pContext, boolean pIsDebug) {
        // Outside debug mode the stored choice and the cache are ignored and pContext is not used.
        // A release caller gets the online entry even if a selection was saved earlier.
        if (!pIsDebug) {
            return DEFAULT_OA_ENVIRONMENT;
        }

        // Storage is read only while the cache is empty. Once a bean is cached, whether by this
        // block or by setOAEnvironment, this block is skipped and pContext goes unused.
        if (sCurrentOAEnvironment == null) {
            // Every module uses this same private file, named from the app's package name plus a
            // fixed suffix. Modules are kept apart only by key prefixes, here oa.
            SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
            // Each of the three reads defaults to the default bean's value, so a missing key never
            // yields null. If only some keys exist, the missing ones take the default's values,
            // and the resulting mixed set must still match an entry on all three fields or the
            // method falls back to the default.
            String url = sharedPreferences.getString("oaEnvironmentUrl", DEFAULT_OA_ENVIRONMENT.getUrl());
            String name = sharedPreferences.getString("oaEnvironmentName", DEFAULT_OA_ENVIRONMENT.getName());
            String alias = sharedPreferences.getString("oaEnvironmentAlias", DEFAULT_OA_ENVIRONMENT.getAlias());

            // Linear scan of OA's own list. An entry is chosen only when url, name and alias are
            // all equal by TextUtils.equals, which compares contents and also treats two nulls as
            // equal.
            for (EnvironmentBean environmentBean : MODULE_OA.getEnvironments()) {
                if (TextUtils.equals(environmentBean.getUrl(), url) && TextUtils.equals(environmentBean.getName(), name) && TextUtils.equals(environmentBean.getAlias(), alias)) {
                    // The cache receives the constant from the module's list, not a new object
                    // built from the strings, so later equals checks and listener calls see that
                    // shared instance.
                    sCurrentOAEnvironment = environmentBean;
                    break;
                }
            }

            // Reached when the stored set matches no entry, for example after a url constant above
            // was edited. Without this step the method would return null, and getOAEnvironment
            // would throw on getUrl.
            if (sCurrentOAEnvironment == null) {
                sCurrentOAEnvironment = DEFAULT_OA_ENVIRONMENT;
            }
        }

        return sCurrentOAEnvironment;
    }

    /**
     * Saves and activates a selection for OA. It does not check that the bean belongs to MODULE_OA
     * and does not look at any debug flag, so the value is stored and cached even while getters
     * are called with pIsDebug false, where it has no effect on their result. pEnvironment must
     * not be null, because its getUrl is called first.
     */
    public final static void setOAEnvironment(Context pContext, EnvironmentBean pEnvironment) {
        // The file name and the oa key prefix must match the getter's exactly, or saved values
        // would never be read back.
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
        // commit writes the three values synchronously, so the selection is on disk before the
        // cache changes and before listeners run. On a later cold start the getter reads the
        // values back through its lookup.
        sharedPreferences.edit().putString("oaEnvironmentUrl", pEnvironment.getUrl())
                .putString("oaEnvironmentName", pEnvironment.getName())
                .putString("oaEnvironmentAlias", pEnvironment.getAlias())
                .commit();

        // Storage is rewritten on every call, but listeners hear only when the new bean differs
        // from the cached one by EnvironmentBean.equals, so re-selecting the current environment
        // produces no notification. The cache may still be null here, in which case null is what
        // equals receives.
        if (!pEnvironment.equals(sCurrentOAEnvironment)) {
            // Captured before the cache is overwritten so that listeners get both the old and the
            // new value. It may be null, as described at onEnvironmentChange.
            EnvironmentBean oldEnvironment = sCurrentOAEnvironment;
            sCurrentOAEnvironment = pEnvironment;
            // Runs after the cache update, so a listener that reads the OA getter in debug mode
            // already sees pEnvironment.
            onEnvironmentChange(MODULE_OA, oldEnvironment, pEnvironment);
        }
    }

    //============== OA E ==============

    //============== NEWHOUSE S ==============

    public final static ModuleBean MODULE_NEWHOUSE = new ModuleBean("NewHouse", "新房");

    /**
     * These carry the same ten url, name and alias sets as the OA entries, in the same order, but
     * they are separate objects owned by MODULE_NEWHOUSE, and their selection lives under separate
     * keys.
     */
    public final static EnvironmentBean NEWHOUSE_ONLINE_ENVIRONMENT = new EnvironmentBean("online", "https://pk-app.company.example/", "正式", MODULE_NEWHOUSE);
    public final static EnvironmentBean NEWHOUSE_PREV_ENVIRONMENT = new EnvironmentBean("prev", "https://pk-app-pre.company.example/", "预发布", MODULE_NEWHOUSE);
    public final static EnvironmentBean NEWHOUSE_TEST_ENVIRONMENT = new EnvironmentBean("test", "http://saas-test-test.saas-test.company.example/", "测试", MODULE_NEWHOUSE);
    public final static EnvironmentBean NEWHOUSE_TEST97_ENVIRONMENT = new EnvironmentBean("test97", "http://192.168.0.97/", "测试97", MODULE_NEWHOUSE);
    public final static EnvironmentBean NEWHOUSE_PRE30_ENVIRONMENT = new EnvironmentBean("pre30", "https://pk-app-pre30.company.example/", "珠海测试", MODULE_NEWHOUSE);
    public final static EnvironmentBean NEWHOUSE_APPTEST141_ENVIRONMENT = new EnvironmentBean("apptest141", "http://pk-app-test141.company.example/", "141服务环境", MODULE_NEWHOUSE);
    public final static EnvironmentBean NEWHOUSE_APPTEST142_ENVIRONMENT = new EnvironmentBean("apptest142", "http://pk-app-test142.company.example/", "142服务环境", MODULE_NEWHOUSE);
    public final static EnvironmentBean NEWHOUSE_APPTEST143_ENVIRONMENT = new EnvironmentBean("apptest143", "http://pk-app-test143.company.example/", "143服务环境", MODULE_NEWHOUSE);
    public final static EnvironmentBean NEWHOUSE_APPTEST144_ENVIRONMENT = new EnvironmentBean("apptest144", "http://pk-app-test144.company.example/", "144服务环境", MODULE_NEWHOUSE);
    public final static EnvironmentBean NEWHOUSE_APPTEST145_ENVIRONMENT = new EnvironmentBean("apptest145", "http://pk-app-test145.company.example/", "145服务环境", MODULE_NEWHOUSE);

    static {
        // Adds NewHouse second in MODULE_LIST. Its ten entries are scanned by
        // getNewHouseEnvironmentBean in this add order.
        MODULE_LIST.add(MODULE_NEWHOUSE);
        MODULE_NEWHOUSE.getEnvironments().add(NEWHOUSE_ONLINE_ENVIRONMENT);
        MODULE_NEWHOUSE.getEnvironments().add(NEWHOUSE_PREV_ENVIRONMENT);
        MODULE_NEWHOUSE.getEnvironments().add(NEWHOUSE_TEST_ENVIRONMENT);
        MODULE_NEWHOUSE.getEnvironments().add(NEWHOUSE_TEST97_ENVIRONMENT);
        MODULE_NEWHOUSE.getEnvironments().add(NEWHOUSE_PRE30_ENVIRONMENT);
        MODULE_NEWHOUSE.getEnvironments().add(NEWHOUSE_APPTEST141_ENVIRONMENT);
        MODULE_NEWHOUSE.getEnvironments().add(NEWHOUSE_APPTEST142_ENVIRONMENT);
        MODULE_NEWHOUSE.getEnvironments().add(NEWHOUSE_APPTEST143_ENVIRONMENT);
        MODULE_NEWHOUSE.getEnvironments().add(NEWHOUSE_APPTEST144_ENVIRONMENT);
        MODULE_NEWHOUSE.getEnvironments().add(NEWHOUSE_APPTEST145_ENVIRONMENT);
    }

    /**
     * NewHouse's release result and lookup fallback, and the source of its getString defaults.
     */
    private final static EnvironmentBean DEFAULT_NEWHOUSE_ENVIRONMENT = NEWHOUSE_ONLINE_ENVIRONMENT;

    /**
     * NewHouse's own cache, independent of the other modules: switching OA leaves it untouched.
     */
    private static EnvironmentBean sCurrentNewHouseEnvironment;

    /**
     * Returns the url of the bean that getNewHouseEnvironmentBean resolves.
     */
    public final static String getNewHouseEnvironment(Context pContext, boolean pIsDebug) {
        return getNewHouseEnvironmentBean(pContext, pIsDebug).getUrl();
    }

    /**
     * Same lookup as the OA getter, but keyed by the newhouse prefix and scanning
     * MODULE_NEWHOUSE's list. For example, with an empty preferences file the three defaults are
     * the online entry's own strings, so the first loop iteration matches and that entry is
     * cached.
     */
    public final static EnvironmentBean getNewHouseEnvironmentBean(Context pContext, boolean pIsDebug) {
        // The non-debug path returns the default without reading or filling the cache.
        if (!pIsDebug) {
            return DEFAULT_NEWHOUSE_ENVIRONMENT;
        }

        // After one debug-mode resolution, this module does not consult the file again in this
        // process.
        if (sCurrentNewHouseEnvironment == null) {
            // Shared with every other module; only the newhouse key prefix separates this module's
            // values.
            SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
            // The keys are newhouse followed by Url, Name and Alias, and setNewHouseEnvironment
            // writes exactly these three.
            String url = sharedPreferences.getString("newhouseEnvironmentUrl", DEFAULT_NEWHOUSE_ENVIRONMENT.getUrl());
            String name = sharedPreferences.getString("newhouseEnvironmentName", DEFAULT_NEWHOUSE_ENVIRONMENT.getName());
            String alias = sharedPreferences.getString("newhouseEnvironmentAlias", DEFAULT_NEWHOUSE_ENVIRONMENT.getAlias());

            // All three fields must match for an entry to be chosen, and the first match ends the
            // scan.
            for (EnvironmentBean environmentBean : MODULE_NEWHOUSE.getEnvironments()) {
                if (TextUtils.equals(environmentBean.getUrl(), url) && TextUtils.equals(environmentBean.getName(), name) && TextUtils.equals(environmentBean.getAlias(), alias)) {
                    sCurrentNewHouseEnvironment = environmentBean;
                    break;
                }
            }

            // No entry matched the stored values, so the default is cached instead of leaving null
            // behind.
            if (sCurrentNewHouseEnvironment == null) {
                sCurrentNewHouseEnvironment = DEFAULT_NEWHOUSE_ENVIRONMENT;
            }
        }

        return sCurrentNewHouseEnvironment;
    }

    /**
     * Stores and activates a NewHouse selection. Like the OA setter, it ignores any debug flag and
     * does not verify that pEnvironment is one of MODULE_NEWHOUSE's entries.
     */
    public final static void setNewHouseEnvironment(Context pContext, EnvironmentBean pEnvironment) {
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
        // Synchronous commit under the newhouse keys, done before the cache update and the
        // notification.
        sharedPreferences.edit().putString("newhouseEnvironmentUrl", pEnvironment.getUrl())
                .putString("newhouseEnvironmentName", pEnvironment.getName())
                .putString("newhouseEnvironmentAlias", pEnvironment.getAlias())
                .commit();

        // Listeners hear of the switch only when the bean differs from the cached one by equals;
        // the write above happens either way.
        if (!pEnvironment.equals(sCurrentNewHouseEnvironment)) {
            EnvironmentBean oldEnvironment = sCurrentNewHouseEnvironment;
            sCurrentNewHouseEnvironment = pEnvironment;
            // Passing MODULE_NEWHOUSE lets one listener registered for all modules tell which
            // module changed.
            onEnvironmentChange(MODULE_NEWHOUSE, oldEnvironment, pEnvironment);
        }
    }

    //============== NEWHOUSE E ==============

    //============== HOUSE S ==============

    public final static ModuleBean MODULE_HOUSE = new ModuleBean("House", "House");

    /**
     * House has eleven entries. The first nine repeat the online, prev, test, pre30 and apptest141
     * to apptest145 sets used elsewhere, without test97, and two entries with explicit ports
     * follow at the end.
     */
    public final static EnvironmentBean HOUSE_ONLINE_ENVIRONMENT = new EnvironmentBean("online", "https://pk-app.company.example/", "正式", MODULE_HOUSE);
    public final static EnvironmentBean HOUSE_PREV_ENVIRONMENT = new EnvironmentBean("prev", "https://pk-app-pre.company.example/", "预发布", MODULE_HOUSE);
    public final static EnvironmentBean HOUSE_TEST_ENVIRONMENT = new EnvironmentBean("test", "http://saas-test-test.saas-test.company.example/", "测试", MODULE_HOUSE);
    public final static EnvironmentBean HOUSE_PRE30_ENVIRONMENT = new EnvironmentBean("pre30", "https://pk-app-pre30.company.example/", "珠海测试", MODULE_HOUSE);
    public final static EnvironmentBean HOUSE_APPTEST141_ENVIRONMENT = new EnvironmentBean("apptest141", "http://pk-app-test141.company.example/", "141服务环境", MODULE_HOUSE);
    public final static EnvironmentBean HOUSE_APPTEST142_ENVIRONMENT = new EnvironmentBean("apptest142", "http://pk-app-test142.company.example/", "142服务环境", MODULE_HOUSE);
    public final static EnvironmentBean HOUSE_APPTEST143_ENVIRONMENT = new EnvironmentBean("apptest143", "http://pk-app-test143.company.example/", "143服务环境", MODULE_HOUSE);
    public final static EnvironmentBean HOUSE_APPTEST144_ENVIRONMENT = new EnvironmentBean("apptest144", "http://pk-app-test144.company.example/", "144服务环境", MODULE_HOUSE);
    public final static EnvironmentBean HOUSE_APPTEST145_ENVIRONMENT = new EnvironmentBean("apptest145", "http://pk-app-test145.company.example/", "145服务环境", MODULE_HOUSE);
    /**
     * The first of two House-only entries. Because both are appended last, the lookup loop checks
     * them after every shared entry.
     */
    public final static EnvironmentBean HOUSE_TEST130_ENVIRONMENT = new EnvironmentBean("test130", "http://172.16.72.130:50001/", "开发甲测试地址", MODULE_HOUSE);
    public final static EnvironmentBean HOUSE_TEST7297_ENVIRONMENT = new EnvironmentBean("test7297", "http://172.16.72.79:50001/", "开发乙测试地址", MODULE_HOUSE);

    static {
        // Third module in MODULE_LIST. The eleven adds below fix the scan order, with the two
        // port-based entries at the end.
        MODULE_LIST.add(MODULE_HOUSE);
        MODULE_HOUSE.getEnvironments().add(HOUSE_ONLINE_ENVIRONMENT);
        MODULE_HOUSE.getEnvironments().add(HOUSE_PREV_ENVIRONMENT);
        MODULE_HOUSE.getEnvironments().add(HOUSE_TEST_ENVIRONMENT);
        MODULE_HOUSE.getEnvironments().add(HOUSE_PRE30_ENVIRONMENT);
        MODULE_HOUSE.getEnvironments().add(HOUSE_APPTEST141_ENVIRONMENT);
        MODULE_HOUSE.getEnvironments().add(HOUSE_APPTEST142_ENVIRONMENT);
        MODULE_HOUSE.getEnvironments().add(HOUSE_APPTEST143_ENVIRONMENT);
        MODULE_HOUSE.getEnvironments().add(HOUSE_APPTEST144_ENVIRONMENT);
        MODULE_HOUSE.getEnvironments().add(HOUSE_APPTEST145_ENVIRONMENT);
        MODULE_HOUSE.getEnvironments().add(HOUSE_TEST130_ENVIRONMENT);
        MODULE_HOUSE.getEnvironments().add(HOUSE_TEST7297_ENVIRONMENT);
    }

    /**
     * The online entry again serves as House's fallback and release result.
     */
    private final static EnvironmentBean DEFAULT_HOUSE_ENVIRONMENT = HOUSE_ONLINE_ENVIRONMENT;

    /**
     * House's cache, separate from every other module's.
     */
    private static EnvironmentBean sCurrentHouseEnvironment;

    /**
     * Returns only the url string of the resolved House bean.
     */
    public final static String getHouseEnvironment(Context pContext, boolean pIsDebug) {
        return getHouseEnvironmentBean(pContext, pIsDebug).getUrl();
    }

    /**
     * House version of the shared lookup. For example, if the stored values were saved from
     * HOUSE_TEST130_ENVIRONMENT, the scan passes nine entries and matches the tenth. If that
     * constant's url were later changed, no entry would match and the online default would be
     * cached.
     */
    public final static EnvironmentBean getHouseEnvironmentBean(Context pContext, boolean pIsDebug) {
        // pIsDebug false short-circuits everything below, including any use of the Context.
        if (!pIsDebug) {
            return DEFAULT_HOUSE_ENVIRONMENT;
        }

        // Filled once per process, unless setHouseEnvironment fills it first.
        if (sCurrentHouseEnvironment == null) {
            // Same file-name formula as the other modules, so House shares one preferences file
            // with them.
            SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
            // Keys use the house prefix, and a missing key yields the default bean's value rather
            // than null.
            String url = sharedPreferences.getString("houseEnvironmentUrl", DEFAULT_HOUSE_ENVIRONMENT.getUrl());
            String name = sharedPreferences.getString("houseEnvironmentName", DEFAULT_HOUSE_ENVIRONMENT.getName());
            String alias = sharedPreferences.getString("houseEnvironmentAlias", DEFAULT_HOUSE_ENVIRONMENT.getAlias());

            // Scans House's eleven entries in add order and keeps the first full match.
            for (EnvironmentBean environmentBean : MODULE_HOUSE.getEnvironments()) {
                if (TextUtils.equals(environmentBean.getUrl(), url) && TextUtils.equals(environmentBean.getName(), name) && TextUtils.equals(environmentBean.getAlias(), alias)) {
                    sCurrentHouseEnvironment = environmentBean;
                    break;
                }
            }

            // Stored values that are unmatched or only partly present end up as the online default
            // here.
            if (sCurrentHouseEnvironment == null) {
                sCurrentHouseEnvironment = DEFAULT_HOUSE_ENVIRONMENT;
            }
        }

        return sCurrentHouseEnvironment;
    }

    /**
     * House setter, with the same persist, compare, cache and notify sequence as the other
     * setters.
     */
    public final static void setHouseEnvironment(Context pContext, EnvironmentBean pEnvironment) {
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
        // Written with commit, so the call blocks until the values are saved.
        sharedPreferences.edit().putString("houseEnvironmentUrl", pEnvironment.getUrl())
                .putString("houseEnvironmentName", pEnvironment.getName())
                .putString("houseEnvironmentAlias", pEnvironment.getAlias())
                .commit();

        // An equal bean means no notification, although the values were still written.
        if (!pEnvironment.equals(sCurrentHouseEnvironment)) {
            EnvironmentBean oldEnvironment = sCurrentHouseEnvironment;
            sCurrentHouseEnvironment = pEnvironment;
            // The old value may be null if House was never resolved in debug mode before this
            // call.
            onEnvironmentChange(MODULE_HOUSE, oldEnvironment, pEnvironment);
        }
    }

    //============== HOUSE E ==============

    //============== API S ==============

    public final static ModuleBean MODULE_API = new ModuleBean("API", "API");

    /**
     * API has eleven entries: the same nine shared sets as House, followed by two port-based ones.
     */
    public final static EnvironmentBean API_ONLINE_ENVIRONMENT = new EnvironmentBean("online", "https://pk-app.company.example/", "正式", MODULE_API);
    public final static EnvironmentBean API_PREV_ENVIRONMENT = new EnvironmentBean("prev", "https://pk-app-pre.company.example/", "预发布", MODULE_API);
    public final static EnvironmentBean API_TEST_ENVIRONMENT = new EnvironmentBean("test", "http://saas-test-test.saas-test.company.example/", "测试", MODULE_API);
    public final static EnvironmentBean API_PRE30_ENVIRONMENT = new EnvironmentBean("pre30", "https://pk-app-pre30.company.example/", "珠海测试", MODULE_API);
    public final static EnvironmentBean API_APPTEST141_ENVIRONMENT = new EnvironmentBean("apptest141", "http://pk-app-test141.company.example/", "141服务环境", MODULE_API);
    public final static EnvironmentBean API_APPTEST142_ENVIRONMENT = new EnvironmentBean("apptest142", "http://pk-app-test142.company.example/", "142服务环境", MODULE_API);
    public final static EnvironmentBean API_APPTEST143_ENVIRONMENT = new EnvironmentBean("apptest143", "http://pk-app-test143.company.example/", "143服务环境", MODULE_API);
    public final static EnvironmentBean API_APPTEST144_ENVIRONMENT = new EnvironmentBean("apptest144", "http://pk-app-test144.company.example/", "144服务环境", MODULE_API);
    public final static EnvironmentBean API_APPTEST145_ENVIRONMENT = new EnvironmentBean("apptest145", "http://pk-app-test145.company.example/", "145服务环境", MODULE_API);
    /**
     * Differs from House's test130 entry only in the port of its url, so the two modules resolve
     * to different urls even when the same entry name is chosen in both.
     */
    public final static EnvironmentBean API_TEST130_ENVIRONMENT = new EnvironmentBean("test130", "http://172.16.72.130:50002/", "开发甲测试地址", MODULE_API);
    /**
     * Its name string is test97 while its url and alias match House's test7297 entry. The lookup
     * compares all three fields, so only a stored name of test97 finds this entry.
     */
    public final static EnvironmentBean API_TEST97_ENVIRONMENT = new EnvironmentBean("test97", "http://172.16.72.79:50001/", "开发乙测试地址", MODULE_API);

    static {
        // Fourth module in MODULE_LIST, followed by its eleven entries in scan order.
        MODULE_LIST.add(MODULE_API);
        MODULE_API.getEnvironments().add(API_ONLINE_ENVIRONMENT);
        MODULE_API.getEnvironments().add(API_PREV_ENVIRONMENT);
        MODULE_API.getEnvironments().add(API_TEST_ENVIRONMENT);
        MODULE_API.getEnvironments().add(API_PRE30_ENVIRONMENT);
        MODULE_API.getEnvironments().add(API_APPTEST141_ENVIRONMENT);
        MODULE_API.getEnvironments().add(API_APPTEST142_ENVIRONMENT);
        MODULE_API.getEnvironments().add(API_APPTEST143_ENVIRONMENT);
        MODULE_API.getEnvironments().add(API_APPTEST144_ENVIRONMENT);
        MODULE_API.getEnvironments().add(API_APPTEST145_ENVIRONMENT);
        MODULE_API.getEnvironments().add(API_TEST130_ENVIRONMENT);
        MODULE_API.getEnvironments().add(API_TEST97_ENVIRONMENT);
    }

    /**
     * API's fallback and release value.
     */
    private final static EnvironmentBean DEFAULT_API_ENVIRONMENT = API_ONLINE_ENVIRONMENT;

    /**
     * API's cache, null until the first debug-mode get or set.
     */
    private static EnvironmentBean sCurrentAPIEnvironment;

    /**
     * Returns the url of the resolved API bean.
     */
    public final static String getAPIEnvironment(Context pContext, boolean pIsDebug) {
        return getAPIEnvironmentBean(pContext, pIsDebug).getUrl();
    }

    /**
     * The non-debug path returns the default. In debug mode the method reads the api keys once,
     * matches the three strings against MODULE_API's entries and caches the result.
     */
    public final static EnvironmentBean getAPIEnvironmentBean(Context pContext, boolean pIsDebug) {
        if (!pIsDebug) {
            return DEFAULT_API_ENVIRONMENT;
        }

        if (sCurrentAPIEnvironment == null) {
            // The Context is used only here, on the first debug-mode call; later calls do not
            // touch pContext at all.
            SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
            // Keys use the api prefix, with defaults taken from the online entry.
            String url = sharedPreferences.getString("apiEnvironmentUrl", DEFAULT_API_ENVIRONMENT.getUrl());
            String name = sharedPreferences.getString("apiEnvironmentName", DEFAULT_API_ENVIRONMENT.getName());
            String alias = sharedPreferences.getString("apiEnvironmentAlias", DEFAULT_API_ENVIRONMENT.getAlias());

            // A match needs url, name and alias together, so an entry renamed but kept at the same
            // url would no longer match an older saved selection.
            for (EnvironmentBean environmentBean : MODULE_API.getEnvironments()) {
                if (TextUtils.equals(environmentBean.getUrl(), url) && TextUtils.equals(environmentBean.getName(), name) && TextUtils.equals(environmentBean.getAlias(), alias)) {
                    sCurrentAPIEnvironment = environmentBean;
                    break;
                }
            }

            // Fallback for stored values that match no entry.
            if (sCurrentAPIEnvironment == null) {
                sCurrentAPIEnvironment = DEFAULT_API_ENVIRONMENT;
            }
        }

        return sCurrentAPIEnvironment;
    }

    /**
     * API setter. After a restart the getter can find the stored bean again only if its url, name
     * and alias appear in MODULE_API's list.
     */
    public final static void setAPIEnvironment(Context pContext, EnvironmentBean pEnvironment) {
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
        // The three api keys are written in one synchronous commit.
        sharedPreferences.edit().putString("apiEnvironmentUrl", pEnvironment.getUrl())
                .putString("apiEnvironmentName", pEnvironment.getName())
                .putString("apiEnvironmentAlias", pEnvironment.getAlias())
                .commit();

        // An unchanged selection skips notification.
        if (!pEnvironment.equals(sCurrentAPIEnvironment)) {
            EnvironmentBean oldEnvironment = sCurrentAPIEnvironment;
            sCurrentAPIEnvironment = pEnvironment;
            // The dispatch names MODULE_API as the module that changed.
            onEnvironmentChange(MODULE_API, oldEnvironment, pEnvironment);
        }
    }

    //============== API E ==============

    // ============== 客户 S ==============

    public final static ModuleBean MODULE_CUSTOMER = new ModuleBean("Customer", "客户");

    /**
     * Customer has nine entries: the shared sets without test97 and without any port-based entry.
     */
    public final static EnvironmentBean CUSTOMER_ONLINE_ENVIRONMENT = new EnvironmentBean("online", "https://pk-app.company.example/", "正式", MODULE_CUSTOMER);
    public final static EnvironmentBean CUSTOMER_PREV_ENVIRONMENT = new EnvironmentBean("prev", "https://pk-app-pre.company.example/", "预发布", MODULE_CUSTOMER);
    public final static EnvironmentBean CUSTOMER_TEST_ENVIRONMENT = new EnvironmentBean("test", "http://saas-test-test.saas-test.company.example/", "测试", MODULE_CUSTOMER);
    public final static EnvironmentBean CUSTOMER_PRE30_ENVIRONMENT = new EnvironmentBean("pre30", "https://pk-app-pre30.company.example/", "珠海测试", MODULE_CUSTOMER);
    public final static EnvironmentBean CUSTOMER_APPTEST141_ENVIRONMENT = new EnvironmentBean("apptest141", "http://pk-app-test141.company.example/", "141服务环境", MODULE_CUSTOMER);
    public final static EnvironmentBean CUSTOMER_APPTEST142_ENVIRONMENT = new EnvironmentBean("apptest142", "http://pk-app-test142.company.example/", "142服务环境", MODULE_CUSTOMER);
    public final static EnvironmentBean CUSTOMER_APPTEST143_ENVIRONMENT = new EnvironmentBean("apptest143", "http://pk-app-test143.company.example/", "143服务环境", MODULE_CUSTOMER);
    public final static EnvironmentBean CUSTOMER_APPTEST144_ENVIRONMENT = new EnvironmentBean("apptest144", "http://pk-app-test144.company.example/", "144服务环境", MODULE_CUSTOMER);
    public final static EnvironmentBean CUSTOMER_APPTEST145_ENVIRONMENT = new EnvironmentBean("apptest145", "http://pk-app-test145.company.example/", "145服务环境", MODULE_CUSTOMER);

    static {
        // Fifth module in MODULE_LIST, with nine adds.
        MODULE_LIST.add(MODULE_CUSTOMER);
        MODULE_CUSTOMER.getEnvironments().add(CUSTOMER_ONLINE_ENVIRONMENT);
        MODULE_CUSTOMER.getEnvironments().add(CUSTOMER_PREV_ENVIRONMENT);
        MODULE_CUSTOMER.getEnvironments().add(CUSTOMER_TEST_ENVIRONMENT);
        MODULE_CUSTOMER.getEnvironments().add(CUSTOMER_PRE30_ENVIRONMENT);
        MODULE_CUSTOMER.getEnvironments().add(CUSTOMER_APPTEST141_ENVIRONMENT);
        MODULE_CUSTOMER.getEnvironments().add(CUSTOMER_APPTEST142_ENVIRONMENT);
        MODULE_CUSTOMER.getEnvironments().add(CUSTOMER_APPTEST143_ENVIRONMENT);
        MODULE_CUSTOMER.getEnvironments().add(CUSTOMER_APPTEST144_ENVIRONMENT);
        MODULE_CUSTOMER.getEnvironments().add(CUSTOMER_APPTEST145_ENVIRONMENT);
    }

    /**
     * Customer's default, and the source of its getString fallbacks.
     */
    private final static EnvironmentBean DEFAULT_CUSTOMER_ENVIRONMENT = CUSTOMER_ONLINE_ENVIRONMENT;

    /**
     * Customer's cache, filled by the first debug-mode get or by the setter.
     */
    private static EnvironmentBean sCurrentCustomerEnvironment;

    /**
     * Returns the url of the resolved Customer bean.
     */
    public final static String getCustomerEnvironment(Context pContext, boolean pIsDebug) {
        return getCustomerEnvironmentBean(pContext, pIsDebug).getUrl();
    }

    /**
     * Customer lookup. For example, stored values from CUSTOMER_PRE30_ENVIRONMENT match on the
     * fourth iteration, while stored values naming an entry that Customer does not have match
     * nothing, and the default is returned.
     */
    public final static EnvironmentBean getCustomerEnvironmentBean(Context pContext, boolean pIsDebug) {
        // The release path does not depend on storage.
        if (!pIsDebug) {
            return DEFAULT_CUSTOMER_ENVIRONMENT;
        }

        // Skips storage once the module is resolved.
        if (sCurrentCustomerEnvironment == null) {
            // Shared file, read under the customer keys.
            SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
            // Defaults keep a missing key from producing null.
            String url = sharedPreferences.getString("customerEnvironmentUrl", DEFAULT_CUSTOMER_ENVIRONMENT.getUrl());
            String name = sharedPreferences.getString("customerEnvironmentName", DEFAULT_CUSTOMER_ENVIRONMENT.getName());
            String alias = sharedPreferences.getString("customerEnvironmentAlias", DEFAULT_CUSTOMER_ENVIRONMENT.getAlias());

            // Scans the nine entries; the first full match wins.
            for (EnvironmentBean environmentBean : MODULE_CUSTOMER.getEnvironments()) {
                if (TextUtils.equals(environmentBean.getUrl(), url) && TextUtils.equals(environmentBean.getName(), name) && TextUtils.equals(environmentBean.getAlias(), alias)) {
                    sCurrentCustomerEnvironment = environmentBean;
                    break;
                }
            }

            // The default is cached when nothing matched.
            if (sCurrentCustomerEnvironment == null) {
                sCurrentCustomerEnvironment = DEFAULT_CUSTOMER_ENVIRONMENT;
            }
        }

        return sCurrentCustomerEnvironment;
    }

    /**
     * Customer setter: persist, then compare, cache and notify.
     */
    public final static void setCustomerEnvironment(Context pContext, EnvironmentBean pEnvironment) {
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
        // Synchronous save under the customer prefix.
        sharedPreferences.edit().putString("customerEnvironmentUrl", pEnvironment.getUrl())
                .putString("customerEnvironmentName", pEnvironment.getName())
                .putString("customerEnvironmentAlias", pEnvironment.getAlias())
                .commit();

        // Notifies only on a change by equals.
        if (!pEnvironment.equals(sCurrentCustomerEnvironment)) {
            EnvironmentBean oldEnvironment = sCurrentCustomerEnvironment;
            sCurrentCustomerEnvironment = pEnvironment;
            // Listeners receive MODULE_CUSTOMER, the old bean (possibly null) and the new one.
            onEnvironmentChange(MODULE_CUSTOMER, oldEnvironment, pEnvironment);
        }
    }

    //============== 客户 E ==============

    //============== Manager S ==============

    public final static ModuleBean MODULE_MANAGER = new ModuleBean("Manager", "Manager");

    /**
     * Manager's nine entries repeat Customer's url, name and alias sets in the same order.
     */
    public final static EnvironmentBean MANAGER_ONLINE_ENVIRONMENT = new EnvironmentBean("online", "https://pk-app.company.example/", "正式", MODULE_MANAGER);
    public final static EnvironmentBean MANAGER_PREV_ENVIRONMENT = new EnvironmentBean("prev", "https://pk-app-pre.company.example/", "预发布", MODULE_MANAGER);
    public final static EnvironmentBean MANAGER_TEST_ENVIRONMENT = new EnvironmentBean("test", "http://saas-test-test.saas-test.company.example/", "测试", MODULE_MANAGER);
    public final static EnvironmentBean MANAGER_PRE30_ENVIRONMENT = new EnvironmentBean("pre30", "https://pk-app-pre30.company.example/", "珠海测试", MODULE_MANAGER);
    public final static EnvironmentBean MANAGER_APPTEST141_ENVIRONMENT = new EnvironmentBean("apptest141", "http://pk-app-test141.company.example/", "141服务环境", MODULE_MANAGER);
    public final static EnvironmentBean MANAGER_APPTEST142_ENVIRONMENT = new EnvironmentBean("apptest142", "http://pk-app-test142.company.example/", "142服务环境", MODULE_MANAGER);
    public final static EnvironmentBean MANAGER_APPTEST143_ENVIRONMENT = new EnvironmentBean("apptest143", "http://pk-app-test143.company.example/", "143服务环境", MODULE_MANAGER);
    public final static EnvironmentBean MANAGER_APPTEST144_ENVIRONMENT = new EnvironmentBean("apptest144", "http://pk-app-test144.company.example/", "144服务环境", MODULE_MANAGER);
    public final static EnvironmentBean MANAGER_APPTEST145_ENVIRONMENT = new EnvironmentBean("apptest145", "http://pk-app-test145.company.example/", "145服务环境", MODULE_MANAGER);

    static {
        // Sixth module in MODULE_LIST.
        MODULE_LIST.add(MODULE_MANAGER);
        MODULE_MANAGER.getEnvironments().add(MANAGER_ONLINE_ENVIRONMENT);
        MODULE_MANAGER.getEnvironments().add(MANAGER_PREV_ENVIRONMENT);
        MODULE_MANAGER.getEnvironments().add(MANAGER_TEST_ENVIRONMENT);
        MODULE_MANAGER.getEnvironments().add(MANAGER_PRE30_ENVIRONMENT);
        MODULE_MANAGER.getEnvironments().add(MANAGER_APPTEST141_ENVIRONMENT);
        MODULE_MANAGER.getEnvironments().add(MANAGER_APPTEST142_ENVIRONMENT);
        MODULE_MANAGER.getEnvironments().add(MANAGER_APPTEST143_ENVIRONMENT);
        MODULE_MANAGER.getEnvironments().add(MANAGER_APPTEST144_ENVIRONMENT);
        MODULE_MANAGER.getEnvironments().add(MANAGER_APPTEST145_ENVIRONMENT);
    }

    /**
     * Manager's release value and lookup fallback.
     */
    private final static EnvironmentBean DEFAULT_MANAGER_ENVIRONMENT = MANAGER_ONLINE_ENVIRONMENT;

    /**
     * Manager's cache, independent of the other modules.
     */
    private static EnvironmentBean sCurrentManagerEnvironment;

    /**
     * Returns the url of the resolved Manager bean.
     */
    public final static String getManagerEnvironment(Context pContext, boolean pIsDebug) {
        return getManagerEnvironmentBean(pContext, pIsDebug).getUrl();
    }

    /**
     * Manager lookup. For example, if the stored name is apptest145 but the stored url belongs to
     * a different entry, no entry matches all three fields and the online default is cached.
     */
    public final static EnvironmentBean getManagerEnvironmentBean(Context pContext, boolean pIsDebug) {
        // Outside debug mode the default is returned directly.
        if (!pIsDebug) {
            return DEFAULT_MANAGER_ENVIRONMENT;
        }

        // Storage is consulted only while the cache is empty.
        if (sCurrentManagerEnvironment == null) {
            // Shared file, with the manager key prefix.
            SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
            // A missing key falls back to the default bean's field.
            String url = sharedPreferences.getString("managerEnvironmentUrl", DEFAULT_MANAGER_ENVIRONMENT.getUrl());
            String name = sharedPreferences.getString("managerEnvironmentName", DEFAULT_MANAGER_ENVIRONMENT.getName());
            String alias = sharedPreferences.getString("managerEnvironmentAlias", DEFAULT_MANAGER_ENVIRONMENT.getAlias());

            // Nine entries, scanned in add order.
            for (EnvironmentBean environmentBean : MODULE_MANAGER.getEnvironments()) {
                if (TextUtils.equals(environmentBean.getUrl(), url) && TextUtils.equals(environmentBean.getName(), name) && TextUtils.equals(environmentBean.getAlias(), alias)) {
                    sCurrentManagerEnvironment = environmentBean;
                    break;
                }
            }

            // Unmatched stored values resolve to the default.
            if (sCurrentManagerEnvironment == null) {
                sCurrentManagerEnvironment = DEFAULT_MANAGER_ENVIRONMENT;
            }
        }

        return sCurrentManagerEnvironment;
    }

    /**
     * Manager setter, with the same sequence as the others.
     */
    public final static void setManagerEnvironment(Context pContext, EnvironmentBean pEnvironment) {
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
        // Saved synchronously under the manager keys.
        sharedPreferences.edit().putString("managerEnvironmentUrl", pEnvironment.getUrl())
                .putString("managerEnvironmentName", pEnvironment.getName())
                .putString("managerEnvironmentAlias", pEnvironment.getAlias())
                .commit();

        // Notification is skipped when the bean equals the cached one.
        if (!pEnvironment.equals(sCurrentManagerEnvironment)) {
            EnvironmentBean oldEnvironment = sCurrentManagerEnvironment;
            // Assigning before notifying lets a listener that reads getManagerEnvironmentBean in
            // debug mode see the new bean.
            sCurrentManagerEnvironment = pEnvironment;
            // Dispatch for MODULE_MANAGER.
            onEnvironmentChange(MODULE_MANAGER, oldEnvironment, pEnvironment);
        }
    }

    //============== Manager E ==============

    //============== 发房 S ==============

    public final static ModuleBean MODULE_PUBLISH = new ModuleBean("Publish", "发房");

    /**
     * Publish has eleven entries: the nine shared sets, then two port-based ones.
     */
    public final static EnvironmentBean PUBLISH_ONLINE_ENVIRONMENT = new EnvironmentBean("online", "https://pk-app.company.example/", "正式", MODULE_PUBLISH);
    public final static EnvironmentBean PUBLISH_PREV_ENVIRONMENT = new EnvironmentBean("prev", "https://pk-app-pre.company.example/", "预发布", MODULE_PUBLISH);
    public final static EnvironmentBean PUBLISH_TEST_ENVIRONMENT = new EnvironmentBean("test", "http://saas-test-test.saas-test.company.example/", "测试", MODULE_PUBLISH);
    public final static EnvironmentBean PUBLISH_PRE30_ENVIRONMENT = new EnvironmentBean("pre30", "https://pk-app-pre30.company.example/", "珠海测试", MODULE_PUBLISH);
    public final static EnvironmentBean PUBLISH_APPTEST141_ENVIRONMENT = new EnvironmentBean("apptest141", "http://pk-app-test141.company.example/", "141服务环境", MODULE_PUBLISH);
    public final static EnvironmentBean PUBLISH_APPTEST142_ENVIRONMENT = new EnvironmentBean("apptest142", "http://pk-app-test142.company.example/", "142服务环境", MODULE_PUBLISH);
    public final static EnvironmentBean PUBLISH_APPTEST143_ENVIRONMENT = new EnvironmentBean("apptest143", "http://pk-app-test143.company.example/", "143服务环境", MODULE_PUBLISH);
    public final static EnvironmentBean PUBLISH_APPTEST144_ENVIRONMENT = new EnvironmentBean("apptest144", "http://pk-app-test144.company.example/", "144服务环境", MODULE_PUBLISH);
    public final static EnvironmentBean PUBLISH_APPTEST145_ENVIRONMENT = new EnvironmentBean("apptest145", "http://pk-app-test145.company.example/", "145服务环境", MODULE_PUBLISH);
    /**
     * Port-based entry whose name string is test103. House and API have entries with the same
     * alias on the same host but on other ports.
     */
    public final static EnvironmentBean PUBLISH_TEST103_ENVIRONMENT = new EnvironmentBean("test103", "http://172.16.72.130:50005/", "开发甲测试地址", MODULE_PUBLISH);
    /**
     * Same url and alias as API's test97 entry. Appended last, it is the last entry the scan
     * reaches.
     */
    public final static EnvironmentBean PUBLISH_TEST97_ENVIRONMENT = new EnvironmentBean("test97", "http://172.16.72.79:50001/", "开发乙测试地址", MODULE_PUBLISH);

    static {
        // Seventh module in MODULE_LIST.
        MODULE_LIST.add(MODULE_PUBLISH);
        MODULE_PUBLISH.getEnvironments().add(PUBLISH_ONLINE_ENVIRONMENT);
        MODULE_PUBLISH.getEnvironments().add(PUBLISH_PREV_ENVIRONMENT);
        MODULE_PUBLISH.getEnvironments().add(PUBLISH_TEST_ENVIRONMENT);
        MODULE_PUBLISH.getEnvironments().add(PUBLISH_PRE30_ENVIRONMENT);
        MODULE_PUBLISH.getEnvironments().add(PUBLISH_APPTEST141_ENVIRONMENT);
        MODULE_PUBLISH.getEnvironments().add(PUBLISH_APPTEST142_ENVIRONMENT);
        MODULE_PUBLISH.getEnvironments().add(PUBLISH_APPTEST143_ENVIRONMENT);
        MODULE_PUBLISH.getEnvironments().add(PUBLISH_APPTEST144_ENVIRONMENT);
        MODULE_PUBLISH.getEnvironments().add(PUBLISH_APPTEST145_ENVIRONMENT);
        MODULE_PUBLISH.getEnvironments().add(PUBLISH_TEST103_ENVIRONMENT);
        MODULE_PUBLISH.getEnvironments().add(PUBLISH_TEST97_ENVIRONMENT);
    }

    /**
     * Publish's fallback and release value.
     */
    private final static EnvironmentBean DEFAULT_PUBLISH_ENVIRONMENT = PUBLISH_ONLINE_ENVIRONMENT;

    /**
     * Publish's cache.
     */
    private static EnvironmentBean sCurrentPublishEnvironment;

    /**
     * Returns the url of the resolved Publish bean.
     */
    public final static String getPublishEnvironment(Context pContext, boolean pIsDebug) {
        return getPublishEnvironmentBean(pContext, pIsDebug).getUrl();
    }

    /**
     * Publish lookup. For example, stored values from PUBLISH_TEST97_ENVIRONMENT are matched only
     * on the eleventh and final iteration, after ten non-matching entries.
     */
    public final static EnvironmentBean getPublishEnvironmentBean(Context pContext, boolean pIsDebug) {
        // Release path.
        if (!pIsDebug) {
            return DEFAULT_PUBLISH_ENVIRONMENT;
        }

        // Filled on the first debug-mode call unless the setter ran first.
        if (sCurrentPublishEnvironment == null) {
            // Shared file, with the publish key prefix.
            SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
            // Defaults prevent null for missing keys.
            String url = sharedPreferences.getString("publishEnvironmentUrl", DEFAULT_PUBLISH_ENVIRONMENT.getUrl());
            String name = sharedPreferences.getString("publishEnvironmentName", DEFAULT_PUBLISH_ENVIRONMENT.getName());
            String alias = sharedPreferences.getString("publishEnvironmentAlias", DEFAULT_PUBLISH_ENVIRONMENT.getAlias());

            // First full match among eleven entries wins.
            for (EnvironmentBean environmentBean : MODULE_PUBLISH.getEnvironments()) {
                if (TextUtils.equals(environmentBean.getUrl(), url) && TextUtils.equals(environmentBean.getName(), name) && TextUtils.equals(environmentBean.getAlias(), alias)) {
                    sCurrentPublishEnvironment = environmentBean;
                    break;
                }
            }

            // Falls back to the online entry.
            if (sCurrentPublishEnvironment == null) {
                sCurrentPublishEnvironment = DEFAULT_PUBLISH_ENVIRONMENT;
            }
        }

        return sCurrentPublishEnvironment;
    }

    /**
     * Publish setter.
     */
    public final static void setPublishEnvironment(Context pContext, EnvironmentBean pEnvironment) {
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
        // Synchronous commit under the publish keys, before the cache changes.
        sharedPreferences.edit().putString("publishEnvironmentUrl", pEnvironment.getUrl())
                .putString("publishEnvironmentName", pEnvironment.getName())
                .putString("publishEnvironmentAlias", pEnvironment.getAlias())
                .commit();

        // Notifies only when the bean differs by equals.
        if (!pEnvironment.equals(sCurrentPublishEnvironment)) {
            EnvironmentBean oldEnvironment = sCurrentPublishEnvironment;
            // Cache updated before listeners run.
            sCurrentPublishEnvironment = pEnvironment;
            // Dispatch for MODULE_PUBLISH.
            onEnvironmentChange(MODULE_PUBLISH, oldEnvironment, pEnvironment);
        }
    }

    //============== 发房 E ==============

    //============== 投诉举报 S ==============

    public final static ModuleBean MODULE_COMPLAINT = new ModuleBean("Complaint", "投诉举报");

    /**
     * Complaint has nine entries, with the same sets and order as Customer and Manager.
     */
    public final static EnvironmentBean COMPLAINT_ONLINE_ENVIRONMENT = new EnvironmentBean("online", "https://pk-app.company.example/", "正式", MODULE_COMPLAINT);
    public final static EnvironmentBean COMPLAINT_PREV_ENVIRONMENT = new EnvironmentBean("prev", "https://pk-app-pre.company.example/", "预发布", MODULE_COMPLAINT);
    public final static EnvironmentBean COMPLAINT_TEST_ENVIRONMENT = new EnvironmentBean("test", "http://saas-test-test.saas-test.company.example/", "测试", MODULE_COMPLAINT);
    public final static EnvironmentBean COMPLAINT_PRE30_ENVIRONMENT = new EnvironmentBean("pre30", "https://pk-app-pre30.company.example/", "珠海测试", MODULE_COMPLAINT);
    public final static EnvironmentBean COMPLAINT_APPTEST141_ENVIRONMENT = new EnvironmentBean("apptest141", "http://pk-app-test141.company.example/", "141服务环境", MODULE_COMPLAINT);
    public final static EnvironmentBean COMPLAINT_APPTEST142_ENVIRONMENT = new EnvironmentBean("apptest142", "http://pk-app-test142.company.example/", "142服务环境", MODULE_COMPLAINT);
    public final static EnvironmentBean COMPLAINT_APPTEST143_ENVIRONMENT = new EnvironmentBean("apptest143", "http://pk-app-test143.company.example/", "143服务环境", MODULE_COMPLAINT);
    public final static EnvironmentBean COMPLAINT_APPTEST144_ENVIRONMENT = new EnvironmentBean("apptest144", "http://pk-app-test144.company.example/", "144服务环境", MODULE_COMPLAINT);
    public final static EnvironmentBean COMPLAINT_APPTEST145_ENVIRONMENT = new EnvironmentBean("apptest145", "http://pk-app-test145.company.example/", "145服务环境", MODULE_COMPLAINT);

    static {
        // Eighth module in MODULE_LIST.
        MODULE_LIST.add(MODULE_COMPLAINT);
        MODULE_COMPLAINT.getEnvironments().add(COMPLAINT_ONLINE_ENVIRONMENT);
        MODULE_COMPLAINT.getEnvironments().add(COMPLAINT_PREV_ENVIRONMENT);
        MODULE_COMPLAINT.getEnvironments().add(COMPLAINT_TEST_ENVIRONMENT);
        MODULE_COMPLAINT.getEnvironments().add(COMPLAINT_PRE30_ENVIRONMENT);
        MODULE_COMPLAINT.getEnvironments().add(COMPLAINT_APPTEST141_ENVIRONMENT);
        MODULE_COMPLAINT.getEnvironments().add(COMPLAINT_APPTEST142_ENVIRONMENT);
        MODULE_COMPLAINT.getEnvironments().add(COMPLAINT_APPTEST143_ENVIRONMENT);
        MODULE_COMPLAINT.getEnvironments().add(COMPLAINT_APPTEST144_ENVIRONMENT);
        MODULE_COMPLAINT.getEnvironments().add(COMPLAINT_APPTEST145_ENVIRONMENT);
    }

    /**
     * Complaint's fallback and release value.
     */
    private final static EnvironmentBean DEFAULT_COMPLAINT_ENVIRONMENT = COMPLAINT_ONLINE_ENVIRONMENT;

    /**
     * Complaint's cache.
     */
    private static EnvironmentBean sCurrentComplaintEnvironment;

    /**
     * Returns the url of the resolved Complaint bean.
     */
    public final static String getComplaintEnvironment(Context pContext, boolean pIsDebug) {
        return getComplaintEnvironmentBean(pContext, pIsDebug).getUrl();
    }

    /**
     * Complaint lookup. For example, stored values from COMPLAINT_TEST_ENVIRONMENT match on the
     * third iteration and are cached for the rest of the process.
     */
    public final static EnvironmentBean getComplaintEnvironmentBean(Context pContext, boolean pIsDebug) {
        // Release path, which ignores storage.
        if (!pIsDebug) {
            return DEFAULT_COMPLAINT_ENVIRONMENT;
        }

        // Read once per process.
        if (sCurrentComplaintEnvironment == null) {
            // Shared file, with the complaint key prefix.
            SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
            // Default values cover missing keys.
            String url = sharedPreferences.getString("complaintEnvironmentUrl", DEFAULT_COMPLAINT_ENVIRONMENT.getUrl());
            String name = sharedPreferences.getString("complaintEnvironmentName", DEFAULT_COMPLAINT_ENVIRONMENT.getName());
            String alias = sharedPreferences.getString("complaintEnvironmentAlias", DEFAULT_COMPLAINT_ENVIRONMENT.getAlias());

            // All three fields must match.
            for (EnvironmentBean environmentBean : MODULE_COMPLAINT.getEnvironments()) {
                if (TextUtils.equals(environmentBean.getUrl(), url) && TextUtils.equals(environmentBean.getName(), name) && TextUtils.equals(environmentBean.getAlias(), alias)) {
                    sCurrentComplaintEnvironment = environmentBean;
                    break;
                }
            }

            // Default when nothing matched.
            if (sCurrentComplaintEnvironment == null) {
                sCurrentComplaintEnvironment = DEFAULT_COMPLAINT_ENVIRONMENT;
            }
        }

        return sCurrentComplaintEnvironment;
    }

    /**
     * Complaint setter.
     */
    public final static void setComplaintEnvironment(Context pContext, EnvironmentBean pEnvironment) {
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
        // Synchronous save under the complaint keys.
        sharedPreferences.edit().putString("complaintEnvironmentUrl", pEnvironment.getUrl())
                .putString("complaintEnvironmentName", pEnvironment.getName())
                .putString("complaintEnvironmentAlias", pEnvironment.getAlias())
                .commit();

        // Notification only on a real change.
        if (!pEnvironment.equals(sCurrentComplaintEnvironment)) {
            EnvironmentBean oldEnvironment = sCurrentComplaintEnvironment;
            // Cache assigned before dispatch.
            sCurrentComplaintEnvironment = pEnvironment;
            // Dispatch for MODULE_COMPLAINT.
            onEnvironmentChange(MODULE_COMPLAINT, oldEnvironment, pEnvironment);
        }
    }

    //============== 投诉举报 E ==============

    //============== 实勘委托 S ==============

    public final static ModuleBean MODULE_BROKERRN = new ModuleBean("BrokerRN", "实勘委托");

    /**
     * BrokerRN has only eight entries, with no pre30 and no test97 entry, so a stored pre30
     * selection under the brokerrn keys matches nothing and resolves to the default.
     */
    public final static EnvironmentBean BROKERRN_ONLINE_ENVIRONMENT = new EnvironmentBean("online", "https://pk-app.company.example/", "正式", MODULE_BROKERRN);
    public final static EnvironmentBean BROKERRN_PREV_ENVIRONMENT = new EnvironmentBean("prev", "https://pk-app-pre.company.example/", "预发布", MODULE_BROKERRN);
    public final static EnvironmentBean BROKERRN_TEST_ENVIRONMENT = new EnvironmentBean("test", "http://saas-test-test.saas-test.company.example/", "测试", MODULE_BROKERRN);
    public final static EnvironmentBean BROKERRN_APPTEST141_ENVIRONMENT = new EnvironmentBean("apptest141", "http://pk-app-test141.company.example/", "141服务环境", MODULE_BROKERRN);
    public final static EnvironmentBean BROKERRN_APPTEST142_ENVIRONMENT = new EnvironmentBean("apptest142", "http://pk-app-test142.company.example/", "142服务环境", MODULE_BROKERRN);
    public final static EnvironmentBean BROKERRN_APPTEST143_ENVIRONMENT = new EnvironmentBean("apptest143", "http://pk-app-test143.company.example/", "143服务环境", MODULE_BROKERRN);
    public final static EnvironmentBean BROKERRN_APPTEST144_ENVIRONMENT = new EnvironmentBean("apptest144", "http://pk-app-test144.company.example/", "144服务环境", MODULE_BROKERRN);
    public final static EnvironmentBean BROKERRN_APPTEST145_ENVIRONMENT = new EnvironmentBean("apptest145", "http://pk-app-test145.company.example/", "145服务环境", MODULE_BROKERRN);

    static {
        // Ninth module in MODULE_LIST, with eight adds.
        MODULE_LIST.add(MODULE_BROKERRN);
        MODULE_BROKERRN.getEnvironments().add(BROKERRN_ONLINE_ENVIRONMENT);
        MODULE_BROKERRN.getEnvironments().add(BROKERRN_PREV_ENVIRONMENT);
        MODULE_BROKERRN.getEnvironments().add(BROKERRN_TEST_ENVIRONMENT);
        MODULE_BROKERRN.getEnvironments().add(BROKERRN_APPTEST141_ENVIRONMENT);
        MODULE_BROKERRN.getEnvironments().add(BROKERRN_APPTEST142_ENVIRONMENT);
        MODULE_BROKERRN.getEnvironments().add(BROKERRN_APPTEST143_ENVIRONMENT);
        MODULE_BROKERRN.getEnvironments().add(BROKERRN_APPTEST144_ENVIRONMENT);
        MODULE_BROKERRN.getEnvironments().add(BROKERRN_APPTEST145_ENVIRONMENT);
    }

    /**
     * BrokerRN's fallback and release value.
     */
    private final static EnvironmentBean DEFAULT_BROKERRN_ENVIRONMENT = BROKERRN_ONLINE_ENVIRONMENT;

    /**
     * BrokerRN's cache.
     */
    private static EnvironmentBean sCurrentBrokerRNEnvironment;

    /**
     * Returns the url of the resolved BrokerRN bean.
     */
    public final static String getBrokerRNEnvironment(Context pContext, boolean pIsDebug) {
        return getBrokerRNEnvironmentBean(pContext, pIsDebug).getUrl();
    }

    /**
     * BrokerRN lookup. Because pre30 is absent, BROKERRN_APPTEST141_ENVIRONMENT is the fourth
     * entry scanned here rather than the fifth as in most other modules.
     */
    public final static EnvironmentBean getBrokerRNEnvironmentBean(Context pContext, boolean pIsDebug) {
        // Release path.
        if (!pIsDebug) {
            return DEFAULT_BROKERRN_ENVIRONMENT;
        }

        // Storage is read only while the cache is empty.
        if (sCurrentBrokerRNEnvironment == null) {
            // Shared file, with the brokerrn key prefix.
            SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
            // Missing keys take the default bean's values.
            String url = sharedPreferences.getString("brokerrnEnvironmentUrl", DEFAULT_BROKERRN_ENVIRONMENT.getUrl());
            String name = sharedPreferences.getString("brokerrnEnvironmentName", DEFAULT_BROKERRN_ENVIRONMENT.getName());
            String alias = sharedPreferences.getString("brokerrnEnvironmentAlias", DEFAULT_BROKERRN_ENVIRONMENT.getAlias());

            // Eight entries scanned; the first full match wins.
            for (EnvironmentBean environmentBean : MODULE_BROKERRN.getEnvironments()) {
                if (TextUtils.equals(environmentBean.getUrl(), url) && TextUtils.equals(environmentBean.getName(), name) && TextUtils.equals(environmentBean.getAlias(), alias)) {
                    sCurrentBrokerRNEnvironment = environmentBean;
                    break;
                }
            }

            // Unmatched stored values resolve to the online entry.
            if (sCurrentBrokerRNEnvironment == null) {
                sCurrentBrokerRNEnvironment = DEFAULT_BROKERRN_ENVIRONMENT;
            }
        }

        return sCurrentBrokerRNEnvironment;
    }

    /**
     * BrokerRN setter.
     */
    public final static void setBrokerRNEnvironment(Context pContext, EnvironmentBean pEnvironment) {
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
        // Synchronous commit under the brokerrn keys.
        sharedPreferences.edit().putString("brokerrnEnvironmentUrl", pEnvironment.getUrl())
                .putString("brokerrnEnvironmentName", pEnvironment.getName())
                .putString("brokerrnEnvironmentAlias", pEnvironment.getAlias())
                .commit();

        // Notifies only when the bean differs by equals.
        if (!pEnvironment.equals(sCurrentBrokerRNEnvironment)) {
            EnvironmentBean oldEnvironment = sCurrentBrokerRNEnvironment;
            // Cache set before listeners run.
            sCurrentBrokerRNEnvironment = pEnvironment;
            // Dispatch for MODULE_BROKERRN.
            onEnvironmentChange(MODULE_BROKERRN, oldEnvironment, pEnvironment);
        }
    }

    //============== 实勘委托 E ==============

    //============== H5 S ==============

    public final static ModuleBean MODULE_H5 = new ModuleBean("H5", "H5页面");

    /**
     * H5's online, prev and pre30 urls use different hosts from the same-named entries of the
     * other modules, while its test and apptest entries share their urls. Matching needs all three
     * fields, so a stored H5 selection resolves only against these H5 values.
     */
    public final static EnvironmentBean H5_ONLINE_ENVIRONMENT = new EnvironmentBean("online", "https://webapp.company.example/", "正式", MODULE_H5);
    /**
     * H5-specific prev url; an H5 prev selection saved earlier matches only while this string is
     * unchanged.
     */
    public final static EnvironmentBean H5_PREV_ENVIRONMENT = new EnvironmentBean("prev", "https://webapp-pre.company.example/", "预发布", MODULE_H5);
    public final static EnvironmentBean H5_TEST_ENVIRONMENT = new EnvironmentBean("test", "http://saas-test-test.saas-test.company.example/", "测试", MODULE_H5);
    /**
     * The pre30 entry with an H5-specific url.
     */
    public final static EnvironmentBean H5_PRE30_ENVIRONMENT = new EnvironmentBean("pre30", "https://web-app-pre30.company.example/", "珠海测试", MODULE_H5);
    public final static EnvironmentBean H5_APPTEST141_ENVIRONMENT = new EnvironmentBean("apptest141", "http://pk-app-test141.company.example/", "141服务环境", MODULE_H5);
    public final static EnvironmentBean H5_APPTEST142_ENVIRONMENT = new EnvironmentBean("apptest142", "http://pk-app-test142.company.example/", "142服务环境", MODULE_H5);
    public final static EnvironmentBean H5_APPTEST143_ENVIRONMENT = new EnvironmentBean("apptest143", "http://pk-app-test143.company.example/", "143服务环境", MODULE_H5);
    public final static EnvironmentBean H5_APPTEST144_ENVIRONMENT = new EnvironmentBean("apptest144", "http://pk-app-test144.company.example/", "144服务环境", MODULE_H5);
    public final static EnvironmentBean H5_APPTEST145_ENVIRONMENT = new EnvironmentBean("apptest145", "http://pk-app-test145.company.example/", "145服务环境", MODULE_H5);

    static {
        // Tenth and last module in MODULE_LIST, with nine adds.
        MODULE_LIST.add(MODULE_H5);
        MODULE_H5.getEnvironments().add(H5_ONLINE_ENVIRONMENT);
        MODULE_H5.getEnvironments().add(H5_PREV_ENVIRONMENT);
        MODULE_H5.getEnvironments().add(H5_TEST_ENVIRONMENT);
        MODULE_H5.getEnvironments().add(H5_PRE30_ENVIRONMENT);
        MODULE_H5.getEnvironments().add(H5_APPTEST141_ENVIRONMENT);
        MODULE_H5.getEnvironments().add(H5_APPTEST142_ENVIRONMENT);
        MODULE_H5.getEnvironments().add(H5_APPTEST143_ENVIRONMENT);
        MODULE_H5.getEnvironments().add(H5_APPTEST144_ENVIRONMENT);
        MODULE_H5.getEnvironments().add(H5_APPTEST145_ENVIRONMENT);
    }

    /**
     * H5's fallback and release value, whose url differs from the other modules' online urls.
     */
    private final static EnvironmentBean DEFAULT_H5_ENVIRONMENT = H5_ONLINE_ENVIRONMENT;

    /**
     * H5's cache.
     */
    private static EnvironmentBean sCurrentH5Environment;

    /**
     * Returns the url of the resolved H5 bean.
     */
    public final static String getH5Environment(Context pContext, boolean pIsDebug) {
        return getH5EnvironmentBean(pContext, pIsDebug).getUrl();
    }

    /**
     * H5 lookup, following the same debug check, cache, scan and fallback as the other modules but
     * under the h5 keys.
     */
    public final static EnvironmentBean getH5EnvironmentBean(Context pContext, boolean pIsDebug) {
        // Release path.
        if (!pIsDebug) {
            return DEFAULT_H5_ENVIRONMENT;
        }

        // Filled once per process.
        if (sCurrentH5Environment == null) {
            // Shared file, with the h5 key prefix.
            SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
            // A missing key yields the default bean's field.
            String url = sharedPreferences.getString("h5EnvironmentUrl", DEFAULT_H5_ENVIRONMENT.getUrl());
            String name = sharedPreferences.getString("h5EnvironmentName", DEFAULT_H5_ENVIRONMENT.getName());
            String alias = sharedPreferences.getString("h5EnvironmentAlias", DEFAULT_H5_ENVIRONMENT.getAlias());

            // Nine entries scanned; the first full match wins.
            for (EnvironmentBean environmentBean : MODULE_H5.getEnvironments()) {
                if (TextUtils.equals(environmentBean.getUrl(), url) && TextUtils.equals(environmentBean.getName(), name) && TextUtils.equals(environmentBean.getAlias(), alias)) {
                    sCurrentH5Environment = environmentBean;
                    break;
                }
            }

            // Default when nothing matched.
            if (sCurrentH5Environment == null) {
                sCurrentH5Environment = DEFAULT_H5_ENVIRONMENT;
            }
        }

        // Never null here.
        return sCurrentH5Environment;
    }

    /**
     * H5 setter.
     */
    public final static void setH5Environment(Context pContext, EnvironmentBean pEnvironment) {
        SharedPreferences sharedPreferences = pContext.getSharedPreferences(pContext.getPackageName() + ".environmentswitcher", Context.MODE_PRIVATE);
        // Synchronous save under the h5 keys.
        sharedPreferences.edit().putString("h5EnvironmentUrl", pEnvironment.getUrl())
                .putString("h5EnvironmentName", pEnvironment.getName())
                .putString("h5EnvironmentAlias", pEnvironment.getAlias())
                .commit();

        // Notification only on a change by equals.
        if (!pEnvironment.equals(sCurrentH5Environment)) {
            EnvironmentBean oldEnvironment = sCurrentH5Environment;
            // Cache assigned before dispatch.
            sCurrentH5Environment = pEnvironment;
            // Dispatch for MODULE_H5.
            onEnvironmentChange(MODULE_H5, oldEnvironment, pEnvironment);
        }
    }

    //============== H5 E ==============

    //############## 定义所有模块及环境变量 E ##############

    public static ArrayList getModuleList() {
        // Returns the shared registry itself, not a copy, so adding or removing through it changes
        // what every later caller sees. Because the list is raw, callers must cast its elements to
        // ModuleBean.
        return MODULE_LIST;
    }

}
