// Stand-in for the com.android.thinkive.framework library: registry of modules by name. A module registered without a name gets the one the
// system configuration gives its class (item "module.<ClassName>"), else its class's simple name.
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.config.ConfigManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();
    private final Map<String, IModule> mModules = new ConcurrentHashMap<String, IModule>();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public void registerModule(IModule module) {
        String name = ConfigManager.getInstance().getSystemConfigValue("module." + module.getClass().getSimpleName());
        registerModule(module, name == null || name.length() == 0 ? module.getClass().getSimpleName() : name);
    }

    public void registerModule(IModule module, String name) {
        mModules.put(name, module);
    }

    public IModule getModule(String name) {
        return name == null ? null : mModules.get(name);
    }

    public void removeModule(String name) {
        mModules.remove(name);
    }
}
