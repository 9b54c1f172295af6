package cc.zenbevia.barrelspell;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a static method in a class loader of its own, so that each call loads the mod into a new
 * game, as a fresh start of the host would; only java.* values cross back.
 */
final class IsolatedGame {
    private IsolatedGame() {
    }

    static Object call(Class<?> probe, String method, String... args) throws Exception {
        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(toUrl(entry));
        }
        try (URLClassLoader loader = new URLClassLoader(urls.toArray(URL[]::new), ClassLoader.getPlatformClassLoader())) {
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            return loader.loadClass(probe.getName()).getMethod(method, types).invoke(null, (Object[]) args);
        }
    }

    private static URL toUrl(String entry) {
        try {
            return Path.of(entry).toUri().toURL();
        } catch (MalformedURLException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
