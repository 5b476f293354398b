// Stand-in for the Bukkit 1.12 API, which no registry serves: only what the plug-ins call.
package org.bukkit.configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * A YAML file over defaults: a value the file lacks is read from the defaults.
 */
public class FileConfiguration extends ConfigurationSection {

    private final File file;
    private final ConfigurationSection defaults;

    /**
     * Reads the file, if there is one, over the defaults, if there are any.
     */
    public FileConfiguration(File file, InputStream defaults) throws IOException {
        super(read(file.exists() ? new FileInputStream(file) : null));
        this.file = file;
        this.defaults = new ConfigurationSection(read(defaults));
    }

    public static Map<String, Object> read(InputStream in) throws IOException {
        try (InputStream yaml = in) {
            Map<String, Object> map = yaml == null ? null : new Yaml().<Map<String, Object>>load(yaml);
            return map == null ? new LinkedHashMap<String, Object>() : map;
        }
    }

    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value != null ? value : defaults.get(path);
    }

    public FileConfiguration options() {
        return this;
    }

    /**
     * With true, the defaults the file lacks are written out with the next save.
     */
    public void copyDefaults(boolean copy) {
        if (copy) {
            merge(defaults.map, map);
        }
    }

    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> from, Map<String, Object> to) {
        for (Map.Entry<String, Object> entry : from.entrySet()) {
            Object value = entry.getValue();
            to.putIfAbsent(entry.getKey(), value instanceof Map ? new LinkedHashMap<String, Object>() : value);
            if (value instanceof Map && to.get(entry.getKey()) instanceof Map) {
                merge((Map<String, Object>) value, (Map<String, Object>) to.get(entry.getKey()));
            }
        }
    }

    public void save() throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(map, out);
        }
    }
}
