import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Writes ARouter's route tables for the sources in the build, as arouter-compiler's RouteProcessor
 * writes them for one module named "app": ARouter$$Group$$<group> per group, ARouter$$Root$$app and
 * ARouter$$Providers$$app (package com.alibaba.android.arouter.routes).
 * RouteProcessor itself can't run here: it knows no androidx Fragment (a build would jetify it) and
 * sees no Kotlin source (a build would run it through kapt), so this reads each @Route(path = ..)
 * from the Java and Kotlin sources instead.
 *
 * Usage (from build/android-res.sh): java build/ArouterRoutes.java <source dir> <output dir> <main source dir>
 */
public class ArouterRoutes {
    private static final Pattern ROUTE = Pattern.compile("@Route\\s*\\(\\s*path\\s*=\\s*\"([^\"]+)\"[^)]*\\)");
    private static final Pattern JAVA_CLASS = Pattern.compile(
            "\\bclass\\s+(\\w+)(?:\\s*<[^>]*>)?(?:\\s+extends\\s+([\\w.<>, ]+?))?(?:\\s+implements\\s+([\\w.<>, ]+?))?\\s*\\{");
    private static final Pattern KOTLIN_CLASS = Pattern.compile(
            "\\bclass\\s+(\\w+)(?:\\s*\\([^)]*\\))?\\s*(?::\\s*([^{\\n]+))?");
    private static final Pattern PACKAGE = Pattern.compile("(?m)^\\s*package\\s+([\\w.]+)");
    private static final Pattern IMPORT = Pattern.compile("(?m)^\\s*import\\s+([\\w.]+)");

    static final class Route {
        String path;
        String group;
        String type;
        String className;
        List<String> providerKeys = new ArrayList<>();
    }

