package net.crafti.common.utils.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the maker's library: a YAML file read by dotted paths. contains tells only what the
 * file holds; reads fall back to the defaults, which save writes where the file has no value.
 */
public class Config {

    private final File file;
    private final Map<String, Object> defaults = new LinkedHashMap<>();
    private final Map<String, Object> data;

    public Config(File file) {
        this.file = file;
        Map<String, Object> loaded = null;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                loaded = new Yaml().load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        this.data = loaded == null ? new LinkedHashMap<>() : loaded;
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    public boolean contains(String path) {
        return find(path) != null;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        Object value = get(path);
        if (value instanceof List) {
            for (Object line : (List<?>) value) list.add(String.valueOf(line));
        }
        return list;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public int getInt(String path) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @SuppressWarnings("unchecked")
    public void save() {
        for (Map.Entry<String, Object> entry : defaults.entrySet()) {
            if (contains(entry.getKey())) continue;
            Map<String, Object> node = data;
            String[] keys = entry.getKey().split("\\.");
            for (int i = 0; i < keys.length - 1; i++)
                node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
            node.put(keys[keys.length - 1], entry.getValue());
        }
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new FileWriter(file)) {
            new Yaml(options).dump(data, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object get(String path) {
        Object value = find(path);
        return value != null ? value : defaults.get(path);
    }

    private Object find(String path) {
        Object node = data;
        for (String key : path.split("\\.")) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }
}
