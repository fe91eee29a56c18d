// Build helper, run by Maven before compiling: copies the classes of each resolved AAR onto
// Maven's class paths (compile scope to classes, test scope to test-classes), then runs aapt over
// the app's and the AARs' resources to write R and the resources apk that Robolectric reads.
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class AarSetup {
    public static void main(String[] args) throws Exception {
        // args[0] is the build output folder; both list files are read from it and every output is
        // written under it, so the lists must be there before this runs.
        Path target = Paths.get(args[0]);
        List<String> compile = listed(target.resolve("aars-compile.txt"));
        List<String> test = listed(target.resolve("aars-test.txt"));
        // An AAR on both lists is handled once, as compile scope. removeAll compares the path
        // strings exactly, so the same file written two ways stays on both lists.
        test.removeAll(compile);

        // aapt takes -S folders left to right and the first match wins, so the app's own res
        // overrides the AARs' res. --auto-add-overlay lets the AARs' folders add resources the app
        // lacks.
        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", "src/main/res"));
        // LinkedHashSet drops a repeated package name but keeps AAR order, so --extra-packages
        // lists each package once.
        Set<String> packages = new LinkedHashSet<>();
        for (String aar : compile) {
            Path unpacked = unpack(aar, target.resolve("aars"), target.resolve("classes"));
            Path res = unpacked.resolve("res");
            // A missing or empty res folder is not passed to aapt.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                command.add("-S");
                command.add(res.toString());
            }
            // Every compile-scope AAR needs an AndroidManifest.xml; readAllBytes throws without
            // one and the build stops.
            String manifest = new String(Files.readAllBytes(unpacked.resolve("AndroidManifest.xml")), "UTF-8");
            // Comments are stripped first so that a commented-out package attribute is never
            // matched. The first one left wins, e.g. package="a.b" gives a.b.
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest.replaceAll("(?s)<!--.*?-->", ""));
            if (m.find()) packages.add(m.group(1));
        }
        // Test-only AARs add classes only: no res folders and no packages, so aapt makes no R for
        // them.
        for (String aar : test) unpack(aar, target.resolve("aars"), target.resolve("test-classes"));

        Path r = target.resolve("generated-sources/r");
        Files.createDirectories(r);
        // With no packages the joined value is an empty string, still passed after
        // --extra-packages.
        command.addAll(Arrays.asList("--extra-packages", String.join(":", packages),
                "-J", r.toString(), "-F", target.resolve("resources.ap_").toString()));
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // waitFor blocks until aapt exits, and any non-zero exit code fails the build.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    static List<String> listed(Path file) throws Exception {
        String text = new String(Files.readAllBytes(file), "UTF-8").trim();
        // The file holds paths joined by the platform's path separator. An empty file gives an
        // empty list, and both cases can be changed, as removeAll in main needs.
        return text.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(text.split(File.pathSeparator)));
    }

    /** Unzips the AAR into its own folder and copies its classes.jar's classes to classesDir. */
    static Path unpack(String aar, Path aarsDir, Path classesDir) throws Exception {
        // The folder is named only after the AAR's file name, so two AARs with the same name share
        // one folder.
        Path dir = aarsDir.resolve(Paths.get(aar).getFileName().toString());
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry entry : zip.stream().toArray(ZipEntry[]::new)) {
                if (!entry.isDirectory()) copy(zip.getInputStream(entry), dir.resolve(entry.getName()));
            }
        }
        Path jar = dir.resolve("classes.jar");
        if (Files.exists(jar)) {
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    // Only .class entries are copied, each to its package path, replacing what an
                    // earlier AAR left there. Files.copy reads to the end of the current entry and
                    // leaves the stream open for getNextEntry.
                    if (entry.getName().endsWith(".class")) copy(in, classesDir.resolve(entry.getName()));
                }
            }
        }
        return dir;
    }

    static void copy(InputStream in, Path to) throws Exception {
        Files.createDirectories(to.getParent());
        Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
    }
}