    public static void main(String[] args) throws IOException {
        Path src = Paths.get(args[0]);
        Path out = Paths.get(args[1], "com", "alibaba", "android", "arouter", "routes");
        Path mainSrc = Paths.get(args.length > 2 ? args[2] : args[0]);
        List<Route> routes = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(src)) {
            files = walk.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt"))
                    .sorted().collect(Collectors.toList());
        }
        for (Path file : files) {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            Matcher m = ROUTE.matcher(text);
            while (m.find()) {
                Route route = parse(text, m, file.toString().endsWith(".kt"), mainSrc);
                if (route != null) {
                    routes.add(route);
                }
            }
        }
        Files.createDirectories(out);
        write(out, routes);
    }

    private static Route parse(String text, Matcher m, boolean kotlin, Path mainSrc) throws IOException {
        Matcher cls = (kotlin ? KOTLIN_CLASS : JAVA_CLASS).matcher(text);
        if (!cls.find(m.end())) {
            return null;
        }
        Matcher pkg = PACKAGE.matcher(text);
        String packageName = pkg.find() ? pkg.group(1) : "";
        Map<String, String> imports = new HashMap<>();
        Matcher imp = IMPORT.matcher(text);
        while (imp.find()) {
            String name = imp.group(1);
            imports.put(name.substring(name.lastIndexOf('.') + 1), name);
        }
        Route route = new Route();
        route.path = m.group(1);
        route.group = route.path.substring(1, route.path.indexOf('/', 1));
        route.className = packageName + "." + cls.group(1);
        List<String> supers = new ArrayList<>();
        if (kotlin) {
            if (cls.group(2) != null) {
                for (String s : cls.group(2).split(",")) {
                    supers.add(s.replaceAll("\\(.*", "").replaceAll("<.*", "").trim());
                }
            }
        } else {
            for (int g = 2; g <= 3; g++) {
                if (cls.group(g) != null) {
                    for (String s : cls.group(g).replaceAll("<[^>]*>", "").split(",")) {
                        supers.add(s.trim());
                    }
                }
            }
        }
        String all = String.join(" ", supers) + " " + cls.group(1);
        if (all.contains("Activity")) {
            route.type = "ACTIVITY";
        } else if (all.contains("Fragment")) {
            route.type = "FRAGMENT";
        } else {
            route.type = "PROVIDER";
            for (String s : supers) {
                String simple = s.substring(s.lastIndexOf('.') + 1);
                if (simple.equals("IProvider")) {
                    route.providerKeys.add(route.className);
                    continue;
                }
                String fqcn = s.contains(".") ? s : imports.getOrDefault(simple, packageName + "." + simple);
                if (extendsProvider(mainSrc, fqcn, 0)) {
                    route.providerKeys.add(fqcn);
                }
            }
        }
        return route;
    }

    /** Whether the interface's source extends IProvider, directly or through another interface. */
    private static boolean extendsProvider(Path mainSrc, String fqcn, int depth) throws IOException {
        if (depth > 3) {
            return false;
        }
        for (String ext : new String[]{".java", ".kt"}) {
            Path file = mainSrc.resolve(fqcn.replace('.', '/') + ext);
            if (Files.exists(file)) {
                String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("interface\\s+\\w+(?:\\s*<[^>]*>)?\\s*(?:extends|:)\\s*([\\w.<>, ]+?)\\s*\\{").matcher(text);
                if (!m.find()) {
                    return false;
                }
                String pkg = fqcn.substring(0, fqcn.lastIndexOf('.'));
                for (String s : m.group(1).replaceAll("<[^>]*>", "").split(",")) {
                    String simple = s.trim();
                    if (simple.endsWith("IProvider")) {
                        return true;
                    }
                    Matcher imp = Pattern.compile("(?m)^\\s*import\\s+([\\w.]+\\." + Pattern.quote(simple) + ")\\b").matcher(text);
                    String next = imp.find() ? imp.group(1) : pkg + "." + simple;
                    if (extendsProvider(mainSrc, next, depth + 1)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String meta(Route r) {
        return "RouteMeta.build(RouteType." + r.type + ", " + r.className + ".class, \"" + r.path + "\", \""
                + r.group + "\", null, -1, -2147483648)";
    }

    private static void write(Path out, List<Route> routes) throws IOException {
        String header = "package com.alibaba.android.arouter.routes;\n\n"
                + "import com.alibaba.android.arouter.facade.enums.RouteType;\n"
                + "import com.alibaba.android.arouter.facade.model.RouteMeta;\n";
        Map<String, List<Route>> groups = new TreeMap<>();
        for (Route r : routes) {
            groups.computeIfAbsent(r.group, k -> new ArrayList<>()).add(r);
        }
        StringBuilder root = new StringBuilder(header)
                .append("import com.alibaba.android.arouter.facade.template.IRouteGroup;\n")
                .append("import com.alibaba.android.arouter.facade.template.IRouteRoot;\n")
                .append("import java.lang.Class;\nimport java.lang.Override;\nimport java.lang.String;\nimport java.util.Map;\n\n")
                .append("/**\n * DO NOT EDIT THIS FILE!!! IT WAS GENERATED BY AROUTER. */\n")
                .append("public class ARouter$$Root$$app implements IRouteRoot {\n  @Override\n")
                .append("  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {\n");
        for (Map.Entry<String, List<Route>> e : groups.entrySet()) {
            String name = "ARouter$$Group$$" + e.getKey();
            root.append("    routes.put(\"").append(e.getKey()).append("\", ").append(name).append(".class);\n");
            StringBuilder group = new StringBuilder(header)
                    .append("import com.alibaba.android.arouter.facade.template.IRouteGroup;\n")
                    .append("import java.lang.Override;\nimport java.lang.String;\nimport java.util.Map;\n\n")
                    .append("/**\n * DO NOT EDIT THIS FILE!!! IT WAS GENERATED BY AROUTER. */\n")
                    .append("public class ").append(name).append(" implements IRouteGroup {\n  @Override\n")
                    .append("  public void loadInto(Map<String, RouteMeta> atlas) {\n");
            for (Route r : e.getValue()) {
                group.append("    atlas.put(\"").append(r.path).append("\", ").append(meta(r)).append(");\n");
            }
            group.append("  }\n}\n");
            Files.write(out.resolve(name + ".java"), group.toString().getBytes(StandardCharsets.UTF_8));
        }
        root.append("  }\n}\n");
        Files.write(out.resolve("ARouter$$Root$$app.java"), root.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder providers = new StringBuilder(header)
                .append("import com.alibaba.android.arouter.facade.template.IProviderGroup;\n")
                .append("import java.lang.Override;\nimport java.lang.String;\nimport java.util.Map;\n\n")
                .append("/**\n * DO NOT EDIT THIS FILE!!! IT WAS GENERATED BY AROUTER. */\n")
                .append("public class ARouter$$Providers$$app implements IProviderGroup {\n  @Override\n")
                .append("  public void loadInto(Map<String, RouteMeta> providers) {\n");
        for (Route r : routes) {
            for (String key : r.providerKeys) {
                providers.append("    providers.put(\"").append(key).append("\", ").append(meta(r)).append(");\n");
            }
        }
        providers.append("  }\n}\n");
        Files.write(out.resolve("ARouter$$Providers$$app.java"), providers.toString().getBytes(StandardCharsets.UTF_8));
    }
}
