// Stand-in for Minecraft 1.20.1's MutableComponent: a translation key with its arguments.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.List;

public class MutableComponent implements Component {
    private final String key;
    private final List<Object> args;

    MutableComponent(String key, Object... args) {
        this.key = key;
        this.args = Arrays.asList(args);
    }

    public String getKey() {
        return key;
    }

    public List<Object> getArgs() {
        return args;
    }

    @Override
    public String getString() {
        // Gives the key plus the raw arguments, unlike Minecraft, which gives the translated text.
        return args.isEmpty() ? key : key + args;
    }
}
