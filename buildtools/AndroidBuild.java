import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The Android part of the Maven build (run by exec-maven-plugin in generate-sources, from the project root,
 * with the JDK source launcher). Maven put the AARs into target/aar/main and target/aar/test
 * (maven-dependency-plugin copy-dependencies). This puts each AAR's classes.jar and libs/*.jar into
 * target/classes (test-only AARs into target/test-classes), runs aapt over the app's and the AARs' resources
 * (R classes into target/generated-sources/r, resources into target/resources.ap_), writes Robolectric's
 * test config and builds the app's native library with gcc into target/native.
 */
public class AndroidBuild {
    static final Path TARGET = Path.of("target").toAbsolutePath();
    static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path manifest = Path.of("src/main/AndroidManifest.xml").toAbsolutePath();
        List<Path> mainAars = aars("main");
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new LinkedHashSet<>(List.of("com.syrorex.webview"));
        for (Path aar : mainAars) {
            Path dir = explode(aar, "main", TARGET.resolve("classes"));
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                resDirs.add(res.toString());
                packages.add(packageOf(dir.resolve("AndroidManifest.xml")));
            }
        }
        for (Path aar : aars("test")) {
            if (!mainAars.contains(aar)) {
                explode(aar, "test", TARGET.resolve("test-classes"));
            }
        }

        Path rDir = Files.createDirectories(TARGET.resolve("generated-sources/r"));
        Path apk = TARGET.resolve("resources.ap_");
        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res"));
        for (String res : resDirs) {
            aapt.add("-S");
            aapt.add(res);
        }
        aapt.addAll(List.of("-A", "src/main/assets", "--extra-packages", String.join(":", packages),
                "-J", rDir.toString(), "-F", apk.toString()));
        run(aapt);
        // The app's own R classes (com.syrorex.webapp, com.belvirio.swing.webapp) are hand-written; the one
        // aapt writes for the manifest's package would be a third, unused copy.
        String appPackage = packageOf(manifest);
        Path appR = rDir.resolve(appPackage.replace('.', '/'));
        Files.delete(appR.resolve("R.java"));
        Files.delete(appR);

        Path config = Files.createDirectories(TARGET.resolve("test-classes/com/android/tools"));
        Files.writeString(config.resolve("test_config.properties"),
                "android_resource_apk=" + apk + "\n"
                + "android_merged_manifest=" + manifest + "\n"
                + "android_custom_package=" + appPackage + "\n");

        Files.createDirectories(TARGET.resolve("native"));
        run(List.of("gcc", "-shared", "-fPIC", "-o", TARGET.resolve("native/libnative-lib.so").toString(),
                "src/main/cpp/native-lib.c"));
    }

    /** The AARs under target/aar/SCOPE, as paths relative to it (group/artifact/version/file). */
    static List<Path> aars(String scope) throws IOException {
        Path dir = TARGET.resolve("aar").resolve(scope);
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).map(dir::relativize).sorted()
                    .collect(Collectors.toList());
        }
    }

    /** Unzips the AAR into target/exploded-aar/... and its jars' classes into classesDir. */
    static Path explode(Path aar, String scope, Path classesDir) throws IOException {
        Path dir = TARGET.resolve("exploded-aar").resolve(aar.getParent());
        unzip(Files.newInputStream(TARGET.resolve("aar").resolve(scope).resolve(aar)), dir);
        Path libs = dir.resolve("libs");
        List<Path> jars = new ArrayList<>(List.of(dir.resolve("classes.jar")));
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            if (Files.exists(jar)) {
                unzip(Files.newInputStream(jar), classesDir);
            }
        }
        Path res = dir.resolve("res");
        if (Files.isDirectory(res)) {
            // aapt v1 rejects the shorthand <id name="x"/> some AARs use in values files
            try (Stream<Path> s = Files.walk(res)) {
                for (Path xml : s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                        && p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                    String text = Files.readString(xml);
                    String fixed = text.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    if (!fixed.equals(text)) {
                        Files.writeString(xml, fixed);
                    }
                }
            }
        }
        return dir;
    }

    static void unzip(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                if (!out.startsWith(to) || e.getName().equals("META-INF/MANIFEST.MF")) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static String packageOf(Path manifest) throws IOException {
        Matcher m = PACKAGE.matcher(Files.readString(manifest));
        if (!m.find()) {
            throw new IllegalStateException("no package in " + manifest);
        }
        return m.group(1);
    }

    static void run(List<String> command) throws Exception {
        Process p = new ProcessBuilder(command).inheritIO().start();
        if (p.waitFor() != 0) {
            throw new IllegalStateException("failed: " + String.join(" ", command));
        }
    }
}
