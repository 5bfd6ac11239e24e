package net.crafti.common.modules;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the maker's library: the modules, by class. */
public class ModuleManager {

    private final Map<Class<?>, Module> modules = new HashMap<>();

    public void register(Module module) {
        modules.put(module.getClass(), module);
    }

    public <T extends Module> T get(Class<T> type) {
        return type.cast(modules.get(type));
    }
}
