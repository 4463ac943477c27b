// Stand-in of the Bukkit server (stubs/): only what BkrBans calls, not the real API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** Values under dotted paths, kept as nested sections and read and written as YAML. */
public abstract class FileConfiguration {
    public static class Options {
        private String header;
        private boolean copyDefaults;

        public Options header(String header) {
            this.header = header;
            return this;
        }

        public Options copyDefaults(boolean copyDefaults) {
            this.copyDefaults = copyDefaults;
            return this;
        }
    }

    private final Options options = new Options();
    private Map<String, Object> data = new LinkedHashMap<String, Object>();
    private FileConfiguration defaults;

    public Options options() {
        return options;
    }

    public void setDefaults(FileConfiguration defaults) {
        this.defaults = defaults;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            defaults = new YamlConfiguration();
        }
        defaults.set(path, value);
    }

    /** The value at path, else the default's, else null. */
    public Object get(String path) {
        // A path that names a section returns its raw Map here, where Bukkit returns a
        // ConfigurationSection.
        Object value = find(path);
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /** An explicit fallback is taken when the path holds no boolean; the defaults are not asked. */
    public boolean getBoolean(String path, boolean def) {
        Object value = find(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public boolean getBoolean(String path) {
        return getBoolean(path, defaults != null && defaults.getBoolean(path, false));
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = data;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        if (value == null) {
            section.remove(keys[keys.length - 1]);
        } else {
            section.put(keys[keys.length - 1], value);
        }
    }

    /** Writes the header as comments, then the values; with copyDefaults on, missing defaults are copied in first. */
    public void save(File file) throws IOException {
        if (options.copyDefaults && defaults != null) {
            List<String> paths = new ArrayList<String>();
            leaves(defaults.data, "", paths);
            for (String path : paths) {
                if (find(path) == null) {
                    set(path, defaults.find(path));
                }
            }
        }
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            if (options.header != null) {
                for (String line : options.header.split("\n")) {
                    out.write("# " + line + "\n");
                }
            }
            if (!data.isEmpty()) {
                new Yaml(dump).dump(data, out);
            }
        }
    }

    /** Reads YAML; leading comment lines become the header. */
    @SuppressWarnings("unchecked")
    protected void load(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        for (int n; (n = reader.read(buffer)) > 0;) {
            text.append(buffer, 0, n);
        }
        StringBuilder header = new StringBuilder();
        for (String line : text.toString().split("\n")) {
            if (!line.startsWith("#")) {
                break;
            }
            header.append(header.length() > 0 ? "\n" : "").append(line.replaceFirst("^# ?", ""));
        }
        if (header.length() > 0) {
            options.header = header.toString();
        }
        Object loaded = new Yaml().load(text.toString());
        // A top level that is not a map gives an empty configuration without error here, and keys
        // stay as YAML typed them, so a key 1 is an Integer that find never matches; Bukkit
        // rejects a top level that is not a map and turns every key into a string.
        data = loaded instanceof Map ? (Map<String, Object>) loaded : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    private Object find(String path) {
        Object value = data;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<String, Object>) value).get(key);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    private static void leaves(Map<String, Object> section, String prefix, List<String> out) {
        for (Map.Entry<String, Object> entry : section.entrySet()) {
            if (entry.getValue() instanceof Map) {
                leaves((Map<String, Object>) entry.getValue(), prefix + entry.getKey() + ".", out);
            } else {
                out.add(prefix + entry.getKey());
            }
        }
    }
}
